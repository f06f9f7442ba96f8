/*
 * Static helpers for the user pages. The form checks trim the input, test it against the patterns
 * below, and on failure show a toast (or shake the field) and return false. Avatars load through
 * SlateApplication.imageLoader, are matched against the ImageView's tag, and are cropped to a
 * circle. The class also formats seconds as a date, shares text through the system chooser, and
 * shows a one-button dialog.
 */
package cn.com.ralrinix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import cn.com.drararel.SlateApplication;
import cn.com.drararel.listener.ImageLoadCallback;
import cn.com.ralrinix.R;

/**
 * Checks of the login and register forms, and the avatar, time, share and dialog helpers of the
 * user pages.
 */
public class AvatarImageLoader {
    /**
     * "1" followed by exactly ten more digits, so 11 digits in all; ten digits or a different
     * first digit fails.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Digits only, four to six of them: "1234" passes, while "12a4" and "1234567" fail.
     */
    private static final Pattern VERIFY_CODE = Pattern.compile("^\\d{4,6}$");

    /**
     * 输入为空时抖动输入框并返回false
     */
    public static boolean checkNotEmpty(String text, EditText editText, Animation shake) {
        if (TextUtils.isEmpty(text)) {
            if (editText != null && shake != null) {
                editText.startAnimation(shake);
            }
            return false;
        }
        return true;
    }

    public static boolean isPhoneNumber(Context context, String text) {
        // The text is trimmed first, so surrounding spaces do not make a valid number fail.
        return text != null && PHONE.matcher(text.trim()).matches();
    }

    /**
     * 账号须为手机号或邮箱，否则提示并返回false
     */
    public static boolean checkAccount(Context context, String account) {
        if (isPhoneNumber(context, account)
                || (account != null && EMAIL.matcher(account.trim()).matches())) {
            return true;
        }
        Toast.makeText(context, R.string.get_account_error, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * 密码须为4到16位，否则提示并返回false
     */
    public static boolean checkPassword(Context context, String password) {
        // The length is counted without trimming, so spaces count: "abc" (3) fails, 4 to 16
        // characters pass, 17 fails.
        if (password != null && password.length() > 3 && password.length() < 17) {
            return true;
        }
        Toast.makeText(context, R.string.password_length_error, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * 验证码须为4到6位数字，否则提示并返回false
     */
    public static boolean validateVerifyCode(Context context, String code) {
        if (code != null && VERIFY_CODE.matcher(code.trim()).matches()) {
            return true;
        }
        Toast.makeText(context, R.string.verify_code_error, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * 显示头像：url为空时显示默认头像，否则载入后显示为圆形
     */
    public static void setAvatar(Context context, String url, final ImageView imageView) {
        // The placeholder goes in first, so a recycled view never keeps the previous user's
        // picture while loading or when url is empty.
        imageView.setImageResource(R.drawable.avatar_placeholder);
        // Set before the early return too, so a load still pending for this view no longer matches.
        imageView.setTag(url);
        if (TextUtils.isEmpty(url) || SlateApplication.imageLoader == null) {
            return;
        }
        // Fixed copy of the url that the callback compares with the view's current tag.
        final String requested = url;
        SlateApplication.imageLoader.loadImage(url, new ImageLoadCallback() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadSuccess(Bitmap bitmap, NinePatchDrawable drawable, byte[] data) {
                // A recycled row may show another user by now.
                if (bitmap != null && requested.equals(imageView.getTag())) {
                    setAvatar(bitmap, imageView, true);
                }
            }

            @Override
            public void onLoadFailed() {
            }
        });
    }

    /**
     * 显示头像图片，round为true时裁成圆形
     */
    public static void setAvatar(Bitmap bitmap, ImageView imageView, boolean round) {
        if (bitmap == null || imageView == null) {
            return;
        }
        if (!round) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // The square side is the shorter edge: a 200x300 bitmap gives a 200x200 output.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // Moves the bitmap's center onto the output's center. For 200x300 the y shift is -50, so
        // the circle drawn at (100,150) with radius 100 lands at (100,100) and fills the output.
        canvas.translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
        imageView.setImageBitmap(output);
    }

    /**
     * 秒数（字符串）格式化为"yyyy-MM-dd HH:mm"，无法解析时返回""
     */
    public static String formatTime(String seconds) {
        try {
            // Multiplied by 1000 because Date takes milliseconds. A null, empty or non-numeric
            // input throws here and is caught, which returns "".
            long time = Long.parseLong(seconds.trim()) * 1000;
            // The locale fixes the formatting; the time zone is the device default.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 用系统分享发送文字
     */
    public static void share(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Wrapping the intent in a chooser makes the app picker appear on every share, with
        // share_card as its title.
        activity.startActivity(Intent.createChooser(intent,
                activity.getString(R.string.share_card)));
    }

    public static void showDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(R.string.sure, null).show();
    }
}
