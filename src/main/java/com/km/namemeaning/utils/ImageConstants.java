/*
 * Static arrays shared across the app: seven shape name strings and four drawable resource IDs for
 * backgrounds.
 */
package com.km.namemeaning.utils;

import com.km.namemeaning.R;

public class ImageConstants {
    public static  final String[] shapeNames = new String[]{"circle", "square", "heart", "traingle", "hexagon", "semi", "diamond"};


    public static final int[] backgroundImages =new int[]{
            R.drawable.bg1,
            R.drawable.bg2,
            R.drawable.bg3,
            R.drawable.bg4
    };
}
