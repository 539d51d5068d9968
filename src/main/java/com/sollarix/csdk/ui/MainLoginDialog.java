/*
 * Login dialog that switches between a phone-plus-code panel and an account-plus-password panel,
 * and can offer guest login. The pwdLogin flag decides which panel showMode reveals and flips on
 * each tap of the switch link. Code and password logins go to ApiClient with the shared login
 * listener, so success closes this dialog and passes the response to LoginController, while
 * failure only shows a toast. The back arrow replaces this dialog with the saved-accounts list.
 */
package com.sollarix.csdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sollarix.csdk.contro.ApiClient;
import com.sollarix.csdk.contro.LoginController;
import com.sollarix.utils.ResourceHelper;

/**
 * 登录窗口：验证码登录、密码登录、游客登录
 */
public class MainLoginDialog extends BaseDialog {
    private boolean pwdLogin;

    /**
     * @param pwdLogin 先显示密码登录
     * @param canBack  显示返回(回到账号列表)
     */
    public MainLoginDialog(Context context, boolean pwdLogin, boolean canBack) {
        super(context);
        setContentView(ResourceHelper.getIdByName(mContext, "layout", "ffunc_login"));
        // No close button is shown, and the back arrow appears only when canBack is true.
        setView(ResourceHelper.getStringById(mContext, "ffunc_login_title"), canBack, false);
        this.pwdLogin = pwdLogin;
        // Must run after the flag is stored, because showMode reads pwdLogin.
        showMode();
        // Type 1 requests a login code.
        initPhoneCode(1);

        findView("title_left").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new AccountsDialog(mContext).show();
            }
        });
        findView("tv_switch").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainLoginDialog.this.pwdLogin = !MainLoginDialog.this.pwdLogin;
                showMode();
            }
        });
        findView("btn_code_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPhoneCode()) {
                    ApiClient.smsLogin(mContext, getAreaCode(), text("et_phone"), text("et_code"), loginListener());
                }
            }
        });
        findView("btn_pwd_login").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is checked before the password, so an all-blank form shows only the
                // account hint. The trimmed values are the ones sent.
                if (TextUtils.isEmpty(text("et_account"))) {
                    toast("ffunc_account_hint");
                } else if (TextUtils.isEmpty(text("et_pwd"))) {
                    toast("ffunc_pwd_hint");
                } else {
                    ApiClient.login(mContext, text("et_account"), text("et_pwd"), loginListener());
                }
            }
        });
        View guest = findView("btn_guest");
        // The guest button is hidden unless LoginController reports visitor login on. This is read
        // once, at construction.
        guest.setVisibility(LoginController.getInstance().isVisitorOn() ? View.VISIBLE : View.GONE);
        guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginController.getInstance().guestLogin(mContext, MainLoginDialog.this);
            }
        });
    }

    /**
     * The two panels are mutually exclusive. The switch link names the other mode; for example, in
     * password mode it shows the code-login string.
     */
    private void showMode() {
        findView("ll_code").setVisibility(pwdLogin ? View.GONE : View.VISIBLE);
        findView("ll_pwd").setVisibility(pwdLogin ? View.VISIBLE : View.GONE);
        ((TextView) findView("tv_switch")).setText(ResourceHelper.getStringById(mContext,
                pwdLogin ? "ffunc_code_login" : "ffunc_pwd_login"));
    }
}
