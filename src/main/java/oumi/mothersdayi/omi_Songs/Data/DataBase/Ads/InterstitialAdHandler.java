/*
 * Ties the shared ad-table code to InterstitialAd and the interstitial table, reading a unit's id,
 * code and used flag for writes and building InterstitialAd objects from rows on reads.
 */
package oumi.mothersdayi.omi_Songs.Data.DataBase.Ads;

import android.content.Context;

import oumi.mothersdayi.omi_Songs.Data.Modules.ads.InterstitialAd;

public class InterstitialAdHandler extends AdHandler<InterstitialAd> {

    public InterstitialAdHandler(Context context) {
        super(context, TABLE_INTERSTITIAL_AD);
    }

    @Override
    protected int idOf(InterstitialAd ad) {
        return ad.getId();
    }

    @Override
    protected String codeOf(InterstitialAd ad) {
        return ad.getCode();
    }

    @Override
    protected boolean isUsed(InterstitialAd ad) {
        return ad.isUsed;
    }

    @Override
    protected InterstitialAd make(int id, String code, boolean isUsed) {
        // The setters chain, but isUsed is a public field outside the chain, so it is assigned on
        // the built object before returning.
        InterstitialAd ad = new InterstitialAd().setId(id).setCode(code);
        ad.isUsed = isUsed;
        return ad;
    }
}
