package com.callatra.common;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 of the protocol with the server: the UTF-8 bytes of a string, standard alphabet with
 * padding, on one line.
 */
public class Base64Util {

	public static String encode(String text) {
		return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
	}
}
