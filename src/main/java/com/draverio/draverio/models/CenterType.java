/*
 * Describes a center type both as an in-memory object and as an SQLite table. The string constants
 * give the table and column names and the CREATE TABLE and CREATE UNIQUE INDEX statements. The
 * fields mirror those columns one to one, with the delete field kept in the column deleteColumn.
 * The object does no database work itself, so other code must run these statements and copy values
 * between rows and fields.
 */
package com.draverio.draverio.models;

import java.io.Serializable;

public class CenterType implements Serializable {

    /**
     * The id is a String here but INTEGER in the table, so code that moves rows in and out
     * converts it.
     */
    private String id;
    private String group_id;
    private String name;

    public static final String TABLE_NAME = "center_types";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_GROUP_ID = "group_id";
    public static final String COLUMN_INSERT_AT = "insert_at";
    public static final String COLUMN_LAST_UPDATE = "last_update";
    /**
     * Column names come only from these constants. Changing one changes the schema, so a table
     * already created under the old name would no longer match.
     */
    public static final String COLUMN_DELETE = "deleteColumn";

    /**
     * For example, this concatenation gives "CREATE TABLE center_types(id INTEGER PRIMARY
     * KEY,group_id TEXT,name TEXT,insert_at TEXT,last_update TEXT,deleteColumn TEXT)".
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_GROUP_ID
            + " TEXT," + COLUMN_NAME + " TEXT," + COLUMN_INSERT_AT + " TEXT,"
            + COLUMN_LAST_UPDATE + " TEXT," + COLUMN_DELETE + " TEXT"
            + ")";

    /**
     * Adds a unique index named idx_center_types_id on the same id column the primary key uses.
     * Running it a second time on the same database fails, because the statement has no IF NOT
     * EXISTS.
     */
    public static final String INDEX_TABLE = "CREATE UNIQUE INDEX idx_center_types_id" + " ON " + TABLE_NAME + " ("
            + COLUMN_ID + ")";

    /**
     * These three fields hold the insert_at, last_update and deleteColumn values as text.
     */
    private String insert_at;
    private String last_update;
    private String delete;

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

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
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

    public String getDelete() {
        return delete;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

}
