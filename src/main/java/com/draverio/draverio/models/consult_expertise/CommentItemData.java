/*
 * Gson model for one comment: a name, text, a "for" field and an integer star rating, with a
 * toString listing each field.
 */
package com.draverio.draverio.models.consult_expertise;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentItemData implements Serializable {

    @SerializedName("name")
    public String name;

    @SerializedName("text")
    public String text;

    /**
     * The JSON key is the Java keyword for, so the field takes another name and the annotation
     * maps it back.
     */
    @SerializedName("for")
    public String forText;

    /**
     * As a primitive int, star reads 0 when the JSON omits it.
     */
    @SerializedName("star")
    public int star;

    @Override
    public String toString() {
        return "CommentItemData{" +
                "name='" + name + '\'' +
                ", text='" + text + '\'' +
                ", forText='" + forText + '\'' +
                ", star=" + star +
                '}';
    }

}
