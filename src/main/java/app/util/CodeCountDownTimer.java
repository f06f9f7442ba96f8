/*
 * Drives a verification-code resend button as a countdown. Each tick shows the seconds left and
 * keeps the view unclickable; when the countdown finishes, the resend text returns and the view
 * becomes clickable again.
 */
package app.util;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.TextView;

public class CodeCountDownTimer extends CountDownTimer {
    //用于控制倒计时控件，控制获取验证码按钮相关操作
    public TextView textView;

    public CodeCountDownTimer(TextView button, long millisInFuture, long countDownInterval){
        super(millisInFuture,countDownInterval);
        this.textView = button;
    }

    @Override
    public void onFinish() {
        //修改页面显示
        textView.setText("重新发送");
        //设置可点击
        textView.setClickable(true);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(long millisUntilFinished) {
        //修改页面显示
        textView.setText("重新发送(" + millisUntilFinished/1000 + ")");
        //设置不可点击
        textView.setClickable(false);
    }
}
