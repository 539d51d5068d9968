/*
 * Callbacks through which the game receives the channel's results for init, login, logout, payment
 * and exit.
 */
package com.sollarix.psdk;

/**
 * 游戏接收渠道结果的回调
 */
public interface SollaRixListener {
    void onInit(int code);

    void onLogin(int code, String msg);

    void onLogout();

    void onPay(int code, String msg);

    void onExit();
}
