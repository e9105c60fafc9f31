/*
 * Stores and loads home-screen button records in the home_dynamic_buttons table through Room. The
 * constructor builds one prepared-statement adapter per kind of write: replacing insert, aborting
 * insert, delete by id, update by id and delete all. Each public method runs one of these adapters
 * inside its own transaction on the shared RoomDatabase. A button's optional ActivityEntity is
 * flattened into thirteen nullable columns on write, and getAll rebuilds it only when at least one
 * of those columns is non-null. Every method is a synchronous call that runs on the caller's
 * thread.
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

public final class HomeDynamicButtonDao_Impl implements HomeDynamicButtonDao {
    /**
     * Database that every adapter and query below is bound to; each method begins and ends its
     * transaction on it.
     */
    private final RoomDatabase __db;

    /**
     * Used by insertAll. Its INSERT OR REPLACE overwrites an existing row that has the same id
     * instead of failing.
     */
    private final EntityInsertionAdapter<HomeDynamicButton> __insertionAdapterOfHomeDynamicButton;

    /**
     * Used by insertHomeDynamicButton. On a key clash it throws instead of overwriting.
     */
    private final EntityInsertionAdapter<HomeDynamicButton> __insertionAdapterOfHomeDynamicButton_1;

    /**
     * Shared by deleteAll(HomeDynamicButton), deleteHomeDynamicButton and
     * deleteHomeDynamicButtons. It binds only the id, so the other fields of the passed object
     * have no effect on which row is removed.
     */
    private final EntityDeletionOrUpdateAdapter<HomeDynamicButton> __deletionAdapterOfHomeDynamicButton;

    /**
     * Used by both update methods. It matches the row by id and rewrites all eighteen columns,
     * including writing NULL to every activity column when activity is null.
     */
    private final EntityDeletionOrUpdateAdapter<HomeDynamicButton> __updateAdapterOfHomeDynamicButton;

    /**
     * Statement behind the no-argument deleteAll; it is acquired and released around each call.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public HomeDynamicButtonDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfHomeDynamicButton = new EntityInsertionAdapter<HomeDynamicButton>(__db) {
            @Override
            public String createQuery() {
                // The column order fixes bind positions 1 to 18 in bind below. nullif(?, 0) turns
                // an id of 0 into NULL, so a button whose id is 0 gets its key from the database
                // instead of being stored as 0.
                return "INSERT OR REPLACE INTO `home_dynamic_buttons` (`id`,`is_active`,`title`,`content`,`icon_url`,`activity_name`,`return_type_filter`,`province_filter`,`city_filter`,`expertise_group_filter`,`expertise_filter`,`gender_filter`,`turn_type_filter`,`doctor_id`,`server_id`,`center_id`,`type`,`url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HomeDynamicButton value) {
                stmt.bindLong(1, value.id);
                // The boolean is stored as 1 or 0, and getAll reads any non-zero value back as
                // true.
                final int _tmp = value.isActive ? 1 : 0;
                stmt.bindLong(2, _tmp);
                if (value.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.title);
                }
                if (value.content == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.content);
                }
                if (value.iconUrl == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.iconUrl);
                }
                // The embedded activity is flattened into columns 6 to 18, and each of its string
                // fields binds NULL when it is null.
                final ActivityEntity _tmpActivity = value.activity;
                if (_tmpActivity != null) {
                    if (_tmpActivity.activityName == null) {
                        stmt.bindNull(6);
                    } else {
                        stmt.bindString(6, _tmpActivity.activityName);
                    }
                    if (_tmpActivity.returnTypeFilter == null) {
                        stmt.bindNull(7);
                    } else {
                        stmt.bindString(7, _tmpActivity.returnTypeFilter);
                    }
                    if (_tmpActivity.provinceFilter == null) {
                        stmt.bindNull(8);
                    } else {
                        stmt.bindString(8, _tmpActivity.provinceFilter);
                    }
                    if (_tmpActivity.cityFilter == null) {
                        stmt.bindNull(9);
                    } else {
                        stmt.bindString(9, _tmpActivity.cityFilter);
                    }
                    if (_tmpActivity.expertiseGroupFilter == null) {
                        stmt.bindNull(10);
                    } else {
                        stmt.bindString(10, _tmpActivity.expertiseGroupFilter);
                    }
                    if (_tmpActivity.expertiseFilter == null) {
                        stmt.bindNull(11);
                    } else {
                        stmt.bindString(11, _tmpActivity.expertiseFilter);
                    }
                    if (_tmpActivity.genderFilter == null) {
                        stmt.bindNull(12);
                    } else {
                        stmt.bindString(12, _tmpActivity.genderFilter);
                    }
                    if (_tmpActivity.turnTypeFilter == null) {
                        stmt.bindNull(13);
                    } else {
                        stmt.bindString(13, _tmpActivity.turnTypeFilter);
                    }
                    if (_tmpActivity.doctorId == null) {
                        stmt.bindNull(14);
                    } else {
                        stmt.bindString(14, _tmpActivity.doctorId);
                    }
                    if (_tmpActivity.serverId == null) {
                        stmt.bindNull(15);
                    } else {
                        stmt.bindString(15, _tmpActivity.serverId);
                    }
                    if (_tmpActivity.centerId == null) {
                        stmt.bindNull(16);
                    } else {
                        stmt.bindString(16, _tmpActivity.centerId);
                    }
                    if (_tmpActivity.type == null) {
                        stmt.bindNull(17);
                    } else {
                        stmt.bindString(17, _tmpActivity.type);
                    }
                    if (_tmpActivity.url == null) {
                        stmt.bindNull(18);
                    } else {
                        stmt.bindString(18, _tmpActivity.url);
                    }
                } else {
                    // With no activity, all thirteen activity columns are set to NULL, which
                    // getAll later reads back as a null activity.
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
                }
            }
        };
        this.__insertionAdapterOfHomeDynamicButton_1 = new EntityInsertionAdapter<HomeDynamicButton>(__db) {
            @Override
            public String createQuery() {
                // Differs from the replacing insert only in its conflict clause. The bind method
                // below mirrors that one position for position, so changing a column means editing
                // both adapters and the update adapter as well.
                return "INSERT OR ABORT INTO `home_dynamic_buttons` (`id`,`is_active`,`title`,`content`,`icon_url`,`activity_name`,`return_type_filter`,`province_filter`,`city_filter`,`expertise_group_filter`,`expertise_filter`,`gender_filter`,`turn_type_filter`,`doctor_id`,`server_id`,`center_id`,`type`,`url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HomeDynamicButton value) {
                stmt.bindLong(1, value.id);
                final int _tmp = value.isActive ? 1 : 0;
                stmt.bindLong(2, _tmp);
                if (value.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.title);
                }
                if (value.content == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.content);
                }
                if (value.iconUrl == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.iconUrl);
                }
                // The activity is flattened exactly as in the first adapter. A non-null activity
                // whose fields are all null still writes thirteen NULLs.
                final ActivityEntity _tmpActivity = value.activity;
                if (_tmpActivity != null) {
                    if (_tmpActivity.activityName == null) {
                        stmt.bindNull(6);
                    } else {
                        stmt.bindString(6, _tmpActivity.activityName);
                    }
                    if (_tmpActivity.returnTypeFilter == null) {
                        stmt.bindNull(7);
                    } else {
                        stmt.bindString(7, _tmpActivity.returnTypeFilter);
                    }
                    if (_tmpActivity.provinceFilter == null) {
                        stmt.bindNull(8);
                    } else {
                        stmt.bindString(8, _tmpActivity.provinceFilter);
                    }
                    if (_tmpActivity.cityFilter == null) {
                        stmt.bindNull(9);
                    } else {
                        stmt.bindString(9, _tmpActivity.cityFilter);
                    }
                    if (_tmpActivity.expertiseGroupFilter == null) {
                        stmt.bindNull(10);
                    } else {
                        stmt.bindString(10, _tmpActivity.expertiseGroupFilter);
                    }
                    if (_tmpActivity.expertiseFilter == null) {
                        stmt.bindNull(11);
                    } else {
                        stmt.bindString(11, _tmpActivity.expertiseFilter);
                    }
                    if (_tmpActivity.genderFilter == null) {
                        stmt.bindNull(12);
                    } else {
                        stmt.bindString(12, _tmpActivity.genderFilter);
                    }
                    if (_tmpActivity.turnTypeFilter == null) {
                        stmt.bindNull(13);
                    } else {
                        stmt.bindString(13, _tmpActivity.turnTypeFilter);
                    }
                    if (_tmpActivity.doctorId == null) {
                        stmt.bindNull(14);
                    } else {
                        stmt.bindString(14, _tmpActivity.doctorId);
                    }
                    if (_tmpActivity.serverId == null) {
                        stmt.bindNull(15);
                    } else {
                        stmt.bindString(15, _tmpActivity.serverId);
                    }
                    if (_tmpActivity.centerId == null) {
                        stmt.bindNull(16);
                    } else {
                        stmt.bindString(16, _tmpActivity.centerId);
                    }
                    if (_tmpActivity.type == null) {
                        stmt.bindNull(17);
                    } else {
                        stmt.bindString(17, _tmpActivity.type);
                    }
                    if (_tmpActivity.url == null) {
                        stmt.bindNull(18);
                    } else {
                        stmt.bindString(18, _tmpActivity.url);
                    }
                } else {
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
                }
            }
        };
        this.__deletionAdapterOfHomeDynamicButton = new EntityDeletionOrUpdateAdapter<HomeDynamicButton>(__db) {
            @Override
            public String createQuery() {
                // Only the id is bound, so a row is removed when its id matches. An id that
                // matches no row deletes nothing and raises no error.
                return "DELETE FROM `home_dynamic_buttons` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HomeDynamicButton value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfHomeDynamicButton = new EntityDeletionOrUpdateAdapter<HomeDynamicButton>(__db) {
            @Override
            public String createQuery() {
                // The WHERE placeholder, position 19, takes the row's current id. SET also writes
                // id from that same field, so the key itself never changes through this statement.
                return "UPDATE OR ABORT `home_dynamic_buttons` SET `id` = ?,`is_active` = ?,`title` = ?,`content` = ?,`icon_url` = ?,`activity_name` = ?,`return_type_filter` = ?,`province_filter` = ?,`city_filter` = ?,`expertise_group_filter` = ?,`expertise_filter` = ?,`gender_filter` = ?,`turn_type_filter` = ?,`doctor_id` = ?,`server_id` = ?,`center_id` = ?,`type` = ?,`url` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HomeDynamicButton value) {
                // Positions 1 to 18 follow the order of the SET list and mirror the insert
                // bindings.
                stmt.bindLong(1, value.id);
                final int _tmp = value.isActive ? 1 : 0;
                stmt.bindLong(2, _tmp);
                if (value.title == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.title);
                }
                if (value.content == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.content);
                }
                if (value.iconUrl == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.iconUrl);
                }
                final ActivityEntity _tmpActivity = value.activity;
                if (_tmpActivity != null) {
                    if (_tmpActivity.activityName == null) {
                        stmt.bindNull(6);
                    } else {
                        stmt.bindString(6, _tmpActivity.activityName);
                    }
                    if (_tmpActivity.returnTypeFilter == null) {
                        stmt.bindNull(7);
                    } else {
                        stmt.bindString(7, _tmpActivity.returnTypeFilter);
                    }
                    if (_tmpActivity.provinceFilter == null) {
                        stmt.bindNull(8);
                    } else {
                        stmt.bindString(8, _tmpActivity.provinceFilter);
                    }
                    if (_tmpActivity.cityFilter == null) {
                        stmt.bindNull(9);
                    } else {
                        stmt.bindString(9, _tmpActivity.cityFilter);
                    }
                    if (_tmpActivity.expertiseGroupFilter == null) {
                        stmt.bindNull(10);
                    } else {
                        stmt.bindString(10, _tmpActivity.expertiseGroupFilter);
                    }
                    if (_tmpActivity.expertiseFilter == null) {
                        stmt.bindNull(11);
                    } else {
                        stmt.bindString(11, _tmpActivity.expertiseFilter);
                    }
                    if (_tmpActivity.genderFilter == null) {
                        stmt.bindNull(12);
                    } else {
                        stmt.bindString(12, _tmpActivity.genderFilter);
                    }
                    if (_tmpActivity.turnTypeFilter == null) {
                        stmt.bindNull(13);
                    } else {
                        stmt.bindString(13, _tmpActivity.turnTypeFilter);
                    }
                    if (_tmpActivity.doctorId == null) {
                        stmt.bindNull(14);
                    } else {
                        stmt.bindString(14, _tmpActivity.doctorId);
                    }
                    if (_tmpActivity.serverId == null) {
                        stmt.bindNull(15);
                    } else {
                        stmt.bindString(15, _tmpActivity.serverId);
                    }
                    if (_tmpActivity.centerId == null) {
                        stmt.bindNull(16);
                    } else {
                        stmt.bindString(16, _tmpActivity.centerId);
                    }
                    if (_tmpActivity.type == null) {
                        stmt.bindNull(17);
                    } else {
                        stmt.bindString(17, _tmpActivity.type);
                    }
                    if (_tmpActivity.url == null) {
                        stmt.bindNull(18);
                    } else {
                        stmt.bindString(18, _tmpActivity.url);
                    }
                } else {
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
                }
                // Binds the WHERE id = ?; an object whose id matches no row updates nothing.
                stmt.bindLong(19, value.id);
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // WHERE 1 is always true, so every row in the table is removed.
                final String _query = "DELETE FROM home_dynamic_buttons WHERE 1";
                return _query;
            }
        };
    }

    /**
     * Writes the whole list through the replacing insert. Rows whose id is already present are
     * overwritten, and rows with id 0 get a new key.
     */
    @Override
    public void insertAll(List<HomeDynamicButton> homeDynamicButtons) {
        // Room check that this blocking call is not made from inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All rows are inserted under one transaction. If any insert throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back the whole list, so
            // no partial batch is left behind.
            __insertionAdapterOfHomeDynamicButton.insert(homeDynamicButtons);
            // Marks the transaction for commit; without this call endTransaction rolls back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Single-row insert through the aborting adapter; unlike insertAll, it never overwrites an
     * existing row.
     */
    @Override
    public void insertHomeDynamicButton(HomeDynamicButton homeDynamicButton) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // An existing id makes the insert throw. The transaction then ends without being
            // marked successful, and the exception reaches the caller.
            __insertionAdapterOfHomeDynamicButton_1.insert(homeDynamicButton);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll(HomeDynamicButton homeDynamicButton) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Removes only the row whose id matches the argument, exactly as
            // deleteHomeDynamicButton does. Other rows stay.
            __deletionAdapterOfHomeDynamicButton.handle(homeDynamicButton);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes the one row whose id equals the argument's id, in its own transaction.
     */
    @Override
    public void deleteHomeDynamicButton(HomeDynamicButton homeDynamicButton) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfHomeDynamicButton.handle(homeDynamicButton);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Varargs form of deleteHomeDynamicButton that removes all the given buttons in one
     * transaction.
     */
    @Override
    public void deleteHomeDynamicButtons(HomeDynamicButton... homeDynamicButtons) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Deletes each element by its id; an empty varargs array removes nothing.
            __deletionAdapterOfHomeDynamicButton.handleMultiple(homeDynamicButtons);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Replaces the stored row that has the same id; nothing is inserted if no row matches.
     */
    @Override
    public void updateHomeDynamicButton(HomeDynamicButton homeDynamicButton) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Rewrites every column of the matching row, so any field left null on the object
            // overwrites the stored value with NULL.
            __updateAdapterOfHomeDynamicButton.handle(homeDynamicButton);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateHomeDynamicButtons(List<HomeDynamicButton> homeDynamicButtons) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // All elements are updated in one transaction, so a failure on any element rolls back
            // the updates already made to the others.
            __updateAdapterOfHomeDynamicButton.handleMultiple(homeDynamicButtons);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Empties the table. Unlike deleteAll(HomeDynamicButton), it takes no argument and matches
     * every row.
     */
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins and released in finally after it
        // ends, so it is handed back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // The count of deleted rows that this returns is ignored.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Loads every row of the table. The query has no ORDER BY, so the list comes in whatever order
     * SQLite returns.
     */
    @Override
    public List<HomeDynamicButton> getAll() {
        final String _sql = "SELECT * FROM home_dynamic_buttons";
        // The query has no placeholders, hence an argument count of 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop, and a missing column
            // throws before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIsActive = CursorUtil.getColumnIndexOrThrow(_cursor, "is_active");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "icon_url");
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
            // The list is sized to the row count; an empty table gives an empty list, never null.
            final List<HomeDynamicButton> _result = new ArrayList<HomeDynamicButton>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final HomeDynamicButton _item;
                final ActivityEntity _tmpActivity;
                // The activity is rebuilt only if at least one of its thirteen columns is
                // non-null. Example: a button saved with a non-null activity whose every field is
                // null writes thirteen NULLs and comes back here with activity set to null.
                if (!(_cursor.isNull(_cursorIndexOfActivityName) && _cursor.isNull(_cursorIndexOfReturnTypeFilter) && _cursor.isNull(_cursorIndexOfProvinceFilter) && _cursor.isNull(_cursorIndexOfCityFilter) && _cursor.isNull(_cursorIndexOfExpertiseGroupFilter) && _cursor.isNull(_cursorIndexOfExpertiseFilter) && _cursor.isNull(_cursorIndexOfGenderFilter) && _cursor.isNull(_cursorIndexOfTurnTypeFilter) && _cursor.isNull(_cursorIndexOfDoctorId) && _cursor.isNull(_cursorIndexOfServerId) && _cursor.isNull(_cursorIndexOfCenterId) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfUrl))) {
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
                } else {
                    _tmpActivity = null;
                }
                // The object is built with its no-argument constructor, and its public fields are
                // filled directly from the cursor.
                _item = new HomeDynamicButton();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsActive);
                // Any non-zero stored value counts as active, while insert and update only ever
                // write 1 or 0.
                _item.isActive = _tmp != 0;
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.content = _cursor.getString(_cursorIndexOfContent);
                _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
                _item.activity = _tmpActivity;
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and the query object are released even when reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
