// Stand-in for the vivo union SDK: what VivoImpl calls.
package com.vivo.unionsdk.open;

public interface VivoAccountCallback {
    void onVivoAccountLogin(String name, String openId, String token);
    void onVivoAccountLogout(int code);
    void onVivoAccountLoginCancel();
}
