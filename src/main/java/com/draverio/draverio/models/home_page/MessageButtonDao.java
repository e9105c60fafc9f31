/*
 * Declares the Room operations on the message_button table, whose rows are MessageButtonEntity
 * values. MessageButtonDao_Impl supplies the bodies and runs every write inside its own
 * transaction.
 */
package com.draverio.draverio.models.home_page;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface MessageButtonDao {

    /**
     * Declared to return one entity rather than a list, though the query selects every row.
     */
    @Query("SELECT * FROM message_button")
    MessageButtonEntity getButton();

    /**
     * Replaces a row with a conflicting id, unlike insertMessageButton, which aborts on conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<MessageButtonEntity> messageButtonEntities);

    @Insert
    void insertMessageButton(MessageButtonEntity messageButtonEntity);

    @Delete
    void deleteMessageButton(MessageButtonEntity messageButtonEntity);

    @Delete
    void deleteMessageButtons(MessageButtonEntity... messageButtonEntities);

    @Update
    void updateMessageButton(MessageButtonEntity messageButtonEntity);

    @Update
    void updateMessageButtons(List<MessageButtonEntity> messageButtonEntities);

    /**
     * WHERE 1 is always true, so every row is removed.
     */
    @Query("DELETE FROM message_button WHERE 1")
    void deleteAll();
}
