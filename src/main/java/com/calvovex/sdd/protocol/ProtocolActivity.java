/*
 * Launch gate: it shows the splash layout, then reads PrivacyPreferences. If consent was never
 * saved, it shows PrivacyDialog with itself as both the agree and decline listener. Otherwise it
 * goes straight to MainActivity. Each exit path finishes this activity.
 */
package com.calvovex.sdd.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.calvovex.sdd.R;
import com.calvovex.sdd.activity.MainActivity;

public class ProtocolActivity extends Activity implements DeclineListener, PrivacyDialog.AgreeListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol_splash);
        checkPrivacyAccepted();
    }

    private void checkPrivacyAccepted(){
        PrivacyPreferences preferences = PrivacyPreferences.getInstance(this);
        if(!preferences.isAgreed()){
            showPrivacyDialog();
        }else{
            openMainActivity();
        }
    }

    private void showPrivacyDialog(){
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentView = inflater.inflate(R.layout.privacy_dialog_content, null);
        PrivacyDialog dialog = new PrivacyDialog(this, "用户协议和隐私政策", contentView);
        // Removes the window's default decor padding so the dialog content can reach the edges.
        dialog.getWindow().getDecorView().setPadding(0,0,0,0);
        dialog.setAgreeListener(this);
        dialog.setDeclineListener(this);
        // Tapping outside must not dismiss the dialog, so the user has to choose a button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing here keeps Back from returning to the splash screen.
        this.finish();
    }

    @Override
    public void onAgree(boolean isPrivacy) {
        // The isPrivacy flag is ignored, and any agreement opens the main screen.
        openMainActivity();
    }

    @Override
    public void onDecline() {
        this.finish();
    }
}
