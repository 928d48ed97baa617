package com.callatra.activity.purchase.beans;

/** One label of a tag cloud: its index, its text and whether it is the chosen one. */
public class Tag {
	private int id;
	private String text;
	private boolean selected;

	public Tag(int id, String text) {
		this(id, text, false);
	}

	public Tag(int id, String text, boolean selected) {
		this.id = id;
		this.text = text;
		this.selected = selected;
	}

	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public boolean isSelected() {
		return selected;
	}
}
