/*
 * Gson-mapped response body holding a status string and a list of album images, read from the
 * "status" and "album_images" JSON keys.
 */
package com.xiaomi.mix.theme.background;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ThemeBackgroundResponse implements Serializable {
    @SerializedName("status")
    String status;
    /**
     * Stays null when the JSON lacks this key, and the getter returns it as is.
     */
    @SerializedName("album_images")
    ArrayList<AlbumImage> album_images;


    public ArrayList<AlbumImage> getAlbum_images() {
        return album_images;
    }

    public void setAlbum_images(ArrayList<AlbumImage> album_images) {
        this.album_images = album_images;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
