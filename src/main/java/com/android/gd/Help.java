/*
 * Shows a bundled HTML help page chosen by the current language code, keeps link clicks inside the
 * WebView, and lets Back step through the page history before it leaves the screen.
 */
package com.android.gd;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.gd.engine.io.droCommon;
import com.android.gd.engine.io.droSystem;
import com.android.sdk330007tng123.R;

public class Help extends Activity {
	
	private WebView mWebView;
	
	private void IniComp() {
	   	mWebView = (WebView)findViewById(R.id.wvw_content);
	    mWebView.setWebViewClient(new HelloWebViewClient());
	    mWebView.getSettings().setLoadWithOverviewMode(true);   
		mWebView.getSettings().setUseWideViewPort(true);
	    mWebView.loadUrl("file:///android_asset/htmls/html_help_bet_" + droCommon.ParseLanguageCode(droSystem.Language) + ".htm");
	}
	
	public void onCreate(Bundle savedInstanceState) {
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.help);
		  IniComp();
	}
	    	
	protected void onPause() {
		super.onPause();	  		 
	}
	  	
	/**
	 * Returning true after loading the URL itself keeps every link inside this WebView.
	 */
	private class HelloWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        view.loadUrl(url);
	        return true;
	    }
	}
	
	/**
	 * Back is used up only while the WebView has history; otherwise the key goes to the default
	 * handling.
	 */
	public boolean onKeyDown(int _key_code, KeyEvent  _evt) {
		boolean blnConsume;
	    if (_key_code == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
	    	mWebView.goBack();    	
	        blnConsume = true;
	    } else {
	    	blnConsume = super.onKeyDown(_key_code, _evt);
	    }
	    return blnConsume;
	}
}
