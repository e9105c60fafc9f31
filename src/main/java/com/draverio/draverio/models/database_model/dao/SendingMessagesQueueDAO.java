/*
 * Declares the data-access operations for queued outgoing message entities: single and bulk insert
 * and update, and reading all entries or the entries for one room, either whole or as id strings.
 * Entries can be deleted by id string, by entity, in varargs batches, or all at once.
 */
package com.draverio.draverio.models.database_model.dao;

import com.draverio.draverio.models.database_model.entities.SendingMessagesQueueEntity;

import java.util.List;

public interface SendingMessagesQueueDAO {
    void insertAll(List<SendingMessagesQueueEntity> messages);

    void updateMessages(List<SendingMessagesQueueEntity> messages);

    void updateMessage(SendingMessagesQueueEntity message);

    void insertMessage(SendingMessagesQueueEntity messages);

    List<SendingMessagesQueueEntity> getAll();


    List<SendingMessagesQueueEntity> getAllRoomNotSentMessages(String roomId);


    List<String> getAllRoomNotSentMessagesId(String roomId);


    void deleteMessage(String messageId);

    void deleteMessage(SendingMessagesQueueEntity message);

    void deleteMessages(SendingMessagesQueueEntity... messages);


    void deleteAll();
}
