/*
 * Receives a FileDownloadTask's outcome on the main thread.
 */
package com.km.namemeaning.download;

import com.km.namemeaning.model.PromoItem;

public interface DownloadCallback {
    void onDownloadSucceeded(PromoItem promoItem, int position);
    void onDownloadFailed();
}
