/*
 * Shows a centred popup that lists the user's offline contacts in a three-column grid and invites
 * the tapped one into the channel given at construction. The constructor binds the views, prepares
 * the empty view and installs the tap handler. Nothing is listed until requestOfflineList is
 * called. That method posts the channel id to LiveChannelApi.fetchOtherFriendList and, when a
 * response arrives, passes the list to the adapter and attaches the adapter to the RecyclerView.
 * A tap sends the invite through LiveChannelOps, shows a toast naming the contact and closes the
 * popup.
 */
package cn.com.obrafen.ziwu.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.live.room.LiveChannelOps;
import app.api.LiveChannelApi;
import app.network.RetrofitManager;
import app.util.ToastUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.adapter.OtherUserJoinChannelAdapter;
import cn.com.obrafen.ziwu.bean.OtherUserJoinChannelBean;
import cn.com.obrafen.ziwu.common.base.BaseModel;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.listener.OnItemClickListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

import org.json.JSONObject;

import razerdp.basepopup.BasePopupWindow;

/**
 * 描述- 邀请其他人进入房间弹窗
 */
public class OtherUserJoinChannelPop extends BasePopupWindow {

    @BindView(R.id.rv_otherUserJoinChannel)
    public RecyclerView rvOtherUserJoinChannel;
    public final Context context;
    public final OtherUserJoinChannelAdapter adapter;
    /**
     * requestOfflineList reads this field on every call, but the tap handler captures the
     * constructor argument. Reassigning the field therefore changes which channel's list is
     * requested, but not which channel invites go to.
     */
    public String channelId;
    public final View emptyView;

    public OtherUserJoinChannelPop(Context context, String channelId) {
        super(context);
        this.context = context;
        this.channelId = channelId;
        View contentView = createPopupById(R.layout.pop_other_user_joinchannel_layout);
        // Binding happens here, before anything touches rvOtherUserJoinChannel, whose parent is
        // needed below to inflate emptyView.
        ButterKnife.bind(this, contentView);
        setContentView(contentView);
        setKeyboardAdaptive(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutSideTouchable(true);
        setOutSideDismiss(true);
        setShowAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toShow());
        setDismissAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toDismiss());
        setPopupGravity(Gravity.CENTER);

        // The RecyclerView's parent is passed only to supply layout params. attachToRoot is false,
        // so the view is not added there and only the adapter receives it.
        emptyView = LayoutInflater.from(context).inflate(R.layout.no_data, (ViewGroup) rvOtherUserJoinChannel.getParent(), false);
        TextView tvNoData = emptyView.findViewById(R.id.tv_no_data);
        tvNoData.setText("您还没有好友或者粉丝");
        rvOtherUserJoinChannel.setLayoutManager(new GridLayoutManager(this.context, 3));
        adapter = new OtherUserJoinChannelAdapter(R.layout.pop_other_user_joinchannel_item_layout);
        adapter.setEmptyView(emptyView);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull @NotNull BaseQuickAdapter<?, ?> adapter, @NonNull @NotNull View view, int position) {
                // The position indexes the adapter's own list, so it matches the tapped row as
                // long as that list is the one last handed over in onNext.
                List<OtherUserJoinChannelBean.OfflineListBean> data = (List<OtherUserJoinChannelBean.OfflineListBean>) adapter.getData();
                //调用邀请接口
                LiveChannelOps.inviteUser(context, channelId, data.get(position).getUid());
                ToastUtils.show(context, "邀请" + (data).get(position).getNickname() + "进入房间");
                dismiss();
            }
        });
    }

    //请求离线列表
    public void requestOfflineList() {
        Map<String, String> map = new HashMap<>();
        // An empty or null id is left out, so the body becomes {} rather than {"channelId":""}.
        // With "abc" it is {"channelId":"abc"}.
        if (!TextUtils.isEmpty(this.channelId)) {
            map.put("channelId", this.channelId);
        }
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        RetrofitManager.getInstance().createService(LiveChannelApi.class).fetchOtherFriendList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel<OtherUserJoinChannelBean>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NotNull BaseModel<OtherUserJoinChannelBean> otherUserJoinChannelBeanBaseModel) {
                        List<OtherUserJoinChannelBean.OfflineListBean> offlineList = otherUserJoinChannelBeanBaseModel.getData().getOfflineList();
                        adapter.setList(offlineList);
                        // The adapter is attached only once data arrives, so until then the grid
                        // stays blank, without even the empty view. Each call attaches the same
                        // adapter again.
                        rvOtherUserJoinChannel.setAdapter(adapter);
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        rvOtherUserJoinChannel.setAdapter(adapter);
                        ToastUtils.show(context, "获取列表失败");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
