// Stand-in for the vivo union SDK: what VivoImpl calls.
// No vivo account service, store or payment here: sign-in reports the account set on it (else a
// cancel), and payment answers unpaid unless a test's own call sets paidCode.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;

public class VivoUnionSDK {
    /** {name, openId, token} of the signed-in account, set by a run or test; null: cancel. */
    public static String[] account;
    /** Unpaid (-1) unless a test sets 0. */
    public static int paidCode = -1;
    public static String adId;
    public static String appId;
    public static int initCount;
    public static VivoRoleInfo roleInfo;
    public static VivoPayInfo payInfo;
    public static VivoAccountCallback accountCallback;

    public static void initSdk(Context context, String id, boolean debug, VivoConfigInfo config) {
        appId = id;
        initCount++;
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        callback.onReadResult(adId);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(Activity activity) {
        if (account == null) {
            accountCallback.onVivoAccountLoginCancel();
        } else {
            accountCallback.onVivoAccountLogin(account[0], account[1], account[2]);
        }
    }

    public static void reportRoleInfo(VivoRoleInfo info) {
        roleInfo = info;
    }

    /**
     * Answers at once with paidCode; the vivo SDK opens its cashier first.
     */
    public static void payV2(Activity activity, VivoPayInfo info, VivoPayCallback callback) {
        payInfo = info;
        callback.onVivoPayResult(paidCode, new OrderResultInfo());
    }

    /**
     * The vivo SDK asks the player in its own exit dialog; this stub always confirms at once.
     */
    public static void exit(Activity activity, VivoExitCallback callback) {
        callback.onExitConfirm();
    }
}
