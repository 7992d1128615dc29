/*
 * Robolectric tests that drive Menu's report screens (Strike, the win/loss list with its details,
 * and Means) against the stub server data in stub.Data. Each test signs in, often bets first
 * through ReceiptTest's wBuy steps, opens a Menu row, then picks dates or types search text and
 * presses buttons that wait for the server reply. The assertions check the rendered text and that
 * Send, Print and Share hand on exactly that text. Tests also change shared stub state, such as an
 * account's password or print flag, and read PrinterSocket.sPrinted and droSystem.Domain
 * afterwards.
 */
package com.android.gd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.gd.engine.io.droSystem;
import com.android.sdk330007tng123.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stub.Data;

/** Menu's reports: Strike, the win/loss report (ReportSimply, ReportSimplyDetails) and Means. */
@Config(shadows = AppTest.PrinterSocket.class)
public class ReportTest extends AppTest {

	/** Signs in as AG001, bets 1234 Big 1 Small 1 on M for the next draw (2026/12/12, M's 1st prize) through wBuy and returns to Menu. */
	private Menu signInWithBet() {
		Menu oMenu = signIn("AG001", "abc123");
		// Row 0 is the primary server; this bet becomes Data.tickets("AG001").get(0), which both
		// the Strike and the win/loss reports read back.
		ReceiptTest.bet(this, ReceiptTest.wBuy(this, oMenu, 0), "", "#1\n1234#1#1");
		return oMenu;
	}

	private <T extends Activity> T open(Menu _menu, int _row, Class<T> _class) {
		// Drops intents Menu has already started, the SubMenu from the bet among them, so the next
		// started activity is the screen this row opens.
		shadowOf(_menu).clearNextStartedActivities();
		// The tests use row 4 for Strike, row 5 for ReportSimply and row 7 for Means.
		shadowOf(_menu.getListView()).performItemClick(_row);
		return next(_menu, _class);
	}

