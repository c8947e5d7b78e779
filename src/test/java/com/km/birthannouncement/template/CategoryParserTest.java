/*
 * Loads template categories from JSON and checks the result under Robolectric. The bundled file
 * must give one category of three designs; each design's background and preview names must resolve
 * to drawables, and its stickers must come in a fixed order. A missing file or truncated JSON must
 * give an empty list, and a malformed sticker must be dropped while the rest of the design is
 * kept.
 */
package com.km.birthannouncement.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryParserTest {

    @Test
    public void shippedFileGivesEveryDesignItsImagesAndDetailStickers() {
        Context context = RuntimeEnvironment.getApplication();
        ArrayList<Category> categories = CategoryParser.loadCategories(context, "birth_templates.json");
        assertEquals(1, categories.size());
        assertEquals(3, categories.get(0).templates.size());
        for (Template template : categories.get(0).templates) {
            // getIdentifier returns 0 when no drawable has that name, so a nonzero result proves
            // the name in the JSON matches a packaged resource.
            assertNotEquals(0, context.getResources().getIdentifier(template.bgPath, "drawable", context.getPackageName()));
            assertNotEquals(0, context.getResources().getIdentifier(template.bgPreview, "drawable", context.getPackageName()));
            List<String> subtypes = new ArrayList<>();
            for (Sticker sticker : template.stickers) {
                subtypes.add(sticker.subtype);
            }
            // List equality also checks order, so a reordered or dropped detail sticker fails here
            // even if the same names are present.
            assertEquals(Arrays.asList("name", "birth_place", "weight", "length", "weekday"), subtypes);
        }
        // Index 2 is the weight sticker of the first design, following the subtype order asserted
        // above.
        Sticker weight = categories.get(0).templates.get(0).stickers.get(2);
        // Position and font size stay as the JSON strings while rotation is parsed to a float; a
        // delta of 0 demands exactly -6.
        assertEquals("40 280 150 40", weight.position);
        assertEquals(-6f, weight.rotation, 0);
        assertEquals("20", weight.fontSize);
        assertEquals("#AD1457", weight.fontColor);
    }

    @Test
    public void brokenTextKeepsWhatWasRead() {
        // A missing asset gives an empty list rather than an exception, and so does an unclosed
        // array.
        assertTrue(CategoryParser.loadCategories(RuntimeEnvironment.getApplication(), "missing.json").isEmpty());
        assertTrue(CategoryParser.parseCategories("{\"categories\": [").isEmpty());
        // A broken sticker is skipped; the rest of the design is kept.
        Template template = CategoryParser.parseTemplate(
                "{\"bg_path\": \"bg\", \"stickerlist\": [{\"rotation\": \"x\"}, {\"subtype\": \"name\"}]}");
        // bg_path maps to bgPath, and the surviving sticker, the second entry, moves up to index
        // 0.
        assertEquals("bg", template.bgPath);
        assertEquals(1, template.stickers.size());
        assertEquals("name", template.stickers.get(0).subtype);
    }
}
