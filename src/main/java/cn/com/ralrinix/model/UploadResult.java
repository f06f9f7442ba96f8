package cn.com.ralrinix.model;

import cn.com.drararel.model.Entry;

/**
 * Answer of an avatar upload: status "success" and the url of the stored picture, or a message.
 */
public class UploadResult extends Entry {
    private static final long serialVersionUID = 1L;

    private String status = "";
    private String url = "";
    private String message = "";

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getMessage() {
        return message;
    }
}
