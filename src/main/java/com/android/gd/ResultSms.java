/*
 * Shows the lottery-style results passed in by the launching intent, lets the user tick which
 * sections to include, and sends them by SMS to a typed or picked phone number, or prints them.
 * IniComp reads the date string and the deserialized result collection, then wires every control.
 * Each phone-text change and each checkbox change reruns one test: Send is enabled only with a
 * nonempty number and at least one ticked section. GetReceiptContent builds the text with "@" as
 * the line marker; Send and Print turn the markers into newlines and pass the result through
 * droEncoding.ASCII. The Print menu item shows only while a section is ticked, and a contact
 * picked through onActivityResult fills the phone field.
 */
package com.android.gd;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.gd.engine.io.droCommon;
import com.android.gd.engine.io.droEncoding;
import com.android.gd.engine.io.droPrinter;
import com.android.gd.engine.io.droResult;
import com.android.gd.engine.io.droSerializable;
import com.android.gd.engine.io.droSms;
import com.android.gd.engine.io.droSystem;
import com.android.sdk330007tng123.R;

public class ResultSms extends Activity {
	private TextView mLblDate;

	/**
	 * Section checkboxes. The Send button and the Print menu item both need at least one of these
	 * nine to be ticked.
	 */
	private CheckBox mChkM;
	private CheckBox mChkP;
	private CheckBox mChkT;
	private CheckBox mChkS;
	private CheckBox mChkB;
	private CheckBox mChkK;
	private CheckBox mChkW;
	private CheckBox mChkH;
	private CheckBox mChkN;

	/**
	 * Each row flips its matching checkbox when clicked, so a tap anywhere on the row changes the
	 * selection.
	 */
	private TableRow mTrwM;

	private TableRow mTrwP;
	private TableRow mTrwT;
	private TableRow mTrwS;
	private TableRow mTrwB;
	private TableRow mTrwK;
	private TableRow mTrwW;
	private TableRow mTrwH;
	private TableRow mTrwN;

	private EditText mTxtPhone;

	private Button mBtnSend;

	/**
	 * Date from the "Date_String" extra. The label shows it through CLongDate, and the receipt
	 * uses it unchanged as its first line.
	 */
	private String mDateString;
	/**
	 * Sections keyed by letter, deserialized from the "Result_Class" byte array. GetReceiptContent
	 * looks sections up by key and skips any key that returns null.
	 */
	private droResult.Collection mResultCollection;

	/**
	 * Menu.FIRST is the id of the only menu item this activity adds.
	 */
	private static final int MENU_PRINT = Menu.FIRST;
	/**
	 * Matches the contact picker's reply in onActivityResult.
	 */
	private static final int CONTACT_PICKER_REQUEST_CODE = 1;

