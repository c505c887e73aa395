/*
 * Gson-mapped model of one artist: an id, a name, a cover image location, a description and its
 * list of Files. Setters return this so that calls can be chained, and the string constants repeat
 * the JSON keys used by @SerializedName.
 */
package oumi.mothersdayi.omi_Songs.Data.Modules;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Artiste {
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String COVER = "cover";
    public static final String DESCRIPTION = "description";
    public static final String FILES = "files";

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("cover")
    private String cover;
    @SerializedName("description")
    private String description;
    @SerializedName("files")
    private List<Files> files;

    /**
     * No-arg constructor that Gson uses to create the object before it fills the fields.
     */
    public Artiste() {

    }
    public Artiste setId(int id) {
        this.id = id;
        return this;
    }

    public int getId() {
        return id;
    }

    public Artiste setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public Artiste setCover(String cover) {
        this.cover = cover;
        return this;
    }

    public String getCover() {
        return cover;
    }

    public Artiste setDescription(String description) {
        this.description = description;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public Artiste setFiles(List<Files> files) {
        this.files = files;
        return this;
    }

    /**
     * Returns the stored list itself, which is null when the JSON had no files key.
     */
    public List<Files> getFiles() {
        return files;
    }

}
