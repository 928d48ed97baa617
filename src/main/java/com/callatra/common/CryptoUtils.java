package com.callatra.common;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES that the app and its server share: the key is the UTF-8 bytes of the key string, zero
 * padded or cut to 16 bytes (AES-128; the live key is shorter), AES/ECB/PKCS5Padding, the cipher
 * text carried as Base64 (standard alphabet, one line). Text that is not such cipher text throws;
 * the callers catch it.
 */
public class CryptoUtils {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encrypt(String key, String clearText) throws Exception {
		byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(clearText.getBytes(UTF8));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	public static String decrypt(String key, String encrypted) throws Exception {
		byte[] clear = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
		return new String(clear, UTF8);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, new SecretKeySpec(java.util.Arrays.copyOf(key.getBytes(UTF8), 16), "AES"));
		return cipher;
	}
}
