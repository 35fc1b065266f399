/*
 * Full-screen web page for a URL passed in the "url" extra, with a progress bar, back and refresh
 * buttons, JavaScript and app cache turned on. Links with a "market" scheme are handed to another
 * app instead of loading in the view.
 */
package com.qualalor.crosspromotion.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.qualalor.crosspromotion.R;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class WebViewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cross_promotion_webview);
		
		final WebView webView = (WebView) findViewById(R.id.webView);
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar tracks progress from 0 to 100 and hides once loading reaches 100.
				progressBar.setProgress(newProgress);
				if(newProgress >= 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// The cache path is set before app caching is enabled.
		webView.getSettings().setAppCachePath(getCacheDir().getAbsolutePath());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(true);
		webView.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load ordinary links itself.
				boolean ret = false;
				if(url.startsWith("market")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// no app-store application on the device
					}
					// Market links are always consumed, even when no activity can open them, so
					// the WebView never tries to load them.
					ret = true;
				}
				return ret;
			}
			
		});
		
		Intent intent = getIntent();
		// The URL comes only from the "url" extra.
		String url = intent.getStringExtra("url");
		webView.loadUrl(url);
		
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				webView.reload();
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is swallowed, so neither the page history nor the key closes the screen; only
			// btn_back finishes it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
