/*
 * Tests sign in through the inherited signIn, open a screen by its position in Menu's list, drive
 * it with clicks, typed text or dispatched touches, and idle the main looper so posted work runs.
 * They then check the screen, the next activity, or the account records the server keeps in Data.
 * Tests that send a request wait with awaitReply before reading the alert text. The private
 * helpers either navigate (open, tab, bankerScreen), give input (type, tap, swipeLeft, touch,
 * choose), or read views (label, checkedItem, row, numberMenu).
 */
package com.android.gd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.gd.engine.io.droPrinter;
import com.android.gd.engine.io.droSystem;
import com.android.gd.engine.ui.droToggle;
import com.android.sdk330007tng123.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.Data;

/** Menu's account and tool screens: password, settings, banker settings, printer, help, news. */
public class ToolsTest extends AppTest {

	/**
	 * Robolectric's device, with the hidden createRfcommSocket(int) droPrinter calls through
	 * reflection giving Robolectric's socket (the one createRfcommSocketToServiceRecord gives).
	 */
	@Implements(BluetoothDevice.class)
	public static class PrinterDevice extends ShadowBluetoothDevice {
		/**
		 * Ignores the channel and returns what createRfcommSocketToServiceRecord gives for this
		 * device, so the printer tests can reach the socket droPrinter writes to.
		 */
		@Implementation
		protected BluetoothSocket createRfcommSocket(int _channel) throws IOException {
			return createRfcommSocketToServiceRecord(null);
		}
	}

	@Test
	public void passwordChangeNeedsTheNewOneAtNextSignIn() {
		// Position 8 of Menu's list opens Password.
		Password oPwd = open(signIn("AG001", "abc123"), 8, Password.class);
		View oSubmit = oPwd.findViewById(R.id.btn_submit);
		type(oPwd, R.id.txt_old, "abc124");
		type(oPwd, R.id.txt_new, "xyz789");
		type(oPwd, R.id.txt_verify, "xyz789");
		// Wrong old password with a matching new pair keeps submit disabled.
		assertFalse(oSubmit.isEnabled());
		type(oPwd, R.id.txt_old, "abc123");
		type(oPwd, R.id.txt_verify, "xyz788");
		// Right old password but a verify that differs from the new one still keeps it disabled.
		assertFalse(oSubmit.isEnabled());
		type(oPwd, R.id.txt_verify, "xyz789");
		assertTrue(oSubmit.isEnabled());
		oSubmit.performClick();
		awaitReply();
		assertEquals(oPwd.getString(R.string.val_save_complete), alertText());
		// Signing in with the new password proves the server stored it.
		signIn("AG001", "xyz789");
	}

	@Test
	public void passwordRefusedByServerShowsSaveFail() {
		Password oPwd = open(signIn("AG001", "abc123"), 8, Password.class);
		type(oPwd, R.id.txt_old, "abc123");
		type(oPwd, R.id.txt_new, "xyz789");
		type(oPwd, R.id.txt_verify, "xyz789");
		// Data.authorize compares PWD with this value, so passwordAD.jsp answers "1" and the
		// screen shows the save-fail text.
		Data.account("AG001").password = "changed";		// changed elsewhere since this sign-in
		oPwd.findViewById(R.id.btn_submit).performClick();
		awaitReply();
		assertEquals(oPwd.getString(R.string.val_error_save_fail), alertText());
	}

	/** A downline chosen as the account in Reprint, the password change is still the signed-in agent's. */
	@Test
	public void passwordChangeWhileDownlineChosenIsSaved() {
		Menu oMenu = signIn("AG001", "abc123");
		((Spinner) ReprintTest.reprint(this, oMenu).findViewById(R.id.cbb_user)).setSelection(1);
		ShadowLooper.idleMainLooper();
		assertEquals("PL001", droSystem.BetUser.mId);
		Password oPwd = open(oMenu, 8, Password.class);
		type(oPwd, R.id.txt_old, "abc123");
		type(oPwd, R.id.txt_new, "xyz789");
		type(oPwd, R.id.txt_verify, "xyz789");
		oPwd.findViewById(R.id.btn_submit).performClick();
		awaitReply();
		assertEquals(oPwd.getString(R.string.val_save_complete), alertText());
		// The change lands on AG001, not PL001: the password endpoint looks up the account by UID,
		// the signed-in agent.
		assertEquals("xyz789", Data.account("AG001").password);
	}

