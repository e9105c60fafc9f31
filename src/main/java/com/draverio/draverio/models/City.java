/*
 * Describes a city as a plain object and gives the SQL for two SQLite tables with identical
 * columns, cities and cities2. The fields match the columns, and province_id links a city to a
 * province id. Only the table and index names differ between the two statement sets, so the same
 * column constants serve both. Other code runs the statements and copies values between rows and
 * the fields.
 */
package com.draverio.draverio.models;

import java.io.Serializable;

public class City implements Serializable {

    /**
     * All fields are Strings, including id, which the table stores as INTEGER.
     */
    private String id;
    private String province_id;
    private String name;
    private String insert_at;
    private String last_update;
    private String delete;

    public static final String TABLE_NAME = "cities";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_PROVINCE_ID = "province_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_INSERT_AT = "insert_at";
    public static final String COLUMN_LAST_UPDATE = "last_update";
    /**
     * The column for the delete field is called deleteColumn; DELETE is an SQL keyword and would
     * need quoting as a column name.
     */
    public static final String COLUMN_DELETE = "deleteColumn";

    /**
     * This yields "CREATE TABLE cities(id INTEGER PRIMARY KEY,province_id TEXT,name TEXT,insert_at
     * TEXT,last_update TEXT,deleteColumn TEXT)".
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_PROVINCE_ID
            + " TEXT," + COLUMN_NAME + " TEXT," + COLUMN_INSERT_AT + " TEXT,"
            + COLUMN_LAST_UPDATE + " TEXT," + COLUMN_DELETE + " TEXT"
            + ")";

    /**
     * Index names are unique per SQLite database, which is why the second table's index below uses
     * its own name, idx_cities2_id.
     */
    public static final String INDEX_TABLE = "CREATE UNIQUE INDEX idx_cities_id" + " ON " + TABLE_NAME + " ("
            + COLUMN_ID + ")";


    /**
     * cities2 reuses every COLUMN_ constant, so changing a column constant changes both tables
     * together.
     */
    public static final String TABLE_NAME2 = "cities2";
    public static final String CREATE_TABLE2 = "CREATE TABLE " + TABLE_NAME2 + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_PROVINCE_ID
            + " TEXT," + COLUMN_NAME + " TEXT," + COLUMN_INSERT_AT + " TEXT,"
            + COLUMN_LAST_UPDATE + " TEXT," + COLUMN_DELETE + " TEXT"
            + ")";

    /**
     * Like INDEX_TABLE, this fails if run again on a database that already has the index.
     */
    public static final String INDEX_TABLE2 = "CREATE UNIQUE INDEX idx_cities2_id" + " ON " + TABLE_NAME2 + " ("
            + COLUMN_ID + ")";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The accessors use camelCase names such as getProvinceId over snake_case fields, unlike the
     * underscore accessors in CenterType and Province.
     */
    public String getProvinceId() {
        return province_id;
    }

    public void setProvinceId(String province_id) {
        this.province_id = province_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInsertAt() {
        return insert_at;
    }

    public void setInsertAt(String insert_at) {
        this.insert_at = insert_at;
    }

    public String getLastUpdate() {
        return last_update;
    }

    public void setLastUpdate(String last_update) {
        this.last_update = last_update;
    }

    public String getDelete() {
        return delete;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }
    
}
