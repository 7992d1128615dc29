/*
 * Lets the user pick a draw date, request a strike report for it from a server and then show,
 * text, print or share the report. Each of four buttons starts a background thread that builds a
 * query from the stored user data, the chosen date and, for two of them, a currency. The thread
 * posts a Message to MessageHandler: what 0 carries the report and what 1 carries an error text.
 * The handler runs on the main thread, stores the report in mContent, fills the label and hides
 * the progress dialog. The send, print and share actions and the options menu all read mContent,
 * turning each "@" into a newline, and IniComp must run after setContentView because it looks up
 * views by id.
 */
package com.android.gd;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.android.gd.engine.io.droCommon;
import com.android.gd.engine.io.droEncoding;
import com.android.gd.engine.io.droPrinter;
import com.android.gd.engine.io.droSms;
import com.android.gd.engine.io.droSystem;
import com.android.gd.engine.io.droWeb;
import com.android.gd.engine.ui.droDialogProgress;
import com.android.gd.engine.ui.droMessage;
import com.android.sdk330007tng123.R;

public class Strike extends Activity {

	/**
	 * Passed to startActivityForResult for the contact picker and checked again in
	 * onActivityResult so that other results are ignored.
	 */
	private static final int CONTACT_PICKER_REQUEST_CODE = 1;
	/**
	 * Passed to showDialog from the date field's touch listener and matched in onCreateDialog.
	 */
	private static final int DATE_DIALOG_ID = 0;
	private static final int MENU_PRINT = Menu.FIRST;

	private Button mBtnSend;
	private Button mBtnPrint;
	private EditText mTxtPhone;
	private Button mBtnSubmit;
	private Button mBtnSubmit330;	
	private Button mBtnShare;
	private Button mBtnCurrencyMYR;
	private Button mBtnCurrencySGD;
	private EditText mTxtDate;
	private TextView mLblContent;

	/**
	 * Built as the Activity is constructed, so this no-argument Handler is bound to the main
	 * thread's Looper; the worker threads post here so that views are only touched on that thread.
	 */
	private Handler MessageHandler = new Handler() {

		/* Methods ***********************************************************/
		public void handleMessage(Message _msg) {
			super.handleMessage(_msg);
			Resources oRes = getResources();

			switch (_msg.what) {
			// Success: the report is kept as raw text and shown with each "@" as a line break, so
			// "A@B" shows as two lines.
			case 0: {
				mContent = _msg.getData().getString("Content");
				mLblContent.setText(mContent.replace("@", "\n"));

				// Send is enabled only if a phone number is already typed; the TextWatcher covers
				// the other order, where the number is entered after the report arrives.
				if (!mTxtPhone.getText().toString().equals("")) {
					mBtnSend.setEnabled(true);
				}
			}
				break;
			case 1: {
				droMessage oMsg = new droMessage(Strike.this,
						oRes.getString(R.string.val_alert),
						_msg.getData().getString("Error_Message"),
						oRes.getString(R.string.val_ok),
						android.R.drawable.ic_dialog_alert);
				oMsg.Show();
			}
				break;
			}
			
			// Runs after every message, including any what value other than 0 or 1, so the
			// progress dialog opened by a button is always closed.
			droDialogProgress.Hide();
		}

		/*--------------------------------------------------------------------
		 * Define Handler object
		 *------------------------------------------------------------------*/
	};

	private DatePickerDialog.OnDateSetListener mDatePickerListener = new DatePickerDialog.OnDateSetListener() {

		/* Methods ***********************************************************/
		public void onDateSet(DatePicker _view, int _year, int _month,
				int _day) {

			// DatePicker months start at 0, so 1 is added: picking the first month gives _month 0,
			// which becomes Parse2Digit(1). The slash-separated result is what the fetch threads
			// strip back to digits.
			String oDate = droCommon.ParseString(_year) + "/"
					+ droCommon.Parse2Digit(_month + 1) + "/"
					+ droCommon.Parse2Digit(_day);
			mTxtDate.setText(oDate);
		}

		/*--------------------------------------------------------------------
		 * Setup DatePickerDialog
		 *------------------------------------------------------------------*/
	};

