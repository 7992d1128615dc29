package com.android.gd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gd.engine.io.droSystem;
import com.android.sdk330007tng123.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MenuTest extends AppTest {

	private static final String PRIMARY = Main.webdomain + Main.websubdomain;
	private static final String SECONDARY = Main.webdomain330 + Main.websubdomain330;

	/** The titles of a list screen's rows; every row shows an icon and a detail. */
	private List<String> rows(ListActivity _screen) {
		ListView oList = _screen.getListView();
		List<String> oTitles = new ArrayList<String>();
		for (int i = 0; i < oList.getAdapter().getCount(); i++) {
			View oRow = oList.getAdapter().getView(i, null, oList);
			assertNotNull(((ImageView) oRow.findViewById(R.id.imv_menu_image)).getDrawable());
			assertFalse(((TextView) oRow.findViewById(R.id.lbl_menu_detail)).getText().toString().isEmpty());
			oTitles.add(((TextView) oRow.findViewById(R.id.lbl_menu_title)).getText().toString());
		}
		return oTitles;
	}

	/** Taps row _position and returns the screen it starts, or null. */
	private Intent tap(ListActivity _screen, int _position) {
		shadowOf(_screen).clearNextStartedActivities();
		ListView oList = _screen.getListView();
		oList.performItemClick(oList.getAdapter().getView(_position, null, oList), _position, _position);
		return shadowOf(_screen).getNextStartedActivity();
	}

	/** Opens the screen _intent starts, as Android would. */
	private Activity open(Intent _intent) {
		try {
			return Robolectric.buildActivity(Class.forName(_intent.getComponent().getClassName()).asSubclass(Activity.class), _intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The screens the rows of a list screen open, each opened. */
	private List<String> screens(ListActivity _screen) {
		List<String> oScreens = new ArrayList<String>();
		for (int i = 0; i < _screen.getListView().getAdapter().getCount(); i++) {
			oScreens.add(open(tap(_screen, i)).getClass().getSimpleName());
		}
		return oScreens;
	}

	/** Taps bet row _position: SubMenu opens, betting in _currency on _domain. */
	private void bet(Menu _menu, int _position, String _currency, String _domain) {
		assertEquals(SubMenu.class.getName(), tap(_menu, _position).getComponent().getClassName());
		assertEquals(_currency, droSystem.User.mcurrency);
		assertEquals(_domain, droSystem.Domain);
	}

	/** An MYR account's menu lists its rows; each row opens its screen. */
	@Test
	public void menuRowsOpenTheirScreens() {
		Menu oMenu = signIn("AG001", "abc123");
		assertEquals(Arrays.asList("Bet", "Bet 330", "Reprint", "Result", "Strike", "Win/Loss Report", "Command", "Means", "Password",
				"Setting", "Printer", "Help"), rows(oMenu));
		assertEquals(Arrays.asList("SubMenu", "SubMenu", "Reprint", "Result", "Strike", "ReportSimply", "Command", "Means", "Password",
				"Setting", "Printer", "Help"), screens(oMenu));
	}

	/** The variant follows the currency: SGD, one containing SGD (MYR and SGD rows), or else MYR. */
	@Test
	public void menuVariantFollowsCurrency() {
		Menu oMyr = signIn("AG001", "abc123");
		bet(oMyr, 0, "MYR", PRIMARY);
		bet(oMyr, 1, "MYR", SECONDARY);

		Menu oSgd = signIn("SG001", "sg001");
		assertEquals(Arrays.asList("Bet SGD", "Bet SGD 330", "Reprint", "Result", "Strike", "Win/Loss Report", "Command", "Means",
				"Password", "Setting", "Printer", "Help"), rows(oSgd));
		assertEquals(Arrays.asList("SubMenu", "SubMenu", "Reprint", "Result", "Strike", "ReportSimply", "Command", "Means", "Password",
				"Setting", "Printer", "Help"), screens(oSgd));
		bet(oSgd, 0, "SGD", PRIMARY);
		bet(oSgd, 1, "SGD", SECONDARY);

		Menu oBoth = signIn("MX001", "mx001");
		assertEquals(Arrays.asList("Bet MYR", "Bet MYR 330", "Bet SGD", "Bet SGD 330", "Reprint", "Result", "Strike", "Win/Loss Report",
				"Command", "Means", "Password", "Setting", "Printer", "Help"), rows(oBoth));
		assertEquals(Arrays.asList("SubMenu", "SubMenu", "SubMenu", "SubMenu", "Reprint", "Result", "Strike", "ReportSimply", "Command",
				"Means", "Password", "Setting", "Printer", "Help"), screens(oBoth));
		bet(oBoth, 0, "MYR", PRIMARY);
		bet(oBoth, 1, "MYR", SECONDARY);
		bet(oBoth, 2, "SGD", PRIMARY);
		bet(oBoth, 3, "SGD", SECONDARY);
	}

	/** Status not 1: the bet and reprint rows refuse with val_restrict_bet; the others still open. */
	@Test
	public void restrictedAccountMayNotBetNorReprint() {
		Menu oMenu = signIn("RS001", "rs001");
		for (int i = 0; i < 3; i++) {
			assertNull(tap(oMenu, i));
			assertEquals(oMenu.getString(R.string.val_restrict_bet), alertText());
		}
		assertEquals(Result.class.getName(), tap(oMenu, 3).getComponent().getClassName());
	}

	/** Login field 18 shows as an info dialog when the menu opens. */
	@Test
	public void loginMessageShowsAsInfoDialog() {
		Menu oMenu = signIn("AG002", "ag002");
		assertEquals("Draw closes at 7pm today", alertText());
		assertEquals(oMenu.getString(R.string.val_info), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	/** SubMenu, reached by the 330 row, lists and opens Buy, wBuy and Reprint, betting on the secondary server. */
	@Test
	public void subMenuOpensBuyWBuyAndReprint() {
		Menu oMenu = signIn("AG001", "abc123");
		SubMenu oSub = (SubMenu) open(tap(oMenu, 1));
		assertEquals(SECONDARY, droSystem.Domain);
		assertEquals("Welcome to the 4D stand-in server@@1234 5678@@8888@@0123", ((TextView) oSub.findViewById(R.id.lbl_menu_marquee)).getText().toString());
		assertEquals(Arrays.asList("Bet Form", "Text Bet", "Reprint"), rows(oSub));
		assertEquals(Arrays.asList("Buy", "wBuy", "Reprint"), screens(oSub));
	}
}
