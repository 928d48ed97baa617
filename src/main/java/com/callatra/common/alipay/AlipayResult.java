/*
 * Splits an Alipay payment answer on ";" and takes each part's value from between "key={" and its
 * last "}".
 */
package com.callatra.common.alipay;

import android.text.TextUtils;

/**
 * Alipay's answer to a payment, "resultStatus={9000};memo={...};result={...}", read into its three
 * parts: 9000 is paid, 8000 awaits confirmation, anything else is not paid.
 */
public class AlipayResult {
	private final String raw;
	private String resultStatus;
	private String result;
	private String memo;

	public AlipayResult(String raw) {
		this.raw = raw;
		parse();
	}

	/**
	 * Every field is reset to empty first, so a null or empty answer leaves all three as "" and
	 * not null.
	 */
	public void parse() {
		resultStatus = "";
		result = "";
		memo = "";
		if (TextUtils.isEmpty(raw)) {
			return;
		}
		for (String part : raw.split(";")) {
			// resultStatus has to be tested before result, because "resultStatus" also starts with
			// "result".
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = valueOf(part, "result");
			} else if (part.startsWith("memo")) {
				memo = valueOf(part, "memo");
			}
		}
	}

	private static String valueOf(String part, String key) {
		String prefix = key + "={";
		// For "resultStatus={9000}" the prefix has 14 characters and the last brace is at index
		// 18, so the value is "9000"; a part without the prefix or the closing brace gives "".
		int end = part.lastIndexOf("}");
		return part.startsWith(prefix) && end >= prefix.length() ? part.substring(prefix.length(), end) : "";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
