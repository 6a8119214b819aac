// Stand-in cipher for the Yaya CDN protocol's decryption, whose real key and algorithm can't be had:
// AES/ECB/PKCS5Padding with the key below. encrypt is its match, for a server stand-in or a test
// making a resolve body (Base64 of encrypt(UTF-8 JSON)).
package com.prinodor.cdn.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
    private static final CryptoUtil INSTANCE = new CryptoUtil();
    private static final SecretKeySpec KEY =
            new SecretKeySpec("yaya-cdn-standin".getBytes(StandardCharsets.US_ASCII), "AES");

    public static CryptoUtil getInstance() {
        return INSTANCE;
    }

    public byte[] encrypt(byte[] data) throws GeneralSecurityException {
        return run(Cipher.ENCRYPT_MODE, data);
    }

    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        return run(Cipher.DECRYPT_MODE, data);
    }

    private static byte[] run(int mode, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, KEY);
        return cipher.doFinal(data);
    }
}
