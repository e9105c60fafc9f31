/*
 * Wraps a questions response made of a join_room list of ChatJoinRoom and open and closed lists of
 * ChatQuestion. Gson maps these from snake_case keys, passing each list through
 * EmptyStringAsNullTypeAdapter. Open and closed entries share the ChatQuestion type; only the list
 * they land in tells them apart.
 */
package com.draverio.draverio.models.ChatMerva;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;

import java.io.Serializable;
import java.util.List;

public class GetQuestionsResult implements Serializable {

    /**
     * A key missing from the response leaves its list null rather than empty, so callers that
     * iterate must check for null first.
     */
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("join_room")
    private List<ChatJoinRoom> joinRoom;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("open_questions")
    private List<ChatQuestion> openQuestions;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("closed_questions")
    private List<ChatQuestion> closedQuestions;

    public List<ChatJoinRoom> getJoinRoom() {
        return joinRoom;
    }

    public void setJoinRoom(List<ChatJoinRoom> joinRoom) {
        this.joinRoom = joinRoom;
    }

    public List<ChatQuestion> getOpenQuestions() {
        return openQuestions;
    }

    public void setOpenQuestions(List<ChatQuestion> openQuestions) {
        this.openQuestions = openQuestions;
    }

    public List<ChatQuestion> getClosedQuestions() {
        return closedQuestions;
    }

    public void setClosedQuestions(List<ChatQuestion> closedQuestions) {
        this.closedQuestions = closedQuestions;
    }

    @Override
    public String toString() {
        // Each list prints via List.toString, which calls ChatQuestion.toString for every element,
        // so the output grows with the number of questions.
        return "GetQuestionsResult{" +
                "joinRoom=" + joinRoom +
                ", openQuestions=" + openQuestions +
                ", closedQuestions=" + closedQuestions +
                '}';
    }
}
