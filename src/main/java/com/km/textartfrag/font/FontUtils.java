package com.km.textartfrag.font;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;

/**
 * Utility class to scan system fonts and load typefaces
 */
public class FontUtils {

    /**
     * Scans system fonts from System fonts directories
     *
     * @return a mapping from android font's name to it's absolute path, empty if none was found
     */
    public static HashMap<String, String> listSystemFonts() {
        // Directories that do not exist are skipped.
        String[] fontDirectories = {
                "/system/fonts",
                "/system/font",
                "/data/fonts"
        };

        HashMap<String, String> fonts = new HashMap<String, String>();
        TtfNameReader reader = new TtfNameReader();

        for (String directory : fontDirectories) {
            File fileDirectory = new File(directory);
            if (fileDirectory.exists()) {
                File[] filesList = fileDirectory.listFiles();

                int length = (filesList != null) ? filesList.length : 0;
                File file;
                String fontName;
                for (int i = 0; i < length; i++) {
                    file = filesList[i];

                    // Files that are not TrueType yield null and are left out.
                    fontName = reader.readFontName(file.getAbsolutePath());
                    if (fontName != null)
                        fonts.put(fontName, file.getAbsolutePath());

                }
            }
        }
        return fonts;
    }

    /**
     * Loads a typeface from a path, either absolute path or path relative to assets folder
     *
     * @param context A Context
     * @param path    Absolute path or path relative to assets folder
     * @return the loaded typeface, or null if it could not be loaded
     */
    public static Typeface loadTypeface(Context context, String path) {
        Typeface result;

        try {
            // An absolute path is tried first; if that throws, the same string is retried as an
            // asset path.
            result = Typeface.createFromFile(path);
        } catch (Exception ex) {
            try {
                result = Typeface.createFromAsset(context.getAssets(), path);
            } catch (Exception ex1) {
                result = null;
            }
        }

        return result;
    }
}
