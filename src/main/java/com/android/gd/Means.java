/*
 * Activity that sends a search term to a web endpoint on a background thread, lists the parsed
 * result rows in a table, and lets the user text or print the raw result. The worker thread posts
 * Clear to the UI thread, then hands its outcome to MessageHandler as a Message whose what code
 * picks the branch: 0 for an empty answer, 1 for content, 2 for an exception. mContent keeps the
 * last raw response other than "0" and decides whether Send can be enabled and whether Print is
 * offered. A long press on the phone field opens the contacts picker, and onActivityResult copies
 * the chosen contact's first phone number into that field.
 */
package com.android.gd;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.gd.engine.io.droCommon;
import com.android.gd.engine.io.droEncoding;
import com.android.gd.engine.io.droHash;
import com.android.gd.engine.io.droMeans;
import com.android.gd.engine.io.droPrinter;
import com.android.gd.engine.io.droSms;
import com.android.gd.engine.io.droSystem;
import com.android.gd.engine.io.droWeb;
import com.android.gd.engine.ui.droDialogProgress;
import com.android.gd.engine.ui.droMessage;
import com.android.sdk330007tng123.R;

public class Means extends Activity {
	private TableLayout	mTable;

	private EditText	mTxtMeans;
	private EditText	mTxtPhone;
	private Button		mBtnSend;
	private Button		mBtnSearch;

	/**
	 * Built during construction, so it is bound to the activity's main thread; table and dialog
	 * changes happen here, not in the worker. Every branch, default included, ends by hiding the
	 * progress dialog opened by the search button.
	 */
	private Handler MessageHandler = new Handler(){
		@Override
		public void handleMessage(Message _msg) {
			super.handleMessage(_msg);
			Resources oRes = getResources();

			switch (_msg.what) {
			case 0:
				droMessage oMsg = new droMessage(Means.this, oRes.getString(R.string.val_alert), 
						oRes.getString(R.string.val_no_content), oRes.getString(R.string.val_ok), 
						android.R.drawable.ic_dialog_alert);
				oMsg.Show();
				break;

			case 1:
				// mContent takes the raw response even when Load parses no rows; in that case the
				// response text itself becomes the alert message.
				mContent = _msg.getData().getString("Request_String");

				droMeans oMeans = new droMeans();
				droMeans.Collection oMeansColl = new droMeans.Collection(oMeans);

				oMeansColl.Load(mContent);

				if (oMeansColl.Count() != 0) {
					CreateTableRow(oMeansColl);
					// Emptying the search field makes its watcher disable the search button until
					// new text is typed.
					mTxtMeans.setText("");
				} else {
					oMsg = new droMessage(Means.this, oRes.getString(R.string.val_alert),
							mContent, oRes.getString(R.string.val_ok), 
							android.R.drawable.ic_dialog_alert);
					oMsg.Show();
				}
				break;

			case 2:
				oMsg = new droMessage(Means.this, oRes.getString(R.string.val_alert),
						_msg.getData().getString("Error_Message"), oRes.getString(R.string.val_ok),
						android.R.drawable.ic_dialog_alert);
				oMsg.Show();

				break;

			default:
				break;
			}

			droDialogProgress.Hide();
		}
	};

	/**
	 * Empty means no usable result; Clear resets it before each search outcome is handled.
	 */
	private String mContent = "";

	/**
	 * Finds each view and attaches its listener; it must run after setContentView, or the lookups
	 * fail.
	 */
	private void IniComp() {
		mTable = (TableLayout) findViewById(R.id.tlt_means);

		mTxtPhone = (EditText) findViewById(R.id.txt_phone);
		mTxtPhone.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable _s) {
				// Send is enabled only when both a phone number and a result exist, but this check
				// runs only when the phone text changes.
				if ("".equals(_s.toString()) || "".equals(mContent)) {
					mBtnSend.setEnabled(false);
				} else {
					mBtnSend.setEnabled(true);
				}
			}

			public void beforeTextChanged(CharSequence _s, int _start, int _count, int _after) { }

