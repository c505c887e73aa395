/*
 * Holder for ad-unit configuration: an id plus separate lists of banner, interstitial and native
 * entries, with setters that return this for chaining. The fields carry no @SerializedName, and
 * the constants spell the same names as the fields.
 */
package oumi.mothersdayi.omi_Songs.Data.Modules.ads;

import java.util.List;

public class AdsObject {

    public AdsObject() {

    }

    public static final String ID = "id";
    public static final String BANNER_AD = "bannerAd";
    public static final String INTERSTITIAL_AD = "interstitialAd";
    public static final String NATIVE_AD = "nativeAd";

    /**
     * Each list stays null until its setter runs, and the getters return the stored list without
     * copying it.
     */
    private int id;
    private List<BannerAd> bannerAd;
    private List<InterstitialAd> interstitialAd;
    private List<NativeAd> nativeAd;

    public AdsObject setId(int id) {
        this.id = id;
        return this;
    }

    public int getId() {
        return id;
    }

    public AdsObject setBannerAd(List<BannerAd> bannerAd) {
        this.bannerAd = bannerAd;
        return this;
    }

    public List<BannerAd> getBannerAd() {
        return bannerAd;
    }

    public AdsObject setInterstitialAd(List<InterstitialAd> interstitialAd) {
        this.interstitialAd = interstitialAd;
        return this;
    }

    public List<InterstitialAd> getInterstitialAd() {
        return interstitialAd;
    }

    public AdsObject setNativeAd(List<NativeAd> nativeAd) {
        this.nativeAd = nativeAd;
        return this;
    }

    public List<NativeAd> getNativeAd() {
        return nativeAd;
    }

}
