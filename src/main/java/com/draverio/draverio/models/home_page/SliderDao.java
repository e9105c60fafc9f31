/*
 * Declares the Room operations on the slider table, whose rows are SliderEntity values, covering a
 * full read, inserts, deletes, updates and clearing the table.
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
public interface SliderDao {
    /**
     * Returns every row; an empty table gives an empty list.
     */
    @Query("SELECT * FROM slider")
    List<SliderEntity> getAll();

    /**
     * Replaces a row with a conflicting key, unlike insertSlider, which aborts.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<SliderEntity> sliderEntities);

    @Insert
    void insertSlider(SliderEntity sliderEntity);

    @Delete
    void deleteSlider(SliderEntity sliderEntity);

    @Delete
    void deleteSliders(SliderEntity... sliderEntities);

    @Update
    void updateSlider(SliderEntity sliderEntity);

    @Update
    void updateSliders(List<SliderEntity> sliderEntities);

    /**
     * WHERE 1 is always true, so every slider row is removed.
     */
    @Query("DELETE FROM slider WHERE 1")
    void deleteAll();
}
