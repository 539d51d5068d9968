package com.onekey.auth;

import android.content.Context;

/**
 * Stand-in for the one-key phone auth SDK: with no carrier to ask, it always fails.
 */
public class OneKeyAuthHelper {
    public interface TokenListener {
        void onSuccess(String token);

        void onFailed(String message);
    }

    public static void getLoginToken(Context context, String authKey, TokenListener listener) {
        listener.onFailed("one-key auth is not available");
    }
}
