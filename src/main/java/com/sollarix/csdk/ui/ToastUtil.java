/*
 * Thin wrappers over Android Toast. showToast picks a short or long duration and optional
 * centring, and showAutoLoginToast fills the welcome format with the phone when present, otherwise
 * with the user name.
 */
package com.sollarix.csdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.sollarix.utils.ResourceHelper;

public class ToastUtil {
    public static void showToast(Context context, String msg, boolean isLong, boolean center) {
        Toast toast = Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    public static void showAutoLoginToast(Context context, String uName, String phone) {
        // The welcome toast keeps the default position, because center is passed as false.
        showToast(context, String.format(ResourceHelper.getStringById(context, "ffunc_welcome"),
                TextUtils.isEmpty(phone) ? uName : phone), false, false);
    }
}
