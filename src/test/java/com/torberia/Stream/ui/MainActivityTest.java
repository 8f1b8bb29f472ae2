/*
 * Starts MainActivity directly with a hand-built "app" JSON extra, leaving out the launcher. The
 * tests check the toolbar, the list rows, the error panel, the ad containers, row clicks and the
 * exit dialog. Each start idles the main looper, so posted layout and adapter work is done before
 * views are read. Started activities are read from Robolectric's queue, and each read removes one.
 */
package com.torberia.Stream.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdView;
import com.torberia.Stream.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The banner test expects an id of this form to give a Google AdView; the "1234_5678" form
     * used there gives a Facebook one.
     */
    private static final String GOOGLE_BANNER = "ca-app-pub-1111/2222";

    @Rule
    public TemporaryFolder nativeLibraryDir = new TemporaryFolder();

    @Before
    public void setNativeLibraryDir() {
        // A device sets it; Robolectric leaves it null, and Fresco's SoLoader needs it.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = nativeLibraryDir.getRoot().getPath();
    }

    /**
     * page1 and page2 come in that order, so position 0 is "One" and position 1 is "Two". The ids
     * are pasted in unescaped, so they must not contain quotes or backslashes.
     */
    private static String config(String bannerId, String interstitialId) {
        return "{\"app\":{\"name\":\"Stream\",\"color\":\"#336699\"},\"content\":{"
                + "\"page1\":{\"title\":\"One\",\"url\":\"https://one.example/\",\"img\":\"https://one.example/1.png\"},"
                + "\"page2\":{\"title\":\"Two\",\"url\":\"https://two.example/\",\"img\":\"https://two.example/2.png\"}},"
                + "\"ads\":{\"bannerId\":\"" + bannerId + "\",\"interstitialId\":\"" + interstitialId + "\"}}";
    }

    private static MainActivity start(String json) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // With null the extra is left out entirely, which exercises the path where no data
        // arrived.
        if (json != null) intent.putExtra("app", json);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static View row(MainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.mainRecycler);
        // findViewHolderForAdapterPosition gives null for positions that are not laid out, so only
        // rows on screen can be used.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void showsTheAppAndOneRowPerPage() {
        MainActivity activity = start(config(GOOGLE_BANNER, "ca-app-pub-1111/3333"));

        Toolbar toolbar = activity.findViewById(R.id.home_toolbar);
        assertEquals("Stream", toolbar.getTitle());
        // Color.parseColor("#336699") is the value the toolbar's ColorDrawable must hold.
        assertEquals(Color.parseColor("#336699"), ((ColorDrawable) toolbar.getBackground()).getColor());
        RecyclerView list = activity.findViewById(R.id.mainRecycler);
        // One item for each pageN entry: two here.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Two", ((TextView) row(activity, 1).findViewById(R.id.item_title)).getText().toString());
        SimpleDraweeView img = row(activity, 1).findViewById(R.id.item_img);
        // Relies on the controller's toString including the image URI it was set up with.
        assertTrue(img.getController().toString().contains("https://two.example/2.png"));
        // Hidden when the config parsed.
        assertEquals(View.GONE, activity.findViewById(R.id.errorPanel).getVisibility());
    }

    @Test
    public void errorPanelShowsWhyAndTryAgainRestartsFromTheLauncher() {
        MainActivity missing = start(null);
        assertEquals(View.VISIBLE, missing.findViewById(R.id.errorPanel).getVisibility());
        assertTrue(((TextView) missing.findViewById(R.id.errorMsg)).getText().toString().startsWith("didn't received any data!"));

        // A fresh install has no saved ad ids either: the panel shows instead of a crash.
        MainActivity broken = start("{\"app\":{}}");
        // {"app":{}} has no name, content or ads, so parsing fails and the panel shows the parse
        // message.
        assertTrue(((TextView) broken.findViewById(R.id.errorMsg)).getText().toString().startsWith("Couldn't parse app data!"));

        // Try again goes through AppUtils.doRestart, which starts LauncherActivity.
        broken.findViewById(R.id.btnTryAgain).performClick();
        assertEquals(LauncherActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRowOpensItsPageAndTheDetailsShowAndLoadIt() {
        MainActivity activity = start(config(GOOGLE_BANNER, "ca-app-pub-1111/3333"));

        // The click also hands on to AdsManager.showInterstitial, which must not fail.
        row(activity, 1).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(PageDetailsActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the row's own intent, so the details screen gets the extras the row put in.
        PageDetailsActivity details = Robolectric.buildActivity(PageDetailsActivity.class, intent).setup().get();
        assertEquals("Two", ((TextView) details.findViewById(R.id.pageTitle)).getText().toString());
        // The shadow WebView records the last URL passed to loadUrl without any network access.
        assertEquals("https://two.example/", shadowOf((WebView) details.findViewById(R.id.pageWebView)).getLastLoadedUrl());
    }

    @Test
    public void theBannerComesFromGoogleOrFacebookByItsId() {
        RelativeLayout google = start(config(GOOGLE_BANNER, "ca-app-pub-1111/3333")).findViewById(R.id.mainAdContainer);
        // The banner is the container's first child.
        assertEquals(GOOGLE_BANNER, ((AdView) google.getChildAt(0)).getAdUnitId());

        MainActivity activity = start(config("1234_5678", "1234_9999"));
        RelativeLayout facebook = activity.findViewById(R.id.mainAdContainer);
        assertTrue(facebook.getChildAt(0) instanceof com.facebook.ads.AdView);
        // A row click with a Facebook interstitial id must still open the details screen.
        row(activity, 0).performClick();
        assertEquals(PageDetailsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksBeforeExiting() {
        MainActivity stays = start(config(GOOGLE_BANNER, "ca-app-pub-1111/3333"));
        stays.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the work posted by the click before finishing is checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(stays.isFinishing());

        // A second activity, so this dialog is a new one and not the one just dismissed.
        MainActivity exits = start(config(GOOGLE_BANNER, "ca-app-pub-1111/3333"));
        exits.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(exits.isFinishing());
    }
}
