package com.draverio.draverio.models.ChatMerva;

import java.io.Serializable;

/** A tag of a chat question. */
public class ChatTag implements Serializable {


}
