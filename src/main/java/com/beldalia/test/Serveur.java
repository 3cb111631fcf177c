package com.beldalia.test;

// SKELETON: compiles only; to be written for real.
public class Serveur {
    public static boolean isOnlineServer() { return false; }
}
