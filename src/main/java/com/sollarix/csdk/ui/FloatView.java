/*
 * Builds the floating ball from the ffunc_float layout and attaches it directly to the activity's
 * decor view, at the start edge and vertically centred. Tapping the ball toggles the menu, and
 * each menu entry first hides the menu, then opens either a web dialog or the settings dialog.
 * showFloat and hideFloat only change visibility while the view stays attached. removeAllWindow
 * detaches it, and nothing here re-adds it afterwards.
 */
package com.sollarix.csdk.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sollarix.utils.ResourceHelper;

/**
 * 悬浮球：加在游戏窗口上，点击展开菜单(账号、客服、设置)
 */
public class FloatView {
    protected final Activity mActivity;
    protected final View mRoot;
    protected final View mMenu;

    public FloatView(Activity activity, String account, String customer) {
        mActivity = activity;
        mRoot = LayoutInflater.from(activity).inflate(ResourceHelper.getIdByName(activity, "layout", "ffunc_float"), null);
        mMenu = find("ll_menu");
        find("iv_float").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: VISIBLE becomes GONE, and any other state becomes VISIBLE.
                mMenu.setVisibility(mMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        openWeb("tv_account", account);
        openWeb("tv_customer", customer);
        find("tv_setting").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.setVisibility(View.GONE);
                new SettingDialog(mActivity).show();
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(mRoot, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    protected View find(String name) {
        // The lookup is scoped to mRoot, so ids resolve inside the float layout rather than the
        // activity's content.
        return mRoot.findViewById(ResourceHelper.getIdByName(mActivity, "id", name));
    }

    /**
     * The url is captured when the listener is set, so later changes are not picked up.
     */
    protected void openWeb(String id, final String url) {
        find(id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.setVisibility(View.GONE);
                new FirstWebDialog(mActivity, url).show();
            }
        });
    }

    public void showFloat() {
        mRoot.setVisibility(View.VISIBLE);
    }

    public void hideFloat() {
        mRoot.setVisibility(View.GONE);
    }

    /**
     * The null-parent check makes repeated calls do nothing once the view is detached.
     */
    public void removeAllWindow() {
        ViewGroup parent = (ViewGroup) mRoot.getParent();
        if (parent != null) {
            parent.removeView(mRoot);
        }
    }
}
