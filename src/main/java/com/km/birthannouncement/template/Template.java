/*
 * Serializable description of one poster: background image path, preview path and the stickers
 * placed on it, as read by CategoryParser.
 */
package com.km.birthannouncement.template;

import java.io.Serializable;
import java.util.ArrayList;

public class Template implements Serializable {
	public String bgPath;
	public String bgPreview;
	public ArrayList<Sticker> stickers;
	@Override
	public String toString() {
		return "Template [bg_path=" + bgPath + ", bg_preview=" + bgPreview
				+ ", stickerlist=" + stickers + "]";
	}

	
}
