/*
 * Plain serializable data for one element of a template, filled by CategoryParser from the
 * matching JSON keys; every value except rotation is kept as the raw JSON string.
 */
package com.km.birthannouncement.template;

import java.io.Serializable;

public class Sticker implements Serializable {
	public String type;
	public String content;
	public String font;
	public String fontSize;
	public String fontColor;
	public float rotation;
	public String position;
	public String path;
	public String subtype;
	public String centerPosition;

	@Override
	public String toString() {
		return "Sticker [type=" + type + ", content=" + content + ", font="
				+ font + ", font_size=" + fontSize + ", font_color="
				+ fontColor + ", rotation=" + rotation + ", position="
				+ position + ", path=" + path + ", centerPosition="
				+ centerPosition + "]";
	}

}
