/*
 * Base class for channel integrations that supplies the shared login and payment steps. login only
 * keeps the callback, which the subclass calls once the channel has signed in. pay first asks the
 * server for an order, then hands the filled-in Payment to the subclass's payByChannel.
 */
package com.sollarix.psdk.adapter;

import android.util.ArrayMap;

import com.sollarix.csdk.contro.ApiTask;
import com.sollarix.psdk.SollaRix;
import com.sollarix.psdk.bean.Payment;
import com.sollarix.psdk.bean.RoleInfo;
import com.sollarix.psdk.plugin.IChannel;
import com.sollarix.psdk.task.ApiListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChannelAdapter implements IChannel {
    protected LoginCallBack loginCallBack;

    @Override
    public void login(LoginCallBack callback) {
        loginCallBack = callback;
    }

    @Override
    public void pay(final RoleInfo roleInfo, final Payment payment) {
        // The order request carries the product name and price, plus the role id, role name and
        // server id.
        Map<String, Object> params = new ArrayMap<>();
        params.put("productName", payment.getProductName());
        params.put("productPrice", payment.getProductPrice());
        params.put("roleId", roleInfo.getRoleId());
        params.put("roleName", roleInfo.getRoleName());
        params.put("serverId", roleInfo.getServerId());
        ApiTask.post(SollaRix.getInstance().getMainActivity(), "/pay/sdk/order", params, null, new ApiListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                // The same Payment object is filled in and passed on, so payByChannel reads the
                // server's orderId and channelInfo from it.
                payment.setOrderId(data.getString("orderId"));
                payment.setChannelInfo(data.getString("channelInfo"));
                payByChannel(roleInfo, payment);
            }

            @Override
            public void onFailed(int code, String message, JSONObject data) {
                // A failed order never reaches the channel; the game gets onPay 1001 with the
                // server's message.
                SollaRix.getInstance().getListener().onPay(1001, message);
            }
        });
    }

    /**
     * Called from pay only after the server has created the order.
     */
    protected abstract void payByChannel(RoleInfo roleInfo, Payment payment);
}