			public void onTextChanged(CharSequence _s, int _start, int _before, int _count) { }
		});
		mTxtPhone.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View _v) {
				Intent oIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				
				startActivityForResult(oIntent, CONTACT_PICKER_REQUEST_CODE);
				
				// Returning false leaves the long press unconsumed, so the field's default
				// long-press handling may still run.
				return false;
			}
		});
		
		mTxtMeans = (EditText) findViewById(R.id.txt_search);
		mTxtMeans.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable _s) {
				if ("".equals(_s.toString())) {
					mBtnSearch.setEnabled(false);
				} else {
					mBtnSearch.setEnabled(true);
				}
			}

			public void beforeTextChanged(CharSequence _s, int _start, int _count, int _after) { }

			public void onTextChanged(CharSequence _s, int _start, int _before, int _count) { }
		});

		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View _v) {
				// "@" separators in the response become newlines before the ASCII conversion,
				// giving one line per item in the SMS body.
				droSms.Send(Means.this, mTxtPhone.getText().toString(), droEncoding.ASCII(mContent.replace("@", "\n")));
			}
		});

		mBtnSearch = (Button) findViewById(R.id.btn_search);
		mBtnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View _v) {
				droDialogProgress.Show(Means.this, "", getResources().getString(R.string.val_progress));

				new Thread() {
					@Override
					public void run() {
						Message oMg = Message.obtain();
						droWeb oWeb = new droWeb(Means.this);

						try {
							// Both the language code and the typed text are sent hex-encoded; the
							// reply is read afterwards from the static droWeb.mContent.
							oWeb.Fetch("/mobile/Means.aspx?"
									+ "language_option=" + droHash.HexString(droCommon.ParseLanguageCode(droSystem.Language))
									+ "&input=" + droHash.HexString(mTxtMeans.getText().toString()));

							// Clear is posted to the UI thread ahead of the result, so mContent is
							// empty and the table is emptied even when the fetch later yields an
							// error or no match.
							MessageHandler.post(new Runnable() {
								public void run() {
									Clear();
								}
							});

							// Only a reply of exactly "0" counts as no content; any other text,
							// even one that yields no rows, goes to branch 1.
							if (droWeb.mContent.equals("0")) {
								oMg.what = 0;
							} else {
								oMg.what = 1;
								Bundle oBun = new Bundle();
								oBun.putString("Request_String", droWeb.mContent);
								oMg.setData(oBun);
							}

						} catch (Exception e) {
							// Any exception, including one thrown by Fetch, becomes branch 2 with
							// its toString as the alert text; in that case Clear was never posted.
							oMg.what = 2;
							Bundle oBun = new Bundle();
							oBun.putString("Error_Message", e.toString());
							oMg.setData(oBun);
						}

						MessageHandler.sendMessage(oMg);
					}
				}.start();
			}
		});
	}

	/**
	 * Matched in onActivityResult to recognise the contact picker's reply.
	 */
	private static final int CONTACT_PICKER_REQUEST_CODE = 1;
	
	/**
	 * Adds one row per entry without removing earlier rows. Each row has three columns of width 0
	 * with weights 0.25, 1 and 1, so the row splits as 0.25/2.25 ≈ 11%, then about 44% and 44%.
	 */
	private void CreateTableRow(droMeans.Collection _coll) {
		for (int i = 0; i < _coll.Count(); i++) {
			TableRow oRow = new TableRow(this);
			TableRow.LayoutParams oParams = new TableRow.LayoutParams(
					TableRow.LayoutParams.FILL_PARENT,
					TableRow.LayoutParams.WRAP_CONTENT);
			oRow.setBackgroundDrawable(getResources().getDrawable(R.layout.menu_shape_item));
			oRow.setPadding(0, 5, 0, 5);

			TextView oTxtNumber = new TextView(this);
			TableRow.LayoutParams oParams1 = new TableRow.LayoutParams(
					0,
					TableRow.LayoutParams.WRAP_CONTENT);
			oParams1.setMargins(10, 0, 0, 0);
			oParams1.weight = (float)0.25;
			oTxtNumber.setTypeface(Typeface.DEFAULT);
			oTxtNumber.setTextColor(Color.parseColor("#000000"));
			oTxtNumber.setTextSize(16);
			oTxtNumber.setText(_coll.get(i).mNumber.trim());

			TextView oTxtMeans1 = new TextView(this);
			TableRow.LayoutParams oParams2 = new TableRow.LayoutParams(
					0,
					TableRow.LayoutParams.WRAP_CONTENT);
			oParams2.setMargins(10, 0, 0, 0);
			oParams2.weight = 1;
			oTxtMeans1.setTypeface(Typeface.DEFAULT);
			oTxtMeans1.setTextColor(Color.parseColor("#000000"));
			oTxtMeans1.setTextSize(16);
			oTxtMeans1.setText(_coll.get(i).mGMeans.trim());

			TextView oTxtMeans2 = new TextView(this);
			TableRow.LayoutParams oParams3 = new TableRow.LayoutParams(
					0,
					TableRow.LayoutParams.WRAP_CONTENT);
			oParams3.setMargins(10, 0, 0, 0);
			oParams3.weight = 1;
			oTxtMeans2.setTypeface(Typeface.DEFAULT);
			oTxtMeans2.setTextColor(Color.parseColor("#000000"));
			oTxtMeans2.setTextSize(16);
			oTxtMeans2.setText(_coll.get(i).mDMeans.trim());

			oRow.addView(oTxtNumber, oParams1);
			oRow.addView(oTxtMeans1, oParams2);
			oRow.addView(oTxtMeans2, oParams3);

			mTable.addView(oRow, oParams);
		}
	}

	/**
	 * True once a response other than "0" is stored; it decides whether the Print item is shown.
	 */
	private boolean getPrintStatus() {
		return !mContent.equals("");
	}

	private void Clear() {
		mContent = "";
		mTable.removeAllViewsInLayout();
	}
	
	/**
	 * The layout is inflated before IniComp, because IniComp looks up views in it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.means);

		IniComp();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/*****************************************************************************************
	 * Методы вызова меню
	 ****************************************************************************************/

	private static final int MENU_PRINT = 1;

	@Override
	public boolean onPrepareOptionsMenu(Menu _menu) {
		// The menu is rebuilt every time it is prepared, so Print appears or disappears as
		// mContent changes.
		_menu.clear();

		if (getPrintStatus()) {
			_menu.add(0, MENU_PRINT, 0, getResources().getText(R.string.val_print)).setIcon(R.drawable.printer_1);
		}

		return super.onPrepareOptionsMenu(_menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_PRINT:
			new Thread() {
				@Override
				public void run() {
					try {
						droPrinter oPrint = new droPrinter(Means.this);
						// Same "@" to newline conversion as for SMS, plus a trailing newline;
						// droPrinter shows a print failure itself.
						if (!droSystem.User.mPrintEnable.equals("N")) {
							oPrint.Print(droEncoding.ASCII(mContent.replace("@", "\n") + "\n"));
						}
					} catch (Exception ex) {
					}
				}
			}.start();
			// The item counts as handled whether or not printing actually took place.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	/*****************************************************************************************
	 * Методы для чтения контакта
	 ****************************************************************************************/
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int _request_code, int _result_code, Intent _data) {
		// A different request code, a cancelled pick, missing data or a null Uri each leave the
		// phone field unchanged.
		if (_request_code == CONTACT_PICKER_REQUEST_CODE) {  
			if (_result_code == Activity.RESULT_OK) {  
				if (_data != null) {
					Uri oUri = _data.getData();
					if (oUri != null) {  
						Cursor oCur = null;
						try {
							// The last path segment of the picked contact Uri is used as
							// CONTACT_ID to select that contact's phone rows.
							String oId = oUri.getLastPathSegment();
							oCur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
									new String[] { oId },
									null);

							int oPhoneIdx = oCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
							// Only the first phone row is used; setText fires the phone watcher,
							// which re-evaluates the Send button.
							if (oCur.moveToFirst()) {
								String oNumber = oCur.getString(oPhoneIdx);
								mTxtPhone.setText(oNumber);
							}
						} finally {
							// The cursor is closed in finally, so it is released even when the
							// query or a read throws.
							if (oCur != null) {
								oCur.close();
							}
						}
					}
				}
			}
		}
	}
}
