/*
 * Retrofit service in which two endpoints return raw JSON bodies for the caller to parse, one is
 * converted to a List<Apps>, and downloadFile fetches any absolute URL.
 */
package oumi.mothersdayi.omi_Songs.Data.Interfaces;

import java.util.List;

import okhttp3.ResponseBody;

import oumi.mothersdayi.omi_Songs.Data.Modules.Apps;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface MyApi {

    @GET("admobid.json?dl=1")
    Call<ResponseBody> getAdsConfig();

    @GET("Mp3Listchilat.json?dl=1")
    Call<ResponseBody> getArtistes();

    @GET("listappsmchilat.json?dl=1")
    Call<List<Apps>> getMyApps();

    /**
     * The streamed body is not buffered in memory, so the caller must read and close it.
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
