package com.flat.analysis.db;

/**
 * A cached event: the time it was logged and its JSON content.
 */
public class EventRecord {

    /**
     * This is the logtime, which EventDao deletes by, so it serves as the event's id.
     */
    private long time;
    /**
     * This holds JSON text; the content column is NOT NULL.
     */
    private String content;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
