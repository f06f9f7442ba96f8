package cn.com.obrafen.ziwu.activityresult;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import j.c.a.d_2;
import j.c.a.e_2;

/**
 * Activity-result contract that takes a String input and gives a String result; parseResult
 * ignores resultCode and intent.
 */
public class AvatarResultContract extends ActivityResultContract<String, String> {
    @NonNull
    @d_2
    @Override
    public Intent createIntent(@NonNull @d_2 Context context, String input) {
        return null;
    }

    @Override
    public String parseResult(int resultCode, @Nullable @e_2 Intent intent) {
        return null;
    }
}
