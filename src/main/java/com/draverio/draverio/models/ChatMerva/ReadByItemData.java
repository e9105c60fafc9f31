package com.draverio.draverio.models.ChatMerva;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Type;

/** One read receipt of a message: who read it and when. */
public class ReadByItemData implements Serializable {

    @SerializedName("_id")
    private String id;
    /** The server sends the reader as its id string (or as a user object). */
    @SerializedName("reader")
    @JsonAdapter(ReaderAdapter.class)
    private ChatUser reader;
    @SerializedName("readAt")
    private String readAt;

    public void setId(String id) { this.id = id; }
    public void setReader(ChatUser reader) { this.reader = reader; }
    public void setReadAt(String readAt) { this.readAt = readAt; }

    static class ReaderAdapter implements JsonDeserializer<ChatUser> {
        @Override
        public ChatUser deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            if (json.isJsonObject()) return context.deserialize(json, ChatUser.class);
            ChatUser user = new ChatUser();
            user.setId(json.isJsonNull() ? null : json.getAsString());
            return user;
        }
    }
}
