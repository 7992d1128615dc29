/*
 * Robolectric tests of the Buy screen in normal, rebuy and edit modes, its options menu, Shortcut,
 * ShortcutList, wBuy and the bet keyboard's Big, Small, A, C and D keys. Input goes through keys,
 * which feeds key codes to the KeyboardView's action listener as press, key and release, into
 * whichever row focus last selected; row maps index 0 to the phone field and n to txt_entry_n.
 * Digit codes follow Android's KeyEvent values, where 8 to 13 are "1" to "6" and 18 is '#'.
 * Results are checked through row text, alerts read after awaitReply, the receipt page, and
 * tickets and long-term bets stored in Data.
 */
package com.android.gd;

import static com.android.gd.ReceiptTest.back;
import static com.android.gd.ReceiptTest.choose;
import static com.android.gd.ReceiptTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.gd.engine.io.droBet;
import com.android.gd.engine.io.droResit;
import com.android.gd.engine.io.droSerializable;
import com.android.gd.engine.ui.droKeyboard;
import com.android.sdk330007tng123.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stub.Data;

/**
 * Buy (SubMenu row 0) in its three modes, its options menu, Shortcut and ShortcutList, all typed on the bet
 * keyboard; wBuy (SubMenu row 1); and the keyboard's bet keys.
 */
public class BuyTest extends AppTest {

	/**
	 * BIG and SMALL are the keyboard's own key codes; HIDE, SPACE, NEXT, CLEAR and SEARCH name the
	 * other custom codes the droKeyboard layout uses.
	 */
	private static final int BIG = 0, SMALL = 1, DEL = KeyEvent.KEYCODE_DEL, HIDE = 135, SPACE = 132, NEXT = 134, CLEAR = 133, SEARCH = 137;

	@Test
	public void normalBetTypedOnKeyboardOpensReceiptAndClearsOnReturn() {
		Buy oBuy = buy(signIn("AG001", "abc123"));
		focus(oBuy, 2);
		// Key 8 on company row 2 gives "#1", and NEXT moves to the next row: "1234", BIG, "1",
		// SMALL, "1" gives "1234#1#1" in row 3, and "1#1" lands in row 4.
		keys(oBuy, 8, NEXT, 8, 9, 10, 11, BIG, 8, SMALL, 8, NEXT, 8, 18, 8);
		assertEquals("#1", text(oBuy, 2));
		assertEquals("1234#1#1", text(oBuy, 3));
		assertEquals("1#1", text(oBuy, 4));

		choose(oBuy, R.string.val_send);
		awaitReply();
		// Row 4's "1#1" is rejected, and the alert ends with val_line with its '#' replaced by the
		// row number 4.
		assertEquals(oBuy.getString(R.string.val_error_input_format) + "\n" + oBuy.getString(R.string.val_line).replace("#", "4"), alertText());

		// NEXT left focus on row 4, so CLEAR empties that row and the next send goes through.
		keys(oBuy, CLEAR);
		choose(oBuy, R.string.val_send);
		Receipt oReceipt = next(oBuy, Receipt.class);
		assertEquals(droResit.Mode.BUY, droSerializable.DeserializeObject(oReceipt.getIntent().getByteArrayExtra("Resit_Mode")));
		assertTrue(page(oReceipt).contains("1234 B1 S1"));
		// The bet string joins every filled row between commas, starting with row 1's "D".
		assertEquals(",D,#1,1234#1#1,", droBet.getBetString(oBuy));
		assertEquals(1, Data.tickets("AG001").size());

		back(oReceipt, oBuy);
		// Returning from the Receipt resets row 1 to "D" and clears the number rows.
		assertEquals("D", text(oBuy, 1));
		assertEquals("", text(oBuy, 3));
	}

