/*
 * Static getters and setters over one private SharedPreferences file named by the app_name string,
 * so stored values stay readable only while that string resolves to the same text. Each setter
 * opens the file, writes one key and calls commit, which writes to disk on the calling thread
 * before it returns; its success flag is discarded. Each getter returns a fixed default when the
 * key is absent, so a getter and its setter must agree on the key string and the value type.
 * putValue and getValue add a free-form string store over the same file.
 */
package com.km.namemeaning.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.km.namemeaning.R;

import java.util.Locale;

public class PrefsHelper {
    /**
     * Shared by getLaunchCount and setLaunchCount so both address the same entry.
     */
    private static String launchCountKey = "number_of_time_app_launch";

    /**
     * The read default is false, so nothing counts as purchased until this stores true.
     */
    public static void setPurchaseActive(Context context, boolean isActive) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        preferences.edit().putBoolean("is_purchase_active", isActive).commit();
    }

    /**
     * Read back by getJsonFile, which yields an empty string when nothing was stored.
     */
    public static void setJsonFile(Context context, String file) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        preferences.edit().putString("JSON_FILE", file).commit();
    }

    /**
     * Stores an ARGB int; getSelectedTextColorValue defaults to 0, which as a color is fully
     * transparent black.
     */
    public static void setSelectedTextColor(Context context, int textColor) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("selected_text_color", textColor);
        editor.commit();
    }

    /**
     * The key settier is lower case, so putValue("SETTIER", x) writes this same entry.
     */
    public static void setTier(Context context, String tier) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        preferences.edit().putString("settier", tier).commit();
    }

    /**
     * Returns 0 until setSelectedStyle runs; this entry is separate from the love style entry.
     */
    public static int getSelectedStyle(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return preferences.getInt("selected_style", 0);
    }

    public static int getSelectedBackgroundImage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return preferences.getInt("selected_background_image", 0);
    }

    /**
     * A default of 0 means no time was stored; otherwise it returns whatever long setDownloadTime
     * was given.
     */
    public static long getDownloadTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return preferences.getLong("DOWNLOAD_TIME", 0);
    }

    /**
     * Falls back to a sample sentence. Passing null to a text setter removes the entry, so the
     * sample comes back. The two name getters below work the same way with their own samples.
     */
    public static String getEnteredText(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return preferences.getString("entered_text", "Hello how are you?");
    }

    public static String getEnteredTextName1(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return preferences.getString("entered_text_name1", "HELLO");
    }

    public static String getEnteredTextName2(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return preferences.getString("entered_text_name2", "WORLD");
    }

    public static int getSelectedLoveStyle(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return preferences.getInt("selected_love_style", 0);
    }

    public static int getSelectedNameColor(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        // The hex default is parsed on every call, even when an entry exists, because the argument
        // is evaluated before getInt runs.
        return preferences.getInt("selected_name_color", Color.parseColor("#d41a07"));
    }

    /**
     * Lower-cases the key with Locale.ROOT to match putValue, so "Name" and "NAME" read one entry;
     * returns null when the key is absent. A key that lower-cases to a fixed int or boolean key,
     * such as selected_style, holds a non-string value and makes getString throw
     * ClassCastException.
     */
    public static String getValue(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return preferences.getString(key.toLowerCase(Locale.ROOT), null);
    }

    /**
     * Starts at 0. setLaunchCount overwrites rather than adds, so counting needs a read here
     * followed by a write.
     */
    public static int getLaunchCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return preferences.getInt(launchCountKey, 0);
    }

    /**
     * Returns an empty string rather than null when unset, unlike getValue.
     */
    public static String getJsonFile(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return preferences.getString("JSON_FILE", "");
    }

    /**
     * Returns 0 when unset, which a caller cannot tell apart from a stored transparent black.
     */
    public static int getSelectedTextColorValue(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return preferences.getInt("selected_text_color", 0);
    }

    public static String getTier(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return preferences.getString("settier", "");
    }

    /**
     * Stays true until setFirstTimeLaunch(false) is committed, so a fresh install or cleared data
     * reads as a first launch.
     */
    public static boolean isFirstTimeLaunch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return preferences.getBoolean("IsFirstTimeLaunch", true);
    }

    public static boolean isPurchaseActive(Context context){
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        return preferences.getBoolean("is_purchase_active", false);
    }

    /**
     * Overwrites the entry read by getSelectedStyle; any int is accepted, with no range check.
     */
    public static void setSelectedStyle(Context context, int selectedStyle) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("selected_style", selectedStyle);
        editor.commit();
    }

    /**
     * Stores the int read by getSelectedBackgroundImage, whose read default is 0.
     */
    public static void setSelectedBackgroundImage(Context context, int backgroundIndex) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("selected_background_image", backgroundIndex);
        editor.commit();
    }

    /**
     * Stored as a long, so values beyond the int range keep their full width.
     */
    public static void setDownloadTime(Context context, long time) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        preferences.edit().putLong("DOWNLOAD_TIME", time).commit();
    }

    public static void setEnteredText(Context context, String text) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("entered_text", text);
        editor.commit();
    }

    public static void setEnteredTextName1(Context context, String text) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("entered_text_name1", text);
        editor.commit();
    }

    public static void setEnteredTextName2(Context context, String text2) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("entered_text_name2", text2);
        editor.commit();
    }


    /**
     * Writes the flag read by isFirstTimeLaunch; passing true makes the next read look like a
     * first launch again.
     */
    public static void setFirstTimeLaunch(Context context, boolean isFirstTime) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        preferences.edit().putBoolean("IsFirstTimeLaunch", isFirstTime).commit();
    }

    public static void setSelectedLoveStyle(Context context, int selectedStyle) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("selected_love_style", selectedStyle);
        editor.commit();
    }

    /**
     * From this point on, the stored color replaces the parsed default of getSelectedNameColor.
     */
    public static void setSelectedNameColor(Context context, int nameColor) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("selected_name_color", nameColor);
        editor.commit();
    }

    /**
     * Uses the same lower-casing as getValue. Because of Locale.ROOT the result does not depend on
     * the device language, so "TITLE" maps to title even under a Turkish locale. A null value
     * removes the key.
     */
    public static void putValue(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        preferences.edit().putString(key.toLowerCase(Locale.ROOT), value).commit();
    }

    public static void setLaunchCount(Context context,int value) {
        SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
        preferences.edit().putInt(launchCountKey, value).commit();
    }
}
