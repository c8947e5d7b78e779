/*
 * Holds a position, scale and rotation, where each scale and rotation getter returns a neutral
 * value (scale 1, rotation 0) unless its has-flag is set; x and y are returned as stored.
 */
package com.km.nameonpictures.edit;

public class Transform {
    public float x;
    public float y;
    public boolean hasScaleX;
    public float scaleX;
    public boolean hasScaleY;
    public float scaleY;
    public float scaleZ;
    public boolean hasRotation;
    public float rotation;

    public float getRotation() {
        return hasRotation ? rotation : 0;
    }
    public float getScaleX() {
        return hasScaleX ? scaleX : 1;
    }
    public float getScaleY() {
        return hasScaleY ? scaleY : 1;
    }
    public float getScaleZ() {
        // scaleZ shares the hasScaleY flag, so it is returned only when hasScaleY is true.
        return hasScaleY ? scaleZ : 1;
    }
    public float getX() { return x; }
    public float getY() { return y; }

    /**
     * Zero scales are stored as 1; the has-flags are left as they were, so the getters may still
     * return the defaults.
     */
    public void setTransform(float x, float y, float scaleX, float scaleY, float scaleZ, float rotation) {
        this.x = x;
        this.y = y;
        this.scaleX = scaleX == 0 ? 1 : scaleX;
        this.scaleY = scaleY == 0 ? 1 : scaleY;
        this.scaleZ = scaleZ == 0 ? 1 : scaleZ;
        this.rotation = rotation;
    }

    public void setTransformWithFlags(float x, float y, boolean hasScaleX, float scaleX, boolean hasScaleY, float scaleY, float scaleZ, boolean hasRotation, float rotation) {
        this.x = x;
        this.y = y;
        this.hasScaleX = hasScaleX;
        this.scaleX = scaleX == 0 ? 1 : scaleX;
        this.hasScaleY = hasScaleY;
        this.scaleY = scaleY == 0 ? 1 : scaleY;
        this.scaleZ = scaleZ == 0 ? 1 : scaleZ;
        this.hasRotation = hasRotation;
        this.rotation = rotation;
    }
}
