/*
 * Draws a TextView, or a path when one is set, as a sticker that can be moved, scaled and rotated
 * on a canvas. placeWithinScreen must run first: it refreshes the screen size, stores
 * initialPosition and calls applyPlacement, whose first success pins the sticker at that point at
 * scale 1. Later gestures arrive through applyTransform, which feeds TransformParams into the same
 * applyPlacement check. The stored bounds drive draw and containsPoint, and draw records the
 * handle rectangles in screen coordinates for the handle-touch methods.
 */
package com.km.namemeaning.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.widget.TextView;

public class TextSticker {

    /**
     * Angle in radians; draw converts it to degrees before rotating the canvas.
     */
    private float rotation;
    private float centerX;
    private float centerY;
    private float scaleX;
    private float scaleY;
    private float left;
    private float right;
    private float top;
    private float bottom;

    private int screenWidth;
    private int screenHeight;
    private int contentWidth;
    private int contentHeight;

    /**
     * Cleared by the first accepted applyPlacement, which then swaps the computed box for one at
     * initialPosition.
     */
    private boolean needsInitialPlacement;
    // bit 2 selects the separate Y scale values in applyTransform
    private int mode = 1;

    private Paint paint;
    private Matrix transformMatrix = new Matrix();

    private int    borderColor = Color.BLACK;
    private int    borderWidth = 5;
    private int    paintColor = Color.WHITE;
    private int 	handleSize     	=50;

    private RectF topLeftHandleBounds;
    private RectF topRightHandleBounds;
    private TextView		textView;

    private boolean showHandles;
    private Bitmap topRightHandle, topLeftHandle;
    /**
     * The point given to placeWithinScreen. The first placement reads it, so that call must come
     * first.
     */
    int[] initialPosition;
    private Path shapePath = null;

    private Paint pathPaint;
    public TextSticker(int contentWidth, int contentHeight, TextView editText,Resources resources) {
        textView =  (editText);
        needsInitialPlacement = true;

        this.contentWidth = contentWidth;
        this.contentHeight = contentHeight;

        paint = new Paint();
        paint.setColor(paintColor);
        paint.setStrokeWidth(borderWidth);
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);


