package com.tormelio.china;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the product page at the intent's url under the intent's name.
 */
public class PreviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		setTitle(getIntent().getStringExtra("name"));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
