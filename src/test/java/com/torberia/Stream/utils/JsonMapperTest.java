/*
 * Checks JsonMapper.map on small JSON strings: how pages are numbered, what happens when "ads" is
 * missing, and that map saves the ad ids where the static getIds reads them back through the same
 * Context.
 */
package com.torberia.Stream.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.torberia.Stream.models.App;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JsonMapperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String page(int n) {
        return "\"page" + n + "\":{\"title\":\"P" + n + "\",\"url\":\"https://p" + n + ".example/\",\"img\":\"i" + n + "\"}";
    }

    @Test
    public void pagesAreReadUpToTheFirstMissingNumber() throws JSONException {
        // With pages 1, 2 and 4, reading stops at the missing page3, so page4 is dropped and two
        // pages remain.
        App app = new JsonMapper().map(context, "{\"app\":{\"name\":\"N\",\"color\":\"#000000\"},"
                + "\"content\":{" + page(1) + "," + page(2) + "," + page(4) + "},\"ads\":{\"bannerId\":\"b\",\"interstitialId\":\"i\"}}");

        assertEquals(2, app.getContent().getPages().size());
        assertEquals("P2", app.getContent().getPages().get(1).getTitle());
        assertEquals("https://p2.example/", app.getContent().getPages().get(1).getUrl());
    }

    @Test
    public void missingAdsThrows() {
        // Valid "app" and "content" objects do not help: without "ads", map throws JSONException.
        assertThrows(JSONException.class, () -> new JsonMapper().map(context,
                "{\"app\":{\"name\":\"N\",\"color\":\"#000000\"},\"content\":{" + page(1) + "}}"));
    }

    @Test
    public void getIdsGivesTheSavedBannerThenInterstitialId() throws JSONException {
        // An empty "content" still maps; the call is made for its side effect of saving the two
        // ids.
        new JsonMapper().map(context, "{\"app\":{\"name\":\"N\",\"color\":\"#000000\"},\"content\":{},"
                + "\"ads\":{\"bannerId\":\"banner\",\"interstitialId\":\"interstitial\"}}");

        // The list order is the banner id first, then the interstitial id.
        assertEquals(Arrays.asList("banner", "interstitial"), JsonMapper.getIds(context));
    }
}
