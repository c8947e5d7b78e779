/*
 * Serializable data for one entry of a template's "stickerlist", filled by CategoryParser;
 * rotation defaults to 0, and every other field, font size and colour included, is kept as a
 * string or left null.
 */
package com.km.nameonpictures.frameselectiontab;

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
	public String centerPosition;

	@Override
	public String toString() {
		return "Sticker [type=" + type + ", content=" + content + ", font=" + font + ", font_size=" + fontSize
				+ ", font_color=" + fontColor + ", rotation=" + rotation + ", position=" + position + ", path=" + path
				+ ", centerPosition=" + centerPosition + "]";
	}
	
	

}
