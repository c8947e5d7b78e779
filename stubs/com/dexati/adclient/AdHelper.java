// Stand-in for the maker's ad client (com.dexati.adclient), an ad service that isn't served or rebuilt
// here: there are never interstitials to show.
package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

public class AdHelper {
    /** How long the next load may take, in milliseconds. */
    public static int adTimeout;

    public interface AdClosedListener {
        void onAdClosed();
    }

    /** Loads nothing: the stand-in has no ads. */
    public static void loadAd(Activity activity, Application application, boolean purchased, AdClosedListener listener) {
    }

    public static boolean isAdAvailable(Application application) {
        return false;
    }

    public static void showAd(Activity activity) {
    }

    /** No ads are shown either way. */
    public static void setAdFree(boolean value) {
    }
}
