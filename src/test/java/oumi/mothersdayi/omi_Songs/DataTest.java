/*
 * Robolectric tests of the ad tables and ad rotation, the our-apps fetch, the download list and
 * the utils helpers. setUp starts a MockWebServer through Host.start and shuts it down in
 * tearDown. The fetches finish on other threads, so results are polled with Host.waitFor instead
 * of being read at once. Some tests reset private static fields of utils by reflection, because
 * that state is static and outlives a single test.
 */
package oumi.mothersdayi.omi_Songs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import oumi.mothersdayi.omi_Songs.Data.DataBase.Ads.BannerAdHandler;
import oumi.mothersdayi.omi_Songs.Data.DataBase.Ads.InterstitialAdHandler;
import oumi.mothersdayi.omi_Songs.Data.DataBase.Ads.NativeAdHandler;
import oumi.mothersdayi.omi_Songs.Data.Interfaces.MyApi;
import oumi.mothersdayi.omi_Songs.Data.Modules.Artiste;
import oumi.mothersdayi.omi_Songs.Data.Modules.ads.BannerAd;
import oumi.mothersdayi.omi_Songs.Helpers.utils.utils;
import retrofit2.Retrofit;

/**
 * Ad codes and their rotation, our apps, the download list and the helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    private BannerAdHandler banners;
    private InterstitialAdHandler interstitials;
    private NativeAdHandler natives;

    @Before
    public void setUp() throws Exception {
        server = Host.start();
        utils.initRealm(context);
        banners = new BannerAdHandler(context);
        interstitials = new InterstitialAdHandler(context);
        natives = new NativeAdHandler(context);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void fetchAdCodes() throws Exception {
        utils.GetAdsCodes(context);
        // The interstitial is prepared last, marking one unit used.
        assertTrue(Host.waitFor(() -> interstitials.sql_getAll_unUsed(1).size() == 1));
    }

    /**
     * Returns the codes of the banner rows with this used flag, in id order, as a list so
     * assertEquals can compare them element by element.
     */
    private List<String> bannerCodes(int isUsed) {
        List<BannerAd> ads = banners.sql_getAll_unUsed(isUsed);
        String[] codes = new String[ads.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = ads.get(i).getCode();
        }
        return Arrays.asList(codes);
    }

    @Test
    public void adCodesAreStoredThenUpdated() throws Exception {
        fetchAdCodes();
        // One interstitial is still unused here because fetchAdCodes waited until the other one
        // was marked used.
        assertEquals(Arrays.asList("ca-app-pub-0000000000000000/1000000001", "ca-app-pub-0000000000000000/1000000002"), bannerCodes(0));
        assertEquals(2, natives.sql_getAll_unUsed(0).size());
        assertEquals(1, interstitials.sql_getAll_unUsed(0).size());

        // The served admobid.json is read from Host.FOLDER and one banner code is swapped, so the
        // second fetch differs in exactly one unit.
        String changed = new String(Files.readAllBytes(Host.FOLDER.toPath().resolve("admobid.json")), "UTF-8")
                .replace("1000000001", "1000000009");
        // A QueueDispatcher replaces the current dispatcher, so the next request gets exactly the
        // body enqueued below.
        server.setDispatcher(new okhttp3.mockwebserver.QueueDispatcher());
        server.enqueue(new MockResponse().setBody(changed));
        utils.GetAdsCodes(context);
        assertTrue(Host.waitFor(() -> bannerCodes(0).contains("ca-app-pub-0000000000000000/1000000009")));
        // The test expects the new code to take the first unit's place in id order rather than
        // adding a third banner row.
        assertEquals(Arrays.asList("ca-app-pub-0000000000000000/1000000009", "ca-app-pub-0000000000000000/1000000002"), bannerCodes(0));
    }

    @Test
    public void bannersRotateThroughStoredUnits() throws Exception {
        // Before any fetch, the banner falls back to the unit id from the string resource.
        assertEquals(context.getString(R.string.banner_ad_unit_id),
                utils.bannerAds(context, new RelativeLayout(context)).getAdUnitId());

        fetchAdCodes();
        RelativeLayout layout = new RelativeLayout(context);
        // Each call takes the lowest-id unused unit and marks it used: the first unit, then the
        // second.
        assertEquals("ca-app-pub-0000000000000000/1000000001", utils.bannerAds(context, layout).getAdUnitId());
        assertEquals("ca-app-pub-0000000000000000/1000000002", utils.bannerAds(context, layout).getAdUnitId());
        assertEquals(2, bannerCodes(1).size());
        // All used: they start over.
        assertEquals("ca-app-pub-0000000000000000/1000000001", utils.bannerAds(context, layout).getAdUnitId());
        // After the reset, only the unit just taken is marked used again.
        assertEquals(Arrays.asList("ca-app-pub-0000000000000000/1000000001"), bannerCodes(1));
        // Each call adds one view to the layout, so three calls leave three children.
        assertEquals(3, layout.getChildCount());
    }

    @Test
    public void nativeAdsRotate() throws Exception {
        fetchAdCodes();
        LinearLayout layout = new LinearLayout(context);
        // Native units rotate the same way and add one child per call.
        assertEquals("ca-app-pub-0000000000000000/3000000001", utils.nativAds(context, layout).getAdUnitId());
        assertEquals("ca-app-pub-0000000000000000/3000000002", utils.nativAds(context, layout).getAdUnitId());
        assertEquals(2, natives.sql_getAll_unUsed(1).size());
        assertEquals(2, layout.getChildCount());
    }

    @Test
    public void interstitialShowsOnFirstClickAndFetchesWhenNoneIsPrepared() throws Exception {
        // Both fields are private statics. They are reset so the test starts with no interstitial
        // prepared and the first-click state cleared.
        Field first = utils.class.getDeclaredField("isFirstDone");
        first.setAccessible(true);
        first.set(null, false);
        Field prepared = utils.class.getDeclaredField("mInterstitialAd");
        prepared.setAccessible(true);
        prepared.set(null, null);

        // None prepared: the codes are fetched, which prepares one.
        utils.ShowInterstitial(context);
        assertTrue(Host.waitFor(() -> interstitials.sql_getAll_unUsed(1).size() == 1));
        // Exactly one request reached the server: the ad-code fetch.
        assertEquals(1, server.getRequestCount());

        // Shown: closing it prepares the next unit, and the count starts over.
        utils.ShowInterstitial(context);
        // The second call shows the prepared ad. The test expects a second unit to be marked used,
        // isFirstDone to be true, and the click count to be back at zero.
        assertEquals(2, interstitials.sql_getAll_unUsed(1).size());
        assertTrue((Boolean) first.get(null));
        Field clicks = utils.class.getDeclaredField("Interstitial_Add_NBR_CLICK");
        clicks.setAccessible(true);
        assertEquals(0, clicks.get(null));
    }

    @Test
    public void ourAppsAreFetchedAndAnErrorStatusKeepsThem() throws Exception {
        // APPS_LIST is static, so it is cleared first to start empty.
        utils.APPS_LIST.clear();
        utils.GetOurApps(context);
        assertTrue(Host.waitFor(() -> utils.APPS_LIST.size() == 1));
        assertEquals("omi Songs", utils.APPS_LIST.get(0).getName());

        // What the callback throws ends the app on Android; on this JVM Retrofit prints it.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // System.err is captured so the test can check that the error response led to no printed
        // exception.
        System.setErr(new PrintStream(printed, true));
        try {
            server.setDispatcher(new okhttp3.mockwebserver.QueueDispatcher());
            // First a 500, then an empty list. The 500 must leave the stored entry in place, and
            // the empty list must then clear it.
            server.enqueue(new MockResponse().setResponseCode(500));
            server.enqueue(new MockResponse().setBody("[]"));
            utils.GetOurApps(context);
            assertTrue(Host.waitFor(() -> server.getRequestCount() == 2));
            assertEquals(1, utils.APPS_LIST.size());
            // The next answer is handled after the error's.
            utils.GetOurApps(context);
            assertTrue(Host.waitFor(() -> utils.APPS_LIST.isEmpty()));
        } finally {
            System.setErr(err);
        }
        // The captured text is passed as the assertion message, so a failure shows what was
        // printed.
        assertFalse(printed.toString(), printed.toString().contains("Exception"));
    }

    @Test
    public void downloadList() {
        Artiste artiste = new Artiste().setId(1).setName("Amina");
        // The full name is needed because java.nio.file.Files is imported under the short name.
        oumi.mothersdayi.omi_Songs.Data.Modules.Files song = new oumi.mothersdayi.omi_Songs.Data.Modules.Files().setId(7).setName("Song");
        // artiste_Full must be set before sql_add, which stores the artiste's id with the song.
        song.artiste_Full = artiste;
        utils.artisteHandler.sql_add(artiste);
        utils.filesHandler.sql_add(song);
        utils.DOWNLOAD_LIST.clear();

        assertFalse(utils.ExistInDownloadList(7));
        // Add and remove report whether the list changed, so a duplicate add and a second remove
        // both return false.
        assertTrue(utils.AddDownloadList(7));
        assertFalse(utils.AddDownloadList(7));
        assertTrue(utils.ExistInDownloadList(7));
        assertEquals("Amina", utils.filesHandler.sql_get(7).artiste_Full.getName());
        assertTrue(utils.RemoveDownloadList(7));
        assertFalse(utils.RemoveDownloadList(7));
        assertFalse(utils.ExistInDownloadList(7));
    }

    @Test
    public void helpers() throws Exception {
        // 65000 ms is 1 min 5 s, shown as 01:05. 3725000 ms is 1 h 2 min 5 s, where the hour field
        // appears as 1:02:05.
        assertEquals("01:05", utils.getDuration(65000));
        assertEquals("1:02:05", utils.getDuration(3725000));

        assertTrue(utils.isInternetAvailable(context));
        // Clearing the active network through the Robolectric shadow makes the check report
        // offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(utils.isInternetAvailable(context));

        // A plain Retrofit client on FILE_HOST fetches cover.png, and the bytes must match the
        // copy in Host.FOLDER exactly.
        MyApi api = new Retrofit.Builder().baseUrl(utils.FILE_HOST).build().create(MyApi.class);
        byte[] served = api.downloadFile(utils.FILE_HOST + "cover.png").execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(Host.FOLDER.toPath().resolve("cover.png")), served);
    }
}
