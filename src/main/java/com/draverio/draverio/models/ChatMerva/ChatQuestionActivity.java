/*
 * Groups two ActivityEntity payloads read from the keys "avatar" and "go_to_chat", each passed
 * through EmptyStringAsNullTypeAdapter; it fills a ChatQuestion's activities field. Either entry
 * stays null when its key is missing.
 */
package com.draverio.draverio.models.ChatMerva;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.draverio.draverio.helper.EmptyStringAsNullTypeAdapter;
import com.draverio.draverio.models.home_page.ActivityEntity;

import java.io.Serializable;

public class ChatQuestionActivity implements Serializable {
    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("avatar")
    private ActivityEntity avatarActivity;

    @JsonAdapter(EmptyStringAsNullTypeAdapter.class)
    @SerializedName("go_to_chat")
    private ActivityEntity goToChatActivity;

    /**
     * Returns the stored reference; the setters store what they get without copying.
     */
    public ActivityEntity getAvatarActivity() {
        return avatarActivity;
    }

    public void setAvatarActivity(ActivityEntity avatarActivity) {
        this.avatarActivity = avatarActivity;
    }

    public ActivityEntity getGoToChatActivity() {
        return goToChatActivity;
    }

    public void setGoToChatActivity(ActivityEntity goToChatActivity) {
        this.goToChatActivity = goToChatActivity;
    }

    @Override
    public String toString() {
        // Delegates to ActivityEntity's toString for both entries and prints null for a missing
        // one.
        return "ChatQuestionActivity{" +
                "avatarActivity=" + avatarActivity +
                ", goToChatActivity=" + goToChatActivity +
                '}';
    }
}
