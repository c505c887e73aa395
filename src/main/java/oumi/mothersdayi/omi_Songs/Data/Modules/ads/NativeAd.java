/*
 * One native ad unit read from JSON, holding an id and a code string, plus an isUsed flag that
 * callers set at runtime.
 */
package oumi.mothersdayi.omi_Songs.Data.Modules.ads;

import com.google.gson.annotations.SerializedName;

public class NativeAd {

    public static final String ID = "id";
    public static final String CODE = "code";

    @SerializedName("id")
    private int id;
    @SerializedName("code")
    private String code;

    /**
     * Because it is not annotated, Gson still fills it when the JSON has isUsed; otherwise it
     * stays false until a caller marks it.
     */
    public boolean isUsed = false;

    public NativeAd() {

    }

    public NativeAd setId(int id) {
        this.id = id;
        return this;
    }

    public int getId() {
        return id;
    }

    public NativeAd setCode(String code) {
        this.code = code;
        return this;
    }

    public String getCode() {
        return code;
    }

}
