/*
 * Robolectric test of the top baby names screen, opened from its home-screen tile. Name loads are
 * AsyncTasks held on a paused executor. finishLoads() idles the main looper so pending tasks reach
 * the executor, runs them, then idles again so their onPostExecute fills the list. row() builds
 * one list row through the adapter and reads a text view from it. The test checks the default
 * list, the female 1930s list, and that the progress dialog is closed afterwards.
 */
package com.km.namemeaning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TopBabyNamesScreenTest {

    private final PausedExecutorService loads = new PausedExecutorService();

    /** Runs the queued name loads, then their onPostExecute. */
    private void finishLoads() {
        // The first idle lets loads posted during setup or by a selection handler reach the
        // executor; without it, runAll could find nothing queued.
        shadowOf(Looper.getMainLooper()).idle();
        loads.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String row(ListView list, int position, int textId) {
        // Building the row from the adapter with no convertView reads the data even when the
        // ListView has not laid that row out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    @Test
    public void aDecadeAndGenderListTheirNamesWithMeanings() {
        // The executor is set before the home screen is built, so every load in this test lands on
        // the paused executor.
        ShadowPausedAsyncTask.overrideExecutor(loads);
        WelcomeScreen home = Robolectric.buildActivity(WelcomeScreen.class).setup().get();
        home.getWindow().getDecorView().findViewWithTag(R.drawable.selector_top_us_names).performClick();
        TopBabyNamesScreen a = Robolectric.buildActivity(TopBabyNamesScreen.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        finishLoads();
        ListView list = a.findViewById(R.id.listView);
        // The default selection lists three names, with Noah first.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Noah", row(list, 0, R.id.textview_baby_name));
        assertEquals("Rest, comfort", row(list, 0, R.id.textview_baby_name_meaning));

        // Choosing female and then spinner position 8, which the next assertion shows is "1930s",
        // may each queue a load; finishLoads runs all of them.
        a.findViewById(R.id.radioFemale).performClick();
        ((Spinner) a.findViewById(R.id.spinnerDecades)).setSelection(8);
        finishLoads();
        assertEquals("1930s", ((Spinner) a.findViewById(R.id.spinnerDecades)).getSelectedItem());
        assertEquals("Mary", row(list, 0, R.id.textview_baby_name));
        assertEquals("Beloved", row(list, 0, R.id.textview_baby_name_meaning));
        // Row 2 checks that names past the first are loaded too, each paired with its own meaning.
        assertEquals("Linda", row(list, 2, R.id.textview_baby_name));
        assertEquals("Pretty", row(list, 2, R.id.textview_baby_name_meaning));
        // the last load's "Please Wait" dialog is gone
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
