package com.callatra.common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Builds a coloured text from a plain one in which the parts to highlight are enclosed in a pair
 * of delimiters, e.g. from("right {3} times").setDelimiters("{}"): the delimiters are dropped,
 * the enclosed parts take the highlight colour and the rest the normal colour.
 */
public class HighlightBuilder {

	private final String text;
	private char open = '{';
	private char close = '}';
	private int highlightColor = 0xffe85353;
	private int normalColor = 0xff555555;

	private HighlightBuilder(String text) {
		this.text = text;
	}

	public static HighlightBuilder from(String text) {
		return new HighlightBuilder(text);
	}

	/** The opening and the closing delimiter, as two characters. */
	public HighlightBuilder setDelimiters(String delimiters) {
		open = delimiters.charAt(0);
		close = delimiters.charAt(1);
		return this;
	}

	public HighlightBuilder setHighlightColor(int color) {
		highlightColor = color;
		return this;
	}

	public HighlightBuilder setNormalColor(int color) {
		normalColor = color;
		return this;
	}

	public SpannableStringBuilder build() {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		int start = 0;
		boolean inside = false;
		for (int i = 0; i <= text.length(); i++) {
			boolean end = i == text.length();
			if (end || text.charAt(i) == (inside ? close : open)) {
				if (i > start) {
					int from = builder.length();
					builder.append(text, start, i);
					builder.setSpan(new ForegroundColorSpan(inside ? highlightColor : normalColor), from,
							builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				inside = !inside;
				start = i + 1;
			}
		}
		return builder;
	}
}
