/*
 * Declares an activity-result contract that takes a String input and yields a String result. Both
 * createIntent and parseResult return null whatever they are given.
 */
package cn.com.obrafen.ziwu.activityresult;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public class AvatarResultContract extends ActivityResultContract<String, String> {
    @NonNull
    @NotNull
    @Override
    public Intent createIntent(@NonNull @NotNull Context context, String input) {
        return null;
    }

    @Override
    public String parseResult(int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent intent) {
        return null;
    }
}