	@Test
	public void settingsComeBackAtNextSignIn() {
		// Position 9 of Menu's list opens Setting.
		Setting oSet = open(signIn("AG001", "abc123"), 9, Setting.class);
		((Spinner) oSet.findViewById(R.id.cbb_font)).setSelection(12);
		ShadowLooper.idleMainLooper();
		oSet.findViewById(R.id.radio_large).performClick();
		// The date toggle is driven with touch events through the window instead of performClick.
		tap(oSet, oSet.findViewById(R.id.tgl_date));
		assertToggle(oSet, true);

		// A fresh sign-in and screen, so the values shown come back from storage, not from the
		// previous screen.
		oSet = open(signIn("AG001", "abc123"), 9, Setting.class);
		assertEquals("12", ((Spinner) oSet.findViewById(R.id.cbb_font)).getSelectedItem());
		assertTrue(((RadioButton) oSet.findViewById(R.id.radio_large)).isChecked());
		assertToggle(oSet, true);
		tap(oSet, oSet.findViewById(R.id.tgl_date));
		assertToggle(oSet, false);
		// The setting is kept as the string "false", not a boolean.
		assertEquals("false", droSystem.Settings.mPreDrawDate);
	}

	@Test
	public void bankerNumberResetAndPreBankerReachTheBetForm() {
		Menu oMenu = signIn("AG001", "abc123");
		Setting oSet = open(oMenu, 9, Setting.class);
		oSet.findViewById(R.id.trw_banker).performClick();
		SettingBanker oBanker = next(oSet, SettingBanker.class);
		// Choosing 5 for row P moves 5 into the second label and empties the fifth; reset then
		// restores 2 and 5.
		choose(oBanker, R.id.trw_p, "5");
		assertEquals("5", label(oBanker, R.id.lbl_banker_2));
		assertEquals("", label(oBanker, R.id.lbl_banker_5));
		oBanker.findViewById(R.id.btn_reset).performClick();
		assertEquals("2", label(oBanker, R.id.lbl_banker_2));
		assertEquals("5", label(oBanker, R.id.lbl_banker_5));
		// After this swipe on row T, Buy's second entry shows "#3", 3 being T's digit in the
		// company codes Bets reads.
		swipeLeft(oBanker, oBanker.findViewById(R.id.trw_t));

		// Position 0 of Menu opens SubMenu, whose first item leads to Buy.
		Activity oSubMenu = open(oMenu, 0, SubMenu.class);
		((ListView) oSubMenu.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		Buy oBuy = next(oSubMenu, Buy.class);
		assertEquals("#3", label(oBuy, R.id.txt_entry_2));
	}

	@Test
	public void bankerNRowChangesNItself() {
		SettingBanker oBanker = bankerScreen();
		choose(oBanker, R.id.trw_n, "7");
		// Choosing 7 on row N fills the ninth label with 7 and empties the seventh.
		assertEquals("7", label(oBanker, R.id.lbl_banker_9));
		assertEquals("8", label(oBanker, R.id.lbl_banker_8));
		assertEquals("", label(oBanker, R.id.lbl_banker_7));
	}

	@Test
	public void bankerHAndNMenusTickTheRowsNumber() {
		SettingBanker oBanker = bankerScreen();
		assertEquals("8", checkedItem(oBanker, R.id.trw_h));
		// Dismissing H's menu first means the next latest dialog is N's menu.
		ShadowDialog.getLatestDialog().dismiss();
		assertEquals("9", checkedItem(oBanker, R.id.trw_n));
	}

	@Test
	public void bankerPerdanaRowHasNoNumberMenu() {
		SettingBanker oBanker = bankerScreen();
		// performLongClick returns false when nothing handles the long press, so row A has no
		// number menu.
		assertFalse(oBanker.findViewById(R.id.trw_a).performLongClick());
	}

	@Test
	@Config(shadows = PrinterDevice.class)
	public void printerChosenFromPairedDevicesGetsTestPrint() throws Exception {
		BluetoothAdapter oAdapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(oAdapter).setEnabled(true);
		Set<BluetoothDevice> oPaired = new HashSet<BluetoothDevice>();
		for (String oAddress : new String[] { "00:11:22:33:44:55", "66:77:88:99:AA:BB" }) {
			BluetoothDevice oDevice = oAdapter.getRemoteDevice(oAddress);
			// Names come from the first two characters of the address: "Printer 00" and "Printer
			// 66".
			shadowOf(oDevice).setName("Printer " + oAddress.substring(0, 2));
			oPaired.add(oDevice);
		}
		shadowOf(oAdapter).setBondedDevices(oPaired);
		Menu oMenu = signIn("AG001", "abc123");
		Printer oPrinter = open(oMenu, 10, Printer.class);
		oPrinter.findViewById(R.id.btn_search).performClick();
		ShadowLooper.idleMainLooper();
		// Search lists both bonded devices.
		assertEquals(2, oPrinter.getListView().getCount());
		row(oPrinter, "Printer 66").findViewById(R.id.chk_status).performClick();

		oPrinter = open(oMenu, 10, Printer.class);
		ShadowLooper.idleMainLooper();
		// Reopened, the screen lists only the chosen printer.
		assertEquals(1, oPrinter.getListView().getCount());
		assertTrue(((CheckBox) row(oPrinter, "Printer 66").findViewById(R.id.chk_status)).isChecked());
		RoboMenu oOptions = new RoboMenu(oPrinter);
		// The menu must be prepared before item 0, the test print entry, exists.
		oPrinter.onPrepareOptionsMenu(oOptions);
		MenuItem oTestPrint = oOptions.getItem(0);
		assertEquals(oPrinter.getString(R.string.val_test_print), oTestPrint.getTitle().toString());
		oPrinter.onOptionsItemSelected(oTestPrint);

		BluetoothSocket oSocket = oAdapter.getRemoteDevice("66:77:88:99:AA:BB").createRfcommSocketToServiceRecord(UUID.randomUUID());
		InputStream oSink = shadowOf(oSocket).getOutputStreamSink();
		// Printing runs off the main thread; waiting for both bytes and a closed socket makes sure
		// the whole text was written before it is read.
		waitFor(() -> available(oSink) > 0 && !oSocket.isConnected());
		assertEquals("Test Print", new String(oSink.readAllBytes()));
	}

	/** A test print the printer breaks off (its end of the stream gone) still closes the socket. */
	@Test
	@Config(shadows = PrinterDevice.class)
	public void printBrokenOffClosesTheSocket() throws Exception {
		Printer oPrinter = open(signIn("AG001", "abc123"), 10, Printer.class);
		pairPrinter(oPrinter);
		BluetoothSocket oSocket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55").createRfcommSocketToServiceRecord(null);
		// Closing the read end makes the printer's writes fail; the two waits below show the
		// socket was opened and then closed anyway.
		shadowOf(oSocket).getOutputStreamSink().close();
		RoboMenu oOptions = new RoboMenu(oPrinter);
		oPrinter.onPrepareOptionsMenu(oOptions);
		oPrinter.onOptionsItemSelected(oOptions.getItem(0));
		waitFor(() -> oSocket.isConnected());
		waitFor(() -> !oSocket.isConnected());
	}

	@Test
	public void printerChosenBelowTheShownRowsStaysChosenAfterScrolling() {
		BluetoothAdapter oAdapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(oAdapter).setEnabled(true);
		Set<BluetoothDevice> oPaired = new HashSet<BluetoothDevice>();
		// Thirty devices, Printer 10 to Printer 39, more than the list shows at once, so rows are
		// recycled while scrolling.
		for (int i = 10; i < 40; i++) {
			BluetoothDevice oDevice = oAdapter.getRemoteDevice("00:11:22:33:44:" + i);
			shadowOf(oDevice).setName("Printer " + i);
			oPaired.add(oDevice);
		}
		shadowOf(oAdapter).setBondedDevices(oPaired);
		Printer oPrinter = open(signIn("AG001", "abc123"), 10, Printer.class);
		oPrinter.findViewById(R.id.btn_search).performClick();
		ListView oList = oPrinter.getListView();
		// Scrolls to the end; the name is read from the last shown row because the HashSet gives
		// no fixed order.
		oList.setSelection(29);
		ShadowLooper.idleMainLooper();
		View oLast = oList.getChildAt(oList.getChildCount() - 1);
		String oName = label(oLast, R.id.lbl_name);
		oLast.findViewById(R.id.chk_status).performClick();
		// Scrolling away and back rebinds recycled rows, so the check must come from stored state,
		// not from the old view.
		oList.setSelection(0);
		ShadowLooper.idleMainLooper();
		oList.setSelection(29);
		ShadowLooper.idleMainLooper();
		assertEquals(oName, droPrinter.getName(oPrinter));
		assertTrue(((CheckBox) row(oPrinter, oName).findViewById(R.id.chk_status)).isChecked());
	}

	@Test
	public void helpShowsThePageOfTheLanguage() throws Exception {
		Help oHelp = open(signIn("AG001", "abc123"), 11, Help.class);
		String oUrl = shadowOf((WebView) oHelp.findViewById(R.id.wvw_content)).getLastLoadedUrl();
		// The English page is loaded from the app's assets.
		assertEquals("file:///android_asset/htmls/html_help_bet_en.htm", oUrl);
		// The asset must exist and not be empty, not just be named.
		assertTrue(oHelp.getAssets().open("htmls/html_help_bet_en.htm").available() > 0);
	}

	@Test
	public void marqueeOpensNewsWithNewsAndHotTabs() {
		Menu oMenu = signIn("AG001", "abc123");
		// Tapping the marquee opens News.
		oMenu.findViewById(R.id.lbl_menu_marquee).performClick();
		News oNews = next(oMenu, News.class);
		assertEquals("Welcome to the 4D stand-in server", label(tab(oNews, 0, NewsActivity.class), R.id.txt_news));
		// The hot numbers are shown separated by blank lines.
		assertEquals("1234 5678\n\n8888\n\n0123", label(tab(oNews, 1, NewsHotActivity.class), R.id.txt_hot_number));
	}

	/** Opens the screen at _position of Menu's list. */
	private <T extends Activity> T open(Menu _menu, int _position, Class<T> _class) {
		// The item id passed equals the position.
		_menu.getListView().performItemClick(null, _position, _position);
		return next(_menu, _class);
	}

	/**
	 * Selects News's tab _index and starts its activity as the tab host would (Robolectric's
	 * TabActivity keeps the tabs and starts none).
	 */
	private <T extends Activity> T tab(News _news, int _index, Class<T> _class) {
		_news.getTabHost().setCurrentTab(_index);
		// The tab spec's content intent names the activity the tab would start.
		Intent oIntent = shadowOf(shadowOf(_news.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(_class.getName(), oIntent.getComponent().getClassName());
		return Robolectric.buildActivity(_class, oIntent).setup().get();
	}

	private SettingBanker bankerScreen() {
		Setting oSet = open(signIn("AG001", "abc123"), 9, Setting.class);
		oSet.findViewById(R.id.trw_banker).performClick();
		return next(oSet, SettingBanker.class);
	}

	private void type(Activity _activity, int _id, String _text) {
		((EditText) _activity.findViewById(_id)).setText(_text);
	}

	private String label(Activity _activity, int _id) {
		return label(_activity.getWindow().getDecorView(), _id);
	}

	private String label(View _view, int _id) {
		return ((TextView) _view.findViewById(_id)).getText().toString();
	}

	private void assertToggle(Setting _set, boolean _on) {
		droToggle oToggle = (droToggle) _set.findViewById(R.id.tgl_date);
		assertEquals(_on, oToggle.getStatus());
		// The drawable's resource id shows which image the toggle shows for its state.
		assertEquals(_on ? R.drawable.toggle_yes : R.drawable.toggle_no, shadowOf(oToggle.getDrawable()).getCreatedFromResId());
	}

	/** A tap as the screen delivers it: down and up at the view's centre, through the window. */
	private void tap(Activity _activity, View _view) {
		int[] oAt = new int[2];
		_view.getLocationInWindow(oAt);
		// A zero _dx sends down and up only, no moves.
		touch(_activity, oAt[0] + _view.getWidth() / 2, oAt[1] + _view.getHeight() / 2, 0);
	}

	/** A quick swipe to the left across _row, then the time a long press would take. */
	private void swipeLeft(Activity _activity, View _row) {
		int[] oAt = new int[2];
		_row.getLocationInWindow(oAt);
		// Starts 10 pixels inside the right edge and moves left by width minus 20, ending 10
		// pixels inside the left edge; for width 300 that is x+290 to x+10.
		touch(_activity, oAt[0] + _row.getWidth() - 10, oAt[1] + _row.getHeight() / 2, -(_row.getWidth() - 20));
		// Idling a second lets any delayed callbacks the touch set up run before the test goes on.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private void touch(Activity _activity, int _x, int _y, int _dx) {
		long oDown = SystemClock.uptimeMillis();
		_activity.dispatchTouchEvent(MotionEvent.obtain(oDown, oDown, MotionEvent.ACTION_DOWN, _x, _y, 0));
		for (int i = 1; i <= 4 && _dx != 0; i++) {
			// Moves at 20 ms steps with integer quarters of _dx: for _dx -280 they go to -70,
			// -140, -210, -280; up follows at 100 ms.
			_activity.dispatchTouchEvent(MotionEvent.obtain(oDown, oDown + 20 * i, MotionEvent.ACTION_MOVE, _x + _dx * i / 4, _y, 0));
		}
		_activity.dispatchTouchEvent(MotionEvent.obtain(oDown, oDown + 100, MotionEvent.ACTION_UP, _x + _dx, _y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** Long-presses _row and returns the number menu shown. */
	private ListView numberMenu(Activity _activity, int _row) {
		// Fails if the row has no long-press handler.
		assertTrue(_activity.findViewById(_row).performLongClick());
		ShadowLooper.idleMainLooper();
		return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
	}

	private void choose(Activity _activity, int _row, String _number) {
		ListView oList = numberMenu(_activity, _row);
		for (int i = 0; i < oList.getCount(); i++) {
			// Items are matched by their text, so _number must equal an item exactly.
			if (oList.getItemAtPosition(i).toString().equals(_number)) {
				oList.performItemClick(null, i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no item " + _number);
	}

	private String checkedItem(Activity _activity, int _row) {
		ListAdapter oItems = numberMenu(_activity, _row).getAdapter();
		for (int i = 0; i < oItems.getCount(); i++) {
			// The menu's adapter items are MenuItems; the first checked one is returned, "" when
			// none is checked.
			if (((MenuItem) oItems.getItem(i)).isChecked()) return oItems.getItem(i).toString();
		}
		return "";
	}

	/** The shown list row of Printer whose name is _name. */
	private View row(Printer _printer, String _name) {
		ListView oList = _printer.getListView();
		// Only rows currently on screen are searched; a scrolled-off row throws.
		for (int i = 0; i < oList.getChildCount(); i++) {
			if (label(oList.getChildAt(i), R.id.lbl_name).equals(_name)) return oList.getChildAt(i);
		}
		throw new AssertionError("no row " + _name);
	}

	private int available(InputStream _in) {
		try {
			// Wrapped unchecked so it can be called inside the waitFor lambda.
			return _in.available();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
