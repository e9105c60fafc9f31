package com.draverio.draverio.models.ChatMerva;

import java.io.Serializable;

/** The restrictions of a chat question (chat_restrictions). */
public class ChatRestrictions implements Serializable {


}
