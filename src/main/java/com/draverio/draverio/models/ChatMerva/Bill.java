/*
 * Serializable pair of two text parts. Either part stays null until it is set or deserialized.
 */
package com.draverio.draverio.models.ChatMerva;

import java.io.Serializable;

/** One title/value row of a chat book's bill. */
public class Bill implements Serializable {

    private String title;
    private String value;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