	/** Touches the date box _id and sets the date in the DatePicker it opens. */
	private void pickDate(Activity _screen, int _id, int _year, int _month, int _day) {
		// The date box reacts to a touch-down, not a click; the event has zero times, position and
		// meta state.
		_screen.findViewById(_id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		DatePickerDialog oDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so December, passed as 12, goes in as 11.
		oDialog.updateDate(_year, _month - 1, _day);
		oDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();	// the dialog's button hands its click on through the main looper
	}

	/**
	 * For buttons that fetch from the server: the click starts the request and awaitReply lets it
	 * finish before the caller asserts.
	 */
	private void click(Activity _screen, int _id) {
		_screen.findViewById(_id).performClick();
		awaitReply();
	}

	private String text(View _view, int _id) {
		return ((TextView) _view.findViewById(_id)).getText().toString();
	}

	@Test
	public void strikeReportOfDrawDateSendsIt() {
		Menu oMenu = signInWithBet();
		// and 5678 Big 1 on P (its 2nd prize) through Bet 330
		ReceiptTest.bet(this, ReceiptTest.wBuy(this, oMenu, 1), "", "#2\n5678#1");
		Strike oStrike = open(oMenu, 4, Strike.class);
		pairPrinter(oStrike);
		// 2026/12/12 is the draw the 1234 bet was placed for.
		pickDate(oStrike, R.id.txt_date, 2026, 12, 12);
		click(oStrike, R.id.btn_submit);
		String oTicket = Data.tickets("AG001").get(0).id;
		// Big 1.00 wins 2500.00 and Small 1.00 wins 3500.00, giving 6000.00; both lines carry the
		// same ticket id.
		String oReport = "Strike Report 2026/12/12 (Sat)\nAG001\n" + oTicket + " (M) 1234 1st Big 1.00 = 2500.00\n" + oTicket
				+ " (M) 1234 1st Small 1.00 = 3500.00\nTotal Strike: 6000.00";
		assertEquals(oReport, text(oStrike.getWindow().getDecorView(), R.id.lbl_content));

		((EditText) oStrike.findViewById(R.id.txt_phone)).setText("0123456789");
		oStrike.findViewById(R.id.btn_send).performClick();
		// The local number 0123456789 is sent to +60123456789, and the SMS body equals the report
		// shown.
		assertEquals(oReport, ReceiptTest.sms("+60123456789"));
		oStrike.findViewById(R.id.btn_print).performClick();
		assertEquals(oReport, printed());
		oStrike.findViewById(R.id.btn_share).performClick();
		assertEquals(oReport, sharedText(oStrike));

		// In SGD the same date shows no strike and 0.00; going back to MYR brings back 6000.00.
		click(oStrike, R.id.btn_currency_sgd);
		assertEquals("Strike Report 2026/12/12 (Sat)\nAG001 SGD\nNo strike\nTotal Strike: 0.00", text(oStrike.getWindow().getDecorView(), R.id.lbl_content));
		click(oStrike, R.id.btn_currency_myr);
		assertTrue(text(oStrike.getWindow().getDecorView(), R.id.lbl_content).endsWith("Total Strike: 6000.00"));
		// The 330 submit moves droSystem.Domain to the 330 server, whose report holds only the P
		// ticket: 2nd Big 1.00 = 1000.00.
		click(oStrike, R.id.btn_submit330);
		assertEquals(Main.webdomain330 + Main.websubdomain330, droSystem.Domain);
		assertEquals("Strike Report 2026/12/12 (Sat)\nAG001\n" + Data.tickets("AG001").get(1).id + " (P) 5678 2nd Big 1.00 = 1000.00\nTotal Strike: 1000.00",
				text(oStrike.getWindow().getDecorView(), R.id.lbl_content));
	}

	@Test
	public void winLossReportListsAccountsAndSendsDetails() {
		Menu oMenu = signInWithBet();
		ReportSimply oReport = open(oMenu, 5, ReportSimply.class);
		pairPrinter(oReport);
		pickDate(oReport, R.id.txt_date_from, 2026, 12, 12);
		pickDate(oReport, R.id.txt_date_to, 2026, 12, 12);
		click(oReport, R.id.btn_currency_myr);
		ListView oList = oReport.getListView();
		List<String> oRows = new ArrayList<String>();
		for (int i = 0; i < oList.getCount(); i++) {
			View oRow = oList.getAdapter().getView(i, null, oList);
			oRows.add(text(oRow, R.id.lbl_id) + " " + text(oRow, R.id.lbl_amount));
		}
		// AG001 nets -5998.00, the 2.00 staked (Big 1 plus Small 1) less the 6000.00 strike; both
		// PL accounts show 0.00.
		assertEquals("[AG001 MYR-5998.00, PL001 MYR0.00, PL002 MYR0.00]", oRows.toString());
		// Collect is 0.00, so profit and total net both equal AG001's -5998.00.
		assertEquals("MYR0.00 MYR-5998.00 MYR-5998.00", text(oReport.getWindow().getDecorView(), R.id.lbl_collect_value) + " "
				+ text(oReport.getWindow().getDecorView(), R.id.lbl_profit_value) + " " + text(oReport.getWindow().getDecorView(), R.id.lbl_totalnet_value));

		shadowOf(oList).performItemClick(0);
		ReportSimplyDetails oDetails = next(oReport, ReportSimplyDetails.class);
		// (1212-1212) is the month and day of the from and to dates.
		String oContent = "(1212-1212)\nAgent AG001\nSales: 2.00\nStrike: 6000.00\nNet: -5998.00";
		assertEquals(oContent, text(oDetails.getWindow().getDecorView(), R.id.lbl_content));
		// The details screen fills in the phone itself; nothing was typed.
		assertEquals("0123456789", text(oDetails.getWindow().getDecorView(), R.id.txt_phone));
		oDetails.findViewById(R.id.btn_send).performClick();
		assertEquals(oContent, ReceiptTest.sms("+60123456789"));
		oDetails.findViewById(R.id.btn_print).performClick();
		assertEquals(oContent, printed());
		oDetails.findViewById(R.id.btn_share).performClick();
		assertEquals(oContent, sharedText(oDetails));
	}

	/** droString.Replace cuts the server's error marker, so the alert shows the server's message. */
	@Test
	public void winLossErrorShowsServerMessage() {
		ReportSimply oReport = open(signIn("AG001", "abc123"), 5, ReportSimply.class);
		// Changing the stub password makes the server reject the next request, and the alert
		// should show its message without the error marker.
		Data.account("AG001").password = "changed";
		click(oReport, R.id.btn_submit);
		assertEquals("Session expired", alertText());
	}

	/** With printing off (print=N) the print item of the Strike, win/loss details and Means menus prints nothing, as their print buttons. */
	@Test
	public void printOffUserPrintsNothingFromMenus() throws InterruptedException {
		// print=N for this account; the screens below are paired with a printer only where
		// pairPrinter is called, so nothing printed proves the flag is obeyed.
		Data.account("AG001").printEnable = "N";
		Menu oMenu = signIn("AG001", "abc123");
		Strike oStrike = open(oMenu, 4, Strike.class);
		pairPrinter(oStrike);
		click(oStrike, R.id.btn_submit);
		ReceiptTest.choose(oStrike, R.string.val_print);
		ReportSimply oReport = open(oMenu, 5, ReportSimply.class);
		click(oReport, R.id.btn_submit);
		shadowOf(oReport.getListView()).performItemClick(0);
		ReceiptTest.choose(next(oReport, ReportSimplyDetails.class), R.string.val_print);
		Means oMeans = open(oMenu, 7, Means.class);
		((EditText) oMeans.findViewById(R.id.txt_search)).setText("1234");
		click(oMeans, R.id.btn_search);
		ReceiptTest.choose(oMeans, R.string.val_print);
		// Waits past the 2.5 s a print takes, so any print started by the choices above would
		// already have reached PrinterSocket.sPrinted.
		Thread.sleep(4000);	// a print takes 2.5 s
		assertEquals(null, PrinterSocket.sPrinted);
	}

	@Test
	public void meansListsNumbersAndSendsThem() {
		Means oMeans = open(signIn("AG001", "abc123"), 7, Means.class);
		pairPrinter(oMeans);
		((EditText) oMeans.findViewById(R.id.txt_search)).setText("1234 5678");
		click(oMeans, R.id.btn_search);
		TableLayout oTable = (TableLayout) oMeans.findViewById(R.id.tlt_means);
		List<String> oRows = new ArrayList<String>();
		for (int i = 0; i < oTable.getChildCount(); i++) {
			TableRow oRow = (TableRow) oTable.getChildAt(i);
			oRows.add(((TextView) oRow.getChildAt(0)).getText() + " | " + ((TextView) oRow.getChildAt(1)).getText() + " | "
					+ ((TextView) oRow.getChildAt(2)).getText());
		}
		assertEquals("[1234 | Big Dragon | Dragon, 5678 | White Tiger | Tiger]", oRows.toString());

		((EditText) oMeans.findViewById(R.id.txt_phone)).setText("0123456789");
		oMeans.findViewById(R.id.btn_send).performClick();
		// Each SMS line reads number=short meaning|long meaning, lines joined by a newline; the
		// printed copy below adds a trailing newline.
		assertEquals("1234=Dragon|Big Dragon\n5678=Tiger|White Tiger", ReceiptTest.sms("+60123456789"));
		ReceiptTest.choose(oMeans, R.string.val_print);
		assertEquals("1234=Dragon|Big Dragon\n5678=Tiger|White Tiger\n", printed());
	}

	/** A new search empties the last search's table on the UI thread, not on its worker thread. */
	@Test
	public void meansSearchAgainClearsTableOnUiThread() {
		Means oMeans = open(signIn("AG001", "abc123"), 7, Means.class);
		((EditText) oMeans.findViewById(R.id.txt_search)).setText("1234");
		click(oMeans, R.id.btn_search);
		TableLayout oTable = (TableLayout) oMeans.findViewById(R.id.tlt_means);
		// Records the thread of every child removal from the table, so the test can tell which
		// thread cleared it.
		List<Thread> oThreads = new ArrayList<Thread>();
		oTable.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View _parent, View _child) { }
			public void onChildViewRemoved(View _parent, View _child) { oThreads.add(Thread.currentThread()); }
		});
		((EditText) oMeans.findViewById(R.id.txt_search)).setText("5678");
		click(oMeans, R.id.btn_search);
		// The first search left one row, so one removal is expected, on the test's own thread,
		// which Robolectric runs as the UI thread.
		assertEquals("[" + Thread.currentThread() + "]", oThreads.toString());
		// After clearing, the table holds the second search's result, 5678's Tiger.
		assertEquals("Tiger", ((TextView) ((TableRow) oTable.getChildAt(0)).getChildAt(2)).getText());
	}

	@Test
	public void meansWithoutMeaningShowsNoContent() {
		Means oMeans = open(signIn("AG001", "abc123"), 7, Means.class);
		((EditText) oMeans.findViewById(R.id.txt_search)).setText("9999");
		click(oMeans, R.id.btn_search);
		assertEquals(oMeans.getString(R.string.val_no_content), alertText());
	}
}
