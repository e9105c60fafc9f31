/*
 * Read-only serializable country: a name, a code and a flag URL read from flag_url, with no
 * setters.
 */
package com.draverio.draverio.models.login;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A country with its dialling code and flag. */
public class Country implements Serializable {

    private String name;
    private String code;
    /**
     * The fields have no setters, so they are filled only through reflection, as Gson does.
     */
    @SerializedName("flag_url")
    private String flagUrl;

    public String getName() { return name; }
    public String getCode() { return code; }
    public String getFlagUrl() { return flagUrl; }
}
