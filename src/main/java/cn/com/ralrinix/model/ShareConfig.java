package cn.com.ralrinix.model;

import cn.com.drararel.model.CommentResult;
import cn.com.drararel.model.Entry;

/**
 * The coin rules of the user server: how many coins an added card earns.
 */
public class ShareConfig extends Entry {
    private static final long serialVersionUID = 1L;

    private int cardCoin;
    private CommentResult error = new CommentResult();

    public int getCardCoin() {
        return cardCoin;
    }

    public CommentResult getError() {
        return error == null ? new CommentResult() : error;
    }
}
