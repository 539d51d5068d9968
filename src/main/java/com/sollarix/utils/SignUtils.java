/*
 * Fingerprints the app's signing certificate as the uppercase MD5 hex of its first signature. It
 * returns null when the package info can't be read or has no signatures.
 */
package com.sollarix.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class SignUtils {
    public static String getPackageSign(Context context) {
        try {
            Signature[] signs = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signs == null || signs.length == 0) {
                return null;
            }
            return SDKUtils.md5(signs[0].toByteArray());
        } catch (Exception e) {
            return null;
        }
    }
}
