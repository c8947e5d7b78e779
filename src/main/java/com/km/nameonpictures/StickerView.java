/*
 * Draws a background bitmap fitted and centred in the view, then text and image stickers on top of
 * it, clipped to the picture's area. The sticker list doubles as the z-order: later entries are
 * drawn above earlier ones, hit-testing walks it from the end, and a sticker released after a
 * touch moves to the end. Touch events go to a StickerEvents handler built with this view as its
 * callback; through the callback methods it finds the touched sticker, reads its current
 * transform, applies new ones during moves and reports long presses to the registered listener.
 * The last drawn picture area is kept in imageRect so the composed result can be cropped to it.
 */
package com.km.nameonpictures;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.km.birthannouncement.path.StickerItem;
import com.km.namemeaning.utils.StickerEvents;
import com.km.namemeaning.utils.StickerEvents.TouchCallback;
import com.km.namemeaning.utils.StickerEvents.TouchPoint;
import com.km.namemeaning.utils.TransformParams;
import com.km.nameonpictures.edit.TextSticker;

import java.util.ArrayList;

public class StickerView extends View implements TouchCallback {

    private Context context;
    /**
     * Holds TextSticker and StickerItem objects in drawing order; entries of any other type are
     * neither drawn nor hit-tested.
     */
    private ArrayList<Object> stickers=new ArrayList<>();
    private Paint fillPaint;
    private int screenWidth;
    private Path path=new Path();
    /**
     * Recomputed on every draw that has a background; imageRect is built from it and from the
     * fitted size.
     */
    public  RectF imageBounds=new RectF();
    public Bitmap background;
    /**
     * Area the background was last drawn into, in view coordinates. It is null until the first
     * draw with a background, and getFinalBitmap uses that to choose between cropping and a white
     * fill.
     */
    public Rect imageRect;
    private StickerEvents touchHandler = new StickerEvents(this);
    /**
     * Copy of the latest touch state, used only to draw the touch guides.
     */
    private TouchPoint touchState = new TouchPoint();

    private boolean showGuides = true;

    // Bit flags that select the scaling and rotation modes passed to the transform
    private int touchFlags = 1;

    private Paint guidePaint = new Paint();
    private OnActionListener actionListener;

    /**
     * Only this constructor sets the black background colour. It chains through the two-argument
     * constructor to the three-argument one, and each of the three calls init.
     */
    public StickerView(Context context) {
        this(context, null);
        setBackgroundColor(Color.BLACK);
        this.context=context;
        init();
    }

    /**
     * While a touch is active, circles each of the first two touch points with a radius of 40
     * times the reported radius, and joins two points with a line.
     */
    private void drawGuides( Canvas canvas ) {
        if( touchState.isActive() ) {
            guidePaint.setColor( Color.GREEN );
            guidePaint.setStrokeWidth( 1f );
            guidePaint.setStyle( Paint.Style.STROKE );
            guidePaint.setAntiAlias( true );

            final float[] xs = touchState.getPointsX();
            final float[] ys = touchState.getPointsY();
            final float[] rs = touchState.getPointsRadius();
            final int maxPoint = Math.min( touchState.getPointCount(), 2 );
            for( int i = 0; i < maxPoint; ++i )
                canvas.drawCircle( xs[ i ], ys[ i ], rs[ i ] * 20 * 2, guidePaint );

            if( maxPoint == 2 ) {
                guidePaint.setStrokeWidth( 2f );
                canvas.drawLine( xs[ 0 ], ys[ 0 ], xs[ 1 ], ys[ 1 ], guidePaint );
            }
        }
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context=context;
        init();
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        init();
    }

    @Override
    public void onTouchDown(Object sticker, TouchPoint tstate) {
        Log.e("check","isStickerClicked "+sticker);
    }

