/*
 * The first privacy prompt: a centred popup on the pop_privacy layout, which neither the back key
 * nor outside taps close, with tappable privacy and agreement titles. Agreeing calls the
 * listener's onAgree. Declining closes this popup and shows a PrivacyAgainPop, created once and
 * reused, which receives the current listener. The caller therefore gets onReject only from that
 * second popup. Call setListener before the user can tap, since the listener is passed on at the
 * moment of declining.
 */
package cn.com.obrafen.ziwu.pop;

import android.content.Context;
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
 * 隐私声明
 */
public class PrivacyPop extends BasePopupWindow {

    public Context context;
    /**
     * Created on the first decline and kept, so repeated declines reuse one PrivacyAgainPop.
     */
    public PrivacyAgainPop againPop;
    public Unbinder unbinder;
    public PrivacyListener listener;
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

    public PrivacyPop(@NonNull Context context) {
        super(context);
        this.context = context;
        setContentView(createPopupById(R.layout.pop_privacy));
        setKeyboardAdaptive(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackPressEnable(false);//不允许返回键点击
        setOutSideDismiss(false);//点击阴影部分悬浮窗不消失
        setOutSideTouchable(true); //弹窗外可点击
        setShowAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toShow());
        setDismissAnimation(AnimationHelper.asAnimation().withScale(ScaleConfig.CENTER).toDismiss());
        setPopupGravity(Gravity.CENTER);
        // These views are used right after setContentView, so this relies on onViewCreated binding
        // them during that call. Both button labels keep the layout's text.
        titleTv.setText(R.string.privacy_title);
        contentTv.setText(R.string.privacy_content);
        setupSpans(checkAgreementTv);
    }

    @OnClick({R.id.left_tv, R.id.right_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_tv:
                dismiss();
                if (againPop == null) {
                    againPop = new PrivacyAgainPop(context);
                }
                // The listener is copied at each decline, so one set later through setListener
                // still reaches the second popup.
                againPop.setListener(listener);
                againPop.showPopupWindow();
                break;
            case R.id.right_tv:
                // No onReject is sent from this popup; a decline is reported only when
                // PrivacyAgainPop's left button is pressed.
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

    public void setListener(PrivacyListener listener) {
        this.listener = listener;
    }

    private void setupSpans(TextView tv) {
        // The offsets below are fixed. They cover the two titles only if look_privacy has the same
        // shape as the literal in PrivacyAgainPop, with titles at 2–7 and 9–14. A string shorter
        // than 15 chars makes setSpan throw.
        SpannableStringBuilder spans = new SpannableStringBuilder(context.getString(R.string.look_privacy));
        spans.setSpan(new ForegroundColorSpan(context.getColor(R.color.blue_4ba7ed)), 2, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spans.setSpan(new ForegroundColorSpan(context.getColor(R.color.blue_4ba7ed)), 9, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spans.setSpan(new PrivacySpan(), 2, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spans.setSpan(new AgreementSpan(), 9, 15, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spans);
        // This colour is drawn behind a span while it is pressed.
        tv.setHighlightColor(context.getColor(R.color.white_00ff));
    }

    /**
     * 隐私声明点击
     */
    public class PrivacySpan extends ClickableSpan {
        @Override
        public void onClick(@NonNull View widget) {
            // The page opens only while the network is connected; otherwise the tap does
            // nothing.
            if (NetworkUtils.isNetworkConnected(context)) {
                ActivityNavigator.openWebPage(context, "https://www.docs-portal.example/faq/app/privacy.html", context.getString(R.string.tv_privacy));
            }
        }
    }

    /**
     * 用户协议点击
     */
    public class AgreementSpan extends ClickableSpan {
        @Override
        public void onClick(@NonNull View widget) {
            if (NetworkUtils.isNetworkConnected(context)) {
                ActivityNavigator.openWebPage(context, "https://www.docs-portal.example/faq/app/agreement.html", context.getString(R.string.tv_agreement));
            }
        }
    }

    /**
     * The caller implements this. onAgree can come from either popup; onReject comes only from
     * PrivacyAgainPop.
     */
    public interface PrivacyListener {
        void onAgree();

        void onReject();
    }
}
