/*
 * One system message as MessageDb stores it and reads it back: id, title, content and time, all
 * defaulting to "".
 */
package cn.com.ralrinix.model;

import cn.com.drararel.model.Entry;

/**
 * 一条系统消息
 */
public class Message2 extends Entry {
    private static final long serialVersionUID = 1L;

    private String id = "";
    private String title = "";
    private String content = "";
    /**
     * Seconds since the epoch, as a string.
     */
    private String time = "";

    public Message2() {
    }

    /**
     * The argument order matches the columns that MessageDb.getMessages selects: id, title,
     * content, time.
     */
    public Message2(String id, String title, String content, String time) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
