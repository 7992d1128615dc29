/*
 * Tests the SignIn screen: signing in opens Menu with the server's login text, a wrong password or
 * empty id shows an error alert, the remember box keeps the id across starts, and the cn flag
 * restarts the screen in Chinese.
 */
package com.android.gd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.gd.engine.io.droCommon;
import com.android.gd.engine.io.droSystem;
import com.android.sdk330007tng123.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SignInTest extends AppTest {

	@Test
	public void signInOpensMenuWithLoginText() {
		Menu oMenu = signIn("AG001", "abc123");
		// The marquee shows the sign-in reply text as it arrives, still joined by its "@@"
		// separators.
		assertEquals("Welcome to the 4D stand-in server@@1234 5678@@8888@@0123", ((TextView) oMenu.findViewById(R.id.lbl_menu_marquee)).getText().toString());
	}

	@Test
	public void wrongPasswordShowsErrorLogin() {
		SignIn oSignIn = signInScreen();
		((EditText) oSignIn.findViewById(R.id.txt_uid)).setText("AG001");
		((EditText) oSignIn.findViewById(R.id.txt_pass)).setText("wrong");
		oSignIn.findViewById(R.id.btn_login).performClick();
		awaitReply();
		assertEquals(oSignIn.getString(R.string.val_error_login), alertText());
	}

	/** A password holding '&' and "aspx" is sent as typed, to the sign-in page. */
	@Test
	public void passwordWithAmpersandSignsIn() {
		signIn("AM001", "aspx&1");
	}

	@Test
	public void emptyIdShowsErrorEmpty() {
		SignIn oSignIn = signInScreen();
		// The empty id is caught without a server round trip, so the alert is read without waiting
		// for a reply.
		oSignIn.findViewById(R.id.btn_login).performClick();
		assertEquals(oSignIn.getString(R.string.val_error_empty), alertText());
	}

	/** "Remember" is on at the first start; the id signed in with is there at the next start. */
	@Test
	public void rememberKeepsIdForNextStart() {
		// Builds SignIn by hand rather than through signInScreen(), so its controller can pause
		// and stop it after sign-in.
		main();
		ActivityController<SignIn> oController = Robolectric.buildActivity(SignIn.class).setup();
		SignIn oSignIn = oController.get();
		assertTrue(((CheckBox) oSignIn.findViewById(R.id.checkbox_remember)).isChecked());
		((EditText) oSignIn.findViewById(R.id.txt_uid)).setText("AG001");
		((EditText) oSignIn.findViewById(R.id.txt_pass)).setText("abc123");
		shadowOf(oSignIn).clearNextStartedActivities();
		oSignIn.findViewById(R.id.btn_login).performClick();
		next(oSignIn, Menu.class);
		// Pausing and stopping the first screen runs its save step before the next start reads the
		// id back.
		oController.pause().stop();

		SignIn oNext = signInScreen();
		assertEquals("AG001", ((EditText) oNext.findViewById(R.id.txt_uid)).getText().toString());
		// Only the id is remembered; the password box starts empty.
		assertEquals("", ((EditText) oNext.findViewById(R.id.txt_pass)).getText().toString());
	}

	/** The cn flag brings SignIn back in Chinese in place of the old one, and the server is then asked in cn. */
	@Test
	public void cnFlagSwitchesScreenAndLanguageOption() {
		SignIn oSignIn = signInScreen();
		oSignIn.findViewById(R.id.cn).performClick();
		SignIn oChinese = next(oSignIn, SignIn.class);
		// The old English screen finishes, so the Chinese one replaces it rather than stacking on
		// it.
		assertTrue(oSignIn.isFinishing());
		assertEquals("登录", ((Button) oChinese.findViewById(R.id.btn_login)).getText().toString());
		assertEquals("cn", droCommon.ParseLanguageCode(droSystem.Language));
	}
}
