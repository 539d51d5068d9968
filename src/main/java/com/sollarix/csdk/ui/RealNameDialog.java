/*
 * Shows a non-cancelable real-name verification dialog that collects a name and an ID number,
 * checks both on the device, and then sends them with the current user's token through
 * ApiClient.idVerify. The result goes back through VerifyCallBack. The dialog closes before
 * success is reported, and before fail is reported for the anti-verify error code. A reward banner
 * is shown only when the server-supplied reward config has both an image URL and a description.
 * Its image spins as a placeholder until the thumbnail loader posts a bitmap to a main-looper
 * handler. The title buttons either return to AccountsDialog or skip verification, and isFcm is
 * passed to setView inverted.
 */
package com.sollarix.csdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollarix.csdk.contro.ApiClient;
import com.sollarix.csdk.contro.LoginController;
import com.sollarix.csdk.contro.ThirdLoginController;
import com.sollarix.psdk.task.ApiListener;
import com.sollarix.utils.IdcardNoValidateUtil;
import com.sollarix.utils.ResourceHelper;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameDialog extends BaseDialog{
    /**
     * Whether the ID field shows plain text. It starts false, so the first tap on the eye icon
     * reveals the number.
     */
    private boolean showID = false;

    /**
     * success receives the age from the server, or 0 when the user skips. fail receives the server
     * message, and only for ApiClient.CODE_ANTI_VERIFY.
     */
    public interface VerifyCallBack{
        void success(int age);
        void fail(String message);
    }

    public RealNameDialog(final Context context, boolean isFcm, final VerifyCallBack callBack) {
        super(context);
        setContentView(ResourceHelper.getIdByName(mContext, "layout", "ffunc_id_verify"));

        setView(ResourceHelper.getStringById(mContext, "ffunc_real_name_title"), true, !isFcm);
        setCancelable(false);

        //add rewards img
        String imgUrl = LoginController.getInstance().getIdVerifyReward().optString("imageUrl");
        String rewards = LoginController.getInstance().getIdVerifyReward().optString("description");
        // The banner stays hidden unless both strings are non-empty. For example, an image URL
        // with an empty description shows nothing.
        if (!(TextUtils.isEmpty(imgUrl)||TextUtils.isEmpty(rewards))) {
            View ll_rewards = findViewById(ResourceHelper.getIdByName(mContext, "id", "ll_idRewards"));
            ll_rewards.setVisibility(View.VISIBLE);
            ((TextView) findViewById(ResourceHelper.getIdByName(mContext,"id","tv_rewards_desc"))).setText(rewards);
            final ImageView rewardsImg = findViewById(ResourceHelper.getIdByName(mContext,"id","img_rewards"));
            // Pivots at half the view's own width and height, so the image turns about its center,
            // once every 1500 ms, without end.
            RotateAnimation rotateAnimation=new RotateAnimation(0f, 360f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(1500);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            //无限长旋转
            rewardsImg.startAnimation(rotateAnimation);

            // The handler runs on the main looper so the callback may touch the ImageView. A
            // negative what leaves the placeholder spinning and the image unchanged.
            new ThirdLoginController.LoadThumbImgTask(mContext, imgUrl, 1, new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what < 0) {
                        return false;
                    }
                    Bitmap bm = (Bitmap) msg.obj;
                    rewardsImg.clearAnimation();
                    rewardsImg.setImageBitmap(bm);
                    return false;
                }
            })).start();
        }

        // Going back closes this dialog and opens a new AccountsDialog in its place.
        findViewById(ResourceHelper.getIdByName(mContext, "id", "title_left")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                new AccountsDialog(mContext).show();
            }
        });

        // Skipping closes the dialog and reports success with age 0, with no request sent.
        findViewById(ResourceHelper.getIdByName(mContext, "id", "title_right")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callBack.success(0);
            }
        });

        final EditText et_name = findViewById(ResourceHelper.getIdByName(mContext, "id", "ffunc_et_name"));
        final EditText et_id = findViewById(ResourceHelper.getIdByName(mContext, "id", "ffunc_et_id_num"));
        findViewById(ResourceHelper.getIdByName(mContext, "id", "ffunc_btn_id_bind")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String idName = et_name.getText().toString().trim();

                // The pattern is compiled on every click. The {0,} quantifier matches an empty
                // string, so the isEmpty test is what rejects a blank name. Any character outside
                // the class fails the match.
                Pattern p = Pattern.compile("^[\u4e00-\u9fa5.·\u36C3\u4DAE]{0,}$");
                if (TextUtils.isEmpty(idName)||!p.matcher(idName).matches()){
                    ToastUtil.showToast(mContext,ResourceHelper.getStringById(mContext,"ffunc_real_name_hint"),false,true);
                    return;
                }

                String idNum = et_id.getText().toString().trim();
                // Each failed check shows a hint toast and returns before any network call, so the
                // server only sees input that passed both checks.
                if (TextUtils.isEmpty(idNum)||!IdcardNoValidateUtil.is18ByteIdCardComplex(idNum)){
                    ToastUtil.showToast(mContext,ResourceHelper.getStringById(mContext,"ffunc_id_card_hint"),false,true);
                    return;
                }

                // Both the token and the inputs are read at click time, so the user can retry
                // after an error without reopening the dialog.
                ApiClient.idVerify(mContext, LoginController.getInstance().getCurrUser().getToken(), idName,
                        idNum, new ApiListener() {
                            @Override
                            public void onResponse(JSONObject jsonObject) throws JSONException {
                                // getInt throws JSONException when "age" is missing, and
                                // onResponse declares it. The dialog is already dismissed by then.
                                dismiss();
                                callBack.success(jsonObject.getInt("age"));
                            }

                            @Override
                            public void onFailed(int errorCode, String message, JSONObject result) {
                                // Only the anti-verify code closes the dialog and calls fail. Any
                                // other error just shows the message and leaves the dialog open
                                // for another try.
                                if (errorCode == ApiClient.CODE_ANTI_VERIFY){
                                    ToastUtil.showToast(mContext,message,true,true);
                                    dismiss();
                                    callBack.fail(message);
                                }else {
                                    ToastUtil.showToast(mContext,message,false,true);
                                }
                            }
                        });
            }
        });

        final ImageView iv_show_id = findViewById(ResourceHelper.getIdByName(mContext, "id", "iv_show_id"));
        iv_show_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches between password and visible-password input. setSelection moves the
                // cursor back to the end of the text after the input type changes.
                if (showID){
                    showID = false;
                    et_id.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_id.setSelection(et_id.length());
                    iv_show_id.setImageResource(ResourceHelper.getIdByName(mContext, "drawable", "ffunc_ic_hide_pwd"));
                }else {
                    showID = true;
                    et_id.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_id.setSelection(et_id.length());
                    iv_show_id.setImageResource(ResourceHelper.getIdByName(mContext, "drawable", "ffunc_ic_show_pwd"));
                }
            }
        });
    }
}
