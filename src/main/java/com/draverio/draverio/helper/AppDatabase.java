package com.draverio.draverio.helper;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.draverio.draverio.models.database_model.dao.RecentSearchDao;
import com.draverio.draverio.models.database_model.dao.SendingMessagesQueueDAO;
import com.draverio.draverio.models.database_model.entities.SendingMessagesQueueEntity;
import com.draverio.draverio.models.database_model.entities.SuggestionItemData;
import com.draverio.draverio.models.filters.ConsultServiceType;
import com.draverio.draverio.models.filters.ConsultServiceTypeDao;
import com.draverio.draverio.models.home_page.HomeDynamicButton;
import com.draverio.draverio.models.home_page.HomeDynamicButtonDao;
import com.draverio.draverio.models.home_page.MessageButtonDao;
import com.draverio.draverio.models.home_page.MessageButtonEntity;
import com.draverio.draverio.models.home_page.SliderDao;
import com.draverio.draverio.models.home_page.SliderEntity;

/**
 * Room generates the concrete subclass and its DAO implementations; callers reach each DAO only
 * through these accessors.
 */
@Database(entities = {SliderEntity.class, ConsultServiceType.class, HomeDynamicButton.class, MessageButtonEntity.class,
        SuggestionItemData.class, SendingMessagesQueueEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    public abstract SliderDao sliderDao();
    public abstract ConsultServiceTypeDao consultServiceTypeDao();
    public abstract HomeDynamicButtonDao dynamicButtonsDao();
    public abstract MessageButtonDao messageButtonDao();
    public abstract RecentSearchDao recentSearchDao();
    public abstract SendingMessagesQueueDAO sendingMessagesQueueDAO();
}
