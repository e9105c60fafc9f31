/*
 * Implements MessageButtonDao against a RoomDatabase by preparing one statement adapter per kind
 * of write and running each write inside a transaction on that database. Every adapter binds a
 * MessageButtonEntity by parameter position and flattens its embedded activity into parameters 4
 * to 7, binding NULL for any null field. Reads go through getButton, which maps the first row of
 * message_button back into an entity. It rebuilds the activity only when one of its columns holds
 * a value. The constructor builds all the adapters the methods share.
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

import java.util.List;

public final class MessageButtonDao_Impl implements MessageButtonDao {
  /**
   * Database shared by every adapter; all transactions in the methods below begin and end on it.
   */
  private final RoomDatabase __db;

  /**
   * Used by insertAll; its INSERT OR REPLACE overwrites a row with a conflicting id instead of
   * failing.
   */
  private final EntityInsertionAdapter<MessageButtonEntity> __insertionAdapterOfMessageButtonEntity;

  /**
   * Used by insertMessageButton; INSERT OR ABORT makes a conflicting id throw and roll the insert
   * back.
   */
  private final EntityInsertionAdapter<MessageButtonEntity> __insertionAdapterOfMessageButtonEntity_1;

  /**
   * Deletes by id only, so the other fields of the passed entity do not matter.
   */
  private final EntityDeletionOrUpdateAdapter<MessageButtonEntity> __deletionAdapterOfMessageButtonEntity;

  /**
   * Rewrites all seven columns of the row whose id matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<MessageButtonEntity> __updateAdapterOfMessageButtonEntity;

  /**
   * Statement for deleteAll, reused between calls through acquire and release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Each adapter prepares its SQL from createQuery and fills it through bind with the entity
   * passed to the calling method.
   */
  public MessageButtonDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMessageButtonEntity = new EntityInsertionAdapter<MessageButtonEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `message_button` (`id`,`icon_url`,`is_active`,`activity_name`,`number_messages_is_active`,`type`,`url`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageButtonEntity value) {
        // id is a boxed Integer, so it may be null; in that case it is bound as NULL rather than
        // unboxed, which would throw.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.iconUrl == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.iconUrl);
        }
        if (value.isActive == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.isActive);
        }
        // Read once into a local so the null check and the four reads below see the same object.
        final MessageActivityEntity _tmpActivity = value.activity;
        if (_tmpActivity != null) {
          if (_tmpActivity.activityName == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpActivity.activityName);
          }
          if (_tmpActivity.numberMessageIsActive == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpActivity.numberMessageIsActive);
          }
          if (_tmpActivity.type == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpActivity.type);
          }
          if (_tmpActivity.url == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpActivity.url);
          }
        } else {
          // A missing activity and an activity whose four fields are all null bind the same way,
          // as four NULLs.
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
        }
      }
    };
    this.__insertionAdapterOfMessageButtonEntity_1 = new EntityInsertionAdapter<MessageButtonEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `message_button` (`id`,`icon_url`,`is_active`,`activity_name`,`number_messages_is_active`,`type`,`url`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageButtonEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.iconUrl == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.iconUrl);
        }
        if (value.isActive == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.isActive);
        }
        final MessageActivityEntity _tmpActivity = value.activity;
        if (_tmpActivity != null) {
          if (_tmpActivity.activityName == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpActivity.activityName);
          }
          if (_tmpActivity.numberMessageIsActive == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpActivity.numberMessageIsActive);
          }
          if (_tmpActivity.type == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpActivity.type);
          }
          if (_tmpActivity.url == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpActivity.url);
          }
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
        }
      }
    };
    this.__deletionAdapterOfMessageButtonEntity = new EntityDeletionOrUpdateAdapter<MessageButtonEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `message_button` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageButtonEntity value) {
        // With a null id the clause id = NULL matches no row, so nothing is deleted.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
    this.__updateAdapterOfMessageButtonEntity = new EntityDeletionOrUpdateAdapter<MessageButtonEntity>(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 sets id to the same value that parameter 8 matches in the WHERE clause, so
        // the key stays unchanged.
        return "UPDATE OR ABORT `message_button` SET `id` = ?,`icon_url` = ?,`is_active` = ?,`activity_name` = ?,`number_messages_is_active` = ?,`type` = ?,`url` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MessageButtonEntity value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.iconUrl == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.iconUrl);
        }
        if (value.isActive == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.isActive);
        }
        final MessageActivityEntity _tmpActivity = value.activity;
        if (_tmpActivity != null) {
          if (_tmpActivity.activityName == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, _tmpActivity.activityName);
          }
          if (_tmpActivity.numberMessageIsActive == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindString(5, _tmpActivity.numberMessageIsActive);
          }
          if (_tmpActivity.type == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmpActivity.type);
          }
          if (_tmpActivity.url == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmpActivity.url);
          }
        } else {
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
        }
        // Binds the id again for the WHERE clause; a null id matches no row and the update does
        // nothing.
        if (value.id == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.id);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM message_button WHERE 1";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<MessageButtonEntity> messageButtonEntities) {
    // Throws if called inside a suspending, coroutine-based transaction, where this blocking path
    // is not allowed; the check runs before any work.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessageButtonEntity.insert(messageButtonEntities);
      // If insert throws, this is skipped and endTransaction rolls back the whole list. For
      // example, a failure on the third of three entities also undoes the first two.
      __db.setTransactionSuccessful();
    } finally {
      // In finally so the transaction always ends, committing or rolling back, even when an
      // exception propagates.
      __db.endTransaction();
    }
  }

  @Override
  public void insertMessageButton(final MessageButtonEntity messageButtonEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A duplicate id raises a constraint error here, leaving the transaction unmarked so it
      // rolls back.
      __insertionAdapterOfMessageButtonEntity_1.insert(messageButtonEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMessageButton(final MessageButtonEntity messageButtonEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows returned by handle is discarded, so deleting an absent id is not
      // an error.
      __deletionAdapterOfMessageButtonEntity.handle(messageButtonEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMessageButtons(final MessageButtonEntity... messageButtonEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities are deleted in one transaction, so a failure part way undoes the earlier
      // deletes. An empty argument list runs no statement and commits nothing.
      __deletionAdapterOfMessageButtonEntity.handleMultiple(messageButtonEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMessageButton(final MessageButtonEntity messageButtonEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with deletion, an entity whose id matches no row changes nothing and raises no error.
      __updateAdapterOfMessageButtonEntity.handle(messageButtonEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMessageButtons(final List<MessageButtonEntity> messageButtonEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // UPDATE OR ABORT stops at the first conflicting entity, and the missing success mark then
      // rolls back the updates already made from this list.
      __updateAdapterOfMessageButtonEntity.handleMultiple(messageButtonEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction and released only after it ends, in the finally block, so
    // the statement goes back for reuse even on failure.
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
  public MessageButtonEntity getButton() {
    final String _sql = "SELECT * FROM message_button";
    // Zero bind arguments because the SQL has no placeholders; the pooled query object is released
    // in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name, so column order in the table does not matter; a missing
      // column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
      final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
      final int _cursorIndexOfActivityName = CursorUtil.getColumnIndexOrThrow(_cursor, "activity_name");
      final int _cursorIndexOfNumberMessageIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "number_messages_is_active");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final MessageButtonEntity _result;
      // Only the first row is mapped. An empty table yields null, and any further rows are
      // ignored.
      if(_cursor.moveToFirst()) {
        _result = new MessageButtonEntity();
        // Checked with isNull first because getInt cannot return null and would give a number for
        // a NULL id.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getInt(_cursorIndexOfId);
        }
        // getString returns null for a NULL column, so these fields need no separate check.
        _result.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        _result.isActive = _cursor.getString(_cursorIndexOfIsActive);
        final MessageActivityEntity _tmpActivity;
        // The activity is rebuilt unless all four of its columns are NULL. For example, an entity
        // inserted with an activity whose four fields are null reads back with activity set to
        // null, not an empty object.
        if (! (_cursor.isNull(_cursorIndexOfActivityName) && _cursor.isNull(_cursorIndexOfNumberMessageIsActive) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfUrl))) {
          _tmpActivity = new MessageActivityEntity();
          _tmpActivity.activityName = _cursor.getString(_cursorIndexOfActivityName);
          _tmpActivity.numberMessageIsActive = _cursor.getString(_cursorIndexOfNumberMessageIsActive);
          _tmpActivity.type = _cursor.getString(_cursorIndexOfType);
          _tmpActivity.url = _cursor.getString(_cursorIndexOfUrl);
        } else {
          _tmpActivity = null;
        }
        _result.activity = _tmpActivity;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees them even when a column lookup
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
