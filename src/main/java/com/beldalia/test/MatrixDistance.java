package com.beldalia.test;

// SKELETON: compiles only; to be written for real.
public class MatrixDistance {
    public static boolean isOnlineServer() { return false; }
}
