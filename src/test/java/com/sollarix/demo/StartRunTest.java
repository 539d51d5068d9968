/*
 * Runs the launch screen from a first start: accepting both tips hands off to the game, which
 * reaches a guest login through its dialogs, while declining ends the launch and a saved consent
 * skips the tips.
 */
package com.sollarix.demo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollarix.csdk.LaunchActivity;
import com.sollarix.csdk.ui.MainLoginDialog;
import com.sollarix.csdk.ui.PermiTipDialog;
import com.sollarix.csdk.ui.PhoneBindDialog;
import com.sollarix.csdk.ui.ProtoTipDialog;
import com.sollarix.csdk.ui.ProtocolDialog;
import com.sollarix.csdk.ui.RealNameDialog;
import com.sollarix.utils.SDKUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: a first launch agrees to the privacy tip and the permission tip; the intent it sends
 * starts the example game, which initialises FunSDK and logs in as a guest by the dialogs.
 */
public class StartRunTest extends SdkTest {
    @Test
    public void firstLaunchAgreesThenGuestLogsIn() throws Exception {
        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        click(dialog(ProtoTipDialog.class), "btn_agree");
        // Consent is stored in shared preferences, which later launches read.
        assertTrue(SDKUtils.getSP(launch, "isAgreedPrivacy", false));

        PermiTipDialog permissions = dialog(PermiTipDialog.class);
        ViewGroup list = view(permissions, "ll_permissions");
        // Two permission rows are expected; the printout only lists them for the run log.
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("[launch] permission: " + ((TextView) list.getChildAt(i)).getText());
        }
        click(permissions, "btn_ok");
        Intent next = shadowOf(launch).getNextStartedActivity();
        System.out.println("[launch] started " + next.getAction());
        // The game is reached by an implicit action, the package name plus .main_act, not by
        // class.
        assertEquals(launch.getPackageName() + ".main_act", next.getAction());
        assertTrue(launch.isFinishing());

        // The intent from the launch starts the game here, because Robolectric does not start the
        // next activity on its own.
        Robolectric.buildActivity(ExampleGameActivity.class, next).setup();
        assertEquals("onInit 1000 init success!", event("onInit"));
        // The default server config offers the guest button and, with touristProtocol 1, a
        // protocol dialog; the bind and real-name prompts are closed by title_right.
        click(dialog(MainLoginDialog.class), "btn_guest");
        click(dialog(ProtocolDialog.class), "btn_agree");
        click(dialog(PhoneBindDialog.class), "title_right");
        click(dialog(RealNameDialog.class), "title_right");
        assertEquals("onLogin 1000 " + server.users.get(0).getString("token"), event("onLogin"));
    }

    @Test
    public void declineFinishesAndALaterLaunchGoesStraightIn() throws Exception {
        Activity first = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        click(dialog(ProtoTipDialog.class), "btn_denial");
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
        assertFalse(SDKUtils.getSP(first, "isAgreedPrivacy", false));

        // Writing the flag directly has the same effect as an earlier agreement: the next launch
        // starts the game at once and shows no tip.
        SDKUtils.saveSP(first, "isAgreedPrivacy", true);
        Activity later = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertEquals(later.getPackageName() + ".main_act", shadowOf(later).getNextStartedActivity().getAction());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
