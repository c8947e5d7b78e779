/*
 * Keeps one text label's placement and draws it, rotated, on a canvas. Edges are in screen pixels,
 * top serves as the text baseline, and right is recomputed from the measured text width.
 * updateBounds places the label from a layout rectangle and applyTransform from a TransformParams;
 * both reject a box lying wholly outside the screen inset by 100 pixels and then keep the old
 * placement. contains and draw share one selection rectangle and rotation centre.
 */
package com.km.nameonpictures.edit;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.Log;

import com.km.namemeaning.utils.TransformParams;

public class TextSticker {
    public String text;
    public int index;
    /**
     * Only bit 2 of mode matters in applyTransform; at its value of 1, 1 & 2 is 0, so the
     * transform's X scale is used for both axes.
     */
    private int mode = 1;
    private String tempText = null;
    private Context context;

    private Paint paint = new Paint();

    private float textSize = 64;

    private float x;
    private float y;
    private float rotation;
    private boolean selected;
    private float right, left, top, bottom;
    private float scaleX;
    private float scaleY;

    private int padding = 5;
    private int viewWidth, viewHeight;

    /**
     * True until the first updateBounds, which then uses the layout rectangle's centre without the
     * on-screen clamp.
     */
    private boolean firstLayout;
    private int boundsWidth;
    private int boundsHeight;

    public TextSticker(String text, Resources resources) {
        setTempText(null);
        this.text = text;
        setText(text);
        this.firstLayout = true;
        updateScreenSize(resources);
    }