    /**
     * Seeds the transform from the sticker's current state. With touchFlags at 1, bit 2 is clear,
     * so uniform scaling (the mean of the x and y scales) is used instead of separate x/y scaling,
     * and bit 1 enables rotation. Text stickers are anchored at getX/getY, image stickers at their
     * centre.
     */
    @Override
    public void loadTransform( Object sticker, TransformParams tstate ) {
        if(sticker instanceof  TextSticker) {
            if( sticker instanceof TextSticker ) {
                TextSticker obj = (TextSticker)sticker;
                tstate.setTransformWithFlags(obj.getX(), obj.getY(), (touchFlags & 2) == 0, (obj.getScaleX()+obj.getScaleY())/2, (touchFlags & 2) != 0, obj.getScaleX(), obj.getScaleY(), (touchFlags & 1) != 0, obj.getRotation());
            }
        }
        if(sticker instanceof  StickerItem){
            if( sticker instanceof StickerItem) {
                StickerItem obj = (StickerItem) sticker;
                tstate.setTransformWithFlags( obj.getCenterX(), obj.getCenterY(), (touchFlags & 2) == 0, (obj.getScaleX()+obj.getScaleY())/2, (touchFlags & 2) != 0, obj.getScaleX(), obj.getScaleY(), (touchFlags & 1) != 0, obj.getRotation() );
            }
        }
    }

    /**
     * Moving the released sticker to the end of the list puts it on top for drawing and first in
     * hit-testing.
     */
    @Override
    public void onTouchUp( Object sticker, TouchPoint tstate ) {
        touchState.copyFrom( tstate );
        if( sticker != null ) {
            stickers.remove( sticker );
            stickers.add( sticker );
        }
        this.invalidate();
    }

    @Override
    public void onStickerLongPress( Object sticker, TouchPoint tstate ) {
        if( actionListener != null )
            actionListener.onStickerOptions( sticker, tstate );
    }

    /**
     * Walks from the end so the topmost sticker under the point wins; returns null when none
     * contains it.
     */
    @Override
    public Object findTouchedSticker( TouchPoint tstate ) {

        final float x = tstate.getX();
        final float y = tstate.getY();
        for( int i = stickers.size() - 1; i >= 0; --i ) {
            final Object object = stickers.get( i );
            if( object instanceof TextSticker && ((TextSticker) object).contains(x , y))
                return object;
            if(object instanceof StickerItem && ((StickerItem)object).containsPoint( x, y))
                return object;
        }
        return null;
    }


    /**
     * Returns whether the sticker accepted the transform and redraws only then; a null or unknown
     * sticker gives false.
     */
    @Override
    public boolean onTouchMove( Object sticker, TransformParams params, TouchPoint point ) {
        touchState.copyFrom( point );
        boolean applied=false;

        if( sticker instanceof TextSticker) {
            applied = ((TextSticker)sticker).applyTransform( params );
        }
        if(sticker instanceof StickerItem)
            applied = ((StickerItem)sticker).applyTransform( params );
        if( applied )
            this.invalidate();
        return applied;
    }

    public void removeSticker(Object sticker){
        stickers.remove(sticker);
        this.invalidate();
    }



    public Bitmap getBitmap() {
        return background;
    }

