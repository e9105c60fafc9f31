package com.draverio.draverio.models.ChatMerva;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A room the user must join (getQuestions join_room). */
public class ChatJoinRoom implements Serializable {

    @SerializedName("room_id")
    private String roomId;

    public String getRoomId() { return roomId; }
    public void setRoomId(String roomId) { this.roomId = roomId; }
}
