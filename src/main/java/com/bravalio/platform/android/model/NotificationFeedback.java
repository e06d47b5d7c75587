package com.bravalio.platform.android.model;

/**
 * A row of the notification_feedback table, sent in a batch_request after login.
 * time is System.currentTimeMillis() as text. Getters never return null.
 */
public class NotificationFeedback {

    /**
     * Fields are final, and null arguments are stored as "", so a row never holds null.
     */
    private final String type;
    private final String body;
    private final String time;

    public NotificationFeedback(String type, String body, String time) {
        this.type = type == null ? "" : type;
        this.body = body == null ? "" : body;
        this.time = time == null ? "" : time;
    }

    public String getType() {
        return type;
    }

    public String getBody() {
        return body;
    }

    public String getTime() {
        return time;
    }
}
