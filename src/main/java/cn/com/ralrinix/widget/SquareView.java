/*
 * Card square screen built on an anonymous CardListHelper subclass with cache key "square", a
 * count header and no reply listener. The subclass's loadCardList calls super, which may show the
 * cached first page, then fetches the page with getSquareCards and hands the answer to setData
 * with paging on and the pull-refresh flag; showNoTip toggles the empty view. Writing a card
 * requires login: handleActivityResult retries writing after the login request and reloads page
 * "0" after any other request.
 */
package cn.com.ralrinix.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.drararel.model.Entry;
import cn.com.obrafen.widget.CheckFooterListView;
import cn.com.ralrinix.R;
import cn.com.ralrinix.WriteNewCardActivity;
import cn.com.ralrinix.api.UserApi;
import cn.com.ralrinix.callback.EntryCallback;
import cn.com.ralrinix.util.AutoLoginHelper;

/**
 * 卡片广场：所有用户的最新卡片，分页载入；写卡片须先登录
 */
public class SquareView {
    /**
     * Request codes of the login and the card writer opened from the square.
     */
    public static final int REQUEST_CODE_LOGIN = 130;
    public static final int REQUEST_CODE_WRITE = 131;

    private Activity activity;
    private View view;
    private View noTipView;
    private CardListHelper cardHelper;

    public SquareView(final Activity activity) {
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.square_view, null);
        noTipView = view.findViewById(R.id.square_no_tip);
        view.findViewById(R.id.square_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        view.findViewById(R.id.square_write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWriteCard();
            }
        });
        CheckFooterListView listView = (CheckFooterListView) view.findViewById(R.id.square_list);
        // A null reply listener means square rows never show a reply button.
        cardHelper = new CardListHelper(activity, listView, null) {
            @Override
            public void loadCardList(final String page, boolean hasFooter,
                    final boolean isRotate) {
                // super runs first so a cached first page can appear before the request answers.
                super.loadCardList(page, hasFooter, isRotate);
                UserApi.getInstance(activity).getSquareCards(page, new EntryCallback() {
                    @Override
                    public void onResult(Entry entry) {
                        // Paging is always on here, whatever hasFooter the caller passed.
                        setData(entry, page, true, isRotate);
                    }
                });
            }

            @Override
            public void showNoTip(boolean hasNoTip) {
                noTipView.setVisibility(hasNoTip ? View.VISIBLE : View.GONE);
            }
        };
        cardHelper.setCacheKey("square");
        cardHelper.setShowHeader(true);
        // The first page is requested as soon as the view is built.
        cardHelper.loadCardList("0", true, false);
    }

    public View getView() {
        return view;
    }

    private void openWriteCard() {
        // Logged in opens the writer for a result; otherwise login opens with REQUEST_CODE_LOGIN.
        if (AutoLoginHelper.isLogin(activity)) {
            activity.startActivityForResult(new Intent(activity, WriteNewCardActivity.class),
                    REQUEST_CODE_WRITE);
        } else {
            AutoLoginHelper.openLogin(activity, REQUEST_CODE_LOGIN);
        }
    }

    /**
     * 登录后打开写卡片，其他返回（写了卡片、卡片详情有改动）重新载入第一页
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Retries whatever the result code; openWriteCard checks login again before opening the
        // writer.
        if (requestCode == REQUEST_CODE_LOGIN) {
            openWriteCard();
        } else {
            // Every other request, including REQUEST_CODE_WRITE, reloads page "0" without the pull
            // flag; the cache step applies only while the list is empty.
            cardHelper.loadCardList("0", true, false);
        }
    }
}
