/*
 * Fixed set of activity names, each constant holding the lowercase snake_case string getVal
 * returns; for example, MY_TURN gives "my_turn".
 */
package com.draverio.draverio.models.home_page;

public enum ActivityName {
    SEARCH("search"),
    DOCTOR_PROFILE("doctor_profile"),
    CENTER_PROFILE("center_profile"),
    OPEN_WEBVIEW("open_webview"),
    EXPERTISE_GROUP("expertise_group"),
    MY_TURN("my_turn"),
    APP_COMMENT("app_comment"),
    MESSAGES("messages");
    private String val;

    ActivityName(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }

}
