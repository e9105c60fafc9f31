/*
 * Holds one service entry of a booking as nine strings. Book.services holds a list of these
 * objects, filled from JSON objects whose keys match the snake_case field names, since the fields
 * carry no @SerializedName. Flags and prices stay text, and there is no toString override.
 */
package com.draverio.draverio.models;

import java.io.Serializable;

public class Service implements Serializable {

    /**
     * id, user_center_id and service_id are separate values, and nothing here ties one to another.
     */
    private String id;
    private String user_center_id;
    private String service_id;
    /**
     * is_default and can_request are flags kept as Strings, so callers compare them as text, not
     * as booleans.
     */
    private String is_default;
    private String alias_title;
    /**
     * The price stays text and is never parsed here.
     */
    private String free_price;
    private String can_request;
    private String request_desc;
    private String terms_and_conditions;

    public String getCan_request() {
        return can_request;
    }

    public void setCan_request(String can_request) {
        this.can_request = can_request;
    }

    public String getRequest_desc() {
        return request_desc;
    }

    public void setRequest_desc(String request_desc) {
        this.request_desc = request_desc;
    }

    public String getTerms_and_conditions() {
        return terms_and_conditions;
    }

    public void setTerms_and_conditions(String terms_and_conditions) {
        this.terms_and_conditions = terms_and_conditions;
    }

    /**
     * The getters return exactly what was set, or null if nothing was.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_center_id() {
        return user_center_id;
    }

    public void setUser_center_id(String user_center_id) {
        this.user_center_id = user_center_id;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getAlias_title() {
        return alias_title;
    }

    public void setAlias_title(String alias_title) {
        this.alias_title = alias_title;
    }

    public String getFree_price() {
        return free_price;
    }

    public void setFree_price(String free_price) {
        this.free_price = free_price;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

}
