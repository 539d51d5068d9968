/*
 * Connects the platform's channel interface to VivoUnionSDK. The constructor or agreedPrivacy
 * starts the Vivo SDK once. login registers account callbacks and sends the Vivo token on for
 * server verification. payByChannel builds a Vivo order from the payment plus fields signed by the
 * server. Each Vivo callback result goes to SollaRix's shared listener, with 1000 for success and
 * 1001 for failure or cancel. payByChannel reuses the appId read during init and the openId saved
 * at login, so init and login are expected to have run first.
 */
package com.sollarix.channel;

import android.util.ArrayMap;

import com.sollarix.psdk.SollaRix;
import com.sollarix.psdk.adapter.ChannelAdapter;
import com.sollarix.psdk.bean.Payment;
import com.sollarix.psdk.bean.RoleInfo;
import com.sollarix.psdk.plugin.IChannel;
import com.sollarix.utils.SDKLogger;
import com.sollarix.utils.SDKUtils;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConfigInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Map;

import org.json.JSONObject;

public class VivoImpl extends ChannelAdapter {

    /**
     * Only the constructor's channel-info callback fills this, so getInitParams returns null until
     * that async read completes, or when privacy was not agreed at construction.
     */
    private Map<String, Object> initParams;

    /**
     * Makes sdkInit call VivoUnionSDK.initSdk at most once, whether it is reached from the
     * constructor or from agreedPrivacy.
     */
    private boolean inited = false;

    private String appId;

    /**
     * Holds the Vivo openId from the last successful login, which is sent as the external uid on
     * orders.
     */
    private String uid;

    public VivoImpl() {
        // The Vivo SDK is touched here only when the stored privacy flag is true; otherwise init
        // waits for agreedPrivacy.
        if (SDKUtils.getSP(SollaRix.getInstance().getApplication(), "isAgreedPrivacy", false)) {
            VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
                @Override
                public void onReadResult(String adId) {
                    String adid = adId == null ? "" : adId;
                    initParams = new ArrayMap<>();
                    // The extra value is a JSON string built by concatenation, e.g. adId "a9"
                    // gives {"adid":"a9"} and a null id gives {"adid":""}.
                    initParams.put("extra", "{\"adid\":\"" + adid + "\"}");
                }
            });

            // Runs without waiting for the channel-info callback, which may arrive later.
            sdkInit();
        }
    }

    private void sdkInit() {
        if (!inited) {
            SDKLogger.d("vivo", "vivo sdk init start!");
            VivoConfigInfo sdkConfig = new VivoConfigInfo();
            // The constructor reaches this line only after the stored agreement flag is set.
            sdkConfig.setPassPrivacy(true);
            // optString yields an empty string if the channel params lack appId, and payByChannel
            // reuses this same value.
            appId = SollaRix.getInstance().getChannelParams().optString("appId");
            VivoUnionSDK.initSdk(SollaRix.getInstance().getApplication(), appId, false, sdkConfig);
            inited = true;
        }
    }

    @Override
    public Map<String, Object> getInitParams() {
        return initParams;
    }

    @Override
    public void init() {
        // Reports success at once; the real Vivo setup happens in sdkInit.
        SollaRix.getInstance().getListener().onInit(1000);
    }

    @Override
    public void agreedPrivacy() {
        sdkInit();
    }

    @Override
    public void login(IChannel.LoginCallBack callback) {
        super.login(callback);
        // The callback is registered before login starts so the outcome reaches these handlers.
        VivoUnionSDK.registerAccountCallback(SollaRix.getInstance().getMainActivity(), new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(final String name, final String openId, final String token) {
                // 登录成功。成功后，可拿到以下参数：token、openid
                SDKLogger.d("vivo", "onVivoAccountLogin:  openId = " + openId);
                uid = openId;
                VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
                    @Override
                    public void onReadResult(String adId) {
                        String adid = adId == null ? "" : adId;
                        // Verification waits for a second channel-info read so the adid travels
                        // with the token, e.g. {"token":"t1", "adid":""} when no ad id is
                        // available.
                        loginCallBack.doLoginVerify("{\"token\":\"" + token + "\", \"adid\":\"" + adid + "\"}");
                    }
                });
            }

            @Override
            public void onVivoAccountLogout(int i) {
                SollaRix.getInstance().getListener().onLogout();
            }

            @Override
            public void onVivoAccountLoginCancel() {
                // Cancelling is reported as a login failure with code 1001.
                SollaRix.getInstance().getListener().onLogin(1001, "login cancel");
            }
        });

        VivoUnionSDK.login(SollaRix.getInstance().getMainActivity());
    }

    @Override
    public void switchLogin() {
        // Switching account is reported as a plain logout, and no Vivo call is made.
        SollaRix.getInstance().getListener().onLogout();
    }

    @Override
    public void logout() {
        SollaRix.getInstance().getListener().onLogout();
    }

    @Override
    public void submitExtraData(RoleInfo roleInfo) {
        // Only role data of type 2 is reported to Vivo, and other types are ignored. Level and
        // server id are converted to strings for VivoRoleInfo.
        if (roleInfo.getDataType() == 2) {
            VivoUnionSDK.reportRoleInfo(
                    new VivoRoleInfo(roleInfo.getRoleId(), String.valueOf(roleInfo.getRoleLevel()), roleInfo.getRoleName(), String.valueOf(roleInfo.getServerId()), roleInfo.getServerName())
            );
        }
    }

    @Override
    protected void payByChannel(RoleInfo roleInfo, Payment payment) {
        try {
            // The channel info from the server must be JSON with notifyUrl and sign. A parse error
            // or a missing key throws, and the catch below reports it as a failed payment.
            JSONObject job = new JSONObject(payment.getChannelInfo());
            // The amount is the product price made into a string by concatenation, and the product
            // name fills both name and description.
            VivoPayInfo vivoPayInfo = new VivoPayInfo.Builder()
                    .setAppId(appId)
                    .setExtUid(uid)
                    .setCpOrderNo(payment.getOrderId())
                    .setOrderAmount("" + payment.getProductPrice())
                    .setProductDesc(payment.getProductName())
                    .setProductName(payment.getProductName())
                    .setNotifyUrl(job.getString("notifyUrl"))
                    .setVivoSignature(job.getString("sign"))
                    .setExtInfo("" + SollaRix.getInstance().getChannelId()).build();

            VivoUnionSDK.payV2(SollaRix.getInstance().getMainActivity(), vivoPayInfo, new VivoPayCallback() {
                @Override
                public void onVivoPayResult(int code, OrderResultInfo orderResultInfo) {
                    // Only code 0 counts as paid; any other Vivo code is passed back inside the
                    // failure message.
                    if (code == 0) {
                        SollaRix.getInstance().getListener().onPay(1000, payment.getOrderId());
                    } else {
                        SollaRix.getInstance().getListener().onPay(1001, "pay code: " + code);
                    }
                }
            });
        } catch (Exception e) {
            SollaRix.getInstance().getListener().onPay(1001, "create failed: " + e.getLocalizedMessage());
        }
    }

    @Override
    public boolean hasExitUI() {
        // Declares that exit() shows the channel's own confirmation dialog.
        return true;
    }

    @Override
    public void exit() {
        VivoUnionSDK.exit(SollaRix.getInstance().getMainActivity(), new VivoExitCallback() {
            // Cancelling leaves the game running with no listener call; only confirming reports
            // onExit.
            @Override
            public void onExitCancel() {

            }

            @Override
            public void onExitConfirm() {
                SollaRix.getInstance().getListener().onExit();
            }
        });
    }
}
