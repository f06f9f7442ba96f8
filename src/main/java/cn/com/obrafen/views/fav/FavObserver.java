/*
 * Shows a short toast when a favorite change is reported: the added message for true, the removed
 * message for false; data that is not a Boolean, null included, is ignored.
 */
package cn.com.obrafen.views.fav;

import android.content.Context;
import android.widget.Toast;

import cn.com.obrafen.views.R;

import java.util.Observable;
import java.util.Observer;

/**
 * 收藏变化的观察者：收到通知后提示收藏或取消收藏的结果。通知的数据为Boolean，true为已收藏。
 */
public class FavObserver implements Observer {
    private Context context;

    public FavObserver(Context context) {
        this.context = context;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof Boolean) {
            Toast.makeText(context, (Boolean) data ? R.string.fav_added
                    : R.string.fav_removed, Toast.LENGTH_SHORT).show();
        }
    }
}
