/*
 * Builds the promotion list from JSON with an optional 'base' prefix and an 'images' array whose
 * items carry optional 'app' and 'video' keys. fetchPromos downloads the JSON through fetchJson
 * when AdDownloadGate allows, saves it and the download time in PrefsHelper, and returns items
 * with remote video URLs. parsePromosFromCache rebuilds the list from the saved JSON without
 * network, keeping a video only when FileDownloadTask has it cached. Both drop items whose app is
 * already installed.
 */
package com.km.namemeaning.download;

import android.content.Context;
import android.text.TextUtils;

import com.km.namemeaning.model.PromoItem;
import com.km.namemeaning.model.PromoList;
import com.km.namemeaning.utils.PrefsHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoLoader {

    private static String fixUrlScheme(String url) {
        if (!url.contains("https://") && !url.contains("http://")
                && (url.contains("https:/") || url.contains("http:/"))) {
            url = url.replace("https:/", "https://")
                    .replace("http:/", "http://");
        }

        return url;
    }

    /**
     * images stays null when the saved JSON is empty or lacks 'images'; a JSONException midway
     * also leaves it null, since the list is assigned only after the loop.
     */
    public static PromoList parsePromosFromCache(Context context, String url) {
        ArrayList<PromoItem> promos = new ArrayList<>();
        PromoList promoObj = new PromoList();
        // The fallback base is the JSON URL's folder without a trailing slash, so without a 'base'
        // key each 'video' value must start with '/'.
        String webservice_url = new File(url).getParent();

        String json =  PrefsHelper.getJsonFile(context);
        try {
            if (!TextUtils.isEmpty(json)) {
                JSONObject obj = new JSONObject(json);
                if (obj.has("base")) {
                    webservice_url = obj.getString("base");
                }
                if (obj.has("images")) {
                    JSONArray imageArray = obj.getJSONArray("images");
                    for (int i = 0; i < imageArray.length(); i++) {
                        JSONObject imgObj = imageArray.getJSONObject(i);
                        PromoItem promo = new PromoItem();
                        if (imgObj.has("app")) {
                            promo.appPackage = imgObj.getString("app");
                            if (AppUtils.isPackageInstalled(context, promo.appPackage)) {
                                continue;
                            }

                        }
                        if (imgObj.has("video")) {
                            promo.videoUrl = fixUrlScheme(webservice_url + imgObj.getString("video"));
                            // Only a locally cached file is kept; an uncached video is set to null
                            // rather than left as a remote URL.
                            if (isVideoCached(context, promo.videoUrl)) {
                                promo.videoUrl = getCachedVideoPath(context, promo.videoUrl);
                            } else {
                                promo.videoUrl = null;
                            }
                        }
                        promos.add(promo);
                    }
                    promoObj.images = promos;
                }
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return promoObj;
    }

    /**
     * Returns null when the fetched JSON equals the saved copy ignoring case, and a PromoList with
     * null images when the gate refuses, the fetch throws or nothing parses; otherwise each item's
     * videoUrl is the remote URL.
     */
    public static PromoList fetchPromos(Context context, String url) {
        ArrayList<PromoItem> promos = new ArrayList<>();
        PromoList promoObj = new PromoList();
        String webservice_url = new File(url).getParent();
        if(AdDownloadGate.canDownload(context)) {
            String json = null;
            try {
                json = fetchJson(context, url);
                // The time is stored as soon as the fetch returns, even when the content turns out
                // unchanged; a thrown fetch skips it.
                PrefsHelper.setDownloadTime(context, System.currentTimeMillis());
                if (!TextUtils.isEmpty(json)) {
                    String saved_json = PrefsHelper.getJsonFile(context);
                    if (json.equalsIgnoreCase(saved_json))
                        return null;
                }

                // An empty fetch still overwrites the saved JSON; a failed one throws before it.
                PrefsHelper.setJsonFile(context, json);
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (!TextUtils.isEmpty(json)) {
                    JSONObject obj = new JSONObject(json);
                    if (obj.has("base")) {
                        webservice_url = obj.getString("base");
                    }
                    if (obj.has("images")) {
                        JSONArray imageArray = obj.getJSONArray("images");
                        for (int i = 0; i < imageArray.length(); i++) {
                            JSONObject imgObj = imageArray.getJSONObject(i);
                            PromoItem promo = new PromoItem();
                            if (imgObj.has("app")) {
                                promo.appPackage = imgObj.getString("app");
                                if (AppUtils.isPackageInstalled(context, promo.appPackage)) {
                                    continue;
                                }

                            }
                            if (imgObj.has("video")) {
                                promo.videoUrl =
                                        fixUrlScheme(webservice_url + imgObj.getString("video"));

                            }
                            promos.add(promo);
                        }
                        promoObj.images = promos;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return promoObj;
    }

    private static String getCachedVideoPath(Context context, String videoUrl) {
        return FileDownloadTask.getCachedPath(context, videoUrl);
    }

    private static boolean isVideoCached(Context context, String videoUrl) {
        return FileDownloadTask.isCached(context, videoUrl);
    }


    /**
     * The URL must use https, since the connection is cast to HttpsURLConnection. Connect and read
     * each time out after 95 seconds. Lines are joined without separators, which JSON tolerates; a
     * read error is logged and rethrown, while close errors are only logged.
     */
    private static final String fetchJson(Context context, String json_url) throws IOException {
        URL url = new URL(json_url);
        HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
        urlConnection.setRequestMethod("GET");
        urlConnection.setReadTimeout(95 * 1000);
        urlConnection.setConnectTimeout(95 * 1000);
        urlConnection.setDoInput(true);
        urlConnection.setRequestProperty("Accept", "application/json");
        urlConnection.setRequestProperty("X-Environment",  "android");
        urlConnection.setRequestProperty("User-Agent", System.getProperty("http.agent"));
        SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        urlConnection.setSSLSocketFactory(sslSocketFactory);
        urlConnection.connect();


        InputStream input;
        input = new BufferedInputStream(urlConnection.getInputStream(), 8192);

        String json = "";
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(input));
            String line ="";
            while ((line = in.readLine()) != null) {
                json += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null)
                    in.close();
                input.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        return json;
    }
}
