/*
 * Shows a popup with one text box that edits either the nickname or the occupation, chosen by
 * setMode, which also sets the title, hint and starting text. Pressing save copies the text into
 * the matching field and, when the context is a UserInfoActivity, hands the value and the mode to
 * it before dismissing. The constructor must run first so ButterKnife has bound the views that
 * setMode and the keyboard helpers use. showKeyboardDelayed can open the soft keyboard after a
 * short delay.
 */
package cn.com.obrafen.ziwu.pop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.activity.UserInfoActivity;

import org.jetbrains.annotations.NotNull;

import java.util.Timer;
import java.util.TimerTask;

import razerdp.util.animation.AnimationHelper;
import razerdp.util.animation.ScaleConfig;

import razerdp.basepopup.BasePopupWindow;

public class UpdateUserInfoPopup extends BasePopupWindow {


    /**
     * Used to reach the UserInfoActivity on save and to get the input method service.
     */
    public Context context;

    /**
     * Starting values shown by setMode, overwritten by saveInput when the matching mode is saved.
     */
    public String nickname;
    public String occupation;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.edit_layout1)
    public RelativeLayout editLayout1;
    @BindView(R.id.motify_sign_edit)
    public EditText edit;
    @BindView(R.id.tv_save)
    public TextView tvSave;

    public UpdateUserInfoPopup(Context context, String nickname, String occupation) {
        super(context);
        this.context = context;
        this.nickname = nickname;
        this.occupation = occupation;
        setContentView(createPopupById(R.layout.dialog_update_userinfo));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackPressEnable(true);
        setOutSideDismiss(true);
        setOutSideTouchable(true);
        setAutoShowKeyboard(edit, true);
        setShowAnimation(AnimationHelper.asAnimation()
                .withScale(ScaleConfig.CENTER).toShow());
        setDismissAnimation(AnimationHelper.asAnimation()
                .withScale(ScaleConfig.CENTER).toDismiss());
        // Each time the keyboard appears, the cursor moves to the trimmed text length: "Tom  "
        // puts it at 3, before the trailing spaces.
        setOnKeyboardChangeListener((keyboardBounds, isVisible) -> {
            if (isVisible) {
                edit.setSelection(edit.getText().toString().trim().length());
            }
        });
    }

    private void saveInput() {
        // Only MODE_NICKNAME and MODE_OCCUPATION store anything. For any other mode the text is
        // dropped, yet onClick still dismisses.
        switch (mode) {
            case MODE_NICKNAME: {
                nickname = edit.getText().toString();
                // With any other context the value is still kept in this popup's field but not
                // delivered anywhere.
                if (context instanceof UserInfoActivity) {
                    ((UserInfoActivity) context).setNickname(nickname);
                    ((UserInfoActivity) context).updateField(mode);
                }
                break;
            }
            case MODE_OCCUPATION: {
                occupation = edit.getText().toString();
                if (context instanceof UserInfoActivity) {
                    ((UserInfoActivity) context).setOccupation(occupation);
                    ((UserInfoActivity) context).updateField(mode);
                }
                break;
            }
        }
    }

    @OnClick(R.id.tv_save)
    public void onClick() {
        saveInput();
        dismiss();
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View contentView) {
        super.onViewCreated(contentView);
        ButterKnife.bind(this, contentView);
    }

    /**
     * 延迟显示键盘。
     */
    public void showKeyboardDelayed() {
        // Focus is requested right away. Showing the keyboard waits 200 ms on a Timer thread and
        // is then posted to the main looper, because views and the input method manager are
        // touched on the UI thread.
        if (edit != null) {

            edit.setFocusable(true);
            edit.setFocusableInTouchMode(true);
            edit.requestFocus();
        }
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(() -> {
                    // Re-checks edit because the bindings may have been cleared during the 200 ms
                    // wait.
                    if (edit == null) {
                        return;
                    }
                    InputMethodManager inputManager =
                            (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(edit, 0);
                    edit.setSelection(edit.getText().toString().trim().length());
                });
            }
        }, 200);
    }

    /**
     * Mode codes passed to setMode and forwarded to UserInfoActivity.updateField. Only
     * MODE_NICKNAME and MODE_OCCUPATION are acted on in this class.
     */
    public final static int MODE_NICKNAME = 1;
    public final static int MODE_BIRTHDAY = 2;
    public final static int MODE_GENDER = 3;
    public final static int MODE_OCCUPATION = 4;
    public final static int MODE_CITY = 5;
    public final static int MODE_EDUCATION = 6;
    /**
     * Read by saveInput. It stays 0 until setMode is called, and in that state saving stores
     * nothing.
     */
    public int mode;

    public void setMode(int mode) {
        this.mode = mode;
        // Modes other than occupation and nickname only record the mode and leave the title, hint
        // and text unchanged. For example, setMode(MODE_NICKNAME) with nickname "Ann" shows the
        // title 修改昵称 and "Ann" in the box.
        switch (mode) {
            case MODE_OCCUPATION: {
                tvTitle.setText("修改职业");
                edit.setHint("请输入您的职业");
                edit.setText(occupation);
                break;
            }
            case MODE_NICKNAME: {
                tvTitle.setText("修改昵称");
                edit.setHint("请输入昵称");
                edit.setText(nickname);
                break;
            }
        }
    }

}
