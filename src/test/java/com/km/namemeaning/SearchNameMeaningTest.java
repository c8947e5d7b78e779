/*
 * Robolectric tests that drive the name-meaning search screen the way a user would. open() reaches
 * the screen through the home screen's tile. search() types a name into a field and clicks the
 * button placed right after that field in its panel, and shown() reads a view's visibility. The
 * first test checks three results: a name found by one of its variations, a name with no
 * variations, and an unknown name. The second test covers blank input, the up button and two
 * presses of back.
 */
package com.km.namemeaning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchNameMeaningTest {

    /** Starts the screen as the home screen's name-meaning tile does. */
    private SearchNameMeaning open() {
        // The home screen is fully set up first because the tile is found by its tag, a drawable
        // resource id, in the live view tree.
        WelcomeScreen home = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        home.getWindow().getDecorView().findViewWithTag(R.drawable.selector_name_meaning).performClick();
        // The intent the tile started is replayed into a new activity, so the screen gets exactly
        // the extras the tile sent.
        return Robolectric.buildActivity(SearchNameMeaning.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
    }

    private void search(SearchNameMeaning a, int field, int panel, String name) {
        ((EditText) a.findViewById(field)).setText(name);
        // the panel's button (android:onClick) follows its field
        ViewGroup group = a.findViewById(panel);
        // This depends on layout order: the button must be the sibling directly after the field,
        // or the wrong view is clicked or getChildAt returns null and the click throws.
        group.getChildAt(group.indexOfChild(a.findViewById(field)) + 1).performClick();
    }

    private boolean shown(SearchNameMeaning a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void findsANameByAVariationOrItselfAndNothingForAnUnknownOne() {
        SearchNameMeaning a = open();
        // The padded input checks that the search trims it. "Johnny" appears in the variations
        // "Jon, Johnny, Jack", so the entry's own meaning, origin and gender are shown.
        search(a, R.id.edittext_name, R.id.layout_enter_name, " Johnny ");
        assertTrue(shown(a, R.id.layout_name_meaning_result));
        assertFalse(shown(a, R.id.layout_enter_name));
        assertEquals("God is gracious", ((TextView) a.findViewById(R.id.textview_name_meaning)).getText().toString());
        assertEquals("Hebrew", ((TextView) a.findViewById(R.id.textview_origin)).getText().toString());
        assertEquals("Male", ((TextView) a.findViewById(R.id.textview_gender)).getText().toString());
        assertEquals("Jon, Johnny, Jack", ((TextView) a.findViewById(R.id.textview_variations)).getText().toString());
        assertTrue(shown(a, R.id.ll_variations));

        // a name without variations hides their row
        search(a, R.id.edittext_another_name, R.id.layout_name_meaning_result, "Noah");
        // The second search types into the result panel's own field, because the entry panel is
        // hidden once a result shows.
        assertEquals("Rest, comfort", ((TextView) a.findViewById(R.id.textview_name_meaning)).getText().toString());
        assertFalse(shown(a, R.id.ll_variations));

        // An unknown name swaps the result panel for the no-result panel.
        search(a, R.id.edittext_another_name, R.id.layout_name_meaning_result, "Zebulonia");
        assertTrue(shown(a, R.id.layout_no_name_meaning_result));
        assertFalse(shown(a, R.id.layout_name_meaning_result));
    }

    @Test
    public void anEmptyFieldOnlyToastsAndUpAndBackReturnToEntryThenClose() {
        SearchNameMeaning a = open();
        // Input of only spaces counts as empty: a toast appears and the entry panel stays in
        // place.
        search(a, R.id.edittext_name, R.id.layout_enter_name, "  ");
        assertEquals(a.getString(R.string.please_enter_name), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(a, R.id.layout_enter_name));

        search(a, R.id.edittext_name, R.id.layout_enter_name, "john");
        // The up arrow arrives as the android.R.id.home menu item; from a result it returns to
        // entry instead of finishing.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(shown(a, R.id.layout_enter_name));
        assertFalse(shown(a, R.id.layout_name_meaning_result));
        assertFalse(a.isFinishing());

        search(a, R.id.edittext_name, R.id.layout_enter_name, "Zebulonia");
        // Back from the no-result panel also returns to entry; only a second back, pressed at
        // entry, finishes the activity.
        a.onBackPressed();
        assertTrue(shown(a, R.id.layout_enter_name));
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
