/*
 * Shows a protocol page in a WebView, or hides the view when the url is null or empty. Agree and
 * deny both dismiss first and then call the matching ReadCallBack method, so the callback runs
 * with this dialog already out of LoginController's list.
 */
package com.sollarix.csdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.sollarix.utils.ResourceHelper;

/**
 * 协议窗口：在WebView中显示url，同意或拒绝后关闭并回调
 */
public class ProtocolDialog extends BaseDialog {
    public interface ReadCallBack {
        void agree();

        void denial();
    }

    /**
     * callBack must not be null, because both buttons call it without a check.
     */
    public ProtocolDialog(Context context, String url, final ReadCallBack callBack) {
        super(context);
        setContentView(ResourceHelper.getIdByName(mContext, "layout", "ffunc_protocol"));
        WebView webView = findView("wv_protocol");
        if (TextUtils.isEmpty(url)) {
            webView.setVisibility(View.GONE);
        } else {
            webView.loadUrl(url);
        }
        findView("btn_agree").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callBack.agree();
            }
        });
        findView("btn_denial").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callBack.denial();
            }
        });
    }
}
