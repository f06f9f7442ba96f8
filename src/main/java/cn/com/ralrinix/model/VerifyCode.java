package cn.com.ralrinix.model;

import cn.com.drararel.model.Entry;

/**
 * Answer of a verification code request; its text is the server's message.
 */
public class VerifyCode extends Entry {
    private static final long serialVersionUID = 1L;

    private int code = -1;
    private String message = "";

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return message;
    }
}
