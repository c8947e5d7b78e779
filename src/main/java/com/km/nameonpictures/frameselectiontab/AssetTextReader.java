/*
 * Reads a text asset from the "templates" folder into one string, joining its lines with no
 * separator between them, and returns null if opening or reading the asset throws an IOException.
 */
package com.km.nameonpictures.frameselectiontab;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetTextReader {
	
	public static String readAssetText(Context ctx, String filePath) {
		try {
			InputStream input = ctx.getAssets().open(
					"templates" + "/" + filePath);
			BufferedReader in = new BufferedReader(new InputStreamReader(input));
			StringBuilder out = new StringBuilder();
			String line;
			while ((line = in.readLine()) != null) {
				out.append(line);
			}

			in.close();

			return out.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

}
