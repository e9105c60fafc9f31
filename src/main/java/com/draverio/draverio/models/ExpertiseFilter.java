/*
 * Describes an expertise entry as an object and as the SQLite table "expertises". The constants
 * give the column names and the CREATE TABLE and CREATE UNIQUE INDEX statements. The fields and
 * columns do not match one to one: degrees is a list while its column is one TEXT value, and
 * exist_doctor has no column. The object itself does no database work.
 */
package com.draverio.draverio.models;

import java.io.Serializable;
import java.util.List;

public class ExpertiseFilter implements Serializable {

    private String id;
    private String name;
    private String icon;
    /**
     * The table keeps degrees in the single TEXT column "degree", so code that stores or loads a
     * row must turn this list into text and back again.
     */
    private List<Degree> degrees;
    private String server_id;
    /**
     * exist_doctor has no column in CREATE_TABLE, so any value set here is lost when the object is
     * stored in and read back from the table.
     */
    private String exist_doctor;
    private String insert_at;
    private String last_update;
    private String delete;

    public static final String TABLE_NAME = "expertises";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_SERVER_ID = "server_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_INSERT_AT = "insert_at";
    public static final String COLUMN_LAST_UPDATE = "last_update";
    public static final String COLUMN_ICON = "icon";
    public static final String COLUMN_DEGREES = "degree";
    /**
     * The delete field is stored in the column deleteColumn.
     */
    public static final String COLUMN_DELETE = "deleteColumn";

    /**
     * This produces "CREATE TABLE expertises(id INTEGER PRIMARY KEY,server_id TEXT,name
     * TEXT,insert_at TEXT,last_update TEXT,icon TEXT,degree TEXT,deleteColumn TEXT)", eight
     * columns in that order.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_SERVER_ID
            + " TEXT," + COLUMN_NAME + " TEXT," + COLUMN_INSERT_AT + " TEXT,"
            + COLUMN_LAST_UPDATE + " TEXT," + COLUMN_ICON + " TEXT,"
            + COLUMN_DEGREES + " TEXT," + COLUMN_DELETE + " TEXT"
            + ")";

    /**
     * The unique index idx_expertises_id covers the same id column as the primary key, and it
     * fails if created twice.
     */
    public static final String INDEX_TABLE = "CREATE UNIQUE INDEX idx_expertises_id" + " ON " + TABLE_NAME + " ("
            + COLUMN_ID + ")";

    /**
     * Returns the stored list reference itself, which may be null if it was never set.
     */
    public List<Degree> getDegrees() {
        return degrees;
    }

    public void setDegrees(List<Degree> degrees) {
        this.degrees = degrees;
    }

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getExist_doctor() {
        return exist_doctor;
    }

    public void setExist_doctor(String exist_doctor) {
        this.exist_doctor = exist_doctor;
    }
}
