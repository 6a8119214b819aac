// Stand-in cipher for the Yaya CDN protocol's decryption, whose real key and algorithm can't be had:
// AES/ECB/PKCS5Padding with the key below.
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

    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, KEY);
        return cipher.doFinal(data);
    }
}
