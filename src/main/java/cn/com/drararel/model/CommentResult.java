package cn.com.drararel.model;

/**
 * Result of a user-server request. Code 0 means the request succeeded; otherwise message tells
 * why it failed.
 */
public class CommentResult extends Entry {
    private static final long serialVersionUID = 1L;

    private int code = -1;
    private String message = "";

    public CommentResult() {
    }

    public CommentResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
