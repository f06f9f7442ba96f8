/*
 * A second privacy prompt, shown when the first is declined. It is a centred popup on the
 * pop_privacy layout with the repeat text and an exit label, and neither the back key nor outside
 * taps close it. The left button closes it and calls the listener's onReject. The right button
 * calls onAgree without closing it. The two titles in the agreement line are tappable. PrivacyPop
 * hands over its own listener, so both popups report to the same caller.
 */
package cn.com.obrafen.ziwu.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.rtc.ActivityNavigator;
import app.util.NetworkUtils;

import cn.com.obrafen.ziwu.R;

import org.jetbrains.annotations.NotNull;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

import razerdp.basepopup.BasePopupWindow;

/**
 * 再次询问
 */
public class PrivacyAgainPop extends BasePopupWindow {

    /**
     * The constructor casts its Context to this field, so passing anything but an Activity throws
     * ClassCastException at construction.
     */
    public Activity activity;
    public PrivacyPop.PrivacyListener listener;
    public Unbinder unbinder;
    @BindView(R.id.title_tv)
    public TextView titleTv;
    @BindView(R.id.content_tv)
    public TextView contentTv;
    @BindView(R.id.check_agreement_tv)
    public TextView checkAgreementTv;
    @BindView(R.id.left_tv)
    public TextView leftTv;
    @BindView(R.id.right_tv)
    public TextView rightTv;

    public PrivacyAgainPop(@NonNull Context context) {
        super(context);
        activity = (Activity) context;
        setContentView(createPopupById(R.layout.pop_privacy));
        setKeyboardAdaptive(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackPressEnable(false);//不允许返回键点击
        setOutSideDismiss(false);//点击阴影部分悬浮窗不消失
        setOutSideTouchable(true); //弹窗外可点击
        setShowAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toShow());
        setDismissAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toDismiss());
        setPopupGravity(Gravity.CENTER);
        // These views are used right after setContentView, so they rely on onViewCreated having
        // bound them during that call. Only the left label is replaced; the right one keeps the
        // layout's text.
        titleTv.setText(R.string.privacy_title);
        contentTv.setText(R.string.privacy_again_content);
        leftTv.setText(R.string.no_agree_and_exit);
        setupSpans(checkAgreementTv);
    }

    @OnClick({R.id.left_tv, R.id.right_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_tv:
                dismiss();
                // The popup is dismissed before onReject runs, so the callback never sees it on
                // screen.
                if (listener != null) {
                    listener.onReject();
                }
                break;
            case R.id.right_tv:
                // Agreeing leaves this popup open; closing it is up to the listener.
                if (listener != null) {
                    listener.onAgree();
                }
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View contentView) {
        ButterKnife.bind(this, contentView);
    }

    public void setListener(PrivacyPop.PrivacyListener listener) {
        this.listener = listener;
    }

    private void setupSpans(TextView tv) {
        // Offsets count chars of this literal: 查看 is 0–1, 《隐私声明》 is 2–7, 和 is 8 and 《用户协议》 is
        // 9–14. So [2,8) and [9,15) cover each title with its brackets and leave 和 plain. Changing
        // the text means recomputing these numbers.
        SpannableStringBuilder spans = new SpannableStringBuilder("查看《隐私声明》和《用户协议》");
        spans.setSpan(new ForegroundColorSpan(Color.parseColor("#4ba7ed")), 2, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spans.setSpan(new ForegroundColorSpan(Color.parseColor("#4ba7ed")), 9, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spans.setSpan(new PrivacySpan(), 2, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spans.setSpan(new AgreementSpan(), 9, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Without LinkMovementMethod the ClickableSpans would get no taps. The fully transparent
        // highlight keeps a pressed span from showing a background.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spans);
        tv.setHighlightColor(Color.parseColor("#00ffffff"));
    }

    /**
     * 隐私声明点击
     */
    public class PrivacySpan extends ClickableSpan {
        @Override
        public void onClick(@NonNull View widget) {
            // The page opens only while the network is connected; otherwise the tap does
            // nothing.
            if (NetworkUtils.isNetworkConnected(activity)) {
                ActivityNavigator.openWebPage(activity, "https://www.docs-portal.example/faq/app/privacy.html", activity.getString(R.string.tv_privacy));
            }
        }
    }

    /**
     * 用户协议点击
     */
    public class AgreementSpan extends ClickableSpan {
        @Override
        public void onClick(@NonNull View widget) {
            if (NetworkUtils.isNetworkConnected(activity)) {
                ActivityNavigator.openWebPage(activity, "https://www.docs-portal.example/faq/app/agreement.html", activity.getString(R.string.tv_agreement));
            }
        }
    }

}
