/*
 * Read-only Gson model of one app entry: Gson fills id, name and url from the matching JSON keys,
 * and the class offers only getters.
 */
package oumi.mothersdayi.omi_Songs.Data.Modules;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one entry of our apps list.
 */
public class Apps {
    /**
     * These constants repeat the JSON key names given in SerializedName.
     */
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String URL = "url";

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;

    public Apps() {

    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

}
