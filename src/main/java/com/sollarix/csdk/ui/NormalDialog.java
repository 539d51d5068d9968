/*
 * Message box built from the ffunc_normal layout with a message and two labelled buttons. Both
 * buttons share setButton, so they behave the same apart from label and listener.
 */
package com.sollarix.csdk.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.sollarix.utils.ResourceHelper;

/**
 * 提示框：点击按钮先关闭，再调用其监听(可为null)
 */
public class NormalDialog extends BaseDialog {
    public NormalDialog(Activity activity, String msg, String leftText, View.OnClickListener leftClick,
                        String rightText, View.OnClickListener rightClick) {
        super(activity);
        setContentView(ResourceHelper.getIdByName(mContext, "layout", "ffunc_normal"));
        ((TextView) findView("tv_msg")).setText(msg);
        setButton("btn_left", leftText, leftClick);
        setButton("btn_right", rightText, rightClick);
    }

    /**
     * Because the dialog closes first, the listener runs after this dialog has left
     * LoginController's list, so it can show a new dialog in its place.
     */
    private void setButton(String id, String text, final View.OnClickListener click) {
        TextView button = findView(id);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (click != null) {
                    click.onClick(v);
                }
            }
        });
    }
}
