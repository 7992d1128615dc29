/*
 * Checks the reprint paths: from Menu's row 2 the Reprint screen fetches a placed ticket from the
 * primary server (Submit, Display, List) or from the 330 server (the 330 buttons), and each path
 * opens Receipt or ReceiptList. The tests compare the receipt page, the options and context menus
 * each path offers, and how a void made on Receipt or from a list row shows in the list status and
 * in later reprints. The static reprint() and submit() steps take an AppTest so other test classes
 * can reach these screens the same way; row() and rowMenu() read ReceiptList's rows and their
 * arrow menus.
 */
package com.android.gd;

import static com.android.gd.ReceiptTest.back;
import static com.android.gd.ReceiptTest.bet;
import static com.android.gd.ReceiptTest.choose;
import static com.android.gd.ReceiptTest.confirm;
import static com.android.gd.ReceiptTest.contextMenu;
import static com.android.gd.ReceiptTest.item;
import static com.android.gd.ReceiptTest.name;
import static com.android.gd.ReceiptTest.options;
import static com.android.gd.ReceiptTest.page;
import static com.android.gd.ReceiptTest.titles;
import static com.android.gd.ReceiptTest.wBuy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdk330007tng123.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.Data;

/** Reprint (Submit, Display, List on the primary and the 330 server), ReceiptList, and voids seen again. */
public class ReprintTest extends AppTest {

	@Test
	public void reprintShowsTicketsOfPrimaryAnd330() {
		Menu oMenu = signIn("AG001", "abc123");
		// The first bet goes through the primary wBuy entry and the second through entry 1, which
		// the 330 buttons later read.
		bet(this, wBuy(this, oMenu, 0), "", "#1\n1234#1#1");
		bet(this, wBuy(this, oMenu, 1), "", "#2\n5678#2");
		Reprint oReprint = reprint(this, oMenu);

		Receipt oReceipt = submit(this, oReprint, R.id.btn_submit, Receipt.class);
		assertTrue(page(oReceipt).contains("1234 B1 S1"));
		// A reprint from Submit offers the full set of actions, including void, bet, rebuy and
		// save as.
		assertEquals(titles(oReceipt, R.string.val_void, R.string.val_print, R.string.val_bet, R.string.val_rebuy, R.string.val_save_as), options(oReceipt));
		oReceipt = submit(this, oReprint, R.id.btn_submit330, Receipt.class);
		assertTrue(page(oReceipt).contains("5678 B2"));
		// Display shows the same ticket, but both its options menu and its context menu offer
		// print only.
		oReceipt = submit(this, oReprint, R.id.btnDisplay, Receipt.class);
		assertTrue(page(oReceipt).contains("1234 B1 S1"));
		assertEquals(titles(oReceipt, R.string.val_print), options(oReceipt));
		assertEquals(titles(oReceipt, R.string.val_print), contextMenu(oReceipt));
		oReceipt = submit(this, oReprint, R.id.btnDisplay330, Receipt.class);
		assertTrue(page(oReceipt).contains("5678 B2"));
		ReceiptList oList = submit(this, oReprint, R.id.btn_list, ReceiptList.class);
		assertEquals(1, oList.getListView().getCount());
		// The list shows only the first 14 characters of the ticket id.
		assertEquals(Data.tickets("AG001").get(0).id.substring(0, 14), label(row(oList, 0), R.id.lbl_receipt_id));
		// Switching the search to draw date and filling in the first draw date lets the 330 list
		// find the ticket placed on the 330 server.
		oReprint.findViewById(R.id.radio_drawdate).performClick();
		((EditText) oReprint.findViewById(R.id.txt_date)).setText(Data.drawDates().get(0));
		oList = submit(this, oReprint, R.id.btn_list330, ReceiptList.class);
		assertEquals(Data.tickets("AG001").get(1).id.substring(0, 14), label(row(oList, 0), R.id.lbl_receipt_id));
	}

	@Test
	public void searchFindingNothingShowsEmptyReceipt() {
		Menu oMenu = signIn("AG001", "abc123");
		bet(this, wBuy(this, oMenu, 0), "", "#1\n1234#1#1");
		Reprint oReprint = reprint(this, oMenu);
		((EditText) oReprint.findViewById(R.id.txt_search)).setText("9999");
		oReprint.findViewById(R.id.btn_submit).performClick();
		awaitReply();
		assertEquals(oReprint.getString(R.string.val_empty_receipt), alertText());
	}

	@Test
	public void receiptListRowOpensReceiptAndTakesBackItsStatus() {
		Menu oMenu = signIn("AG001", "abc123");
		bet(this, wBuy(this, oMenu, 0), "", "#1\n1234#1#1");
		ReceiptList oList = submit(this, reprint(this, oMenu), R.id.btn_list, ReceiptList.class);
		assertEquals(oList.getString(R.string.val_available), label(row(oList, 0), R.id.lbl_status));
		// Passing the row view lets the list's item click handler open that row's receipt.
		oList.getListView().performItemClick(row(oList, 0), 0, 0);
		Receipt oReceipt = next(oList, Receipt.class);
		assertTrue(page(oReceipt).contains("1234 B1 S1"));
		choose(oReceipt, R.string.val_void);
		confirm();
		awaitReply();
		// Coming back from the receipt must refresh the row, so its status reads as deleted after
		// the void.
		back(oReceipt, oList);
		assertEquals(oList.getString(R.string.val_delete), label(row(oList, 0), R.id.lbl_status));
	}

