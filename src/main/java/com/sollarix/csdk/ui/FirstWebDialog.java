/*
 * WebView dialog with JavaScript enabled. The one-argument constructor loads LoginController's
 * popup URL, and the other constructor loads any given URL. The title is empty and only the close
 * button shows.
 */
package com.sollarix.csdk.ui;

import android.app.Activity;
import android.webkit.WebView;

import com.sollarix.csdk.contro.LoginController;
import com.sollarix.utils.ResourceHelper;

/**
 * 网页窗口：默认显示登录返回的弹窗页面
 */
public class FirstWebDialog extends BaseDialog {
    public FirstWebDialog(Activity activity) {
        this(activity, LoginController.getInstance().getPopup());
    }

    public FirstWebDialog(Activity activity, String url) {
        super(activity);
        setContentView(ResourceHelper.getIdByName(mContext, "layout", "ffunc_web"));
        setView("", false, true);
        WebView webView = findView("wv_content");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }
}
