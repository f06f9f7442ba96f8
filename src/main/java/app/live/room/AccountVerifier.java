/*
 * Drives logoutAccount behind an SMS code check. A dialog shows the saved phone, the send button
 * requests a code and starts a 60-second lockout, and the confirm button verifies the typed code.
 * Only a successful check goes on to logout, which calls the server and then wipes local session
 * state and opens AuthCodeActivity. Two pieces of static state are shared across calls: the
 * dialog, which verifyCode dismisses, and the codeSendAllowed gate, which the timer reopens. Code
 * requests and verification go through PassportClient, while logout uses ApiClient.
 */
package app.live.room;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import app.core.base.main.helper.ActivityStarter;
import app.core.base.main.support.net.ApiClient;
import app.core.base.main.support.net.PassportClient;
import app.core.base.main.support.state.LiveConstants;
import app.core.base.main.support.util.AppVersionUtil;
import app.core.base.main.support.util.Loader;
import app.core.base.main.support.util.SessionManager;
import app.core.base.main.support.util.SpUtil;
import app.core.base.main.support.util.ToastUtil;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.activity.AuthCodeActivity;
import cn.com.obrafen.ziwu.activity.PrivacyActivity;
import cn.com.obrafen.ziwu.common.base.BaseModel;

import e.a.f1.b_2;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountVerifier {
    /**
     * Holds the most recently shown dialog. Each showLogoutDialog call replaces it, and verifyCode
     * dismisses whichever one is stored.
     */
    public static Dialog verifyDialog;
    /**
     * Gate for the send-code button: true allows a request, and it stays false while the countdown
     * runs.
     */
    public static boolean codeSendAllowed = true;

    public static Dialog getVerifyDialog() {
        return verifyDialog;
    }

    public static void showLogoutDialog(Context context) {
        final String phone = SpUtil.getPhone();
        // With no saved phone, nothing is built or shown, so the flow cannot start.
        if (!TextUtils.isEmpty(phone)) {
            verifyDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
            verifyDialog.setContentView(R.layout.logout_dialog);
            final EditText etCode = verifyDialog.findViewById(R.id.edit_code);
            final EditText etPhone = verifyDialog.findViewById(R.id.edit_phone);
            final TextView verifyGet = verifyDialog.findViewById(R.id.verify_get);
            final TextView tvSure = verifyDialog.findViewById(R.id.tv_sure);
            // Confirm verifies the saved phone, not the text in etPhone, together with the typed
            // code trimmed of surrounding spaces.
            tvSure.setOnClickListener(v -> verifyCode(context, phone, etCode.getText().toString().trim()));
            verifyGet.setOnClickListener(v -> {
                // The gate closes before the timer and the request start, so taps during the
                // countdown do nothing. setCodeSendAllowed already stores false and returns it, so
                // the assignment stores the same value again.
                if (codeSendAllowed) {
                    codeSendAllowed = setCodeSendAllowed(false);
                    // Counts down 60000 ms in 1000 ms steps. For example, a tick with 59999 ms
                    // left shows 59999 / 1000 = 59 followed by the retry text.
                    CountDownTimer timer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            verifyGet.setText(millisUntilFinished / 1000 + "s重新获取");
                        }

                        @Override
                        public void onFinish() {
                            verifyGet.setText(R.string.get_code);
                            // The gate reopens only when the timer finishes, which keeps requests
                            // to one per minute even if the send failed.
                            setCodeSendAllowed(true);
                        }
                    };
                    timer.start();
                    // The code goes to the saved phone right after the countdown starts, and the
                    // countdown runs whether or not the send succeeds.
                    sendVerifyCode(context, phone);
                }
            });
            etPhone.setText(phone);
            verifyDialog.show();
        }
    }

    /**
     * Stores and returns the new value, so a caller can assign and test in one expression.
     */
    public static boolean setCodeSendAllowed(boolean codeSendAllowed) {
        return AccountVerifier.codeSendAllowed = codeSendAllowed;
    }

    /**
     * Requests an SMS code for phone with fixed tpl, appid and zone values. A success toast
     * appears only when the reply's error number is 0; other replies show nothing.
     */
    public static void sendVerifyCode(Context context, String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("tpl", "ziwu_login_reg");
        map.put("appid", "3");
        map.put("phone", phone);
        map.put("phonezone", "0086");
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("Content-Type:application/json; charset=utf-8"), jsonObject.toString());
        PassportClient.getInstance().create(PassportService.class).sendCode("1", "1", body)
                .subscribeOn(b_2.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(@j.c.a.d_2 Disposable d) {

                    }

                    @Override
                    public void onNext(@j.c.a.d_2 BaseModel baseData) {
                        if (baseData.getError().getNo() == 0) {
                            ToastUtil.show(context, "发送成功");
                        }
                    }

                    @Override
                    public void onError(@j.c.a.d_2 Throwable e) {
                        Loader.hide();
                    }

                    @Override
                    public void onComplete() {
                        Loader.hide();
                    }
                });
    }

    /**
     * Checks the code against the phone. On error number 0 it starts logout; otherwise it toasts
     * the server's description. In both cases the stored dialog is then dismissed.
     */
    public static void verifyCode(Context context, String phone, String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", phone);
        map.put("code", code);
        map.put("phonezone", "0086");
        map.put("appid", "3");
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("Content-Type:application/json; charset=utf-8"), jsonObject.toString());
        PassportClient.getInstance().create(PassportService.class).verifyCode(body)
                .subscribeOn(b_2.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(@j.c.a.d_2 Disposable d) {

                    }

                    @Override
                    public void onNext(@j.c.a.d_2 BaseModel baseData) {
                        if (baseData.getError().getNo() == 0) {
                            logout(context);
                        } else {
                            ToastUtil.show(context, baseData.getError().getDesc());
                        }
                        // Because the dialog closes after either result, a wrong code also closes
                        // it. A request that fails with an error leaves it open.
                        if (getVerifyDialog() != null) {
                            getVerifyDialog().dismiss();
                        }
                    }

                    @Override
                    public void onError(@j.c.a.d_2 Throwable e) {
                        Loader.hide();
                    }

                    @Override
                    public void onComplete() {
                        Loader.hide();
                    }
                });
    }

    /**
     * Sends the app version, uid and token to logoutAccount. On any delivered reply it clears
     * local state and opens AuthCodeActivity; code 0 only adds the success toast. A failed request
     * leaves everything in place.
     */
    public static void logout(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("app_version", AppVersionUtil.getVersionName(context));
        map.put("uid", SpUtil.getUid());
        map.put("token", SpUtil.getToken());
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("Content-Type:application/json; charset=utf-8"), jsonObject.toString());
        ApiClient.getInstance().create(PassportService.class).logoutAccount(body)
                .subscribeOn(b_2.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel.ErrorBean>() {
                    @Override
                    public void onSubscribe(@j.c.a.d_2 Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel.ErrorBean baseData) {
                        if (baseData.getCode() == 0) {
                            ToastUtil.show(context, "注销成功");
                        }

                        // A PrivacyActivity context is finished first, yet the same context is
                        // still used afterwards to start AuthCodeActivity.
                        if (context instanceof PrivacyActivity) {
                            ((PrivacyActivity) context).finish();
                        }
                        // Preferences, the live id and flag, and the session are all reset before
                        // navigation, so AuthCodeActivity starts with none of them set.
                        SpUtil.clear();
                        LiveConstants.setLiveId("");
                        LiveConstants.setLiveEnabled(false);
                        SessionManager.getInstance().clear();
                        ActivityStarter.start(context, AuthCodeActivity.class);
                    }

                    @Override
                    public void onError(@j.c.a.d_2 Throwable e) {
                        Loader.hide();
                    }

                    @Override
                    public void onComplete() {
                        Loader.hide();
                    }
                });
    }
}
