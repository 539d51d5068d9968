/*
 * Explains the permissions being requested. Each entry of the JSON array becomes one line,
 * "name：reason", and the OK button closes the dialog.
 */
package com.sollarix.csdk.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollarix.utils.ResourceHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 权限说明：列出每个权限的名称和用途
 */
public class PermiTipDialog extends BaseDialog {
    public PermiTipDialog(Activity activity, JSONArray permissions, DialogInterface.OnDismissListener onDismiss) {
        super(activity);
        setContentView(ResourceHelper.getIdByName(mContext, "layout", "ffunc_permission"));
        // Any dismissal, by OK or otherwise, triggers the caller's onDismiss.
        setOnDismissListener(onDismiss);
        ViewGroup list = findView("ll_permissions");
        for (int i = 0; i < permissions.length(); i++) {
            JSONObject item = permissions.optJSONObject(i);
            TextView tv = new TextView(mContext);
            tv.setPadding(0, 10, 0, 10);
            // optString turns a missing name or reason into an empty string, so the line still
            // shows the separator.
            tv.setText(item.optString("name") + "：" + item.optString("reason"));
            list.addView(tv);
        }
        findView("btn_ok").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
