package com.km.namemeaning.shapes;

import java.util.List;

/**
 * The outlines read from one shape resource, in file order.
 */
public class ShapeSet {
    /**
     * getGlyphs returns this list itself, not a copy.
     */
    private List<GlyphShape> glyphs;

    public ShapeSet(List<GlyphShape> glyphs) {
        this.glyphs = glyphs;
    }

    public List<GlyphShape> getGlyphs() {
        return glyphs;
    }
}
