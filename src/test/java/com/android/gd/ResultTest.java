/*
 * Exercises the Result screen and ResultSms: picking a draw date asks the primary server, the
 * results fill a ten-page ViewPager, and the page texts are read back through pages(). From Result
 * the test prints, shares, opens ResultSms to send chosen companies by SMS, and reloads from the
 * 330 server. Two tests skip the server and feed a result string straight to
 * droResult.Collection.Load, once to start ResultSms from an intent and once to check that
 * companies with missing prize groups still load.
 */
package com.android.gd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.gd.engine.io.droResult;
import com.android.gd.engine.io.droSerializable;
import com.android.gd.engine.io.droSystem;
import com.android.sdk330007tng123.R;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@Config(shadows = AppTest.PrinterSocket.class)
public class ResultTest extends AppTest {

	/** Signs in and opens Result from Menu's Result row (row 3 of the MYR menu). */
	private Result openResult() {
		Menu oMenu = signIn("AG001", "abc123");
		// Row 3 of the signed-in menu starts Result.
		shadowOf(oMenu.getListView()).performItemClick(3);
		return next(oMenu, Result.class);
	}

	/** Picks a draw date in Result's DatePicker; setting it asks the primary server. */
	private void pickDate(Result _result, int _year, int _month, int _day) {
		EditText oTxtDate = (EditText) _result.findViewById(R.id.txt_date);
		oTxtDate.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		DatePickerDialog oDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		oDialog.updateDate(_year, _month - 1, _day);
		oDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the date sends the request, so the reply is awaited before the pages are
		// read.
		awaitReply();
	}

	/** Pages through the pager and maps each page's title to its 1st prize, special 1, consolation 1, 5D 1 and 6D 1. */
	private Map<String, String> pages(Result _result) {
		ViewPager oPager = (ViewPager) _result.findViewById(R.id.vpg_panel);
		Map<String, String> oPages = new HashMap<String, String>();
		for (int i = 0; i < oPager.getAdapter().getCount(); i++) {
			// Moves without smooth scrolling, then idles the looper so the pager attaches the
			// pages around that position.
			oPager.setCurrentItem(i, false);
			ShadowLooper.idleMainLooper();
			// The pager keeps neighbouring pages attached, so a page may be read more than once;
			// keying by title keeps one entry per page.
			for (int j = 0; j < oPager.getChildCount(); j++) {
				View oPage = oPager.getChildAt(j);
				oPages.put(text(oPage, R.id.lbl_title), text(oPage, R.id.lbl_1st) + " " + text(oPage, R.id.lbl_starter1) + " "
						+ text(oPage, R.id.lbl_console1) + " " + text(oPage, R.id.lbl_5d1) + " " + text(oPage, R.id.lbl_6d1));
			}
		}
		// Checked after the loop, so a wrong page count still fails after every page has been
		// read.
		assertEquals(10, oPager.getAdapter().getCount());
		return oPages;
	}

	private String text(View _view, int _id) {
		return ((TextView) _view.findViewById(_id)).getText().toString();
	}