	/** Send reads the draw date from its row: a date typed after the row's "D" bets those draws, an emptied row none. */
	@Test
	public void sendReadsTheDrawDatesOfTheirRow() {
		Buy oBuy = buy(signIn("AG001", "abc123"));
		focus(oBuy, 1);
		// Keys type "#1213#1216" after row 1's "D", adding two draw dates.
		keys(oBuy, 18, 8, 9, 8, 10, 18, 8, 9, 8, 13);
		focus(oBuy, 2);
		keys(oBuy, 8, NEXT, 8, 9, 10, 11, 18, 8);
		choose(oBuy, R.string.val_send);
		assertTrue(page(next(oBuy, Receipt.class)).contains("D1213(Sun) 1216(Wed)"));
		// One Big unit on two draws gives a total of 2.0.
		assertEquals(2.0, Data.tickets("AG001").get(0).total, 0);

		focus(oBuy, 1);
		keys(oBuy, CLEAR);
		choose(oBuy, R.string.val_send);
		awaitReply();
		assertEquals(oBuy.getString(R.string.val_error_date_found) + "\n" + oBuy.getString(R.string.val_line).replace("#", "3"), alertText());
	}

	/** A server error whose text starts without a line number keeps that text and no line (droBet.BetReply, as Buy reads the reply). */
	@Test
	public void errorReplyWithoutLineNumberKeepsItsText() {
		droBet.BetReply oReply = new droBet().new BetReply("Error,Bad format", "AG001");
		// With no row number before the text, the row index stays -1 and the description is the
		// text after "Error,".
		assertEquals(-1, oReply.mErrorRowIndex);
		assertEquals("Bad format", oReply.mExceptDesc);
	}

	@Test
	public void rebuyFromReprintedReceiptLoadsRowsAndHandsBackReprint() {
		Menu oMenu = signIn("AG001", "abc123");
		ReceiptTest.bet(this, ReceiptTest.wBuy(this, oMenu, 0), "0123456789", "#1\n1234#1#1");
		// ReprintTest reprints the last ticket, and Rebuy runs from that reprinted Receipt.
		Receipt oReprint = ReprintTest.submit(this, ReprintTest.reprint(this, oMenu), R.id.btn_submit, Receipt.class);
		choose(oReprint, R.string.val_rebuy);
		Buy oBuy = next(oReprint, Buy.class);
		ShadowLooper.idleMainLooper();
		assertEquals("0123456789", text(oBuy, 0));
		assertEquals("D", text(oBuy, 1));
		assertEquals("#1", text(oBuy, 2));
		assertEquals("1234#1#1", text(oBuy, 3));
		Spinner oUser = (Spinner) oBuy.findViewById(R.id.cbb_user);
		assertFalse(oUser.isEnabled());
		assertEquals(1, oUser.getCount());
		// The user spinner is locked to one entry, the ticket's own account.
		assertEquals("AG001", oUser.getSelectedItem());

		choose(oBuy, R.string.val_send);
		Receipt oReceipt = next(oBuy, Receipt.class);
		assertEquals(droResit.Mode.REBUY, droSerializable.DeserializeObject(oReceipt.getIntent().getByteArrayExtra("Resit_Mode")));
		assertEquals(2, Data.tickets("AG001").size());
		back(oReceipt, oBuy);
		// Backing out of Buy hands the reprint screen a result carrying "REPRINT_BUY" =
		// "reprint_buy".
		assertEquals("reprint_buy", back(oBuy, oReprint).getStringExtra("REPRINT_BUY"));
	}

	/** Rebuy puts each '-' piece of a line in its own row; pieces past the last row are left out. */
	@Test
	public void rebuyWithMorePiecesThanRowsFillsEveryRow() {
		Menu oMenu = signIn("AG001", "abc123");
		Intent oIntent = new Intent(oMenu, Buy.class).putExtra("Bet_Mode", droSerializable.SerializeObject(droBet.Mode.REBUY));
		// Thirty lines of two '-' pieces make 60 pieces after the company line "#1", more than the
		// rows from 3 on.
		oIntent.putExtra("BetString_Class", ",#1," + String.join(",", Collections.nCopies(30, "1234#1-5678#2")) + ",");
		Buy oBuy = Robolectric.buildActivity(Buy.class, oIntent).setup().get();
		assertEquals("1234#1", text(oBuy, 49));
		// Rows 49 and 50 still hold the pair "1234#1" and "5678#2", so the pieces keep their order
		// down to there.
		assertEquals("5678#2", text(oBuy, 50));
	}

