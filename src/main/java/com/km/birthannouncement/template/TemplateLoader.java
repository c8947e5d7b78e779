/*
 * Reads a text file from the templates folder of the app assets into one string.
 */
package com.km.birthannouncement.template;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TemplateLoader {
	public static String readTemplateAsset(Context context, String fileName) {
		InputStream inputStream;
		try {
			inputStream = context.getAssets().open("templates/"+fileName);

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));
			StringBuilder builder = new StringBuilder();
			String line;
			// Lines are joined with their line breaks dropped, which suits JSON but merges lines
			// of other text.
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			reader.close();
			return builder.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Null when the asset cannot be opened or read; parseCategories then yields an empty list.
		return null;

	}
}
