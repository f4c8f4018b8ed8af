/*
 * Shows the supported-providers help page in a web view and turns a tap on a link with the
 * balance: scheme into opening the new-account screen for that provider, then closes itself.
 */
package com.zalnodor.balance;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.settings.HelpContent;

import com.zalnodor.balance.view.WebViewActivity;

public class SupportedProvidersActivity extends WebViewActivity {

	public static void start(Context context, String title)
	{
		Intent i = new Intent(context, SupportedProvidersActivity.class);
		i.putExtra("KEY_EXTRA_TITLE", title);
		context.startActivity(i);
	}

	@Override
	protected void initWebView()
	{
		// Base setup runs first, so the client set below replaces any client it installed.
		super.initWebView();
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if (url != null && url.startsWith("balance:")) {
					// For example, "balance:foo" yields the provider id "foo"; the remainder is
					// passed on as is, with no decoding.
					String providerId = url.substring("balance:".length());
					NewAccountActivity.launchForProvider(SupportedProvidersActivity.this, providerId);
					// Finishing drops this list from the back stack, so going back from the
					// new-account screen skips it.
					finish();
					return true;
				} else {
					return super.shouldOverrideUrlLoading(view, url);
				}
			}
		});
	}

	@Override
	protected void loadInitialUrl(WebView webView)
	{
		// The page is HTML built in memory, not fetched; with a null encoding, loadData reads the
		// data as URL-encoded text rather than base64.
		this.webView.loadData(HelpContent.buildProvidersHtml(getApplicationContext()), "text/html; charset=UTF-8", null);
	}
}
