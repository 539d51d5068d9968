/*
 * Robolectric tests that drive the vivo channel through the demo game's buttons and the fake
 * VivoUnionSDK fields. They check that init waits for consent, that login is verified by the
 * server, logouts, order-then-pay, role filtering and exit.
 */
package com.sollarix.channel;

import static org.junit.Assert.*;

import android.app.Activity;

import com.sollarix.demo.ExampleGameActivity;
import com.sollarix.demo.SdkTest;
import com.sollarix.psdk.SollaRix;
import com.sollarix.psdk.bean.Payment;
import com.sollarix.psdk.bean.RoleInfo;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VivoTest extends SdkTest {
    /**
     * Gives the fake vivo SDK an account and consents before the game starts so vivo init reports
     * 1000, then taps login; callers read the login event themselves.
     */
    private Activity loggedInToVivo() throws Exception {
        VivoUnionSDK.account = new String[]{"player", "open-1", "vivo-token"};
        SollaRix.getInstance().agreedPrivacy();
        Activity game = startGame();
        assertEquals("vivo onInit 1000", event("vivo onInit"));
        press(game, "vivo login");
        return game;
    }

    @Test
    public void vivoStartsOnceAfterConsent() throws Exception {
        assertEquals(0, VivoUnionSDK.initCount);
        SollaRix.getInstance().agreedPrivacy();
        SollaRix.getInstance().agreedPrivacy();
        assertEquals(1, VivoUnionSDK.initCount);
        assertEquals("105500001", VivoUnionSDK.appId);
        SollaRix.getInstance().setup(RuntimeEnvironment.getApplication());
        assertEquals(2, VivoUnionSDK.initCount);
    }

    @Test
    public void loginIsVerifiedByTheServer() throws Exception {
        loggedInToVivo();
        String event = event("vivo onLogin");
        JSONObject user = server.users.get(0);
        // The test server stored the vivo token for the user, and the game receives the server's
        // own token.
        assertEquals("vivo-token", user.getString("third"));
        assertEquals("vivo onLogin 1000 " + user.getString("token"), event);
    }

    @Test
    public void cancelAndLogouts() throws Exception {
        Activity game = startGame();
        press(game, "vivo login");
        // With no fake account set, the login is cancelled and reports code 1001.
        assertEquals("vivo onLogin 1001 login cancel", event("vivo onLogin"));
        VivoUnionSDK.accountCallback.onVivoAccountLogout(0);
        SollaRix.getInstance().switchLogin();
        SollaRix.getInstance().logout();
        // Three logout events are expected: one from the vivo logout callback and one each from
        // switchLogin and logout.
        assertEquals(3, ExampleGameActivity.events.stream().filter("vivo onLogout"::equals).count());
    }

    @Test
    public void payCreatesTheOrderThenPays() throws Exception {
        Activity game = loggedInToVivo();
        event("vivo onLogin 1000");
        press(game, "vivo pay");
        // The fake pay code defaults to -1, so the first attempt fails after the order is built;
        // the checks then inspect what was sent to vivo.
        assertEquals("vivo onPay 1001 pay code: -1", event("vivo onPay"));
        VivoPayInfo info = VivoUnionSDK.payInfo;
        assertEquals("105500001", info.appId);
        assertEquals("open-1", info.extUid);
        assertTrue(info.notifyUrl.endsWith("/pay/notify"));
        assertEquals(32, info.vivoSignature.length());

        VivoUnionSDK.paidCode = 0;
        ExampleGameActivity.events.clear();
        press(game, "vivo pay");
        String paid = event("vivo onPay");
        assertEquals("vivo onPay 1000 " + VivoUnionSDK.payInfo.cpOrderNo, paid);

        Payment noSign = new Payment("60钻石", 600);
        noSign.setChannelInfo("{\"notifyUrl\":\"http://127.0.0.1/pay\"}");
        ExampleGameActivity.events.clear();
        // channelInfo holds only a notify URL. Calling payByChannel directly, which works because
        // VivoImpl is in this package, must report a create failure.
        new VivoImpl().payByChannel(new RoleInfo(2, "1", 1, "r", 1, "s"), noSign);
        assertTrue(event("vivo onPay").startsWith("vivo onPay 1001 create failed: "));
    }

    @Test
    public void onlyEnteringRolesReachVivo() throws Exception {
        Activity game = startGame();
        SollaRix.getInstance().submitExtraData(new RoleInfo(1, "1", 1, "r", 1, "s"));
        // A dataType 1 role is not forwarded; the button then sends ROLE with dataType 2, and its
        // numbers reach vivo as strings.
        assertNull(VivoUnionSDK.roleInfo);
        press(game, "vivo role");
        assertEquals("10001", VivoUnionSDK.roleInfo.roleId);
        assertEquals("12", VivoUnionSDK.roleInfo.roleLevel);
        assertEquals("1", VivoUnionSDK.roleInfo.serviceAreaId);
    }

    @Test
    public void exitIsConfirmedByVivo() throws Exception {
        press(startGame(), "vivo exit");
        assertEquals("vivo onExit", event("vivo onExit"));
    }
}
