/*
 * Defines the six-table schema once in TABLES and drives every schema step from it: creation runs
 * each CREATE statement, destructive migration drops each table, validation compares each table's
 * real columns with the names parsed from its statement, and clearAllTables deletes every row. The
 * open helper is built at schema version 1 with the same hash as identity and legacy hash. The
 * invalidation tracker watches the same table names, and each DAO is created lazily, once per
 * database, with double-checked locking.
 */
package com.draverio.draverio.helper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.draverio.draverio.models.database_model.dao.RecentSearchDao;
import com.draverio.draverio.models.database_model.dao.RecentSearchDao_Impl;
import com.draverio.draverio.models.database_model.dao.SendingMessagesQueueDAO;
import com.draverio.draverio.models.database_model.dao.SendingMessagesQueueDAO_Impl;
import com.draverio.draverio.models.filters.ConsultServiceTypeDao;
import com.draverio.draverio.models.filters.ConsultServiceTypeDao_Impl;
import com.draverio.draverio.models.home_page.HomeDynamicButtonDao;
import com.draverio.draverio.models.home_page.HomeDynamicButtonDao_Impl;
import com.draverio.draverio.models.home_page.MessageButtonDao;
import com.draverio.draverio.models.home_page.MessageButtonDao_Impl;
import com.draverio.draverio.models.home_page.SliderDao;
import com.draverio.draverio.models.home_page.SliderDao_Impl;

