/*
 * Callback interface that delivers an updated Paint to whatever object implements it.
 */
package com.km.nameonpictures;

import android.graphics.Paint;

public interface PaintListener {
    void onPaintChanged(Paint paint);
}
