// Stand-in for the AdMob SDK (not served by any registry): no ad network is reached.
package com.google.android.gms.ads;

/**
 * Told of an interstitial's life; only its closing is used.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
