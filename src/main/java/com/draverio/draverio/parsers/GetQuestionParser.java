/*
 * Builds a ChatQuestion by hand from one question JSON object, copying each top-level key only
 * when it is present. Nested book, restriction and activity objects are handed to Gson. The last
 * message and its read receipts are walked field by field with org.json. The JSON object is fixed
 * at construction and only read, so parseJsonObject can be called again and returns a new
 * ChatQuestion each time.
 */
package com.draverio.draverio.parsers;

import com.google.gson.Gson;
import com.draverio.draverio.models.ChatMerva.ChatBook;
import com.draverio.draverio.models.ChatMerva.ChatMessage;
import com.draverio.draverio.models.ChatMerva.ChatQuestion;
import com.draverio.draverio.models.ChatMerva.ChatQuestionActivity;
import com.draverio.draverio.models.ChatMerva.ChatRestrictions;
import com.draverio.draverio.models.ChatMerva.ChatUser;
import com.draverio.draverio.models.ChatMerva.ReadByItemData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetQuestionParser {
    /**
     * Source object for every read in parseJsonObject; if it is null, the first has call throws a
     * NullPointerException.
     */
    JSONObject result;


    public GetQuestionParser(JSONObject result) {
        this.result = result;
    }

    public ChatQuestion parseJsonObject() throws JSONException {
        ChatQuestion chatQuestion = new ChatQuestion();

        // Each key is checked with has first, so an absent key leaves its field at its default. A
        // present value that getString cannot turn into text throws JSONException out of the
        // method.
        if (result.has("id")) {
            chatQuestion.setId(result.getString("id"));
        }
        if (result.has("room_id")) {
            chatQuestion.setRoomId(result.getString("room_id"));
        }

        if (result.has("room_name")) {
            chatQuestion.setRoomName(result.getString("room_name"));
        }

        if (result.has("status")) {
            chatQuestion.setStatus(result.getString("status"));

        }

        if (result.has("created_at")) {
            chatQuestion.setCreatedAt(result.getString("created_at"));
        }

        if (result.has("department")) {
            chatQuestion.setDepartment(result.getString("department"));
        }

        if (result.has("book_info")) {
            // The nested object is turned back into JSON text and re-parsed by Gson into ChatBook.
            // getJSONObject throws JSONException if book_info is present but is not an object, for
            // example a JSON null.
            ChatBook book = new Gson().fromJson(String.valueOf(result.getJSONObject("book_info")), ChatBook.class);
            chatQuestion.setBookInfo(book);
        }

        if (result.has("chat_restrictions")) {
            ChatRestrictions chatRestrictions = new Gson().fromJson(String.valueOf(result.getJSONObject("chat_restrictions")), ChatRestrictions.class);
            chatQuestion.setChatRestrictions(chatRestrictions);
        }

        if (result.has("activities")) {
            // Unlike book_info, a JSON null is tolerated here: JSONObject.NULL prints as "null",
            // so that text skips Gson and leaves activities unset.
            String activitiesString = result.get("activities").toString();
            if (!activitiesString.equals("null")) {
                ChatQuestionActivity chatQuestionActivity = new Gson().fromJson(activitiesString, ChatQuestionActivity.class);
                chatQuestion.setActivities(chatQuestionActivity);
            }
        }

        // Message data
        if (result.has("last_message")) {
            String lastMessageString = result.get("last_message").toString();
            if (!lastMessageString.equals("null")) {
                // The value is reparsed from its text, so last_message must be a JSON object; any
                // other non-null value throws JSONException.
                JSONObject lastMessageJsonObject = new JSONObject(lastMessageString);

                ChatMessage lastMessageData = new ChatMessage();

                if (lastMessageJsonObject.has("id")) {
                    lastMessageData.setId(lastMessageJsonObject.getString("id"));
                }

                if (lastMessageJsonObject.has("text")) {
                    lastMessageData.setText(lastMessageJsonObject.getString("text"));
                }

                if (lastMessageJsonObject.has("posted")) {
                    lastMessageData.setPosted(lastMessageJsonObject.getString("posted"));
                }

                if (lastMessageJsonObject.has("readBy")) {
                    JSONArray readBy = lastMessageJsonObject.getJSONArray("readBy");

                    List<ReadByItemData> readByItemDataList = new ArrayList<>();

                    for (int j = 0; j < readBy.length(); j++) {
                        // Entries are cast directly, so a readBy element that is not an object
                        // throws ClassCastException rather than JSONException.
                        JSONObject readByObject = (JSONObject) readBy.get(j);
                        ReadByItemData readByItemData = new ReadByItemData();

                        if (readByObject.has("reader")) {
                            ChatUser chatUser = new ChatUser();
                            chatUser.setId(readByObject.getString("reader"));
                            readByItemData.setReader(chatUser);
                        }

                        if (readByObject.has("_id")) {
                            readByItemData.setId(readByObject.getString("_id"));
                        }

                        if (readByObject.has("readAt")) {
                            readByItemData.setReadAt(readByObject.getString("readAt"));
                        }

                        // An entry is added even when none of its keys are present, so the list
                        // has one item per array element.
                        readByItemDataList.add(readByItemData);
                    }

                    lastMessageData.setReadBy(readByItemDataList);
                }

                if (lastMessageJsonObject.has("owner")) {
                    ChatUser chatUser = new ChatUser();
                    chatUser.setId(lastMessageJsonObject.getString("owner"));
                    lastMessageData.setOwner(chatUser);
                }

                chatQuestion.setLastMessage(lastMessageData);
            }
        }

        // Service icon
        if (result.has("service_icon")) {
            chatQuestion.setServiceIcon(result.getString("service_icon"));
        }
        // The country fields treat the literal text "null" as absent, so a JSON null never reaches
        // the icon or the name; service_icon above is copied without that check.
        if (result.has("country_icon") && !result.getString("country_icon").equals("null")) {
            chatQuestion.setCountryIcon(result.getString("country_icon"));
        }
        if (result.has("country_name") && !result.getString("country_name").equals("null")) {
            chatQuestion.setCountryName(result.getString("country_name"));
        }


        return chatQuestion;
    }

}
