/*
 * Ties the shared ad-table code to BannerAd and the banner table, reading a unit's id, code and
 * used flag for writes and building BannerAd objects from rows on reads.
 */
package oumi.mothersdayi.omi_Songs.Data.DataBase.Ads;

import android.content.Context;

import oumi.mothersdayi.omi_Songs.Data.Modules.ads.BannerAd;

public class BannerAdHandler extends AdHandler<BannerAd> {

    public BannerAdHandler(Context context) {
        super(context, TABLE_BANNER_AD);
    }

    @Override
    protected int idOf(BannerAd ad) {
        return ad.getId();
    }

    @Override
    protected String codeOf(BannerAd ad) {
        return ad.getCode();
    }

    @Override
    protected boolean isUsed(BannerAd ad) {
        return ad.isUsed;
    }

    @Override
    protected BannerAd make(int id, String code, boolean isUsed) {
        // isUsed is a plain field that is not part of the setter chain, so it is set after the
        // chained id and code.
        BannerAd ad = new BannerAd().setId(id).setCode(code);
        ad.isUsed = isUsed;
        return ad;
    }
}
