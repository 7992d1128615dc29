package com.android.gd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.gd.engine.io.droPrinter;
import com.android.sdk330007tng123.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import stub.StubServer;

/**
 * Runs the app as a user walks it, against the stand-in server started in this JVM: Main's set-up
 * and its licence check first, then from SignIn, behind the check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.Sms.class)
public abstract class AppTest {

	/**
	 * Robolectric's SMS stand-in with divideMessage, which it leaves to the platform (that has no SMS
	 * service in the host): the message goes as one part. Set for every test class, since
	 * SmsManager.getDefault() keeps one instance.
	 */
	@Implements(SmsManager.class)
	public static class Sms extends ShadowSmsManager {
		@Implementation
		protected ArrayList<String> divideMessage(String _text) {
			return new ArrayList<String>(Arrays.asList(_text));
		}
	}

	/**
	 * Robolectric's Bluetooth socket (for a test class's @Config shadows), keeping what the app
	 * writes to the printer, whatever its length, until the socket closes. Each socket keeps its
	 * own stream and gives it once: the finalizer closes an earlier print's socket again, at any time.
	 */
	@Implements(BluetoothSocket.class)
	public static class PrinterSocket extends ShadowBluetoothSocket {
		static volatile String sPrinted;
		private ByteArrayOutputStream mOut;

		@Implementation
		protected OutputStream getOutputStream() {
			sPrinted = null;
			return mOut = new ByteArrayOutputStream();
		}

		@Implementation
		protected void close() throws IOException {
			if (mOut != null) sPrinted = mOut.toString();
			mOut = null;
			super.close();
		}
	}

	@Before
	public void startServer() throws Exception {
		StubServer.start();
		StubServer.reset();
		// The one SmsManager outlives a test: no test reads another's message
		shadowOf(SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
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

	/** Pairs a Bluetooth printer with Robolectric's adapter and saves it as droPrinter's printer (PREF_PRINTER). */
	protected void pairPrinter(Activity _activity) {
		BluetoothAdapter oAdapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(oAdapter).setEnabled(true);
		BluetoothDevice oDevice = oAdapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(oAdapter).setBondedDevices(Collections.singleton(oDevice));
		droPrinter.SaveAddress(_activity, oDevice.getAddress());
		PrinterSocket.sPrinted = null;
	}

	/** The text the last print sent to the printer (PrinterSocket), once its socket closed. */
	protected String printed() {
		waitFor(() -> PrinterSocket.sPrinted != null);
		return PrinterSocket.sPrinted;
	}

	/** The text _activity handed to the share chooser it started. */
	protected String sharedText(Activity _activity) {
		Intent oChooser = shadowOf(_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, oChooser.getAction());
		return ((Intent) oChooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}
}
