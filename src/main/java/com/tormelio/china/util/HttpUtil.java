/*
 * Builds request URLs for the catalog host by adding fixed and device-derived query parameters,
 * and opens GET connections to them.
 */
package com.tormelio.china.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class HttpUtil {

    private static final String LOG_TAG = "HttpUtil";

    public static String buildUrl(Context context, String url,
            List<NameValuePair> params) {
        params.add(new BasicNameValuePair("apikey", "YOUR_API_KEY"));
        params.add(new BasicNameValuePair("app", "apc"));

        try {
            // добавим код языка
            String lang = context.getResources().getConfiguration().locale
                    .getLanguage();
            params.add(new BasicNameValuePair("lang", lang));
        } catch (Exception e) {
            Log.e(LOG_TAG, "buildUrl() lang: " + e.getMessage());
        }

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            int version = pInfo.versionCode;
            params.add(new BasicNameValuePair("vcode", String.valueOf(version)));
        } catch (Exception e) {
            Log.e(LOG_TAG, "buildUrl() vcode: " + e.getMessage());
        }

        try {
            // добавим идентификатор устройства
            String device = Settings.Secure.getString(
                    context.getContentResolver(), Settings.Secure.ANDROID_ID);
            params.add(new BasicNameValuePair("device", device));
        } catch (Exception e) {
            Log.e(LOG_TAG, "buildUrl() device: " + e.getMessage());
        }
        String result = "http://catalog.example" + url + "?"
                + URLEncodedUtils.format(params, "utf-8");
        Log.v("CHINAPRICES URL", result);
        return result;
    }

    /**
     * Allows 15 seconds to connect and 10 seconds to read. The caller owns the returned stream and
     * must close it. For an error status, getInputStream throws instead of returning the error
     * body.
     */
    public static InputStream retrieveStream(String url) throws Exception {
        URL aURL = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
        conn.setReadTimeout(10000 /* milliseconds */);
        conn.setConnectTimeout(15000 /* milliseconds */);
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        conn.setDoOutput(false);
        conn.connect();
        return conn.getInputStream();
    }
}
