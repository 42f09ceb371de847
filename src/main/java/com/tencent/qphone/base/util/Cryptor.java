package com.tencent.qphone.base.util;

/**
 * TEA encryption of the login keys (TeaCipher's format); decrypt returns null for a wrong key.
 */
public class Cryptor {
    private final TeaCipher cipher = new TeaCipher();

    public byte[] encrypt(byte[] data, byte[] key) {
        return cipher.encrypt(data, key);
    }

    public byte[] decrypt(byte[] data, byte[] key) {
        // A wrong key gives null rather than an exception, so callers must check.
        return cipher.decrypt(data, key);
    }
}
