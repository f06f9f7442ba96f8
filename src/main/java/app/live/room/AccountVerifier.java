/*
 * Drives closeAccount behind an SMS code check. A dialog shows the saved phone, the send button
 * requests a code and starts a 60-second lockout, and the confirm button verifies the typed code.
 * Only a successful check goes on to logout, which calls the server and then wipes local session
 * state and opens AuthCodeActivity. Two pieces of static state are shared across calls: the
 * dialog, which verifyCode dismisses, and the codeSendAllowed gate, which the timer reopens. Code
 * requests and verification go through AltRetrofitManager, while logout uses RetrofitManager.
 */
package app.live.room;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import app.api.UserApi;
import app.config.AppConfig;
import app.network.AltRetrofitManager;
import app.network.RetrofitManager;
import app.rtc.ActivityNavigator;
import app.util.ActivityStack;
import app.util.AppUtils;
import app.util.LoadingDialog;
import app.util.PrefsUtils;
import app.util.ToastUtils;

import cn.com.obrafen.ziwu.R;
import cn.com.obrafen.ziwu.activity.AuthCodeActivity;
import cn.com.obrafen.ziwu.activity.PrivacyActivity;
import cn.com.obrafen.ziwu.common.base.BaseModel;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import org.jetbrains.annotations.NotNull;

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
        final String phone = PrefsUtils.getPhone();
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
     * appears when the reply's error number is 0; other replies show the server's desc.
     */
    public static void sendVerifyCode(Context context, String phone) {
        Map<String, Object> map = new HashMap<>();
        map.put("tpl", "ziwu_login_reg");
        map.put("appid", "3");
        map.put("phone", phone);
        map.put("phonezone", "0086");
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        AltRetrofitManager.getInstance().createService(UserApi.class).sendForeignSms("1", "1", body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NotNull BaseModel baseData) {
                        if (baseData.getError().getNo() == 0) {
                            ToastUtils.show(context, "发送成功");
                        } else {
                            ToastUtils.show(context, baseData.getError().getDesc());
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.show(context, "发送失败");
                    }

                    @Override
                    public void onComplete() {
                        LoadingDialog.dismissLoading();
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
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        AltRetrofitManager.getInstance().createService(UserApi.class).verifyForeignSms(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NotNull BaseModel baseData) {
                        if (baseData.getError().getNo() == 0) {
                            logout(context);
                        } else {
                            ToastUtils.show(context, baseData.getError().getDesc());
                        }
                        // Because the dialog closes after either result, a wrong code also closes
                        // it. A request that fails with an error leaves it open.
                        if (getVerifyDialog() != null) {
                            getVerifyDialog().dismiss();
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        LoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onComplete() {
                        LoadingDialog.dismissLoading();
                    }
                });
    }

    /**
     * Sends the app version, uid and token to closeAccount. On code 0 it shows the success toast,
     * clears local state and opens AuthCodeActivity; any other code only shows a failure toast. A
     * failed request leaves everything in place.
     */
    public static void logout(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("app_version", AppUtils.getAppVersion(context));
        map.put("uid", PrefsUtils.getUid());
        map.put("token", PrefsUtils.getToken());
        JSONObject jsonObject = new JSONObject(map);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        RetrofitManager.getInstance().createService(UserApi.class).closeAccount(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel.ErrorBean>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel.ErrorBean baseData) {
                        if (baseData.getCode() == 0) {
                            ToastUtils.show(context, "注销成功");
                        } else {
                            ToastUtils.show(context, "注销失败");
                            return;
                        }

                        // A PrivacyActivity context is finished first, yet the same context is
                        // still used afterwards to start AuthCodeActivity.
                        if (context instanceof PrivacyActivity) {
                            ((PrivacyActivity) context).finish();
                        }
                        // The user keys in the preferences, the live id and flag, and the session are all reset before
                        // navigation, so AuthCodeActivity starts with none of them set.
                        PrefsUtils.clearUserData();
                        AppConfig.setCurrentChannelId("");
                        AppConfig.setInChannel(false);
                        ActivityStack.getInstance().finishAll();
                        ActivityNavigator.start(context, AuthCodeActivity.class);
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        LoadingDialog.dismissLoading();
                        ToastUtils.show(context, "注销失败");
                    }

                    @Override
                    public void onComplete() {
                        LoadingDialog.dismissLoading();
                    }
                });
    }
}
