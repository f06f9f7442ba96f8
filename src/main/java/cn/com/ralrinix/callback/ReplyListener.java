package cn.com.ralrinix.callback;

import cn.com.ralrinix.model.Card.CardItem;

/**
 * Tap on the reply button of a card row.
 */
public interface ReplyListener {
    void onReply(CardItem cardItem);
}
