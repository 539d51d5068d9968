/*
 * Float ball variant that also reveals a sidebar entry opening the sidebar URL. It can show a red
 * dot, and it opens arbitrary URLs in a web dialog on the stored activity.
 */
package com.sollarix.csdk.ui;

import android.app.Activity;
import android.view.View;

/**
 * 带侧边栏入口和红点的悬浮球
 */
public class FloatSideView extends FloatView {
    public FloatSideView(Activity activity, String account, String customer, String sidebar) {
        super(activity, account, customer);
        find("tv_sidebar").setVisibility(View.VISIBLE);
        openWeb("tv_sidebar", sidebar);
    }

    public void createRedPoint() {
        find("v_red_point").setVisibility(View.VISIBLE);
    }

    public void showPopByWin(String url) {
        new FirstWebDialog(mActivity, url).show();
    }
}