	/**
	 * Raw report text using "@" as its line separator; an empty string means no report has been
	 * loaded, which keeps Send disabled and hides the Print menu item.
	 */
	private String mContent = "";

	/************************************************************************
	 * @METHOD: IniComp
	 * @DESC: This Method used to Initial component
	 * @PARAM: NO
	 * @RETURN: NO
	 ************************************************************************/
	private void IniComp() {
		// Only resets mContent, so it is safe to call before any view has been looked up.
		Clear();

		mTxtPhone = (EditText) findViewById(R.id.txt_phone);
		mTxtPhone.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable _s) {

				// Send needs both a phone number and a loaded report; clearing either one disables
				// it again.
				if (("".equals(_s.toString())) || ("".equals(mContent))) {
					mBtnSend.setEnabled(false);
				} else {
					mBtnSend.setEnabled(true);
				}
			}

			public void beforeTextChanged(CharSequence _s, int _start,
					int _count, int _after) {

			}

			public void onTextChanged(CharSequence _s, int _start,
					int _before, int _count) {

			}
		});

		mTxtPhone.setOnLongClickListener(new View.OnLongClickListener() {

			public boolean onLongClick(View _v) {
				Intent oIntent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(oIntent, CONTACT_PICKER_REQUEST_CODE);

				// Returning false leaves the long click unconsumed, so the field's own long-click
				// handling still runs after the picker is launched.
				return false;
			}
		});

		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnClickListener(new View.OnClickListener() {

			public void onClick(View _v) {
				droSms.Send(Strike.this, mTxtPhone.getText().toString(),
						droEncoding.ASCII(mContent.replace("@", "\n")));
			}
		});

		mTxtDate = (EditText) findViewById(R.id.txt_date);
		mTxtDate.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View _v, int _key_code, KeyEvent _evt) {
				// Consumes only the delete key, so the date can't be erased that way; other keys
				// are passed on to the field.
				return (_key_code == KeyEvent.KEYCODE_DEL);
			}
		});
		mTxtDate.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View _v, MotionEvent _evt) {
				showDialog(DATE_DIALOG_ID);
				// Returning false lets the normal touch handling continue after the date dialog is
				// shown.
				return false;
			}
		});
		mTxtDate.setText(droCommon.mDate.getCurrentDate());
		// Sets the default domain for the first request; the currency buttons never set it, so
		// they use whichever domain the last Submit or Submit330 click left in place.
		droSystem.Domain = Main.webdomain + Main.websubdomain;
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View _v) {
				// Reset on every click because Submit330 switches droSystem.Domain to the 330
				// domain, and later requests would otherwise keep using it.
				droSystem.Domain = Main.webdomain + Main.websubdomain;
				droDialogProgress.Show(Strike.this, "", getResources()
						.getString(R.string.val_progress));
				Thread oThread = new Thread() {

					/* Methods ***************************************************/
					public void run() {
						Message oMg = Message.obtain();
						droWeb oWeb = new droWeb(Strike.this);
					
						// The date field is sent with its slashes removed, so yyyy/MM/dd becomes
						// yyyyMMdd. The same stored id fills both ID and UID, and droWeb.Encode is
						// applied to each value.
						oWeb.Fetch("strikeReportAD.jsp?ID="
								+ droWeb.Encode(droSystem.BetUser.mId) + "&UID="
								+ droWeb.Encode(droSystem.BetUser.mId) + "&PWD="
								+ droWeb.Encode(droSystem.User.mPassword) + "&SESSIONID="
								+ droWeb.Encode(droSystem.User.mComId) + "&draw_date="
								+ droWeb.Encode(mTxtDate.getText().toString().replaceAll("/","")) + ""
								+ "&language_option="
								+ droCommon.ParseLanguageCode(droSystem.Language));

						// The report text is read from the shared droWeb.mContent after Fetch
						// returns, not from the oWeb instance.
						if (oWeb.mIsConnect) {
							
							try {
							oMg.what = 0;
							Bundle oBun = new Bundle();
							oBun.putString("Content", droWeb.mContent);
							oMg.setData(oBun);
							} catch (Exception _error) {
								// If building the success message throws, the exception text is
								// sent as the error instead.
								oMg.what = 1;
								Bundle oBun = new Bundle();
								oBun.putString("Error_Message", _error.toString());
								oMg.setData(oBun);
							} finally {

							}
						} else {
							// When the connection fails, the same shared droWeb.mContent is passed
							// on as the error text shown in the alert.
							oMg.what = 1;
							Bundle oBun = new Bundle();
							oBun.putString("Error_Message", droWeb.mContent);
							oMg.setData(oBun);
						}

						// Hands the result to the main thread; this thread must not update views
						// itself.
						MessageHandler.sendMessage(oMg);
					}

					/*--------------------------------------------------------------------
					 * Create thread to fetch the strike report from server
					 *------------------------------------------------------------------*/
				};

				oThread.start();
			}
		});
		
		mBtnSubmit330 = (Button) findViewById(R.id.btn_submit330);
		mBtnSubmit330.setOnClickListener(new View.OnClickListener() {

			public void onClick(View _v) {
				// Points this request and any later currency requests at the 330 domain until the
				// plain Submit button resets it.
				droSystem.Domain = Main.webdomain330 + Main.websubdomain330;
				droDialogProgress.Show(Strike.this, "", getResources()
						.getString(R.string.val_progress));
				Thread oThread = new Thread() {

					/* Methods ***************************************************/
					public void run() {
						Message oMg = Message.obtain();
						droWeb oWeb = new droWeb(Strike.this);

						// Builds the same query as Submit; only the domain set just above differs.
						oWeb.Fetch("strikeReportAD.jsp?ID="
									+ droWeb.Encode(droSystem.BetUser.mId) + "&UID="
									+ droWeb.Encode(droSystem.BetUser.mId) + "&PWD="
									+ droWeb.Encode(droSystem.User.mPassword) + "&SESSIONID="
									+ droWeb.Encode(droSystem.User.mComId) + "&draw_date="
									+ droWeb.Encode(mTxtDate.getText().toString().replaceAll("/","")) + ""
									+ "&language_option="
									+ droCommon.ParseLanguageCode(droSystem.Language));

						if (oWeb.mIsConnect) {
							
							try {
							oMg.what = 0;
							Bundle oBun = new Bundle();
							oBun.putString("Content", droWeb.mContent);
							oMg.setData(oBun);
							} catch (Exception _error) {
								oMg.what = 1;
								Bundle oBun = new Bundle();
								oBun.putString("Error_Message", _error.toString());
								oMg.setData(oBun);
							} finally {

							}
						} else {
							oMg.what = 1;
							Bundle oBun = new Bundle();
							oBun.putString("Error_Message", droWeb.mContent);
							oMg.setData(oBun);
						}

						MessageHandler.sendMessage(oMg);
					}

					/*--------------------------------------------------------------------
					 * Create thread to fetch the strike report from server
					 *------------------------------------------------------------------*/
				};

				oThread.start();
			}
		});		
		
		mBtnPrint = (Button) findViewById(R.id.btn_print);
		mBtnPrint.setOnClickListener(new View.OnClickListener() {

			public void onClick(View _v) {
				droPrinter oPrint = new droPrinter(Strike.this);

				// Printing is skipped only when the stored flag is exactly "N". This path runs on
				// the main thread and prints the text without the ASCII conversion that the menu
				// path applies.
				if (!droSystem.User.mPrintEnable.equals("N")) {
					oPrint.Print(mContent.replace("@", "\n"));
				}
			}
		});

		mBtnShare = (Button) findViewById(R.id.btn_share);
		mBtnShare.setOnClickListener(new View.OnClickListener() {

			public void onClick(View _v) {
				// Hands the report, with "@" turned into newlines, to any app that accepts plain
				// text, through a chooser titled "Share via".
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT,
						mContent.replace("@", "\n"));
				startActivity(Intent.createChooser(intent, "Share via"));
			}
		});

		mBtnCurrencyMYR = (Button) findViewById(R.id.btn_currency_myr);
		mBtnCurrencyMYR.setOnClickListener(new View.OnClickListener() {

			public void onClick(View _v) {
				droDialogProgress.Show(Strike.this, "", getResources()
						.getString(R.string.val_progress));
				Thread oThread = new Thread() {

					/* Methods ***************************************************/
					public void run() {
						Message oMg = Message.obtain();
						droWeb oWeb = new droWeb(Strike.this);
					
						// Same query as Submit, with currency=MYR added; the domain is whatever
						// was last set.
						oWeb.Fetch("strikeReportAD.jsp?ID="
								+ droWeb.Encode(droSystem.BetUser.mId) + "&UID="
								+ droWeb.Encode(droSystem.BetUser.mId) + "&PWD="
								+ droWeb.Encode(droSystem.User.mPassword) + "&SESSIONID="
								+ droWeb.Encode(droSystem.User.mComId) + "&draw_date="
								+ droWeb.Encode(mTxtDate.getText().toString().replaceAll("/","")) + ""
								+ "&currency=MYR" + "&language_option="
								+ droCommon.ParseLanguageCode(droSystem.Language));

						if (oWeb.mIsConnect) {
							
							try {
							oMg.what = 0;
							Bundle oBun = new Bundle();
							oBun.putString("Content", droWeb.mContent);
							oMg.setData(oBun);
							} catch (Exception _error) {
								oMg.what = 1;
								Bundle oBun = new Bundle();
								oBun.putString("Error_Message", _error.toString());
								oMg.setData(oBun);
							} finally {

							}
						} else {
							oMg.what = 1;
							Bundle oBun = new Bundle();
							oBun.putString("Error_Message", droWeb.mContent);
							oMg.setData(oBun);
						}

						MessageHandler.sendMessage(oMg);
					}

					/*--------------------------------------------------------------------
					 * Create thread to fetch the strike report from server
					 *------------------------------------------------------------------*/
				};

				oThread.start();
			}
		});

		mBtnCurrencySGD = (Button) findViewById(R.id.btn_currency_sgd);
		mBtnCurrencySGD.setOnClickListener(new View.OnClickListener() {

			public void onClick(View _v) {
				droDialogProgress.Show(Strike.this, "", getResources()
						.getString(R.string.val_progress));
				Thread oThread = new Thread() {

					/* Methods ***************************************************/
					public void run() {
						Message oMg = Message.obtain();
						droWeb oWeb = new droWeb(Strike.this);
					
						// Same query as Submit, with currency=SGD added; the domain is whatever
						// was last set.
						oWeb.Fetch("strikeReportAD.jsp?ID="
								+ droWeb.Encode(droSystem.BetUser.mId) + "&UID="
								+ droWeb.Encode(droSystem.BetUser.mId) + "&PWD="
								+ droWeb.Encode(droSystem.User.mPassword) + "&SESSIONID="
								+ droWeb.Encode(droSystem.User.mComId) + "&draw_date="
								+ droWeb.Encode(mTxtDate.getText().toString().replaceAll("/","")) + ""
								+ "&currency=SGD" + "&language_option="
								+ droCommon.ParseLanguageCode(droSystem.Language));

						if (oWeb.mIsConnect) {
							
							try {
							oMg.what = 0;
							Bundle oBun = new Bundle();
							oBun.putString("Content", droWeb.mContent);
							oMg.setData(oBun);
							} catch (Exception _error) {
								oMg.what = 1;
								Bundle oBun = new Bundle();
								oBun.putString("Error_Message", _error.toString());
								oMg.setData(oBun);
							} finally {

							}
						} else {
							oMg.what = 1;
							Bundle oBun = new Bundle();
							oBun.putString("Error_Message", droWeb.mContent);
							oMg.setData(oBun);
						}

						MessageHandler.sendMessage(oMg);
					}

					/*--------------------------------------------------------------------
					 * Create thread to fetch the strike report from server
					 *------------------------------------------------------------------*/
				};

				oThread.start();
			}
		});

		mLblContent = (TextView) findViewById(R.id.lbl_content);
	}

	private boolean getPrintStatus() {
		// True once a report has been loaded; it decides whether the Print menu item is offered.
		return !mContent.equals("");
	}

	/************************************************************************
	 * @METHOD: Clear
	 * @DESC: This Method used to clean text in input
	 * @PARAM: NO
	 * @RETURN: NO
	 ************************************************************************/
	private void Clear() {
		mContent = "";
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.strike);

		IniComp();
	}

	protected void onPause() {
		super.onPause();

	}

	/**
	 * Called by the framework for showDialog ids; any id other than DATE_DIALOG_ID gets null.
	 */
	protected Dialog onCreateDialog(int _id) {
		Dialog oDialog;

		switch (_id) {
		case DATE_DIALOG_ID:
			// The dialog expects a month that starts at 0, so 1 is subtracted from
			// droCommon.mDate.getMonth(), which this code treats as starting at 1.
			oDialog = new DatePickerDialog(this, mDatePickerListener,
					droCommon.mDate.getYear(), droCommon.mDate.getMonth()-1,
					droCommon.mDate.getDay());
			break;

		default:
			oDialog = null;
		}

		return oDialog;
	}

	public boolean onPrepareOptionsMenu(Menu _menu) {
		MenuItem oMenuItem;

		// The menu is rebuilt each time it is prepared, so it is cleared first to avoid adding the
		// Print item twice.
		_menu.clear();
		if (getPrintStatus()) {
			oMenuItem = _menu.add(0, MENU_PRINT, 0,
					getResources().getText(R.string.val_print));
			oMenuItem.setIcon(R.drawable.printer_1);
		}

		return super.onPrepareOptionsMenu(_menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case MENU_PRINT: {
			// Prints on a background thread, converting the text with droEncoding.ASCII and adding
			// a final newline.
			Thread oThread = new Thread() {

				/* Methods ***************************************************/
				public void run() {
					try {
						droPrinter oPrint = new droPrinter(Strike.this);
						if (!droSystem.User.mPrintEnable.equals("N")) {
							oPrint.Print(droEncoding.ASCII(mContent.replace("@",
									"\n")
									+ "\n"));
						}
					} catch (Exception _error) {
					}
				}
			};
			oThread.start();
			// Returning true marks the item as handled; any other id falls through to the
			// superclass.
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	protected void onActivityResult(int _request_code, int _result_code,
			Intent _data) {

		// Acts only on a successful contact-picker result that carries data.
		if ((_request_code == CONTACT_PICKER_REQUEST_CODE)
				&& (_result_code == RESULT_OK) && (_data != null)) {
			Uri oUri = _data.getData();

			if (oUri != null) {
				Cursor oCur = null;

				try {
					// The picked contact's id is the last segment of its URI, and it is used to
					// select that contact's rows in the phone table.
					String oId = oUri.getLastPathSegment();
					oCur = getContentResolver()
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ "=?", new String[] { oId }, null);

					int oPhoneIdx = oCur
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					// When the contact has no phone rows, the field is left unchanged; otherwise
					// the first number is used. Setting the text fires the TextWatcher, which
					// updates the Send button.
					if (oCur.moveToFirst()) {
						String oNumber = oCur.getString(oPhoneIdx);
						mTxtPhone.setText(oNumber);
					}
				} finally {
					// The cursor is closed in every case, including when reading it throws.
					if (oCur != null) {
						oCur.close();
					}
				}
			}
		}
	}
}
