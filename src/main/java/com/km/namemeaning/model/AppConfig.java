/*
 * Static fields that screens read and write directly, so their values last for the life of the
 * process and a change made on one screen is seen by all. The drawable arrays fix the index of
 * each background and template resource.
 */
package com.km.namemeaning.model;

import android.os.Environment;

import com.km.namemeaning.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared static state for the picked-colour flags, the chosen words and drawable lists used across screens.
 */
public class AppConfig {
    /**
     * Built once at class load from the external storage root and fixed subfolders joined with the
     * platform separator.
     */
    public static final String cutFolderPath = String.valueOf(new StringBuilder().append(Environment.getExternalStorageDirectory()).append(File.separator).append("dexati").append(File.separator).append("PhotoCutPaste").append(File.separator).append("Cut"));
    public static boolean isTextColorPicked = false,isNameColorPicked = false;
    public static ArrayList<String> meaningList = new ArrayList<>();
    public static List<String> selectedList = new ArrayList<>();

    /**
     * Fourteen entries, so valid indexes run 0 to 13.
     */
    public static Integer[] backgroundIds = {
            R.drawable.background1,R.drawable.background2,R.drawable.background3,R.drawable.background4,R.drawable.background5,R.drawable.background6,
            R.drawable.background7,R.drawable.background8,R.drawable.background9,R.drawable.background10,R.drawable.background11,R.drawable.background12,
            R.drawable.background13,R.drawable.background14,
    };
    public static Integer[] templateIds = {
            R.drawable.template11,R.drawable.template12,R.drawable.template13,R.drawable.template14
    };
    public static String inputString = "InputString";
    public static String fromStickerExtraKey = "isFromStickerActivityToChangeBG";
}
