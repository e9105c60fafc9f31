/*
 * Serializable holder for the list read from the JSON key bill2; toString prints that list through
 * each Bill's own toString.
 */
package com.draverio.draverio.models.ChatMerva;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;
import java.util.List;

public class BookParams implements Serializable {
    /**
     * Stays null when bill2 is absent; Gson reads it through EmptyStringAsNullTypeAdapter instead
     * of its default list handling.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("bill2")
    private List<Bill> bill2;

    public BookParams() {
    }

    public List<Bill> getBill2() {
        return bill2;
    }

    public void setBill2(List<Bill> bill2) {
        this.bill2 = bill2;
    }

    @Override
    public String toString() {
        return "BookParams{" +
                "bill2=" + bill2 +
                '}';
    }
}
