/*
 * Stores recent search suggestions in the `recent_search` table through Room. The constructor
 * builds an insert-or-replace adapter, a delete-by-title adapter and a shared delete-everything
 * statement, and each write method runs one of them inside a database transaction. A
 * SuggestionItemData is flattened into 25 columns, with its embedded ActivityEntity spread over
 * columns 6 to 25. getAll reverses this: it reads the rows matching a web-view flag and rebuilds
 * the nested object, returning a null entity when all of its columns are NULL. Every adapter and
 * query shares the one RoomDatabase given to the constructor.
 */
package com.draverio.draverio.models.database_model.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draverio.draverio.models.database_model.entities.SuggestionItemData;
import com.draverio.draverio.models.home_page.ActivityEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class RecentSearchDao_Impl implements RecentSearchDao {
  /**
   * Database that every adapter, statement and query in this class runs against; its
   * beginTransaction and endTransaction calls bracket each write method.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole suggestion row and replaces any existing row that conflicts with it instead of
   * failing.
   */
  private final EntityInsertionAdapter<SuggestionItemData> __insertionAdapterOfSuggestionItemData;

  /**
   * Deletes rows whose title equals the given item's title; only the title is bound, so the item's
   * other fields have no effect on what is removed.
   */
  private final EntityDeletionOrUpdateAdapter<SuggestionItemData> __deletionAdapterOfSuggestionItemData;

  /**
   * Acquired and released on each deleteAll call so the same compiled statement can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds the three statement helpers once per DAO instance, all tied to the same database passed
   * in here.
   */
  public RecentSearchDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSuggestionItemData = new EntityInsertionAdapter<SuggestionItemData>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the 1-based bind positions used in bind below, so adding or
        // moving a column means renumbering every later bindX call. OR REPLACE makes a conflicting
        // insert overwrite the stored row.
        return "INSERT OR REPLACE INTO `recent_search` (`title`,`image`,`formatted_title`,`sub_title`,`is_web_view`,`activityName`,`searchText`,`returnTypeFilter`,`provinceFilter`,`cityFilter`,`expertiseGroupFilter`,`expertiseFilter`,`genderFilter`,`turnTypeFilter`,`doctorId`,`serverId`,`pageType`,`centerId`,`type`,`url`,`value`,`isConsult`,`isPopup`,`popupReturnType`,`bookId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SuggestionItemData value) {
        // Each nullable string column binds SQL NULL when its getter returns null, and binds the
        // string otherwise.
        if (value.getTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTitle());
        }
        if (value.getImage() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImage());
        }
        if (value.getFormattedTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFormattedTitle());
        }
        if (value.getSubTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubTitle());
        }
        final int _tmp;
        // Booleans are stored as integers, with true as 1 and false as 0; getAll turns any nonzero
        // value back into true.
        _tmp = value.isWebView() ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // The embedded entity's fields fill positions 6 through 25, in the same order as the
        // column list.
        final ActivityEntity _tmpActivityEntity = value.getActivityEntity();
        if (_tmpActivityEntity != null) {
          if (_tmpActivityEntity.activityName == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpActivityEntity.activityName);
          }
          if (_tmpActivityEntity.searchText == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpActivityEntity.searchText);
          }
          if (_tmpActivityEntity.returnTypeFilter == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmpActivityEntity.returnTypeFilter);
          }
          if (_tmpActivityEntity.provinceFilter == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, _tmpActivityEntity.provinceFilter);
          }
          if (_tmpActivityEntity.cityFilter == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindString(10, _tmpActivityEntity.cityFilter);
          }
          if (_tmpActivityEntity.expertiseGroupFilter == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmpActivityEntity.expertiseGroupFilter);
          }
          if (_tmpActivityEntity.expertiseFilter == null) {
            stmt.bindNull(12);
          } else {
            stmt.bindString(12, _tmpActivityEntity.expertiseFilter);
          }
          if (_tmpActivityEntity.genderFilter == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, _tmpActivityEntity.genderFilter);
          }
          if (_tmpActivityEntity.turnTypeFilter == null) {
            stmt.bindNull(14);
          } else {
            stmt.bindString(14, _tmpActivityEntity.turnTypeFilter);
          }
          if (_tmpActivityEntity.doctorId == null) {
            stmt.bindNull(15);
          } else {
            stmt.bindString(15, _tmpActivityEntity.doctorId);
          }
          if (_tmpActivityEntity.serverId == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpActivityEntity.serverId);
          }
          if (_tmpActivityEntity.pageType == null) {
            stmt.bindNull(17);
          } else {
            stmt.bindString(17, _tmpActivityEntity.pageType);
          }
          if (_tmpActivityEntity.centerId == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmpActivityEntity.centerId);
          }
          if (_tmpActivityEntity.type == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpActivityEntity.type);
          }
          if (_tmpActivityEntity.url == null) {
            stmt.bindNull(20);
          } else {
            stmt.bindString(20, _tmpActivityEntity.url);
          }
          if (_tmpActivityEntity.value == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindString(21, _tmpActivityEntity.value);
          }
          // isConsult and isPopup are primitive booleans, so whenever an entity exists they are
          // bound as 0 or 1 and never as NULL.
          final int _tmp_1;
          _tmp_1 = _tmpActivityEntity.isConsult ? 1 : 0;
          stmt.bindLong(22, _tmp_1);
          final int _tmp_2;
          _tmp_2 = _tmpActivityEntity.isPopup ? 1 : 0;
          stmt.bindLong(23, _tmp_2);
          if (_tmpActivityEntity.popupReturnType == null) {
            stmt.bindNull(24);
          } else {
            stmt.bindString(24, _tmpActivityEntity.popupReturnType);
          }
          if (_tmpActivityEntity.bookId == null) {
            stmt.bindNull(25);
          } else {
            stmt.bindString(25, _tmpActivityEntity.bookId);
          }
        } else {
          // With no embedded entity, all 20 of its columns, including the two flag columns, are
          // stored as NULL. getAll relies on this all-NULL pattern to return a null entity for the
          // row.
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
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
          stmt.bindNull(24);
          stmt.bindNull(25);
        }
      }
    };
    // Used by deleteSuggestion; handle binds one item and runs the delete once.
    this.__deletionAdapterOfSuggestionItemData = new EntityDeletionOrUpdateAdapter<SuggestionItemData>(__db) {
      @Override
      public String createQuery() {
        // Matches on title only, so one call removes every row with that title. A null title binds
        // NULL, which `=` never matches, so no row is deleted.
        return "DELETE FROM `recent_search` WHERE `title` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SuggestionItemData value) {
        if (value.getTitle() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTitle());
        }
      }
    };
    // Delete-everything statement shared across deleteAll calls through acquire and release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // WHERE 1 is always true, so every row of the table is removed.
        final String _query = "DELETE FROM recent_search WHERE 1";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<SuggestionItemData> suggestion) {
    // Throws if the current thread is inside a suspending transaction, where a blocking call like
    // this one is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSuggestionItemData.insert(suggestion);
      // Marks the work for commit; without this call, endTransaction in the finally block would
      // roll back the writes.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSuggestion(final SuggestionItemData suggestion) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSuggestionItemData.insert(suggestion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSuggestion(final SuggestionItemData suggestion) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSuggestionItemData.handle(suggestion);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released in finally after endTransaction, so the
    // shared statement is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<SuggestionItemData> getAll(final boolean isWebView) {
    final String _sql = "SELECT * FROM recent_search WHERE is_web_view = ?";
    // The 1 is the number of bind arguments; the pooled query object is released in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isWebView ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws
      // instead of reading the wrong slot.
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfFormattedTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "formatted_title");
      final int _cursorIndexOfSubTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_title");
      final int _cursorIndexOfIsWebView = CursorUtil.getColumnIndexOrThrow(_cursor, "is_web_view");
      final int _cursorIndexOfActivityName = CursorUtil.getColumnIndexOrThrow(_cursor, "activityName");
      final int _cursorIndexOfSearchText = CursorUtil.getColumnIndexOrThrow(_cursor, "searchText");
      final int _cursorIndexOfReturnTypeFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "returnTypeFilter");
      final int _cursorIndexOfProvinceFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "provinceFilter");
      final int _cursorIndexOfCityFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "cityFilter");
      final int _cursorIndexOfExpertiseGroupFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "expertiseGroupFilter");
      final int _cursorIndexOfExpertiseFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "expertiseFilter");
      final int _cursorIndexOfGenderFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "genderFilter");
      final int _cursorIndexOfTurnTypeFilter = CursorUtil.getColumnIndexOrThrow(_cursor, "turnTypeFilter");
      final int _cursorIndexOfDoctorId = CursorUtil.getColumnIndexOrThrow(_cursor, "doctorId");
      final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "serverId");
      final int _cursorIndexOfPageType = CursorUtil.getColumnIndexOrThrow(_cursor, "pageType");
      final int _cursorIndexOfCenterId = CursorUtil.getColumnIndexOrThrow(_cursor, "centerId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final int _cursorIndexOfIsConsult = CursorUtil.getColumnIndexOrThrow(_cursor, "isConsult");
      final int _cursorIndexOfIsPopup = CursorUtil.getColumnIndexOrThrow(_cursor, "isPopup");
      final int _cursorIndexOfPopupReturnType = CursorUtil.getColumnIndexOrThrow(_cursor, "popupReturnType");
      final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(_cursor, "bookId");
      // Capacity is sized to the row count so the list does not grow while it fills.
      final List<SuggestionItemData> _result = new ArrayList<SuggestionItemData>(_cursor.getCount());
      // Each row becomes one SuggestionItemData; the embedded entity is rebuilt first and attached
      // after the top-level fields are set.
      while(_cursor.moveToNext()) {
        final ActivityEntity _tmpActivityEntity;
        // An entity is built only if at least one of its 20 columns is non-null. A row written
        // with a null entity, which the insert adapter stores as all NULLs, therefore comes back
        // with a null entity.
        if (! (_cursor.isNull(_cursorIndexOfActivityName) && _cursor.isNull(_cursorIndexOfSearchText) && _cursor.isNull(_cursorIndexOfReturnTypeFilter) && _cursor.isNull(_cursorIndexOfProvinceFilter) && _cursor.isNull(_cursorIndexOfCityFilter) && _cursor.isNull(_cursorIndexOfExpertiseGroupFilter) && _cursor.isNull(_cursorIndexOfExpertiseFilter) && _cursor.isNull(_cursorIndexOfGenderFilter) && _cursor.isNull(_cursorIndexOfTurnTypeFilter) && _cursor.isNull(_cursorIndexOfDoctorId) && _cursor.isNull(_cursorIndexOfServerId) && _cursor.isNull(_cursorIndexOfPageType) && _cursor.isNull(_cursorIndexOfCenterId) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfUrl) && _cursor.isNull(_cursorIndexOfValue) && _cursor.isNull(_cursorIndexOfIsConsult) && _cursor.isNull(_cursorIndexOfIsPopup) && _cursor.isNull(_cursorIndexOfPopupReturnType) && _cursor.isNull(_cursorIndexOfBookId))) {
          _tmpActivityEntity = new ActivityEntity();
          if (_cursor.isNull(_cursorIndexOfActivityName)) {
            _tmpActivityEntity.activityName = null;
          } else {
            _tmpActivityEntity.activityName = _cursor.getString(_cursorIndexOfActivityName);
          }
          if (_cursor.isNull(_cursorIndexOfSearchText)) {
            _tmpActivityEntity.searchText = null;
          } else {
            _tmpActivityEntity.searchText = _cursor.getString(_cursorIndexOfSearchText);
          }
          if (_cursor.isNull(_cursorIndexOfReturnTypeFilter)) {
            _tmpActivityEntity.returnTypeFilter = null;
          } else {
            _tmpActivityEntity.returnTypeFilter = _cursor.getString(_cursorIndexOfReturnTypeFilter);
          }
          if (_cursor.isNull(_cursorIndexOfProvinceFilter)) {
            _tmpActivityEntity.provinceFilter = null;
          } else {
            _tmpActivityEntity.provinceFilter = _cursor.getString(_cursorIndexOfProvinceFilter);
          }
          if (_cursor.isNull(_cursorIndexOfCityFilter)) {
            _tmpActivityEntity.cityFilter = null;
          } else {
            _tmpActivityEntity.cityFilter = _cursor.getString(_cursorIndexOfCityFilter);
          }
          if (_cursor.isNull(_cursorIndexOfExpertiseGroupFilter)) {
            _tmpActivityEntity.expertiseGroupFilter = null;
          } else {
            _tmpActivityEntity.expertiseGroupFilter = _cursor.getString(_cursorIndexOfExpertiseGroupFilter);
          }
          if (_cursor.isNull(_cursorIndexOfExpertiseFilter)) {
            _tmpActivityEntity.expertiseFilter = null;
          } else {
            _tmpActivityEntity.expertiseFilter = _cursor.getString(_cursorIndexOfExpertiseFilter);
          }
          if (_cursor.isNull(_cursorIndexOfGenderFilter)) {
            _tmpActivityEntity.genderFilter = null;
          } else {
            _tmpActivityEntity.genderFilter = _cursor.getString(_cursorIndexOfGenderFilter);
          }
          if (_cursor.isNull(_cursorIndexOfTurnTypeFilter)) {
            _tmpActivityEntity.turnTypeFilter = null;
          } else {
            _tmpActivityEntity.turnTypeFilter = _cursor.getString(_cursorIndexOfTurnTypeFilter);
          }
          if (_cursor.isNull(_cursorIndexOfDoctorId)) {
            _tmpActivityEntity.doctorId = null;
          } else {
            _tmpActivityEntity.doctorId = _cursor.getString(_cursorIndexOfDoctorId);
          }
          if (_cursor.isNull(_cursorIndexOfServerId)) {
            _tmpActivityEntity.serverId = null;
          } else {
            _tmpActivityEntity.serverId = _cursor.getString(_cursorIndexOfServerId);
          }
          if (_cursor.isNull(_cursorIndexOfPageType)) {
            _tmpActivityEntity.pageType = null;
          } else {
            _tmpActivityEntity.pageType = _cursor.getString(_cursorIndexOfPageType);
          }
          if (_cursor.isNull(_cursorIndexOfCenterId)) {
            _tmpActivityEntity.centerId = null;
          } else {
            _tmpActivityEntity.centerId = _cursor.getString(_cursorIndexOfCenterId);
          }
          if (_cursor.isNull(_cursorIndexOfType)) {
            _tmpActivityEntity.type = null;
          } else {
            _tmpActivityEntity.type = _cursor.getString(_cursorIndexOfType);
          }
          if (_cursor.isNull(_cursorIndexOfUrl)) {
            _tmpActivityEntity.url = null;
          } else {
            _tmpActivityEntity.url = _cursor.getString(_cursorIndexOfUrl);
          }
          if (_cursor.isNull(_cursorIndexOfValue)) {
            _tmpActivityEntity.value = null;
          } else {
            _tmpActivityEntity.value = _cursor.getString(_cursorIndexOfValue);
          }
          final boolean _tmpIsConsult;
          final int _tmp_1;
          // The flag columns are read with getInt and no null check, and any nonzero value becomes
          // true.
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsConsult);
          _tmpIsConsult = _tmp_1 != 0;
          _tmpActivityEntity.isConsult = _tmpIsConsult;
          final boolean _tmpIsPopup;
          final int _tmp_2;
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsPopup);
          _tmpIsPopup = _tmp_2 != 0;
          _tmpActivityEntity.isPopup = _tmpIsPopup;
          if (_cursor.isNull(_cursorIndexOfPopupReturnType)) {
            _tmpActivityEntity.popupReturnType = null;
          } else {
            _tmpActivityEntity.popupReturnType = _cursor.getString(_cursorIndexOfPopupReturnType);
          }
          if (_cursor.isNull(_cursorIndexOfBookId)) {
            _tmpActivityEntity.bookId = null;
          } else {
            _tmpActivityEntity.bookId = _cursor.getString(_cursorIndexOfBookId);
          }
        } else {
          _tmpActivityEntity = null;
        }
        // Top-level fields are set through setters, while the entity's fields above are assigned
        // directly.
        final SuggestionItemData _item = new SuggestionItemData();
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        _item.setTitle(_tmpTitle);
        final String _tmpImage;
        if (_cursor.isNull(_cursorIndexOfImage)) {
          _tmpImage = null;
        } else {
          _tmpImage = _cursor.getString(_cursorIndexOfImage);
        }
        _item.setImage(_tmpImage);
        final String _tmpFormatted_title;
        if (_cursor.isNull(_cursorIndexOfFormattedTitle)) {
          _tmpFormatted_title = null;
        } else {
          _tmpFormatted_title = _cursor.getString(_cursorIndexOfFormattedTitle);
        }
        _item.setFormattedTitle(_tmpFormatted_title);
        final String _tmpSub_title;
        if (_cursor.isNull(_cursorIndexOfSubTitle)) {
          _tmpSub_title = null;
        } else {
          _tmpSub_title = _cursor.getString(_cursorIndexOfSubTitle);
        }
        _item.setSubTitle(_tmpSub_title);
        final boolean _tmpIs_web_view;
        final int _tmp_3;
        // Nonzero means true, matching the 1 or 0 written by the insertion adapter.
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsWebView);
        _tmpIs_web_view = _tmp_3 != 0;
        _item.setWebView(_tmpIs_web_view);
        // The entity is null here whenever all of its columns were NULL, not an empty object.
        _item.setActivityEntity(_tmpActivityEntity);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because no type converters are needed: every column is a string or an
   * integer flag.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
