/*
 * Shared static helpers for the song app, covering local tables, remote JSON, the download queue
 * and ad units. initRealm must run first, since it creates the handlers that every table read and
 * write goes through. GetOurApps, GetAdsCodes and GetArtistes fetch JSON asynchronously from
 * FILE_HOST plus a code kept in string resources, and store it in the tables or the static lists.
 * The banner, native and interstitial builders rotate through the stored ad units, marking each
 * one used and resetting them all once none is left. GetAdsCodes ends in interstitial_AddInit,
 * which prepares the interstitial that ShowInterstitial later shows when its click and time rules
 * allow.
 */
package oumi.mothersdayi.omi_Songs.Helpers.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import oumi.mothersdayi.omi_Songs.Data.DataBase.Ads.BannerAdHandler;
import oumi.mothersdayi.omi_Songs.Data.DataBase.Ads.InterstitialAdHandler;
import oumi.mothersdayi.omi_Songs.Data.DataBase.Ads.NativeAdHandler;
import oumi.mothersdayi.omi_Songs.Data.DataBase.ArtisteHandler;
import oumi.mothersdayi.omi_Songs.Data.DataBase.FilesHandler;
import oumi.mothersdayi.omi_Songs.Data.Interfaces.CommunicationInterface;
import oumi.mothersdayi.omi_Songs.Data.Interfaces.MyApi;
import oumi.mothersdayi.omi_Songs.Data.Modules.Apps;
import oumi.mothersdayi.omi_Songs.Data.Modules.Artiste;
import oumi.mothersdayi.omi_Songs.Data.Modules.Files;
import oumi.mothersdayi.omi_Songs.Data.Modules.ads.AdsObject;
import oumi.mothersdayi.omi_Songs.Data.Modules.ads.BannerAd;
import oumi.mothersdayi.omi_Songs.Data.Modules.ads.NativeAd;
import oumi.mothersdayi.omi_Songs.Helpers.Services.MusicService;
import oumi.mothersdayi.omi_Songs.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class utils{

    public static final String DATABASE_NAME = "testaquadatabase";
    public static final int DATABASE_VERSION = 3;

    public static String FinishAppIntent = "com.chelate.me.finishApp";
    public static String FILE_INTENT_KEY = "file_intent_key";
    /**
     * Where the JSON files are fetched from; each file sits under its own code.
     */
    public static String FILE_HOST = "https://www.dropbox.com/s/";

    /**
     * Filled by GetArtistes after a successful read; empty until then.
     */
    public static List<Artiste> ARTISTES_LIST = new ArrayList<>();
    /**
     * Ids of files queued for download; AddDownloadList adds each id at most once.
     */
    public static List<Integer> DOWNLOAD_LIST = new ArrayList<>();
    /**
     * Replaced by GetOurApps with the fetched list; kept as it is when the fetch brings no body or
     * fails.
     */
    public static List<Apps> APPS_LIST = new ArrayList<>();


    public static ArtisteHandler artisteHandler;
    public static FilesHandler filesHandler;

    private static BannerAdHandler bannerAdHandler;
    private static InterstitialAdHandler interstitialAdHandler;
    private static NativeAdHandler nativeAdHandler;


    private static String bannerAd_CODE = "";
    private static String interstitialAd_CODE = "";
    private static String nativeAd_CODE = "";
    /**
     * Calls to ShowInterstitial since the last shown interstitial; reset to 0 when one is shown.
     */
    private static int Interstitial_Add_NBR_CLICK = 0;
    /**
     * Time of the last shown interstitial in ms, starting at class load, so the time rule in
     * ShowInterstitial first counts from then.
     */
    private static long Interstitial_Add_LAST_SEEN = System.currentTimeMillis();
    /**
     * False until an interstitial has been shown, which makes every ShowInterstitial call try to
     * show one until then.
     */
    private static boolean isFirstDone = false;
     /**
      * The interstitial currently loading or loaded; null until interstitial_AddInit first runs,
      * and that is reached only through GetAdsCodes.
      */
     private static InterstitialAd mInterstitialAd = null;

    /**
     * Creates all five handlers; every table method here fails with a NullPointerException on its
     * handler field until this has run.
     */
    public static void initRealm(Context c){
        bannerAdHandler  = new BannerAdHandler(c);
        interstitialAdHandler  = new InterstitialAdHandler(c);
        nativeAdHandler = new NativeAdHandler(c);
        artisteHandler = new ArtisteHandler(c);
        filesHandler = new FilesHandler(c);
    }

    /**
     * Looks the id up through filesHandler first and compares the stored file's id, so an id with
     * no stored row fails before the list is searched. The loop runs to the end even after a
     * match.
     */
    public static boolean ExistInDownloadList(int id){
        boolean isExist = false;
        Files file = filesHandler.sql_get (id);
        for (int i = 0; i< DOWNLOAD_LIST.size(); i++) {
            if (DOWNLOAD_LIST.get(i) == file.getId()) {
                isExist = true;
            }
        }
        return isExist;
    }

    /**
     * Returns true only when the id was added; an id already in the list leaves it unchanged and
     * returns false, so this path adds no duplicates.
     */
    public static boolean AddDownloadList(int id){
        boolean isExist = false;
        Files file = filesHandler.sql_get (id);
        for (int i = 0; i< DOWNLOAD_LIST.size(); i++) {
            if (DOWNLOAD_LIST.get(i) == file.getId()) {
                isExist = true;
            }
        }
        if(!isExist) {
            DOWNLOAD_LIST.add (file.getId ());
            return true;
        }
        return  false;
    }

    /**
     * Removes the first matching entry and stops there, returning false when the id is not queued.
     */
    public static boolean RemoveDownloadList(int id){
        Files file = filesHandler.sql_get (id);
        for (int i = 0; i< DOWNLOAD_LIST.size(); i++) {
                if (DOWNLOAD_LIST.get(i) == file.getId()) {
                    DOWNLOAD_LIST.remove (i);
                    return true;
                }
            }
        return  false;
    }

    /**
     * Base64-decodes protection_code into a string of space-separated binary numbers, turns each
     * number into one character through int2str, and returns whether the result equals the running
     * package name.
     */
    public static boolean protection(Context context){
         String protection_code = "MDExMDExMTEgMDExMTAxMDEgMDExMDExMDEgMDExMDEwMDEgMDAxMDExMTAgMDExMDExMDEgMDExMDExMTEgMDExMTAxMDAgMDExMDEwMDAgMDExMDAxMDEgMDExMTAwMTAgMDExMTAwMTEgMDExMDAxMDAgMDExMDAwMDEgMDExMTEwMDEgMDExMDEwMDEgMDAxMDExMTAgMDExMDExMTEgMDExMDExMDEgMDExMDEwMDEgMDEwMTExMTEgMDEwMTAwMTEgMDExMDExMTEgMDExMDExMTAgMDExMDAxMTEgMDExMTAwMTE=";
         String p_name = context.getPackageName();
        byte[] valueDecoded = Base64.decode (protection_code, Base64.DEFAULT);
        String str = int2str (new String(valueDecoded));
        return (str.equals (p_name));
    }

    /**
     * Each space-separated token is read as a base-2 number and cast to a char; for example
     * "01000001" becomes 65, that is 'A'. A token that is not binary throws NumberFormatException.
     */
    private static String int2str(String s){
        String ss[] = s.split(" ");
        StringBuilder cs = new StringBuilder();
        for (String s1 : ss) {
            cs.append((char) Integer.parseInt(s1, 2));
        }
        return cs.toString();
    }

    /**
     * Formats as mm:ss, or as h:mm:ss once an hour is reached; hours are not wrapped or padded.
     * For 3725000 ms: sec = 3725 % 60 = 5, min = 62 % 60 = 2, hour = 1, giving "1:02:05"; 65000 ms
     * gives "01:05".
     */
    public static String getDuration(long milliseconds) {
        long sec = (milliseconds / 1000) % 60;
        long min = (milliseconds / (60 * 1000))%60;
        long hour = (milliseconds / (60 * 60 * 1000));

        String s = (sec < 10) ? "0" + sec : sec + "";
        String m = (min < 10) ? "0" + min : min + "";
        String h = hour + "";

        return (hour > 0) ? h + ":" + m + ":" + s : m + ":" + s;
    }

    /**
     * Gson converts the body straight into a list of Apps, and the request runs asynchronously,
     * with the callback replacing APPS_LIST.
     */
    public static void GetOurApps(Context context ){

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl( FILE_HOST+context.getString (R.string.app_code)+"/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        MyApi apps = retrofit.create(MyApi.class);
        Call<List<Apps>> connection = apps.getMyApps();
        connection.enqueue(new Callback<List<Apps>>(){

            @Override
            public void onResponse(Call<List<Apps>> call, Response<List<Apps>> response) {
                // An error status brings no body; the previous list then stays, as on a failure.
                if (response.body () == null) return;
                Log.d("ourApps","nombre des app : "+ response.body ().size ());
                APPS_LIST = response.body ();
            }

            @Override
            public void onFailure(Call<List<Apps>> call, Throwable t) {
            }
        });

    }

    /**
     * Reads the ad config as a raw body: a JSON array whose first object holds the banner,
     * interstitial and native unit lists. Each unit is added by id when new and updated otherwise,
     * so repeated fetches refresh rows rather than duplicating them.
     */
    public static void GetAdsCodes(final Context context){

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl( FILE_HOST+context.getString (R.string.add_code)+"/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        MyApi admobCodes = retrofit.create(MyApi.class);
        Call<ResponseBody> connection = admobCodes.getAdsConfig ();
        connection.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    // A missing body is turned into an IOException so that it takes the same
                    // fallback path as a read error.
                    if (response.body () == null) throw new IOException ("HTTP " + response.code ());
                    String JsonData = response.body().string();
                    JSONArray jsonArray = new JSONArray(JsonData);
                    // An empty array throws JSONException here, which also leads to
                    // interstitial_AddInit with the units already stored.
                    JSONObject jsonObject = jsonArray.getJSONObject (0);
                    Log.d ("AdsJson","Response = "+JsonData);
                    Gson gson = new Gson();
                    AdsObject adsObject = gson.fromJson (jsonObject.toString () , AdsObject.class);
                    int size = adsObject.getBannerAd().size();
                    for(int i =0; i<size; i++){
                        if(!bannerAdHandler.sql_is_exist (adsObject.getBannerAd ().get (i).getId ())){
                            bannerAdHandler.sql_add (adsObject.getBannerAd ().get (i));
                        }else{
                            bannerAdHandler.sql_update (adsObject.getBannerAd ().get (i));
                        }
                    }
                    size = adsObject.getInterstitialAd().size();
                    for(int i =0; i<size; i++){
                        if(!interstitialAdHandler.sql_is_exist (adsObject.getInterstitialAd ().get (i).getId ())){
                            interstitialAdHandler.sql_add (adsObject.getInterstitialAd ().get (i));
                        }else{
                            interstitialAdHandler.sql_update (adsObject.getInterstitialAd ().get (i));
                        }
                    }
                    size = adsObject.getNativeAd().size();
                    for(int i =0; i<size; i++){
                        if(!nativeAdHandler.sql_is_exist (adsObject.getNativeAd ().get (i).getId ())){
                            nativeAdHandler.sql_add (adsObject.getNativeAd ().get (i));
                        }else{
                            nativeAdHandler.sql_update (adsObject.getNativeAd ().get (i));
                        }
                    }
                    // The interstitial is prepared after the tables are written, and also when the
                    // fetch or its reading fails, so the stored units are used then.
                    interstitial_AddInit (context);
                } catch (IOException e) {
                    e.printStackTrace();
                    interstitial_AddInit (context);
                } catch (JSONException e) {
                    e.printStackTrace();
                    interstitial_AddInit (context);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d ("AdsJson","Error Load Ads Json : ",t);
                interstitial_AddInit (context);
            }
        });

    }

    /**
     * Asynchronous: stores every artiste and its songs, each song's artiste_Full set to its
     * artiste, fills ARTISTES_LIST, then tells the caller it is done, also when the fetch fails.
     */
    public static void GetArtistes(final Context context, final CommunicationInterface communication){

        // No converter is set because the body is taken as a ResponseBody and parsed by hand with
        // Gson.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl( FILE_HOST+context.getString (R.string.mp3_code)+"/")
                .build();
        MyApi api = retrofit.create(MyApi.class);
        Call<ResponseBody> connection = api.getArtistes ();
        connection.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try{
                    // The TypeToken carries the List<Artiste> element type that a plain class
                    // literal would lose to erasure. A missing body or bad JSON lands in the catch
                    // and leaves ARTISTES_LIST as it was.
                    List<Artiste> artistes = new Gson().fromJson (response.body().string(),
                            new TypeToken<List<Artiste>>(){}.getType());
                    for (Artiste artiste : artistes) {
                        artisteHandler.sql_add (artiste);
                        if (artiste.getFiles () != null) {
                            for (Files file : artiste.getFiles ()) {
                                file.artiste_Full = artiste;
                                filesHandler.sql_add (file);
                            }
                        }
                    }
                    ARTISTES_LIST = artistes;
                } catch (Exception e) {
                    Log.d ("Artistes","Error Load Artistes Json : ",e);
                }
                // Sent whether or not parsing worked, so a caller waiting on "artistes" continues
                // after a parse error too.
                communication.sendMessage ("artistes");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d ("Artistes","Error Load Artistes Json : ",t);
                communication.sendMessage ("artistes");
            }
        });

    }

    /**
     * Rotates through the stored banner units: it takes the first unused one and marks it used, so
     * three units A, B and C are served as A, B, C and then, after a reset, A again. The view
     * passed in must be a RelativeLayout, since the ad is added to it through a cast.
     */
    public static AdView bannerAds(Context context,View view){
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        // When no unit is unused, all used ones are reset to unused; an update error stops the
        // reset and is ignored.
        int count = bannerAdHandler.sql_getAll_unUsed(0).size();
        if(count<=0){
            Log.d ("AdsJson","all banner are used re initialisation");
            List<BannerAd> list = bannerAdHandler.sql_getAll_unUsed(1);
            try{
                for (BannerAd bannerAd : list) {
                    bannerAd.isUsed = false;
                    bannerAdHandler.sql_update(bannerAd);
                }
            }catch (Exception e){

            }
        }

        if(bannerAdHandler.sql_getAll_unUsed(0).size()>0){
            BannerAd bannerAd = bannerAdHandler.sql_getAll_unUsed(0).get(0);
            Log.d ("AdsJson","Load Banner from ID : "+bannerAd.getId());
            mAdView.setAdUnitId(bannerAd.getCode());
            bannerAd.isUsed = true;
            bannerAdHandler.sql_update(bannerAd);
        }else if(bannerAd_CODE.equals("") || bannerAd_CODE==null ){
            mAdView.setAdUnitId(context.getString(R.string.banner_ad_unit_id));
        }else{
            mAdView.setAdUnitId(bannerAd_CODE);
        }
        ((RelativeLayout) view).addView(mAdView);
        mAdView.loadAd(adRequest());
        return mAdView;
    }

    /**
     * Same rotation as bannerAds, for native units at full width and 132 dp high; the view must be
     * a LinearLayout.
     */
    public static NativeExpressAdView nativAds(Context context,View view){
        NativeExpressAdView native_adView = new NativeExpressAdView(context);
        native_adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 132));
        long count = nativeAdHandler.sql_getAll_unUsed(0).size();

        if(count<=0) {
            Log.d ("AdsJson","all Native are used re initialisation");
            List<NativeAd> list = nativeAdHandler.sql_getAll_unUsed(1);
            try {
                for (NativeAd nativeAd : list) {
                    nativeAd.isUsed = false;
                    nativeAdHandler.sql_update(nativeAd);
                }
            } catch (Exception e) {

            }
        }
        if(nativeAdHandler.sql_getAll_unUsed(0).size()>0){
            NativeAd nativeAd = nativeAdHandler.sql_getAll_unUsed(0).get(0);
            Log.d ("AdsJson","Load native from ID : "+nativeAd.getId());
            native_adView.setAdUnitId(nativeAd.getCode());
            // If the update fails, the unit is still marked used in memory, but its stored row is
            // unchanged, so the next call may pick it again.
            try {
                nativeAd.isUsed = true;
                nativeAdHandler.sql_update(nativeAd);
            }catch (Exception e){
                nativeAd.isUsed = true;
            }
        }else if(nativeAd_CODE == null || nativeAd_CODE.equals("")){
            native_adView.setAdUnitId(context.getString(R.string.native_ad_unit_id));
        }else{
            native_adView.setAdUnitId(nativeAd_CODE);
        }
        ((LinearLayout) view).addView(native_adView);
        native_adView.loadAd(adRequest());
        return native_adView;
    }

    /**
     * Builds, but does not load, an interstitial on the next stored unit by the same rotation as
     * bannerAds; interstitial_AddInit does the loading.
     */
    private static InterstitialAd interstitialAds(Context context){
        InterstitialAd interstitialAd = new InterstitialAd(context);
        long count = interstitialAdHandler.sql_getAll_unUsed(0).size();

        if(count<=0) {
            Log.d ("AdsJson","all interstitial are used re initialisation");
            List<oumi.mothersdayi.omi_Songs.Data.Modules.ads.InterstitialAd> list = interstitialAdHandler.sql_getAll_unUsed(1);
            try {
                for (oumi.mothersdayi.omi_Songs.Data.Modules.ads.InterstitialAd interstitialUnit : list) {
                    interstitialUnit.isUsed = false;
                    interstitialAdHandler.sql_update(interstitialUnit);
                }
            } catch (Exception e) {

            }
        }
        if(interstitialAdHandler.sql_getAll_unUsed(0).size()>0){
            oumi.mothersdayi.omi_Songs.Data.Modules.ads.InterstitialAd interstitialUnit = interstitialAdHandler.sql_getAll_unUsed(0).get(0);
            Log.d ("AdsJson","Load interstitial from ID : "+interstitialUnit.getId());
            interstitialAd.setAdUnitId(interstitialUnit.getCode ());
            interstitialUnit.isUsed = true;
            interstitialAdHandler.sql_update (interstitialUnit);
        }else if(nativeAd_CODE.equals("")  || interstitialAd_CODE == null){
            interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        }else{
            interstitialAd.setAdUnitId(interstitialAd_CODE);
        }
        return interstitialAd;
    }

    /**
     * Every ad request marks the emulator as a test device, so ads on an emulator are test ads.
     */
    private static AdRequest adRequest(){
        return new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public static boolean isInternetAvailable(Context c){
        ConnectivityManager connectivityManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Binding is asynchronous, so musicService can still be null right after startMusicService;
     * the static instance kept by MusicService is then used when it is set.
     */
    public static void reInitMusicService(Context context) {
        if (AquaPlayerController.musicService==null) {
            AquaPlayerController.initialize(context);
            AquaPlayerController.startMusicService(context);
        }

        if (AquaPlayerController.musicService == null && MusicService.instanceMusicService != null) {
            AquaPlayerController.musicService = MusicService.instanceMusicService;
        }
    }
    /**
     * Counts the call, then shows the interstitial when any one rule holds: the interval has
     * passed with more than 3 calls, the count reaches a random threshold, or none has been shown
     * yet. Nothing is shown without a network or before the ad has loaded, and the count keeps
     * growing in that case.
     */
    public static void ShowInterstitial(Context context){

        Interstitial_Add_NBR_CLICK += 1;
        boolean showAds = false;
        int Interstitial_Add_INTERVALE_TIME = context.getResources().getInteger(R.integer.number_minutes_to_show_next_ads);
        int Interstitial_Add_CLICK_MIN = context.getResources().getInteger(R.integer.number_clicks_to_show_next_ads_min);
        int Interstitial_Add_CLICK_MAX = context.getResources().getInteger(R.integer.number_clicks_to_show_next_ads_max);
        // For an interval of 2 minutes, the time rule holds once 120000 ms have passed since the
        // last showing and this is at least the 4th call.
        if(Interstitial_Add_LAST_SEEN + Interstitial_Add_INTERVALE_TIME * 60 * 1000 < System.currentTimeMillis() && Interstitial_Add_NBR_CLICK > 3){
            showAds = true;
        }

        // The threshold is drawn anew on each call, from MIN up to MAX - 1.
        if(!showAds && Interstitial_Add_NBR_CLICK >= randomBetween(Interstitial_Add_CLICK_MIN,Interstitial_Add_CLICK_MAX)){
            showAds = true;
        }

        if(!isFirstDone){
            showAds =true;
        }

        try {
            if(showAds && isInternetAvailable (context)) {
                // mInterstitialAd is null until GetAdsCodes has run interstitial_AddInit; the
                // NullPointerException that results is caught below.
                if (mInterstitialAd.isLoaded ()) {
                    mInterstitialAd.show ();
                    Interstitial_Add_LAST_SEEN = System.currentTimeMillis ();
                    Interstitial_Add_NBR_CLICK = 0;
                    isFirstDone = true;
                }
            }
        }catch (Exception e){
            // A failure here fetches the ad config again, and its callback ends by building and
            // loading a new interstitial.
            if(isInternetAvailable (context)){
                GetAdsCodes (context);
            }
        }
    }

    /**
     * Replaces mInterstitialAd with a new one on the next stored unit and starts loading it. The
     * listener repeats this on close, so a shown ad object is replaced by one on the following
     * unit rather than reused.
     */
    private static void interstitial_AddInit(final Context context){

        mInterstitialAd = interstitialAds(context);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                interstitial_AddInit(context);
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
    }

    private static void requestNewInterstitial() {
        mInterstitialAd.loadAd(adRequest());
    }

    /**
     * Returns Low up to High - 1; for 3 and 6 that is 3, 4 or 5. High must exceed Low, since
     * nextInt rejects a bound of zero or less.
     */
    private static int randomBetween(int Low, int High) {
        Random r = new Random();
        return r.nextInt(High - Low) + Low;
    }

}
