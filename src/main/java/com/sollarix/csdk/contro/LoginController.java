/*
 * Drives the login flow and keeps the logged-in user for the process. login starts a guest or
 * one-key login when no user is stored, tries token auto-login, or shows the account picker. Every
 * successful server reply goes to loginSuccess, which saves the user and runs a fixed chain:
 * optional phone binding, optional real-name verification, then loginCompleted. loginCompleted
 * sets the SDK status, calls the game's login listener and builds the floating widget. The visitor
 * flags, protocol URL and reward data are set from outside and only read here.
 */
package com.sollarix.csdk.contro;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.sollarix.csdk.FunSDK;
import com.sollarix.csdk.bean.UserBean;
import com.sollarix.csdk.ui.AccountsDialog;
import com.sollarix.csdk.ui.BaseDialog;
import com.sollarix.csdk.ui.MainLoginDialog;
import com.sollarix.csdk.ui.PhoneBindDialog;
import com.sollarix.csdk.ui.ProtocolDialog;
import com.sollarix.csdk.ui.RealNameDialog;
import com.sollarix.csdk.ui.ToastUtil;
import com.sollarix.psdk.task.ApiListener;
import com.sollarix.utils.SDKUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginController {
    /**
     * Loaded lazily from DBHelper's last login record by getCurrUser; loginSuccess replaces it and
     * destroy clears it. Other methods read the field directly, so it must already be set when
     * they run.
     */
    private UserBean currUser;
    /**
     * Filled by code that obtains the list through getDialogs; removeAllDialog closes and empties
     * it.
     */
    private List<BaseDialog> dialogs;
    private String protocolUrl;
    // 游客模式开关
    private boolean visitorOn;
    /**
     * Read by login: guest login starts automatically only when this and visitorOn are both true.
     */
    private boolean visitorAutoLogin;
    /**
     * Read by guestLogin: when true, the protocol dialog must be agreed to before the visitor
     * request is sent.
     */
    private boolean visitorShowProtocol;
    private JSONObject idVerifyReward;
    private String popup;

    /**
     * Together with the synchronized getter, at most one controller exists per process.
     */
    private static volatile LoginController mLogin;

    public static synchronized LoginController getInstance() {
        if (mLogin == null) {
            mLogin = new LoginController();
        }
        return mLogin;
    }

    public UserBean getCurrUser() {
        if (currUser == null) {
            currUser = DBHelper.getInstance().getLastLoginUser();
        }
        return currUser;
    }

    public List<BaseDialog> getDialogs() {
        if (dialogs == null) {
            dialogs = new ArrayList<>();
        }
        return dialogs;
    }

    public void setVisitorOn(boolean show, boolean autoLogin, boolean read) {
        this.visitorOn = show;
        this.visitorAutoLogin = autoLogin;
        this.visitorShowProtocol = read;
    }

    public boolean isVisitorOn() {
        return visitorOn;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    /**
     * 获取实名认证奖励
     */
    public JSONObject getIdVerifyReward() {
        // An empty object is returned on each call and not stored, so changes to it are lost.
        if (idVerifyReward == null) {
            return new JSONObject();
        }
        return idVerifyReward;
    }

    public void setIdVerifyReward(JSONObject idVerifyReward) {
        this.idVerifyReward = idVerifyReward;
    }

    public String getPopup() {
        return popup;
    }

    public void login(final Activity context) {
        removeAllDialog();
        // With no stored user, guest login runs only when visitor mode and auto-login are both on;
        // otherwise one-key login starts.
        if (getCurrUser() == null) {
            if (visitorOn && visitorAutoLogin) {
                guestLogin(context, null);
            } else
                ThirdLoginController.loginByOneKey(context, null);

        } else {
            //自动登录
            if (SDKUtils.getSP(context, "isAutoLogin", true)
                    && FunSDK.getInstance().getStatus() != FunSDK.Status.Logouted) {
                // Auto-login needs the isAutoLogin preference, which defaults to true, and a
                // status other than Logouted. After an explicit logout the account picker shows
                // instead.
                ApiClient.token(context, currUser.getToken(), new ApiListener() {
                    @Override
                    public void onResponse(JSONObject data) throws JSONException {
                        loginSuccess(context, data);
                    }

                    @Override
                    public void onFailed(int code, String message, JSONObject data) {
                        // An anti-addiction rejection passes a different toast flag; in both cases
                        // the main login dialog follows.
                        if (code == ApiClient.CODE_ANTI_LOGIN) {
                            ToastUtil.showToast(context, message, true, true);
                        } else {
                            ToastUtil.showToast(context, message, false, true);
                        }
                        new MainLoginDialog(context, false, true).show();
                    }
                });
            } else
                new AccountsDialog(context).show();
        }
    }

    /**
     * 游客模式登录
     */
    public void guestLogin(Context context, final BaseDialog dialog) {
        if (visitorShowProtocol) {
            // If the user declines, denial does nothing and no login is started.
            new ProtocolDialog(context, protocolUrl, new ProtocolDialog.ReadCallBack() {

                @Override
                public void agree() {
                    ApiClient.visitorLogin(context, new ApiListener() {
                        @Override
                        public void onResponse(JSONObject data) throws JSONException {
                            // dialog is the caller's login dialog, if any, and closes only on
                            // success. On failure a new main login dialog appears only when there
                            // is no caller dialog to return to.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // The cast requires the context passed in to be an Activity.
                            loginSuccess((Activity) context, data);
                        }

                        @Override
                        public void onFailed(int code, String message, JSONObject data) {
                            ToastUtil.showToast(context, message, false, true);
                            if (dialog == null) {
                                new MainLoginDialog(context, false, false).show();
                            }

                        }
                    });
                }

                @Override
                public void denial() {
                }
            }).show();
        } else {
            ApiClient.visitorLogin(context, new ApiListener() {
                @Override
                public void onResponse(JSONObject data) throws JSONException {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    loginSuccess((Activity) context, data);
                }

                @Override
                public void onFailed(int code, String message, JSONObject data) {
                    ToastUtil.showToast(context, message, false, true);
                    if (dialog == null) {
                        new MainLoginDialog(context, false, false).show();
                    }
                }
            });
        }
    }

    public void loginSuccess(final Activity context, JSONObject data) throws JSONException {
        // Reuses the stored record for this userId so that fields not set below keep their values;
        // an unknown id gets a new record.
        currUser = DBHelper.getInstance().getUserById(data.getLong("userId"));
        if (currUser == null) {
            currUser = new UserBean();
        }

        currUser.setUId(data.getLong("userId"));
        currUser.setToken(data.getString("token"));
        currUser.setUName(data.getString("userName"));
        // Stored in seconds, for example 1700000000500 ms becomes 1700000000.
        currUser.setLastLoginTime(System.currentTimeMillis() / 1000);
        currUser.setAge(data.getInt("age"));
        // getString throws when phone is absent, and the JSONException goes back to the calling
        // listener before anything is saved.
        String phone = data.getString("phone");

        if (!TextUtils.isEmpty(phone)) {
            // A non-empty phone is prefixed with the area code, default 86, so 5551234 with no
            // areaCode becomes 86+5551234; an empty phone stays empty.
            phone = data.optInt("areaCode", 86) + "+" + phone;
        }
        currUser.setPhone(phone);


        // optString yields an empty string when the field is missing. Only a non-empty password is
        // stored, and it marks the user type as 1.
        String password = data.optString("password");

        if (!password.equals("")) {
            currUser.setPwd(password);
            currUser.setUserType(1);
        }
        // Saved before binding and verification, so the record exists even if a later step stops
        // the chain.
        DBHelper.getInstance().saveUser(currUser);

        bindPhone(context, data, !password.equals(""));
    }

    /**
     * 显示绑定手机
     */
    private void bindPhone(Activity context, JSONObject data, boolean hasPwd) {
        // When band is 1 the binding dialog is shown. Verification runs from its dismiss listener,
        // whether or not a phone was bound.
        if (data.optInt("band") == 1) {
            PhoneBindDialog dialog = new PhoneBindDialog(context, hasPwd, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    doVerifyUID(context, data);
                }
            });
            dialog.show();
        } else {
            doVerifyUID(context, data);
        }
    }

    /**
     * 显示实名
     */
    private void doVerifyUID(Activity context, JSONObject data) {
        JSONObject addiction = data.optJSONObject("antiAddiction");
        // Verification is skipped when the age is already known, when the reply has no
        // antiAddiction object, or when isOpenedVerify is 0.
        if (currUser.getAge() > 0 || addiction == null || addiction.optInt("isOpenedVerify") == 0) {
            loginCompleted(context, data);
            return;
        }
        // The dialog's flag is true only when antiAddicationMode is 2.
        RealNameDialog dialog = new RealNameDialog(context, addiction.optInt("antiAddicationMode") == 2, new RealNameDialog.VerifyCallBack() {
            @Override
            public void success(int age) {
                // The age is kept in memory and in the database, so later logins with this record
                // skip the dialog.
                currUser.setAge(age);
                DBHelper.getInstance().updateAge(currUser);
                loginCompleted(context, data);
            }

            @Override
            public void fail(String message) {
                // A failed verification reports 1001 to the game, and loginCompleted never runs,
                // so the status is not set to Logined.
                FunSDK.getInstance().getListener().onLogin(1001, message);
            }
        });
        dialog.show();
    }

    private void loginCompleted(Activity context, JSONObject data) {
        ToastUtil.showAutoLoginToast(context, currUser.getUName(), currUser.getPhoneNum());
        // The status is set before the listener is called, so code run from onLogin already sees
        // Logined.
        FunSDK.getInstance().setStatus(FunSDK.Status.Logined);
        if (FunSDK.getInstance().getListener() != null) {
            FunSDK.getInstance().getListener().onLogin(1000, currUser.getToken());
        }
        JSONObject floatInfo = data.optJSONObject("floatInfo");
        // The floating widget and popup are updated only when the reply has floatInfo; otherwise
        // the earlier popup value stays.
        if (floatInfo != null) {
            Floating.getInstance().createFloat(context, floatInfo.optString("account"), floatInfo.optString("customer"), floatInfo.optString("sidebar"));
            popup = floatInfo.optString("popup");
        }
    }

    /**
     * 关闭所有窗口
     */
    private void removeAllDialog() {
        // Every entry is removed from the list, shown or not. Dialogs still showing are closed
        // with dismissNotRemove while the iterator does the removing.
        Iterator<BaseDialog> iterator = getDialogs().iterator();
        while (iterator.hasNext()) {
            BaseDialog dialog = iterator.next();
            if (dialog != null && dialog.isShowing()) {
                // Assumes each dialog's context is a ContextWrapper. Dialogs of a finishing or
                // destroyed activity are dropped without being dismissed.
                Context dContext = ((ContextWrapper) dialog.getContext()).getBaseContext();
                if (dContext instanceof Activity) {
                    Activity act = (Activity) dContext;
                    if (!act.isFinishing() && !act.isDestroyed())
                        dialog.dismissNotRemove();
                } else {
                    dialog.dismissNotRemove();
                }
            }
            iterator.remove();
        }
    }

    public void destroy() {
        removeAllDialog();
        // Clearing the list and the user makes the next getDialogs and getCurrUser calls start
        // fresh, with the user reloaded from the database.
        dialogs = null;
        currUser = null;
    }
}
