/*
 * A touch-editable canvas view that draws a background bitmap and stickers over it. onDraw fits
 * the bitmap to the view width, or to the height when the image would be too tall, and stores that
 * area in cropRect. It then clips to that area and paints bitmap stickers, then text stickers,
 * then touch guides. Touch events go to a StickerEvents handler, which calls back into
 * findTouchedSticker, loadTransform and the onTouch methods. A move applies the transform to the
 * touched sticker and redraws, and a release moves that sticker to the end of the shared list.
 */
package com.km.namemeaning;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.birthannouncement.path.StickerItem;
import com.km.namemeaning.utils.StickerEvents;
import com.km.namemeaning.utils.TextSticker;
import com.km.namemeaning.utils.TransformParams;

import java.util.ArrayList;

public class StickerView
        extends View implements StickerEvents.TouchCallback
{
    /**
     * Set by onDraw from the fitted image area and null until a bitmap has been drawn; the
     * clipping step and getFinalBitmap both read it.
     */
    public Rect cropRect;
    private Context context;
    private Paint fillPaint;
    private Paint maskPaint;
    private int screenWidth;
    /**
     * Holds StickerItem and TextSticker objects as plain Objects; the end of the list counts as
     * topmost for hit-testing and for drawing within each kind.
     */
    private ArrayList<Object> stickers = new ArrayList<>();
    private StickerEvents touchHandler = new StickerEvents(this);
    /**
     * Copy of the latest touch state, kept so drawGuides can paint it on the next frame.
     */
    private StickerEvents.TouchPoint touchPoint = new StickerEvents.TouchPoint();
    private boolean showGuides = true;
    /**
     * Bit flags read by loadTransform: bit 0x1 turns on the flag passed beside rotation, and bit
     * 0x2 turns off the flag beside the averaged scale and turns on the one beside the per-axis
     * scales; value 1 sets only the first bit.
     */
    private int touchMode = 1;
    public Bitmap bitmap;
    private Paint guidePaint = new Paint();
    public RectF imageBounds = new RectF();
    /**
     * Only stored and returned through setPath and getPath here; the three-argument constructor
     * starts it as an empty Path.
     */
    private Path path;
    private OnStickerActionListener listener;

    /**
     * Chains to the two-argument constructor, then sets a black background, which only views built
     * this way get.
     */
    public StickerView(Context context)
    {
        this(context, null);
        setBackgroundColor(Color.BLACK);
        this.context = context;
        init();

    }


    /**
     * Paints nothing unless the touch point is active: a circle per finger, at most two, with
     * radius 40 times the reported point radius, so radius 0.5 gives a 20 px circle, plus a
     * thicker line joining the fingers when two are down.
     */
    private void drawGuides(Canvas canvas)
    {
        if (this.touchPoint.isActive())
        {
            this.guidePaint.setColor(Color.GREEN);
            this.guidePaint.setStrokeWidth(1.0F);
            this.guidePaint.setStyle(Paint.Style.STROKE);
            this.guidePaint.setAntiAlias(true);
            float[] xs = this.touchPoint.getPointsX();
            float[] ys = this.touchPoint.getPointsY();
            float[] radii = this.touchPoint.getPointsRadius();
            int pointCount = Math.min(this.touchPoint.getPointCount(), 2);
            for (int j = 0; j < pointCount; j++) {
                canvas.drawCircle(xs[j], ys[j], 2.0F * (20.0F * radii[j]), this.guidePaint);
            }
            if (pointCount == 2)
            {
                this.guidePaint.setStrokeWidth(2.0F);
                canvas.drawLine(xs[0], ys[0], xs[1], ys[1], this.guidePaint);
            }
        }
    }

    /**
     * Walks the list from the end backwards so the topmost sticker wins; objects of any other type
     * are skipped, and a miss returns null.
     */
    @Override
    public Object findTouchedSticker(StickerEvents.TouchPoint point) {
        float x = point.getX();
        float y = point.getY();
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Object image = stickers.get(i);
            if (image instanceof TextSticker) {
                if (((TextSticker) image).containsPoint(x, y)) {
                    return image;
                }
            } else if (image instanceof StickerItem && ((StickerItem) image).containsPoint(x, y)) {
                return image;
            }
        }

        return null;
    }

    /**
     * Fills params from the sticker's current centre, scales and rotation so the touch handler
     * starts from its present state. The uniform scale is the mean of both axes, e.g. scaleX 1.2
     * and scaleY 0.8 give 1.0. Objects of any other type leave params unchanged.
     */
    @Override
    public void loadTransform(Object sticker, TransformParams params)
    {
        if(sticker instanceof StickerItem){
            StickerItem bitmapSticker = (StickerItem)sticker;
            params.setTransformWithFlags(bitmapSticker.getCenterX(), bitmapSticker.getCenterY(), (0x2 & this.touchMode) == 0, (bitmapSticker.getScaleX() + bitmapSticker.getScaleY()) / 2.0F, (0x2 & this.touchMode) != 0, bitmapSticker.getScaleX(), bitmapSticker.getScaleY(), (0x1 & this.touchMode) != 0, bitmapSticker.getRotation());

        }else if(sticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker)sticker;
            params.setTransformWithFlags(textSticker.getCenterX(), textSticker.getCenterY(), (0x2 & this.touchMode) == 0, (textSticker.getScaleX() + textSticker.getScaleY()) / 2.0F, (0x2 & this.touchMode) != 0, textSticker.getScaleX(), textSticker.getScaleY(), (0x1 & this.touchMode) != 0, textSticker.getRotation());
        }
    }

    /**
     * Returns null on an empty list; on a non-empty list an out-of-range position throws
     * IndexOutOfBoundsException.
     */
    public Object getImage(int position)
    {
        if(stickers.size() > 0)
            return stickers.get(position);
        else
            return null;
    }

    public Bitmap getBitmap(){
        return this.bitmap;
    }

    /**
     * Renders the whole view into a fresh ARGB bitmap and then cuts out the fitted image area.
     * Example: in a 1080x1920 view with cropRect (0, 690, 1080, 1230) the result is 1080x540.
     */
    public Bitmap getFinalBitmap(){
        Bitmap finalBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(finalBitmap);
        // Until a background bitmap has been drawn there is no crop, and white fills whatever the
        // view leaves transparent.
        if(cropRect == null) {
            canvas.drawColor(Color.WHITE);
        }
        draw(canvas);
        // The sub-bitmap is taken only when the rectangle lies inside the view bitmap; otherwise
        // the whole view bitmap is returned.
        if(cropRect != null && cropRect.right <= finalBitmap.getWidth() && cropRect.bottom <= finalBitmap.getHeight()){
            finalBitmap = Bitmap.createBitmap(finalBitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
        }
        return finalBitmap;
    }
    public ArrayList<Object> getImages(){
        return this.stickers;
    }
    public Path getPath(){
        return this.path;
    }

    /**
     * Same full-view render as getFinalBitmap, but with no white fill and no cropping.
     */
    public Bitmap getTextureBitmap()
    {
        Bitmap textureBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textureBitmap);
        draw(canvas);
        return textureBitmap;
    }

    /**
     * Every constructor in the chain calls init, so it can run up to three times for one view. It
     * only rebuilds the paints, rereads the display width and sets the layer type, so repeat calls
     * leave the same state.
     */
    @SuppressLint({"NewApi"})
    void init()
    {
        screenWidth = this.context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        this.fillPaint = new Paint();
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(Color.BLACK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        this.maskPaint = new Paint();
        // SRC_IN keeps source pixels only where the destination already has pixels.
        this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Chains to the three-argument constructor, which already sets context and calls init.
     */
    public StickerView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
        this.context=context;
        init();
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        path = new Path();
        this.context=context;
        init();
    }

    /**
     * Adding a sticker first removes text stickers, walking the list backwards so no element
     * slides past the index.
     */
    public void addSticker(Object sticker)
    {
        for(int i = stickers.size() - 1; i >= 0; i--){
            if(stickers.get(i) instanceof  TextSticker){
                stickers.remove(stickers.get(i));
            }
        }
        stickers.add(sticker);
    }

    /**
     * Mirror of addSticker: bitmap stickers are removed before the text is added, walking the
     * list backwards in the same way.
     */
    public void addText(Object text)
    {
        for(int i = stickers.size() - 1; i >= 0; i--){
            if(stickers.get(i) instanceof StickerItem){
                stickers.remove(stickers.get(i));
            }
        }
        stickers.add(text);
    }

    /**
     * Places the topmost sticker only; an empty list throws.
     */
    public void placeTopSticker(Context context, int[] point)
    {
        Resources resources = context.getResources();
        // Acts on the last list element only; the point is used for a text sticker, while a bitmap
        // sticker gets a random position.
        if(stickers.get(stickers.size()-1)instanceof TextSticker){
            ((TextSticker)stickers.get(stickers.size() -1)).placeWithinScreen(resources, point);
        }else if(stickers.get(stickers.size()-1) instanceof StickerItem) {
            ((StickerItem)stickers.get(stickers.size()-1)).placeRandomly(resources);
        }
    }
    /**
     * Stores the bitmap and reports its orientation: 0 when wider than tall, otherwise 1, so an
     * 800x800 square returns 1. It does not request a redraw.
     */
    public int setBitmap(Bitmap bitmap)
    {
        if(bitmap.getWidth()>bitmap.getHeight()){
            this.bitmap = bitmap;
            return 0;
        }
        this.bitmap = bitmap;
       return 1;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (bitmap != null)
        {
            // Aspect-fit to the view width first. Example: a 1000x500 bitmap in a 1080x1920 view
            // gives ratio 2.0 and resultHeight 540, which fits, so the image is drawn 1080x540
            // starting at y 690.
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            float bitmapScaleRatio = w / h;
            float resultHeight = getWidth() / bitmapScaleRatio;
            float left = getWidth();
            imageBounds.top = ((getHeight() - resultHeight) / 2.0F);
            imageBounds.bottom = ((getHeight() - resultHeight) / 2.0F);
            float bottom;
            // Too tall at full width, so fit to the height instead. Example: 500x1000 in 1080x1920
            // gives resultHeight 2160 > 1920, so width becomes 960 and the image runs from x 60 to
            // 1020. From here on, left holds the drawn width.
            if (resultHeight > getHeight())
            {
                bottom = getHeight();
                left = bottom * bitmapScaleRatio;
                imageBounds.left = ((getWidth() - left) / 2.0F);
                imageBounds.right = ((getWidth() - left) / 2.0F);
                imageBounds.top = 0.0F;
                imageBounds.bottom = 0.0F;
            }
            else {
                bottom = resultHeight;
                imageBounds.left = 0.0F;
            }

            // The bitmap is scaled into exactly this rectangle, and the clipping step and export
            // reuse it.
            cropRect = new Rect((int)this.imageBounds.left, (int)this.imageBounds.top, (int)(left + this.imageBounds.left), (int)(bottom + this.imageBounds.top));



            canvas.drawBitmap(bitmap, null, cropRect, null);

            guidePaint.setColor(Color.BLUE);
        }

        // Stickers are clipped to the image area; with no rectangle, or one 10 px wide or less,
        // they can cover the full view.
        if(cropRect != null && cropRect.width() > 10) {
            canvas.clipRect(cropRect);
        }

        int size = stickers.size();

        // Two passes draw every bitmap sticker before any text sticker, so text appears above
        // images whatever the list order.
        for(int i=0; i<size; i++){
            if(stickers.get(i) instanceof StickerItem) {
                ((StickerItem) stickers.get(i)).drawItem(canvas);
            }
        }
        for(int i=0; i<size; i++){
            if(stickers.get(i) instanceof TextSticker){
                ((TextSticker)stickers.get(i)).draw(canvas);
            }
        }

        if(showGuides) {
            drawGuides(canvas);
        }

    }

    @Override
    public void onStickerLongPress(Object sticker, StickerEvents.TouchPoint point)
    {
    }

    /**
     * Corner handles of text stickers take priority. Scanning from the topmost sticker, the first
     * one whose top-right, then top-left, handle contains the point is reported, and
     * onStickerTouched is skipped. Otherwise the listener receives the object passed in. A
     * listener must be set first, since it is called without a null check.
     */
    @Override
    public void onTouchDown(Object touched, StickerEvents.TouchPoint point)
    {
        boolean isStickerTouched = true;
        float x = point.getX();
        float y = point.getY();
        for(int j=this.stickers.size()-1; j>=0; j--)
        {
            Object sticker = stickers.get(j);
            if(sticker instanceof TextSticker) {
                if (((TextSticker) sticker).isTopRightHandleTouched(x, y)) {
                    listener.onTopRightHandleTouched(sticker, true);
                    isStickerTouched = false;
                    break;
                } else if (((TextSticker) sticker).isTopLeftHandleTouched(x, y)) {
                    listener.onTopLeftHandleTouched(sticker, true);
                    isStickerTouched = false;
                    break;
                }
            }

        }
        if(isStickerTouched){
            listener.onStickerTouched(touched, point);
        }
    }

    /**
     * Copies the touch state for the guides, then removes and re-adds the released sticker so it
     * sits at the end of the list, drawn last among its kind and found first by
     * findTouchedSticker.
     */
    @Override
    public void onTouchUp(Object sticker, StickerEvents.TouchPoint point)
    {
        this.touchPoint.copyFrom(point);
        if (sticker != null)
        {
            stickers.remove(sticker);
            stickers.add(sticker);
        }
        invalidate();
    }

    /**
     * Lets the sticker apply the transform and redraws only when it reports a change; that result
     * is returned to the touch handler.
     */
    @Override
    public boolean onTouchMove(Object sticker, TransformParams params, StickerEvents.TouchPoint point)
    {
        boolean changed=false;
        this.touchPoint.copyFrom(point);
        if(sticker instanceof TextSticker){
            changed = ((TextSticker)sticker).applyTransform(params);
        }else if(sticker instanceof StickerItem){
            changed = ((StickerItem)sticker).applyTransform(params);
        }
        if (changed) {
            invalidate();
        }
        return changed;
    }

    /**
     * Every event goes to the touch handler, whose return value decides whether this view keeps
     * receiving the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return this.touchHandler.onTouchEvent(event);
    }

    public void setOnActionListener(OnStickerActionListener listener) {
        this.listener = listener;
    }


    public void setPath(Path path)
    {
        this.path = path;
    }

    /**
     * Receives sticker taps and taps on a text sticker's corner handles; this view always passes
     * true as the boolean.
     */
    public interface OnStickerActionListener
    {
        void onStickerTouched(Object sticker, StickerEvents.TouchPoint point);
        void onTopLeftHandleTouched(Object sticker, boolean touched);
        void onTopRightHandleTouched(Object sticker, boolean touched);

    }
}
