/*
 * Stores and reads slider rows in the SQLite table `sliders` through Room, implementing SliderDao.
 * The constructor builds one statement helper for each kind of write: replace-insert,
 * abort-insert, delete by id, update by id and delete-all. All of them are bound to the same
 * RoomDatabase, and each public method uses one of them inside its own transaction. A SliderEntity
 * maps to sixteen columns: id, is_active, image_url, and thirteen columns flattened from its
 * embedded ActivityEntity. The writers fill those columns from the entity, and getAll rebuilds
 * entities from the same columns.
 */
package com.draverio.draverio.models.home_page;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class SliderDao_Impl implements SliderDao {
  /**
   * The database that every helper and query here runs against; it also owns the transaction that
   * each method opens and closes.
   */
  private final RoomDatabase db;

  /**
   * Used by insertAll. INSERT OR REPLACE means a row whose id already exists is deleted and
   * written again instead of failing.
   */
  private final EntityInsertionAdapter<SliderEntity> __insertionAdapterOfSliderEntity;

  /**
   * Used by insertSlider. INSERT OR ABORT means a duplicate id raises a constraint error, and the
   * method's transaction is rolled back.
   */
  private final EntityInsertionAdapter<SliderEntity> __insertionAdapterOfSliderEntity_1;

  /**
   * Used by deleteSlider and deleteSliders; it matches rows only by id and ignores every other
   * field of the entity.
   */
  private final EntityDeletionOrUpdateAdapter<SliderEntity> __deletionAdapterOfSliderEntity;

  /**
   * Used by updateSlider and updateSliders; it rewrites all sixteen columns of the row whose id
   * matches.
   */
  private final EntityDeletionOrUpdateAdapter<SliderEntity> __updateAdapterOfSliderEntity;

  /**
   * Statement for deleteAll, acquired before and released after each call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public SliderDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfSliderEntity = new EntityInsertionAdapter<SliderEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns a fresh rowid. An unsaved
        // entity with id 0 gets the next free key, while id 7 writes row 7 (or, under REPLACE,
        // overwrites it). The column order here must match bind indexes 1 to 16 below.
        return "INSERT OR REPLACE INTO `sliders` (`id`,`is_active`,`image_url`,`activity_name`,`return_type_filter`,`province_filter`,`city_filter`,`expertise_group_filter`,`expertise_filter`,`gender_filter`,`turn_type_filter`,`doctor_id`,`server_id`,`center_id`,`type`,`url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SliderEntity value) {
        // Index 1 is the id that nullif inspects. is_active is stored as 1 or 0 because SQLite has
        // no boolean type.
        stmt.bindLong(1, value.id);
        final int _tmp;
        _tmp = value.isActive ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.imageUrl == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.imageUrl);
        }
        // The embedded activity fills indexes 4 to 16, and each null field binds SQL NULL
        // explicitly instead of calling bindString with null.
        final ActivityEntity _tmpActivity = value.activity;
        if (_tmpActivity != null) {
          if (_tmpActivity.activityName == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpActivity.activityName);
          }
          if (_tmpActivity.returnTypeFilter == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpActivity.returnTypeFilter);
          }
          if (_tmpActivity.provinceFilter == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpActivity.provinceFilter);
          }
          if (_tmpActivity.cityFilter == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpActivity.cityFilter);
          }
          if (_tmpActivity.expertiseGroupFilter == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpActivity.expertiseGroupFilter);
          }
          if (_tmpActivity.expertiseFilter == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpActivity.expertiseFilter);
          }
          if (_tmpActivity.genderFilter == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpActivity.genderFilter);
          }
          if (_tmpActivity.turnTypeFilter == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpActivity.turnTypeFilter);
          }
          if (_tmpActivity.doctorId == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpActivity.doctorId);
          }
          if (_tmpActivity.serverId == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpActivity.serverId);
          }
          if (_tmpActivity.centerId == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpActivity.centerId);
          }
          if (_tmpActivity.type == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpActivity.type);
          }
          if (_tmpActivity.url == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpActivity.url);
          }
        } else {
          // A missing activity writes NULL into all thirteen embedded columns, and getAll reads
          // that pattern back as a null activity.
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
      }
    };
    this.__insertionAdapterOfSliderEntity_1 = new EntityInsertionAdapter<SliderEntity>(__db) {
      @Override
      public String createQuery() {
        // Same columns and bindings as the replace adapter; only the conflict rule differs, so a
        // clash on id aborts instead of overwriting.
        return "INSERT OR ABORT INTO `sliders` (`id`,`is_active`,`image_url`,`activity_name`,`return_type_filter`,`province_filter`,`city_filter`,`expertise_group_filter`,`expertise_filter`,`gender_filter`,`turn_type_filter`,`doctor_id`,`server_id`,`center_id`,`type`,`url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SliderEntity value) {
        stmt.bindLong(1, value.id);
        final int _tmp;
        _tmp = value.isActive ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.imageUrl == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.imageUrl);
        }
        final ActivityEntity _tmpActivity = value.activity;
        if (_tmpActivity != null) {
          if (_tmpActivity.activityName == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpActivity.activityName);
          }
          if (_tmpActivity.returnTypeFilter == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpActivity.returnTypeFilter);
          }
          if (_tmpActivity.provinceFilter == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpActivity.provinceFilter);
          }
          if (_tmpActivity.cityFilter == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpActivity.cityFilter);
          }
          if (_tmpActivity.expertiseGroupFilter == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpActivity.expertiseGroupFilter);
          }
          if (_tmpActivity.expertiseFilter == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpActivity.expertiseFilter);
          }
          if (_tmpActivity.genderFilter == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpActivity.genderFilter);
          }
          if (_tmpActivity.turnTypeFilter == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpActivity.turnTypeFilter);
          }
          if (_tmpActivity.doctorId == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpActivity.doctorId);
          }
          if (_tmpActivity.serverId == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpActivity.serverId);
          }
          if (_tmpActivity.centerId == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpActivity.centerId);
          }
          if (_tmpActivity.type == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpActivity.type);
          }
          if (_tmpActivity.url == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpActivity.url);
          }
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
      }
    };
    this.__deletionAdapterOfSliderEntity = new EntityDeletionOrUpdateAdapter<SliderEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `sliders` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SliderEntity value) {
        // Only the key is bound, so the other fields of the passed entity have no effect on which
        // row is deleted.
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfSliderEntity = new EntityDeletionOrUpdateAdapter<SliderEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, if the new id collides with another row's key, the statement fails and
        // the transaction rolls back. The trailing WHERE id = ? takes the seventeenth bind.
        return "UPDATE OR ABORT `sliders` SET `id` = ?,`is_active` = ?,`image_url` = ?,`activity_name` = ?,`return_type_filter` = ?,`province_filter` = ?,`city_filter` = ?,`expertise_group_filter` = ?,`expertise_filter` = ?,`gender_filter` = ?,`turn_type_filter` = ?,`doctor_id` = ?,`server_id` = ?,`center_id` = ?,`type` = ?,`url` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SliderEntity value) {
        stmt.bindLong(1, value.id);
        final int _tmp;
        _tmp = value.isActive ? 1 : 0;
        stmt.bindLong(2, _tmp);
        if (value.imageUrl == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.imageUrl);
        }
        final ActivityEntity _tmpActivity = value.activity;
        if (_tmpActivity != null) {
          if (_tmpActivity.activityName == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpActivity.activityName);
          }
          if (_tmpActivity.returnTypeFilter == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpActivity.returnTypeFilter);
          }
          if (_tmpActivity.provinceFilter == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpActivity.provinceFilter);
          }
          if (_tmpActivity.cityFilter == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpActivity.cityFilter);
          }
          if (_tmpActivity.expertiseGroupFilter == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpActivity.expertiseGroupFilter);
          }
          if (_tmpActivity.expertiseFilter == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpActivity.expertiseFilter);
          }
          if (_tmpActivity.genderFilter == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpActivity.genderFilter);
          }
          if (_tmpActivity.turnTypeFilter == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpActivity.turnTypeFilter);
          }
          if (_tmpActivity.doctorId == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpActivity.doctorId);
          }
          if (_tmpActivity.serverId == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpActivity.serverId);
          }
          if (_tmpActivity.centerId == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpActivity.centerId);
          }
          if (_tmpActivity.type == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpActivity.type);
          }
          if (_tmpActivity.url == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpActivity.url);
          }
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
          stmt.bindNull(15);
          stmt.bindNull(16);
        }
        // The same id is bound again for the WHERE clause, so an update never moves a row to a new
        // key. An entity whose id has no row changes nothing.
        stmt.bindLong(17, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // WHERE 1 is true for every row, so the whole table is emptied.
        final String _query = "DELETE FROM sliders WHERE 1";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<SliderEntity> sliderList) {
    // This is Room's guard against running this blocking call inside a suspending transaction;
    // every method here performs the same check before doing any work.
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // The whole list goes in one transaction. If any row throws, setTransactionSuccessful is
      // skipped and endTransaction undoes the rows already written from this list.
      this.__insertionAdapterOfSliderEntity.insert(sliderList);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void insertSlider(final SliderEntity slider) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // A duplicate id throws here, which skips setTransactionSuccessful, so the finally block
      // rolls the insert back and the exception reaches the caller.
      this.__insertionAdapterOfSliderEntity_1.insert(slider);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void deleteSlider(final SliderEntity slider) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // An entity whose id has no row is not an error; the delete simply affects zero rows and
      // still commits.
      this.__deletionAdapterOfSliderEntity.handle(slider);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void deleteSliders(final SliderEntity... sliders) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // All given sliders are removed in one transaction. An empty varargs call deletes nothing
      // but still opens and commits a transaction.
      this.__deletionAdapterOfSliderEntity.handleMultiple(sliders);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void updateSlider(final SliderEntity slider) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // Every stored column is replaced by the entity's current values, including nulls, so a
      // partially filled entity blanks the missing fields.
      this.__updateAdapterOfSliderEntity.handle(slider);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void updateSliders(final List<SliderEntity> list) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // Each entity in the list is updated in turn inside one transaction, so a failure on any of
      // them undoes the earlier ones.
      this.__updateAdapterOfSliderEntity.handleMultiple(list);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    this.db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in the finally block after
    // endTransaction, so it is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.__preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<SliderEntity> getAll() {
    final String _sql = "SELECT * FROM sliders";
    // The query takes zero bind arguments; the statement object is released in the finally block
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws here
      // rather than reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
      final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "image_url");
      final int _cursorIndexOfActivityName = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_name");
      final int _cursorIndexOfReturnTypeFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "return_type_filter");
      final int _cursorIndexOfProvinceFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "province_filter");
      final int _cursorIndexOfCityFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "city_filter");
      final int _cursorIndexOfExpertiseGroupFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "expertise_group_filter");
      final int _cursorIndexOfExpertiseFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "expertise_filter");
      final int _cursorIndexOfGenderFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "gender_filter");
      final int _cursorIndexOfTurnTypeFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "turn_type_filter");
      final int _cursorIndexOfDoctorId = CursorUtil.getColumnIndexOrThrow(_cursor, "doctor_id");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "server_id");
      final int _cursorIndexOfCenterId = CursorUtil.getColumnIndexOrThrow(_cursor, "center_id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      // The list is sized to the row count, and an empty table yields an empty list rather than
      // null.
      final List<SliderEntity> _result = new ArrayList<SliderEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ActivityEntity _tmpActivity;
        // The activity stays null only when all thirteen embedded columns are NULL. If even one
        // has a value, an ActivityEntity is built and its other fields stay null. As a result, an
        // activity written with every field null comes back as null.
        if (_cursor.isNull(_cursorIndexOfActivityName) && _cursor.isNull(_cursorIndexOfReturnTypeFilter) && _cursor.isNull(_cursorIndexOfProvinceFilter) && _cursor.isNull(_cursorIndexOfCityFilter) && _cursor.isNull(_cursorIndexOfExpertiseGroupFilter) && _cursor.isNull(_cursorIndexOfExpertiseFilter) && _cursor.isNull(_cursorIndexOfGenderFilter) && _cursor.isNull(_cursorIndexOfTurnTypeFilter) && _cursor.isNull(_cursorIndexOfDoctorId) && _cursor.isNull(_cursorIndexOfServerId) && _cursor.isNull(_cursorIndexOfCenterId) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfUrl)) {
          _tmpActivity = null;
        } else {
          _tmpActivity = new ActivityEntity();
          _tmpActivity.activityName = _cursor.getString(_cursorIndexOfActivityName);
          _tmpActivity.returnTypeFilter = _cursor.getString(_cursorIndexOfReturnTypeFilter);
          _tmpActivity.provinceFilter = _cursor.getString(_cursorIndexOfProvinceFilter);
          _tmpActivity.cityFilter = _cursor.getString(_cursorIndexOfCityFilter);
          _tmpActivity.expertiseGroupFilter = _cursor.getString(_cursorIndexOfExpertiseGroupFilter);
          _tmpActivity.expertiseFilter = _cursor.getString(_cursorIndexOfExpertiseFilter);
          _tmpActivity.genderFilter = _cursor.getString(_cursorIndexOfGenderFilter);
          _tmpActivity.turnTypeFilter = _cursor.getString(_cursorIndexOfTurnTypeFilter);
          _tmpActivity.doctorId = _cursor.getString(_cursorIndexOfDoctorId);
          _tmpActivity.serverId = _cursor.getString(_cursorIndexOfServerId);
          _tmpActivity.centerId = _cursor.getString(_cursorIndexOfCenterId);
          _tmpActivity.type = _cursor.getString(_cursorIndexOfType);
          _tmpActivity.url = _cursor.getString(_cursorIndexOfUrl);
        }
        final SliderEntity _item;
        _item = new SliderEntity();
        // The id is read with getInt. is_active becomes true for any nonzero stored value, for
        // example 1.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsActive);
        _item.isActive = _tmp != 0;
        _item.imageUrl = _cursor.getString(_cursorIndexOfImageUrl);
        _item.activity = _tmpActivity;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when a column lookup or read throws.
      _cursor.close();
      _statement.release();
    }
  }
}
