/*
 * One page of users, with hasMore telling whether another page exists. A null list is replaced by
 * an empty one that is kept, and a null error by a new CommentResult on each call.
 */
package cn.com.ralrinix.model;

import cn.com.drararel.model.CommentResult;
import cn.com.drararel.model.Entry;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of users: recommended users, the users someone follows, or their fans.
 */
public class UserList extends Entry {
    private static final long serialVersionUID = 1L;

    private List<UserProfile> userList = new ArrayList<UserProfile>();
    /**
     * Defaults to false, so a reply without this flag ends paging.
     */
    private boolean hasMore;
    private CommentResult error = new CommentResult();

    public List<UserProfile> getUserList() {
        if (userList == null) {
            userList = new ArrayList<UserProfile>();
        }
        return userList;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public CommentResult getError() {
        return error == null ? new CommentResult() : error;
    }
}
