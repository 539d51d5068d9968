/*
 * Static helpers shared across the SDK. They cover one private preferences store, asset and HTTP
 * text reading, permission checks, MD5 hex, device identifiers, a per-process session id and a
 * weak reference to the activity in front. IMEI and MAC lookups catch failures and return empty
 * strings, while asset and HTTP reads return null.
 */
package com.sollarix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;

public class SDKUtils {
    private static final String SP_NAME = "sollarix_sdk";
    /**
     * Created once when the class loads, so every caller in one process sees the same id and a new
     * process gets a new one.
     */
    private static final String SESSION = UUID.randomUUID().toString();
    /**
     * Weak, so holding the current activity does not keep it alive; get() returns null before the
     * first resume or after the activity is collected.
     */
    private static WeakReference<Activity> curActivity = new WeakReference<>(null);

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getSP(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static String getSP(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static void saveSP(Context context, Map<String, String> values) {
        SharedPreferences.Editor editor = sp(context).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // apply writes to disk later but updates the in-memory values at once, so a getSP right
        // after sees the new values.
        editor.apply();
    }

    public static void saveSP(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static String getAssetsFile(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return readText(in);
        } catch (Exception e) {
            // Any failure, including a missing asset, gives null, so callers must check for it.
            return null;
        }
    }

    private static String readText(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read returns -1 or 0; the bytes are decoded only at the end, so a UTF-8
        // character split across two buffers stays whole.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    public static boolean checkPermission(Context context, String permission) {
        // Reports only the current grant. requestPermission asks the user, and the answer arrives
        // in the activity's onRequestPermissionsResult under the given request code.
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    /**
     * @return http 200时的响应内容，否则null
     */
    public static String httpConnect(String url, String method, String contentType, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            // Connecting and reading each time out after 10 seconds; a timeout lands in the catch
            // and yields null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", contentType);
            // With a null body nothing is written, and the request goes out without output.
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any other status, even another 2xx such as 204, returns null without reading the
            // body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return readText(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            // The connection is released on every path, including the early null returns.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // %02X prints each byte as two uppercase hex digits, negative bytes included (byte
                // -1 gives FF), so a 16-byte digest becomes 32 characters.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Failure is reported as an empty string, not null.
            return "";
        }
    }

    public static String getUUID(Context context) {
        // Generated on the first call and kept in preferences, so later calls and later launches
        // get the same value until the app data is cleared.
        String uuid = getSP(context, "uuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            sp(context).edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String getIMEI(Context context) {
        try {
            // A missing permission or telephony service either throws or yields null; both cases
            // end as an empty string.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI(Context context, boolean md5) {
        String imei = getIMEI(context);
        // An empty IMEI stays empty instead of being hashed, so callers can tell a missing id from
        // a hash.
        return md5 && !imei.isEmpty() ? md5(imei.getBytes(StandardCharsets.UTF_8)) : imei;
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getMacAddress(Context context) {
        try {
            // A missing wlan0 interface or hardware address causes an exception, which the catch
            // turns into an empty string.
            byte[] mac = NetworkInterface.getByName("wlan0").getHardwareAddress();
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                sb.append(String.format("%02X:", b));
            }
            // Drops the trailing colon, so bytes AA BB CC DD EE FF give AA:BB:CC:DD:EE:FF; an
            // empty address makes substring throw, which also ends as an empty string.
            return sb.substring(0, sb.length() - 1);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getSession() {
        return SESSION;
    }

    public static void setCurActivity(Activity activity) {
        curActivity = new WeakReference<>(activity);
    }

    public static Activity getCurActivity() {
        return curActivity.get();
    }
}
