package com.km.namemeaning.namelwp.morphlib;

import static com.km.namemeaning.namelwp.MyLoveWallpaperServiceTest.assertDrawnOver;
import static com.km.namemeaning.namelwp.MyLoveWallpaperServiceTest.frameAfter;
import static com.km.namemeaning.namelwp.MyLoveWallpaperServiceTest.frameAfterStoring;
import static com.km.namemeaning.namelwp.MyLoveWallpaperServiceTest.show;
import static com.km.namemeaning.namelwp.MyLoveWallpaperServiceTest.tickingTimers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.service.wallpaper.WallpaperService;

import com.km.namemeaning.R;
import com.km.namemeaning.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWallpaperServiceTest {
    /** Job 17: the engine draws the stored text around the morphing shapes over the style's background. */
    @Test
    public void theEngineMorphsTheStoredTextOverTheStyle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PrefsHelper.setEnteredText(context, "Jonathan");
        // Style 2 draws over bg3 as styles count from 0, as love style 3 draws over bg4.
        PrefsHelper.setSelectedStyle(context, 2);
        // The same show, frame and store steps as the love wallpaper test, so both engines are
        // held to the same rules.
        WallpaperService.Engine engine = show(MyWallpaperService.class);
        Bitmap start = frameAfter(engine, 0);
        assertDrawnOver(start, R.drawable.bg3);
        Bitmap later = frameAfter(engine, 1000);
        assertDrawnOver(later, R.drawable.bg3);
        assertFalse(start.sameAs(later));

        // shown again, the morph starts over, written with the text stored meanwhile
        assertTrue(start.sameAs(frameAfterStoring(engine, () -> { })));
        assertFalse(start.sameAs(frameAfterStoring(engine, () -> PrefsHelper.setEnteredText(context, "Margaret"))));
        // the morphs replaced on each show and change stopped with them: one timer ticks
        assertEquals(1, tickingTimers());
    }
}
