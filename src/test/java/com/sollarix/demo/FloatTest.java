/*
 * Robolectric tests for the FunSDK floating button and what hangs off it: the menu pages, the
 * settings dialog, the popup a role triggers, logout and exit. Each test checks views found by id
 * name and the events recorded by ExampleGameActivity.
 */
package com.sollarix.demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;

import com.sollarix.csdk.FunSDK;
import com.sollarix.csdk.bean.RoleBean;
import com.sollarix.csdk.contro.Floating;
import com.sollarix.csdk.ui.FirstWebDialog;
import com.sollarix.csdk.ui.MainLoginDialog;
import com.sollarix.csdk.ui.NormalDialog;
import com.sollarix.csdk.ui.SettingDialog;
import com.sollarix.utils.SDKUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class FloatTest extends SdkTest {
    private static String url(FirstWebDialog dialog) {
        // Reads the URL last loaded into the dialog's wv_content web view.
        return shadowOf((WebView) view(dialog, "wv_content")).getLastLoadedUrl();
    }

    @Test
    public void floatMenuOpensPagesAndSettings() throws Exception {
        Activity game = loggedIn();
        press(game, "iv_float");
        assertEquals(View.VISIBLE, find(game, "ll_menu").getVisibility());
        press(game, "tv_customer");
        // The customer page URL carries gameId and sdkVersion as query parameters.
        assertTrue(url(dialog(FirstWebDialog.class)).endsWith("/h5/customer?gameId=1001&sdkVersion=5.2.0"));
        Floating.getInstance().hideFloat();
        // Hiding and showing act on the float icon's parent container, while destroying removes
        // the icon itself.
        assertEquals(View.GONE, ((View) find(game, "iv_float").getParent()).getVisibility());
        Floating.getInstance().showFloat();
        assertEquals(View.VISIBLE, ((View) find(game, "iv_float").getParent()).getVisibility());
        Floating.getInstance().destroyFloat();
        assertNull(find(game, "iv_float"));
    }

    @Test
    public void settingsAreSaved() throws Exception {
        Activity game = loggedIn();
        press(game, "iv_float");
        press(game, "tv_setting");
        SettingDialog settings = dialog(SettingDialog.class);
        ((Switch) view(settings, "sw_recommend")).setChecked(true);
        // The recommend switch is saved as soon as it is toggled.
        assertTrue(SDKUtils.getSP(game, "isRecommend", false));
        ((Switch) view(settings, "sw_auto")).setChecked(false);
        ((Switch) view(settings, "sw_float")).setChecked(false);
        // The auto-login and float changes stay pending until title_right is clicked; after that
        // they are saved and the float icon disappears.
        assertTrue(SDKUtils.getSP(game, "isAutoLogin", true));
        click(settings, "title_right");
        assertFalse(SDKUtils.getSP(game, "isAutoLogin", true));
        assertNull(find(game, "iv_float"));
    }

    @Test
    public void roleOfTypeTwoShowsThePopup() throws Exception {
        server.config.put("popup", "http://127.0.0.1/popup");
        Activity game = loggedIn();
        FunSDK.getInstance().setRoleBean(new RoleBean(1, "1", "10001"));
        // Three seconds of main-looper time let any delayed popup run; a type 1 role gets none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ShadowDialog.getLatestDialog() instanceof FirstWebDialog);
        // The role button sends a type 2 RoleBean, which opens the configured popup URL.
        press(game, "role");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("http://127.0.0.1/popup", url(dialog(FirstWebDialog.class)));
    }

    @Test
    public void logoutOnlyWhenLoggedIn() throws Exception {
        // The server config turns both flags off before the game starts, so they apply to this
        // login.
        server.config.put("touristProtocol", 0).put("isOpenedVerify", 0);
        Activity game = startGame();
        MainLoginDialog login = dialog(MainLoginDialog.class);
        // Logout before login produces no onLogout event.
        press(game, "logout");
        click(login, "btn_guest");
        skipBind();
        event("onLogin 1000");
        assertNotNull(find(game, "iv_float"));
        assertFalse(ExampleGameActivity.events.contains("onLogout"));
        press(game, "logout");
        event("onLogout");
        // After a real logout, the status is Logouted and the float icon is gone.
        assertEquals(FunSDK.Status.Logouted, FunSDK.getInstance().getStatus());
        assertNull(find(game, "iv_float"));
    }

    @Test
    public void exitAsksThenTearsDown() throws Exception {
        Activity game = loggedIn();
        press(game, "exit");
        NormalDialog ask = dialog(NormalDialog.class);
        assertEquals(string("ffunc_exit_tips"), text(ask, "tv_msg"));
        // The left button only closes the prompt.
        click(ask, "btn_left");
        assertFalse(ask.isShowing());
        press(game, "exit");
        // The right button confirms the exit: onExit fires, the float is removed and the status
        // returns to Default.
        click(dialog(NormalDialog.class), "btn_right");
        event("onExit");
        assertNull(find(game, "iv_float"));
        assertEquals(FunSDK.Status.Default, FunSDK.getInstance().getStatus());
    }
}
