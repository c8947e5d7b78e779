/*
 * Robolectric test that reaches the origin list as a user does: it clicks the welcome screen's
 * by-origin tile, starts the activity from the intent that click produced, then checks the origin
 * spinner and the name list it fills.
 */
package com.km.namemeaning.byorigin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.km.namemeaning.R;
import com.km.namemeaning.WelcomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OriginListActivityTest {

    /**
     * Asks the adapter for a fresh row at position, with no view to recycle, and returns the text
     * of its textId view.
     */
    private String row(ListView list, int position, int textId) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    @Test
    public void anOriginListsItsNamesWithMeanings() {
        WelcomeScreen home = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        // The tile is found by its tag, which holds a drawable resource id, not by a view id.
        home.getWindow().getDecorView().findViewWithTag(R.drawable.selector_name_by_origin).performClick();
        OriginListActivity a = Robolectric.buildActivity(OriginListActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Spinner origins = a.findViewById(R.id.spinnerOrigins);
        // each origin once, in the order the names table first gives it
        assertEquals(7, origins.getCount());
        assertEquals("Hebrew", origins.getItemAtPosition(0));

        origins.setSelection(3);
        // The spinner's selection change reaches its listener through the main looper; idling lets
        // the list refill before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Greek", origins.getSelectedItem());
        ListView list = a.findViewById(R.id.listView);
        // Greek, at spinner position 3, has four names; row 3 is the last of them.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("George", row(list, 0, R.id.textview_baby_name));
        assertEquals("Farmer", row(list, 0, R.id.textview_baby_name_meaning));
        assertEquals("Helen", row(list, 3, R.id.textview_baby_name));
    }
}
