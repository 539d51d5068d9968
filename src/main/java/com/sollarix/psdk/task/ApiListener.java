/*
 * Callback base for server requests: only onResponse must be written, while onFailed and
 * onCompleted do nothing unless overridden.
 */
package com.sollarix.psdk.task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口回调：code为0时onResponse，否则onFailed，最后onCompleted
 */
public abstract class ApiListener {
    public abstract void onResponse(JSONObject data) throws JSONException;

    public void onFailed(int code, String message, JSONObject data) {
    }

    public void onCompleted() {
    }
}
