/*
 * Holds one album entry that Gson fills from JSON, with a full image and a thumbnail, both exposed
 * through read-only getters.
 */
package com.xiaomi.mix.theme.background;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AlbumImage implements Serializable {
    @SerializedName("image")
    String image;
    @SerializedName("thumb_image")
    String thumb_image;


    public String getImage() {
        return image;
    }

    public String getThumb_image() {
        return thumb_image;
    }
}
