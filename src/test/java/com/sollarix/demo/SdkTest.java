/*
 * Gives every test a fresh ApiServer on the port from the channel params and a cleared SDK, then
 * drives the game and the SDK dialogs through helpers that run the main looper and poll, since
 * answers arrive asynchronously.
 */
package com.sollarix.demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sollarix.csdk.FunSDK;
import com.sollarix.csdk.contro.ApiClient;
import com.sollarix.csdk.contro.DBHelper;
import com.sollarix.csdk.contro.Floating;
import com.sollarix.csdk.contro.LoginController;
import com.sollarix.csdk.ui.PhoneBindDialog;
import com.sollarix.psdk.SollaRix;
import com.sollarix.server.ApiServer;
import com.sollarix.utils.ResourceHelper;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test starts like a new process: the SDK's singletons cleared, the stand-in API server on
 * the port that config.json names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // restart cannot clear primitive statics, so the vivo class's paidCode and initCount are
        // reset here by hand.
        restart();
        VivoUnionSDK.paidCode = -1;
        VivoUnionSDK.initCount = 0;
        ExampleGameActivity.events.clear();
        // The port comes from the apiHost URL in the channel params, so the SDK's requests reach
        // this server.
        server = new ApiServer(Uri.parse(SollaRix.getInstance().getChannelParams().getString("apiHost")).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A new process: the SDK's singletons and the vivo stand-in cleared, stored data kept. */
    protected static void restart() throws Exception {
        // Destroyed while the instance is still reachable, before its static fields are nulled
        // below.
        DBHelper.getInstance().destroy();
        for (Class<?> type : new Class<?>[]{FunSDK.class, LoginController.class, Floating.class, DBHelper.class, ApiClient.class, VivoUnionSDK.class}) {
            for (Field field : type.getDeclaredFields()) {
                // Final fields cannot be set this way and primitives cannot take null, which is
                // why only the other statics are cleared.
                if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()
                        && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** A game logged in as a new guest, with no login dialog on the way. */
    protected Activity loggedIn() throws Exception {
        // Auto guest login with no protocol or verification step leaves only the phone bind prompt
        // to dismiss.
        server.config.put("touristAutoLogin", 1).put("touristProtocol", 0).put("isOpenedVerify", 0);
        Activity game = startGame();
        skipBind();
        event("onLogin 1000");
        return game;
    }

    /**
     * Dismisses the phone bind prompt once it is the newest showing dialog.
     */
    protected static void skipBind() throws Exception {
        click(dialog(PhoneBindDialog.class), "title_right");
    }

    protected static Activity restartGame() throws Exception {
        restart();
        // Events from the previous run are dropped so that event() cannot match them.
        ExampleGameActivity.events.clear();
        return startGame();
    }

    protected static Activity startGame() {
        return Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Fails the test after five seconds; each pass runs queued main-thread work, so callbacks
        // posted by background answers can land.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Returns the last recorded event starting with prefix, so a longer prefix can single out one
     * of several logins.
     */
    protected static String event(String prefix) throws InterruptedException {
        String[] found = new String[1];
        waitFor(() -> {
            for (String e : ExampleGameActivity.events) {
                if (e.startsWith(prefix)) {
                    found[0] = e;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T dialog(Class<T> type) throws InterruptedException {
        // Waits until the newest dialog is both of this type and showing; an older dialog of the
        // type does not count.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return (T) ShadowDialog.getLatestDialog();
    }

    protected static <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(ResourceHelper.getIdByName(RuntimeEnvironment.getApplication(), "id", id));
    }

    protected static void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
        // Idling the looper runs whatever the click posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The example game's button of that tag, or the SDK's view of that id in the game's window. */
    protected static View find(Activity game, String tag) {
        View button = game.getWindow().getDecorView().findViewWithTag(tag);
        // Tags of the game's own buttons win; only when none matches is the tag used as an SDK
        // resource id name.
        return button != null ? button : game.findViewById(ResourceHelper.getIdByName(game, "id", tag));
    }

    protected static void press(Activity game, String tag) {
        find(game, tag).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    protected static void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    protected static String string(String name) {
        return ResourceHelper.getStringById(RuntimeEnvironment.getApplication(), name);
    }
}
