/*
 * Holds one chat room entry as Gson builds it from JSON. Snake_case keys are bound to camelCase
 * fields through @SerializedName, and each field's value passes through
 * EmptyStringAsNullTypeAdapter rather than Gson's default conversion. Nested objects (last
 * message, book info, restrictions, activities, tags) are model classes filled in the same pass.
 * Two boolean flags carry no @SerializedName and hold local state. Apart from that, the class only
 * has getters, setters and a toString.
 */
package com.draverio.draverio.models.ChatMerva;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of an instance also needs every non-null nested value, including the concrete
 * List behind tags, to be Serializable, or writeObject throws NotSerializableException.
 */
public class ChatQuestion implements Serializable {

    /**
     * Gson only assigns keys present in the payload, so any field whose key is missing stays null.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("id")
    private String id;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("room_id")
    private String roomId;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("room_name")
    private String roomName;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("status")
    private String status;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("last_message")
    private ChatMessage lastMessage;

    /**
     * Kept as the raw string from the payload; no timestamp parsing or validation happens here.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("created_at")
    private String createdAt;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("department")
    private String department;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("book_info")
    private ChatBook bookInfo;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("service_icon")
    private String serviceIcon;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("country_icon")
    private String countryIcon;

    @Expose(serialize = false, deserialize = false)
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private boolean hasNewMessage;

    @Expose(serialize = false, deserialize = false)
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    private boolean isNewRoom;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("country_name")
    private String countryName;

    /**
     * Holds whichever List implementation the deserializer or caller supplies. getTags and setTags
     * pass the same reference without copying, so edits made through either change this object.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("tags")
    private List<ChatTag> tags;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("chat_restrictions")
    private ChatRestrictions chatRestrictions;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("activities")
    private ChatQuestionActivity activities;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ChatMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(ChatMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public ChatBook getBookInfo() {
        return bookInfo;
    }

    public void setBookInfo(ChatBook bookInfo) {
        this.bookInfo = bookInfo;
    }

    public ChatRestrictions getChatRestrictions() {
        return chatRestrictions;
    }

    public void setChatRestrictions(ChatRestrictions chatRestrictions) {
        this.chatRestrictions = chatRestrictions;
    }

    public String getServiceIcon() {
        return serviceIcon;
    }

    public void setServiceIcon(String serviceIcon) {
        this.serviceIcon = serviceIcon;
    }

    public String getCountryIcon() {
        return countryIcon;
    }

    public void setCountryIcon(String countryIcon) {
        this.countryIcon = countryIcon;
    }

    /**
     * Returns false unless setHasNewMessage(true) was called or a default Gson found a
     * "hasNewMessage" key.
     */
    public boolean hasNewMessage() {
        return hasNewMessage;
    }

    public void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }

    public boolean isNewRoom() {
        return isNewRoom;
    }

    /**
     * Writes the isNewRoom field; the setter drops the "is" prefix while the getter keeps it.
     */
    public void setNewRoom(boolean newRoom) {
        isNewRoom = newRoom;
    }

    public List<ChatTag> getTags() {
        return tags;
    }

    public void setTags(List<ChatTag> tags) {
        this.tags = tags;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public ChatQuestionActivity getActivities() {
        return activities;
    }

    public void setActivities(ChatQuestionActivity activities) {
        this.activities = activities;
    }

    @Override
    public String toString() {
        // Prints the two local flags first, then the JSON-backed fields. String fields are wrapped
        // in single quotes, and nested objects and the tag list print through their own toString.
        // For example, with only id set to "7", the output starts hasNewMessage=false,
        // isNewRoom=false, id='7', roomId='null', because a null string concatenates as the text
        // null inside the quotes.
        return "ChatQuestion{" +
                "hasNewMessage=" + hasNewMessage +
                ", isNewRoom=" + isNewRoom +
                ", id='" + id + '\'' +
                ", roomId='" + roomId + '\'' +
                ", roomName='" + roomName + '\'' +
                ", status='" + status + '\'' +
                ", lastMessage=" + lastMessage +
                ", createdAt='" + createdAt + '\'' +
                ", department='" + department + '\'' +
                ", bookInfo=" + bookInfo +
                ", serviceIcon='" + serviceIcon + '\'' +
                ", countryIcon='" + countryIcon + '\'' +
                ", countryName='" + countryName + '\'' +
                ", tags=" + tags +
                ", chatRestrictions=" + chatRestrictions +
                ", activities=" + activities +
                '}';
    }
}
