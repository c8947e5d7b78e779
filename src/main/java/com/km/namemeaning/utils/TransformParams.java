/*
 * Holds one gesture transform: a position, three scale values and a rotation, with each optional
 * part gated by a flag. Getters return neutral values for parts that are not set (scale 1,
 * rotation 0), and both setters replace a 0 scale with 1.
 */
package com.km.namemeaning.utils;

public class TransformParams {
    public float x;
    public float y;
    public float scaleX;
    public float scaleY;
    public float scaleZ;
    public float rotation;
    public boolean hasScaleX;
    public boolean hasScaleY;
    public boolean hasRotation;

    public float getRotation() {
        return hasRotation ?  rotation : 0;
    }

    public float getScaleX() {
        return hasScaleX ?  scaleX : 1;
    }

    public float getScaleY() {
        return hasScaleY ?  scaleY : 1;
    }

    /**
     * Gated by hasScaleY, the same flag that getScaleY uses.
     */
    public float getScaleZ() {
        return hasScaleY ?  scaleZ : 1;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * Leaves the has flags untouched, so the getters still return 1 or 0 for each part unless its
     * flag was set earlier.
     */
    public void setTransform(float x, float y, float scaleX, float scaleY, float scaleZ, float rotation) {
        this.x = x;
        this.y = y;
        this.scaleX = scaleX == 0 ? 1 : scaleX;
        this.scaleY = scaleY == 0 ? 1 : scaleY;
        this.scaleZ = scaleZ == 0 ? 1 : scaleZ;
        this.rotation = rotation;
    }

    public void setTransformWithFlags(float x, float y, boolean hasScaleX,float scaleX, boolean hasScaleY, float scaleY,
                               float scaleZ, boolean hasRotation, float rotation) {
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
