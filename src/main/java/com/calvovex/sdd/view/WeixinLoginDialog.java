/*
 * Shows a WeChat login dialog that cannot be cancelled and gates login behind an agreement
 * checkbox that is drawn as a toggling image. The privacy and user-agreement links open
 * WebViewActivity with a page address. Login calls WeixinUtil.login with the app id from SdkInfo.
 * On success the dialog closes and MainActivity refreshes its withdraw state; on failure a toast
 * shows the message and the dialog stays open.
 */
package com.calvovex.sdd.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;
import com.calvovex.sdd.activity.WebViewActivity;
import com.obnorex.merge.WeixinLoginCallback;
import com.obnorex.merge.agent.weixin.WeixinUtil;
import com.obnorex.merge.util.SdkInfo;

public class WeixinLoginDialog extends Dialog {

    private Context context;
    ImageView agreeImage;
    /**
     * Starts unchecked each time a new dialog is built, so the user must tap the agreement image
     * before login does anything but warn.
     */
    boolean agreed = false;

    public WeixinLoginDialog(Context context) {
        super(context, R.style.CustomDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_weixin_login);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        findViewById(R.id.weixinLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginWeixin();
            }
        });
        findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The same view both receives taps and shows the checked or unchecked image.
        agreeImage = findViewById(R.id.agree);
        agreeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleAgreement();
            }
        });

        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WebViewActivity reads the page address from the "web_view_url" extra. The stored
                // context is used to start it, so that context must be able to start an activity.
                Intent webIntent = new Intent(context, WebViewActivity.class);
                webIntent.putExtra("web_view_url", "http://policy.example/privacy.html");
                context.startActivity(webIntent);
            }
        });
        findViewById(R.id.user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent webIntent = new Intent(context, WebViewActivity.class);
                webIntent.putExtra("web_view_url", "http://policy.example/user.html");
                context.startActivity(webIntent);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        refresh();
    }

    public void refresh() {
    }

    /**
     * Flips agreed and swaps the image together, keeping the picture in step with the flag:
     * img_wxdl_03 when agreed, img_wxdl_02 when not.
     */
    public void toggleAgreement() {
        if (agreed) {
            agreed = false;
            agreeImage.setImageResource(R.drawable.img_wxdl_02);
        } else {
            agreed = true;
            agreeImage.setImageResource(R.drawable.img_wxdl_03);
        }
    }
    public void loginWeixin() {
        // Without agreement no login request is made and only a reminder toast is shown.
        if (agreed) {
            WeixinUtil.login(context, SdkInfo.getWeixinAppId(), new WeixinLoginCallback() {
                @Override
                public void onSuccess(String nickName, String headImgUrl, String openID) {
                    System.out.println("nick:"+nickName +" url:" + headImgUrl + " userId:" + openID);

                    // The outer-class reference is needed because a bare this here would be the
                    // anonymous callback, not the dialog.
                    WeixinLoginDialog.this.dismiss();
                    // After login the withdraw state in MainActivity is refreshed, so a withdraw
                    // blocked by canWithdraw can be tried again.
                    MainActivity.instance.refreshWithdraw();
                    Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure(int code, String message) {
                    System.out.println("fail "+code + message);
                    // The dialog is not dismissed on failure, so the user can retry from the same
                    // dialog.
                    Toast.makeText(context, "登录失败：" + message, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            Toast.makeText(context, "请先同意隐私政策和用户协议", Toast.LENGTH_LONG).show();
        }
    }
}
