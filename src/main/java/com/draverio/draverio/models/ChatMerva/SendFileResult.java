package com.draverio.draverio.models.ChatMerva;

import java.io.Serializable;

/** The result of a chat file upload. */
public class SendFileResult implements Serializable {


}
