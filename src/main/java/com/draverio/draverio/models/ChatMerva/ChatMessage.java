/*
 * Models one chat message in two layers. Fields with @SerializedName are bound by Gson to JSON
 * keys and passed through EmptyStringAsNullTypeAdapter, while fields marked @Expose with both
 * flags false hold client state such as sending status and transfer progress. The accessors read
 * and write both layers directly with no checks. The class is Serializable, so an instance also
 * travels in Java serialization streams together with its owner, readBy and roomObject objects.
 */
package com.draverio.draverio.models.ChatMerva;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization writes every non-transient field, including the ChatUser, ChatRoom and
 * ReadByItemData objects referenced here. It throws NotSerializableException unless those classes
 * are serializable too.
 */
public class ChatMessage implements Serializable {

    @SerializedName("id")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String id;

    @SerializedName("text")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String text;
    @SerializedName("posted")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String posted;
    /**
     * Null when the key is missing. getReadBy hands back this same list, so changes made through
     * it alter the message.
     */
    @SerializedName("readBy")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private List<ReadByItemData> readBy;
    @SerializedName("owner")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private ChatUser owner;
    @Expose(deserialize = false, serialize = false)
    private ChatRoom roomObject;
    @SerializedName("type")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String type;
    /**
     * posted, postedTimestamp, postedJalali and date are separate strings. No method derives one
     * from another, so setting one leaves the others unchanged.
     */
    @SerializedName("posted_timestamp")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String postedTimestamp;
    @SerializedName("posted_jalali")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String postedJalali;
    @SerializedName("handler")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String handler;
    @SerializedName("date")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String date;
    @SerializedName("deleted_at")
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String deletedAt;

    @Expose(deserialize = false, serialize = false)
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private boolean isSending;
    /**
     * Starts as true. Because Gson creates instances through the implicit no-argument constructor,
     * this initializer also runs for deserialized messages, so a message counts as sent until
     * setSuccessfullySent(false) is called.
     */
    @Expose(deserialize = false, serialize = false)
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private boolean isSuccessfullySent = true;
    @Expose(deserialize = false, serialize = false)
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private String status;
    /**
     * A boxed Integer that stays null until set. Unboxing it into an int before anything is set
     * throws NullPointerException, so check for null first.
     */
    @Expose(deserialize = false, serialize = false)
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Integer downloadProgress;
    @Expose(deserialize = false, serialize = false)
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private Integer uploadProgress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPosted() {
        return posted;
    }

    public void setPosted(String posted) {
        this.posted = posted;
    }

    public ChatUser getOwner() {
        return owner;
    }

    public void setOwner(ChatUser owner) {
        this.owner = owner;
    }

    public List<ReadByItemData> getReadBy() {
        return readBy;
    }

    public void setReadBy(List<ReadByItemData> readBy) {
        this.readBy = readBy;
    }

    public ChatRoom getRoomObject() {
        return roomObject;
    }

    public void setRoomObject(ChatRoom roomObject) {
        this.roomObject = roomObject;
    }

    public String getPostedTimestamp() {
        return postedTimestamp;
    }

    public void setPostedTimestamp(String postedTimestamp) {
        this.postedTimestamp = postedTimestamp;
    }

    public String getPostedJalali() {
        return postedJalali;
    }

    public void setPostedJalali(String postedJalali) {
        this.postedJalali = postedJalali;
    }

    public String getHandler() {
        return handler;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(Integer downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public Integer getUploadProgress() {
        return uploadProgress;
    }

    public void setUploadProgress(Integer uploadProgress) {
        this.uploadProgress = uploadProgress;
    }

    public boolean isSending() {
        return isSending;
    }

    public void setSending(boolean sending) {
        isSending = sending;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isSuccessfullySent() {
        return isSuccessfullySent;
    }

    public void setSuccessfullySent(boolean successfullySent) {
        isSuccessfullySent = successfullySent;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    /**
     * Prints the client-state fields first, then the JSON fields. owner, readBy and roomObject are
     * rendered through their own toString, and any null field prints as null.
     */
    @Override
    public String toString() {
        return "ChatMessage{" +
                "isSending=" + isSending +
                ", isSuccessfullySent=" + isSuccessfullySent +
                ", status='" + status + '\'' +
                ", downloadProgress=" + downloadProgress +
                ", uploadProgress=" + uploadProgress +
                ", id='" + id + '\'' +
                ", text='" + text + '\'' +
                ", posted='" + posted + '\'' +
                ", readBy=" + readBy +
                ", owner=" + owner +
                ", roomObject=" + roomObject +
                ", type='" + type + '\'' +
                ", postedTimestamp='" + postedTimestamp + '\'' +
                ", postedJalali='" + postedJalali + '\'' +
                ", handler='" + handler + '\'' +
                ", date='" + date + '\'' +
                ", deletedAt='" + deletedAt + '\'' +
                '}';
    }

}
