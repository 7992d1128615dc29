/*
 * Shows a two-tab screen. Each tab has an icon and no text label, and hosts its own activity:
 * NewsActivity in the first tab and NewsHotActivity in the second. The tab tags come from string
 * resources.
 */
package com.android.gd;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TabHost;

import com.android.sdk330007tng123.R;

public class News extends TabActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		
		TabHost th=this.getTabHost();
		TabHost.TabSpec ts1 = th.newTabSpec(this.getResources().getString(R.string.val_hot));
		Drawable one=this.getResources().getDrawable(R.drawable.news);
		// An empty label with a drawable shows the icon alone.
		ts1.setIndicator("",one);
		Intent i1 = new Intent(News.this, NewsActivity.class);
		ts1.setContent(i1);
		
		TabHost.TabSpec ts2=th.newTabSpec(this.getResources().getString(R.string.val_submit));
		Drawable two=this.getResources().getDrawable(R.drawable.sale);
		ts2.setIndicator("",two);
		Intent i2 =new Intent(News.this, NewsHotActivity.class);
		ts2.setContent(i2);
		
		// Tabs appear in the order they are added, so ts1 becomes the first tab.
		th.addTab(ts1);
		th.addTab(ts2);
	}
}
