/*
 * Shows the shared droSystem.News.mRedWord text in a single text view, after passing it through
 * droCommon.NewLine.
 */
package com.android.gd;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.android.gd.engine.io.droCommon;
import com.android.gd.engine.io.droSystem;
import com.android.sdk330007tng123.R;

public class NewsHotActivity extends Activity{
	
	private TextView mTxtContent;
	
	private void IniComp(){
		
		mTxtContent = (TextView)findViewById(R.id.txt_hot_number);
		mTxtContent.setText(droCommon.NewLine(droSystem.News.mRedWord));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set first so IniComp can find txt_hot_number.
		this.setContentView(R.layout.news_hot_layout);
		IniComp();
	}
}
