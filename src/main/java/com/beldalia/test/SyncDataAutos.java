package com.beldalia.test;

// SKELETON: compiles only; to be written for real.
public class SyncDataAutos {
    public static boolean isSendData() { return false; }
}
