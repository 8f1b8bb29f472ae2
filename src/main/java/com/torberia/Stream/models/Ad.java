/*
 * Immutable pair of ad unit ids: the constructor sets both, and there are only getters, so an Ad
 * never changes after it is built.
 */
package com.torberia.Stream.models;

/**
 * JsonMapper saves it to SharedPreferences as JSON with Gson and reads it back.
 */
public class Ad {

    private String bannerId;
    private String interstitialId;

    public Ad(String bannerId, String interstitialId) {
        this.bannerId = bannerId;
        this.interstitialId = interstitialId;
    }

    public String getBannerId() {
        return bannerId;
    }

    public String getInterstitialId() {
        return interstitialId;
    }
}
