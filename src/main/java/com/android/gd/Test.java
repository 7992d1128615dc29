/*
 * Shows the test layout, then builds a droMessage from three string resources and the platform
 * alert icon and calls Show on it. The first back press stores an OK result with a "CLOSE" extra
 * for the caller.
 */
package com.android.gd;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;

import com.android.gd.engine.ui.droMessage;
import com.android.sdk330007tng123.R;

public class Test extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.test);

		IniComp();
	}

	private void IniComp() {
		Resources rssClass = getResources();
		new droMessage(this, rssClass.getString(R.string.val_alert), rssClass
				.getString(R.string.val_expired), rssClass
				.getString(R.string.val_ok),
				android.R.drawable.ic_dialog_alert).Show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Repeat events from a held key are ignored, so the result is set once per press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			Bundle bBackdata = new Bundle();
			bBackdata.putString("CLOSE", "close");
			Intent iBackResule = new Intent();
			iBackResule.putExtras(bBackdata);
			setResult(RESULT_OK, iBackResule);

		}

		// Super still runs, so the platform's default back handling goes on after the result is
		// set.
		return super.onKeyDown(keyCode, event);
	} 

	@Override
	protected void onPause() {
		super.onPause();
	}

}
