/*
 * Process-wide holder for the floating widget created after login. It keeps at most one of a
 * FloatView or a FloatSideView and forwards show, hide and destroy to whichever exists.
 * createFloat always tears down the previous widget first. hasRedPoint asks the server whether
 * rewards are waiting and marks the side view.
 */
package com.sollarix.csdk.contro;

import android.app.Activity;
import android.text.TextUtils;

import com.sollarix.csdk.FunSDK;
import com.sollarix.csdk.ui.FloatSideView;
import com.sollarix.csdk.ui.FloatView;
import com.sollarix.psdk.task.ApiListener;
import com.sollarix.utils.SignUtils;

import java.util.Objects;

import org.json.JSONObject;

public class Floating {

    private static Floating sFloat;
    protected FloatView mFloatView;
    protected FloatSideView mFloatSideView;

    public static synchronized Floating getInstance() {
        if (sFloat == null) {
            sFloat = new Floating();
        }
        return sFloat;
    }

    public void createFloat(Activity context, String account, String customer, String sidebar) {
        destroyFloat();
        // The SDK version is appended with a leading ampersand as an extra query parameter on the
        // customer string.
        customer += "&sdkVersion=5.2.0";
        // The side view is used only when a sidebar value is given and the app's package signature
        // equals the fixed value. Otherwise the plain view is built, so exactly one field is set.
        if (!TextUtils.isEmpty(sidebar)
                && Objects.equals("C469544B845962C3FE042452FCF58077", SignUtils.getPackageSign(context))) {
            mFloatSideView = new FloatSideView(context, account, customer, sidebar);
        } else
            mFloatView = new FloatView(context, account, customer);
    }

    public void showFloat() {
        if (mFloatView != null) {
            mFloatView.showFloat();
        }
        if (mFloatSideView != null) {
            mFloatSideView.showFloat();
        }
    }

    public void hasRedPoint(Activity context) {
        if(mFloatSideView == null) return;
        // Captured so the callback marks the view that made the request, even if createFloat
        // replaces the field in the meantime.
        final FloatSideView sideView = mFloatSideView;
        // Needs a current user and a role bean to be present. Only onResponse is overridden, so a
        // failed query leaves the view unmarked.
        ApiClient.queryFloat(context, LoginController.getInstance().getCurrUser().getToken(), FunSDK.getInstance().getRoleBean().getServerId(), FunSDK.getInstance().getRoleBean().getRoleId(), new ApiListener() {
            @Override
            public void onResponse(JSONObject data) {
                if (data.optInt("hasRewards") == 1) {
                    sideView.createRedPoint();
                }
            }
        });
    }

    public void openFloatByUrl(String url) {
        if (mFloatSideView != null) {
            mFloatSideView.showPopByWin(url);
        }
    }

    public void hideFloat() {
        if (mFloatView != null) {
            mFloatView.hideFloat();
        }
        if (mFloatSideView != null) {
          mFloatSideView.hideFloat();
        }
    }

    public void destroyFloat() {
        if (mFloatView != null) {
            mFloatView.removeAllWindow();
        }
        if (mFloatSideView != null) {
            mFloatSideView.removeAllWindow();
        }
        // Both fields are cleared after removing the windows, so show and hide calls are ignored
        // until createFloat runs again.
        mFloatView = null;
        mFloatSideView = null;
    }

}
