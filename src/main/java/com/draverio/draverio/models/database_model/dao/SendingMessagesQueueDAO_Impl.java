/*
 * Room access to the queue of outgoing chat messages, built on one database handle. Three entity
 * adapters insert, update and delete whole rows, and two shared statements delete by id and delete
 * every row. Every write first asserts that no suspending transaction is open. It then runs inside
 * beginTransaction, setTransactionSuccessful and endTransaction, so a write that throws partway is
 * rolled back. Reads run outside a transaction and share one row mapper.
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
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.draverio.draverio.models.database_model.entities.SendingMessagesQueueEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO for the sending_messages_queue table (key message_id). Each write runs in its own
 * transaction; a room's queue comes back oldest first.
 */
@SuppressWarnings("unchecked")
public final class SendingMessagesQueueDAO_Impl implements SendingMessagesQueueDAO {
  private final RoomDatabase __db;

  /**
   * Each adapter compiles its SQL once and reuses the statement for every entity it binds.
   */
  private final EntityInsertionAdapter<SendingMessagesQueueEntity> __insertionAdapterOfSendingMessagesQueueEntity;

  private final EntityDeletionOrUpdateAdapter<SendingMessagesQueueEntity> __deletionAdapterOfSendingMessagesQueueEntity;

  private final EntityDeletionOrUpdateAdapter<SendingMessagesQueueEntity> __updateAdapterOfSendingMessagesQueueEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMessage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * All SQL is fixed here, and every statement and adapter is tied to the same database handle.
   */
  public SendingMessagesQueueDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSendingMessagesQueueEntity = new EntityInsertionAdapter<SendingMessagesQueueEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a message whose message_id is already queued overwrites the old row, so
        // saving a message twice leaves a single row.
        return "INSERT OR REPLACE INTO `sending_messages_queue` (`message_id`,`message_text`,`room_id`,`timestamp`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SendingMessagesQueueEntity value) {
        bindEntity(stmt, value);
      }
    };
    this.__deletionAdapterOfSendingMessagesQueueEntity = new EntityDeletionOrUpdateAdapter<SendingMessagesQueueEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `sending_messages_queue` WHERE `message_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SendingMessagesQueueEntity value) {
        // Only the key is bound, since the delete matches on message_id alone.
        bindText(stmt, 1, value.getMessageId());
      }
    };
    this.__updateAdapterOfSendingMessagesQueueEntity = new EntityDeletionOrUpdateAdapter<SendingMessagesQueueEntity>(__db) {
      @Override
      public String createQuery() {
        // The row is found by the message_id bound at position 5 and all four columns are
        // rewritten. OR ABORT cancels the statement when a constraint fails, and an entity with no
        // stored row matches nothing and changes nothing.
        return "UPDATE OR ABORT `sending_messages_queue` SET `message_id` = ?,`message_text` = ?,`room_id` = ?,`timestamp` = ? WHERE `message_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SendingMessagesQueueEntity value) {
        bindEntity(stmt, value);
        // Position 5 gets the same message_id as position 1, so an update never moves a row to
        // another key.
        bindText(stmt, 5, value.getMessageId());
      }
    };
    this.__preparedStmtOfDeleteMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM sending_messages_queue WHERE message_id = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // WHERE 1 is true for every row, so this empties the table.
        return "DELETE FROM sending_messages_queue WHERE 1";
      }
    };
  }

  /**
   * The bind order 1 to 4 must match the column order in both the INSERT and the UPDATE text.
   */
  private static void bindEntity(SupportSQLiteStatement stmt, SendingMessagesQueueEntity value) {
    bindText(stmt, 1, value.getMessageId());
    bindText(stmt, 2, value.getMessageText());
    bindText(stmt, 3, value.getRoomId());
    bindText(stmt, 4, value.getTimestamp());
  }

  /**
   * A null value goes through bindNull, because Android's SQLite bindString does not accept null.
   * A null field is stored as SQL NULL.
   */
  private static void bindText(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertAll(final List<SendingMessagesQueueEntity> messages) {
    __db.assertNotSuspendingTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
    // a list is stored completely or not at all.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSendingMessagesQueueEntity.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMessage(final SendingMessagesQueueEntity message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSendingMessagesQueueEntity.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMessages(final List<SendingMessagesQueueEntity> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the UPDATE once per entity inside the one transaction. Any count of
      // changed rows is dropped, so entities that match nothing go unreported.
      __updateAdapterOfSendingMessagesQueueEntity.handleMultiple(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateMessage(final SendingMessagesQueueEntity message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSendingMessagesQueueEntity.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMessage(final SendingMessagesQueueEntity message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSendingMessagesQueueEntity.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMessages(final SendingMessagesQueueEntity... messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An empty varargs array still opens and commits a transaction that changes nothing.
      __deletionAdapterOfSendingMessagesQueueEntity.handleMultiple(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMessage(final String messageId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is bound before the transaction opens and is released in finally, so it
    // can be reused even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMessage.acquire();
    bindText(_stmt, 1, messageId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMessage.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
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
  public List<SendingMessagesQueueEntity> getAll() {
    // timestamp is stored as text, so the cast gives numeric order. For "999" and "1000", text
    // order puts "1000" first, while integer order puts "999" first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM sending_messages_queue ORDER BY CAST(timestamp AS INTEGER)", 0);
    return query(_statement);
  }

  @Override
  public List<SendingMessagesQueueEntity> getAllRoomNotSentMessages(final String roomId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM sending_messages_queue WHERE room_id = ? ORDER BY CAST(timestamp AS INTEGER)", 1);
    // A null roomId is bound as NULL, and room_id = NULL is never true in SQL, so a null roomId
    // returns an empty list.
    bindText(_statement, 1, roomId);
    return query(_statement);
  }

  @Override
  public List<String> getAllRoomNotSentMessagesId(final String roomId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT message_id FROM sending_messages_queue WHERE room_id = ? ORDER BY CAST(timestamp AS INTEGER)", 1);
    bindText(_statement, 1, roomId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        // Only the message_id column is selected, so it sits at index 0, and a NULL value becomes
        // a null list entry.
        _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Column indexes are looked up by name once, before the loop, and the throwing lookup fails at
   * once if a column is missing.
   */
  private List<SendingMessagesQueueEntity> query(RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "message_id");
      final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "message_text");
      final int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "room_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<SendingMessagesQueueEntity> _result = new ArrayList<SendingMessagesQueueEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SendingMessagesQueueEntity _item = new SendingMessagesQueueEntity();
        // message_id is read with no null check, unlike the other three columns, which map SQL
        // NULL to null.
        _item.setMessageId(_cursor.getString(_cursorIndexOfMessageId));
        _item.setMessageText(_cursor.isNull(_cursorIndexOfMessageText) ? null : _cursor.getString(_cursorIndexOfMessageText));
        _item.setRoomId(_cursor.isNull(_cursorIndexOfRoomId) ? null : _cursor.getString(_cursorIndexOfRoomId));
        _item.setTimestamp(_cursor.isNull(_cursorIndexOfTimestamp) ? null : _cursor.getString(_cursorIndexOfTimestamp));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally returns the pooled query even
      // when mapping throws, so the statement must not be used after this call.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, since every column is stored as text.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