	@Test
	public void editFromLoadedLongTermListUpdatesTheBetThere() {
		Buy oBuy = buy(signIn("AG001", "abc123"));
		choose(oBuy, R.string.val_load);
		LongTermList oList = next(oBuy, LongTermList.class);
		editRow(oList);
		Buy oEdit = next(oList, Buy.class);
		// Edit mode shows the portfolio drawable and the rows of the saved bet.
		assertEquals(R.drawable.portfolio, shadowOf(((ImageView) oEdit.findViewById(R.id.img_user)).getDrawable()).getCreatedFromResId());
		assertEquals("#1", text(oEdit, 2));
		assertEquals("1234#1#1", text(oEdit, 3));
		assertEquals("5678#2", text(oEdit, 4));
		focus(oEdit, 4);
		// DEL then code 10 ("3") turns row 4's "5678#2" into "5678#3".
		keys(oEdit, DEL, 10);

		choose(oEdit, R.string.val_update);
		awaitReply();
		assertEquals(oEdit.getString(R.string.val_save_complete), alertText());
		// Update rewrites the loaded entry at index 0 instead of adding one.
		assertEquals("-1,1234-1-1,5678-3,", Data.longTerms("AG001").get(0).bet);
		// The keyboard is hidden before back, which returns the entry's name and new bet string to
		// LongTermList.
		keys(oEdit, HIDE);
		Intent oResult = back(oEdit, oList);
		assertEquals("Favourites", oResult.getStringExtra("LongTerm_Name"));
		assertEquals("-1,1234-1-1,5678-3,", oResult.getStringExtra("Bet_String"));
		editRow(oList);
		// Editing the same row again passes the updated bet on to Buy.
		assertTrue(shadowOf(oList).getNextStartedActivity().getStringExtra("BetString_Class").contains("5678#3"));
	}

	@Test
	public void saveAsStoresTheRowsAsLongTermBet() {
		Buy oBuy = buy(signIn("AG001", "abc123"));
		focus(oBuy, 2);
		keys(oBuy, 8, NEXT, 8, 9, 10, 11, BIG, 8);
		choose(oBuy, R.string.val_save_as);
		ReceiptTest.name("");
		awaitReply();
		assertEquals(oBuy.getString(R.string.val_error_empty), alertText());
		// An empty name is refused with val_error_empty and nothing is stored: one entry remains.
		assertEquals(1, Data.longTerms("AG001").size());
		choose(oBuy, R.string.val_save_as);
		ReceiptTest.name("Mine");
		awaitReply();
		assertEquals(oBuy.getString(R.string.val_save_complete), alertText());
		assertEquals("Mine", Data.longTerms("AG001").get(1).name);
		assertEquals("-1,1234-1,", Data.longTerms("AG001").get(1).bet);
	}

	@Test
	public void shortcutsEditedOnKeyboardAreListedAndPickedIntoFocusedRow() {
		Buy oBuy = buy(signIn("AG001", "abc123"));
		choose(oBuy, R.string.val_shortcut);
		Shortcut oShortcut = next(oBuy, Shortcut.class);
		focus(oShortcut, 2);
		// "1234", BIG, "5", SPACE gives the row "1234#5#5#5#5#5"; HIDE closes the keyboard.
		keys(oShortcut, 8, 9, 10, 11, BIG, 12, SPACE, HIDE);
		assertEquals("1234#5#5#5#5#5", text(oShortcut, 2));
		back(oShortcut, null);

		// Row 3 takes focus before ShortcutList opens, so the picked shortcut is written there.
		focus(oBuy, 3);
		choose(oBuy, R.string.val_shortcut_list);
		ShortcutList oList = next(oBuy, ShortcutList.class);
		ListView oView = oList.getListView();
		// The list's row 0 is the val_empty entry; the saved shortcuts start at row 1.
		assertEquals(oList.getString(R.string.val_empty), title(oView, 0));
		assertEquals("1234#5#5#5#5#5", title(oView, 1));
		oView.performItemClick(oView.getAdapter().getView(1, null, oView), 1, 1);
		back(oList, oBuy);
		assertEquals("1234#5#5#5#5#5", text(oBuy, 3));
		// The SEARCH key opens ShortcutList as well.
		keys(oBuy, SEARCH);
		next(oBuy, ShortcutList.class);
	}

