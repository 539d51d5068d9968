/*
 * Lists the accounts saved in DBHelper, one TextView per row in stored order (most recent login
 * first). Tapping a row logs in with that account's saved token through ApiClient.token and the
 * shared login listener. The "other" button closes this dialog and opens MainLoginDialog in
 * code-login mode, with a back arrow that returns here.
 */
package com.sollarix.csdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollarix.csdk.bean.UserBean;
import com.sollarix.csdk.contro.ApiClient;
import com.sollarix.csdk.contro.DBHelper;
import com.sollarix.utils.ResourceHelper;

/**
 * 已保存账号列表，选择后用其token登录
 */
public class AccountsDialog extends BaseDialog {
    public AccountsDialog(Context context) {
        super(context);
        setContentView(ResourceHelper.getIdByName(mContext, "layout", "ffunc_accounts"));
        setView(ResourceHelper.getStringById(mContext, "ffunc_accounts_title"), false, false);

        ViewGroup list = findView("ll_accounts");
        for (final UserBean user : DBHelper.getInstance().getUsers()) {
            TextView item = new TextView(mContext);
            item.setPadding(20, 20, 20, 20);
            // The label is the user name, followed by two spaces and the stored phone when one
            // exists.
            item.setText(TextUtils.isEmpty(user.getPhoneNum()) ? user.getUName() : user.getUName() + "  " + user.getPhoneNum());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On success loginListener dismisses this dialog and completes login; on
                    // failure the dialog stays open with a toast.
                    ApiClient.token(mContext, user.getToken(), loginListener());
                }
            });
            list.addView(item);
        }
        findView("btn_other").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new MainLoginDialog(mContext, false, true).show();
            }
        });
    }
}
