/*
 * Shows the shared news text from droSystem.News.mNews in a single text view when the screen is
 * created.
 */
package com.android.gd;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.android.gd.engine.io.droSystem;
import com.android.sdk330007tng123.R;

public class NewsActivity extends Activity{

	private TextView mTxtContent;
	
	private void IniComp(){
		mTxtContent = (TextView)findViewById(R.id.txt_news);
		mTxtContent.setText(droSystem.News.mNews);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before IniComp, because IniComp looks up txt_news in it.
		this.setContentView(R.layout.news_layout);
		IniComp();
	}
}
