/*
 * Stateless helpers in which each call builds its own Cipher, so the methods can run on any
 * thread.
 */
package com.galvafen.gamedata.utils.encryption;

import android.util.Base64;

import com.galvafen.gamedata.constant.Constant;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类：AES(CBC, 固定IV)与RSA公钥加密
 */
public class EncrypTionUtil {

	/**
	 * 62 letters and digits; each key character is drawn from these uniformly.
	 */
	private static final String KEY_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	/**
	 * AES加密，key为16个字符，IV为Constant.AES_IV
	 */
	public static byte[] encryptByAES(String content, String key) throws Exception {
		// The key's UTF-8 bytes must be 16, 24 or 32 long; 16 ASCII characters give AES-128, and
		// any other length makes init throw.
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"),
				new IvParameterSpec(Constant.AES_IV.getBytes("UTF-8")));
		// PKCS5 padding always adds 1 to 16 bytes; for example, 20 bytes of text encrypt to 32.
		return cipher.doFinal(content.getBytes("UTF-8"));
	}

	/**
	 * 用Base64编码的X509公钥做RSA加密
	 */
	public static byte[] encryptByRSAPublicKey(byte[] data, String publicKey) throws Exception {
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT));
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(keySpec);
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS1 padding takes 11 bytes, so a 2048-bit key can encrypt at most 245 bytes in one
		// call.
		return cipher.doFinal(data);
	}

	/**
	 * 随机生成指定长度的密钥字符串(字母和数字)
	 */
	public static String getSecretKey(int length) {
		// The bound is 62, so nextInt gives an index from 0 to 61.
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
		}
		return sb.toString();
	}

}
