/*
 * Room DAO for the consult_service_type table: a bulk insert that replaces on conflict, a delete
 * of every row, and a read of all rows.
 */
package com.draverio.draverio.models.filters;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ConsultServiceTypeDao {
    /**
     * With REPLACE, a row that conflicts with an existing one overwrites it instead of failing the
     * insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<ConsultServiceType> consultServiceType);

    /**
     * WHERE 1 is always true, so every row is removed.
     */
    @Query("DELETE FROM consult_service_type WHERE 1")
    void deleteAll();

    @Query("SELECT * FROM consult_service_type")
    List<ConsultServiceType> getAll();
}
