/*
 * Serves as the game-facing entry point. init loads server config through ApiClient and stores it
 * in shared preferences and in LoginController. It moves status to Initialized only when the
 * response carries no errorCode. login, logout, getUserAge and setRoleBean check the shared status
 * and notify the registered SDKListener. The Floating, LoginController and DBHelper singletons are
 * torn down on logout or exit. Because status gates the call order, init must succeed before login
 * is accepted, and exit clears the singleton so the next getInstance builds a fresh one.
 */
package com.sollarix.csdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import com.sollarix.csdk.bean.RoleBean;
import com.sollarix.csdk.contro.ApiClient;
import com.sollarix.csdk.contro.DBHelper;
import com.sollarix.csdk.contro.Floating;
import com.sollarix.csdk.contro.LoginController;
import com.sollarix.csdk.ui.ContactDialog;
import com.sollarix.csdk.ui.FirstWebDialog;
import com.sollarix.csdk.ui.NormalDialog;
import com.sollarix.csdk.ui.ToastUtil;
import com.sollarix.psdk.task.ApiListener;
import com.sollarix.utils.ResourceHelper;
import com.sollarix.utils.SDKUtils;
import com.sollarix.utils.SignUtils;

import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * FingerFun统一SDK入口
 */
public class FunSDK {
    /**
     * Order matters: login() compares ordinals, so Initialized must stay before
     * Logined.
     */
    public enum Status {
        Default,
        Initialized,//已初始化
        Logined, //已登录
        /**
         * Logouted comes after Initialized, so login still passes its init check after a logout.
         */
        Logouted //已注销
    }

    private Activity mActivity;
    private SDKListener mListener;
    private Status status = Status.Default;
    /**
     * Stores seconds since the epoch of the last accepted login. It starts at 0, so the first call
     * is never throttled.
     */
    private long lastLoginTime;
    private RoleBean roleBean;
    /**
     * Set back to null on exit and on the emulator exit path, so getInstance then creates a new
     * instance.
     */
    private static volatile FunSDK mCenter;

