/*
 * Downloads one video URL on a background thread into the external cache folder CrossPromotionAd,
 * then reports through DownloadCallback. The static helpers map a URL to the same file the task
 * writes, named by the URL's last path segment, so isCached and getCachedPath find earlier
 * downloads. On success the promo's videoUrl is swapped for the local absolute path before the
 * callback gets it, together with the list position given at construction.
 */
package com.km.namemeaning.download;

import android.content.Context;
import android.os.AsyncTask;

import com.km.namemeaning.model.PromoItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadTask extends AsyncTask<Void, Integer, Boolean> {
    private final PromoItem promo;
    private Context context;
    private String url;
    private File outputFile;
    private int bytesRead;
    private int position;
    private final DownloadCallback callback;

    public FileDownloadTask(Context context, PromoItem promo, String url, int position, DownloadCallback callback) {
        this.promo = promo;
        this.context = context;
        this.url = url;
        this.outputFile = getCacheFile(context, url);
        this.callback = callback;
        this.position = position;
    }

    public static File getCacheFile(Context context, String url) {
        File file = new File(
                context.getExternalCacheDir().getPath() + File.separatorChar + "CrossPromotionAd",
                new File(url).getName());
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    /**
     * Creates the folder as a side effect even when only checking.
     */
    public static boolean isCached(Context context, String url) {
        File file = new File(
                context.getExternalCacheDir().getPath() + File.separatorChar + "CrossPromotionAd",
                new File(url).getName());
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return file.exists();
    }

    /**
     * Returns null rather than a path when nothing is cached.
     */
    public static String getCachedPath(Context context, String url) {
        File file = new File(
                context.getExternalCacheDir().getPath() + File.separatorChar + "CrossPromotionAd",
                new File(url).getName());
        File parent = file.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
    }

    /**
     * The first connection only supplies the content length; the bytes come from a second stream
     * opened with url.openStream().
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        boolean writeSuccess = true;
        try {
            URL url = new URL(this.url);
            URLConnection connection = url.openConnection();
            connection.connect();
            // this will be useful so that you can show a typical 0-100% progress bar
            int fileLength = connection.getContentLength();
            InputStream input = new BufferedInputStream(url.openStream(), 8192);
            OutputStream output = new FileOutputStream(outputFile);
            byte data[] = new byte[1024];
            long total = 0;
            while ((bytesRead = input.read(data)) != -1) {
                total += bytesRead;
                // Progress is a whole percent, e.g. 512 of 2048 bytes gives 25.
                publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, bytesRead);
            }
            output.flush();
            output.close();
            input.close();
        } catch (Exception e) {
            writeSuccess = false;
            // A partial file would later count as a cached video.
            outputFile.delete();
            e.printStackTrace();
        }
        return writeSuccess;
    }

    /**
     * Runs on the main thread, after the background work has finished.
     */
    @Override
    protected void onPostExecute(Boolean writeSuccess) {
        if (writeSuccess) {
            promo.videoUrl = outputFile.getAbsolutePath();
            callback.onDownloadSucceeded(promo, this.position);
        } else {
            callback.onDownloadFailed();
        }
    }
}
