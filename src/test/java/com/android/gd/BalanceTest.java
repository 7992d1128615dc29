/*
 * Robolectric tests that drive the Balance screen from sign-in through AppTest, bets placed with
 * ReceiptTest's wBuy helpers, and the Command search that opens Balance. The helper command walks
 * Menu row 6 to Command and submits a search text, and pages collects the HTML each pager page's
 * WebView last loaded, so assertions check ticket text rather than views. The second test is order
 * dependent: each menu action runs on the Balance that back returns to, and the ticket indices
 * checked at the end come from the bets placed earlier in the same test.
 */
package com.android.gd;

import static com.android.gd.ReceiptTest.back;
import static com.android.gd.ReceiptTest.bet;
import static com.android.gd.ReceiptTest.choose;
import static com.android.gd.ReceiptTest.confirm;
import static com.android.gd.ReceiptTest.name;
import static com.android.gd.ReceiptTest.options;
import static com.android.gd.ReceiptTest.sms;
import static com.android.gd.ReceiptTest.titles;
import static com.android.gd.ReceiptTest.wBuy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sdk330007tng123.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stub.Data;

/** Command and Balance. */
@Config(shadows = AppTest.PrinterSocket.class)
public class BalanceTest extends AppTest {

	@Test
	public void commandListsTheDaysTicketsInBalancePages() {
		Menu oMenu = signIn("AG001", "abc123");
		wBuy oBuy = wBuy(this, oMenu, 0);
		// The first bet is backed out to the same wBuy, so the second bet is placed from that
		// screen and the day holds two tickets.
		back(bet(this, oBuy, "", "#1\n1234#1#1"), oBuy);
		bet(this, oBuy, "", "#2\n5678#2");

		// An empty search lists every ticket of the day, one page each, so two bets give two
		// pages.
		Balance oBalance = command(oMenu, "");
		List<String> oPages = pages(oBalance);
		assertEquals(2, oPages.size());
		assertTrue(String.join("", oPages).contains("1234 B1 S1"));
		assertTrue(String.join("", oPages).contains("5678 B2"));
		((ViewPager) oBalance.findViewById(R.id.vpg_panel)).setCurrentItem(1);
		ShadowLooper.idleMainLooper();
		assertEquals("2/2 " + oBalance.getString(R.string.val_pages), ((TextView) oBalance.findViewById(R.id.lbl_page)).getText().toString());

		// Searching "5678" narrows the result to the one ticket holding that number; its menu then
		// lists Void, Print, Bet, Rebuy and Save As in that order.
		oBalance = command(oMenu, "5678");
		assertEquals(1, pages(oBalance).size());
		assertTrue(pages(oBalance).get(0).contains("5678 B2"));
		assertEquals(titles(oBalance, R.string.val_void, R.string.val_print, R.string.val_bet, R.string.val_rebuy, R.string.val_save_as), options(oBalance));
	}

	/**
	 * Balance's menu acts on the page it shows (mResitCollection), and BACK from a
	 * Rebuy and from the Balance a Bet opens gives a copy of that page back (mTempResit), which the next bet leaves as it is.
	 */
	@Test
	public void balanceMenuVoidsSavesBetsAndRebuysTheShownTicket() {
		Menu oMenu = signIn("AG001", "abc123");
		bet(this, wBuy(this, oMenu, 0), "", "#1\n1234#1#1");
		Balance oBalance = command(oMenu, "1234");

		choose(oBalance, R.string.val_save_as);
		name("Balance");
		awaitReply();
		assertEquals(oBalance.getString(R.string.val_save_complete), alertText());
		// The account already holds one long-term entry, so the saved page lands at index 1; the
		// stored form writes '#' as '-'.
		assertEquals("-1,1234-1-1,", Data.longTerms("AG001").get(1).bet);

		choose(oBalance, R.string.val_rebuy);
		// Rebuy loads the shown ticket's line into Buy row 3, which is only filled after the
		// looper runs.
		Buy oBuy = next(oBalance, Buy.class);
		ShadowLooper.idleMainLooper();
		assertEquals("1234#1#1", BuyTest.text(oBuy, 3));
		choose(oBuy, R.string.val_send);
		back(next(oBuy, Receipt.class), oBuy);
		// Sending and backing out twice returns to the same Balance, whose shown page the next
		// steps still act on.
		back(oBuy, oBalance);

		choose(oBalance, R.string.val_bet);
		confirm();
		Balance oAgain = next(oBalance, Balance.class);
		// Three tickets now exist: the first bet, the rebuy and the bet just placed from Balance.
		assertEquals(3, Data.tickets("AG001").size());
		assertTrue(pages(oAgain).get(0).contains("1234 B1 S1"));
		back(oAgain, oBalance);

		((EditText) oBalance.findViewById(R.id.txt_phone)).setText("0123456789");
		oBalance.findViewById(R.id.btn_send).performClick();
		// The phone typed with a leading zero is sent as "+60123456789".
		assertTrue(sms("+60123456789").contains("1234 B1 S1"));

		// Printing needs a paired printer; output is captured by the PrinterSocket shadow named in
		// @Config.
		pairPrinter(oBalance);
		choose(oBalance, R.string.val_print);
		assertTrue(printed().contains("1234 B1 S1\n"));

		choose(oBalance, R.string.val_void);
		confirm();
		awaitReply();
		// Void acts only on the shown ticket (index 0); the ticket placed by Bet (index 2) keeps
		// status 0.
		assertEquals(1, Data.tickets("AG001").get(0).status);
		assertEquals(0, Data.tickets("AG001").get(2).status);
	}

	// ---------------------------------------------------------------- steps

	/** Opens Command from Menu, submits the search text and opens Balance. */
	private Balance command(Menu _menu, String _search) {
		// Row 6 of the Menu list is the Command entry; position and id are both 6.
		_menu.getListView().performItemClick(null, 6, 6);
		Command oCommand = next(_menu, Command.class);
		((EditText) oCommand.findViewById(R.id.txt_search)).setText(_search);
		oCommand.findViewById(R.id.btn_submit).performClick();
		return next(oCommand, Balance.class);
	}

	/** The html of each page of the pager. */
	private List<String> pages(Balance _balance) {
		ViewPager oPager = (ViewPager) _balance.findViewById(R.id.vpg_panel);
		List<String> oPages = new ArrayList<String>();
		// Children are read from last to first, so the list is in reverse child order.
		for (int i = oPager.getChildCount() - 1; i >= 0; i--) {
			oPages.add(shadowOf((WebView) oPager.getChildAt(i).findViewById(R.id.wvw_content)).getLastLoadData().data);
		}
		return oPages;
	}
}
