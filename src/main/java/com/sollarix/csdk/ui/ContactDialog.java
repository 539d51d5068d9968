/*
 * Shows support contact details by filling the ffunc_contact_info format string with four values
 * read from saved preferences. A missing value becomes an empty string, so its slot in the text
 * stays blank. Only the close button is shown in the title bar.
 */
package com.sollarix.csdk.ui;

import android.app.Activity;
import android.widget.TextView;

import com.sollarix.utils.ResourceHelper;
import com.sollarix.utils.SDKUtils;

/**
 * 联系客服：显示初始化时保存的客服信息
 */
public class ContactDialog extends BaseDialog {
    public ContactDialog(Activity activity) {
        super(activity);
        setContentView(ResourceHelper.getIdByName(mContext, "layout", "ffunc_contact"));
        setView(ResourceHelper.getStringById(mContext, "ffunc_contact_us_title"), false, true);
        ((TextView) findView("tv_contact")).setText(String.format(ResourceHelper.getStringById(mContext, "ffunc_contact_info"),
                SDKUtils.getSP(mContext, "customerQQ", ""), SDKUtils.getSP(mContext, "customerURL", ""),
                SDKUtils.getSP(mContext, "customerTEL", ""), SDKUtils.getSP(mContext, "wxOfficeNo", "")));
    }
}
