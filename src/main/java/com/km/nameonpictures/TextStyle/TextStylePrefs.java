package com.km.nameonpictures.TextStyle;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Preferences kept by the text style tools.
 */
public class TextStylePrefs {

    /**
     * The last colour picked in a colour dialog, kept in the default preferences.
     */
    public static class ColorPrefs {
        public static void saveColor(Context context, int color) {
            // apply writes in the background, but readers of the default preferences see the value
            // at once. Each pick replaces the last one.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("picked_color", color).apply();
        }
    }
}