	@Test
	public void resultOfDrawDateShowsPagesAndSends() {
		Result oResult = openResult();
		pairPrinter(oResult);
		pickDate(oResult, 2026, 12, 12);

		Map<String, String> oPages = pages(oResult);
		assertEquals("1234 9083 5181 ---- ----", oPages.get("Magnum 4D"));
		assertEquals("2159 2815 1485 79907 972997", oPages.get("Sports Toto 4D"));
		// A company with no result on that date shows dashes in every field.
		assertEquals("---- ---- ---- ---- ----", oPages.get("Sarawak Cash Sweep"));

		oResult.findViewById(R.id.btn_print).performClick();
		// The print starts with the date and weekday, then each company's block with its top three
		// prizes and specials.
		assertTrue(printed(), printed().startsWith("2026/12/12\n(Sat)\n\n(M)\n1st : 1234\n2nd : 5260\n3nd : 1815\nSpecial : \n9083 0166 1318\n"));
		assertTrue(printed(), printed().contains("(T)\n1st : 2159\n") && printed().contains("5D : \n1st : 79907\n"));

		oResult.findViewById(R.id.btn_share).performClick();
		String oShared = sharedText(oResult);
		assertTrue(oShared, oShared.startsWith("2026/12/12\n(Sat)\n\n(M)\n1st : 1234\n") && oShared.contains("\n5D : \n1st : 79907\n"));

		ReceiptTest.choose(oResult, R.string.val_sms);
		ResultSms oSms = next(oResult, ResultSms.class);
		// ResultSms shows the date in long form with two leading spaces.
		assertEquals("  Sat, December 12, 2026", ((TextView) oSms.findViewById(R.id.lbl_date)).getText().toString());
		// Tapping M's row picks that company, so the SMS below carries M's block only, with ___
		// for its empty 5D and 6D groups.
		oSms.findViewById(R.id.trw_m).performClick();
		((EditText) oSms.findViewById(R.id.txt_phone)).setText("0123456789");
		oSms.findViewById(R.id.btn_send).performClick();
		assertEquals("2026/12/12\n(Sat)\n\n(M)\n1234 5260 1815\n9083 0166 1318 6091 3909 9603 0824 6281 9482 1993\n"
				+ "5181 9093 7865 7975 4323 1948 7574 9118 6252 7601\n___\n___", ReceiptTest.sms("+60123456789"));

		// The 330 button points droSystem.Domain at the 330 server and reloads; the same top prize
		// is expected there.
		oResult.findViewById(R.id.btn_submit330).performClick();
		awaitReply();
		assertEquals(Main.webdomain330 + Main.websubdomain330, droSystem.Domain);
		assertEquals("1234 9083 5181 ---- ----", pages(oResult).get("Magnum 4D"));
	}

	@Test
	public void dateWithoutDrawShowsServerText() {
		Result oResult = openResult();
		pickDate(oResult, 2026, 12, 13);
		// The server's own text is shown in the alert rather than a fixed message.
		assertEquals("No result for 2026/12/13", alertText());
	}

	/** ResultSms's B and K boxes put in the companies droResult stores under "I" and "E" (as H does "C"). */
	@Test
	public void resultSmsBoxesBAndKPrintCompaniesIAndE() {
		main();
		droResult.Collection oResults = new droResult().new Collection();
		// Prize groups are separated by "@@" and each company block starts with its letter in
		// brackets.
		oResults.Load("2026/12/12@@(I)@1111 2222 3333@@___@@___@@___@@___(E)@4444 5555 6666@@___@@___@@___@@___(C)@7777 8888 9999@@___@@___@@___@@___");
		// ResultSms reads the date and the serialized result collection from these two extras.
		Intent oIntent = new Intent().putExtra("Date_String", "2026/12/12").putExtra("Result_Class", droSerializable.SerializeObject(oResults));
		ResultSms oSms = Robolectric.buildActivity(ResultSms.class, oIntent).setup().get();
		pairPrinter(oSms);
		oSms.findViewById(R.id.trw_b).performClick();
		oSms.findViewById(R.id.trw_k).performClick();
		ReceiptTest.choose(oSms, R.string.val_print);
		assertEquals("2026/12/12\n(Sat)\n\n(I)\n1111 2222 3333\n___\n___\n___\n___(E)\n4444 5555 6666\n___\n___\n___\n___\n", printed());
	}

	/** Companies missing prize groups (S has none; M no 5D/6D; T five of each), or with a short top prize, still load. */
	@Test
	public void resultsWithMissingPrizeGroupsLoad() {
		droResult.Collection oResults = new droResult().new Collection();
		// S is followed directly by P, so it has no prize groups at all, and P's last prize has
		// only three digits.
		oResults.Load("2026/12/12@@(M)@1234 5260 1815@@___@@___(S)(P)@8955 5678 597(T)@2159 0109 9012@@___@@___@@79907 51163 72651 6761 222@@972997 52882 00182 6330 4348");
		// S loads with empty content, which leaves the trailing space in the expected string.
		assertEquals("1234 8955 2159 ", oResults.get("M").mFirstPrize + " " + oResults.get("P").mFirstPrize + " " + oResults.get("T").mFirstPrize + " " + oResults.get("S").mContent);
	}
}
