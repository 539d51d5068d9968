/*
 * Callback interface through which the game receives the results of init, login, logout and exit.
 */
package com.sollarix.csdk;

/**
 * 游戏接收FunSDK结果的回调，code 1000为成功，1001为失败
 */
public interface SDKListener {
    void onInit(int code, String msg);

    void onLogin(int code, String msg);

    void onLogout();

    void onExit();
}
