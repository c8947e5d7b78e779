/*
 * Maps a frame index to its preview drawable: indices 0 to 9 give frame_1 to frame_10, and 10 to
 * 19 give frame_regular_1 to frame_regular_10.
 */
package com.km.nameonpictures.edit;

import com.km.namemeaning.R;

/**
 * Preview drawables of the poster templates, in the order TemplateAdapter.getFrameIndex gives:
 * frame_1..frame_10, then frame_regular_1..frame_regular_10.
 */
public class FrameDrawables {
    /**
     * Twenty entries, so an index of 20 or more throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] drawables = {
            R.drawable.frame_1, R.drawable.frame_2, R.drawable.frame_3, R.drawable.frame_4,
            R.drawable.frame_5, R.drawable.frame_6, R.drawable.frame_7, R.drawable.frame_8,
            R.drawable.frame_9, R.drawable.frame_10,
            R.drawable.frame_regular_1, R.drawable.frame_regular_2, R.drawable.frame_regular_3,
            R.drawable.frame_regular_4, R.drawable.frame_regular_5, R.drawable.frame_regular_6,
            R.drawable.frame_regular_7, R.drawable.frame_regular_8, R.drawable.frame_regular_9,
            R.drawable.frame_regular_10
    };
}
