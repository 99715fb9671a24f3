/*
 * Builds a product search URL from a SearchForm, a page number and the saved currency preference,
 * downloads the response body and parses it with Gson into a SearchResponse. Any failure in
 * reading or parsing is printed and search returns null, so callers must check for null.
 */
package com.tormelio.china.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tormelio.china.App;
import com.tormelio.china.api.model.SearchResponse;
import com.tormelio.china.model.SearchForm;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class SearchApi {

    public static SearchResponse search(SearchForm searchForm, int page) {
        SearchResponse response = null;

        Context context = App.getAppContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to "USD" when no currency has been saved in the default preferences.
        String currency = prefs.getString("currency", "USD");

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http").authority("catalog.example").appendPath("api").appendPath("products.php");
        builder.appendQueryParameter("currency", currency);
        builder.appendQueryParameter("apikey", "YOUR_API_KEY");
        builder.appendQueryParameter("q", searchForm.getQuery());

        // Optional filters are added only when set, so a price bound of 0 or less is left out. A
        // set bound is written by Float.toString, so 10 becomes "10.0".
        if (searchForm.getPriceFrom() > 0) {
            builder.appendQueryParameter("price_from", Float.toString(searchForm.getPriceFrom()));
        }

        if (searchForm.getPriceTo() > 0) {
            builder.appendQueryParameter("price_to", Float.toString(searchForm.getPriceTo()));
        }

        if (searchForm.isFreeShipping()) {
            builder.appendQueryParameter("free_shipping", "1");
        }

        if (searchForm.getSortBy() != null) {
            builder.appendQueryParameter("sort_by", searchForm.getSortBy());
        }

        if (searchForm.isInStock()) {
            builder.appendQueryParameter("in_stock", "1");
        }

        builder.appendQueryParameter("page", String.valueOf(page));

        // The date pattern tells Gson how to parse date strings in the response.
        Gson gson = new GsonBuilder()
                .serializeNulls().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        try {
            String json = readUrl(builder.build().toString());
            response = gson.fromJson(json, SearchResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Blocks until the whole body is read in 1024-char chunks, decoded with the platform default
     * charset. The reader is closed in finally, and any exception passes up to search.
     */
    private static String readUrl(String urlString) throws Exception {
        Log.d(SearchApi.class.getSimpleName(), urlString);

        BufferedReader reader = null;
        try {
            URL url = new URL(urlString);
            reader = new BufferedReader(new InputStreamReader(url.openStream()));
            StringBuffer buffer = new StringBuffer();
            int read;
            char[] chars = new char[1024];
            while ((read = reader.read(chars)) != -1)
                buffer.append(chars, 0, read);

            return buffer.toString();
        } finally {
            if (reader != null)
                reader.close();
        }
    }

}
