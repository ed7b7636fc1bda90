/*
 * Web page screen: it loads the address passed under the web_view_url extra into a WebView with
 * JavaScript and DOM storage turned on, and a close button ends the screen.
 */
package com.calvovex.sdd.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.calvovex.sdd.R;

public class WebViewActivity extends Activity {
    // 声明一个WebView类变量
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置显示主页面的xml视图
        setContentView(R.layout.activity_web_view);

        // 获取页面中webView控件的引用
        webView = findViewById(R.id.web_view);

        // 获取当前webView的特征配置，并设置Java脚本可用
        webView.getSettings().setJavaScriptEnabled(true);
        // WebView turns DOM storage off by default, and pages that use localStorage need it.
        webView.getSettings().setDomStorageEnabled(true);

        Intent intent = getIntent();
        String url = intent.getStringExtra("web_view_url");

        // 让webView加载网页制定的链接
        webView.loadUrl(url);

        // 获取页面中按钮控件的引用，并且设置按钮的监听
        findViewById(R.id.close_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This closes the whole screen. It does not go back through the page history.
                finish();
            }
        });
    }
}
