/*
 * Demo game screen used by the tests. Each button calls one FunSDK or SollaRix method, and every
 * callback from both listeners is printed and appended to events, which the tests read to follow
 * what happened.
 */
package com.sollarix.demo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sollarix.csdk.FunSDK;
import com.sollarix.csdk.SDKListener;
import com.sollarix.csdk.bean.RoleBean;
import com.sollarix.psdk.SollaRix;
import com.sollarix.psdk.SollaRixListener;
import com.sollarix.psdk.bean.Payment;
import com.sollarix.psdk.bean.RoleInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The game's part: started by LaunchActivity's intent, it initialises both SDK layers, logs in
 * once FunSDK is ready, and prints every callback; its buttons do the rest.
 */
public class ExampleGameActivity extends Activity {
    /**
     * Static and copy-on-write, so tests can read the list while callbacks append to it, and it
     * outlives any single activity; the tests clear it themselves.
     */
    public static final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * The role used by the vivo role and pay buttons: dataType 2, id 10001, level 12, server 1.
     */
    static final RoleInfo ROLE = new RoleInfo(2, "10001", 12, "勇者", 1, "一区");

    static void print(String event) {
        System.out.println("[game] " + event);
        events.add(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        // The role button sends a FunSDK RoleBean of type 2; the vivo buttons below go through
        // SollaRix instead.
        addButton(buttons, "role", () -> FunSDK.getInstance().setRoleBean(new RoleBean(2, "1", "10001")));
        addButton(buttons, "logout", () -> FunSDK.getInstance().logout());
        addButton(buttons, "exit", () -> FunSDK.getInstance().exit());
        addButton(buttons, "vivo login", () -> SollaRix.getInstance().login());
        addButton(buttons, "vivo role", () -> SollaRix.getInstance().submitExtraData(ROLE));
        addButton(buttons, "vivo pay", () -> SollaRix.getInstance().pay(ROLE, new Payment("60钻石", 600)));
        addButton(buttons, "vivo exit", () -> SollaRix.getInstance().exit());
        setContentView(buttons);

        FunSDK.getInstance().init(this, new SDKListener() {
            @Override
            public void onInit(int code, String msg) {
                print("onInit " + code + " " + msg);
                // Login starts from onInit and only on code 1000, so a failed init never opens
                // login.
                if (code == 1000) {
                    FunSDK.getInstance().login();
                }
            }

            @Override
            public void onLogin(int code, String msg) {
                print("onLogin " + code + " " + msg);
            }

            @Override
            public void onLogout() {
                print("onLogout");
            }

            @Override
            public void onExit() {
                print("onExit");
            }
        });
        // Every SollaRix callback is printed with a vivo prefix, which keeps its events apart from
        // FunSDK's in the shared list.
        SollaRix.getInstance().init(this, new SollaRixListener() {
            @Override
            public void onInit(int code) {
                print("vivo onInit " + code);
            }

            @Override
            public void onLogin(int code, String msg) {
                print("vivo onLogin " + code + " " + msg);
            }

            @Override
            public void onLogout() {
                print("vivo onLogout");
            }

            @Override
            public void onPay(int code, String msg) {
                print("vivo onPay " + code + " " + msg);
            }

            @Override
            public void onExit() {
                print("vivo onExit");
            }
        });
    }

    private void addButton(LinearLayout layout, String text, Runnable onClick) {
        Button button = new Button(this);
        button.setText(text);
        // The tag repeats the label, so a button can be found by its text with findViewWithTag.
        button.setTag(text);
        button.setOnClickListener(v -> onClick.run());
        layout.addView(button);
    }
}
