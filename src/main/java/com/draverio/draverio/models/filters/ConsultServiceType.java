/*
 * Service-type record that Gson fills from JSON and ConsultServiceTypeDao stores in the
 * consult_service_type table.
 */
package com.draverio.draverio.models.filters;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConsultServiceType implements Serializable {

    @SerializedName("id")
    public String id;

    /**
     * A boxed Boolean, so a missing value stays null; the DAO stores it as null, 1 or 0 in the
     * active column.
     */
    @SerializedName("active")
    public Boolean isActive;

    @SerializedName("name")
    public String name;

    @Override
    public String toString() {
        return "ConsultServiceType{" +
                "id='" + id + '\'' +
                ", isActive=" + isActive +
                ", name='" + name + '\'' +
                '}';
    }

}
