/*
 * Wraps the "android" object of the version block so BaseInfoItemData can reach AndroidItemData;
 * the field is read through EmptyStringAsNullTypeAdapter and is null when the key is missing.
 */
package com.draverio.draverio.models.splash_screen;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;

public class VersionItemData implements Serializable {

    @SerializedName("android")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    public AndroidItemData androidItemData;

    @Override
    public String toString() {
        return "VersionItemData{" +
                "androidItemData=" + androidItemData +
                '}';
    }
}
