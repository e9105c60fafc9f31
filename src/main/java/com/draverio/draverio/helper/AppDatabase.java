/*
 * Declares the app's Room database as an abstract RoomDatabase subclass. It has six abstract
 * accessors, and each returns one DAO: sliders, consult service types, home dynamic buttons,
 * message buttons, recent searches and the queue of messages waiting to be sent.
 */
package com.draverio.draverio.helper;

import androidx.room.RoomDatabase;

import com.draverio.draverio.models.database_model.dao.RecentSearchDao;
import com.draverio.draverio.models.database_model.dao.SendingMessagesQueueDAO;
import com.draverio.draverio.models.filters.ConsultServiceTypeDao;
import com.draverio.draverio.models.home_page.HomeDynamicButtonDao;
import com.draverio.draverio.models.home_page.MessageButtonDao;
import com.draverio.draverio.models.home_page.SliderDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract SliderDao sliderDao();
    public abstract ConsultServiceTypeDao consultServiceTypeDao();
    public abstract HomeDynamicButtonDao dynamicButtonsDao();
    public abstract MessageButtonDao messageButtonDao();
    public abstract RecentSearchDao recentSearchDao();
    public abstract SendingMessagesQueueDAO sendingMessagesQueueDAO();
}
