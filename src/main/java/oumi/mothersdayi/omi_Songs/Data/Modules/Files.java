package oumi.mothersdayi.omi_Songs.Data.Modules;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one song of an artiste. The constants repeat the JSON keys, so a renamed key needs
 * both changed.
 */
public class Files {
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String URL = "url";
    public static final String TOTAL_FILE_SIZE = "totalFileSize";

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;
    @SerializedName("totalFileSize")
    private long totalFileSize;

    /**
     * Path of the downloaded copy on the device; null until the song is downloaded.
     */
    public String LocalPath;
    /**
     * The artiste the song belongs to; filled by FilesHandler and the artistes fetch.
     */
    public Artiste artiste_Full;

    public Files() {

    }
    /**
     * Setters return this so calls can be chained.
     */
    public Files setId(int id) {
        this.id = id;
        return this;
    }

    public int getId() {
        return id;
    }

    public Files setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public Files setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public Files setTotalFileSize(long totalFileSize) {
        this.totalFileSize = totalFileSize;
        return this;
    }

    public long getTotalFileSize() {
        return totalFileSize;
    }

}
