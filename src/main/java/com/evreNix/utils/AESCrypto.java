package com.evreNix.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Format of the saved record files (the ad config record and the promotion click record): AES
 * with the key below, as Base64 text. Returns null when a step fails.
 */
public class AESCrypto {
	private static final Charset UTF8 = Charset.forName("utf-8");
	private static final byte[] KEY = "evreNixRecordKey".getBytes(UTF8);

	public static String encode(String plain) {
		try {
			byte[] cipherBytes = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(UTF8));
			return Base64.encodeToString(cipherBytes, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	// Base64 decoding skips the line breaks that readDataFromFile appends
	public static String decode(String cipherText) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(cipherText, Base64.DEFAULT)), UTF8);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY, "AES"));
		return cipher;
	}
}
