/*
 * Provides a TextView that draws its text either normally or, when a curving angle is set, along a
 * circular arc. It also stores editor state, such as font and style positions, seek bar values and
 * shadow colour, so AddTextScreen can restore a saved design. Shadows are set on the paint as well
 * as through TextView, so both drawing paths use them.
 */
package com.km.textartfrag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextArtViewFrag extends TextView {

    private String initialFontName;
    private int selectedFontPosition;
    private int selectedStylePosition;
    private int textSizeSeekBarValue;
    private int curveseekbarvalue;
    private int curvingAngle = 0;

    private Path curvePath = new Path();

    /**
     * Sizes a circle so an arc of the given angle is exactly as long as the text, then draws the
     * text along that arc. For example, text 300 wide with a curving angle of 84 gives an angle of
     * 90 and a circumference of 1200. The diameter is then about 382, and the circle is centred
     * across the view's width. A positive angle bends the text over the top of the circle; a
     * negative one bends it under the bottom.
     */
    private void drawCurvedText(Canvas canvas, float baseX, float baseY, float heightScale) {


        // A path holds one line, so newlines become spaces.
        String text = getText().toString().replace("\n", " ");
        // The extra 6 degrees, on the side of the angle's sign, keeps the sweep away from zero.
        // Values at or beyond plus or minus 360 are clamped to plus or minus 359, so the arc never
        // closes into a full circle.
        int angle = curvingAngle + (curvingAngle < 0 ? -6 : 6);

        if (angle >= 360)
            angle = 359;
        else if (angle <= -360)
            angle = -359;

        float fullTextWidth = (getPaint().measureText(text));
        float offset = 0;
        // With a stroke, the text is widened by a stroke on each end, and drawing starts one
        // stroke in so the outline is not clipped.
        if (getPaint().getStrokeWidth() > 0) {
            fullTextWidth += getPaint().getStrokeWidth() * 2;
            offset += getPaint().getStrokeWidth();
        }

        float circumference = fullTextWidth * 360 / Math.abs(angle);
        float curveDiameter = (float) (circumference / Math.PI);

        float cX = (int) baseX + (getWidth() - 2 - curveDiameter) / 2;
        float cY = baseY;

        cY = (int) cY;

        float curveTop;

        Paint.FontMetrics fm = getPaint().getFontMetrics();
        int startDegree;
        if (angle > 0) {
            startDegree = 270;
            // Ascent is negative, so subtracting it moves the circle down by the text height; the
            // tops of the letters then stay inside the view.
            curveTop = cY - fm.ascent;
            if (getPaint().getStrokeWidth() > 0) {
                curveTop += getPaint().getStrokeWidth();
            }
        } else {
            startDegree = 90;
            // For a downward curve, the circle is placed so its bottom sits just above the view's
            // bottom edge, less the descent.
            curveTop = cY + (getHeight() * heightScale - 2 - curveDiameter - fm.descent);
            if (getPaint().getStrokeWidth() > 0) {
                curveTop -= getPaint().getStrokeWidth();
            }
        }

        curvePath.reset();
        // The sweep is centred on the start degree: with 270 and an angle of 90, it runs from 225
        // to 315 across the top.
        curvePath.addArc(new RectF(cX, curveTop, cX + curveDiameter, curveTop + curveDiameter), startDegree - angle / 2, angle);
        canvas.drawTextOnPath(text, curvePath, offset, 0, getPaint());
    }

    public int getCurveseekbarvalue() {
        return curveseekbarvalue;
    }

    public int getCurvingAngle() {
        return curvingAngle;
    }

    public String getInitialFontName() {
        return initialFontName;
    }

    public int getSelectedFontPosition() {
        return selectedFontPosition;
    }

    public int getSelectedStylePosition() {
        return selectedStylePosition;
    }

    public int getTextSizeSeekBarValue() {
        return textSizeSeekBarValue;
    }

    public int getmShadowColor() {
        return mShadowColor;
    }

    /**
     * Starts green, matching the default shadow colour in AddTextScreen.
     */
    private int mShadowColor = Color.GREEN;

    public TextArtViewFrag(Context context) {

        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The angle is checked on each draw; save and restore keep any canvas changes from leaking
        // past this draw.
        if (curvingAngle != 0) {
            canvas.save();
            drawCurvedText(canvas, 0, 0, 1f);
            canvas.restore();


        } else {
            super.onDraw(canvas);
        }
    }

    public void setCurveseekbarvalue(int curveseekbarvalue) {
        this.curveseekbarvalue = curveseekbarvalue;
    }

    public void setCurvingAngle(int angle) {
        curvingAngle = angle;
    }

    public void setInitialFontName(String initialFontName) {
        this.initialFontName = initialFontName;
    }

    public void setSelectedFontPosition(int selectedFontPosition) {
        this.selectedFontPosition = selectedFontPosition;
    }


    public void setSelectedStylePosition(int selectedStylePosition) {
        this.selectedStylePosition = selectedStylePosition;
    }

    @Override
    public void setShadowLayer(float shadowRadius, float shadowDx, float shadowDy, int shadowColor) {
        // The curved drawing uses getPaint() directly, so the shadow must be on the paint itself.
        // The super call keeps TextView's own shadow settings in step for normal drawing.
        getPaint().setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The view is drawn in a software layer using this paint from Honeycomb on.
            setLayerType(TextView.LAYER_TYPE_SOFTWARE, getPaint());
        }
        invalidate();

        super.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
    }

    public void setTextSizeSeekBarValue(int textSizeSeekBarValue) {
        this.textSizeSeekBarValue = textSizeSeekBarValue;
    }

    public void setmShadowColor(int mShadowColor) {
        this.mShadowColor = mShadowColor;
    }

    public TextArtViewFrag(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextArtViewFrag(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