	@Test
	public void wBuySendsMappedLinesAndShowsTheServersLineError() {
		wBuy oBuy = ReceiptTest.wBuy(this, signIn("AG001", "abc123"), 0);
		EditText oDate = (EditText) oBuy.findViewById(R.id.txt_buy_date);
		oDate.setText("D#mp mt");
		// The date field rewrites the typed text as it changes: "D#mp mt" becomes "D#1213".
		assertEquals("D#1213", oDate.getText().toString());
		EditText oLines = (EditText) oBuy.findViewById(R.id.txt_entry_1);
		oLines.setText("#m\n1#1");
		assertEquals("#1\n1#1", oLines.getText().toString());
		oBuy.findViewById(R.id.btn_send).performClick();
		awaitReply();
		assertEquals(oBuy.getString(R.string.val_error_input_format) + "\n" + oBuy.getString(R.string.val_line).replace("#", "3"), alertText());

		ClipboardManager oClip = (ClipboardManager) oBuy.getSystemService(Context.CLIPBOARD_SERVICE);
		oClip.setPrimaryClip(ClipData.newPlainText("", "#1\n1234 #b#1"));
		oBuy.findViewById(R.id.btn_paste).performClick();
		// Pasted text goes through the same rewrite: "1234 #b#1" becomes "1234#5#1".
		assertEquals("#1\n1234#5#1", oLines.getText().toString());
		oBuy.findViewById(R.id.btn_send).performClick();
		Receipt oReceipt = next(oBuy, Receipt.class);
		assertEquals(droResit.Mode.BUY, droSerializable.DeserializeObject(oReceipt.getIntent().getByteArrayExtra("Resit_Mode")));
		assertTrue(page(oReceipt).contains("1234 B5 S1"));
		assertEquals(1, Data.tickets("AG001").size());
	}

	/** Send tapped twice while the server has not answered: the second tap is told the bet is being processed, one bet is placed. */
	@Test
	public void wBuySendTappedTwiceBetsOnce() {
		wBuy oBuy = ReceiptTest.wBuy(this, signIn("AG001", "abc123"), 0);
		((EditText) oBuy.findViewById(R.id.txt_entry_1)).setText("#1\n1234#1#1");
		synchronized (Data.class) {	// the stand-in's data held: no bet is answered meanwhile
			oBuy.findViewById(R.id.btn_send).performClick();
			oBuy.findViewById(R.id.btn_send).performClick();
			awaitReply();
			// The second tap gets the progress and wait messages while the first is still
			// unanswered.
			assertEquals(oBuy.getString(R.string.val_msg_progress) + "\n" + oBuy.getString(R.string.val_msg_wait), alertText());
		}
		next(oBuy, Receipt.class);
		// Once the first reply arrives, the Receipt opens and only one ticket exists.
		assertEquals(1, Data.tickets("AG001").size());
	}

	/** droBet.Load sets the bet keys (Big Small A C D) from the focused row: none on a company row, A and C for 3 digits. */
	@Test
	public void betKeysFollowTheNumberInTheRow() {
		Buy oBuy = buy(signIn("AG001", "abc123"));
		focus(oBuy, 2);
		// A company row disables all five keys.
		assertEquals("-1 -1 -1 -1 -1", status(oBuy));
		focus(oBuy, 3);
		keys(oBuy, 8, 9, 10);
		// Three digits enable only A and C.
		assertEquals("-1 -1 0 0 -1", status(oBuy));
		assertEquals(R.drawable.sym_keyboard_big_d_en, icon(oBuy, BIG));
		keys(oBuy, BIG);
		// BIG is disabled at three digits, so pressing it leaves "123" unchanged.
		assertEquals("123", text(oBuy, 3));
		keys(oBuy, 11);
		// Four digits enable all five keys.
		assertEquals("0 0 0 0 0", status(oBuy));
		keys(oBuy, 12);
		// A fifth digit disables all five keys again.
		assertEquals("-1 -1 -1 -1 -1", status(oBuy));
	}

	/** A bet key shows its status (-1 disabled, 0 enabled, 1 selected); selected it takes the amount, pressed again it clears its part. */
	@Test
	public void betKeySelectedTakesAmountAndPressedAgainClearsIt() {
		Buy oBuy = buy(signIn("AG001", "abc123"));
		focus(oBuy, 3);
		keys(oBuy, 8, 9, 10, 11, SMALL, 12);
		assertEquals("0 1 0 0 0", status(oBuy));
		assertEquals(R.drawable.sym_keyboard_big_n_en, icon(oBuy, BIG));
		assertEquals(R.drawable.sym_keyboard_small_f_en, icon(oBuy, SMALL));
		// With SMALL selected and no Big amount, "5" goes into the Small slot after an empty Big
		// slot: "1234##5".
		assertEquals("1234##5", text(oBuy, 3));
		keys(oBuy, SMALL);
		assertEquals("0 0 0 0 0", status(oBuy));
		// Pressing the selected SMALL again drops its amount and the separators, leaving "1234".
		assertEquals("1234", text(oBuy, 3));
	}

