/*
 * Startup privacy prompt. It reuses ProtocolDialog with a null URL, so the web view is hidden and
 * the tip text shows instead, keeping the same agree and deny callbacks.
 */
package com.sollarix.csdk.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sollarix.utils.ResourceHelper;

/**
 * 启动时的隐私协议提示
 */
public class ProtoTipDialog extends ProtocolDialog {
    public ProtoTipDialog(Activity activity, ReadCallBack callBack) {
        super(activity, null, callBack);
        TextView tip = findView("tv_tip");
        tip.setVisibility(View.VISIBLE);
        tip.setText(ResourceHelper.getStringById(mContext, "ffunc_privacy_tip"));
    }
}