    /**
     * Draws the whole view into an ARGB bitmap and, once a background has been drawn, crops it to
     * imageRect; a picture area of (0, 690, 1080, 1230) gives a 1080x540 result. Before that, the
     * view is drawn over white and returned uncropped.
     */
    public Bitmap getFinalBitmap() {
        Bitmap bitmap = Bitmap.createBitmap( getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(bitmap);
        if (imageRect == null) {
            canvas.drawColor(Color.WHITE);
        }
        this.draw(canvas);
        if(imageRect!=null)
        bitmap = Bitmap.createBitmap(bitmap, imageRect.left, imageRect.top, imageRect.width(), imageRect.height());

        return bitmap;
    }

    public ArrayList<Object> getImages() {
        return stickers;
    }

    public Path getPath() {
        return path;
    }

    /**
     * Same rendering without the white fill or crop, so the full view size is returned.
     */
    public Bitmap getTextureBitmap(){
        final Bitmap bitmap = Bitmap.createBitmap( getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        this.draw(canvas);
        return bitmap;
    }


    public interface OnActionListener {
        void onStickerOptions(Object sticker, TouchPoint tstate );
    }


    /**
     * Reads the screen width and forces a software layer on API 11 and above.
     */
    void init(){
        screenWidth = context.getApplicationContext().getResources()
                .getDisplayMetrics().widthPixels;
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);

        fillPaint.setColor(Color.BLACK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

    }

    public void addSticker(Object object){
        stickers.add(object);
    }

    /**
     * Fits the most recently added sticker to bounds given in view coordinates, so the caller must
     * add the sticker first; an empty list throws IndexOutOfBoundsException. Both branches take
     * resources from the context, so dpi does not change the result.
     */
    public void setLastStickerBounds(Context context, int[] dpi , RectF bounds){
        Resources resources;
        if(dpi!=null){
            resources=context.getResources();

        }else {
            resources=context.getResources();
        }
        if( stickers.get(stickers.size()-1) instanceof TextSticker)
            ((TextSticker)stickers.get(stickers.size()-1)).updateBounds(resources, bounds );
        if(stickers.get(stickers.size()-1) instanceof StickerItem)
            ((StickerItem)stickers.get(stickers.size()-1)).alignToRect(resources, bounds);
    }

    /**
     * Stores the bitmap and returns 0 when it is wider than tall, 1 otherwise, including square.
     */
    public int setBackgroundBitmap( Bitmap bitmap )
    {
        if(bitmap.getWidth()>bitmap.getHeight()){
            this.background = bitmap;
            return 0;
        }else {
            this.background = bitmap;
            return 1;
        }
    }

    /**
     * Fits the background to the view width and centres it vertically; if that is taller than the
     * view, it fits the height and centres horizontally instead. For a 1000x500 bitmap in a
     * 1080x400 view, the width fit needs 540px of height, so it switches to 800x400 at left 140,
     * giving imageRect (140, 0, 940, 400).
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (background != null) {
            float ratio = (background.getWidth() * 1.0f / background.getHeight() * 1.0f);
            float reqdWidth = getWidth() * 1.0f;
            float reqdHeight = reqdWidth / ratio;

            imageBounds.left=0;
            imageBounds.top=(getHeight()-reqdHeight)/2;
            imageBounds.bottom=(getHeight()-reqdHeight)/2;

            if(reqdHeight>getHeight()*1.0f){
                reqdHeight=getHeight();
                reqdWidth=getHeight()*1.0f*ratio;
                imageBounds.left=(getWidth()-reqdWidth)/2;
                imageBounds.right=(getWidth()-reqdWidth)/2;
                imageBounds.top=0;
                imageBounds.bottom=0;

            }

            imageRect = new Rect((int)imageBounds.left,(int)imageBounds.top,(int)(reqdWidth+imageBounds.left),(int)(reqdHeight+imageBounds.top));

            canvas.drawBitmap(background, null, imageRect, null);

            guidePaint.setColor(Color.BLUE);

        }
        // Clipping keeps stickers inside the picture area; it is skipped when that area is 10px
        // wide or less.
        if (imageRect != null) {
            if (imageRect.width() > 10) {
                canvas.clipRect(imageRect);
            }
        }
        final int maxSprite = stickers.size();
            for( int i = 0; i < maxSprite; ++i ) {
                if(stickers.get(i) instanceof  TextSticker) {
                    TextSticker text = (TextSticker) stickers.get(i);
                    text.draw(canvas);
                }
                if(stickers.get(i) instanceof StickerItem) {
                    StickerItem image = (StickerItem) stickers.get(i);
                    image.drawItem(canvas);
                }
            }
        if( showGuides )
            drawGuides( canvas );

    }

    /**
     * All touch input goes to the StickerEvents handler, which was given this view as its
     * callback.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
      return touchHandler.onTouchEvent( event );
    }

    public void setOnActionListener( OnActionListener listener ) {
        actionListener = listener;
    }

    /**
     * Replaces the path the activity checks before saving; this view never draws it.
     */
    public void setPath(Path path) {
        this.path = path;
    }
}
