/*
 * Checks FunSDK start-up against the in-process ApiServer: a good init saves the server's config
 * to shared preferences and files a report, while an emulator or a stopped server ends in code
 * 1001.
 */
package com.sollarix.demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.sollarix.csdk.FunSDK;
import com.sollarix.csdk.contro.LoginController;
import com.sollarix.csdk.ui.ContactDialog;
import com.sollarix.csdk.ui.NormalDialog;
import com.sollarix.utils.SDKUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

public class InitTest extends SdkTest {
    @Test
    public void initSavesTheServersConfig() throws Exception {
        Activity game = startGame();
        assertEquals("onInit 1000 init success!", event("onInit"));
        assertEquals("800012345", SDKUtils.getSP(game, "customerQQ", ""));
        assertEquals("[86,852,853,886]", SDKUtils.getSP(game, "areas", ""));
        assertFalse(SDKUtils.getSP(game, "activeTime", "").isEmpty());
        assertEquals("", SDKUtils.getSP(game, "aliPhoneAuthKey", ""));
        assertTrue(LoginController.getInstance().isVisitorOn());
        assertTrue(LoginController.getInstance().getProtocolUrl().endsWith("/h5/protocol"));
        assertEquals(FunSDK.Status.Initialized, FunSDK.getInstance().getStatus());
        // The report arrives apart from onInit, so waitFor polls the server's list until one with
        // dataType 1 and status 1 shows up.
        waitFor(() -> server.reports.stream().anyMatch(r -> r.optInt("dataType") == 1 && r.optInt("status") == 1));
    }

    @Test
    public void emulatorAndUnreachableServerFail() throws Exception {
        // Hardware ranchu leads the server to add errorCode E plus that name, which the onInit
        // text then carries.
        ShadowBuild.setHardware("ranchu");
        Activity game = startGame();
        assertEquals("onInit 1001 Eranchu", event("onInit"));
        NormalDialog tip = dialog(NormalDialog.class);
        assertFalse(shadowOf(tip).isCancelable());
        click(tip, "btn_right");
        ContactDialog contact = dialog(ContactDialog.class);
        assertTrue(text(contact, "tv_contact").contains("400-000-0000"));
        click(contact, "title_right");
        // Held before the last click, so the check below can see that finishing the game replaced
        // the singleton.
        FunSDK sdk = FunSDK.getInstance();
        click(dialog(NormalDialog.class), "btn_left");
        assertTrue(game.isFinishing());
        assertNotSame(sdk, FunSDK.getInstance());

        // With the server stopped, init gets no answer, so it reports ffunc_http_error and login
        // is then refused.
        server.stop();
        restartGame();
        assertEquals("onInit 1001 " + string("ffunc_http_error"), event("onInit"));
        assertEquals(string("ffunc_http_error"), ShadowToast.getTextOfLatestToast());
        FunSDK.getInstance().login();
        assertEquals("onLogin 1001 not init success!", event("onLogin"));
    }
}