	// ---------------------------------------------------------------- steps

	/** Opens Buy from Menu's bet row and SubMenu's row 0; a layout pass sets the bet account. */
	private Buy buy(Menu _menu) {
		// Menu row 0 opens SubMenu, whose row 0 opens Buy.
		_menu.getListView().performItemClick(null, 0, 0);
		SubMenu oSub = next(_menu, SubMenu.class);
		oSub.getListView().performItemClick(null, 0, 0);
		Buy oBuy = next(oSub, Buy.class);
		ShadowLooper.idleMainLooper();
		return oBuy;
	}

	/** Long-clicks LongTermList's first row and chooses Rebuy (Buy in EDIT). */
	private void editRow(LongTermList _list) {
		ListView oView = _list.getListView();
		// The long-click listener is called directly with the first row's view, then Rebuy is
		// picked from the dialog it opens.
		oView.getOnItemLongClickListener().onItemLongClick(oView, oView.getAdapter().getView(0, null, oView), 0, 0);
		ReceiptTest.item(_list.getString(R.string.val_rebuy));
	}

	private static String title(ListView _view, int _pos) {
		return ((TextView) _view.getAdapter().getView(_pos, null, _view).findViewById(R.id.lbl_title)).getText().toString();
	}

	private static droKeyboard keyboard(Activity _screen) {
		// The keyboard is cast to droKeyboard to reach its bet key fields.
		return (droKeyboard) ((KeyboardView) _screen.findViewById(R.id.keyboard_view)).getKeyboard();
	}

	/** The status of the keys Big Small A C D. */
	private static String status(Activity _screen) {
		droKeyboard oKeyboard = keyboard(_screen);
		return oKeyboard.mBigKey.getStatus() + " " + oKeyboard.mSmallKey.getStatus() + " " + oKeyboard.mAKey.getStatus() + " " + oKeyboard.mCKey.getStatus() + " " + oKeyboard.mDKey.getStatus();
	}

	/** The drawable the key of this code shows. */
	private static int icon(Activity _screen, int _code) {
		for (Keyboard.Key oKey : keyboard(_screen).getKeys()) {
			// The first key whose first code matches is taken; a missing key throws an
			// AssertionError.
			if (oKey.codes[0] == _code) return shadowOf(oKey.icon).getCreatedFromResId();
		}
		throw new AssertionError("no key " + _code);
	}

	/** Taps entry row _row (0 = phone): it takes focus and shows the keyboard; a tap leaves the cursor where it was. */
	static void focus(Activity _screen, int _row) {
		EditText oTxt = row(_screen, _row);
		oTxt.requestFocus();
		shadowOf(_screen).setCurrentFocus(oTxt);	// Robolectric's getCurrentFocus does not follow focus
		// The click is what shows the bet keyboard for this row.
		oTxt.performClick();
	}

	static EditText row(Activity _screen, int _row) {
		// Row 0 is the phone field; other rows are found by the resource name "txt_entry_" plus
		// the row number.
		return (EditText) _screen.findViewById(_row == 0 ? R.id.txt_buy_phone : _screen.getResources().getIdentifier("txt_entry_" + _row, "id", _screen.getPackageName()));
	}

	static String text(Activity _screen, int _row) {
		return row(_screen, _row).getText().toString();
	}

	/** Touches the bet keyboard's keys by their codes, as KeyboardView reports a touch. */
	static void keys(Activity _screen, int... _codes) {
		for (int oCode : _codes) {
			KeyboardView oView = (KeyboardView) _screen.findViewById(R.id.keyboard_view);
			// KeyboardView's getOnKeyboardActionListener is protected, so it is called by
			// reflection.
			KeyboardView.OnKeyboardActionListener oListener = ReflectionHelpers.callInstanceMethod(oView, "getOnKeyboardActionListener");
			oListener.onPress(oCode);
			oListener.onKey(oCode, new int[] { oCode });
			oListener.onRelease(oCode);
		}
	}
}
