/* Plain stand-in for the Google/Firebase library, which can't be reached here; written for this project (stubs/), not the original. */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A push message: its sender, id and data payload.
 */
public class RemoteMessage {

    private final String from;
    private final String messageId;
    private final Map<String, String> data;

    /**
     * @param from      the sender
     * @param messageId the message id
     * @param data      the data payload; null means empty
     */
    public RemoteMessage(String from, String messageId, Map<String, String> data) {
        // The library has no constructor taking sender, id and map; its messages come from the
        // push service or RemoteMessage.Builder.
        this.from = from;
        this.messageId = messageId;
        this.data = data == null ? Collections.<String, String>emptyMap() : new HashMap<>(data);
    }

    /** Returns the sender. */
    public String getFrom() {
        return from;
    }

    /** Returns the data payload. */
    public Map<String, String> getData() {
        return data;
    }

    /** Returns the message id. */
    public String getMessageId() {
        return messageId;
    }
}
