/*
 * Serializable data from one "posters" entry, sent whole to StickerActivity; any field whose JSON
 * key is missing stays null, and toString leaves out both angles.
 */
package com.km.nameonpictures.frameselectiontab;

import java.io.Serializable;
import java.util.ArrayList;

public class Template implements Serializable {
	public String bgPath;
	public String bgPreview;
	public ArrayList<Sticker> stickers;
	public String position1;
	public String position2;
	public String angle1;
	public String angle2;

	@Override
	public String toString() {
		return "Template [bg_path=" + bgPath + ", bg_preview=" + bgPreview + ", stickerlist=" + stickers + ", position1 = "+ position1 +"position2 = " + position2 + "]";
	}
}
