/*
 * Settings screen that shows the user's avatar, nickname and id, read from SdkManager, and opens
 * the privacy and user license pages in WebViewActivity. onCreate inflates the layout before it
 * sets up the header and calls loadUserInfo, because all of these look up views in that layout.
 */
package com.calvovex.sdd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.calvovex.sdd.R;
import com.obnorex.merge.SdkManager;

public class SettingsActivity extends BaseActivity {
    ImageView avatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        setupBackButton();
        setTitleText("设置");

        loadUserInfo();
    }

    private void loadUserInfo() {
        avatar = findViewById(R.id.wx_logo);
        // The avatar field must be assigned before loadAvatar runs, because loadAvatar loads the
        // image into it.
        loadAvatar();

        TextView nickname = findViewById(R.id.nickname);
        String userName = SdkManager.getNickname();
        // A null or empty nickname or id leaves the text that the layout already holds.
        if (!TextUtils.isEmpty(userName)) {
            nickname.setText(userName);
        }

        TextView userId = findViewById(R.id.userId);
        String id = SdkManager.getUserId();
        if (!TextUtils.isEmpty(id)) {
            userId.setText(id);
        }
    }

    private void loadAvatar() {
        String url = SdkManager.getAvatarUrl();
        if (!TextUtils.isEmpty(url)) {
            // Glide crops the image into a circle. With no URL, the view keeps its layout image.
            Glide.with(this).load(url)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(avatar);
        }
    }

    /**
     * Takes a View so that it fits the click-handler signature. The extra key must match the one
     * that WebViewActivity reads.
     */
    public void gotoPrivacy(View v) {
        Intent intent=new Intent(this,WebViewActivity.class);
        intent.putExtra("web_view_url", "http://yszc.example/sdb.html");
        startActivity(intent);
    }

    public void gotoUserLicense(View v) {
        Intent intent=new Intent(this,WebViewActivity.class);
        intent.putExtra("web_view_url", "http://yszc.example/sdb-user.html");
        startActivity(intent);
    }
}
