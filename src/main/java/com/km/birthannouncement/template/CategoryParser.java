/*
 * Turns a JSON asset of poster categories into Category objects, each holding the Template list
 * parsed from its posters. loadCategories reads the file through TemplateLoader and hands the text
 * to parseCategories, which passes every poster object, re-serialised, to parseTemplate. Missing
 * keys leave the matching fields null, or 0 for rotation, and parse errors are printed rather than
 * thrown.
 */
package com.km.birthannouncement.template;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryParser {

	public static ArrayList<Category> loadCategories(Context context,
			String fileName) {
		String jsonString = TemplateLoader.readTemplateAsset(context,
				fileName);
		return parseCategories(jsonString);
	}

	public static ArrayList<Category> parseCategories(String jsonString) {
		ArrayList<Category> categories = new ArrayList<Category>();
		try {

			JSONObject obj = new JSONObject(jsonString);
			// Without a top-level categories key the result is empty; a failure partway, including
			// a null or malformed string, ends the loop and returns only the categories already
			// added, dropping the one in progress.
			if (obj.has("categories")) {
				JSONArray array = obj.getJSONArray("categories");
				for (int i = 0; i < array.length(); i++) {
					JSONObject member = array.getJSONObject(i);
					Category category = new Category();
					if (member.has("name")) {
						category.name = member.getString("name");
					}
					if (member.has("posters")) {
						JSONArray list = member.getJSONArray("posters");
						ArrayList<Template> templates = new ArrayList<Template>();
						for (int j = 0; j < list.length(); j++) {
							JSONObject item = list.getJSONObject(j);
							// Each poster is turned back into a string and parsed again;
							// parseTemplate never returns null, so every poster yields a Template
							// even if it is empty.
							Template template = parseTemplate(item.toString());
							templates.add(template);
						}
						category.templates = templates;
					}
					categories.add(category);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return categories;
	}

	public static Template parseTemplate(String jsonString) {

		Template template = new Template();
		Sticker sticker;
		try {

			// A malformed string returns a Template holding only the fields read before the
			// failure.
			JSONObject obj = new JSONObject(jsonString);
			if (obj.has("bg_path")) {
				template.bgPath = obj.getString("bg_path");
			}
			if (obj.has("bg_preview")) {
				template.bgPreview = obj.getString("bg_preview");
			}
			if (obj.has("stickerlist")) {
				JSONArray array = obj.getJSONArray("stickerlist");
				ArrayList<Sticker> stickers = new ArrayList<Sticker>();
				for (int i = 0; i < array.length(); i++) {
					// A broken sticker is skipped, the rest are still read.
					try {
						JSONObject member = array.getJSONObject(i);
						sticker = new Sticker();
						if (member.has("type")) {
							sticker.type = member.getString("type");
						}
						if (member.has("content")) {
							sticker.content = member.getString("content");
						}
						if (member.has("font")) {
							sticker.font = member.getString("font");
						}

						if (member.has("font_size")) {
							sticker.fontSize = member.getString("font_size");
						}
						if (member.has("font_color")) {
							sticker.fontColor = member.getString("font_color");
						}
						if (member.has("rotation")) {
							// The JSON number is narrowed to float; without the key rotation stays
							// 0.
							sticker.rotation = (float) member.getDouble("rotation");
						}
						if (member.has("position")) {
							sticker.position = member.getString("position");
						}
						if (member.has("path")) {
							sticker.path = member.getString("path");
						}
						if (member.has("center")) {
							sticker.centerPosition = member.getString("center");
						}
						if (member.has("subtype")) {
							sticker.subtype = member.getString("subtype");
						}

						stickers.add(sticker);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				template.stickers = stickers;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return template;
	}
}
