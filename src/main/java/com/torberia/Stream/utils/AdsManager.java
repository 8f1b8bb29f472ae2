/*
 * Shows banner and interstitial ads from either Google's AdMob SDK or Facebook's Audience Network,
 * picking the network per ad unit id: an id containing "ca-app-pub" goes to Google, any other goes
 * to Facebook. The caller first passes an id list to init, then calls showSmartBannerAd, which
 * builds the banner and starts loading the first interstitial; after that showInterstitial may be
 * called. The interstitial id, the current ad objects and a call counter live in fields shared by
 * every method, so an interstitial appears only on every third show call made while one is loaded.
 * onDestroy releases the ad objects when the host goes away.
 */
package com.torberia.Stream.utils;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class AdsManager {

    private AdView bannerAd;
    private InterstitialAd facebookInterstitial;
    private com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    private com.facebook.ads.AdView facebookBannerAd;
    private Context mCtx;
    /**
     * Set from the id list by showSmartBannerAd; until then it holds no Google id, so
     * showInterstitial and loadInterstitialAd take the Facebook path.
     */
    private String interstitialId = "";

    /**
     * Index 0 holds the banner ad unit id and index 1 the interstitial ad unit id; both are read
     * only in showSmartBannerAd.
     */
    private ArrayList<String> ids = new ArrayList<>();
    /**
     * Counts show calls made while an interstitial is loaded; it runs from 1 up to
     * interstitialEachShow, the ad shows when they match, and then it resets to 1.
     */
    private int interstitialCounter = 1;
    private int interstitialEachShow = 3;

    public AdsManager(Context mCtx)
    {
        this.mCtx = mCtx;
    }

    /**
     * Must run before showSmartBannerAd, which reads the list stored here; a null list makes
     * showSmartBannerAd do nothing.
     */
    public void init(ArrayList<String> ids)
    {
        Log.e("=> Ads Init","Executing init()...");
        this.ids = ids;
    }

    public void showSmartBannerAd(final RelativeLayout adContainer)
    {
        Log.e("==>AdsManager",   "loading Smart Banner...");
        try {
            // An empty or null list skips all loading. A list with one entry throws at ids.get(1),
            // which is caught below, so nothing loads and interstitialId keeps its old value.
            if (ids != null && ids.size() > 0) {

                // The interstitial id is stored before the banner is built so that the
                // loadInterstitialAd calls in loadBannerAd and at the end of this method pick the
                // right network.
                interstitialId = ids.get(1);
                String bannerID = ids.get(0);

                if (bannerID != null) {

                    if (bannerID.contains("ca-app-pub")) {
                        //Initialize and load GOOGLE Banner Ad
                        bannerAd = new AdView(mCtx);
                        bannerAd.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);

                        if (bannerID != null)
                            bannerAd.setAdUnitId(bannerID);

                        // loadBannerAd starts the request and hides the view; addView then places
                        // it in the container at once, still hidden until it loads.
                        loadBannerAd(bannerAd, adContainer);

                        adContainer.addView(bannerAd);

                    } else {
                        //Initialize and load FACEBOOK Banner Ad
                        AudienceNetworkAds.initialize(mCtx);

                        facebookBannerAd = new com.facebook.ads.AdView(mCtx, bannerID, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                        adContainer.addView(facebookBannerAd);

                        // On load the container is cleared and the banner added again, so it ends
                        // up as the container's only child, as on the Google path.
                        facebookBannerAd.setAdListener(new AdListener() {
                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                                Log.d("==> Facebook Banner Ad:", " Loaded successfully!");
                                facebookBannerAd.setVisibility(View.VISIBLE);
                                adContainer.removeAllViews();
                                adContainer.addView(facebookBannerAd);
                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        });

                        facebookBannerAd.loadAd();
                    }
                }
                // Reached on both banner paths, so the first interstitial starts loading together
                // with the banner; on the Google path loadBannerAd has already started one, and
                // this call replaces it.
                loadInterstitialAd();
            }
        }catch (IndexOutOfBoundsException e)
        {
            e.printStackTrace();
        }
    }

    public void showInterstitial()
    {
        Log.e("==>AdsManager",   "showInterstitial Called.");
        Log.e("==>AdsManager",   "interstitialId: "+interstitialId);
        // A null id or one without the Google prefix falls through to Facebook.
        if(interstitialId != null && interstitialId.contains("ca-app-pub"))
            showGoogleInterstitial();
        else
            showFacebookInterstitial();
    }

    public void showGoogleInterstitial()
    {
        Log.e("==>AdsManager",   "showGoogleInterstitial Called.");
        if(googleInterstitialAd != null && googleInterstitialAd.isLoaded())
        {
            //show the ad every interstitialEachShow calls
            if(interstitialCounter == interstitialEachShow)
            {
                googleInterstitialAd.show();
                loadInterstitialAd();
                interstitialCounter = 1;
            }
            else
            {
                interstitialCounter++;
            }
        }

        else
        {
            Log.e("==>AdsManager",   "admb googleInterstitialAd is not loaded...");
        }
        // Runs on every call, loaded or not, so each call replaces googleInterstitialAd with a new
        // object and a new request.
        loadInterstitialAd();
    }


    public void showFacebookInterstitial()
    {
        Log.e("==>AdsManager",   "showFacebookInterstitial Called.");
        if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
            //show the ad every interstitialEachShow calls

            Log.e("==>AdsManager",   "facebookInterstitial is loaded.");

            // Shares interstitialCounter with the Google path, so the same every-third-call rule
            // holds here.
            if(interstitialCounter == interstitialEachShow)
            {
                facebookInterstitial.show();
                loadInterstitialAd();
                interstitialCounter = 1;
            }
            else
            {
                interstitialCounter++;
            }


        } else {
            Log.e("==>AdsManager", "FAN Interstitial is not loaded...");
        }
        loadInterstitialAd();
    }

    private void loadInterstitialAd()
    {
        Log.e("==>AdsManager",   "loadInterstitialAd Called.");
        if(interstitialId != null && interstitialId.contains("ca-app-pub"))
            loadGoogleInterstitialAd();
        else
            loadFacebookInterstitialAd();
    }

    private void loadGoogleInterstitialAd()
    {

        // A new interstitial object replaces the field on each call.
        googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(mCtx);
        googleInterstitialAd.setAdUnitId(interstitialId);

        // Requests from the two listed test devices get test ads instead of live ones.
        AdRequest interstitialRequest = new AdRequest.Builder().addTestDevice("10DC1EC43BDD64CBA791F88EC5539DF7").addTestDevice("306694F02AD6B4995BFAE9CA5615325C").build();
        googleInterstitialAd.loadAd(interstitialRequest);
        // The listener only logs, and it is attached after loadAd has started.
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                Log.d("==> Interstitial Ad:", " Closed by user");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                Log.d("==> Interstitial Ad:", " Failed to load");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

                Log.d("==> Interstitial Ad:", " Ad covered the screen");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                Log.d("==> Interstitial Ad:", " Loaded successfully");
            }
        });

    }

    private void loadFacebookInterstitialAd() {

        Log.e("==>AdsManager",   "loadFacebookInterstitialAd Called with Interstitial code: "+interstitialId);
        // The Audience Network SDK is initialized before the ad object is created; the Facebook
        // banner path does the same.
        AudienceNetworkAds.initialize(mCtx);

        facebookInterstitial = new InterstitialAd(mCtx, interstitialId);
        // Every callback is empty; showFacebookInterstitial polls isAdLoaded instead of waiting
        // for onAdLoaded.
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {


            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });
        facebookInterstitial.loadAd();
    }

    private void loadBannerAd(final AdView ad, final RelativeLayout adContainer)
    {
        // For a null banner the method only logs, so no banner or interstitial load starts from
        // here.
        if(ad == null)
        {
            Log.e("AdsManager","The passed Banner Ad found null !!!");
            return;
        }

        AdRequest bannerRequest = new AdRequest.Builder().addTestDevice("10DC1EC43BDD64CBA791F88EC5539DF7").addTestDevice("306694F02AD6B4995BFAE9CA5615325C").build();
        ad.loadAd(bannerRequest);
        // Stays hidden until onAdLoaded below makes it visible; if the load fails it stays hidden.
        ad.setVisibility(View.GONE);

        ad.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                Log.d("==> Banner Ad:", " Closed by user!");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                Log.d("==> Banner Ad:", " Failed to load!");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();

                Log.d("==> Banner Ad:", " Ad covered the screen");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                Log.d("==> Banner Ad:", " Loaded successfully!");
                ad.setVisibility(View.VISIBLE);
                // Clearing the container first removes the hidden copy added by showSmartBannerAd
                // before the view is added again.
                adContainer.removeAllViews();
                adContainer.addView(ad);
            }
        });

        loadInterstitialAd();

    }

    /**
     * Releases both banner views and the Facebook interstitial; the null checks cover ads that
     * were never created, for example when only one banner network was used.
     */
    public void onDestroy()
    {
        if(bannerAd != null)
        bannerAd.destroy();
        if(facebookBannerAd != null) facebookBannerAd.destroy();
        if(facebookInterstitial != null) facebookInterstitial.destroy();
    }

}
