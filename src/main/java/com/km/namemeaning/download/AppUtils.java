/*
 * Static helpers: an installed-package check and an expiry test on the saved promotion download
 * time.
 */
package com.km.namemeaning.download;

import android.content.Context;
import android.content.pm.PackageManager;

import com.km.namemeaning.utils.PrefsHelper;

public class AppUtils {

    /**
     * Any lookup failure, including an unknown package, counts as not installed.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 72 hours is 259,200,000 ms; a gap of exactly that still counts as fresh.
     */
    public static boolean isCacheExpired(Context context) {
        long oldDate = PrefsHelper.getDownloadTime(context);
        long newDate = System.currentTimeMillis();
        long diff = newDate - oldDate;

        // expired after more than 72 hours
        if (diff > 72 * 60 * 60 * 1000L) {
            return true;
        }

        return false;
    }
}
