/*
 * Ties the shared ad-table code to NativeAd and the native table, reading a unit's id, code and
 * used flag for writes and building NativeAd objects from rows on reads.
 */
package oumi.mothersdayi.omi_Songs.Data.DataBase.Ads;

import android.content.Context;

import oumi.mothersdayi.omi_Songs.Data.Modules.ads.NativeAd;

public class NativeAdHandler extends AdHandler<NativeAd> {

    public NativeAdHandler(Context context) {
        super(context, TABLE_NATIVE_AD);
    }

    @Override
    protected int idOf(NativeAd ad) {
        return ad.getId();
    }

    @Override
    protected String codeOf(NativeAd ad) {
        return ad.getCode();
    }

    @Override
    protected boolean isUsed(NativeAd ad) {
        return ad.isUsed;
    }

    @Override
    protected NativeAd make(int id, String code, boolean isUsed) {
        // isUsed is a plain field that is not part of the setter chain, so it is set after the
        // chained id and code.
        NativeAd ad = new NativeAd().setId(id).setCode(code);
        ad.isUsed = isUsed;
        return ad;
    }
}
