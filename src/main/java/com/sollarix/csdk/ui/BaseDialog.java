/*
 * Base for the SDK's dialogs. It resolves views and strings by resource name through
 * ResourceHelper, fills the shared title bar, wires the area-code, phone and verification-code
 * block, and supplies the login callback. show and dismiss keep LoginController's dialog list in
 * step with what is on screen. Subclasses must call setContentView before setView, findView or
 * initPhoneCode, because those look up views inside the content.
 */
package com.sollarix.csdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.sollarix.csdk.contro.ApiClient;
import com.sollarix.csdk.contro.LoginController;
import com.sollarix.psdk.task.ApiListener;
import com.sollarix.utils.ResourceHelper;
import com.sollarix.utils.SDKUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK窗口基类：显示中的窗口记录在LoginController中，登录时统一关闭
 */
public class BaseDialog extends Dialog {
    protected Context mContext;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        // A window feature must be requested before any setContentView, which is why this sits in
        // the base constructor ahead of every subclass's layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Loading variant that shows only a spinner; the caller decides whether back or outside taps
     * cancel it.
     */
    public BaseDialog(Context context, boolean cancelable) {
        this(context);
        setContentView(new ProgressBar(context));
        setCancelable(cancelable);
    }

    /**
     * 填充标题栏：title_left返回，title_right默认关闭窗口
     */
    protected void setView(String title, boolean showLeft, boolean showRight) {
        ((TextView) findView("title_text")).setText(title);
        // INVISIBLE rather than GONE, so a hidden side button still keeps its space in the layout.
        findView("title_left").setVisibility(showLeft ? View.VISIBLE : View.INVISIBLE);
        View right = findView("title_right");
        right.setVisibility(showRight ? View.VISIBLE : View.INVISIBLE);
        // The close listener is installed even when the button is hidden. Subclasses can replace
        // it with their own listener.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Resolves the id by name at runtime. The generic return is an unchecked cast, so the caller's
     * declared type must match the view in the layout or a ClassCastException follows.
     */
    protected <T extends View> T findView(String name) {
        return findViewById(ResourceHelper.getIdByName(mContext, "id", name));
    }

    /**
     * The text is trimmed, so input made only of spaces counts as empty in the checks below.
     */
    protected String text(String name) {
        return ((TextView) findView(name)).getText().toString().trim();
    }

    protected void toast(String stringName) {
        ToastUtil.showToast(mContext, ResourceHelper.getStringById(mContext, stringName), false, true);
    }

    /**
     * 手机号和验证码区域(ffunc_phone_code)：区号取自保存的areas，默认86
     *
     * @param type 验证码类型 1：登录，2：绑定
     */
    protected void initPhoneCode(final int type) {
        // Parsing stops at the first entry that fails, keeping the entries read before it. For
        // example, a saved "[852,1]" gives 852 and 1, while a missing value fails at once and
        // leaves only the default 86.
        List<Integer> areas = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(SDKUtils.getSP(mContext, "areas", ""));
            for (int i = 0; i < arr.length(); i++) {
                areas.add(arr.getInt(i));
            }
        } catch (Exception e) {
        }
        if (areas.isEmpty()) {
            areas.add(86);
        }
        ((Spinner) findView("sp_area")).setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, areas));
        findView("btn_send_code").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the code for the typed phone, using the selected area code and the type
                // given to initPhoneCode. Success only shows a toast; the entered code is checked
                // later by the caller's own request.
                if (!checkPhone()) {
                    return;
                }
                ApiClient.sendVCode(mContext, type, getAreaCode(), text("et_phone"), new ApiListener() {
                    @Override
                    public void onResponse(JSONObject data) {
                        toast("ffunc_code_sent");
                    }

                    @Override
                    public void onFailed(int code, String message, JSONObject data) {
                        ToastUtil.showToast(mContext, message, false, true);
                    }
                });
            }
        });
    }

    /**
     * Valid only after initPhoneCode has set the adapter. The spinner holds Integer items, which
     * this cast unboxes.
     */
    protected int getAreaCode() {
        return (Integer) ((Spinner) findView("sp_area")).getSelectedItem();
    }

    private boolean checkPhone() {
        if (TextUtils.isEmpty(text("et_phone"))) {
            toast("ffunc_phone_hint");
            return false;
        }
        return true;
    }

    /**
     * Checks the phone first, then the code, and stops at the first empty field so only one hint
     * toast is shown.
     */
    protected boolean checkPhoneCode() {
        if (!checkPhone()) {
            return false;
        }
        if (TextUtils.isEmpty(text("et_code"))) {
            toast("ffunc_code_hint");
            return false;
        }
        return true;
    }

    /**
     * 登录请求的回调：成功后关闭窗口并完成登录，失败时提示并保留窗口
     */
    protected ApiListener loginListener() {
        return new ApiListener() {
            @Override
            public void onResponse(JSONObject data) throws JSONException {
                // Dismissing first takes this dialog out of LoginController's list before
                // loginSuccess runs. mContext must be an Activity here, or the cast fails.
                dismiss();
                LoginController.getInstance().loginSuccess((Activity) mContext, data);
            }

            @Override
            public void onFailed(int code, String message, JSONObject data) {
                ToastUtil.showToast(mContext, message, false, true);
            }
        };
    }

    @Override
    public void show() {
        super.show();
        // The contains check keeps a dialog that is shown twice from being listed twice.
        if (!LoginController.getInstance().getDialogs().contains(this)) {
            LoginController.getInstance().getDialogs().add(this);
        }
    }

    @Override
    public void dismiss() {
        // The dialog leaves the list before the window closes.
        LoginController.getInstance().getDialogs().remove(this);
        super.dismiss();
    }

    /**
     * Closes the window without touching LoginController's list, so the dialog stays registered
     * there.
     */
    public void dismissNotRemove() {
        super.dismiss();
    }
}
