/*
 * Starts Main through AppTest's main() and checks two paths. Without a valid licence, Main starts
 * com.android.gd.Test for a result, and that screen's expired notice and BACK make Main finish.
 * The About button shows the version string.
 */
package com.android.gd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.android.sdk330007tng123.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainTest extends AppTest {

	/** The licence is not valid, so the start shows the expired notice and BACK there closes Main. */
	@Test
	public void startShowsExpiredNoticeAndClosesOnBack() {
		Main oMain = main();
		Intent oIntent = shadowOf(oMain).getNextStartedActivityForResult().intent;
		// Fully qualified, because Test here names the JUnit annotation.
		assertEquals(com.android.gd.Test.class.getName(), oIntent.getComponent().getClassName());

		ActivityController<com.android.gd.Test> oTest = Robolectric.buildActivity(com.android.gd.Test.class, oIntent).setup();
		assertEquals(oMain.getString(R.string.val_expired), alertText());
		oTest.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The test hands the Test screen's result code and intent to Main itself, and Main
		// finishes on them.
		shadowOf(oMain).receiveResult(oIntent, shadowOf(oTest.get()).getResultCode(), shadowOf(oTest.get()).getResultIntent());
		assertTrue(oMain.isFinishing());
	}

	@Test
	public void aboutShowsVersion() {
		Main oMain = main();
		oMain.findViewById(R.id.btn_about).performClick();
		assertEquals(oMain.getString(R.string.version), alertText());
	}
}
