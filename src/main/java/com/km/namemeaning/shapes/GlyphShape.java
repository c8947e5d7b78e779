package com.km.namemeaning.shapes;

import android.graphics.Path;

/**
 * One closed outline of a shape set.
 */
public class GlyphShape {
    /**
     * getPath returns this Path itself, not a copy.
     */
    private Path path;

    public GlyphShape(Path path) {
        this.path = path;
    }

    public Path getPath() {
        return path;
    }
}