import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Room implementation of AppDatabase: the schema of its six tables (columns as the DAO
 * implementations read and write them) and one instance of each DAO.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // The activity columns shared by sliders and home_dynamic_buttons, appended after each table's
  // own columns.
  private static final String ACTIVITY_COLUMNS = "`activity_name` TEXT, `return_type_filter` TEXT, `province_filter` TEXT, `city_filter` TEXT, `expertise_group_filter` TEXT, `expertise_filter` TEXT, `gender_filter` TEXT, `turn_type_filter` TEXT, `doctor_id` TEXT, `server_id` TEXT, `center_id` TEXT, `type` TEXT, `url` TEXT";

  /** Table name, then its CREATE statement. */
  private static final String[][] TABLES = {
      {"sliders", "CREATE TABLE IF NOT EXISTS `sliders` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `is_active` INTEGER NOT NULL, `image_url` TEXT, " + ACTIVITY_COLUMNS + ")"},
      {"consult_service_type", "CREATE TABLE IF NOT EXISTS `consult_service_type` (`id` TEXT, `active` INTEGER, `name` TEXT, PRIMARY KEY(`id`))"},
      {"home_dynamic_buttons", "CREATE TABLE IF NOT EXISTS `home_dynamic_buttons` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `is_active` INTEGER NOT NULL, `title` TEXT, `content` TEXT, `icon_url` TEXT, " + ACTIVITY_COLUMNS + ")"},
      {"message_button", "CREATE TABLE IF NOT EXISTS `message_button` (`id` INTEGER, `icon_url` TEXT, `is_active` TEXT, `activity_name` TEXT, `number_messages_is_active` TEXT, `type` TEXT, `url` TEXT, PRIMARY KEY(`id`))"},
      {"recent_search", "CREATE TABLE IF NOT EXISTS `recent_search` (`title` TEXT, `image` TEXT, `formatted_title` TEXT, `sub_title` TEXT, `is_web_view` INTEGER NOT NULL, `activityName` TEXT, `searchText` TEXT, `returnTypeFilter` TEXT, `provinceFilter` TEXT, `cityFilter` TEXT, `expertiseGroupFilter` TEXT, `expertiseFilter` TEXT, `genderFilter` TEXT, `turnTypeFilter` TEXT, `doctorId` TEXT, `serverId` TEXT, `pageType` TEXT, `centerId` TEXT, `type` TEXT, `url` TEXT, `value` TEXT, `isConsult` INTEGER, `isPopup` INTEGER, `popupReturnType` TEXT, `bookId` TEXT, PRIMARY KEY(`title`))"},
      {"sending_messages_queue", "CREATE TABLE IF NOT EXISTS `sending_messages_queue` (`message_id` TEXT NOT NULL, `message_text` TEXT, `room_id` TEXT, `timestamp` TEXT, PRIMARY KEY(`message_id`))"},
  };
  // Passed as both the identity hash and the legacy hash; Room compares it with the hash stored in
  // the database file to decide whether the schema matches.
  private static final String IDENTITY_HASH = "8d3c5e0f2a4b6c7d9e1f0a2b3c4d5e6f";
  // Picks column names out of a CREATE statement: a backquoted word followed by a type. For
  // example "`id` INTEGER PRIMARY KEY" yields id, while "PRIMARY KEY(`id`)" and "`sliders` (" do
  // not match because no type follows.
  private static final Pattern COLUMN = Pattern.compile("`(\\w+)` (?:TEXT|INTEGER|REAL|BLOB)");

  // volatile, so the unsynchronized first read in each accessor sees a fully built DAO.
  private volatile SliderDao _sliderDao;
  private volatile ConsultServiceTypeDao _consultServiceTypeDao;
  private volatile HomeDynamicButtonDao _homeDynamicButtonDao;
  private volatile MessageButtonDao _messageButtonDao;
  private volatile RecentSearchDao _recentSearchDao;
  private volatile SendingMessagesQueueDAO _sendingMessagesQueueDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version this helper opens the database at.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS leaves any table that already exists untouched.
        for (String[] table : TABLES) {
          _db.execSQL(table[1]);
        }
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Tables are dropped by name, then the registered callbacks hear of the destructive
        // migration.
        for (String[] table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + table[0] + "`");
        }
        if (mCallbacks != null) {
          for (RoomDatabase.Callback callback : mCallbacks) callback.onDestructiveMigration(_db);
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (RoomDatabase.Callback callback : mCallbacks) callback.onCreate(_db);
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database and invalidation tracker are set up before the registered callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (RoomDatabase.Callback callback : mCallbacks) callback.onOpen(_db);
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      /** Each table must exist with every column its CREATE statement names. */
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        for (String[] table : TABLES) {
          // Sorted sets make the failure message list columns alphabetically; equality ignores
          // order and column types, so only names are checked.
          Set<String> expected = new TreeSet<>();
          Matcher matcher = COLUMN.matcher(table[1]);
          while (matcher.find()) expected.add(matcher.group(1));
          Set<String> found = new TreeSet<>(TableInfo.read(_db, table[0]).columns.keySet());
          // Any missing or extra column fails the check; the first mismatching table ends the loop
          // and its name starts the message.
          if (!found.equals(expected)) {
            return new RoomOpenHelper.ValidationResult(false, table[0] + ".\n Expected:\n" + expected + "\n Found:\n" + found);
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    // The database file name comes from the builder's configuration; a null name gives an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The tracker watches the same names as TABLES; the two empty maps declare no shadow tables
    // and no views.
    String[] names = new String[TABLES.length];
    for (int i = 0; i < TABLES.length; i++) names[i] = TABLES[i][0];
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), names);
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All deletes run in one transaction, so the tables are cleared together or not at all.
      super.beginTransaction();
      for (String[] table : TABLES) {
        _db.execSQL("DELETE FROM `" + table[0] + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, the WAL is checkpointed and VACUUM reclaims space; VACUUM is
      // skipped while an outer transaction is still open, because SQLite cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SliderDao sliderDao() {
    // The fast path reads without the lock; the lock and second check make sure only one instance
    // is ever created.
    if (_sliderDao != null) return _sliderDao;
    synchronized (this) {
      if (_sliderDao == null) _sliderDao = new SliderDao_Impl(this);
      return _sliderDao;
    }
  }

  @Override
  public ConsultServiceTypeDao consultServiceTypeDao() {
    if (_consultServiceTypeDao != null) return _consultServiceTypeDao;
    synchronized (this) {
      if (_consultServiceTypeDao == null) _consultServiceTypeDao = new ConsultServiceTypeDao_Impl(this);
      return _consultServiceTypeDao;
    }
  }

  @Override
  public HomeDynamicButtonDao dynamicButtonsDao() {
    if (_homeDynamicButtonDao != null) return _homeDynamicButtonDao;
    synchronized (this) {
      if (_homeDynamicButtonDao == null) _homeDynamicButtonDao = new HomeDynamicButtonDao_Impl(this);
      return _homeDynamicButtonDao;
    }
  }

  @Override
  public MessageButtonDao messageButtonDao() {
    if (_messageButtonDao != null) return _messageButtonDao;
    synchronized (this) {
      if (_messageButtonDao == null) _messageButtonDao = new MessageButtonDao_Impl(this);
      return _messageButtonDao;
    }
  }

  @Override
  public RecentSearchDao recentSearchDao() {
    if (_recentSearchDao != null) return _recentSearchDao;
    synchronized (this) {
      if (_recentSearchDao == null) _recentSearchDao = new RecentSearchDao_Impl(this);
      return _recentSearchDao;
    }
  }

  @Override
  public SendingMessagesQueueDAO sendingMessagesQueueDAO() {
    if (_sendingMessagesQueueDAO != null) return _sendingMessagesQueueDAO;
    synchronized (this) {
      if (_sendingMessagesQueueDAO == null) _sendingMessagesQueueDAO = new SendingMessagesQueueDAO_Impl(this);
      return _sendingMessagesQueueDAO;
    }
  }
}