    /**
     * Width and height are taken from the orientation rather than the raw metrics; metrics of 1080
     * by 2340 give a width of 1080 in portrait and 2340 in landscape.
     */
    private void updateScreenSize(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.viewWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        } else {
            this.viewWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        }
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.viewHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
        } else {
            this.viewHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        }
    }


    private boolean placeAt(float x, float y, float scaleX, float scaleY, float rotation) {
        // Integer division runs before scaling, so an odd boundsWidth of 301 at scale 2 gives a
        // half-width of 300, not 301.
        float sizeHalfX = boundsWidth/2 * scaleX;
        float sizeHalfY = boundsHeight/2 * scaleY;
        float left = x - sizeHalfX;
        float top = y - sizeHalfY;
        float right = x + sizeHalfX;
        float bottom = y + sizeHalfY;

        // With a 1080-pixel-wide view, a box is rejected if its left edge passes 980 or its right
        // edge falls below 100; the same holds vertically.
        float min = 100;
        if (left > (viewWidth - min) ||
                right < (min) ||
                top > (viewHeight - min) ||
                bottom < (min))
            return false;

        this.x = x;
        this.y = y;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        this.left = left;
        this.top = top;
        // Text size follows scaleX, falling back to scaleY and then to 1 when they are zero; a
        // scale of 1.5 gives 64 × 1.5 = 96.
        this.getPaint().setTextSize(textSize * (scaleX == 0 ? (scaleY == 0 ? 1 : scaleY) : scaleX) );
        this.right = this.left + this.getPaint().measureText(this.text);
        this.bottom = bottom;
        return true;
    }
    private boolean placeWithBounds(float cx, float cy, float scaleX, float scaleY, float rotation, float left, float right, float top, float bottom) {
        float sizeHalfX = boundsWidth/2 * scaleX;
        float sizeHalfY = boundsHeight/2 * scaleY;
        // All-zero edges mean no rectangle was given, so the box is built from the centre and the
        // scaled bounds size.
        if(left == 0 && right == 0 && top == 0 && bottom == 0) {
            left = cx - sizeHalfX;
            top = cy - sizeHalfY;
            right = cx + sizeHalfX;
            bottom = cy + sizeHalfY;
        }
        float min = 100;
        if (left > (viewWidth - min) ||
                right < (min) ||
                top > (viewHeight - min) ||
                bottom < (min))
            return false;

        this.x = cx;
        this.y = cy;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        this.left = left;
        this.top = top;
        this.getPaint().setTextSize(textSize * (scaleX == 0 ? (scaleY == 0 ? 1 : scaleY) : scaleX) );
        this.right = this.left + this.getPaint().measureText(this.text);
        this.bottom = bottom;
        return true;
    }

    public boolean contains(float x, float y) {
        Rect bounds = new Rect();
        this.getPaint().getTextBounds(this.text, 0, this.text.length(), bounds); // get size of text
        int offSet = 20;
        // The rectangle runs from one and a half text heights plus padding above the baseline to
        // half a height plus padding below it; with a 40-pixel text height that is top − 65 to top
        // + 25, reaching 25 pixels past each side.
        Rect rect = new Rect((int) this.left - this.padding-offSet, ((int) this.top) - this.padding - bounds.height() - bounds.height()/2, ((int) this.right + this.padding+offSet), ((int) this.top) + bounds.height()/2 + this.padding);
        // The touch is turned back about the centre draw() turns the label about, so it meets the
        // label as drawn.
        float[] point = {x, y};
        Matrix turn = new Matrix();
        turn.setRotate(-this.rotation * 180 / (float) Math.PI, (this.right + this.left) / 2, (this.bottom + this.top) / 2);
        turn.mapPoints(point);

        return rect.contains((int) point[0], (int) point[1]);
    }


    public void draw(Canvas canvas) {
        Log.e("test", "TO draw "+this.text);
        canvas.save();
        // The rotation centre is taken from the stored edges before right is refreshed from the
        // current text width.
        float cx = (this.right + this.left) / 2;
        float cy = (this.bottom + this.top) / 2;
        this.right = this.left + this.getPaint().measureText(this.text);
        canvas.translate(cx, cy);
        canvas.rotate(this.rotation * 180/ (float)Math.PI);
        canvas.translate(- cx, - cy);

        canvas.drawText(this.text, this.left, this.top, this.getPaint());
        if (this.isSelected()) {
            Rect bounds = new Rect();
            this.getPaint().getTextBounds(this.text, 0, this.text.length(), bounds); // get size of text
            Paint paint = new Paint();

            int offSet = 20;
            Rect rect = new Rect((int) this.left - this.padding - offSet, ((int) this.top) - this.padding - bounds.height() - bounds.height() / 2, ((int) this.right + this.padding + offSet), ((int) this.top) + bounds.height() / 2 + this.padding);
            paint.setColor(Color.GREEN);
            paint.setStrokeWidth(10);
            paint.setStyle(Style.STROKE);
            canvas.drawRect(rect, paint);
        }
        canvas.restore();
    }




    public float getRotation() {
        return rotation;
    }

    public float getX() {
        return this.x;
    }
    public float getY() {
        return this.y;
    }
    public String getText() {
        return text;
    }

    public Paint getPaint() {
        return paint;
    }

    public float getScaleX() { return scaleX; }
    public float getScaleY() { return scaleY; }
    public boolean isSelected() {
        return selected;
    }

    public void updateBounds(Resources resources, RectF newBounds) {
        this.updateScreenSize(resources);
        float cx = newBounds.centerX();
        float cy = newBounds.centerY();
        this.boundsWidth = (int)newBounds.width();
        this.boundsHeight = (int)newBounds.height();
        if(this.firstLayout) {
            this.firstLayout = false;
        } else {
            // Later layouts pull the stored centre back toward the screen when the previous box
            // had left it; a right edge below 100 sets cx to 100.
            if(this.right < 100)
                cx = 100;
            else if(this.left > viewWidth - 100)
                cx = viewWidth - 100;

            if(this.bottom < 100)
                cy = 100;
            else if(this.top > viewHeight - 100)
                cy = viewHeight - 100;
        }
        // Zero scales make the text size the base 64, and an accepted box gets rotation 0; the
        // result is ignored, so a rejected box keeps the old placement.
        this.placeWithBounds(cx, cy, 0, 0, 0, newBounds.left, newBounds.right, newBounds.top, newBounds.bottom);
    }
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setText(String text) {
        this.text = text;
    }
    public void setTempText(String tempText) {
        this.tempText = tempText;
    }
    public void setDisplayText(String displayText) {
        this.text = displayText;
    }

    /**
     * The result is placeAt's, which is false when the new box would fall outside the screen
     * margin, in which case nothing changes.
     */
    public boolean applyTransform(TransformParams transform) {
        return this.placeAt(
                transform.getX(),
                transform.getY(),
                (this.mode & 2) != 0 ? transform.getScaleY() : transform.getScaleX(),
                (this.mode & 2) != 0 ? transform.getScaleZ() : transform.getScaleX(),
                transform.getRotation());
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }
}
