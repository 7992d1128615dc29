/*
 * Shows a settings screen of nine rows, each tying a position in
 * droSystem.Settings.mBankerCollection to a number and an on/off status, plus a tenth row that has
 * no fling handling and opens no menu. Long-pressing a row opens a context menu of numbers. The
 * chosen number is written into the collection at that row's index, any other row showing the same
 * number is cleared to -1, and Refresh redraws the labels from the collection. A horizontal fling
 * on a row switches its status and sets mFlag, so the context-menu request that may follow the
 * fling is skipped. The reset button restores ids 1 to 9 with every status off, and Back is held
 * back while the collection reports invalid data.
 */
package com.android.gd;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.gd.engine.io.droCommon;
import com.android.gd.engine.io.droSetting;
import com.android.gd.engine.io.droSystem;
import com.android.gd.engine.ui.droMessage;
import com.android.sdk330007tng123.R;

public class SettingBanker extends Activity {

	private droSetting mSetting;

	private Button mBtnReset;
	/**
	 * Number labels indexed like mBankerCollection: entry i shows the id of collection item i, and
	 * EliminateDuplicate compares against its text.
	 */
	private TextView[] mLbl;
	private TextView mLbl0;
	private TextView mLbl1;
	private TextView mLbl2;
	private TextView mLbl3;
	private TextView mLbl4;
	private TextView mLbl5;
	private TextView mLbl6;
	private TextView mLbl7;
	private TextView mLbl8;
	private TextView mLbl9;
	private TextView mLbl11;

	/**
	 * Name labels whose colour shows each item's status; Refresh walks only mLbl.length (nine)
	 * entries, so the tenth entry keeps the colour from its layout.
	 */
	private TextView[] mLblBanker;
	private TextView mLblM;
	private TextView mLblP;
	private TextView mLblT;
	private TextView mLblS;
	private TextView mLblB;
	private TextView mLblK;
	private TextView mLblW;
	private TextView mLblH;
	private TextView mLblN;
	private TextView mLblHH;
	private TextView mLblD;
	private TextView mLblA;
	private TableRow mRowM;
	private TableRow mRowP;
	private TableRow mRowT;
	private TableRow mRowS;
	private TableRow mRowB;
	private TableRow mRowK;
	private TableRow mRowW;
	private TableRow mRowH;
	private TableRow mRowN;
	private TableRow mRowHH;
	private TableRow mRowD;
	private TableRow mRowA;

	/**
	 * Collection index of the row whose context menu was built last; onContextItemSelected writes
	 * to this index, and it stays 0 until any menu has been opened.
	 */
	private int mLblCurrentIndex = 0;
	/**
	 * Set to 1 by every fling and cleared by the next onCreateContextMenu call, which then builds
	 * no menu.
	 */
	private int mFlag = 0;