    /**
     * The whole method is locked, so two threads cannot each build their own instance.
     */
    public static synchronized FunSDK getInstance() {
        if (mCenter == null) {
            mCenter = new FunSDK();
        }
        return mCenter;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public SDKListener getListener() {
        return mListener;
    }

    public RoleBean getRoleBean(){
        return roleBean;
    }

    /**
     * Must run before login. The listener is called directly in both callbacks, so it needs to be
     * non-null.
     */
    public void init(Activity activity, SDKListener listener) {
        mActivity = activity;
        mListener = listener;
        DBHelper.getInstance().init(mActivity);
        //请求SDK配置数据
        ApiClient.init(activity, new ApiListener() {
            @Override
            public void onResponse(JSONObject object) {
                // 保存配置信息
                Map<String, String> configs = new ArrayMap<>();
                configs.put("customerQQ", object.optString("customerQQ"));
                configs.put("customerURL", object.optString("customerURL"));
                configs.put("customerTEL", object.optString("customerTEL"));
                configs.put("wxOfficeNo", object.optString("wxOfficeNo"));
                // The phone-auth key is saved only when the app's package signature equals this
                // fixed value; otherwise it is left out of the map.
                if (Objects.equals("C469544B845962C3FE042452FCF58077", SignUtils.getPackageSign(mActivity))) {
                    // 包签名匹配时才保存一键登录密钥
                    configs.put("aliPhoneAuthKey", object.optString("aliPhoneAuthKey"));
                }
                configs.put("wxAppId", object.optString("wxAppId"));
                JSONArray areaArr = object.optJSONArray("areaCode");
                // A missing areaCode array is saved as an empty string rather than left out.
                configs.put("areas", areaArr == null ? "" : areaArr.toString());
                configs.put("activeTime", object.optString("activeTime"));
                SDKUtils.saveSP(mActivity, configs);
                // 游客登录相关
                LoginController.getInstance().setVisitorOn(
                        object.optInt("tourist") == 1,
                        object.optInt("touristAutoLogin") == 1,
                        object.optInt("touristProtocol") == 1);
                LoginController.getInstance().setProtocolUrl(object.optString("protocolUrl"));
                LoginController.getInstance().setIdVerifyReward(object.optJSONObject("idCardCertReward"));
                // An empty errorCode is the only success case. Any other code keeps status at
                // Default, so later login calls are refused, and it opens the blocking emulator
                // dialog.
                if (TextUtils.isEmpty(object.optString("errorCode"))) {
                    status = Status.Initialized;
                    mListener.onInit(1000, "init success!");
                    ApiClient.report(activity, 1, 1, "SDK初始化成功");
                } else {
                    mListener.onInit(1001, object.optString("errorCode"));
                    ApiClient.report(activity, 1, 0, "模拟器环境启动");
                    emulatorTip(object.optString("errorCode"));
                }
            }

            @Override
            public void onFailed(int code, String error, JSONObject object) {
                // A failed request also leaves status unchanged, and shows the error text in a
                // toast before reporting 1001.
                ToastUtil.showToast(mActivity, error, false, true);
                mListener.onInit(1001, error);
                ApiClient.report(activity, 1, 0, error);
            }
        });
    }

    /**
     * 模拟器提示
     *
     * @param errCode 错误码
     */
    private void emulatorTip(final String errCode) {
        // The dialog cannot be dismissed. The exit button closes the database, clears the listener
        // and singleton, then finishes the activity. The contact button opens ContactDialog, and
        // dismissing that reopens this same dialog with the same code.
        NormalDialog exitDialog = new NormalDialog(mActivity,
                ResourceHelper.getStringById(mActivity, "ffunc_emulator_tips") + errCode,
                ResourceHelper.getStringById(mActivity, "ffunc_exit_yes"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DBHelper.getInstance().destroy();
                mListener = null;
                mCenter = null;
                mActivity.finish();
            }
        },
                ResourceHelper.getStringById(mActivity, "ffunc_contact_us_title"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactDialog contactDialog = new ContactDialog(mActivity);
                contactDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        emulatorTip(errCode);
                    }
                });
                contactDialog.show();
            }
        });
        exitDialog.setCancelable(false);
        exitDialog.show();
    }

    /**
     * 登录
     */
    public void login() {
        // SDK未初始化
        if (status.ordinal() < Status.Initialized.ordinal()) {
            if (mListener != null) {
                mListener.onLogin(1001, "not init success!");
            }
            return;
        }
        // 登录频繁
        if (System.currentTimeMillis() / 1000 - lastLoginTime < 3) {
            // Times are whole seconds. After a login at 100, a call at 102 gives 2 and is refused,
            // while one at 103 passes. A refused call does not move the window, since
            // lastLoginTime is only updated below.
            if (mListener != null) {
                mListener.onLogin(1001, "frequently call login!");
            }
            return;
        }
        // 如果已登录，先关闭浮点
        if (status == Status.Logined) {
            Floating.getInstance().destroyFloat();
        }
        lastLoginTime = System.currentTimeMillis() / 1000;
        // Role data from the previous session is dropped, and setRoleBean supplies it again after
        // the new login.
        roleBean = null;
        ApiClient.report(mActivity, 2, 1, "success");
        // Status is not changed here; it stays as it is until setStatus is called.
        LoginController.getInstance().login(mActivity);
    }

    public int getUserAge(){
        // Returns 0 unless logged in, so an age of 0 cannot be told apart from no user.
        if (status != Status.Logined){
            return 0;
        }
        return LoginController.getInstance().getCurrUser().getAge();
    }

    /** 提交角色数据
     */
    public void setRoleBean(RoleBean roleBean){
        this.roleBean = roleBean;
        // The bean is stored for any type and must not be null. Only type 2 triggers the red-point
        // check and the delayed popup.
        if (roleBean.getDataType() == 2) {
            Floating.getInstance().hasRedPoint(mActivity);
            if (!TextUtils.isEmpty(LoginController.getInstance().getPopup())) {
                // Posting on the main looper lets the dialog be built whatever thread called this;
                // the popup appears 3000 ms after the call.
                Handler handler = new Handler(Looper.getMainLooper()); // handler关联主线程
                handler.postDelayed(new Runnable() { // 调用postDelayed()，延时执行
                    @Override
                    public void run() {
                        new FirstWebDialog(mActivity).show();
                    }
                }, 3000); // 延时3秒执行
            }
        }
    }
    /**
     * 注销
     */
    public void logout() {
        // Returns quietly unless status is Logined.
        if (status != Status.Logined) {
            return;
        }
        // Login state and the float are cleared before status becomes Logouted and the listener is
        // told.
        LoginController.getInstance().destroy();
        Floating.getInstance().destroyFloat();
        status = Status.Logouted;
        if (mListener != null) {
            mListener.onLogout();
        }
    }

    /**
     * 退出游戏
     */
    public void exit() {
        // Falls back to the current activity when exit is called before init.
        if (mActivity == null) {
            mActivity = SDKUtils.getCurActivity();
        }
        // The "no" button has no listener and only closes the dialog; just "yes" tears the SDK
        // down.
        NormalDialog exitDialog = new NormalDialog(mActivity,
                ResourceHelper.getStringById(mActivity, "ffunc_exit_tips"),
                ResourceHelper.getStringById(mActivity, "ffunc_exit_no"), null,
                ResourceHelper.getStringById(mActivity, "ffunc_exit_yes"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginController.getInstance().destroy();
                Floating.getInstance().destroyFloat();
                DBHelper.getInstance().destroy();
                if (mListener != null) {
                    mListener.onExit();
                }
                // Clearing the listener and singleton means a later getInstance starts from
                // Default, and init must run again.
                mListener = null;
                mCenter = null;
            }
        });
        exitDialog.show();
    }
}
