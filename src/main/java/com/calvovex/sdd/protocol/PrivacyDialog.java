/*
 * Shows the user agreement and privacy consent dialog. The caller supplies the inflated body view,
 * and onCreate fills it with a welcome message holding two tappable document titles, each opening
 * WebViewActivity on a page URL. The positive button saves consent in PrivacyPreferences and then
 * notifies the AgreeListener. The negative button cancels the dialog.
 */
package com.calvovex.sdd.protocol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.WebViewActivity;

public class PrivacyDialog extends BaseDialog{
    private View contentView;
    private PrivacyDialog.AgreeListener agreeListener;
    Context context;
    public PrivacyDialog(Context context, String dialogTitle, View contentView){
        super(context, dialogTitle, null);
        this.context = context;
        this.contentView = contentView;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    protected void initContentView() {
        setDialogContent(contentView);
    }
    public void setAgreeListener(PrivacyDialog.AgreeListener agreeListener){
        this.agreeListener = agreeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller's view must contain R.id.center_content and R.id.agree_tip, otherwise
        // findViewById returns null here.
        TextView contentText = contentView.findViewById(R.id.center_content);
        // The span offsets index this string: 47 to 53 covers 《用户协议》 and 54 to 60 covers 《隐私政策》,
        // brackets included. Changing the text means recounting them.
        SpannableString policyText = new SpannableString("\t\t欢迎使用刷多宝！刷多宝非常重视您的隐私和个人信息保护。\n\t\t 在您使用刷多宝前,请认真阅读《用户协议》及《隐私政策》，" +
                "您同意并接受全部条款后方可开始使用刷多宝。");
        // The first link opens the user agreement page in WebViewActivity, passed under the
        // web_view_url extra.
        policyText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                System.out.println("click span1");
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("web_view_url", "http://legal.example/user.html");
                mContext.startActivity(intent);
            }
        }, 47,53, 1);
        // This override does not call the superclass, so it only recolours the range with
        // click_color.
        policyText.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.click_color));
            }
        }, 47,53, 1);
        policyText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                System.out.println("click span2");
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("web_view_url", "http://legal.example/privacy.html");
                mContext.startActivity(intent);
            }
        }, 54,60, 2);
        // Gives the privacy link the same colour and explicitly switches its underline off.
        policyText.setSpan(new UnderlineSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.click_color)); //设置颜色
                ds.setUnderlineText(false);      //设置下划线，false-没有
            }
        }, 54,60, 2);
        contentText.setText(policyText);
        // Without LinkMovementMethod the ClickableSpan objects receive no taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());

        TextView agreeTip = contentView.findViewById(R.id.agree_tip);
        // The string resource holds HTML markup, which Html.fromHtml renders as styled text.
        agreeTip.setText(Html.fromHtml(mContext.getString(R.string.privacy_agree_tip)));
        setButtonClickListener(new ButtonClickListener() {
            @Override
            public void onPositiveClick(View view) {
                // Consent is stored before the listener runs, so later launches skip the dialog.
                // The listener then receives false.
                PrivacyPreferences preferences = PrivacyPreferences.getInstance(mContext);
                preferences.setAgreed(true);
                if(agreeListener != null){
                    agreeListener.onAgree(false);
                }
            }

            @Override
            public void onNegativeClick(View view) {
                cancel();
            }
        });
    }

    public interface AgreeListener {
        void onAgree(boolean isPrivacy);
    }
}
