/*
 * Acts as a launch screen that asks for privacy consent, may explain and request the phone-state
 * permission, then opens the game's main activity. When the isAgreedPrivacy preference is already
 * true, it goes straight to startMain. Each path ends in startMain or in killing the process.
 */
package com.sollarix.csdk;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.sollarix.csdk.ui.PermiTipDialog;
import com.sollarix.csdk.ui.ProtoTipDialog;
import com.sollarix.psdk.SollaRix;
import com.sollarix.utils.SDKUtils;

import org.json.JSONArray;

/**
 * 启动页：显示隐私协议和敏感权限提示
 */
public class LaunchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏沉浸并显示在刘海内
        int val = getWindow().getDecorView().getSystemUiVisibility();
        // The immersive sticky and fullscreen flags hide both the status and navigation bars and
        // let the layout extend under them.
        val |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        getWindow().getDecorView().setSystemUiVisibility(val);
        // Cutout mode exists from API 28, and short-edges lets content draw into the notch area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attr);
        }
        if (SDKUtils.getSP(this, "isAgreedPrivacy", false)) {
            startMain();
        } else {
            privacyTips();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code used below is handled, and the main screen opens whether or not
        // the permission was granted.
        if (requestCode == 1861) {
            startMain();
        }
    }

    /**
     * 显示隐私协议和权限提示
     */
    private void privacyTips() {
        ProtoTipDialog protoTipDialog = new ProtoTipDialog(this, new ProtoTipDialog.ReadCallBack() {
            @Override
            public void agree() {
                // Consent is passed to SollaRix first, before any permission dialog appears.
                SollaRix.getInstance().agreedPrivacy();
                JSONArray permissions = null;
                // The catch is empty, so a missing or malformed permissions file leaves
                // permissions null and skips straight to the main screen.
                try {
                    permissions = new JSONArray(SDKUtils.getAssetsFile(LaunchActivity.this, "sollarix/permissions/permissions.json"));
                } catch (Exception e) {
                }
                if (permissions != null && permissions.length() > 0) {
                    PermiTipDialog permiTipDialog = new PermiTipDialog(LaunchActivity.this, permissions, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Phone-state permission is requested only below Android 10 and only
                            // when not yet granted; otherwise the main screen opens at once.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                                    && !SDKUtils.checkPermission(LaunchActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                                //请求敏感权限
                                SDKUtils.requestPermission(LaunchActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1861);
                            } else {
                                startMain();
                            }
                        }
                    });
                    permiTipDialog.show();
                } else {
                    startMain();
                }
            }

            @Override
            public void denial() {
                finish();
                // Declining closes the activity and kills the process, so the app cannot run
                // without consent.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        protoTipDialog.setCancelable(false);
        protoTipDialog.show();
    }

    private void startMain() {
        //跳转游戏主界面
        startActivity(new Intent(getPackageName() + ".main_act"));
        // Passing zero for both animations removes the transition effect when switching to the
        // main screen.
        overridePendingTransition(0, 0);
        finish();
    }
}
