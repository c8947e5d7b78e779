// Stand-in for the maker's banner loader (com.dexati.adclient), an ad service that isn't served or
// rebuilt here: it leaves the banner slot empty.
package com.dexati.adclient;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdBannerLoader {
    public static void loadBanner(FrameLayout container, Activity activity) {
    }
}
