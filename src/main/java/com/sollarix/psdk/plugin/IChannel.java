/*
 * Contract that each payment channel implements, so the SDK can drive it through consent, init,
 * login, role reporting, payment and exit. Login results come back through LoginCallBack, whose
 * doLoginVerify receives the channel's login data.
 */
package com.sollarix.psdk.plugin;

import com.sollarix.psdk.bean.Payment;
import com.sollarix.psdk.bean.RoleInfo;

import java.util.Map;

public interface IChannel {
    interface LoginCallBack {
        void doLoginVerify(String data);
    }

    /**
     * 登录验证时附加的渠道参数，可为null
     */
    Map<String, Object> getInitParams();

    void init();

    void agreedPrivacy();

    void login(LoginCallBack callback);

    void switchLogin();

    void logout();

    void submitExtraData(RoleInfo roleInfo);

    void pay(RoleInfo roleInfo, Payment payment);

    boolean hasExitUI();

    void exit();
}
