/*
 * Holds one string read from the JSON key image, printed in quotes by toString.
 */
package com.draverio.draverio.models.consult_expertise;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OnlineDoctorsItemData implements Serializable {

    @SerializedName("image")
    public String image;

    @Override
    public String toString() {
        return "OnlineDoctorsItemData{" +
                "image='" + image + '\'' +
                '}';
    }
}
