package com.draverio.draverio.models.database_model.entities;

/**
 * Row of table sending_messages_queue: a chat message written offline, kept until the server
 * confirms it. timestamp holds the creation time in milliseconds, as text.
 */
public class SendingMessagesQueueEntity {
    private String messageId;
    private String messageText;
    private String roomId;
    private String timestamp;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
