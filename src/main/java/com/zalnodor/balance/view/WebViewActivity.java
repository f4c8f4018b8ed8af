/*
 * An activity that shows a web page in a WebView with JavaScript enabled, taking the title and URL
 * from intent extras. onCreate sets the layout, clears the permanent-menu-key flag, reads the
 * extras, enables the up button, finds the web view and loads the URL. The protected steps can be
 * overridden by subclasses. When no URL is given, nothing is loaded.
 */
package com.zalnodor.balance.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import com.balance.by.R;

import app.accounts.ThemedActivity;

import java.lang.reflect.Field;

public class WebViewActivity extends ThemedActivity {

    private String url;

    protected WebView webView;

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    /**
     * Sets ViewConfiguration's private sHasPermanentMenuKey field to false through reflection, so
     * menus show as an overflow in the action bar. Any failure is only printed.
     */
    private void disablePermanentMenuKey() {
        // hack menu key
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each extra is applied only when present, so a missing title keeps the activity's default and
     * a missing URL leaves url null.
     */
    protected void readIntentExtras() {
        Intent intent = getIntent();
        if (intent.hasExtra("KEY_EXTRA_TITLE")) {
            setTitle(intent.getStringExtra("KEY_EXTRA_TITLE"));
        }
        if (intent.hasExtra("KEY_EXTRA_URL")) {
            url = intent.getStringExtra("KEY_EXTRA_URL");
        }
    }

    protected void loadInitialUrl(WebView webView) {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    protected void initWebView() {
        webView = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);

        disablePermanentMenuKey();
        readIntentExtras();
        setupActionBar();
        initWebView();
        // Must come after readIntentExtras, which sets url, and after initWebView, which assigns
        // webView.
        loadInitialUrl(webView);
    }

}
