/*
 * Describes a service filter entry as an object and as the SQLite table "services", using the
 * constants for column names and the CREATE TABLE and CREATE UNIQUE INDEX statements. Unlike the
 * other tables here, it has no insert_at, last_update or deleteColumn columns. The fields match
 * the five columns, and other code moves values between them.
 */
package com.draverio.draverio.models;

import java.io.Serializable;

public class ServiceToFilter implements Serializable {

    private String id;
    private String image;
    /**
     * base_service_id is stored as TEXT, and no code here checks it against any other table.
     */
    private String base_service_id;
    private String filter;
    private String alias_title;

    /**
     * This table is named "services", while the Service class above has no table of its own.
     */
    public static final String TABLE_NAME = "services";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_BASE_SERVICE_ID = "base_service_id";
    public static final String COLUMN_FILTER = "filter";
    public static final String COLUMN_ALIAS_TITLE = "alias_title";

    /**
     * This yields "CREATE TABLE services(id INTEGER PRIMARY KEY,image TEXT,base_service_id
     * TEXT,filter TEXT,alias_title TEXT)".
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_IMAGE
            + " TEXT," + COLUMN_BASE_SERVICE_ID + " TEXT," + COLUMN_FILTER + " TEXT,"
            + COLUMN_ALIAS_TITLE + " TEXT"
            + ")";

    /**
     * Creates the unique index idx_services_id on id, and it fails if the index already exists.
     */
    public static final String INDEX_TABLE = "CREATE UNIQUE INDEX idx_services_id" + " ON " + TABLE_NAME + " ("
            + COLUMN_ID + ")";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBase_service_id() {
        return base_service_id;
    }

    public void setBase_service_id(String base_service_id) {
        this.base_service_id = base_service_id;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getAlias_title() {
        return alias_title;
    }

    public void setAlias_title(String alias_title) {
        this.alias_title = alias_title;
    }

    /**
     * Unlike Details.toString, this one prints every field, under the same "ClassPojo" label.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [id = "+id+", image = "+image+", base_service_id = "+base_service_id+", filter = "+filter+", alias_title = "+alias_title+"]";
    }
}
