package com.android.gd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sdk330007tng123.R;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.StubServer;

/**
 * Runs the app as a user walks it, against the stand-in server started in this JVM: Main's set-up
 * and its licence check first, then from SignIn, behind the check.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startServer() throws Exception {
		StubServer.start();
		StubServer.reset();
	}

	/** Main's set-up; the licence check then sends it to the expired notice. */
	protected Main main() {
		return Robolectric.buildActivity(Main.class).setup().get();
	}

	protected SignIn signInScreen() {
		main();
		return Robolectric.buildActivity(SignIn.class).setup().get();
	}

	/** Signs in from SignIn and opens the Menu it starts. */
	protected Menu signIn(String _uid, String _pwd) {
		SignIn oSignIn = signInScreen();
		((EditText) oSignIn.findViewById(R.id.txt_uid)).setText(_uid);
		((EditText) oSignIn.findViewById(R.id.txt_pass)).setText(_pwd);
		shadowOf(oSignIn).clearNextStartedActivities();	// Main's start of Test, else taken for Menu while the reply is out
		oSignIn.findViewById(R.id.btn_login).performClick();
		return next(oSignIn, Menu.class);
	}

	/** Waits for the activity that _from starts next and opens it with its intent. */
	protected <T extends Activity> T next(Activity _from, Class<T> _class) {
		waitFor(() -> shadowOf(_from).peekNextStartedActivity() != null);
		Intent oIntent = shadowOf(_from).getNextStartedActivity();
		assertEquals(_class.getName(), oIntent.getComponent().getClassName());
		return Robolectric.buildActivity(_class, oIntent).setup().get();
	}

	/** Runs the main looper until _condition holds, while worker threads talk to the server. */
	protected void waitFor(BooleanSupplier _condition) {
		long oEnd = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (_condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < oEnd);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits until the progress dialog of a server call is gone. */
	protected void awaitReply() {
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The message of the latest alert dialog. */
	protected String alertText() {
		Dialog oDialog = ShadowDialog.getLatestDialog();
		assertTrue(oDialog instanceof AlertDialog && oDialog.isShowing());
		return ((TextView) oDialog.findViewById(android.R.id.message)).getText().toString();
	}
}
