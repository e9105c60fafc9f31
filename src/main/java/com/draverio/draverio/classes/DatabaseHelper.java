package com.draverio.draverio.classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draverio.draverio.models.CenterProfile;
import com.draverio.draverio.models.CenterType;
import com.draverio.draverio.models.City;
import com.draverio.draverio.models.Degree;
import com.draverio.draverio.models.Doctor;
import com.draverio.draverio.models.ExpertiseFilter;
import com.draverio.draverio.models.GroupExpertise;
import com.draverio.draverio.models.Insurance;
import com.draverio.draverio.models.Province;
import com.draverio.draverio.models.ServiceToFilter;
import com.draverio.draverio.models.SubGroupExpertise;
import com.draverio.draverio.models.UserProfileBookmarkModel;
import com.draverio.draverio.models.doctor_profile.HeaderItemData;

import java.util.ArrayList;
import java.util.List;

import com.draverio.draverio.models.Center;

/**
 * SQLiteOpenHelper for the local lookup tables (cities, provinces, insurances, degrees,
 * expertises, services, center types, expertise groups) and the user's bookmarks. Every public
 * method opens the database and closes it again before returning.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 5;
    // Database Name
    private static final String DATABASE_NAME = "cities_db";

    public static final String TABLE_BOOKMARK = "tbl_bookmark";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_MY_ID = "my_id";
    public static final String COLUMN_SERVER_ID = "server_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_EXPERT = "expert";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_ADDRESS = "address";

    // create table sql query
    public static final String CREATE_TBL_BOOKMARK = "CREATE TABLE " + TABLE_BOOKMARK + "("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + COLUMN_MY_ID + " INTEGER,"
            + COLUMN_SERVER_ID + " INTEGER," + COLUMN_NAME + " TEXT,"
            + COLUMN_EXPERT + " TEXT," + COLUMN_ADDRESS + " TEXT,"
            + COLUMN_IMAGE + " TEXT," + COLUMN_TYPE + " TEXT"
            + ")";

    public DatabaseHelper(Context context) {
        // Raising DATABASE_VERSION runs onUpgrade. onUpgrade drops every table, including the
        // user's bookmarks, and recreates them empty, so every cached list and every bookmark is
        // lost on a version bump.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // cities and cities2 share the same schema. Only the "2" tables have clear methods, so
        // they are the ones that get emptied and refilled.
        String CREATE_CITIES_TABLE = "CREATE TABLE cities(id INTEGER PRIMARY KEY,province_id TEXT,name TEXT,insert_at TEXT,last_update TEXT,deleteColumn TEXT)";
        String CREATE_CITIES_INDEX = "CREATE UNIQUE INDEX idx_cities_id ON cities (id)";
        db.execSQL(CREATE_CITIES_TABLE);
        db.execSQL(CREATE_CITIES_INDEX);


        String CREATE_CITIES_TABLE2 = "CREATE TABLE cities2(id INTEGER PRIMARY KEY,province_id TEXT,name TEXT,insert_at TEXT,last_update TEXT,deleteColumn TEXT)";
        String CREATE_CITIES_INDEX2 = "CREATE UNIQUE INDEX idx_cities2_id ON cities2 (id)";
        db.execSQL(CREATE_CITIES_TABLE2);
        db.execSQL(CREATE_CITIES_INDEX2);


        String CREATE_INSURANCE_TABLE = "CREATE TABLE insurances(id INTEGER PRIMARY KEY,server_id TEXT,title TEXT,insert_at TEXT,last_update TEXT,deleteColumn TEXT)";
        String CREATE_INSURANCE_INDEX = "CREATE UNIQUE INDEX idx_insurances_id ON insurances (id)";
        db.execSQL(CREATE_INSURANCE_TABLE);
        db.execSQL(CREATE_INSURANCE_INDEX);

        String CREATE_PROVINCE_TABLE = "CREATE TABLE provinces(id INTEGER PRIMARY KEY,name TEXT,insert_at TEXT,last_update TEXT,deleteColumn TEXT)";
        String CREATE_PROVINCES_INDEX = "CREATE UNIQUE INDEX idx_provinces_id ON provinces (id)";
        db.execSQL(CREATE_PROVINCE_TABLE);
        db.execSQL(CREATE_PROVINCES_INDEX);


        // Same schema as provinces. clearProvince2 empties only this copy.
        String CREATE_PROVINCE_TABLE2 = "CREATE TABLE provinces2(id INTEGER PRIMARY KEY,name TEXT,insert_at TEXT,last_update TEXT,deleteColumn TEXT)";
        String CREATE_PROVINCES_INDEX2 = "CREATE UNIQUE INDEX idx_provinces2_id ON provinces2 (id)";
        db.execSQL(CREATE_PROVINCE_TABLE2);
        db.execSQL(CREATE_PROVINCES_INDEX2);


        String CREATE_DEGREE_TABLE = "CREATE TABLE degrees(id INTEGER PRIMARY KEY,name TEXT,icon fTEXT)";
        String CREATE_DEGREE_INDEX = "CREATE UNIQUE INDEX idx_degrees_id ON degrees (id)";
        db.execSQL(CREATE_DEGREE_TABLE);
        db.execSQL(CREATE_DEGREE_INDEX);

        // The degree column holds a JSON array written by insertExpertise, not a single degree id.
        String CREATE_EXPERTISE_TABLE = "CREATE TABLE expertises(id INTEGER PRIMARY KEY,server_id TEXT,name TEXT,insert_at TEXT,last_update TEXT,icon TEXT,degree TEXT,deleteColumn TEXT)";
        String CREATE_EXPERTISE_INDEX = "CREATE UNIQUE INDEX idx_expertises_id ON expertises (id)";
        db.execSQL(CREATE_EXPERTISE_TABLE);
        db.execSQL(CREATE_EXPERTISE_INDEX);

        String CREATE_SERVICES_TABLE = "CREATE TABLE services(id INTEGER PRIMARY KEY,image TEXT,base_service_id TEXT,filter TEXT,alias_title TEXT)";
        String CREATE_SERVICES_INDEX = "CREATE UNIQUE INDEX idx_services_id ON services (id)";
        db.execSQL(CREATE_SERVICES_TABLE);
        db.execSQL(CREATE_SERVICES_INDEX);


        String CREATE_CENTERTYPE_TABLE = "CREATE TABLE center_types(id INTEGER PRIMARY KEY,group_id TEXT,name TEXT,insert_at TEXT,last_update TEXT,deleteColumn TEXT)";
        String CREATE_CENTERTYPES_INDEX = "CREATE UNIQUE INDEX idx_center_types_id ON center_types (id)";
        db.execSQL(CREATE_CENTERTYPE_TABLE);
        db.execSQL(CREATE_CENTERTYPES_INDEX);


        // This table names its flag column delete_column, not deleteColumn as the other tables do.
        // insertGroupExpertise and getAllGroupExpertise must use this spelling.
        String CREATE_GROUP_EXP_TABLE = "CREATE TABLE group_expertise(id INTEGER PRIMARY KEY,name TEXT,created_at TEXT,updated_at TEXT,icon TEXT,delete_column TEXT)";
        String CREATE_GROUP_EXP_INDEX = "CREATE UNIQUE INDEX idx_group_expertise_id ON group_expertise (id)";
        db.execSQL(CREATE_GROUP_EXP_TABLE);
        db.execSQL(CREATE_GROUP_EXP_INDEX);


        String CREATE_SUBGROUP_EXP_TABLE = "CREATE TABLE sub_group_expertise(id INTEGER PRIMARY KEY,group_id TEXT,expertise_id TEXT,expertise_name TEXT)";
        String CREATE_SUBGROUP_EXP_INDEX = "CREATE UNIQUE INDEX idx_sub_group_expertise_id ON sub_group_expertise (id)";
        db.execSQL(CREATE_SUBGROUP_EXP_TABLE);
        db.execSQL(CREATE_SUBGROUP_EXP_INDEX);


        // The bookmark table is the only one with an AUTOINCREMENT key and the only one filled
        // from user actions rather than from lists of id-keyed records.
        db.execSQL(CREATE_TBL_BOOKMARK);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS cities");
        db.execSQL("DROP TABLE IF EXISTS cities2");
        db.execSQL("DROP TABLE IF EXISTS insurances");
        db.execSQL("DROP TABLE IF EXISTS provinces");
        db.execSQL("DROP TABLE IF EXISTS provinces2");
        db.execSQL("DROP TABLE IF EXISTS degrees");
        db.execSQL("DROP TABLE IF EXISTS expertises");
        db.execSQL("DROP TABLE IF EXISTS services");
        db.execSQL("DROP TABLE IF EXISTS center_types");
        // Bookmarks are dropped along with the cached lookup tables. Rows the user saved do not
        // survive an upgrade.
        db.execSQL("DROP TABLE IF EXISTS tbl_bookmark");
        db.execSQL("DROP TABLE IF EXISTS group_expertise");
        db.execSQL("DROP TABLE IF EXISTS sub_group_expertise");
        // Create tables again
        onCreate(db);
    }


    /**
     * Saves a doctor as a type "d" bookmark and returns true if a row was inserted.
     */
    public boolean insertBookmark(Doctor doctor) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_MY_ID, doctor.getId());
        values.put(COLUMN_SERVER_ID, doctor.getServer_id());
        // First name and family are joined with one space, e.g. "X" and "Y" are stored as "X Y". A
        // null part becomes the text "null".
        values.put(COLUMN_NAME, doctor.getName() + " " + doctor.getFamily());
        // Reads index 0 of the expertise list, so the doctor must have at least one expertise or
        // this throws before anything is written.
        values.put(COLUMN_EXPERT, doctor.getExpertises().get(0).getExpertise().getName());
        // Likewise the doctor must have at least one center. Only the first center's address is
        // kept.
        values.put(COLUMN_ADDRESS, doctor.getCenters().get(0).getAddress());
        values.put(COLUMN_IMAGE, doctor.getImage());
        // "d" marks a doctor bookmark. The delete and exist queries match on this exact letter,
        // and centers use "c".
        values.put(COLUMN_TYPE, "d");
        long id = db.insert(TABLE_BOOKMARK, null, values);
        db.close();
        // insert returns the new row id, or -1 on failure. Autoincrement ids start at 1, so any
        // positive value means the row was written.
        return id > 0;
    }

    /**
     * Saves a center as a type "c" bookmark and returns true if a row was inserted.
     */
    public boolean insertBookmark(CenterProfile center) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Center bookmarks leave server_id and expert unset, so those columns read back as null
        // for type "c".
        values.put(COLUMN_MY_ID, center.getId());
        values.put(COLUMN_NAME, center.getName());
        values.put(COLUMN_ADDRESS, center.getAddress());
        values.put(COLUMN_IMAGE, center.getImage());
        // "c" marks a center bookmark and must match the literal used in
        // deleteBookmark(CenterProfile).
        values.put(COLUMN_TYPE, "c");
        long id = db.insert(TABLE_BOOKMARK, null, values);
        db.close();
        return id > 0;
    }

    /**
     * Saves the card profile's doctor as a type "d" bookmark, like insertBookmark(Doctor).
     */
    public boolean insertBookmark(HeaderItemData doctor) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_MY_ID, doctor.id);
        values.put(COLUMN_SERVER_ID, doctor.serverId);
        values.put(COLUMN_NAME, doctor.displayName);
        values.put(COLUMN_EXPERT, doctor.specifiedField);
        if (doctor.centers != null && !doctor.centers.isEmpty())
            values.put(COLUMN_ADDRESS, doctor.centers.get(0).getAddress());
        values.put(COLUMN_IMAGE, doctor.image);
        values.put(COLUMN_TYPE, "d");
        long id = db.insert(TABLE_BOOKMARK, null, values);
        db.close();
        return id > 0;
    }

    public boolean deleteBookmark(HeaderItemData doctor) {
        return deleteBookmark(doctor.id, "d");
    }

    /**
     * Removes all doctor bookmarks with this doctor's id. Returns true if at least one row went.
     */
    public boolean deleteBookmark(Doctor doctor) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The type 'd' condition keeps a center bookmark that happens to share the same my_id from
        // being removed.
        int count = db.delete(TABLE_BOOKMARK, COLUMN_MY_ID + " = ? AND " + COLUMN_TYPE + " = 'd'", new String[]{doctor.getId()});
        db.close();
        return count > 0;
    }

    public boolean deleteBookmark(CenterProfile center) {
        SQLiteDatabase db = this.getWritableDatabase();
        // The type 'c' condition limits the delete to center bookmarks. A doctor bookmark with the
        // same my_id stays.
        int count = db.delete(TABLE_BOOKMARK, COLUMN_MY_ID + " = ? AND " + COLUMN_TYPE + " = 'c'", new String[]{center.getId()});
        db.close();
        return count > 0;
    }

    /**
     * Removes bookmarks by my_id and the given type letter ("d" or "c" as written by
     * insertBookmark).
     */
    public boolean deleteBookmark(String id, String type) {
        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf turns a null type into the text "null", which matches no stored type, so
        // nothing is deleted and false is returned.
        int count = db.delete(TABLE_BOOKMARK, COLUMN_MY_ID + " = ? AND " + COLUMN_TYPE + " = ?", new String[]{id, String.valueOf(type)});
        db.close();
        return count > 0;
    }

    public boolean existBookmark(String id, String type) {
        String query = "SELECT  * FROM " + TABLE_BOOKMARK + " WHERE " + COLUMN_MY_ID + " = ? AND " + COLUMN_TYPE + " = ?";
        SQLiteDatabase db = this.getWritableDatabase(); //open db
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(id), String.valueOf(type)});
        // True when at least one bookmark matches both id and type. Duplicates are possible
        // because my_id is not unique.
        boolean exists = c.moveToFirst();
        c.close();
        db.close();
        return exists;
    }


    /**
     * Adds one city to cities. A duplicate id is ignored, as noted in insertCity.
     */
    public void insertCity(City city) {
        // Open an database for writing
        SQLiteDatabase db = this.getWritableDatabase();

        // Content vals will helps in inserting
        ContentValues values = new ContentValues();

        // Just adding values
        values.put("id", city.getId());
        values.put("name", city.getName());
        values.put("province_id", city.getProvinceId());
        values.put("insert_at", city.getInsertAt());
        values.put("last_update", city.getLastUpdate());
        values.put("deleteColumn", city.getDelete());

        // id is the INTEGER PRIMARY KEY, so inserting an id that already exists fails the
        // constraint. SQLiteDatabase.insert returns -1 instead of throwing, and the old row is
        // kept unchanged. The same holds for every insert method below that sets "id".
        db.insert("cities", null, values);
        db.close();
    }

    public void clearCity2() {
        SQLiteDatabase db = this.getWritableDatabase();
        // The WHERE clause is just the bound value "1". SQLite treats it as true for every row, so
        // this empties cities2. The same effect needs a true expression there, not an empty
        // string.
        db.delete("cities2", " ?", new String[]{"1"});
        db.close();
    }

    /**
     * Adds one city to cities2. Call clearCity2 first to replace the whole set.
     */
    public void insertCity2(City city) {
        // Open an database for writing
        SQLiteDatabase db = this.getWritableDatabase();

        // Content vals will helps in inserting
        ContentValues values = new ContentValues();

        // Just adding values
        values.put("id", city.getId());
        values.put("name", city.getName());
        values.put("province_id", city.getProvinceId());
        values.put("insert_at", city.getInsertAt());
        values.put("last_update", city.getLastUpdate());
        values.put("deleteColumn", city.getDelete());

        db.insert("cities2", null, values);
        db.close();

    }

    public void insertProvince(Province province) {
        // Open an database for writing
        SQLiteDatabase db = this.getWritableDatabase();

        // Content vals will helps in inserting
        ContentValues values = new ContentValues();

        // Just adding values
        values.put("id", province.getId());
        values.put("name", province.getName());
        values.put("insert_at", province.getInsert_at());
        values.put("last_update", province.getLast_update());
        values.put("deleteColumn", province.getDelete());

        db.insert("provinces", null, values);
        db.close();
    }

    /**
     * Adds one province to provinces2. Call clearProvince2 first to replace the whole set.
     */
    public void insertProvince2(Province province) {
        // Open an database for writing
        SQLiteDatabase db = this.getWritableDatabase();

        // Content vals will helps in inserting
        ContentValues values = new ContentValues();

        // Just adding values
        values.put("id", province.getId());
        values.put("name", province.getName());
        values.put("insert_at", province.getInsert_at());
        values.put("last_update", province.getLast_update());
        values.put("deleteColumn", province.getDelete());

        db.insert("provinces2", null, values);
        db.close();
    }

    public void clearProvince2() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Same pattern as clearCity2: the bound "1" makes the WHERE true for every row, so
        // provinces2 is emptied.
        db.delete("provinces2", " ?", new String[]{"1"});
        db.close();
    }


    public void insertInsurance(Insurance insurance) {
        // Open an database for writing
        SQLiteDatabase db = this.getWritableDatabase();

        // Content vals will helps in inserting
        ContentValues values = new ContentValues();

        // Just adding values
        values.put("id", insurance.getId());
        values.put("title", insurance.getTitle());
        values.put("server_id", insurance.getServer_id());
        values.put("insert_at", insurance.getInsert_at());
        values.put("last_update", insurance.getLast_update());
        values.put("deleteColumn", insurance.getDelete());

        db.insert("insurances", null, values);
        db.close();
    }


    public void insertDegree(Degree degree) {
        // Open an database for writing
        SQLiteDatabase db = this.getWritableDatabase();

        // Content vals will helps in inserting
        ContentValues values = new ContentValues();

        // Just adding values
        if (degree.getExist_doctor().equalsIgnoreCase("1")) {
            values.put("id", degree.getId());
            values.put("name", degree.getName());
            values.put("icon", degree.getIcon());

            db.insert("degrees", null, values);
        }

        // The database was opened above, so it is closed whether or not a row was inserted.
        db.close();
    }

    public void insertExpertise(ExpertiseFilter expertise) {
        // Open an database for writing
        SQLiteDatabase db = this.getWritableDatabase();

        // Content vals will helps in inserting
        ContentValues values = new ContentValues();

        // Just adding values
        if (expertise.getExist_doctor().equalsIgnoreCase("1")) {
            values.put("id", expertise.getId());
            values.put("name", expertise.getName());
            Gson gson = new Gson();
            // The degree list is stored as one JSON string in the "degree" column. Its shape must
            // stay readable as List<Degree> by getAllExperties. A null list is written as the text
            // "null".
            values.put("degree", gson.toJson(expertise.getDegrees()));
            values.put("deleteColumn", expertise.getDelete());
            values.put("insert_at", expertise.getInsert_at());
            values.put("last_update", expertise.getLast_update());
            values.put("icon", expertise.getIcon());
            values.put("server_id", expertise.getServer_id());

            db.insert("expertises", null, values);
        }

        db.close();
    }

    public void insertService(ServiceToFilter service) {
        // Open an database for writing
        SQLiteDatabase db = this.getWritableDatabase();

        // Content vals will helps in inserting
        ContentValues values = new ContentValues();

        // Just adding values
        values.put("id", service.getId());
        values.put("image", service.getImage());
        values.put("alias_title", service.getAlias_title());
        values.put("base_service_id", service.getBase_service_id());
        values.put("filter", service.getFilter());

        db.insert("services", null, values);
        db.close();
    }

    public void insertCenterType(CenterType centerType) {
        // Open an database for writing
        SQLiteDatabase db = this.getWritableDatabase();

        // Content vals will helps in inserting
        ContentValues values = new ContentValues();

        // Just adding values
        values.put("id", centerType.getId());
        values.put("name", centerType.getName());
        values.put("insert_at", centerType.getInsert_at());
        values.put("last_update", centerType.getLast_update());
        values.put("deleteColumn", centerType.getDelete());

        // group_id exists in center_types but is never written here, and getAllCenterTypes never
        // reads it.
        db.insert("center_types", null, values);
        db.close();
    }


    /**
     * Reads a full city row from cities by numeric id.
     */
    public City getCity(long id) {
        // Open an database for reading
        SQLiteDatabase db = this.getReadableDatabase();

        // Query the table for an id and get cursor to data
        Cursor cursor = db.query(
                "cities",  // Table to Query
                new String[]{"id", "name", "province_id", "insert_at", "last_update", "deleteColumn"}, // columns to return
                "id=?",        // columns for the WHERE clause
                new String[]{String.valueOf(id)}, // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null,       // The sort order
                null // no limit
        );

        if (cursor != null)
            cursor.moveToFirst();

        City city = new City();
        if (cursor != null && cursor.getCount() > 0) {
            // id is stored as INTEGER and turned back into a String, e.g. 42 becomes "42". Leading
            // zeros in the original id would not survive.
            city.setId(String.valueOf(cursor.getInt(cursor.getColumnIndex("id"))));
            city.setName(cursor.getString(cursor.getColumnIndex("name")));
            city.setProvinceId(cursor.getString(cursor.getColumnIndex("province_id")));
            city.setLastUpdate(cursor.getString(cursor.getColumnIndex("last_update")));
            city.setDelete(cursor.getString(cursor.getColumnIndex("deleteColumn")));
            city.setInsertAt(cursor.getString(cursor.getColumnIndex("insert_at")));
        }
        if (cursor != null)
            cursor.close();
        db.close();

        return city;
    }

    public City getCity2(long id) {
        // Open an database for reading
        SQLiteDatabase db = this.getReadableDatabase();

        // Query the table for an id and get cursor to data
        Cursor cursor = db.query(
                "cities2",  // Table to Query
                new String[]{"id", "name", "province_id", "insert_at", "last_update", "deleteColumn"}, // columns to return
                "id=?",        // columns for the WHERE clause
                new String[]{String.valueOf(id)}, // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null,       // The sort order
                null // no limit
        );

        if (cursor != null)
            cursor.moveToFirst();

        City city = new City();
        if (cursor != null && cursor.getCount() > 0) {
            city.setId(String.valueOf(cursor.getInt(cursor.getColumnIndex("id"))));
            city.setName(cursor.getString(cursor.getColumnIndex("name")));
            city.setProvinceId(cursor.getString(cursor.getColumnIndex("province_id")));
            city.setLastUpdate(cursor.getString(cursor.getColumnIndex("last_update")));
            city.setDelete(cursor.getString(cursor.getColumnIndex("deleteColumn")));
            city.setInsertAt(cursor.getString(cursor.getColumnIndex("insert_at")));
        }
        if (cursor != null)
            cursor.close();

        return city;
    }

    /**
     * Reads a full province row by id. The id is bound as text and compared against the INTEGER
     * key.
     */
    public Province getProvince(String id) {
        // Open an database for reading
        SQLiteDatabase db = this.getReadableDatabase();

        // Query the table for an id and get cursor to data
        Cursor cursor = db.query(
                "provinces",  // Table to Query
                new String[]{"id", "name", "insert_at", "last_update", "deleteColumn"}, // columns to return
                "id=?",        // columns for the WHERE clause
                new String[]{String.valueOf(id)}, // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null,       // The sort order
                null // no limit
        );

        if (cursor != null)
            cursor.moveToFirst();

        Province province = new Province();
        if (cursor != null && cursor.getCount() > 0) {
            province.setId(String.valueOf(cursor.getInt(cursor.getColumnIndex("id"))));
            province.setName(cursor.getString(cursor.getColumnIndex("name")));
            province.setLast_update(cursor.getString(cursor.getColumnIndex("last_update")));
            province.setDelete(cursor.getString(cursor.getColumnIndex("deleteColumn")));
            province.setInsert_at(cursor.getString(cursor.getColumnIndex("insert_at")));
        }
        if (cursor != null)
            cursor.close();

        return province;
    }

    /**
     * Returns every bookmark of both types in table order, or an empty list when there are none.
     */
    public List<UserProfileBookmarkModel> getAllBookmarks() {
        List<UserProfileBookmarkModel> bookmarks = new ArrayList<UserProfileBookmarkModel>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_BOOKMARK;

        SQLiteDatabase db = this.getWritableDatabase(); //open db
        Cursor c = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                UserProfileBookmarkModel bookmark = new UserProfileBookmarkModel();
                // COLUMN_ID is the local autoincrement key, distinct from my_id, which holds the
                // doctor or center id.
                bookmark.setId(String.valueOf(c.getInt(c.getColumnIndex(COLUMN_ID))));
                // my_id is declared INTEGER but read with getString. SQLite converts the stored
                // number to its text form, e.g. 42 becomes "42".
                bookmark.setMy_id(c.getString(c.getColumnIndex(COLUMN_MY_ID)));
                bookmark.setAddress(c.getString(c.getColumnIndex(COLUMN_ADDRESS)));
                bookmark.setExpertise(c.getString(c.getColumnIndex(COLUMN_EXPERT)));
                bookmark.setImage(c.getString(c.getColumnIndex(COLUMN_IMAGE)));
                bookmark.setServer_id(c.getString(c.getColumnIndex(COLUMN_SERVER_ID)));
                bookmark.setType(c.getString(c.getColumnIndex(COLUMN_TYPE)));
                bookmark.setName(c.getString(c.getColumnIndex(COLUMN_NAME)));
                bookmarks.add(bookmark);

            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // return bookmark list
        return bookmarks;
    }


    /**
     * province_id is a TEXT column, so the match is on exact text: "7" and "07" are different. A
     * null provinceId becomes the text "null" and matches nothing.
     */
    public List<City> GetCitiesOfProvince(String provinceId) {
        // Store our data
        List<City> cities = new ArrayList<City>();

        // Select All Query
        String selectQuery = "SELECT  * FROM cities WHERE province_id = ?";

        // Open an database for reading
        SQLiteDatabase db = this.getWritableDatabase();

        // cursor points to a location in your results
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(provinceId)});

        // Move to the first row in your results
        if (c.moveToFirst()) {
            do {
                // Temp city for storing data
                City city = new City();

                // Get data from Cursor
                city.setId(String.valueOf(c.getInt(c.getColumnIndex("id"))));
                city.setName(c.getString(c.getColumnIndex("name")));
                city.setProvinceId(c.getString(c.getColumnIndex("province_id")));
                city.setLastUpdate(c.getString(c.getColumnIndex("last_update")));
                city.setDelete(c.getString(c.getColumnIndex("deleteColumn")));
                city.setInsertAt(c.getString(c.getColumnIndex("insert_at")));

                // Add city to our cities list
                cities.add(city);

            } while (c.moveToNext());
        }

        c.close();
        db.close();


        // return city list
        return cities;
    }

    /**
     * Same lookup as GetCitiesOfProvince but against cities2, the table emptied by clearCity2.
     */
    public List<City> getCitiesOfProvince2(String provinceId) {
        // Store our data
        List<City> cities = new ArrayList<City>();

        // Select All Query
        String selectQuery = "SELECT  * FROM cities2 WHERE province_id = ?";

        // Open an database for reading
        SQLiteDatabase db = this.getWritableDatabase();

        // cursor points to a location in your results
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(provinceId)});

        // Move to the first row in your results
        if (c.moveToFirst()) {
            do {
                // Temp city for storing data
                City city = new City();

                // Get data from Cursor
                city.setId(String.valueOf(c.getInt(c.getColumnIndex("id"))));
                city.setName(c.getString(c.getColumnIndex("name")));
                city.setProvinceId(c.getString(c.getColumnIndex("province_id")));
                city.setLastUpdate(c.getString(c.getColumnIndex("last_update")));
                city.setDelete(c.getString(c.getColumnIndex("deleteColumn")));
                city.setInsertAt(c.getString(c.getColumnIndex("insert_at")));

                // Add city to our cities list
                cities.add(city);

            } while (c.moveToNext());
        }

        c.close();
        db.close();


        // return city list
        return cities;
    }

    public List<City> getAllCities() {
        // Store our data
        List<City> cities = new ArrayList<City>();

        // Select All Query
        String selectQuery = "SELECT  * FROM cities";

        // Open an database for reading
        SQLiteDatabase db = this.getWritableDatabase();

        // cursor points to a location in your results
        Cursor c = db.rawQuery(selectQuery, null);

        // Move to the first row in your results
        if (c.moveToFirst()) {
            do {
                // Temp city for storing data
                City city = new City();

                // Get data from Cursor
                city.setId(String.valueOf(c.getInt(c.getColumnIndex("id"))));
                city.setName(c.getString(c.getColumnIndex("name")));
                city.setProvinceId(c.getString(c.getColumnIndex("province_id")));
                city.setLastUpdate(c.getString(c.getColumnIndex("last_update")));
                city.setDelete(c.getString(c.getColumnIndex("deleteColumn")));
                city.setInsertAt(c.getString(c.getColumnIndex("insert_at")));

                // Add city to our cities list
                cities.add(city);

            } while (c.moveToNext());
        }

        c.close();
        db.close();
        // return city list
        return cities;
    }

    public List<City> getAllCities2() {
        // Store our data
        List<City> cities = new ArrayList<City>();

        // Select All Query
        String selectQuery = "SELECT  * FROM cities2";

        // Open an database for reading
        SQLiteDatabase db = this.getWritableDatabase();

        // cursor points to a location in your results
        Cursor c = db.rawQuery(selectQuery, null);

        // Move to the first row in your results
        if (c.moveToFirst()) {
            do {
                // Temp city for storing data
                City city = new City();

                // Get data from Cursor
                city.setId(String.valueOf(c.getInt(c.getColumnIndex("id"))));
                city.setName(c.getString(c.getColumnIndex("name")));
                city.setProvinceId(c.getString(c.getColumnIndex("province_id")));
                city.setLastUpdate(c.getString(c.getColumnIndex("last_update")));
                city.setDelete(c.getString(c.getColumnIndex("deleteColumn")));
                city.setInsertAt(c.getString(c.getColumnIndex("insert_at")));

                // Add city to our cities list
                cities.add(city);

            } while (c.moveToNext());
        }

        c.close();
        db.close();
        // return city list
        return cities;

    }

    public List<Province> getAllProvinces() {
        // Store our data
        List<Province> provinces = new ArrayList<Province>();

        // Select All Query
        String selectQuery = "SELECT  * FROM provinces";

        // Open an database for reading
        SQLiteDatabase db = this.getWritableDatabase();

        // cursor points to a location in your results
        Cursor c = db.rawQuery(selectQuery, null);

        // Move to the first row in your results
        if (c.moveToFirst()) {
            do {
                // Temp province for storing data
                Province province = new Province();

                // Get data from Cursor
                province.setId(String.valueOf(c.getInt(c.getColumnIndex("id"))));
                province.setName(c.getString(c.getColumnIndex("name")));
                province.setLast_update(c.getString(c.getColumnIndex("last_update")));
                province.setDelete(c.getString(c.getColumnIndex("deleteColumn")));
                province.setInsert_at(c.getString(c.getColumnIndex("insert_at")));

                // Add province to our provinces list
                provinces.add(province);

            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // return province list
        return provinces;
    }

    public List<Province> getAllProvinces2() {
        // Store our data
        List<Province> provinces = new ArrayList<Province>();

        // Select All Query
        String selectQuery = "SELECT  * FROM provinces2";

        // Open an database for reading
        SQLiteDatabase db = this.getWritableDatabase();

        // cursor points to a location in your results
        Cursor c = db.rawQuery(selectQuery, null);

        // Move to the first row in your results
        if (c.moveToFirst()) {
            do {
                // Temp province for storing data
                Province province = new Province();

                // Get data from Cursor
                province.setId(String.valueOf(c.getInt(c.getColumnIndex("id"))));
                province.setName(c.getString(c.getColumnIndex("name")));
                province.setLast_update(c.getString(c.getColumnIndex("last_update")));
                province.setDelete(c.getString(c.getColumnIndex("deleteColumn")));
                province.setInsert_at(c.getString(c.getColumnIndex("insert_at")));

                // Add province to our provinces list
                provinces.add(province);

            } while (c.moveToNext());
        }

        c.close();
        db.close();
        // return province list
        return provinces;
    }


    public List<Insurance> getAllInsurances() {
        // store our data
        List<Insurance> insurances = new ArrayList<Insurance>();

        // select all query
        String selectQuery = "SELECT  * FROM insurances";

        // open an database for reading
        SQLiteDatabase db = this.getWritableDatabase();

        // cursor points to a location in your results
        Cursor c = db.rawQuery(selectQuery, null);

        // move to the first row in your results
        if (c.moveToFirst()) {
            do {
                // temp insurance for storing data
                Insurance insurance = new Insurance();

                // get data from cursor
                insurance.setId(String.valueOf(c.getInt(c.getColumnIndex("id"))));
                insurance.setTitle(c.getString(c.getColumnIndex("title")));
                insurance.setLast_update(c.getString(c.getColumnIndex("last_update")));
                insurance.setDelete(c.getString(c.getColumnIndex("deleteColumn")));
                insurance.setInsert_at(c.getString(c.getColumnIndex("insert_at")));
                insurance.setServer_id(c.getString(c.getColumnIndex("server_id")));


                // add insurance to our insurances list
                insurances.add(insurance);

            } while (c.moveToNext());
        }

        c.close();
        db.close();
        // return insurance list
        return insurances;
    }


    public List<Degree> getAllDegrees() {
        // Store our data
        List<Degree> degrees = new ArrayList<Degree>();

        // Select All Query
        String selectQuery = "SELECT  * FROM degrees";

        // Open an database for reading
        SQLiteDatabase db = this.getWritableDatabase();

        // cursor points to a location in your results
        Cursor c = db.rawQuery(selectQuery, null);

        // Move to the first row in your results
        if (c.moveToFirst()) {
            do {
                // Temp degree for storing data
                Degree degree = new Degree();

                // Get data from Cursor
                degree.setId(String.valueOf(c.getInt(c.getColumnIndex("id"))));
                degree.setName(c.getString(c.getColumnIndex("name")));
                degree.setIcon(c.getString(c.getColumnIndex("icon")));

                // Add degree to our degrees list
                degrees.add(degree);

            } while (c.moveToNext());
        }

        c.close();
        db.close();
        // return degree list
        return degrees;
    }


    public List<ExpertiseFilter> getAllExperties() {
        // Store our data
        List<ExpertiseFilter> expertises = new ArrayList<ExpertiseFilter>();

        // Select All Query
        String selectQuery = "SELECT  * FROM expertises";

        // Open an database for reading
        SQLiteDatabase db = this.getWritableDatabase();

        // cursor points to a location in your results
        Cursor c = db.rawQuery(selectQuery, null);

        // Move to the first row in your results
        if (c.moveToFirst()) {
            do {
                // Temp expertise for storing data
                ExpertiseFilter expertise = new ExpertiseFilter();

                // Get data from Cursor
                expertise.setId(String.valueOf(c.getInt(c.getColumnIndex("id"))));
                expertise.setName(c.getString(c.getColumnIndex("name")));
                expertise.setIcon(c.getString(c.getColumnIndex("icon")));
                Gson gson = new Gson();
                // Parses the JSON written by insertExpertise back into List<Degree>. Gson returns
                // null for a null column or the text "null", so getDegrees() can be null here.
                expertise.setDegrees(gson.fromJson(c.getString(c.getColumnIndex("degree")), new TypeToken<List<Degree>>() {
                }.getType()));
                expertise.setDelete(c.getString(c.getColumnIndex("deleteColumn")));
                expertise.setServer_id(c.getString(c.getColumnIndex("server_id")));
                expertise.setLast_update(c.getString(c.getColumnIndex("last_update")));
                expertise.setInsert_at(c.getString(c.getColumnIndex("insert_at")));

                // Add expertise to our expertises list
                expertises.add(expertise);

            } while (c.moveToNext());
        }

        c.close();
        db.close();
        // return expertise list
        return expertises;
    }


    public List<ServiceToFilter> getAllServices() {
        // Store our data
        List<ServiceToFilter> services = new ArrayList<ServiceToFilter>();

        // Select All Query
        String selectQuery = "SELECT  * FROM services";

        // Open an database for reading
        SQLiteDatabase db = this.getWritableDatabase();

        // cursor points to a location in your results
        Cursor c = db.rawQuery(selectQuery, null);

        // Move to the first row in your results
        if (c.moveToFirst()) {
            do {
                // Temp service for storing data
                ServiceToFilter service = new ServiceToFilter();

                // Get data from Cursor
                service.setId(String.valueOf(c.getInt(c.getColumnIndex("id"))));
                service.setAlias_title(c.getString(c.getColumnIndex("alias_title")));
                service.setFilter(c.getString(c.getColumnIndex("filter")));
                service.setImage(c.getString(c.getColumnIndex("image")));
                service.setBase_service_id(c.getString(c.getColumnIndex("base_service_id")));

                // Add service to our services list
                services.add(service);

            } while (c.moveToNext());
        }

        c.close();
        db.close();
        // return service list
        return services;
    }


    public List<CenterType> getAllCenterTypes() {
        // Store our data
        List<CenterType> centerTypes = new ArrayList<CenterType>();

        // Select All Query
        String selectQuery = "SELECT  * FROM center_types";

        // Open an database for reading
        SQLiteDatabase db = this.getWritableDatabase();

        // cursor points to a location in your results
        Cursor c = db.rawQuery(selectQuery, null);

        // Move to the first row in your results
        if (c.moveToFirst()) {
            do {
                // Temp center type for storing data
                CenterType centerType = new CenterType();

                // Get data from Cursor
                centerType.setId(String.valueOf(c.getInt(c.getColumnIndex("id"))));
                centerType.setName(c.getString(c.getColumnIndex("name")));
                centerType.setLast_update(c.getString(c.getColumnIndex("last_update")));
                centerType.setDelete(c.getString(c.getColumnIndex("deleteColumn")));
                centerType.setInsert_at(c.getString(c.getColumnIndex("insert_at")));

                // add center type to our center types list
                centerTypes.add(centerType);

            } while (c.moveToNext());
        }

        c.close();
        db.close();
        // return center type list
        return centerTypes;
    }

    /**
     * Writes into the delete_column spelling used only by group_expertise.
     */
    public void insertGroupExpertise(GroupExpertise group) {
        // Open an database for writing
        SQLiteDatabase db = this.getWritableDatabase();


        // Content vals will helps in inserting
        ContentValues values = new ContentValues();

        // Just adding values
        values.put("id", group.getId());
        values.put("name", group.getName());
        values.put("icon", group.getIcon());
        values.put("created_at", group.getCreatedAt());
        values.put("updated_at", group.getUpdatedAt());
        values.put("delete_column", group.getDelete());

        db.insert("group_expertise", null, values);

        db.close();
    }


    public void insertSubGroupExpertise(SubGroupExpertise subGroup) {
        // Open an database for writing
        SQLiteDatabase db = this.getWritableDatabase();

        // Content vals will helps in inserting
        ContentValues values = new ContentValues();

        // Just adding values
        values.put("id", subGroup.getId());
        values.put("group_id", subGroup.getGroupId());
        values.put("expertise_id", subGroup.getExpertiseId());
        values.put("expertise_name", subGroup.getExpertiseName());

        db.insert("sub_group_expertise", null, values);

        db.close();
    }


    public List<GroupExpertise> getAllGroupExpertise() {
        // Store our data
        List<GroupExpertise> groups = new ArrayList<>();

        // Select All Query
        String selectQuery = "SELECT  * FROM group_expertise";

        // Open an database for reading
        SQLiteDatabase db = this.getWritableDatabase();

        // cursor points to a location in your results
        Cursor c = db.rawQuery(selectQuery, null);

        // Move to the first row in your results
        if (c.moveToFirst()) {
            do {
                // Temp group for storing data
                GroupExpertise group = new GroupExpertise();

                // Get data from Cursor
                group.setId(String.valueOf(c.getInt(c.getColumnIndex("id"))));
                group.setName(c.getString(c.getColumnIndex("name")));
                group.setIcon(c.getString(c.getColumnIndex("icon")));
                group.setDelete(c.getString(c.getColumnIndex("delete_column")));
                group.setCreatedAt(c.getString(c.getColumnIndex("created_at")));
                group.setUpdatedAt(c.getString(c.getColumnIndex("updated_at")));

                // Add group to our groups list
                groups.add(group);

            } while (c.moveToNext());
        }

        c.close();
        db.close();
        // return group list
        return groups;
    }


    public List<SubGroupExpertise> getAllSubGroupExpertise() {
        // Store data in Objects
        List<SubGroupExpertise> subGroups = new ArrayList<>();

        // Select All Query
        String selectQuery = "SELECT  * FROM sub_group_expertise";

        // Open an database for reading
        SQLiteDatabase db = this.getWritableDatabase();

        // cursor points to a location in your results
        Cursor c = db.rawQuery(selectQuery, null);

        // Move to the first row in your results
        if (c.moveToFirst()) {
            do {
                // Temp sub group for storing data
                SubGroupExpertise subGroup = new SubGroupExpertise();

                // Get data from Cursor
                subGroup.setId(String.valueOf(c.getInt(c.getColumnIndex("id"))));
                subGroup.setGroupId(c.getString(c.getColumnIndex("group_id")));
                subGroup.setExpertiseId(c.getString(c.getColumnIndex("expertise_id")));
                subGroup.setExpertiseName(c.getString(c.getColumnIndex("expertise_name")));

                // Add sub group to our sub groups list
                subGroups.add(subGroup);

            } while (c.moveToNext());
        }

        c.close();
        db.close();
        // return sub group list
        return subGroups;
    }


    /**
     * Filters sub_group_expertise by group_id, not by expertise id.
     */
    public List<SubGroupExpertise> getSubGroupExpertiseOfExpertise(String groupId) {
        // Store our data
        List<SubGroupExpertise> subGroups = new ArrayList<>();

        // Select All Query
        String selectQuery = "SELECT  * FROM sub_group_expertise WHERE group_id=?";

        // Open an database for reading
        SQLiteDatabase db = this.getWritableDatabase();

        // cursor points to a location in your results
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(groupId)});

        // Move to the first row in your results
        if (c.moveToFirst()) {
            do {
                // Temp sub group for storing data
                SubGroupExpertise subGroup = new SubGroupExpertise();

                // Get data from Cursor
                subGroup.setId(String.valueOf(c.getInt(c.getColumnIndex("id"))));
                subGroup.setGroupId(c.getString(c.getColumnIndex("group_id")));
                subGroup.setExpertiseId(c.getString(c.getColumnIndex("expertise_id")));
                subGroup.setExpertiseName(c.getString(c.getColumnIndex("expertise_name")));

                // Add sub group to our sub groups list
                subGroups.add(subGroup);

            } while (c.moveToNext());
        }

        c.close();
        db.close();
        // return sub group list
        return subGroups;
    }


    public GroupExpertise getGroupExpertise(String id) {
        // Open an database for reading
        SQLiteDatabase db = this.getReadableDatabase();

        // Query the table for an id and get cursor to data
        Cursor cursor = db.query(
                "group_expertise",  // Table to Query
                new String[]{"id", "name"}, // columns to return
                "id=?",        // columns for the WHERE clause
                new String[]{String.valueOf(id)}, // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null,       // The sort order
                null // no limit
        );

        if (cursor != null)
            cursor.moveToFirst();

        GroupExpertise groupExpertise = new GroupExpertise();
        if (cursor != null && cursor.getCount() > 0) {
            // Only id and name are selected, so the other fields of the returned GroupExpertise
            // stay unset.
            groupExpertise.setId(String.valueOf(cursor.getInt(cursor.getColumnIndex("id"))));
            groupExpertise.setName(cursor.getString(cursor.getColumnIndex("name")));
        }
        if (cursor != null)
            cursor.close();

        return groupExpertise;
    }


    public City getCity(String id) {
        // Open an database for reading
        SQLiteDatabase db = this.getReadableDatabase();

        // Query the table for an id and get cursor to data
        Cursor cursor = db.query(
                "cities",  // Table to Query
                new String[]{"id", "name"}, // columns to return
                "id=?",        // columns for the WHERE clause
                new String[]{String.valueOf(id)}, // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null,       // The sort order
                null // no limit
        );

        if (cursor != null)
            cursor.moveToFirst();

        City city = new City();
        if (cursor != null && cursor.getCount() > 0) {
            // Unlike getCity(long), this overload selects only id and name. Province, timestamps
            // and delete flag are left unset.
            city.setId(String.valueOf(cursor.getInt(cursor.getColumnIndex("id"))));
            city.setName(cursor.getString(cursor.getColumnIndex("name")));
        }
        if (cursor != null)
            cursor.close();

        return city;
    }


    public SubGroupExpertise getSubGroupExpertise(String id) {
        // Open an database for reading
        SQLiteDatabase db = this.getReadableDatabase();

        // Query the table for an id and get cursor to data
        Cursor cursor = db.query(
                "sub_group_expertise",  // Table to Query
                new String[]{"id", "expertise_name"}, // columns to return
                "id=?",        // columns for the WHERE clause
                new String[]{String.valueOf(id)}, // The values for the WHERE clause
                null,       // don't group the rows
                null,       // don't filter by row groups
                null,       // The sort order
                null // no limit
        );

        if (cursor != null)
            cursor.moveToFirst();

        SubGroupExpertise subGroupExpertise = new SubGroupExpertise();
        if (cursor != null && cursor.getCount() > 0) {
            subGroupExpertise.setId(String.valueOf(cursor.getInt(cursor.getColumnIndex("id"))));
            // Only id and expertise_name are selected. group_id and expertise_id stay unset.
            subGroupExpertise.setExpertiseName(cursor.getString(cursor.getColumnIndex("expertise_name")));
        }
        if (cursor != null)
            cursor.close();

        return subGroupExpertise;

    }

}
