/*
 * Implements ConsultServiceTypeDao against a RoomDatabase. The constructor builds an insertion
 * adapter and a shared delete statement once, both tied to the same database, and the write
 * methods reuse them on each call. Each write runs inside a transaction that is marked successful
 * only after its statement runs, so an exception rolls it back. The read runs a query, maps each
 * cursor row to a ConsultServiceType and closes the cursor and query in a finally block.
 */
package com.draverio.draverio.models.filters;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class ConsultServiceTypeDao_Impl implements ConsultServiceTypeDao {
    private final RoomDatabase __db;

    /**
     * Prepares its INSERT OR REPLACE once and binds each entity's three fields in column order.
     */
    private final EntityInsertionAdapter<ConsultServiceType> __insertionAdapterOfConsultServiceType;

    /**
     * Shared delete statement, acquired and released around each deleteAll call so it can be
     * reused.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ConsultServiceTypeDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfConsultServiceType = new EntityInsertionAdapter<ConsultServiceType>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind indexes below: 1 is id, 2 is active, 3 is
                // name.
                return "INSERT OR REPLACE INTO `consult_service_type` (`id`,`active`,`name`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ConsultServiceType value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                final Integer _tmp;
                // The boxed Boolean becomes 1 for true, 0 for false and null when unset, so the
                // column keeps three states; for example Boolean.FALSE binds 0.
                _tmp = value.isActive == null ? null : (value.isActive ? 1 : 0);
                if (_tmp == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, _tmp);
                }
                if (value.name == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.name);
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM consult_service_type WHERE 1";
                return _query;
            }
        };
    }

    @Override
    public void insertAll(List<ConsultServiceType> consultServiceType) {
        // Fails at once if a suspending transaction is active; the whole list then goes in one
        // transaction, so an error partway through rolls back every row.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfConsultServiceType.insert(consultServiceType);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction begins so the finally block can release it whether or
        // not the update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released only after endTransaction, so the shared statement goes back for reuse once
            // the transaction has closed.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<ConsultServiceType> getAll() {
        final String _sql = "SELECT * FROM consult_service_type";
        // Zero bind arguments, since the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The false argument skips copying the cursor, and the null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Looking columns up by name means a missing column throws instead of silently reading
            // the wrong one.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "active");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            // Sized by the cursor count; an empty table gives an empty list, never null.
            final List<ConsultServiceType> _result = new ArrayList<ConsultServiceType>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ConsultServiceType _item;
                _item = new ConsultServiceType();
                _item.id = _cursor.getString(_cursorIndexOfId);
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsActive)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                }
                // Reverses the insert mapping: NULL gives null, 0 gives false and any other number
                // gives true, so a stored 2 reads as true.
                _item.isActive = _tmp == null ? null : _tmp != 0;
                _item.name = _cursor.getString(_cursorIndexOfName);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even if mapping a row throws, so the cursor and query are always freed.
            _cursor.close();
            _statement.release();
        }
    }
}
