/*
 * Parses a JSON config string into an App with its list of pages, and stores the ad ids from the
 * same string in the app's private SharedPreferences as Gson JSON under the key "ad". map must
 * have run once before getIds returns anything, since getIds reads back that stored value.
 */
package com.torberia.Stream.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.torberia.Stream.models.Ad;
import com.torberia.Stream.models.App;
import com.torberia.Stream.models.Content;
import com.torberia.Stream.models.Page;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMapper {

    /**
     * Throws JSONException if "app", "content", "ads" or any required field is missing; since the
     * ad is saved last, a failed parse stores nothing.
     */
    public App map(Context context, String jsonData) throws JSONException {

        // App
        JSONObject jsonApp = new JSONObject(jsonData).getJSONObject("app");
        App app = new App(jsonApp.getString("name"), jsonApp.getString("color"));

        // Content
        Content content = new Content();
        List<Page> pages = new ArrayList<>();
        JSONObject jsonContent = new JSONObject(jsonData).getJSONObject("content");
        int n = 1; // loop flag, cleared once no further page exists
        int i = 1; // index to loop incrementing
        // Pages are read as page1, page2 and so on, stopping at the first gap; for keys page1,
        // page2 and page4, only two pages are kept.
        while (n != 0) {
            if (jsonContent.has("page" + i)) {
                JSONObject page = jsonContent.getJSONObject("page" + i);
                pages.add(new Page(page.getString("title"), page.getString("url"), page.getString("img")));
                content.setPages(pages);
                i++;
            } else {
                n = 0;
            }
        }
        // If there is no page1, setPages is never called on this content.
        app.setContent(content);

        // Ad
        JSONObject adJsonObj = new JSONObject(jsonData).getJSONObject("ads");

        saveAd(context, new Ad(adJsonObj.getString("bannerId"), adJsonObj.getString("interstitialId")));

        return app;
    }

    private void saveAd(Context context, Ad ad) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        String json = new Gson().toJson(ad);
        Log.e("==>Json", json);
        // Overwrites any earlier ad; apply writes in the background.
        editor.putString("ad", json);
        editor.apply();
    }

    private static Ad getAd(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // With no stored "ad", getString yields null and Gson returns null.
        return new Gson().fromJson(sharedPreferences.getString("ad", null), Ad.class);
    }

    public static ArrayList<String> getIds(Context context) {
        ArrayList<String> ids = new ArrayList<>();
        // Empty until map has saved an ad, e.g. when the first config failed to parse.
        Ad ad = getAd(context);
        if (ad == null) return ids;
        ids.add(ad.getBannerId());
        ids.add(ad.getInterstitialId());
        return ids;
    }
}
