/*
 * Account-deletion flow behind a phone check. showLogoutDialog shows the stored phone. Its
 * get-code button locks itself for a 60-second countdown and requests an SMS code through
 * AltRetrofitManager. Its confirm button sends the typed code to verifyAndLogout, and a verified
 * code leads to logout. logout posts closeAccount through RetrofitManager and, on success, clears
 * local user data, logs out of RTM and restarts at AuthCodeActivity. The static dialog and
 * canSendCode fields hold the state these steps share.
 */
package app.api;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import app.config.AppConfig;
import app.network.AltRetrofitManager;
import app.network.RetrofitManager;
import app.rtc.ActivityNavigator;
import app.rtc.RtmClientUtil;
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

public class LogoutHelper {
    /**
     * Holds the dialog most recently built by showLogoutDialog; verifyAndLogout dismisses it once
     * the code check replies.
     */
    public static Dialog dialog;
    /**
     * False while a countdown runs and true again when it finishes. Being static, the lock carries
     * over to a dialog opened again during the countdown.
     */
    public static boolean canSendCode = true;

    public static Dialog getDialog() {
        return dialog;
    }

    /**
     * Does nothing at all when no phone number is stored.
     */
    public static void showLogoutDialog(Context context) {
        String phone = PrefsUtils.getPhone();
        if (!TextUtils.isEmpty(phone)) {
            dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
            dialog.setContentView(R.layout.logout_dialog);
            EditText editCode = dialog.findViewById(R.id.edit_code);
            EditText editPhone = dialog.findViewById(R.id.edit_phone);
            TextView verifyGet = dialog.findViewById(R.id.verify_get);
            TextView tvSure = dialog.findViewById(R.id.tv_sure);
            // The phone comes from preferences, not from the edit field, so text typed into
            // editPhone is never sent. Only the code is trimmed.
            tvSure.setOnClickListener(v -> verifyAndLogout(context, phone, editCode.getText().toString().trim()));
            verifyGet.setOnClickListener(v -> {
                // Repeated taps during a countdown are ignored because the flag stays false until
                // onFinish.
                if (canSendCode) {
                    setCanSendCode(false);
                    // Counts 60000 ms in 1000 ms ticks. For a remaining time of 59999 ms, l / 1000
                    // is 59, so the button reads 59 followed by the retry text.
                    CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long l) {
                            verifyGet.setText(l / 1000 + "s重新获取");
                        }

                        @Override
                        public void onFinish() {
                            verifyGet.setText(R.string.get_code);
                            setCanSendCode(true);
                        }

                    };
                    countDownTimer.start();
                    // The code is requested after the timer starts, so even if the send fails the
                    // button stays locked until the countdown ends.
                    sendVerifySms(context, phone);
                }
            });
            editPhone.setText(phone);
            dialog.show();
        }
    }

    /**
     * Returns the value just set.
     */
    public static boolean setCanSendCode(boolean send) {
        canSendCode = send;
        return canSendCode;
    }

    public static void sendVerifySms(Context context, String phone) {
        Map<String, String> params = new HashMap<>();
        // Template, app id and phone zone are fixed values, and only the phone number varies.
        params.put("tpl", "ziwu_login_reg");
        params.put("appid", "3");
        params.put("phone", phone);
        params.put("phonezone", "0086");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(params).toString());
        // Both device headers are sent as "1", and this call goes through AltRetrofitManager
        // rather than RetrofitManager.
        AltRetrofitManager.getInstance().createService(UserApi.class).sendForeignSms("1", "1", body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NotNull BaseModel model) {
                        // Success is error.no == 0; any other value shows the server's desc.
                        if (model.getError().getNo() == 0) {
                            ToastUtils.showToast(context, "发送成功");
                        } else {
                            ToastUtils.showToast(context, model.getError().getDesc());
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        // A network failure shows the send-failed toast and does not reset the
                        // countdown.
                        LoadingDialog.dismissLoading();
                        ToastUtils.showToast(context, "发送失败");
                    }

                    @Override
                    public void onComplete() {
                        LoadingDialog.dismissLoading();
                    }
                });
    }

    public static void verifyAndLogout(Context context, String phone, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        params.put("phonezone", "0086");
        params.put("appid", "3");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(params).toString());
        AltRetrofitManager.getInstance().createService(UserApi.class).verifyForeignSms(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NotNull BaseModel model) {
                        // error.no == 0 means the code was accepted and account deletion starts.
                        // Any other value shows the server's desc.
                        if (model.getError().getNo() == 0) {
                            logout(context);
                        } else {
                            ToastUtils.showToast(context, model.getError().getDesc());
                        }
                        // The dialog closes whether or not the code was accepted, so a wrong code
                        // means reopening it to try again.
                        if (getDialog() != null) {
                            getDialog().dismiss();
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
     * Sends the app version with the stored uid and token. The reply is parsed straight into an
     * ErrorBean rather than a BaseModel wrapper.
     */
    public static void logout(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("app_version", AppUtils.getAppVersion(context));
        params.put("uid", PrefsUtils.getUid());
        params.put("token", PrefsUtils.getToken());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(params).toString());
        RetrofitManager.getInstance().createService(UserApi.class).closeAccount(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel.ErrorBean>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel.ErrorBean errorBean) {
                        // A non-zero code shows an error and keeps local data.
                        if (errorBean.getCode() != 0) {
                            ToastUtils.showToast(context, "注销失败");
                            return;
                        }
                        ToastUtils.showToast(context, "注销成功");
                        // Only a PrivacyActivity context is finished here; every activity is
                        // finished a few steps later anyway.
                        if (context instanceof PrivacyActivity) {
                            ((PrivacyActivity) context).finish();
                        }
                        // Local cleanup runs in this order: stored user data is cleared, RTM logs
                        // out, the current channel id and in-channel flag are reset, all
                        // activities are finished, and then the login screen is started.
                        PrefsUtils.clearUserData();
                        RtmClientUtil.getInstance().logout();
                        AppConfig.setCurrentChannelId("");
                        AppConfig.setInChannel(false);
                        ActivityStack.getInstance().finishAll();
                        ActivityNavigator.startActivity(context, AuthCodeActivity.class);
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        // A network failure keeps all local data and shows the same failure toast
                        // as a non-zero code.
                        LoadingDialog.dismissLoading();
                        ToastUtils.showToast(context, "注销失败");
                    }

                    @Override
                    public void onComplete() {
                        LoadingDialog.dismissLoading();
                    }
                });
    }
}
