package com.km.namemeaning.shapes;

import android.content.Context;
import android.graphics.Path;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a shape set from a raw text resource (res/raw/circle.txt etc.): one outline point "x y"
 * per line, in a 400 x 400 box; a blank line ends one glyph's outline and starts the next.
 */
public class ShapeLoader {

    public static ShapeSet load(Context context, int rawId) {
        List<GlyphShape> glyphs = new ArrayList<GlyphShape>();
        // null means the next point starts a new glyph.
        Path path = null;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getResources().openRawResource(rawId)));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Several blank lines in a row give no empty glyphs, since a glyph is added only
                // with its first point.
                if (line.length() == 0) {
                    path = null;
                    continue;
                }
                // Numbers after x and y are ignored. A line with only one number throws.
                String[] xy = line.split("\\s+");
                float x = Float.parseFloat(xy[0]);
                float y = Float.parseFloat(xy[1]);
                if (path == null) {
                    path = new Path();
                    path.moveTo(x, y);
                    glyphs.add(new GlyphShape(path));
                } else {
                    path.lineTo(x, y);
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each outline is closed, so sampling runs all the way round it.
        for (GlyphShape glyph : glyphs) {
            glyph.getPath().close();
        }
        return new ShapeSet(glyphs);
    }
}
