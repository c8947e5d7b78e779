package com.km.nameonpictures.edit;

import android.net.Uri;

/**
 * Told on the main thread when a save task has written its image: the image's uri and its file
 * path.
 */
public interface ExportCallback {
    /**
     * Implementers here open ShareActivity with the uri as its data and the path as its imageUrl
     * extra.
     */
    void onImageSaved(Uri uri, String path);
}