	/**
	 * Initializes all components.
	 */
	private void IniComp() {
		// The launching intent must carry both extras, because they are read before any view is
		// set up.
		Bundle oBun = this.getIntent().getExtras();
		this.mDateString = oBun.getString("Date_String");
		byte[] oByte = oBun.getByteArray("Result_Class");
		this.mResultCollection = (droResult.Collection) droSerializable.DeserializeObject(oByte);

		this.mTxtPhone = (EditText) this.findViewById(R.id.txt_phone);
		this.mTxtPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// mBtnSend is assigned further down in IniComp. This watcher only runs on later
				// edits, so by then the field is set.
				if (!"".equals(s.toString()) && ResultSms.this.getCheckStatus()) {
					ResultSms.this.mBtnSend.setEnabled(true);
				} else {
					ResultSms.this.mBtnSend.setEnabled(false);
				}

			}

		});
		// A long press opens the contacts picker. Returning false leaves the event unconsumed, so
		// the field's own long-press handling still runs.
		this.mTxtPhone.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				Intent oIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				ResultSms.this.startActivityForResult(oIntent, CONTACT_PICKER_REQUEST_CODE);
				return false;
			}
		});

		this.mBtnSend = (Button) this.findViewById(R.id.btn_send);
		this.mBtnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View _v) {
				// The typed number is used as the destination. Unlike printing, no trailing
				// newline is added, and the send runs on the UI thread.
				droSms.Send(ResultSms.this, ResultSms.this.mTxtPhone.getText().toString(), droEncoding.ASCII(ResultSms.this
						.GetReceiptContent().replace("@", "\n")));

			}
		});
		this.mLblDate = (TextView) this.findViewById(R.id.lbl_date);
		// The two leading spaces indent the long-form date inside the label.
		this.mLblDate.setText("  " + droCommon.mDate.CLongDate(this.mDateString));

		this.mChkM = (CheckBox) this.findViewById(R.id.chk_m);
		// Each checkbox listener repeats the phone watcher's test. For example, unticking the last
		// ticked box while a number is typed disables Send.
		this.mChkM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton _btn_view, boolean _is_checked) {
				if (!"".equals(ResultSms.this.mTxtPhone.getText().toString()) && ResultSms.this.getCheckStatus()) {
					ResultSms.this.mBtnSend.setEnabled(true);
				} else {
					ResultSms.this.mBtnSend.setEnabled(false);
				}
			}
		});

		this.mChkP = (CheckBox) this.findViewById(R.id.chk_p);
		this.mChkP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton _btn_view, boolean _is_checked) {
				if (!"".equals(ResultSms.this.mTxtPhone.getText().toString()) && ResultSms.this.getCheckStatus()) {
					ResultSms.this.mBtnSend.setEnabled(true);
				} else {
					ResultSms.this.mBtnSend.setEnabled(false);
				}
			}
		});

		this.mChkT = (CheckBox) this.findViewById(R.id.chk_t);
		this.mChkT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton _btn_view, boolean _is_checked) {
				if (!"".equals(ResultSms.this.mTxtPhone.getText().toString()) && ResultSms.this.getCheckStatus()) {
					ResultSms.this.mBtnSend.setEnabled(true);
				} else {
					ResultSms.this.mBtnSend.setEnabled(false);
				}
			}
		});

		this.mChkS = (CheckBox) this.findViewById(R.id.chk_s);
		this.mChkS.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton _btn_view, boolean _is_checked) {
				if (!"".equals(ResultSms.this.mTxtPhone.getText().toString()) && ResultSms.this.getCheckStatus()) {
					ResultSms.this.mBtnSend.setEnabled(true);
				} else {
					ResultSms.this.mBtnSend.setEnabled(false);
				}
			}
		});

		this.mChkB = (CheckBox) this.findViewById(R.id.chk_b);
		this.mChkB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton _btn_view, boolean _is_checked) {
				if (!"".equals(ResultSms.this.mTxtPhone.getText().toString()) && ResultSms.this.getCheckStatus()) {
					ResultSms.this.mBtnSend.setEnabled(true);
				} else {
					ResultSms.this.mBtnSend.setEnabled(false);
				}
			}
		});

		this.mChkK = (CheckBox) this.findViewById(R.id.chk_k);
		this.mChkK.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton _btn_view, boolean _is_checked) {
				if (!"".equals(ResultSms.this.mTxtPhone.getText().toString()) && ResultSms.this.getCheckStatus()) {
					ResultSms.this.mBtnSend.setEnabled(true);
				} else {
					ResultSms.this.mBtnSend.setEnabled(false);
				}
			}
		});

		this.mChkW = (CheckBox) this.findViewById(R.id.chk_w);
		this.mChkW.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton _btn_view, boolean _is_checked) {
				if (!"".equals(ResultSms.this.mTxtPhone.getText().toString()) && ResultSms.this.getCheckStatus()) {
					ResultSms.this.mBtnSend.setEnabled(true);
				} else {
					ResultSms.this.mBtnSend.setEnabled(false);
				}
			}
		});

		this.mChkH = (CheckBox) this.findViewById(R.id.chk_h);
		this.mChkH.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton _btn_view, boolean _is_checked) {
				if (!"".equals(ResultSms.this.mTxtPhone.getText().toString()) && ResultSms.this.getCheckStatus()) {
					ResultSms.this.mBtnSend.setEnabled(true);
				} else {
					ResultSms.this.mBtnSend.setEnabled(false);
				}
			}
		});

		this.mChkN = (CheckBox) this.findViewById(R.id.chk_n);
		this.mChkN.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton _btn_view, boolean _is_checked) {
				if (!"".equals(ResultSms.this.mTxtPhone.getText().toString()) && ResultSms.this.getCheckStatus()) {
					ResultSms.this.mBtnSend.setEnabled(true);
				} else {
					ResultSms.this.mBtnSend.setEnabled(false);
				}
			}
		});

		this.mTrwM = (TableRow) this.findViewById(R.id.trw_m);
		// setChecked fires the checkbox's change listener when the state changes, so clicking a
		// row also recomputes the Send state.
		this.mTrwM.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View _v) {
				if (ResultSms.this.mChkM.isChecked()) {
					ResultSms.this.mChkM.setChecked(false);
				} else {
					ResultSms.this.mChkM.setChecked(true);
				}

			}
		});

		this.mTrwP = (TableRow) this.findViewById(R.id.trw_p);
		this.mTrwP.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View _v) {
				if (ResultSms.this.mChkP.isChecked()) {
					ResultSms.this.mChkP.setChecked(false);
				} else {
					ResultSms.this.mChkP.setChecked(true);
				}

			}
		});

		this.mTrwT = (TableRow) this.findViewById(R.id.trw_t);
		this.mTrwT.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View _v) {
				if (ResultSms.this.mChkT.isChecked()) {
					ResultSms.this.mChkT.setChecked(false);
				} else {
					ResultSms.this.mChkT.setChecked(true);
				}

			}
		});

		this.mTrwS = (TableRow) this.findViewById(R.id.trw_s);
		this.mTrwS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View _v) {
				if (ResultSms.this.mChkS.isChecked()) {
					ResultSms.this.mChkS.setChecked(false);
				} else {
					ResultSms.this.mChkS.setChecked(true);
				}

			}
		});

		this.mTrwB = (TableRow) this.findViewById(R.id.trw_b);
		this.mTrwB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View _v) {
				if (ResultSms.this.mChkB.isChecked()) {
					ResultSms.this.mChkB.setChecked(false);
				} else {
					ResultSms.this.mChkB.setChecked(true);
				}

			}
		});

		this.mTrwK = (TableRow) this.findViewById(R.id.trw_k);
		this.mTrwK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View _v) {
				if (ResultSms.this.mChkK.isChecked()) {
					ResultSms.this.mChkK.setChecked(false);
				} else {
					ResultSms.this.mChkK.setChecked(true);
				}

			}
		});

		this.mTrwW = (TableRow) this.findViewById(R.id.trw_w);
		this.mTrwW.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View _v) {
				if (ResultSms.this.mChkW.isChecked()) {
					ResultSms.this.mChkW.setChecked(false);
				} else {
					ResultSms.this.mChkW.setChecked(true);
				}

			}
		});

		this.mTrwH = (TableRow) this.findViewById(R.id.trw_h);
		this.mTrwH.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View _v) {
				if (ResultSms.this.mChkH.isChecked()) {
					ResultSms.this.mChkH.setChecked(false);
				} else {
					ResultSms.this.mChkH.setChecked(true);
				}

			}
		});

		this.mTrwN = (TableRow) this.findViewById(R.id.trw_n);
		this.mTrwN.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View _v) {
				if (ResultSms.this.mChkN.isChecked()) {
					ResultSms.this.mChkN.setChecked(false);
				} else {
					ResultSms.this.mChkN.setChecked(true);
				}

			}
		});
	}

	/**
	 * The Print menu item uses the Send rule without the phone check: at least one section must be
	 * ticked.
	 */
	private boolean getPrintStatus() {
		return this.getCheckStatus();
	}

	/**
	 * Returns true when any of the nine boxes is ticked, and false when none are. Every box is
	 * tested even after one is found ticked.
	 */
	private boolean getCheckStatus() {
		boolean oPass = false;

		if (this.mChkM.isChecked()) {
			oPass = true;
		}

		if (this.mChkP.isChecked()) {
			oPass = true;
		}

		if (this.mChkT.isChecked()) {
			oPass = true;
		}

		if (this.mChkS.isChecked()) {
			oPass = true;
		}

		if (this.mChkB.isChecked()) {
			oPass = true;
		}

		if (this.mChkK.isChecked()) {
			oPass = true;
		}

		if (this.mChkW.isChecked()) {
			oPass = true;
		}

		if (this.mChkH.isChecked()) {
			oPass = true;
		}

		if (this.mChkN.isChecked()) {
			oPass = true;
		}

		return oPass;
	}

	/**
	 * Builds the receipt text with "@" as the line separator: the date, the weekday in
	 * parentheses, a blank line, then each ticked section that is present in the collection as
	 * "(key)" followed by its content, always in the fixed order M, P, T, S, I, E, W, C, N.
	 */
	private String GetReceiptContent() {
		// Example: with M and N ticked and both present, the output is date@(weekday)@@(M)@<M
		// content>(N)@<N content>. Contents are appended with nothing between them, so any break
		// between sections must come from the content itself.
		String oOutput = "";

		oOutput += mDateString + "@";
		// ParseDate and ShortWeekDays derive the weekday from the same date string. The trailing
		// "@@" gives a line break plus one blank line.
		oOutput += "(" + droCommon.ShortWeekDays(droCommon.ParseDate(mDateString)) + ")@@";
		// The header ends here; its blank line is kept when the sections' markers collapse below.
		int oHeader = oOutput.length();

		if (this.mResultCollection.get("M") != null && this.mChkM.isChecked()) {
			oOutput += "(M)@";
			oOutput += this.mResultCollection.get("M").mContent;
		}

		if (this.mResultCollection.get("P") != null && this.mChkP.isChecked()) {
			oOutput += "(P)@";
			oOutput += this.mResultCollection.get("P").mContent;
		}

		if (this.mResultCollection.get("T") != null && this.mChkT.isChecked()) {
			oOutput += "(T)@";
			oOutput += this.mResultCollection.get("T").mContent;
		}

		if (this.mResultCollection.get("S") != null && this.mChkS.isChecked()) {
			oOutput += "(S)@";
			oOutput += this.mResultCollection.get("S").mContent;
		}

		// The B and K checkboxes and rows control the sections stored under keys "I" and "E", as H
		// does for "C".
		if (this.mResultCollection.get("I") != null && this.mChkB.isChecked()) {
			oOutput += "(I)@";
			oOutput += this.mResultCollection.get("I").mContent;
		}

		if (this.mResultCollection.get("E") != null && this.mChkK.isChecked()) {
			oOutput += "(E)@";
			oOutput += this.mResultCollection.get("E").mContent;
		}

		if (this.mResultCollection.get("W") != null && this.mChkW.isChecked()) {
			oOutput += "(W)@";
			oOutput += this.mResultCollection.get("W").mContent;
		}

		if (this.mResultCollection.get("C") != null && this.mChkH.isChecked()) {
			oOutput += "(C)@";
			oOutput += this.mResultCollection.get("C").mContent;
		}

		if (this.mResultCollection.get("N") != null && this.mChkN.isChecked()) {
			oOutput += "(N)@";
			oOutput += this.mResultCollection.get("N").mContent;
		}

		// replaceAll treats its first argument as a regular expression; "@" has no special meaning
		// there, so it matches literally. After the header, each run of two or more markers
		// collapses to one, e.g. "a@@b", "a@@@b" and "a@@@@b" become "a@b".
		if (oOutput.indexOf("@@", oHeader) >= 0) {
			oOutput = oOutput.substring(0, oHeader) + oOutput.substring(oHeader).replaceAll("@{2,}", "@");
		}

		return oOutput;
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be inflated before IniComp, because every findViewById there depends on
		// it.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.result_sms);

		this.IniComp();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu _menu) {
		// The menu is rebuilt each time it is prepared, so Print appears or disappears with the
		// current ticks. clear() keeps the item from being added twice.
		_menu.clear();

		if (this.getPrintStatus()) {
			_menu.add(0, MENU_PRINT, 0, this.getResources().getText(R.string.val_print)).setIcon(R.drawable.printer_1);
		}

		return super.onPrepareOptionsMenu(_menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean oPass = false;

		switch (item.getItemId()) {
			case MENU_PRINT:
				// Returning true marks the selection as handled. Printing runs on a new thread, so
				// this method returns at once.
				oPass = true;

				new Thread() {
					@Override
					public void run() {
						try {
							droPrinter oPrint = new droPrinter(ResultSms.this);
							// Printing is skipped only when mPrintEnable equals "N"; any other
							// value prints the converted receipt plus a trailing newline.
							if (!droSystem.User.mPrintEnable.equals("N")) {
								oPrint.Print(droEncoding.ASCII((ResultSms.this.GetReceiptContent().replace("@", "\n")) + "\n"));
							}

						} catch (Exception oException) {
						}
					}
				}.start();

				break;

			default:
				oPass = super.onOptionsItemSelected(item);
		}

		return oPass;
	}

	@Override
	protected void onActivityResult(int _request_code, int _result_code, Intent _data) {
		// Only a picker reply with RESULT_OK, non-null data and a non-null URI is handled.
		// Anything else leaves the phone field unchanged.
		if (_request_code == CONTACT_PICKER_REQUEST_CODE) {
			if (_result_code == RESULT_OK) {
				if (_data != null) {
					Uri oUri = _data.getData();

					if (oUri != null) {
						Cursor oCur = null;
						try {
							// The URI's last path segment is used as the CONTACT_ID when querying
							// the Phone data table for that contact's numbers.
							String oId = oUri.getLastPathSegment();

							oCur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { oId }, null);
							int oPhoneIdx = oCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

							// Only the first row is used, so a contact with several numbers gives
							// whichever the query returns first. With no rows, the field keeps its
							// text. setText triggers the watcher, so Send updates.
							if (oCur.moveToFirst()) {
								String oNumber = oCur.getString(oPhoneIdx);
								this.mTxtPhone.setText(oNumber);
							}
						} finally {
							// The cursor is closed even if reading the column or row throws.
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