	@Test
	public void receiptListRowMenuBetsRebuysAndSaves() {
		Menu oMenu = signIn("AG001", "abc123");
		bet(this, wBuy(this, oMenu, 0), "", "#1\n1234#1#1");
		ReceiptList oList = submit(this, reprint(this, oMenu), R.id.btn_list, ReceiptList.class);
		// A row's arrow menu offers every receipt action except print.
		assertEquals(titles(oList, R.string.val_void, R.string.val_bet, R.string.val_rebuy, R.string.val_save_as), rowMenu(oList, 0));

		item(oList.getString(R.string.val_bet));
		confirm();
		Receipt oReceipt = next(oList, Receipt.class);
		// Bet places the row's ticket again, so the account now has two tickets.
		assertEquals(2, Data.tickets("AG001").size());
		assertTrue(page(oReceipt).contains("1234 B1 S1"));

		rowMenu(oList, 0);
		item(oList.getString(R.string.val_rebuy));
		// Rebuy does not bet; it starts Buy with the old bet string passed in BetString_Class for
		// editing.
		Intent oRebuy = shadowOf(oList).getNextStartedActivity();
		assertEquals(Buy.class.getName(), oRebuy.getComponent().getClassName());
		assertTrue(oRebuy.getStringExtra("BetString_Class").contains("1234#1#1"));

		rowMenu(oList, 0);
		item(oList.getString(R.string.val_save_as));
		name("Row");
		awaitReply();
		assertEquals(oList.getString(R.string.val_save_complete), alertText());
		// The saved bet lands second in the account's long-term list, after the entry already
		// there.
		assertEquals("-1,1234-1-1,", Data.longTerms("AG001").get(1).bet);
	}

	/** A void from the list reaches the server: the next reprint and list show it void. */
	@Test
	public void voidFromListShowsOnNextReprintAndList() {
		Menu oMenu = signIn("AG001", "abc123");
		bet(this, wBuy(this, oMenu, 0), "", "#1\n1234#1#1");
		Reprint oReprint = reprint(this, oMenu);
		ReceiptList oList = submit(this, oReprint, R.id.btn_list, ReceiptList.class);
		rowMenu(oList, 0);
		item(oList.getString(R.string.val_void));
		confirm();
		awaitReply();
		// The row changes to the deleted status straight after the void reply, without reopening
		// the list.
		assertEquals(oList.getString(R.string.val_delete), label(row(oList, 0), R.id.lbl_status));

		Receipt oReceipt = submit(this, oReprint, R.id.btn_submit, Receipt.class);
		assertTrue(page(oReceipt).contains("** VOID **"));
		// A voided ticket no longer offers Void among its options.
		assertTrue(options(oReceipt).indexOf(oReceipt.getString(R.string.val_void)) < 0);
		oList = submit(this, oReprint, R.id.btn_list, ReceiptList.class);
		assertEquals(oList.getString(R.string.val_delete), label(row(oList, 0), R.id.lbl_status));
	}

	// ---------------------------------------------------------------- steps

	/** Opens Reprint from Menu, with all of the day's sub ids (the page field empty). */
	static Reprint reprint(AppTest _test, Menu _menu) {
		// Row 2 is clicked on the ListView itself with a null view, which is enough for Menu's
		// handler to start Reprint.
		_menu.getListView().performItemClick(null, 2, 2);
		Reprint oReprint = _test.next(_menu, Reprint.class);
		// Lets queued main-thread work run first, so the page box is emptied after the screen has
		// filled it on start.
		ShadowLooper.idleMainLooper();
		((EditText) oReprint.findViewById(R.id.txt_page)).setText("");
		return oReprint;
	}

	/** Clicks a Reprint button and opens the screen it starts. */
	static <T extends Activity> T submit(AppTest _test, Reprint _reprint, int _button, Class<T> _class) {
		_reprint.findViewById(_button).performClick();
		return _test.next(_reprint, _class);
	}

	private View row(ReceiptList _list, int _pos) {
		ListView oView = _list.getListView();
		// A ListView has no child views until it is laid out, so its items are built on first use;
		// later calls reuse them.
		if (oView.getChildCount() == 0) shadowOf(oView).populateItems();
		return oView.getChildAt(_pos);
	}

	/** Opens a row's context menu (its arrow) and lists it. */
	private List<String> rowMenu(ReceiptList _list, int _pos) {
		row(_list, _pos).findViewById(R.id.img_arrow).performClick();
		// The arrow opens an AlertDialog, and its items are read as text from the dialog's list
		// adapter.
		ListView oMenu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		List<String> oTitles = new ArrayList<String>();
		for (int i = 0; i < oMenu.getCount(); i++) oTitles.add(oMenu.getAdapter().getItem(i).toString());
		return oTitles;
	}

	private String label(View _row, int _id) {
		return ((TextView) _row.findViewById(_id)).getText().toString();
	}
}
