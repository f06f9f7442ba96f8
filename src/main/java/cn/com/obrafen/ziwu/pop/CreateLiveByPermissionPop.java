/*
 * Shows a full-width sheet that slides in from the bottom and offers three choices of who can see
 * a new live session. Tapping a choice records it as the type code "1", "2" or "3", opens or
 * reuses a LiveTitlePop for that type, and closes this sheet. Views are bound once in the
 * constructor, and the returned handle is kept so onDestroy can release the binding.
 */
package cn.com.obrafen.ziwu.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.obrafen.ziwu.R;

import razerdp.basepopup.BasePopupWindow;
import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.TranslationConfig;

@SuppressLint("ViewConstructor")
public class CreateLiveByPermissionPop extends BasePopupWindow {
    @BindView(R.id.ll_public_live)
    public LinearLayout llPublicLive;
    @BindView(R.id.ll_privacy_live)
    public LinearLayout llPrivacyLive;
    @BindView(R.id.ll_fans_live)
    public LinearLayout llFansLive;
    public Unbinder unbinder;
    /**
     * Created on the first choice and reused after that, so it keeps its own state across several
     * openings of this sheet.
     */
    public LiveTitlePop livePop;
    public Activity activity;
    public View anchorView;
    public String selectedType;

    public CreateLiveByPermissionPop(@NonNull Activity ctx, View anchorView) {
        super(ctx);
        this.activity = ctx;
        this.anchorView = anchorView;
        View rootView = createPopupById(R.layout.pop_new_live);
        // Binding runs on rootView before setContentView, so the three option fields are already
        // filled when the constructor returns.
        unbinder = ButterKnife.bind(this, rootView);
        setContentView(rootView);
        setOutSideDismiss(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutSideTouchable(true);
        setOutSideDismiss(true);
        setShowAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow());
        setDismissAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss());
    }

    /**
     * The type passed to the LiveTitlePop constructor is only the first choice; later choices
     * reach it through setLiveScope. Example: a first tap on the public row creates it with "1",
     * and a later tap on the fans row reuses it and sets scope "3".
     */
    private void showLiveTitlePop() {
        if (livePop == null) {
            livePop = new LiveTitlePop(activity, selectedType, anchorView);
            livePop.showPopupWindow();
            livePop.setLiveScope(selectedType);
        }
        livePop.showPopupWindow();
        livePop.setLiveScope(selectedType);
        // This sheet closes only after the title popup has been asked to show.
        dismiss();
    }

    @OnClick({R.id.ll_public_live, R.id.ll_privacy_live, R.id.ll_fans_live})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_public_live:
                // The codes are strings; selectedType holds the current one for showLiveTitlePop
                // to read.
                selectedType = "1";
                showLiveTitlePop();
                break;
            case R.id.ll_privacy_live:
                selectedType = "2";
                showLiveTitlePop();
                break;
            case R.id.ll_fans_live:
                selectedType = "3";
                showLiveTitlePop();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MainActivity.onDestroy calls this again after the lifecycle's call; the binding is cleared once
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
