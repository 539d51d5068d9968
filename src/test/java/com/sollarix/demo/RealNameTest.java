/*
 * Covers real-name checks: a guest binds a phone and verifies as an adult, then bad input, a dead
 * token and a minor's id are each refused.
 */
package com.sollarix.demo;

import static org.junit.Assert.*;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sollarix.csdk.FunSDK;
import com.sollarix.csdk.contro.DBHelper;
import com.sollarix.csdk.contro.LoginController;
import com.sollarix.csdk.ui.PhoneBindDialog;
import com.sollarix.csdk.ui.RealNameDialog;
import com.sollarix.utils.IdcardNoValidateUtil;

import java.io.File;
import java.time.LocalDate;
import java.time.Period;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RealNameTest extends SdkTest {
    /**
     * The server takes the birth date from characters 6 to 13, here 1949-12-31, so this id always
     * passes as an adult.
     */
    private static final String ADULT_ID = "11010519491231002X";

    /**
     * Results come back as toasts or events, never as a return value.
     */
    private static void submit(RealNameDialog dialog, String name, String id) {
        type(dialog, "ffunc_et_name", name);
        type(dialog, "ffunc_et_id_num", id);
        click(dialog, "ffunc_btn_id_bind");
    }

    @Test
    public void guestBindsPhoneThenVerifies() throws Exception {
        // A guest is logged in at start and no protocol dialog shows, so the phone bind prompt
        // comes first.
        server.config.put("touristAutoLogin", 1).put("touristProtocol", 0);
        startGame();
        PhoneBindDialog bind = dialog(PhoneBindDialog.class);
        String password = server.users.get(0).getString("password");
        assertTrue(text(bind, "tv_account_info").contains(password));
        type(bind, "et_phone", "13700000000");
        click(bind, "btn_send_code");
        waitFor(() -> server.codes.containsKey("13700000000"));
        // The extra leading digit makes seven digits, which can never match the six-digit code; a
        // failed check keeps the code for the retry.
        type(bind, "et_code", "1" + server.codes.get("13700000000"));
        click(bind, "btn_bind");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bind.isShowing());
        type(bind, "et_code", server.codes.get("13700000000"));
        click(bind, "btn_bind");

        submit(dialog(RealNameDialog.class), "张三", ADULT_ID);
        event("onLogin 1000");
        // Worked out as the server does: whole years from the birth date to today.
        int age = Period.between(LocalDate.of(1949, 12, 31), LocalDate.now()).getYears();
        assertEquals(age, FunSDK.getInstance().getUserAge());
        long uid = LoginController.getInstance().getCurrUser().getUId();
        // Age and bound phone must reach the local user record too.
        assertEquals(age, DBHelper.getInstance().getUserById(uid).getAge());
        assertEquals("86+13700000000", DBHelper.getInstance().getUserById(uid).getPhoneNum());
    }

    @Test
    public void rewardEyeBadInputServerErrorsAndMinors() throws Exception {
        // Each id differs from ADULT_ID in one way: seventeen characters, the last character, a
        // February 30 date, or the year 2099.
        assertTrue(IdcardNoValidateUtil.is18ByteIdCardComplex(ADULT_ID));
        for (String id : new String[]{"11010519491231002", "110105194912310021", "110105194902300020", "110105209912310029"}) {
            assertFalse(id, IdcardNoValidateUtil.is18ByteIdCardComplex(id));
        }
        String image = new File("src/main/res/drawable/ffunc_float.png").toURI().toString();
        server.config.put("touristAutoLogin", 1).put("touristProtocol", 0)
                .put("idCardCertReward", new JSONObject().put("imageUrl", image).put("description", "实名送100钻石"));
        startGame();
        skipBind();
        RealNameDialog dialog = dialog(RealNameDialog.class);
        assertEquals(View.VISIBLE, view(dialog, "ll_idRewards").getVisibility());
        assertEquals("实名送100钻石", text(dialog, "tv_rewards_desc"));
        waitFor(() -> ((ImageView) view(dialog, "img_rewards")).getDrawable() != null);
        EditText id = view(dialog, "ffunc_et_id_num");
        click(dialog, "iv_show_id");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, id.getInputType());
        click(dialog, "iv_show_id");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, id.getInputType());

        // A Latin name and a bad id are refused with hint toasts.
        submit(dialog, "Tom", ADULT_ID);
        assertEquals(string("ffunc_real_name_hint"), ShadowToast.getTextOfLatestToast());
        submit(dialog, "张三", "110105194912310021");
        assertEquals(string("ffunc_id_card_hint"), ShadowToast.getTextOfLatestToast());

        String token = server.users.get(0).getString("token");
        // An unknown token makes the server answer 2006; the dialog stays up, and the real token
        // is restored next.
        server.users.get(0).put("token", "revoked");
        submit(dialog, "张三", ADULT_ID);
        waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        server.users.get(0).put("token", token);
        // The server reads this birth date as 2015-01-01, which is under 18, so it answers 2118;
        // the SDK then reports onLogin 1001 and closes the dialog.
        submit(dialog, "张三", "110105201501010017");
        assertTrue(event("onLogin").startsWith("onLogin 1001 未满18周岁"));
        assertFalse(dialog.isShowing());
    }
}
