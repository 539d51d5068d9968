/*
 * Drives the login dialogs against ApiServer: SMS code login creates an account, then password
 * login, a saved user's return by token or from the accounts list, and the refusals.
 */
package com.sollarix.demo;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.sollarix.csdk.FunSDK;
import com.sollarix.csdk.contro.LoginController;
import com.sollarix.csdk.ui.AccountsDialog;
import com.sollarix.csdk.ui.MainLoginDialog;
import com.sollarix.utils.SDKUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTest {
    private String token(int user) throws Exception {
        event("onLogin"); // the server sets the token as it answers
        return server.users.get(user).getString("token");
    }

    @Test
    public void codeLoginMakesAnAccount() throws Exception {
        // Off here, as the test expects onLogin right after the code login.
        server.config.put("isOpenedVerify", 0);
        startGame();
        MainLoginDialog login = dialog(MainLoginDialog.class);
        // Pressed before a phone is typed, login only raises the phone hint.
        click(login, "btn_code_login");
        assertEquals(string("ffunc_phone_hint"), ShadowToast.getTextOfLatestToast());
        type(login, "et_phone", "13800000001");
        click(login, "btn_send_code");
        waitFor(() -> server.codes.containsKey("13800000001"));
        type(login, "et_code", server.codes.get("13800000001"));
        click(login, "btn_code_login");
        assertEquals("onLogin 1000 " + token(0), event("onLogin"));
        // No user had this phone, so the server created one with area code 86; the toast and the
        // stored number both read area+phone.
        assertEquals("欢迎回来，86+13800000001", ShadowToast.getTextOfLatestToast());
        assertEquals("86+13800000001", LoginController.getInstance().getCurrUser().getPhoneNum());
    }

    @Test
    public void passwordLogin() throws Exception {
        server.users.add(new JSONObject().put("userId", 9).put("userName", "fs9").put("password", "secret")
                .put("phone", "13900000000").put("age", 30));
        startGame();
        MainLoginDialog login = dialog(MainLoginDialog.class);
        click(login, "tv_switch");
        type(login, "et_account", "fs9");
        type(login, "et_pwd", "wrong");
        click(login, "btn_pwd_login");
        // A wrong password gets error 2002 from the server; the dialog must stay open for another
        // try.
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.isShowing());
        type(login, "et_pwd", "secret");
        click(login, "btn_pwd_login");
        assertEquals("onLogin 1000 " + token(0), event("onLogin"));
        assertEquals(30, FunSDK.getInstance().getUserAge());
    }

    @Test
    public void savedUserLogsInByTokenOrFromTheList() throws Exception {
        loggedIn();
        long uid = LoginController.getInstance().getCurrUser().getUId();
        // restart keeps stored data, so the saved user returns by token alone; only the phone bind
        // prompt appears, because a guest has no phone.
        Activity game = restartGame();
        skipBind();
        assertEquals("onLogin 1000 " + token(0), event("onLogin"));
        assertEquals(uid, LoginController.getInstance().getCurrUser().getUId());

        // With isAutoLogin off, the next start lists the saved accounts instead; tapping the first
        // row logs that user in.
        SDKUtils.saveSP(game, "isAutoLogin", false);
        restartGame();
        AccountsDialog accounts = dialog(AccountsDialog.class);
        ((ViewGroup) view(accounts, "ll_accounts")).getChildAt(0).performClick();
        skipBind();
        assertEquals("onLogin 1000 " + token(0), event("onLogin"));
    }

    @Test
    public void guardsAndErrors() throws Exception {
        loggedIn();
        FunSDK.getInstance().login();
        // Matching on the longer prefix skips the onLogin 1000 left from loggedIn.
        assertEquals("onLogin 1001 frequently call login!", event("onLogin 1001"));
        assertEquals(0, FunSDK.getInstance().getUserAge());

        // An unknown token makes token login fail with 2006; tourist 0 then hides the guest
        // button.
        server.users.get(0).put("token", "expired");
        server.config.put("tourist", 0);
        restartGame();
        MainLoginDialog login = dialog(MainLoginDialog.class);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(login, "btn_guest").getVisibility());
        click(login, "title_left");
        click(dialog(AccountsDialog.class), "btn_other");
        assertTrue(dialog(MainLoginDialog.class).isShowing());
        // Backing out through the accounts list must not report any login to the game.
        assertFalse(ExampleGameActivity.events.stream().anyMatch(e -> e.startsWith("onLogin")));
    }
}
