package com.km.namemeaning.utils;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Turns a view's touch events into drags, pinches and rotations of the sticker under the first
 * finger: one finger moves it; two move it with their midpoint, scale it by the change in their
 * distance (or, per axis, in their horizontal and vertical spans) and turn it by the change in
 * their angle. A press held still past the long-press timeout is reported instead of a drag.
 */
public class StickerEvents {

    /**
     * What the view answers and is told. Which of scale, per-axis scale and rotation may change is
     * given by the flags loadTransform sets.
     */
    public interface TouchCallback {
        Object findTouchedSticker(TouchPoint point);

        void loadTransform(Object sticker, TransformParams params);

        boolean onTouchMove(Object sticker, TransformParams params, TouchPoint point);

        void onTouchDown(Object sticker, TouchPoint point);

        void onTouchUp(Object sticker, TouchPoint point);

        void onStickerLongPress(Object sticker, TouchPoint point);
    }

    /**
     * The fingers down in one event: positions, touch sizes and pressures, first finger first.
     */
    public static class TouchPoint {
        /**
         * Fingers beyond the tenth are dropped.
         */
        private static final int MAX_POINTS = 10;
        private final float[] xs = new float[MAX_POINTS];
        private final float[] ys = new float[MAX_POINTS];
        private final float[] radii = new float[MAX_POINTS];
        private final float[] pressures = new float[MAX_POINTS];
        private int count;
        private boolean active;

        /** Reads every finger of the event but the one at skipIndex (-1 for none). */
        void set(MotionEvent event, int skipIndex, boolean active) {
            // On ACTION_POINTER_UP, the lifting finger still appears in the event but must not
            // count.
            count = 0;
            for (int i = 0; i < event.getPointerCount() && count < MAX_POINTS; i++) {
                if (i == skipIndex) continue;
                xs[count] = event.getX(i);
                ys[count] = event.getY(i);
                radii[count] = event.getSize(i);
                pressures[count] = event.getPressure(i);
                count++;
            }
            this.active = active;
        }

        public void copyFrom(TouchPoint other) {
            // Whole arrays are copied, including slots past count.
            System.arraycopy(other.xs, 0, xs, 0, MAX_POINTS);
            System.arraycopy(other.ys, 0, ys, 0, MAX_POINTS);
            System.arraycopy(other.radii, 0, radii, 0, MAX_POINTS);
            System.arraycopy(other.pressures, 0, pressures, 0, MAX_POINTS);
            count = other.count;
            active = other.active;
        }

        public float getX() {
            return xs[0];
        }

        public float getY() {
            return ys[0];
        }

        public boolean isActive() {
            return active;
        }

        public int getPointCount() {
            return count;
        }

        /**
         * Returned as they are, with stale values past getPointCount. Read only the first count
         * entries.
         */
        public float[] getPointsX() {
            return xs;
        }

        public float[] getPointsY() {
            return ys;
        }

        public float[] getPointsRadius() {
            return radii;
        }

        public float[] getPressures() {
            return pressures;
        }

        /**
         * Midpoint of the first two fingers; further fingers do not move the sticker. For example,
         * (100, 200) and (300, 400) give (200, 300).
         */
        float midX() {
            return count > 1 ? (xs[0] + xs[1]) / 2 : xs[0];
        }

        float midY() {
            return count > 1 ? (ys[0] + ys[1]) / 2 : ys[0];
        }
    }

    /** Movement in pixels below which a one-finger press is not yet a drag. */
    private static final float DRAG_SLOP = 10;

    private final TouchCallback callback;
    private final TouchPoint point = new TouchPoint();
    private final TransformParams start = new TransformParams();
    private final TransformParams params = new TransformParams();
    private Object sticker;
    /**
     * startX and startY are the finger midpoint at the last anchor. The others are valid only if
     * two fingers were down then.
     */
    private float startX, startY, startDistance, startSpanX, startSpanY, startAngle;
    private boolean dragging, longPressed;

