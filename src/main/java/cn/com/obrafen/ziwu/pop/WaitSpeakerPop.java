/*
 * Shows, in a centered popup, the audience members waiting to speak, each row with agree and
 * refuse buttons that send the matching RTM command to that user's id. The popup keeps the
 * caller's waitSpeakers list and redraws from it when shown, and when EventBus delivers a list of
 * user attributes, which it first filters down to those waiting. A String event equal to
 * REQUEST_SPEAK_TIP instead fetches the channel attributes for tag and shows a toast. EventBus
 * registration lasts from construction until onDestroy.
 */
package cn.com.obrafen.ziwu.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.rtm.RtmCommand;
import app.rtm.RtmTips;
import app.rtc.RtmClientUtil;
import app.rtc.RtmMessageUtils;
import app.util.EventBusUtils;
import app.util.ToastUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.adapter.WaitSpeakerAdapter;
import cn.com.obrafen.ziwu.bean.UserAttributeBean;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

import razerdp.basepopup.BasePopupWindow;

/**
 * 显示举手连麦申请列表
 */
public class WaitSpeakerPop extends BasePopupWindow {

    @BindView(R.id.rv_wait_speaker)
    public RecyclerView rvWaitSpeaker;
    /**
     * The same list object the caller passed in; the list event handler clears and refills it in
     * place, so the caller sees the change too.
     */
    public List<UserAttributeBean> waitSpeakers;
    public final WaitSpeakerAdapter adapter;
    public final View emptyView;
    public Context context;
    /**
     * Passed unchanged to fetchChannelAttributes when a raise-hand tip arrives.
     */
    public final String tag;

    public WaitSpeakerPop(Context context, List<UserAttributeBean> waitSpeakers, String tag) {
        super(context);
        this.context = context;
        this.waitSpeakers = waitSpeakers;
        this.tag = tag;
        View view = createPopupById(R.layout.wait_speaker_pop_layout);
        ButterKnife.bind(this, view);
        setContentView(view);
        setKeyboardAdaptive(true);
        setWidth(-1);// MATCH_PARENT
        setOutSideTouchable(true);
        setShowAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toShow());
        setDismissAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toDismiss());
        setPopupGravity(Gravity.CENTER);

        // Inflated against the list's parent to get layout params, but not attached; the adapter
        // shows it itself while its data is empty.
        emptyView = LayoutInflater.from(context).inflate(R.layout.no_data, ((ViewGroup) rvWaitSpeaker.getParent()), false);
        rvWaitSpeaker.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter = new WaitSpeakerAdapter(R.layout.wait_speaker_pop_item_layout);
        // Only views with these ids raise onItemChildClick below.
        adapter.addChildClickViewIds(R.id.tv_item_agree, R.id.tv_item_refuse);
        adapter.setList(waitSpeakers);
        rvWaitSpeaker.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
        // 注册 EventBus
        EventBusUtils.registerSafe(this);

        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int i) {
                List<UserAttributeBean> waitSpeaker = adapter.getData();
                // Guards against a click after the data was emptied; i indexes the adapter's own
                // data, not the waitSpeakers field.
                if (waitSpeaker.size() > 0) {
                    if (view.getId() == R.id.tv_item_agree) {
                        // Sends the command to the clicked user only; the list itself is not
                        // changed here and is redrawn only on show or on a list event.
                        RtmMessageUtils.sendMessage(RtmCommand.AGREE_REQUEST_SPEAK, waitSpeaker.get(i).getId(), RtmTips.AGREE_REQUEST_SPEAK_TIP, false);
                    } else if (view.getId() == R.id.tv_item_refuse) {
                        RtmMessageUtils.sendMessage(RtmCommand.REJECT_REQUEST_SPEAK, waitSpeaker.get(i).getId(), RtmTips.REJECT_REQUEST_SPEAK_TIP, false);
                    }
                }
            }
        });

        // Redraws from waitSpeakers, so changes made to that list while the popup was hidden
        // appear.
        setOnPopupWindowShowListener(new OnPopupWindowShowListener() {
            @Override
            public void onShowing() {
                // 刷新列表
                adapter.setList(waitSpeakers);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistered before the base teardown, so no event reaches a destroyed popup.
        EventBusUtils.unregisterSafe(this);
        super.onDestroy();
    }

    private void refreshList(List<UserAttributeBean> userAttributeBeans) {
        // Renders from the waitSpeakers field, so that field must be updated before this runs, as
        // the list handler does.
        adapter.setList(waitSpeakers);
        adapter.setEmptyView(emptyView);
        rvWaitSpeaker.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(String msg) {
        // EventBus picks the handler by the posted object's type: Strings arrive here, lists go to
        // the other overload, and both run on the main thread.
        if (msg.equals(RtmTips.REQUEST_SPEAK_TIP)) {
            cancelRequest();// 重新拉取

            ToastUtils.show(context, "有观众申请上麦");
        }
    }

    public void cancelRequest() {
        try {
            // Any exception from the fetch is printed and swallowed, so a failed fetch leaves the
            // list as it was.
            RtmClientUtil.getInstance().fetchChannelAttributes(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新列表信息
     */
    public void updateList(List<UserAttributeBean> allUserAttributes) {
        refreshList(allUserAttributes);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(List<UserAttributeBean> allUserAttributes) {
        // 清空申请列表
        waitSpeakers.clear();
        // 申请列表
        for (int i = 0; i < allUserAttributes.size(); i++) {
            UserAttributeBean bean = allUserAttributes.get(i);
            // For example, if two of five users report isWaitSpeaker, the list ends up holding
            // those two, in their original order.
            if (bean.isWaitSpeaker()) {
                waitSpeakers.add(bean);
            }
        }

        refreshList(allUserAttributes);
    }
}
