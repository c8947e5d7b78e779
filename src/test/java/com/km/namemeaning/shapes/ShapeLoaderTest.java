/*
 * Loads each shape named in ImageConstants.shapeNames from the app's raw resources through
 * ShapeLoader. Every glyph path must be a closed outline of some length, and its bounds must have
 * area and lie inside a TEXT_PATH_WIDTH by TEXT_PATH_HEIGHT box.
 */
package com.km.namemeaning.shapes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.PathMeasure;
import android.graphics.RectF;

import com.km.namemeaning.utils.Constants;
import com.km.namemeaning.utils.ImageConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeLoaderTest {
    /** Every shape the name wallpaper morphs through loads, by name, to closed outlines inside the shape box. */
    @Test
    public void everyShapeLoadsToClosedOutlines() {
        Context context = RuntimeEnvironment.getApplication();
        RectF box = new RectF(0, 0, Constants.TEXT_PATH_WIDTH, Constants.TEXT_PATH_HEIGHT);
        for (String name : ImageConstants.shapeNames) {
            // getIdentifier returns 0 for a name with no raw resource, and that 0 is then passed
            // to the loader.
            int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
            ShapeSet shapes = ShapeLoader.load(context, id);
            assertFalse(name, shapes.getGlyphs().isEmpty());
            for (GlyphShape glyph : shapes.getGlyphs()) {
                // With forceClosed false, isClosed is true only when the path closes the contour
                // itself, and PathMeasure looks at the first contour only.
                PathMeasure outline = new PathMeasure(glyph.getPath(), false);
                assertTrue(name, outline.isClosed() && outline.getLength() > 0);
                RectF bounds = new RectF();
                glyph.getPath().computeBounds(bounds, true);
                // contains also accepts bounds that touch the box edges; the width and height
                // checks reject a path that collapses to a line or a point.
                assertTrue(name + " " + bounds, box.contains(bounds) && bounds.width() > 0 && bounds.height() > 0);
            }
        }
    }
}
