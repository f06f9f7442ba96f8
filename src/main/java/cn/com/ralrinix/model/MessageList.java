/*
 * Wraps a server reply that carries a list of messages and an error result. A null list is
 * replaced by an empty one that is kept, while a null error gives a new CommentResult on each
 * call.
 */
package cn.com.ralrinix.model;

import cn.com.drararel.model.CommentResult;
import cn.com.drararel.model.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a user, newest first.
 */
public class MessageList extends Entry {
    private static final long serialVersionUID = 1L;

    private List<Message2> messageList = new ArrayList<Message2>();
    private CommentResult error = new CommentResult();

    public List<Message2> getMessageList() {
        if (messageList == null) {
            messageList = new ArrayList<Message2>();
        }
        return messageList;
    }

    public CommentResult getError() {
        return error == null ? new CommentResult() : error;
    }
}
