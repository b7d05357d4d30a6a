/*
 * Opens the url from the intent's "url" extra in a WebView that follows links itself, and reports
 * page views to analytics on resume and pause.
 */
package com.elralio.cibntv.focus;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.analytics.MobclickAgent;

/**
 * Shows the page of the "url" extra. Started with "type" 1 (the splash ad), it answers RESULT_OK
 * however the user leaves it, so the splash resumes its countdown.
 */
public class ActivityWebView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		if (getIntent().getIntExtra("type", 0) == 1) {
			// The result is set before anything loads, so it stands whether the user finishes the
			// page, presses back or leaves some other way.
			setResult(RESULT_OK);
		}
		WebView webView = (WebView) findViewById(R.id.webview_wv);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
