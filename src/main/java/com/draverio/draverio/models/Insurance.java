/*
 * Serializable bean for one insurance with its timestamps and a delete marker, all kept as text.
 */
package com.draverio.draverio.models;

import java.io.Serializable;

/** An insurance of the base info. */
public class Insurance implements Serializable {

    private String id;
    /**
     * The label here is title, while CenterInsurance calls the same kind of label name. Code
     * converting between them must map one field to the other.
     */
    private String title;
    private String server_id;
    /**
     * insert_at and last_update are stored unparsed, so any ordering by time needs parsing first.
     */
    private String insert_at;
    private String last_update;
    /**
     * delete is text, so a check on it compares strings.
     */
    private String delete;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getServer_id() { return server_id; }
    public void setServer_id(String server_id) { this.server_id = server_id; }
    public String getInsert_at() { return insert_at; }
    public void setInsert_at(String insert_at) { this.insert_at = insert_at; }
    public String getLast_update() { return last_update; }
    public void setLast_update(String last_update) { this.last_update = last_update; }
    public String getDelete() { return delete; }
    public void setDelete(String delete) { this.delete = delete; }
}
