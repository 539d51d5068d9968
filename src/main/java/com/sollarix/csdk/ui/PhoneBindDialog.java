/*
 * Binds a phone number to LoginController's current user with a bind-type verification code. When
 * hasPwd is true, it also shows the account name and password from that user. On success it sets
 * the user's phone, saves the whole user to DBHelper and closes, which fires onDismiss. On failure
 * it shows a toast and stays open.
 */
package com.sollarix.csdk.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.sollarix.csdk.bean.UserBean;
import com.sollarix.csdk.contro.ApiClient;
import com.sollarix.csdk.contro.DBHelper;
import com.sollarix.csdk.contro.LoginController;
import com.sollarix.psdk.task.ApiListener;
import com.sollarix.utils.ResourceHelper;

import org.json.JSONObject;

/**
 * 绑定手机：绑定成功或关闭窗口后都调用onDismiss
 *
 * @see LoginController#loginSuccess
 */
public class PhoneBindDialog extends BaseDialog {
    public PhoneBindDialog(Context context, boolean hasPwd, DialogInterface.OnDismissListener onDismiss) {
        super(context);
        setContentView(ResourceHelper.getIdByName(mContext, "layout", "ffunc_phone_bind"));
        setView(ResourceHelper.getStringById(mContext, "ffunc_bind_title"), false, true);
        setOnDismissListener(onDismiss);
        initPhoneCode(2);

        // Read once at construction. A current user must already be set, because both the account
        // text and the bind request use it.
        final UserBean user = LoginController.getInstance().getCurrUser();
        TextView account = findView("tv_account_info");
        if (hasPwd) {
            account.setVisibility(View.VISIBLE);
            account.setText(String.format(ResourceHelper.getStringById(mContext, "ffunc_bind_account"), user.getUName(), user.getPwd()));
        }
        findView("btn_bind").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkPhoneCode()) {
                    return;
                }
                // Area code and phone are read at click time and captured, so edits made during
                // the request do not change what is saved.
                final int areaCode = getAreaCode();
                final String phone = text("et_phone");
                ApiClient.bind(mContext, user.getToken(), areaCode, phone, text("et_code"), new ApiListener() {
                    @Override
                    public void onResponse(JSONObject data) {
                        // Stored as area code, a plus sign and the number; for example, 86 and
                        // 13800000000 become "86+13800000000".
                        user.setPhone(areaCode + "+" + phone);
                        // saveUser replaces the whole row keyed by uid, so the user's other
                        // columns are rewritten from this in-memory bean as well.
                        DBHelper.getInstance().saveUser(user);
                        dismiss();
                    }

                    @Override
                    public void onFailed(int code, String message, JSONObject data) {
                        ToastUtil.showToast(mContext, message, false, true);
                    }
                });
            }
        });
    }
}