	private void IniComp() {

		// Load runs before any row is looked up or drawn.
		mSetting = new droSetting(this);
		mSetting.Load();

		mRowM = ((TableRow) findViewById(R.id.trw_m));
		// Each row gets its own GestureDetector whose MyGestureDetector carries that row's
		// collection index (0 here, up to 8 for mRowN), so a fling changes only that row's status
		// and no gesture state is shared between rows.
		mRowM.setOnTouchListener(new View.OnTouchListener() {
			GestureDetector oGestureDetector = new GestureDetector(
					new MyGestureDetector(0));

			@Override
			public boolean onTouch(View _v, MotionEvent _evt) {
				return oGestureDetector.onTouchEvent(_evt);
			}
		});
		mRowP = ((TableRow) findViewById(R.id.trw_p));
		mRowP.setOnTouchListener(new View.OnTouchListener() {
			GestureDetector oGestureDetector = new GestureDetector(
					new MyGestureDetector(1));

			@Override
			public boolean onTouch(View _v, MotionEvent _evt) {
				return oGestureDetector.onTouchEvent(_evt);
			}
		});
		mRowT = ((TableRow) findViewById(R.id.trw_t));
		mRowT.setOnTouchListener(new View.OnTouchListener() {
			GestureDetector oGestureDetector = new GestureDetector(
					new MyGestureDetector(2));

			@Override
			public boolean onTouch(View _v, MotionEvent _evt) {
				return oGestureDetector.onTouchEvent(_evt);
			}
		});
		mRowS = ((TableRow) findViewById(R.id.trw_s));
		mRowS.setOnTouchListener(new View.OnTouchListener() {
			GestureDetector oGestureDetector = new GestureDetector(
					new MyGestureDetector(3));

			@Override
			public boolean onTouch(View _v, MotionEvent _evt) {
				return oGestureDetector.onTouchEvent(_evt);
			}
		});
		mRowB = ((TableRow) findViewById(R.id.trw_b));
		mRowB.setOnTouchListener(new View.OnTouchListener() {
			GestureDetector oGestureDetector = new GestureDetector(
					new MyGestureDetector(4));

			@Override
			public boolean onTouch(View _v, MotionEvent _evt) {
				return oGestureDetector.onTouchEvent(_evt);
			}
		});
		mRowK = ((TableRow) findViewById(R.id.trw_k));
		mRowK.setOnTouchListener(new View.OnTouchListener() {
			GestureDetector oGestureDetector = new GestureDetector(
					new MyGestureDetector(5));

			@Override
			public boolean onTouch(View _v, MotionEvent _evt) {
				return oGestureDetector.onTouchEvent(_evt);
			}
		});
		mRowW = ((TableRow) findViewById(R.id.trw_w));
		mRowW.setOnTouchListener(new View.OnTouchListener() {
			GestureDetector oGestureDetector = new GestureDetector(
					new MyGestureDetector(6));

			@Override
			public boolean onTouch(View _v, MotionEvent _evt) {
				return oGestureDetector.onTouchEvent(_evt);
			}
		});
		mRowH = ((TableRow) findViewById(R.id.trw_h));
		mRowH.setOnTouchListener(new View.OnTouchListener() {
			GestureDetector oGestureDetector = new GestureDetector(
					new MyGestureDetector(7));

			@Override
			public boolean onTouch(View _v, MotionEvent _evt) {
				return oGestureDetector.onTouchEvent(_evt);
			}
		});
		mRowN = ((TableRow) findViewById(R.id.trw_n));
		mRowN.setOnTouchListener(new View.OnTouchListener() {
			GestureDetector oGestureDetector = new GestureDetector(
					new MyGestureDetector(8));

			@Override
			public boolean onTouch(View _v, MotionEvent _evt) {
				return oGestureDetector.onTouchEvent(_evt);
			}
		});
		// This row gets no touch listener, so it cannot be flung, and onCreateContextMenu builds
		// no menu for it.
		mRowHH = ((TableRow) findViewById(R.id.trw_a));

		mLbl1 = ((TextView) findViewById(R.id.lbl_banker_1));
		mLbl2 = ((TextView) findViewById(R.id.lbl_banker_2));
		mLbl3 = ((TextView) findViewById(R.id.lbl_banker_3));
		mLbl4 = ((TextView) findViewById(R.id.lbl_banker_4));
		mLbl5 = ((TextView) findViewById(R.id.lbl_banker_5));
		mLbl6 = ((TextView) findViewById(R.id.lbl_banker_6));
		mLbl7 = ((TextView) findViewById(R.id.lbl_banker_7));
		mLbl8 = ((TextView) findViewById(R.id.lbl_banker_8));
		mLbl9 = ((TextView) findViewById(R.id.lbl_banker_9));
		// The order must match the row positions 0 to 8 used by MyGestureDetector and
		// mLblCurrentIndex, because the same index addresses the label, the row and the collection
		// item.
		mLbl = new TextView[] { mLbl1, mLbl2, mLbl3, mLbl4, mLbl5, mLbl6, mLbl7,
				mLbl8, mLbl9 };

		mLblM = ((TextView) findViewById(R.id.lbl_banker_m));
		mLblP = ((TextView) findViewById(R.id.lbl_banker_p));
		mLblT = ((TextView) findViewById(R.id.lbl_banker_t));
		mLblS = ((TextView) findViewById(R.id.lbl_banker_s));
		mLblB = ((TextView) findViewById(R.id.lbl_banker_b));
		mLblK = ((TextView) findViewById(R.id.lbl_banker_k));
		mLblW = ((TextView) findViewById(R.id.lbl_banker_w));
		mLblH = ((TextView) findViewById(R.id.lbl_banker_h));
		mLblN = ((TextView) findViewById(R.id.lbl_banker_n));
		mLblHH = ((TextView) findViewById(R.id.lbl_banker_a));
		mLblBanker = new TextView[] { mLblM, mLblP, mLblT, mLblS, mLblB, mLblK,
				mLblW, mLblH, mLblN, mLblHH };

		// Refresh reads both label arrays, so it can only run after they are built.
		Refresh();

		mBtnReset = (Button) findViewById(R.id.btn_reset);
		mBtnReset.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ResetAsDefault();
			}
		});

		// Registering makes a long press on the row call onCreateContextMenu with that row as the
		// view.
		registerForContextMenu(mRowM);
		registerForContextMenu(mRowP);
		registerForContextMenu(mRowT);
		registerForContextMenu(mRowS);
		registerForContextMenu(mRowB);
		registerForContextMenu(mRowK);
		registerForContextMenu(mRowW);
		registerForContextMenu(mRowH);
		registerForContextMenu(mRowN);
		registerForContextMenu(mRowHH);

	}

	/**
	 * Checks the first menu item whose title equals _id, the number shown in the row's label; when
	 * nothing matches, for example a label left blank by a -1 id, no item is checked.
	 */
	private void OptionChecked(MenuItem[] _menu_item, String _id) {
		for (int i = 0; i < _menu_item.length; i++) {
			if (_id.equals(_menu_item[i].toString())) {
				_menu_item[i].setChecked(true);
				break;
			}
		}

	}

	// This function let an item occurred once at most. If it already occurred
	// somewhere else, then reset it data.
	private void EliminateDuplicate(int _by_pass_index, String _verify_id) {

		// The labels still show the old ids here, because Refresh runs only afterwards. Example:
		// row 0 shows "1" and row 3 shows "4"; picking "4" for row 0 sets index 0 to 4, this loop
		// sets index 3 to -1, and Refresh then shows row 3 blank.
		for (int i = 0; i < mLbl.length; i++) {
			if (i == _by_pass_index)
				continue;

			if (mLbl[i].getText().toString().equals(_verify_id)) {
				droSystem.Settings.mBankerCollection.get(i).setId(-1);
			}
		}
	}

	/**
	 * Index i gets id i + 1, so the rows read 1 to 9 from top to bottom; every status is turned
	 * off and the screen is redrawn.
	 */
	private void ResetAsDefault() {
		for (int i = 0; i < mLbl.length; i++) {
			droSystem.Settings.mBankerCollection.get(i).setId(i + 1);
			droSystem.Settings.mBankerCollection.get(i).setStatus(false);
		}

		Refresh();

	}

	/**
	 * Rebuilds the display from the collection: an id of -1 means unassigned and shows as an empty
	 * label; a true status colours the name label #449def and false colours it #D8D8D8.
	 */
	private void Refresh() {

		for (int i = 0; i < mLbl.length; i++) {
			String oId = droCommon.ParseString(droSystem.Settings.mBankerCollection
					.get(i).getId());
			if (oId.equals("-1"))
				oId = "";
			mLbl[i].setText(oId);

			boolean oStatus = droSystem.Settings.mBankerCollection.get(i)
					.getStatus();
			if (oStatus)
				mLblBanker[i].setTextColor(Color.parseColor("#449def"));
			else
				mLblBanker[i].setTextColor(Color.parseColor("#D8D8D8"));

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_banker);

		IniComp();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onCreateContextMenu(ContextMenu _menu, View _v,
			ContextMenu.ContextMenuInfo _menu_info) {

		// A fling just happened on the row: swallow this menu request once. The Perdana row shows
		// no number on this screen, so it gets no menu, and an empty menu is not shown.
		if (mFlag == 1) {
			// Clearing the flag drops only one menu request per fling, so the next long press
			// opens the menu normally.
			mFlag = 0;
		} else if (_v != mRowHH) {
			super.onCreateContextMenu(_menu, _v, _menu_info);

			// Inflate the menu from xml.
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.context_menu_banker_setting, _menu);

			// The ten items are gathered so OptionChecked can search them by title; their titles
			// are the same strings that the row labels show.
			MenuItem oItem1 = _menu.findItem(R.id.mnu_1);
			MenuItem oItem2 = _menu.findItem(R.id.mnu_2);
			MenuItem oItem3 = _menu.findItem(R.id.mnu_3);
			MenuItem oItem4 = _menu.findItem(R.id.mnu_4);
			MenuItem oItem5 = _menu.findItem(R.id.mnu_5);
			MenuItem oItem6 = _menu.findItem(R.id.mnu_6);
			MenuItem oItem7 = _menu.findItem(R.id.mnu_7);
			MenuItem oItem8 = _menu.findItem(R.id.mnu_8);
			MenuItem oItem9 = _menu.findItem(R.id.mnu_9);
			MenuItem oItem0 = _menu.findItem(R.id.mnu_0);

			MenuItem[] oItems = new MenuItem[] { oItem1, oItem2, oItem3, oItem4,
					oItem5, oItem6, oItem7, oItem8, oItem9, oItem0 };

			// Each branch records the row's collection index for onContextItemSelected, sets the
			// menu header, and checks the item that matches the number the row shows now.
			TableRow oRow = (TableRow) _v;
			if (oRow.getId() == R.id.trw_m) {
				mLblCurrentIndex = 0;
				_menu.setHeaderIcon(getResources().getDrawable(R.drawable.m));
				_menu.setHeaderTitle(getResources().getString(
						R.string.val_banker_m));

				TextView oId = (TextView) oRow
						.findViewById(R.id.lbl_banker_1);
				OptionChecked(oItems, oId.getText().toString());

			} else if (oRow.getId() == R.id.trw_p) {
				mLblCurrentIndex = 1;
				_menu.setHeaderIcon(getResources().getDrawable(R.drawable.p));
				_menu.setHeaderTitle(getResources().getString(
						R.string.val_banker_p));

				TextView oId = (TextView) oRow
						.findViewById(R.id.lbl_banker_2);
				OptionChecked(oItems, oId.getText().toString());

			} else if (oRow.getId() == R.id.trw_t) {
				mLblCurrentIndex = 2;
				_menu.setHeaderIcon(getResources().getDrawable(R.drawable.t));
				_menu.setHeaderTitle(getResources().getString(
						R.string.val_banker_t));

				TextView oId = (TextView) oRow
						.findViewById(R.id.lbl_banker_3);
				OptionChecked(oItems, oId.getText().toString());

			} else if (oRow.getId() == R.id.trw_s) {
				mLblCurrentIndex = 3;
				_menu.setHeaderIcon(getResources().getDrawable(R.drawable.s));
				_menu.setHeaderTitle(getResources().getString(
						R.string.val_banker_s));

				TextView oId = (TextView) oRow
						.findViewById(R.id.lbl_banker_4);
				OptionChecked(oItems, oId.getText().toString());

			} else if (oRow.getId() == R.id.trw_b) {
				mLblCurrentIndex = 4;
				_menu.setHeaderIcon(getResources().getDrawable(R.drawable.b));
				_menu.setHeaderTitle(getResources().getString(
						R.string.val_banker_b));

				TextView oId = (TextView) oRow
						.findViewById(R.id.lbl_banker_5);
				OptionChecked(oItems, oId.getText().toString());

			} else if (oRow.getId() == R.id.trw_k) {
				mLblCurrentIndex = 5;
				_menu.setHeaderIcon(getResources().getDrawable(R.drawable.k));
				_menu.setHeaderTitle(getResources().getString(
						R.string.val_banker_k));

				TextView oId = (TextView) oRow
						.findViewById(R.id.lbl_banker_6);
				OptionChecked(oItems, oId.getText().toString());

			} else if (oRow.getId() == R.id.trw_w) {
				mLblCurrentIndex = 6;
				_menu.setHeaderIcon(getResources().getDrawable(R.drawable.w));
				_menu.setHeaderTitle(getResources().getString(
						R.string.val_banker_w));

				TextView oId = (TextView) oRow
						.findViewById(R.id.lbl_banker_7);
				OptionChecked(oItems, oId.getText().toString());

			} else if (oRow.getId() == R.id.trw_h) {
				mLblCurrentIndex = 7;
				_menu.setHeaderIcon(getResources().getDrawable(R.drawable.h));
				_menu.setHeaderTitle(getResources().getString(
						R.string.val_banker_h));

				TextView oId = (TextView) oRow
						.findViewById(R.id.lbl_banker_8);
				OptionChecked(oItems, oId.getText().toString());

			} else if (oRow.getId() == R.id.trw_n) {
				mLblCurrentIndex = 8;
				_menu.setHeaderIcon(getResources().getDrawable(R.drawable.a));
				_menu.setHeaderTitle(getResources().getString(
						R.string.val_banker_n));

				TextView oId = (TextView) oRow
						.findViewById(R.id.lbl_banker_9);
				OptionChecked(oItems, oId.getText().toString());

			}

		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem _item) {
		// The chosen item's title is parsed as the new id and also passed as text to
		// EliminateDuplicate, so the stored number and the duplicate check use the same value. An
		// index outside 0 to 8 changes nothing, yet the selection is still reported as handled.
		if (mLblCurrentIndex == 0) {
			droSystem.Settings.mBankerCollection.get(0).setId(
					droCommon.ParseInt(_item.toString()));
			EliminateDuplicate(0, _item.toString());
			Refresh();

		} else if (mLblCurrentIndex == 1) {
			droSystem.Settings.mBankerCollection.get(1).setId(
					droCommon.ParseInt(_item.toString()));
			EliminateDuplicate(1, _item.toString());
			Refresh();

		} else if (mLblCurrentIndex == 2) {
			droSystem.Settings.mBankerCollection.get(2).setId(
					droCommon.ParseInt(_item.toString()));
			EliminateDuplicate(2, _item.toString());
			Refresh();

		} else if (mLblCurrentIndex == 3) {
			droSystem.Settings.mBankerCollection.get(3).setId(
					droCommon.ParseInt(_item.toString()));
			EliminateDuplicate(3, _item.toString());
			Refresh();

		} else if (mLblCurrentIndex == 4) {
			droSystem.Settings.mBankerCollection.get(4).setId(
					droCommon.ParseInt(_item.toString()));
			EliminateDuplicate(4, _item.toString());
			Refresh();

		} else if (mLblCurrentIndex == 5) {
			droSystem.Settings.mBankerCollection.get(5).setId(
					droCommon.ParseInt(_item.toString()));
			EliminateDuplicate(5, _item.toString());
			Refresh();

		} else if (mLblCurrentIndex == 6) {
			droSystem.Settings.mBankerCollection.get(6).setId(
					droCommon.ParseInt(_item.toString()));
			EliminateDuplicate(6, _item.toString());
			Refresh();

		} else if (mLblCurrentIndex == 7) {
			droSystem.Settings.mBankerCollection.get(7).setId(
					droCommon.ParseInt(_item.toString()));
			EliminateDuplicate(7, _item.toString());
			Refresh();

		} else if (mLblCurrentIndex == 8) {
			droSystem.Settings.mBankerCollection.get(8).setId(
					droCommon.ParseInt(_item.toString()));
			EliminateDuplicate(8, _item.toString());
			Refresh();
		}

		return true;
	}

	@Override
	public boolean onKeyDown(int _key_code, KeyEvent _evt) {
		// Intercept the following events:
		// Back button.
		if (_key_code == KeyEvent.KEYCODE_BACK && _evt.getRepeatCount() == 0) {
			// While the collection reports invalid data, Back shows an error dialog and returns
			// true, which consumes the key and keeps the screen open. Only the first press is
			// checked; repeated key events (repeat count above 0) go straight to the superclass.
			if (droSystem.Settings.mBankerCollection.isValideData() == false) {
				Resources oRes = getResources();
				droMessage oMsg = new droMessage(this,
						oRes.getString(R.string.val_error),
						oRes.getString(R.string.val_error_empty),
						oRes.getString(R.string.val_ok),
						android.R.drawable.ic_dialog_alert);
				oMsg.Show();
				return true;
			}
		}

		return super.onKeyDown(_key_code, _evt);
	}

	/**
	 * Turns horizontal flings on one row into status changes for the collection item at position_,
	 * the index given by IniComp.
	 */
	public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		/**
		 * The thresholds are compared with the event coordinates (pixels) and with the velocities
		 * that GestureDetector passes in.
		 */
		private static final int SWIPE_MIN_DISTANCE = 150;
		private static final int SWIPE_MAX_OFF_PATH = 100;
		private static final int SWIPE_THRESHOLD_VELOCITY = 100;
		private int position_ = 0;

		public MyGestureDetector(int _position) {
			position_ = _position;
		}

		@Override
		public boolean onFling(MotionEvent _e1, MotionEvent _e2,
				float _velocity_x, float _velocity_y) {

			// The flag is set before any test, so even a fling rejected below still causes the
			// next context-menu request to be skipped.
			mFlag = 1;

			float oDistanceX = _e2.getX() - _e1.getX();
			float oDistanceY = _e1.getY() - _e2.getY();
			// A horizontal fling needs under 100 of vertical drift, at least 100 of horizontal
			// speed and at least 150 of horizontal travel. With dx = 200, dy = 30 and vx = 500 the
			// fling passes and turns the row off; dx = -180 with the same values turns it on; dx =
			// 120 fails the distance test. The reversed sign of oDistanceY does not matter,
			// because only its absolute value is used.
			if (Math.abs(oDistanceY) < SWIPE_MAX_OFF_PATH
					&& Math.abs(_velocity_x) >= SWIPE_THRESHOLD_VELOCITY
					&& Math.abs(oDistanceX) >= SWIPE_MIN_DISTANCE) {
				// Swipe to the right disables the banker, to the left enables it.
				if (oDistanceX > 0) {
					droSystem.Settings.mBankerCollection.get(position_)
							.setStatus(false);
					Refresh();
				} else {
					droSystem.Settings.mBankerCollection.get(position_)
							.setStatus(true);
					Refresh();
				}

			} else if (Math.abs(oDistanceX) < SWIPE_MAX_OFF_PATH
					&& Math.abs(_velocity_y) >= SWIPE_THRESHOLD_VELOCITY
					&& Math.abs(oDistanceY) >= SWIPE_MIN_DISTANCE) {
				// Vertical swipe: consumed without any change.
			} else {
				// Returning false reports the fling as not handled by this listener.
				return false;
			}
			return true;
		}
	}
}