        updateScreenSize(resources);
    }

    /**
     * Picks sides by orientation rather than raw metrics: metrics of 1080 by 1920 give width 1080
     * and height 1920 in portrait, and 1920 by 1080 in landscape.
     */
    private void updateScreenSize(Resources resources) {
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        screenWidth = (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels) : Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        screenHeight = (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) : Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);

    }



    /**
     * Computes the scaled box around the new center; if the box misses the band 100 px in from
     * each edge, it returns false and changes nothing. Example: content 200 by 100, center (500,
     * 400) and scale 1.5 give left 350, right 650, top 325, bottom 475.
     */
    private boolean applyPlacement(float newCenterX, float newCenterY, float newScaleX, float newScaleY, float newRotation) {


        float newLeft = newCenterX - (contentWidth / 2) * newScaleX;
        float newTop = newCenterY - (contentHeight / 2) * newScaleY;

        float newRight = newCenterX + (contentWidth / 2) * newScaleX;
        float newBottom = newCenterY + (contentHeight / 2) * newScaleY;

        if ((newLeft > (screenWidth-100)) || (newRight < 100) || newTop > screenHeight-100 || newBottom < 100) {
            return false;
        }

        this.centerX = newCenterX;
        this.centerY = newCenterY;
        this.scaleX = newScaleX;
        this.scaleY = newScaleY;
        this.rotation = newRotation;

        this.left = newLeft;
        this.top = newTop;
        this.right = newRight;
        this.bottom = newBottom;

        // The first accepted call keeps only the rotation. The box becomes the raw content size at
        // initialPosition with scale 1, so point (40, 60) and content 200 by 100 give bounds
        // 40..240 by 60..160 and center (140, 110).
        if(needsInitialPlacement){
            right=contentWidth;
            bottom=contentHeight;
            left= initialPosition[0];
            top=initialPosition[1];

            right=left+right;
            bottom=top+bottom;
            centerX = left + (right-left) / 2f;
            centerY = top + (bottom-top) / 2f;
            scaleX = 1;
            scaleY=1;
        }

        needsInitialPlacement = false;

        return true;
    }

    /**
     * Tests the unrotated box with inclusive edges, so for a rotated sticker it does not follow
     * the drawn outline.
     */
    public boolean containsPoint(float x, float y) {
        return (x >= left) && (x <= right) && (y >= top) && (y <= bottom);
    }

    /**
     * Rotates the canvas about the box center, then draws shapePath or the TextView from the
     * top-left corner scaled by scaleX and scaleY; the outer restore undoes the rotation.
     */
    public void draw(Canvas canvas) {

        float newCenterX = (right + left) / 2f;
        float newCenterY = (bottom + top) / 2f;

        Rect contentRect = new Rect((int)left, (int)top, (int)right, (int)bottom);
        canvas.save();
        canvas.translate(newCenterX, newCenterY);
        canvas.rotate(rotation * 180f / (float)Math.PI);
        canvas.translate(-newCenterX, -newCenterY);

        transformMatrix.reset();
        transformMatrix.preTranslate(newCenterX, newCenterY);
        transformMatrix.preRotate(rotation* 180f / (float)Math.PI);
        transformMatrix.preTranslate(-newCenterX,-newCenterY);
        if(shapePath!=null){
            canvas.save();
            canvas.translate(this.left, this.top);
            canvas.scale(scaleX, scaleY);
            canvas.drawPath(shapePath, this.pathPaint);
            canvas.restore();
        }
        else {
            canvas.save();
            canvas.translate(this.left, this.top);
            canvas.scale(scaleX, scaleY);
            textView.draw(canvas);
            canvas.restore();
        }
        // The dashed frame sits handleSize outside the bounds on every side. Each handle bitmap is
        // a square, sized by its width and centred on a top corner.
        if(isShowHandles()){
            Paint borderPaint    	=new Paint();

            borderPaint.setColor		(borderColor);
            borderPaint.setMaskFilter(new EmbossMaskFilter(new float[] { 0, 1, .5f }, .8f, 3, 3));
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setStyle		(Paint.Style.STROKE);
            borderPaint.setPathEffect(new DashPathEffect(new float[]{ 10, 20 }, 0));
            Rect dashRect = new Rect((int)left-handleSize, (int)top-handleSize,(int)right+handleSize, (int)bottom+handleSize);
            canvas.drawRect(dashRect,borderPaint);

            if(topLeftHandle!=null){
                topLeftHandleBounds = null;
                topLeftHandleBounds = new RectF(dashRect.left-topLeftHandle.getWidth() / 2, dashRect.top-topLeftHandle.getWidth() / 2, dashRect.left+topLeftHandle.getWidth() / 2, dashRect.top + topLeftHandle.getWidth() / 2);
                canvas.drawBitmap(topLeftHandle, null, topLeftHandleBounds, null);
                // The handle is drawn in canvas space first, then its rectangle is mapped through
                // the rotation into the axis-aligned box that encloses the rotated handle. The
                // touch tests compare against that box.
                transformMatrix.mapRect(topLeftHandleBounds);
            }
            if(topRightHandle!=null){
                topRightHandleBounds = null;
                topRightHandleBounds = new RectF(dashRect.right- topRightHandle.getWidth() / 2, dashRect.top-topRightHandle.getWidth() / 2, dashRect.right+topRightHandle.getWidth() / 2, dashRect.top + topRightHandle.getWidth() / 2);
                canvas.drawBitmap(topRightHandle,null, topRightHandleBounds, null);
                transformMatrix.mapRect(topRightHandleBounds);
            }

        }
        canvas.restore();
    }

    public float getRotation() {
        return rotation;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public boolean isShowHandles() {
        return showHandles;
    }


    /**
     * Returns false until a draw with handles shown has recorded the bounds. The point is
     * truncated to int before the RectF test, whose left edge is inclusive and right edge
     * exclusive.
     */
    public boolean isTopRightHandleTouched(float x, float y) {
        if(topRightHandleBounds!=null){
            return topRightHandleBounds.contains((int)x, (int)y);
        }
        return  false;
    }

    public boolean isTopLeftHandleTouched(float x, float y) {
        if(topLeftHandleBounds!=null){
            return topLeftHandleBounds.contains((int)x, (int)y);
        }
        return  false;
    }

    /**
     * Refreshes the screen size first, so it also works after a configuration change. The first
     * call picks a random center at least 100 px inside each edge and one random scale for both
     * axes. Later calls keep the scale and move the center to 100, or to the far edge minus 100,
     * when the box lies beyond that line. Rotation resets to 0 either way.
     */
    public void placeWithinScreen(Resources resources, int[] point) {
        updateScreenSize(resources);

        initialPosition=point;
        float newCenterX;
        float newCenterY;
        float newScaleX;
        float newScaleY;

        if (needsInitialPlacement) {
            newCenterX = 100 + (float)(Math.random()*(screenWidth-200));
            newCenterY = 100 + (float)(Math.random()*(screenHeight-200));

            // With a 1080 by 1920 screen and 400 by 200 content, scale is 1920/400 = 4.8, so the
            // chosen scale lies between 0.2 and 1.64.
            float scale = (float)Math.max(screenWidth, screenHeight) / Math.max(contentWidth, contentHeight);
            newScaleX = (float)(scale * Math.random() * .3 + 0.2);
            newScaleY = newScaleX;
        } else {
            newCenterX = centerX;
            newCenterY = centerY;

            newScaleX = scaleX;
            newScaleY = scaleY;
            if (right < 100) {
                newCenterX = 100;
            } else if (left > (screenWidth - 100)) {
                newCenterX = (screenWidth - 100);
            }

            if (bottom < 100) {
                newCenterY = 100;
            } else if (top > (screenHeight - 100)) {
                newCenterY = (screenHeight - 100);
            }
        }


        applyPlacement(newCenterX, newCenterY, newScaleX, newScaleY, 0);
    }


    /**
     * With mode at 1 as initialised, both axes take getScaleX, so gestures scale uniformly;
     * rotation passes through in radians.
     */
    public boolean applyTransform(TransformParams params) {
        return applyPlacement(params.getX(),
                params.getY(),
                (mode & 2) != 0 ? params.getScaleY() : params.getScaleX(),
                (mode & 2) != 0 ? params.getScaleZ() : params.getScaleX(),
                params.getRotation());
    }

    public void setTextView(TextView editText) {
        textView = editText;
    }
}
