package com.beldalia.test;

/**
 * The clock-in screens measure distances on the device; the only server the app talks to is the
 * office server, so this checks that one.
 */
public class MatrixDistance {

    /**
     * Same result as Serveur, so this is also false before the database is open or when the wait
     * is interrupted.
     */
    public static boolean isOnlineServer() {
        return Serveur.isOnlineServer();
    }
}
