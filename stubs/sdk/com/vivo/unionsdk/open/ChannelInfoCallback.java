// Stand-in for the vivo union SDK: what VivoImpl calls.
package com.vivo.unionsdk.open;

public interface ChannelInfoCallback {
    void onReadResult(String adId);
}
