package com.android.gd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gd.engine.io.droResit;
import com.android.gd.engine.io.droSystem;
import com.android.gd.engine.io.droWeb;
import com.android.sdk330007tng123.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.Data;

/** Receipt after a bet (BUY, REBUY, LONGTERM) and LongTermList. */
@Config(shadows = AppTest.PrinterSocket.class)
public class ReceiptTest extends AppTest {

	/** A contacts provider with one contact, id 7, and its phone. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri _uri, String[] _projection, String _selection, String[] _args, String _order) {
			MatrixCursor oCursor = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER });
			if (Arrays.asList(_args).contains("7")) oCursor.addRow(new Object[] { "7", "0198765432" });
			return oCursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri _uri) {
			return null;
		}

		@Override
		public Uri insert(Uri _uri, ContentValues _values) {
			return null;
		}

		@Override
		public int delete(Uri _uri, String _selection, String[] _args) {
			return 0;
		}

		@Override
		public int update(Uri _uri, ContentValues _values, String _selection, String[] _args) {
			return 0;
		}
	}


	@Test
	public void receiptAfterBetShowsItSendsItAndReturnsReceiptCode() {
		wBuy oBuy = wBuy(this, signIn("AG001", "abc123"), 0);
		Receipt oReceipt = bet(this, oBuy, "0123456789", "#1\n1234#1#1");
		assertTrue(page(oReceipt).contains("1234 B1 S1"));
		assertEquals("0123456789", ((EditText) oReceipt.findViewById(R.id.txt_phone)).getText().toString());
		// a phone longer than 8 digits gets the new receipt by SMS
		assertTrue(sms("+60123456789").contains("1234 B1 S1"));
		assertEquals(titles(oReceipt, R.string.val_print, R.string.val_void, R.string.val_bet, R.string.val_rebuy, R.string.val_save_as), contextMenu(oReceipt));
		assertEquals(titles(oReceipt, R.string.val_void, R.string.val_print, R.string.val_save_as), options(oReceipt));

		// a long press on the phone picks it from the contacts
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		oReceipt.findViewById(R.id.txt_phone).performLongClick();
		Intent oPick = shadowOf(oReceipt).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, oPick.getAction());
		shadowOf(oReceipt).receiveResult(oPick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("0198765432", ((EditText) oReceipt.findViewById(R.id.txt_phone)).getText().toString());
		oReceipt.findViewById(R.id.btn_send).performClick();
		assertTrue(sms("+60198765432").contains("1234 B1 S1"));
		oReceipt.findViewById(R.id.btn_share).performClick();
		assertTrue(sharedText(oReceipt).contains("1234 B1 S1"));

		Intent oResult = back(oReceipt, oBuy);
		assertEquals("receipt_mode", oResult.getStringExtra("RECEIPT_CODE"));
		assertEquals("", ((EditText) oBuy.findViewById(R.id.txt_entry_1)).getText().toString());
	}

	/** The sent result of an SMS shows once, also when the screen sent one before. */
	@Test
	public void smsSentResultShowsOncePerSms() {
		Receipt oReceipt = bet(this, wBuy(this, signIn("AG001", "abc123"), 0), "0123456789", "#1\n1234#1#1");
		oReceipt.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, Activity.RESULT_OK, null, null);
		ShadowLooper.idleMainLooper();
		oReceipt.findViewById(R.id.btn_send).performClick();
		ShadowToast.reset();
		oReceipt.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, Activity.RESULT_OK, null, null);
		ShadowLooper.idleMainLooper();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(oReceipt.getString(R.string.val_sms_sent), ShadowToast.getTextOfLatestToast());
	}

	/** The short receipt (Send/Share/Print) of a receipt sent as a page keeps what follows its body tag. */
	@Test
	public void simplyReceiptOfAPageKeepsItsBody() {
		assertEquals("AG001@1@==@T=2.00@", droResit.getSimplyReceipt("<html><body>AG001@1@==@@T=2.00"));
	}

	@Test
	public void printSendsTheReceiptToThePrinter() {
		Receipt oReceipt = bet(this, wBuy(this, signIn("AG001", "abc123"), 0), "", "#1\n1234#1#1");
		pairPrinter(oReceipt);
		choose(oReceipt, R.string.val_print);
		assertTrue(printed().contains("1234 B1 S1\n"));
	}

	@Test
	public void voidOnReceiptReachesServerAndShowsVoid() {
		Receipt oReceipt = bet(this, wBuy(this, signIn("AG001", "abc123"), 0), "", "#1\n1234#1#1");
		choose(oReceipt, R.string.val_void);
		confirm();
		awaitReply();
		assertEquals(1, Data.tickets("AG001").get(0).status);
		assertTrue(page(oReceipt).contains("** VOID **"));
		assertFalse(options(oReceipt).contains(oReceipt.getString(R.string.val_void)));
		rebuyAndBack(this, oReceipt, 3, "5678#2");
		assertEquals(1, droSystem.Resit.mStatus);
	}

	/**
	 * Bet again on a receipt from a new bet sends that bet (droResit.Load(BetReply) leaves the bet string empty),
	 * and BACK from a Rebuy or from the receipt a Bet opens gives back a copy of the receipt it came from
	 * (mTempResit), which the next bet leaves as it is.
	 */
	@Test
	public void betAgainOnNewReceiptBetsItAndBackRestoresThatReceipt() {
		Menu oMenu = signIn("AG001", "abc123");
		bet(this, wBuy(this, oMenu, 0), "", "#1\n1234#1#1");
		Receipt oReprint = ReprintTest.submit(this, ReprintTest.reprint(this, oMenu), R.id.btn_submit, Receipt.class);
		choose(oReprint, R.string.val_bet);
		confirm();
		Receipt oRebuy = next(oReprint, Receipt.class);
		rebuyAndBack(this, oRebuy, 3, "5678#2");
		contextMenuItem(oRebuy, R.string.val_bet);
		confirm();
		Receipt oAgain = next(oRebuy, Receipt.class);
		assertEquals(4, Data.tickets("AG001").size());
		assertTrue(page(oAgain).contains("1234 B1 S1"));

		back(oAgain, oRebuy);
		choose(oRebuy, R.string.val_void);
		confirm();
		awaitReply();
		assertEquals(1, Data.tickets("AG001").get(1).status);
		assertEquals(0, Data.tickets("AG001").get(3).status);
	}

	@Test
	public void betAgainOnWBuyReceiptBetsItsLines() {
		Receipt oReceipt = bet(this, wBuy(this, signIn("AG001", "abc123"), 0), "", "#1\n5678#2#2");
		contextMenuItem(oReceipt, R.string.val_bet);
		confirm();
		assertTrue(page(next(oReceipt, Receipt.class)).contains("5678 B2 S2"));
	}

	/** Rebuy gives a bet on company A (+0) back as +0 with the default banker ids. */
	@Test
	public void rebuyKeepsTheBankerOfCompanyA() {
		Receipt oReceipt = bet(this, wBuy(this, signIn("AG001", "abc123"), 0), "", "+0\n1234#1#1");
		contextMenuItem(oReceipt, R.string.val_rebuy);
		assertEquals("+0", BuyTest.text(next(oReceipt, Buy.class), 2));
	}

	@Test
	public void longTermListBetsEditsAndRebuysTheSavedBet() {
		Menu oMenu = signIn("AG001", "abc123");
		LongTermList oList = longTermList(oMenu);
		assertEquals("Favourites", row(oList, 0));
		longClickRow(oList, 0);
		item(oList.getString(R.string.val_bet));
		confirm();
		Receipt oReceipt = next(oList, Receipt.class);
		assertTrue(page(oReceipt).contains("1234 B1 S1"));
		assertTrue(page(oReceipt).contains("5678 B2"));
		assertEquals(titles(oReceipt, R.string.val_void, R.string.val_print), options(oReceipt));
		contextMenuItem(oReceipt, R.string.val_rebuy);
		Intent oRebuy = shadowOf(oReceipt).getNextStartedActivity();
		assertEquals(Buy.class.getName(), oRebuy.getComponent().getClassName());
		assertTrue(oRebuy.getStringExtra("BetString_Class").contains("1234#1#1"));
		assertEquals("longterm_mode", back(oReceipt, null).getStringExtra("LONGTERM_MODE"));

		longClickRow(oList, 0);
		item(oList.getString(R.string.val_rebuy));
		Intent oEdit = shadowOf(oList).getNextStartedActivity();
		assertEquals(Buy.class.getName(), oEdit.getComponent().getClassName());
		assertEquals("Favourites", oEdit.getStringExtra("LongTerm_Name"));
		Intent oSaved = new Intent().putExtra("LongTerm_Name", "Weekend").putExtra("Bet_String", "#1,1111#2#2,");
		shadowOf(oList).receiveResult(oEdit, Activity.RESULT_OK, oSaved);
		assertEquals("Weekend", row(oList, 0));
	}

	/** Delete sends the password, which the server checks. */
	@Test
	public void deleteRemovesTheLongTermBet() {
		LongTermList oList = longTermList(signIn("AG001", "abc123"));
		longClickRow(oList, 0);
		item(oList.getString(R.string.val_void));
		confirm();
		awaitReply();
		assertEquals(0, Data.longTerms("AG001").size());
		assertEquals(0, oList.getListView().getCount());
	}

	/** Save As and Bet again on a LONGTERM receipt use the long-term bet, with the draw date it was bet for. */
	@Test
	public void saveAsAndBetAgainOnLongTermReceiptUseItsBet() {
		LongTermList oList = longTermList(signIn("AG001", "abc123"));
		longClickRow(oList, 0);
		item(oList.getString(R.string.val_bet));
		confirm();
		Receipt oReceipt = next(oList, Receipt.class);
		contextMenuItem(oReceipt, R.string.val_save_as);
		name("Again");
		awaitReply();
		assertEquals(oReceipt.getString(R.string.val_save_complete), alertText());
		assertEquals("-1,1234-1-1,5678-2,", Data.longTerms("AG001").get(1).bet);
		contextMenuItem(oReceipt, R.string.val_bet);
		confirm();
		assertTrue(page(next(oReceipt, Receipt.class)).contains("5678 B2"));
	}

	/** The options menu's Save As stores the bet of the receipt on screen, before and after a Rebuy that sent another bet. */
	@Test
	public void saveAsFromOptionsAfterRebuyStoresTheReceiptsBet() {
		Receipt oReceipt = bet(this, wBuy(this, signIn("AG001", "abc123"), 0), "", "#1\n1234#1#1\n5678#2");
		choose(oReceipt, R.string.val_save_as);
		name("Before");
		awaitReply();
		rebuyAndBack(this, oReceipt, 4, "5678#3");
		choose(oReceipt, R.string.val_save_as);
		name("After");
		awaitReply();
		assertEquals("-1,1234-1-1,5678-2,", Data.longTerms("AG001").get(1).bet);
		assertEquals("-1,1234-1-1,5678-2,", Data.longTerms("AG001").get(2).bet);
	}

	// ---------------------------------------------------------------- steps shared with ReprintTest and BalanceTest

	/** Opens wBuy from Menu's bet row (0 primary, 1 the 330 server) and SubMenu's wBuy row. */
	static wBuy wBuy(AppTest _test, Menu _menu, int _row) {
		_menu.getListView().performItemClick(null, _row, _row);
		SubMenu oSub = _test.next(_menu, SubMenu.class);
		oSub.getListView().performItemClick(null, 1, 1);
		return _test.next(oSub, wBuy.class);
	}

	/** Bets _lines for the phone on wBuy and opens the receipt. */
	static Receipt bet(AppTest _test, wBuy _buy, String _phone, String _lines) {
		((EditText) _buy.findViewById(R.id.txt_buy_phone)).setText(_phone);
		((EditText) _buy.findViewById(R.id.txt_entry_1)).setText(_lines);
		_buy.findViewById(R.id.btn_send).performClick();
		return _test.next(_buy, Receipt.class);
	}

	/** Rebuy from _receipt, _text in Buy's row _row, Send, then BACK from the new receipt and from Buy to _receipt. */
	static void rebuyAndBack(AppTest _test, Receipt _receipt, int _row, String _text) {
		contextMenuItem(_receipt, R.string.val_rebuy);
		Buy oBuy = _test.next(_receipt, Buy.class);
		BuyTest.row(oBuy, _row).setText(_text);
		choose(oBuy, R.string.val_send);
		back(_test.next(oBuy, Receipt.class), oBuy);
		back(oBuy, _receipt);
	}

	/** The html of the receipt page on screen. */
	static String page(Activity _screen) {
		WebView oWeb = (WebView) _screen.findViewById(R.id.wvw_content);
		return shadowOf(oWeb).getLastLoadDataWithBaseURL() != null ? shadowOf(oWeb).getLastLoadDataWithBaseURL().data : shadowOf(oWeb).getLastLoadData().data;
	}

	/** The SMS text sent last, checking it went to _to. */
	static String sms(String _to) {
		assertEquals(_to, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
		return String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts());
	}

	static List<String> titles(Activity _screen, int... _ids) {
		List<String> oTitles = new ArrayList<String>();
		for (int oId : _ids) oTitles.add(_screen.getString(oId));
		return oTitles;
	}

	/** The titles of the options menu as the screen prepares it. */
	static List<String> options(Activity _screen) {
		RoboMenu oMenu = new RoboMenu(_screen);
		_screen.onPrepareOptionsMenu(oMenu);
		List<String> oTitles = new ArrayList<String>();
		for (int i = 0; i < oMenu.size(); i++) oTitles.add(oMenu.getItem(i).getTitle().toString());
		return oTitles;
	}

	/** Chooses the options menu item with this title. */
	static void choose(Activity _screen, int _title) {
		RoboMenu oMenu = new RoboMenu(_screen);
		_screen.onPrepareOptionsMenu(oMenu);
		for (int i = 0; i < oMenu.size(); i++) {
			MenuItem oItem = oMenu.getItem(i);
			if (oItem.getTitle().toString().equals(_screen.getString(_title))) {
				_screen.onOptionsItemSelected(oItem);
				return;
			}
		}
		throw new AssertionError("no menu item " + _screen.getString(_title));
	}

	/** Long-clicks the receipt page and lists its context menu (droIconContextMenu). */
	static List<String> contextMenu(Activity _screen) {
		View oWeb = _screen.findViewById(R.id.wvw_content);
		shadowOf(oWeb).getOnLongClickListener().onLongClick(oWeb);
		ListView oList = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		List<String> oTitles = new ArrayList<String>();
		for (int i = 0; i < oList.getCount(); i++) oTitles.add(oList.getAdapter().getItem(i).toString());
		return oTitles;
	}

	static void contextMenuItem(Activity _screen, int _title) {
		contextMenu(_screen);
		item(_screen.getString(_title));
	}

	/** Clicks the item with this title in the list dialog on screen. */
	static void item(String _title) {
		ListView oList = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < oList.getCount(); i++) {
			if (oList.getAdapter().getItem(i).toString().equals(_title)) {
				oList.performItemClick(oList.getAdapter().getView(i, null, oList), i, i);
				return;
			}
		}
		throw new AssertionError("no item " + _title + " in " + oList.getCount());
	}

	/** The positive button of the dialog on screen. */
	static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Types a name in the Save As dialog and confirms it. */
	static void name(String _name) {
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txt_name)).setText(_name);
		confirm();
	}

	/** BACK on _screen, and its result handed to _caller if it waits for one; returns the result. */
	static Intent back(Activity _screen, Activity _caller) {
		_screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		_screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(_screen.isFinishing());
		if (_caller != null) shadowOf(_caller).receiveResult(_screen.getIntent(), shadowOf(_screen).getResultCode(), shadowOf(_screen).getResultIntent());
		return shadowOf(_screen).getResultIntent();
	}

	/** LongTermList with the list Buy's Load gives it (longtermAD.jsp mode 1). */
	private LongTermList longTermList(Menu _menu) {
		new droWeb(_menu).Fetch("longtermAD.jsp?ID=AG001&UID=AG001&PWD=abc123&SESSIONID=SAG001&mode=1&name=&bet_string=&language_option=en");
		Bundle oBun = new Bundle();
		oBun.putString("Content_Value", droWeb.mContent);
		Intent oIntent = new Intent(_menu, LongTermList.class).putExtra("LongTerm_Bundle", oBun);
		return Robolectric.buildActivity(LongTermList.class, oIntent).setup().get();
	}

	private String row(LongTermList _list, int _pos) {
		ListView oView = _list.getListView();
		return ((TextView) oView.getAdapter().getView(_pos, null, oView).findViewById(R.id.lbl_user_id)).getText().toString();
	}

	private void longClickRow(LongTermList _list, int _pos) {
		ListView oView = _list.getListView();
		oView.getOnItemLongClickListener().onItemLongClick(oView, oView.getAdapter().getView(_pos, null, oView), _pos, _pos);
	}
}