    public StickerEvents(TouchCallback callback) {
        this.callback = callback;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // After UP or CANCEL the point is marked inactive, so callbacks can tell whether a finger
        // is still down.
        boolean ending = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        point.set(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1, !ending);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only ACTION_DOWN chooses the sticker. Later fingers act on it even outside its
                // bounds.
                sticker = callback.findTouchedSticker(point);
                dragging = false;
                longPressed = false;
                callback.onTouchDown(sticker, point);
                anchor();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // The midpoint and spans jump when a finger joins or leaves. Re-anchoring lets the
                // move go on from the current placement without a jump.
                anchor();
                break;
            case MotionEvent.ACTION_MOVE:
                // With no sticker, or after a long press was reported, the rest of the gesture is
                // ignored.
                if (sticker == null || longPressed) break;
                // A single finger within DRAG_SLOP of its start is still a press. Once dragging is
                // set, it stays set until the next ACTION_DOWN, even if the finger returns. Two
                // fingers move at once.
                if (!dragging && point.getPointCount() < 2
                        && Math.hypot(point.getX() - startX, point.getY() - startY) < DRAG_SLOP) {
                    // There is no timer. The long press is checked only on move events and at
                    // lift, so a finger held still without move events is reported when lifted.
                    checkLongPress(event);
                    break;
                }
                dragging = true;
                move();
                break;
            case MotionEvent.ACTION_UP:
                // A tap or a long press still ends with onTouchUp. Clearing sticker makes stray
                // moves do nothing.
                if (sticker != null && !dragging) checkLongPress(event);
                // fall through
            case MotionEvent.ACTION_CANCEL:
                callback.onTouchUp(sticker, point);
                sticker = null;
                break;
        }
        // Always true, so the view receives the rest of the gesture.
        return true;
    }

    private void checkLongPress(MotionEvent event) {
        // Measured from the gesture's ACTION_DOWN, and reported at most once per gesture.
        if (!longPressed && event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
            longPressed = true;
            callback.onStickerLongPress(sticker, point);
        }
    }

    /** Takes the sticker's placement and the fingers as they are now as the start of a move. */
    private void anchor() {
        if (sticker == null) return;
        // Fills start with the sticker's current placement and the flags for what may change.
        callback.loadTransform(sticker, start);
        startX = point.midX();
        startY = point.midY();
        // With one finger, the two-finger values keep their old contents; move does not read them
        // then.
        if (point.getPointCount() > 1) {
            float dx = point.getPointsX()[1] - point.getPointsX()[0];
            float dy = point.getPointsY()[1] - point.getPointsY()[0];
            startDistance = (float) Math.hypot(dx, dy);
            startSpanX = Math.abs(dx);
            startSpanY = Math.abs(dy);
            startAngle = (float) Math.atan2(dy, dx);
        }
    }

    private void move() {
        // Here the params' ScaleX is the uniform scale, ScaleY the horizontal and ScaleZ the
        // vertical, matching the order passed to setTransformWithFlags.
        float scale = start.getScaleX();
        float scaleX = start.getScaleY();
        float scaleY = start.getScaleZ();
        float rotation = start.getRotation();
        if (point.getPointCount() > 1) {
            float dx = point.getPointsX()[1] - point.getPointsX()[0];
            float dy = point.getPointsY()[1] - point.getPointsY()[0];
            // A ratio is skipped when its start span is within DRAG_SLOP, so fingers nearly
            // together, or lined up along one axis, cannot blow up the scale. For example, fingers
            // 100 px apart moving to 150 px give 1.5 times the start scale.
            if (startDistance > DRAG_SLOP) scale *= (float) Math.hypot(dx, dy) / startDistance;
            if (startSpanX > DRAG_SLOP) scaleX *= Math.abs(dx) / startSpanX;
            if (startSpanY > DRAG_SLOP) scaleY *= Math.abs(dy) / startSpanY;
            // Radians. When the angle passes ±π, atan2 jumps by 2π, which is a full turn and looks
            // the same.
            rotation += (float) Math.atan2(dy, dx) - startAngle;
        }
        // The start position plus the midpoint's offset. For example, start 100 with the finger
        // moved from 40 to 70 gives 130.
        params.setTransformWithFlags(start.getX() + point.midX() - startX, start.getY() + point.midY() - startY,
                start.hasScaleX, scale, start.hasScaleY, scaleX, scaleY, start.hasRotation, rotation);
        callback.onTouchMove(sticker, params, point);
    }
}
