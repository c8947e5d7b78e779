/*
 * Builds Category, Template and Sticker objects from the JSON text of a template asset.
 * loadCategories reads the text with AssetTextReader and hands it to parseCategories, which walks
 * the "categories" array and passes each entry of a category's "posters" array to parseTemplate.
 * Errors are caught and printed instead of thrown, so callers get a list or template back,
 * possibly empty or partly filled.
 */
package com.km.nameonpictures.frameselectiontab;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryParser {
    /**
     * Never returns null, because parseCategories returns its list on every path, whatever text it
     * is given.
     */
    public static ArrayList<Category> loadCategories(Context ctx, String filePath) {
        String json = AssetTextReader.readAssetText(ctx, filePath);
        return parseCategories(json);
    }

    /**
     * A top-level object without a "categories" key yields an empty list; a category without
     * "name" or "posters" is still added, with those fields left null.
     */
    public static ArrayList<Category> parseCategories(String json) {
        ArrayList<Category> categories = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.has("categories")) {
                JSONArray arr = obj.getJSONArray("categories");
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject objTmp = arr.getJSONObject(i);
                    Category category = new Category();
                    if(objTmp.has("name")) {
                        category.name = objTmp.getString("name");
                    }
                    if (objTmp.has("posters")) {
                        JSONArray templatesArr = objTmp.getJSONArray("posters");
                        ArrayList<Template> templates = new ArrayList<>();
                        for (int j = 0; j < templatesArr.length(); j++) {
                            JSONObject templateObj = templatesArr.getJSONObject(j);
                            // Each poster object is turned back into text and parsed again, so
                            // parseTemplate also works on standalone template JSON.
                            templates.add(parseTemplate(templateObj.toString()));
                        }
                        category.templates = templates;
                    }
                    categories.add(category);
                }
                return categories;
            }

        } catch (Exception e) {
            // A failure drops the category being built and every one after it: if entry 2 is not
            // an object, categories 0 and 1 are kept and returned.
            e.printStackTrace();
        }
        return categories;
    }

    /**
     * Every key is optional and a missing one leaves its field null, with rotation at 0; if
     * parsing fails part way, the blank or partly filled template is still returned.
     */
    public static Template parseTemplate(String json) {
        Template template = new Template();
        try {
            JSONObject obj = new JSONObject(json);

            if (obj.has("bg_path")) {
                template.bgPath = obj.getString("bg_path");
            }
            if (obj.has("bg_preview")) {
                template.bgPreview = obj.getString("bg_preview");
            }
            if (obj.has("position1")) {
                template.position1 = obj.getString("position1");
            }
            if (obj.has("position2")) {
                template.position2 = obj.getString("position2");
            }
            if (obj.has("angle1")) {
                template.angle1 = obj.getString("angle1");
            }
            if (obj.has("angle2")) {
                template.angle2 = obj.getString("angle2");
            }
            if (obj.has("stickerlist")) {
                JSONArray arr = obj.getJSONArray("stickerlist");
                ArrayList<Sticker> stickers = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    // Each sticker has its own try, so one bad entry, such as a non-numeric
                    // "rotation", is skipped while the rest are kept.
                    try {
                        JSONObject objTmp = arr.getJSONObject(i);

                        Sticker sticker = new Sticker();
                        if (objTmp.has("type")) {
                            sticker.type = objTmp.getString("type");
                        }
                        if (objTmp.has("content")) {
                            sticker.content = objTmp.getString("content");
                        }
                        if (objTmp.has("font")) {
                            sticker.font = objTmp.getString("font");
                        }
                        if (objTmp.has("font_size")) {
                            sticker.fontSize = objTmp.getString("font_size");
                        }
                        if (objTmp.has("font_color")) {
                            sticker.fontColor = objTmp.getString("font_color");
                        }
                        if (objTmp.has("rotation")) {
                            sticker.rotation = (float) objTmp.getDouble("rotation");
                        }
                        if (objTmp.has("position")) {
                            sticker.position = objTmp.getString("position");
                        }
                        if (objTmp.has("path")) {
                            sticker.path = objTmp.getString("path");
                        }
                        if (objTmp.has("center")) {
                            sticker.centerPosition = objTmp.getString("center");
                        }
                        stickers.add(sticker);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // An absent "stickerlist" leaves stickers null rather than an empty list.
                template.stickers = stickers;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return template;
    }
}
