package com.km.namemeaning.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Says whether the app may download now (the user record, the promo list and its videos): only while
 * a network is connected.
 */
public class AdDownloadGate {

    public static boolean canDownload(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when there is no network. Then, or while the network is not yet connected, nothing
        // downloads.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
