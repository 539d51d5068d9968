/*
 * Shows a settings dialog with three switches: auto-login, floating window, and recommend. The
 * recommend switch writes its preference on every toggle. Auto-login is held in isChecked and
 * saved on dismiss, and only if it differs from the value loaded at open. The floating-window
 * switch saves nothing; on dismiss, an off state destroys the floating window.
 */
package com.sollarix.csdk.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.sollarix.csdk.contro.Floating;
import com.sollarix.utils.ResourceHelper;
import com.sollarix.utils.SDKUtils;

public class SettingDialog extends BaseDialog {
    private Switch sw_auto, sw_float, sw_reco;
    /**
     * isAutoLogin holds the stored auto-login value, and isChecked holds the switch's current
     * state. isShowFloat starts true, and sw_float is never set from storage.
     */
    private boolean isAutoLogin, isChecked, isShowFloat = true;

    public SettingDialog(Context context) {
        super(context);
        setContentView(ResourceHelper.getIdByName(mContext, "layout", "ffunc_float_setting"));
        setView(ResourceHelper.getStringById(context, "ffunc_float_menu_setting"), false, true);

        initView();
    }

    private void initView() {
        sw_auto = findViewById(ResourceHelper.getIdByName(mContext, "id", "sw_auto"));
        sw_float = findViewById(ResourceHelper.getIdByName(mContext, "id", "sw_float"));
        sw_reco = findViewById(ResourceHelper.getIdByName(mContext, "id", "sw_recommend"));

        // Defaults to true when the preference has never been saved.
        isAutoLogin = SDKUtils.getSP(mContext, "isAutoLogin", true);
        sw_auto.setChecked(isAutoLogin);
        // setChecked runs before the listener is attached, so no callback fires for it. That is
        // why isChecked is seeded by hand.
        isChecked = isAutoLogin;
        sw_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isChecked = b;
            }
        });

        sw_float.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                isShowFloat = b;
            }
        });

        // Defaults to false, and each toggle is saved at once, so closing the dialog has no effect
        // on this setting.
        sw_reco.setChecked(SDKUtils.getSP(mContext, "isRecommend", false));
        sw_reco.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SDKUtils.saveSP(mContext, "isRecommend", b);
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // For example, stored true, toggled off and then on again: isChecked is true,
                // which equals isAutoLogin, so nothing is written.
                if (isChecked != isAutoLogin){
                    isAutoLogin = isChecked;
                    SDKUtils.saveSP(mContext, "isAutoLogin", isAutoLogin);
                }

                // Turning the switch on does not recreate the float here; an off state only tears
                // it down on dismiss.
                if (!isShowFloat){
                    Floating.getInstance().destroyFloat();
                }
            }
        });
    }
}
