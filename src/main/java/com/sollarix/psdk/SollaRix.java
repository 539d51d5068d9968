/*
 * Platform-layer singleton that reads the game id, channel id, channel params and channel plugin
 * class from the bundled config, then forwards each game call to that IChannel. setup must run
 * first, since every forwarding method uses the channel it creates. init then records the main
 * activity and listener that login and exit rely on. Login has two stages: the channel's callback
 * data and the channel's init params are posted to the channel-login endpoint, and the server's
 * token or error goes to the listener with 1000 or 1001.
 */
package com.sollarix.psdk;

import android.app.Activity;
import android.app.Application;
import android.util.ArrayMap;

import com.sollarix.csdk.contro.ApiTask;
import com.sollarix.psdk.bean.Payment;
import com.sollarix.psdk.bean.RoleInfo;
import com.sollarix.psdk.plugin.IChannel;
import com.sollarix.psdk.task.ApiListener;
import com.sollarix.utils.SDKUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 平台层入口：持有游戏配置(assets/sollarix/config.json)，把游戏的调用交给渠道插件
 */
public class SollaRix {
    private static volatile SollaRix instance;
    private Application application;
    private Activity mainActivity;
    private SollaRixListener listener;
    private IChannel channel;
    private int gameId;
    private int channelId;
    /**
     * Starts as an empty object, but setup replaces it with optJSONObject, which gives null when
     * the config has no params.
     */
    private JSONObject channelParams = new JSONObject();

    public static synchronized SollaRix getInstance() {
        if (instance == null) {
            instance = new SollaRix();
        }
        return instance;
    }

    /**
     * 应用启动时读取配置，按类名创建渠道插件
     */
    public void setup(Application app) throws Exception {
        application = app;
        // A missing file, invalid JSON, a missing channel key or a class that cannot be built all
        // throw out of setup.
        JSONObject config = new JSONObject(SDKUtils.getAssetsFile(app, "sollarix/config.json"));
        gameId = config.optInt("gameId");
        channelId = config.optInt("channelId");
        channelParams = config.optJSONObject("params");
        // The class named by channel must have a no-argument constructor and implement IChannel,
        // or setup throws.
        channel = (IChannel) Class.forName(config.getString("channel")).getDeclaredConstructor().newInstance();
    }

    public Application getApplication() {
        return application;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public SollaRixListener getListener() {
        return listener;
    }

    public JSONObject getChannelParams() {
        return channelParams;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getGameId() {
        return gameId;
    }

    public void agreedPrivacy() {
        // The agreement flag is saved before the channel is notified, so it is stored even if the
        // channel call throws.
        SDKUtils.saveSP(application, "isAgreedPrivacy", true);
        channel.agreedPrivacy();
    }

    public void init(Activity activity, SollaRixListener listener) {
        mainActivity = activity;
        this.listener = listener;
        channel.init();
    }

    public void login() {
        channel.login(new IChannel.LoginCallBack() {
            @Override
            public void doLoginVerify(String data) {
                Map<String, Object> params = new ArrayMap<>();
                params.put("data", data);
                // Init params are added after data, so an init param named data would replace the
                // channel's login data.
                if (channel.getInitParams() != null) {
                    params.putAll(channel.getInitParams());
                }
                ApiTask.post(mainActivity, "/user/sdk/login/channel", params, null, new ApiListener() {
                    @Override
                    public void onResponse(JSONObject object) throws JSONException {
                        // On success the server's token is passed as the message; a response
                        // without a token throws JSONException instead.
                        listener.onLogin(1000, object.getString("token"));
                    }

                    @Override
                    public void onFailed(int code, String message, JSONObject object) {
                        listener.onLogin(1001, message);
                    }
                });
            }
        });
    }

    public void switchLogin() {
        channel.switchLogin();
    }

    public void logout() {
        channel.logout();
    }

    public void submitExtraData(RoleInfo roleInfo) {
        channel.submitExtraData(roleInfo);
    }

    public void pay(RoleInfo roleInfo, Payment payment) {
        channel.pay(roleInfo, payment);
    }

    public void exit() {
        // A channel with its own exit UI handles the exit; otherwise the game's listener is told
        // directly.
        if (channel.hasExitUI()) {
            channel.exit();
        } else {
            listener.onExit();
        }
    }
}
