/*
 * Builds the request parameters for each user endpoint of the SDK and passes them to ApiTask.post.
 * ApiTask.post adds the shared device and game fields, encrypts and sends the request, then routes
 * the reply to the given ApiListener. Nearly every call adds the activeTime value from shared
 * preferences, which falls back to an empty string. Calls that pass a new BaseDialog show it while
 * the request runs; the others run with no dialog. The static lastLoginedUser is read once, when
 * the class loads, and only report uses it.
 */
package com.sollarix.csdk.contro;

import android.content.Context;
import android.util.ArrayMap;

import com.sollarix.csdk.FunSDK;
import com.sollarix.csdk.bean.UserBean;
import com.sollarix.csdk.ui.BaseDialog;
import com.sollarix.psdk.task.ApiListener;
import com.sollarix.utils.CheckEmulatorUtil;
import com.sollarix.utils.SDKUtils;

import java.util.ArrayList;
import java.util.List;

public class ApiClient {
    /**
     * Filled once by the static initializer from DBHelper's last login record and never reassigned
     * in this class, so a login made later in the process leaves it unchanged.
     */
    private static UserBean lastLoginedUser;

    static {
        lastLoginedUser = DBHelper.getInstance().getLastLoginUser();
    }

    /**
     * Server codes that arrive through ApiListener.onFailed; LoginController compares the reply
     * code with CODE_ANTI_LOGIN to pick a different toast style.
     */
    public static final int CODE_ANTI_LOGIN = 2117;//未通过防沉迷验证
    public static final int CODE_ANTI_VERIFY = 2118;//未进行防沉迷验证
    public static final int CODE_TOKEN_ERROR = 2006;//用户票据失效


    /**
     * The emulator check fills hardwareHits as a side effect. Its result, the hits and the
     * collected hardware values then go to the init endpoint with no dialog.
     */
    public static void init(Context context, ApiListener listener) {
        List<String> hardwareHits = new ArrayList<>();
        CheckEmulatorUtil.CheckResult checkResult = CheckEmulatorUtil.readSysProperty(context, hardwareHits);

        // Converted to an array so it is sent as a list of hits; an empty list gives an empty
        // array.
        String[] phoneIds = hardwareHits.toArray(new String[hardwareHits.size()]);

        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("emulator", checkResult.getResult());
        params.put("hardwareHitSerialId", phoneIds);
        params.put("hardwareInfo", checkResult.getValue());
        params.put("activeTime", SDKUtils.getSP(context, "activeTime", ""));

        ApiTask.post(context, "/user/sdk/init", params, null, listener);
    }

    /**
     * LoginController.login uses this for auto-login, passing the token stored with the last
     * logged-in user.
     */
    public static void token(Context context, String token, ApiListener listener) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("token", token);
        params.put("activeTime", SDKUtils.getSP(context, "activeTime", ""));

        ApiTask.post(context, "/user/sdk/login/token", params, new BaseDialog(context, false), listener);
    }

    public static void smsLogin(Context context, int areaCode, String phone, String vcode, ApiListener listener) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("activeTime", SDKUtils.getSP(context, "activeTime", ""));
        params.put("areaCode", areaCode);
        params.put("phone", phone);
        params.put("vcode", vcode);

        ApiTask.post(context, "/user/sdk/login/code", params, new BaseDialog(context, false), listener);
    }

    public static void login(Context context, String uname, String password, ApiListener listener) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("activeTime", SDKUtils.getSP(context, "activeTime", ""));
        params.put("uname", uname);
        params.put("password", password);
        ApiTask.post(context, "/user/sdk/login/pwd", params, new BaseDialog(context, false), listener);
    }

    /**
     * type and token are forwarded unchanged, and no dialog is passed, so any progress display is
     * left to the caller.
     */
    public static void thirdLogin(Context context, int type, String token, ApiListener listener) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("activeTime", SDKUtils.getSP(context, "activeTime", ""));
        params.put("type", type);
        params.put("token", token);
        ApiTask.post(context, "/user/sdk/login/third", params, null, listener);
    }

    public static void visitorLogin(Context context, ApiListener listener) {

        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("activeTime", SDKUtils.getSP(context, "activeTime", ""));
        ApiTask.post(context, "/user/sdk/login/tourist", params, new BaseDialog(context, false), listener);
    }

    //发送验证码
    public static void sendVCode(Context context, int type, int areaCode, String phone, ApiListener listener) {

        // areaCode and phone form the same pair that smsLogin and bind later send together with
        // the received code; type is forwarded as given.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("activeTime", SDKUtils.getSP(context, "activeTime", ""));
        params.put("type", type);
        params.put("areaCode", areaCode);
        params.put("phone", phone);
        ApiTask.post(context, "/user/sdk/sms/send", params, null, listener);
    }


    public static void bind(Context context, String token, int areaCode, String phone, String vcode, ApiListener listener) {

        // Identifies the account by its session token rather than by activeTime, as idVerify also
        // does.
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("token", token);
        params.put("areaCode", areaCode);
        params.put("phone", phone);
        params.put("vcode", vcode);
        ApiTask.post(context, "/user/sdk/phone/bind", params, new BaseDialog(context, false), listener);
    }

    public static void idVerify(Context context, String token, String realName, String idCard, ApiListener listener) {

        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("token", token);
        params.put("realName", realName);
        params.put("idCard", idCard);
        ApiTask.post(context, "/user/sdk/idCard/authentication", params, new BaseDialog(context, false), listener);
    }

    /**
     * Sent with a null listener, so ApiTask dismisses nothing and drops the reply.
     */
    public static void report(Context context, int dataType, int status, String message) {
        // Reports only while no login has happened: it returns once the SDK status is Logined or
        // later in the enum order, or when a last-login record existed at class load.
        if (FunSDK.getInstance().getStatus().ordinal() >= FunSDK.Status.Logined.ordinal() || lastLoginedUser != null) {
            return;
        }

        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("activeTime", SDKUtils.getSP(context, "activeTime", ""));
        params.put("dataType", dataType);
        params.put("status", status);
        params.put("message", message);

        ApiTask.post(context, "/user/sdk/behavior/report", params, null, null);
    }

    /**
     * Floating.hasRedPoint calls this and reads the hasRewards field of the reply's data.
     */
    public static void queryFloat(Context context, String token, String serverId, String roleId, ApiListener listener) {
        ArrayMap<String, Object> params = new ArrayMap<>();
        params.put("token", token);
        params.put("serverId", serverId);
        params.put("roleId", roleId);
        ApiTask.post(context, "/red-envelope/sdk/tips", params, null, listener);
    }


}
