/*
 * Runs one-key phone login and falls back to the regular login dialog. A stored auth key gates the
 * attempt. The token from OneKeyAuthHelper is exchanged through ApiClient.thirdLogin, and the
 * server response goes to LoginController.loginSuccess. Every failure along the chain (no key,
 * token failure, server failure) routes to showLogin. A nested thread class downloads an image and
 * posts the result to a Handler.
 */
package com.sollarix.csdk.contro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;

import com.onekey.auth.OneKeyAuthHelper;
import com.sollarix.csdk.ui.BaseDialog;
import com.sollarix.csdk.ui.MainLoginDialog;
import com.sollarix.csdk.ui.ToastUtil;
import com.sollarix.psdk.task.ApiListener;
import com.sollarix.utils.SDKUtils;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginController {
    private static final int TYPE_ONE_KEY = 1;

    /**
     * 一键登录：没有密钥或获取失败时打开登录窗口
     *
     * @param dialog 登录成功后关闭的窗口，可为null
     */
    public static void loginByOneKey(final Activity context, final BaseDialog dialog) {
        // The empty default means a missing key takes the fallback at once, without contacting the
        // auth service.
        String authKey = SDKUtils.getSP(context, "aliPhoneAuthKey", "");
        if (TextUtils.isEmpty(authKey)) {
            showLogin(context, dialog);
            return;
        }
        OneKeyAuthHelper.getLoginToken(context, authKey, new OneKeyAuthHelper.TokenListener() {
            @Override
            public void onSuccess(String token) {
                ApiClient.thirdLogin(context, TYPE_ONE_KEY, token, new ApiListener() {
                    @Override
                    public void onResponse(JSONObject data) throws JSONException {
                        if (dialog != null) {
                            // Dismissing through BaseDialog also removes the dialog from
                            // LoginController's list before loginSuccess runs.
                            dialog.dismiss();
                        }
                        LoginController.getInstance().loginSuccess(context, data);
                    }

                    @Override
                    public void onFailed(int code, String message, JSONObject data) {
                        // A server failure shows the message as a short, centred toast and then
                        // falls back.
                        ToastUtil.showToast(context, message, false, true);
                        showLogin(context, dialog);
                    }
                });
            }

            @Override
            public void onFailed(String message) {
                showLogin(context, dialog);
            }
        });
    }

    /**
     * Opens a new MainLoginDialog (code-login mode, no back arrow) only when no dialog was passed.
     * A caller's dialog that is still showing stays up as the fallback instead.
     */
    private static void showLogin(Context context, BaseDialog dialog) {
        if (dialog == null) {
            new MainLoginDialog(context, false, false).show();
        }
    }

    public static class LoadThumbImgTask extends Thread {
        private final String url;
        private final int what;
        private final Handler handler;

        public LoadThumbImgTask(Context context, String url, int what, Handler handler) {
            this.url = url;
            this.what = what;
            this.handler = handler;
        }

        /**
         * Downloads the url on this thread and posts the decoded Bitmap under the given what. A
         * null bitmap or any exception sends an empty message with what -1 instead, so the handler
         * must treat -1 as failure.
         */
        @Override
        public void run() {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null) {
                    handler.obtainMessage(what, bitmap).sendToTarget();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(-1);
        }
    }
}
