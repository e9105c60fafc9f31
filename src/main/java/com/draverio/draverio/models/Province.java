/*
 * Describes a province as a plain object and gives the SQL for two SQLite tables with the same
 * columns, provinces and provinces2. The fields match the columns id, name, insert_at, last_update
 * and deleteColumn. Only the table and index names differ between the two statement sets. Other
 * code runs the statements and copies rows into the fields.
 */
package com.draverio.draverio.models;

import java.io.Serializable;

public class Province implements Serializable {

    /**
     * The id is kept as a String while the table declares it INTEGER PRIMARY KEY.
     */
    private String id;
    private String name;
    private String insert_at;
    private String last_update;
    private String delete;

    public static final String TABLE_NAME = "provinces";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_INSERT_AT = "insert_at";
    public static final String COLUMN_LAST_UPDATE = "last_update";
    /**
     * The delete field is stored under the name deleteColumn, since DELETE is an SQL keyword.
     */
    public static final String COLUMN_DELETE = "deleteColumn";

    /**
     * This yields "CREATE TABLE provinces(id INTEGER PRIMARY KEY,name TEXT,insert_at
     * TEXT,last_update TEXT,deleteColumn TEXT)".
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_NAME + " TEXT," + COLUMN_INSERT_AT + " TEXT,"
            + COLUMN_LAST_UPDATE + " TEXT," + COLUMN_DELETE + " TEXT"
            + ")";

    /**
     * Creates the unique index idx_provinces_id. Running it again on the same database fails,
     * because the index already exists.
     */
    public static final String INDEX_TABLE = "CREATE UNIQUE INDEX idx_provinces_id" + " ON " + TABLE_NAME + " ("
            + COLUMN_ID + ")";


    /**
     * provinces2 shares every COLUMN_ constant with provinces, so a column change applies to both
     * tables.
     */
    public static final String TABLE_NAME2 = "provinces2";
    public static final String CREATE_TABLE2 = "CREATE TABLE " + TABLE_NAME2 + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_NAME + " TEXT," + COLUMN_INSERT_AT + " TEXT,"
            + COLUMN_LAST_UPDATE + " TEXT," + COLUMN_DELETE + " TEXT"
            + ")";

    /**
     * The index needs its own name, idx_provinces2_id, because SQLite index names must be unique
     * in a database.
     */
    public static final String INDEX_TABLE2 = "CREATE UNIQUE INDEX idx_provinces2_id" + " ON " + TABLE_NAME2 + " ("
            + COLUMN_ID + ")";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDelete() {
        return delete;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public String getInsert_at() {
        return insert_at;
    }

    public void setInsert_at(String insert_at) {
        this.insert_at = insert_at;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }
}
