package com.brisatix.backupdrive.security;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES from the platform over whole files held in memory. The key is derived from the password
 * alone, so the same password always gives the same key.
 */
public class Crypter {

    private static final String ALGORITHM = "AES";

    public static byte[] generateKey(String password) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
        byte[] key = new byte[16];
        System.arraycopy(digest, 0, key, 0, key.length);
        return key;
    }

    public static byte[] encodeFile(byte[] key, byte[] fileData) throws Exception {
        return run(Cipher.ENCRYPT_MODE, key, fileData);
    }

    public static byte[] decodeFile(byte[] key, byte[] fileData) throws Exception {
        return run(Cipher.DECRYPT_MODE, key, fileData);
    }

    private static byte[] run(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(mode, new SecretKeySpec(key, ALGORITHM));
        return cipher.doFinal(data);
    }
}
