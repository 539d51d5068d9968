/*
 * Sends one API request off the main thread and delivers the decoded reply to an ApiListener. post
 * shows the optional dialog, copies the parameters and schedules a Task. In the background the
 * Task resolves the URL, adds the common fields from assembleParams, RSA-encrypts the JSON body
 * and posts it wrapped in a content field. It then decrypts the content field of the reply. The
 * callbacks dismiss the dialog and map the reply's code, msg and data to onResponse or onFailed.
 * The static extJson links requests: each reply's extra object replaces it, and the next request
 * sends it as extMap.
 */
package com.sollarix.csdk.contro;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.sollarix.psdk.SollaRix;
import com.sollarix.psdk.task.ApiListener;
import com.sollarix.utils.ResourceHelper;
import com.sollarix.utils.RsaUtil;
import com.sollarix.utils.SDKLogger;
import com.sollarix.utils.SDKUtils;
import com.sollarix.utils.async.Task;
import com.sollarix.utils.async.TaskScheduler;
import com.sollarix.utils.oaid.DeviceIdentifier;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiTask {
    private static final String TAG = ApiTask.class.getSimpleName();

    private static final String RESPONSE_STATUS = "code";
    private static final String RESPONSE_MSG = "msg";
    private static final String RESPONSE_DATA = "data";
    private static final int RESPONSE_STATUS_OK = 0;
    /**
     * The last reply to set it wins. A reply without an extra object sets it to null, so the next
     * request sends an empty extMap.
     */
    private static JSONObject extJson;

    public static void post(final Context context, final String url, final Map<String, Object> params, final Dialog dialog, final ApiListener listener) {
        if (dialog != null) {
            dialog.show();
        }
        // A copy, so the common fields added later in the background never change the caller's
        // map.
        final Map<String, Object> sendData = new ArrayMap<>();
        if (params != null) {
            sendData.putAll(params);
        }
        TaskScheduler.execute(new Task<JSONObject>() {
            @Override
            public JSONObject doInBackground() throws InterruptedException {
                String apiURL = url;
                // A relative path gets the channel's apiHost as prefix, or the built-in default
                // host when none is set; a value that already starts with http is used as given.
                if (!apiURL.startsWith("http")) {
                    apiURL = SollaRix.getInstance().getChannelParams().optString("apiHost", "https://fs.sdk-api.example") + url;
                }
                // Applies to the whole URL string, so the first fs anywhere in it, host or path,
                // becomes zs.
                apiURL = apiURL.replaceFirst("fs", "zs");
                SDKLogger.d(TAG, "URL: " + apiURL);
                // Common fields are added here, to the copy, so every endpoint sends them and they
                // can overwrite same-named caller keys.
                assembleParams(context, sendData);

                String reqData = map2jsonStr(sendData);
                SDKLogger.d(TAG, "Request: " + reqData);

                String resultData;
                try {
                    String reqStr = RsaUtil.rsaEncrypt(reqData);
                    // The encrypted text is placed between quotes by string concatenation, with no
                    // JSON escaping, as the value of the only field.
                    String jsonStr = SDKUtils.httpConnect(apiURL, "POST", "application/json", "{\"content\":\"" + reqStr + "\"}");
                    // A null body ends the task with null, which onSuccess reports as a connection
                    // or HTTP error with code -1.
                    if (jsonStr == null) {
                        return null;
                    }
                    JSONObject object = new JSONObject(jsonStr);
                    resultData = RsaUtil.rsaDecrypt(object.getString("content"));
                    SDKLogger.d(TAG, "Response: " + resultData);
                    object = new JSONObject(resultData);
                    // Overwritten on every decrypted reply, before the reply is handed to
                    // onSuccess.
                    extJson = object.optJSONObject("extra");

                    return object;
                } catch (Exception e) {
                    // Any failure in encryption, the request, parsing or decryption is logged and
                    // turns into a null result. The listener therefore sees the -1 HTTP error
                    // path, not onFail.
                    SDKLogger.d(TAG, "Exception: " + e.getLocalizedMessage());
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onSuccess(JSONObject responseData) {
                // The dialog is closed before the listener check, so it also closes for calls such
                // as report that pass no listener.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener == null) {
                    return;
                }
                if (responseData != null) {
                    try {
                        // A reply without an integer code throws JSONException and becomes failure
                        // -2.
                        int status = responseData.getInt(RESPONSE_STATUS);
                        if (status == RESPONSE_STATUS_OK) {//成功
                            listener.onResponse(responseData.optJSONObject(RESPONSE_DATA));
                        } else {//失败
                            // msg is read with getString, so a failed reply that lacks it also
                            // ends in the -2 path instead.
                            listener.onFailed(status, responseData.getString(RESPONSE_MSG), responseData.optJSONObject(RESPONSE_DATA));
                        }
                    } catch (JSONException e) {
                        SDKLogger.d(TAG, "Http response body wasn't json format!");
                        listener.onFailed(-2, ResourceHelper.getStringById(context, "ffunc_http_error"), null);
                        e.printStackTrace();
                    }
                } else {//http错误
                    SDKLogger.d(TAG, "Http connect exception or http code wasn't 200!");
                    // A null result after cancellation gets the cancel message; in both cases the
                    // code is -1.
                    if (isCanceled())
                        listener.onFailed(-1, "Api task was cancelled!", null);
                    else
                        listener.onFailed(-1, ResourceHelper.getStringById(context, "ffunc_http_error"), null);
                }
                // Runs after every outcome handled in onSuccess, including -2, but onFail and
                // onCancel never call it.
                listener.onCompleted();
            }

            @Override
            public void onFail(Throwable t) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                SDKLogger.d(TAG, "api task failed: " + t.getLocalizedMessage());
                if (listener == null) {
                    return;
                }
                // Only a fixed message reaches the listener; the throwable is logged above.
                listener.onFailed(-1, "Api task was failed!", null);
            }

            @Override
            public void onCancel() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener == null) {
                    return;
                }
                listener.onFailed(-1, "Api task was cancelled!", null);
            }
        });
    }

    /**
     * 组装公共参数
     */
    public static void assembleParams(Context context, Map<String, Object> params) {
        // Reassigning a null map affects only this method's variable, so the caller sees none of
        // the fields; post always passes its non-null copy.
        if (params == null)
            params = new ArrayMap<>();
        params.put("gameId", SollaRix.getInstance().getGameId());
        params.put("sdkTypeId", SollaRix.getInstance().getChannelParams().optInt("ffpSDKId", 1002));

        params.put("subChannelId", SollaRix.getInstance().getChannelId());
        params.put("idfa", SDKUtils.getUUID(context));
        params.put("imei", SDKUtils.getIMEI(context, true));
        params.put("androidId", SDKUtils.getAndroidID(context));
        // Read without the flag passed for the imei field; when it is empty, the OAID is used as
        // deviceId instead.
        String deviceId = SDKUtils.getIMEI(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceIdentifier.getOAID();
        }
        params.put("deviceId", deviceId);
        params.put("macAddress", SDKUtils.getMacAddress(context));

        params.put("model", SDKUtils.getModel());
        params.put("release", "AND" + SDKUtils.getRelease());
        params.put("version", "5.2.0");
        params.put("session", SDKUtils.getSession());
        // Keeps an extra value the caller supplied, otherwise sends an empty string, so the key is
        // always present.
        Object extra = "";
        if (params.containsKey("extra")) {
            extra = params.get("extra");
        }
        params.put("extra", extra);

        String extMap = "";
        // Sends back the extra object from the most recent reply, or an empty string before any
        // reply or after one without it.
        if (extJson != null) {
            extMap = extJson.toString();
        }

        params.put("extMap", extMap);
    }

    /**
     * 把Map<String, Object>转化为json字符串
     *
     * @param map 待转换Map
     * @return 对象为null，返回""
     */
    public static String map2jsonStr(Map<String, Object> map) {
        if (map == null) {
            return "";
        }
        JSONObject object = new JSONObject(map);
        return object.toString();
    }


    /**
     * 把Map<String, Object>转化为表单Form字符串
     *
     * @param map 待转换Map
     * @return 对象为null，返回""
     */
    public static String map2formStr(Map<String, Object> map) {
        if (map == null) {
            return "";
        }
        String data = "";
        // Pairs come in the map's iteration order. A null value becomes empty, so a=1 and b=null
        // give a=1&b=. A failed encoding also leaves the value empty.
        for (String key : map.keySet()) {

            String value = "";
            if (map.get(key) != null) {
                try {
                    value = URLEncoder.encode(String.valueOf(map.get(key)), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            }

            data += key + "=" + value + "&";
        }
        // Cuts off the trailing ampersand. For an empty map lastIndexOf gives -1, and max keeps
        // the cut at 0, so the result is an empty string.
        data = data.substring(0, Math.max(0, data.lastIndexOf("&")));
        return data;

    }
}
