// Stand-in for the AdMob SDK (not served by any registry): no ad network is reached. It is loaded
// once loadAd ran, and show() ends at once in its listener's onAdClosed, as a closed ad does.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private AdRequest request;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    public boolean isLoaded() {
        return request != null;
    }

    public void show() {
        if (isLoaded() && adListener != null) {
            adListener.onAdClosed();
        }
    }
}
