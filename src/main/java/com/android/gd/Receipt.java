/*
 * Shows one or more bet receipts in a swipeable pager of WebViews, and lets the user void, print,
 * text, share, bet again, rebuy or save them as long-term entries. IniComp reads the launch
 * extras: a serialized mode, plus either a bet reply (BUY, LONGTERM and REBUY show
 * droSystem.Resit.mContent as one page) or reprint pages (REPRINT and REVIEW show one page per
 * entry of mResitCollection). The receipt on screen lives in the shared droSystem.Resit. Page
 * changes replace it with a clone but keep its mSubId. Network actions run on plain threads that
 * build a query string, call droWeb.Fetch and post a coded Message to MessageHandler, which
 * updates the UI and hides the progress dialog. A successful bet opens a new Receipt in REBUY
 * mode, and on return mTempResit restores the receipt this screen showed.
 */
package com.android.gd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gd.engine.io.droBanker;
import com.android.gd.engine.io.droBet;
import com.android.gd.engine.io.droCommon;
import com.android.gd.engine.io.droHtmlParser;
import com.android.gd.engine.io.droLongTerm;
import com.android.gd.engine.io.droPrinter;
import com.android.gd.engine.io.droResit;
import com.android.gd.engine.io.droSerializable;
import com.android.gd.engine.io.droSms;
import com.android.gd.engine.io.droString;
import com.android.gd.engine.io.droSystem;
import com.android.gd.engine.io.droWeb;
import com.android.gd.engine.ui.droDialogProgress;
import com.android.gd.engine.ui.droIconContextMenu;
import com.android.gd.engine.ui.droMessage;
import com.android.sdk330007tng123.R;

public class Receipt extends Activity {
	/**
	 * Request code for the nested Receipt opened after a bet and for the Buy screen opened by
	 * rebuy; onActivityResult reads REPRINT_BUY only for this code.
	 */
	private final static int REQUEST_CODE = 1;
	/**
	 * Request code for the contacts picker opened by long-pressing the phone field; its result
	 * fills mTxtPhone.
	 */
	private final static int CONTACT_PICKER_REQUEST_CODE = 2;
	/**
	 * Item ids for the options menu built in onPrepareOptionsMenu and handled in
	 * onOptionsItemSelected; the page context menu uses the separate MENU_ITEM_ ids instead.
	 */
	private final static int MENU_PRINT = 1;
	private final static int MENU_DELETE = 2;
	private final static int MENU_SAVE_AS = 3;
	private final static int MENU_BUY = 4;
	private final static int MENU_REBUY = 5;

	// ===========================================================
	// Fields
	// ===========================================================
	private droBet.BetReply mReply;
	/**
	 * Only used as the outer instance needed to create the inner droResit.Collection.
	 */
	private droResit mResit;
	/**
	 * Pages loaded from Reprint_Pages in REPRINT and REVIEW modes; it stays null in BUY, LONGTERM
	 * and REBUY, where the adapter shows a single page.
	 */
	private droResit.Collection mResitCollection;
	/**
	 * Deserialized from the Resit_Mode extra; it chooses the page source, the menu items and the
	 * result that ReturnBackProcess sends back.
	 */
	private droResit.Mode mMode;
	/**
	 * Clone of the receipt last shown or voided; onActivityResult copies it back into
	 * droSystem.Resit when a child returns REPRINT_BUY, so the shared receipt is again the one
	 * this screen showed.
	 */
	private droResit mTempResit;

	private String mCurrentReceiptId;

	/**
	 * Target phone for SMS; its text, together with the receipt content, decides whether mBtnSend
	 * is enabled.
	 */
	private EditText mTxtPhone;

	/**
	 * Its label doubles as state: while it reads val_send, send and share use the full receipt and
	 * print uses the simplified one; while it reads val_all the choice flips. A horizontal fling
	 * on the phone field swaps the label.
	 */
	private Button mBtnSend;
	private Button mBtnShare;
	/**
	 * Shows the page position as "n/N" followed by val_pages; it is made visible only when the
	 * reprint collection has more than one page.
	 */
	private TextView mLblPage;

	/**
	 * Page the ViewPager last made primary, set in setPrimaryItem; the handler's void-success case
	 * reloads the WebView inside it.
	 */
	private View mCurrentView;
	private ViewPager mPager;
	
	private LinearLayout mFrame;

	/**
	 * Static, so shared by every Receipt instance; IniComp resets it to 0, and a bet or rebuy
	 * started from the page context menu sets it to 1, after which that menu no longer offers Bet
	 * and Rebuy.
	 */
	private static int mPos = 0;

	@SuppressLint("NewApi")
	private Handler MessageHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message _msg) {
			super.handleMessage(_msg);
			Resources oRes = getResources();
			switch (_msg.what) {
			case 0:
				// Reuses the WebView of the page on screen rather than rebuilding the adapter, so
				// only that page shows the voided text.
				WebView oWeb = (WebView) mCurrentView.findViewById(R.id.wvw_content);
				oWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				oWeb.getSettings().setJavaScriptEnabled(true);
				WebChromeClient client = new WebChromeClient() {
					public void onProgressChanged(WebView view, int progress) {
					}
				};
				oWeb.setWebChromeClient(client);
				
				// Switches the frame to the pink shape, the same one IniComp uses for a page whose
				// status is 1.
				mFrame = (LinearLayout) findViewById(R.id.llt_frame);
				if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
					mFrame.setBackgroundDrawable(getResources().getDrawable(R.layout.menu_shape_pink));
				} else {
					mFrame.setBackground(getResources().getDrawable(R.layout.menu_shape_pink));
				}
				
				// Read by ReturnBackProcess in REPRINT mode and returned as RECEIPT_MODE; cases 1
				// and 2 set the other two values.
				mStatusMode = "status_mode_1";
				// droSystem.Resit.mContent was replaced by the server text in the void thread just
				// before this message was sent.
				oWeb.loadDataWithBaseURL("fake-url", droHtmlParser.VoidParse(droSystem.Resit.mContent), "text/html", "UTF-8", null);
				break;
			case 1:
				// Void reply code "2": shows val_resit_lock and records status_mode_2 for the
				// caller.
				droMessage oMsg = new droMessage(Receipt.this, oRes.getString(R.string.val_alert), oRes.getString(R.string.val_resit_lock), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
				oMsg.Show();
				mStatusMode = "status_mode_2";
				break;
			case 2:
				oMsg = new droMessage(Receipt.this, oRes.getString(R.string.val_alert), oRes.getString(R.string.val_resit_block), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
				oMsg.Show();
				mStatusMode = "status_mode_3";
				break;
			case 3:
				// The worker thread has already prepared the error text; this case only displays
				// it.
				oMsg = new droMessage(Receipt.this, oRes.getString(R.string.val_alert), _msg.getData().getString("Error_Message"), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
				oMsg.Show();
				break;
			case 4:
				// The reply was serialized to bytes on the worker thread; the same bundle is later
				// forwarded whole to the new Receipt.
				droBet.BetReply oReply = (droBet.BetReply) droSerializable.DeserializeObject(_msg.getData().getByteArray("Reply_Class"));
				// Load overwrites mSubId, so the previous value is kept for the role check below.
				int oSubId = droSystem.Resit.mSubId;
				droSystem.Resit.Load(oReply);
				// For access roles below 6: with package way 0 the old sub id is restored only
				// when the bet user differs from the logged-in user, and any other package way
				// clears it to 0. Roles of 6 and above keep the value Load set.
				if (droSystem.User.mAccessRole < 6) {
					if (droSystem.User.mPackageWay == 0) {
						if (!droSystem.BetUser.mId.equals(droSystem.User.mLoginId)) {
							droSystem.Resit.mSubId = oSubId;
						}
					} else {
						droSystem.Resit.mSubId = 0;
					}
				}

				// A CRC marker in either spacing replaces the receipt text with the CRC error and
				// check messages, each followed by "@", then adds the fourth "@"-separated field
				// of the raw receipt if one exists; for example "a@b@c@d" gives the two messages
				// plus "d".
				if (oReply.mReceipt.indexOf("CRC-ERROR") != -1 || oReply.mReceipt.indexOf("CRC - ERROR") != -1) {
					droSystem.Resit.mContent = new StringBuilder(getResources().getString(R.string.val_error_crc)).append("@").append(getResources().getString(R.string.val_msg_check)).append("@").toString();
					String[] oAry = droString.Split(oReply.mReceipt, "@");
					if (oAry.length > 3) {
						droSystem.Resit.mContent += oAry[3];
					}
				}

				// Draw dates from the reply refill droSystem.DrawDateColl, whose first entry later
				// supplies the MMDD for a bet.
				droSystem.DrawDateColl.Load(oReply.mDrawDate);

				// Opens a fresh Receipt in REBUY mode; IniComp there reads Reply_Bundle and then
				// Reply_Class, which is why the whole message data is nested rather than copied
				// key by key.
				Intent oIntent = new Intent(Receipt.this, Receipt.class);
				Bundle oBun = new Bundle();
				oBun.putBundle("Reply_Bundle", _msg.getData());
				oBun.putByteArray("Resit_Mode", droSerializable.SerializeObject(droResit.Mode.REBUY));
				oIntent.putExtras(oBun);
				startActivityForResult(oIntent, REQUEST_CODE);

				break;
			case 5:
				oMsg = new droMessage(Receipt.this, oRes.getString(R.string.val_info), _msg.getData().getString("Info_Message"), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_info);
				oMsg.Show();
				break;
			}
			// Runs after every case, unknown codes included, so each worker result closes the
			// progress dialog shown before its thread started.
			droDialogProgress.Hide();
		}
	};

	/**
	 * Shared by the void confirmation of both the options menu and the page context menu; only the
	 * positive button does any work.
	 */
	private DialogInterface.OnClickListener mDialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				droDialogProgress.Show(Receipt.this, "", getResources().getString(R.string.val_progress));
				// The network call runs off the main thread, and all UI updates go back through
				// MessageHandler.
				Thread oThread = new Thread() {
					@Override
					public void run() {
						Message oMg = Message.obtain();
						droWeb oWeb = new droWeb(Receipt.this);

						// Void query: the bet user's id, password and session, then the receipt by
						// its day and id, plus the language code.
						StringBuilder stringbuilder = new StringBuilder("voidResitAD1.jsp?");
						stringbuilder.append("ID=").append(droWeb.Encode(droSystem.BetUser.mId));
  						stringbuilder.append("&UID=").append(droWeb.Encode(droSystem.BetUser.mId));
						stringbuilder.append("&PWD=").append(droWeb.Encode(droSystem.User.mPassword));
						stringbuilder.append("&SESSIONID=").append(droWeb.Encode(droSystem.User.mComId));
					    stringbuilder.append("&entry_date=").append(droWeb.Encode(droSystem.Resit.mtxday));
						stringbuilder.append("&resit_id=").append(droWeb.Encode(droSystem.Resit.mId));
						stringbuilder.append("&language_option=").append(droCommon.ParseLanguageCode(droSystem.Language));
						oWeb.Fetch(stringbuilder.toString());
	
						
						// The reply is comma-separated, with a status in the first field and, on
						// success, the new receipt text in the second; droWeb.mContent is read
						// statically, not from oWeb.
						String[] oAry = droString.Split(droWeb.mContent, ",");
						// Cleared before the outcome is known; only the error paths set it back to
						// true, so after a success or a code "2" or "3" reply the void item is
						// removed from the options menu.
						mDeleteStatus = false;
						if (oWeb.mIsConnect) {
							try {
								// Codes "1" and "0" both count as success: the shared receipt gets
								// status 1 and the returned text, and in REPRINT mode the
								// collection entry with the same id is updated too, so revisiting
								// that page shows it voided.
								if (oAry[0].equals("1") || oAry[0].equals("0")) {
									oMg.what = 0;
									droSystem.Resit.mStatus = 1;
									droSystem.Resit.mContent = oAry[1];
									if (mMode == droResit.Mode.REPRINT) {
										mResitCollection.get(droSystem.Resit.mId).mStatus = 1;
										mResitCollection.get(droSystem.Resit.mId).mContent = oAry[1];
									}
									mTempResit = droSystem.Resit.Clone();	// BACK from a Rebuy gives back the voided receipt
								} else if (oAry[0].equals("2")) {
									// Reply codes "2" and "3" map to handler cases 1 and 2.
									oMg.what = 1;
								} else if (oAry[0].equals("3")) {
									oMg.what = 2;
								} else {
									oMg.what = 3;
									Bundle oBun = new Bundle();
									oBun.putString("Error_Message", droWeb.mContent);
									oMg.setData(oBun);
									mDeleteStatus = true;
								}
							} catch (Exception e) {
								// A reply with no second field makes oAry[1] throw, and the
								// exception text is then shown as the error.
								oMg.what = 3;
								Bundle oBun = new Bundle();
								oBun.putString("Error_Message", e.toString());
								oMg.setData(oBun);
								mDeleteStatus = true;
							}
						} else {
							// Not connected: whatever droWeb.mContent holds is shown as the error
							// text.
							oMg.what = 3;
							Bundle oBun = new Bundle();
							oBun.putString("Error_Message", droWeb.mContent);
							oMg.setData(oBun);
							mDeleteStatus = true;
						}
						MessageHandler.sendMessage(oMg);
					}
				};
				oThread.start();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			}
		}
	};

	/**
	 * Print is offered only when the receipt on screen has text; onPrepareOptionsMenu removes the
	 * item otherwise.
	 */
	private boolean getPrintStatus() {
		return !droSystem.Resit.mContent.equals("");
	}

	/**
	 * Starts true. IniComp and each page change set it from the page status (true only for status
	 * 0), the void thread updates it, and onPrepareOptionsMenu reads it to hide the void item.
	 */
	private boolean mDeleteStatus = true;
	/**
	 * Empty until a void outcome sets it; sent back as RECEIPT_MODE when leaving REPRINT mode.
	 */
	private String mStatusMode = "";

	private boolean getDeleteStatus() {
		return mDeleteStatus;
	}

	/**
	 * Compares the current label with the resource string, so any label other than val_send
	 * switches to val_send.
	 */
	private void SendButtonToggle() {
		if (mBtnSend.getText().toString().equals(getResources().getString(R.string.val_send))) {
			mBtnSend.setText(getResources().getString(R.string.val_all));
		} else {
			mBtnSend.setText(getResources().getString(R.string.val_send));
		}
	}

	/**
	 * Called once from onCreate after setContentView. The extras must hold Resit_Mode, plus
	 * Reply_Bundle in BUY, LONGTERM and REBUY (mReply.mPhoneNo is read there) or Reprint_Bundle in
	 * REPRINT and REVIEW.
	 */
	@SuppressLint("NewApi")
	private void IniComp() {
		// mPos is static, so each new screen starts with Bet and Rebuy available in the page menu.
		mPos = 0;
		Bundle oBun = getIntent().getExtras();
		if (oBun.getBundle("Reply_Bundle") != null) {
			mReply = (droBet.BetReply) droSerializable.DeserializeObject(oBun.getBundle("Reply_Bundle").getByteArray("Reply_Class"));
		}
		mMode = (droResit.Mode) droSerializable.DeserializeObject(oBun.getByteArray("Resit_Mode"));

		mFrame = (LinearLayout) findViewById(R.id.llt_frame);
		
		mTxtPhone = (EditText) findViewById(R.id.txt_phone);
		// Send is enabled only when both a phone number and receipt text exist; the check runs
		// after each edit.
		mTxtPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable _s) {
				if (!"".equals(_s.toString()) && !"".equals(droSystem.Resit.mContent)) {
					mBtnSend.setEnabled(true);
				} else {
					mBtnSend.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence _s, int _start,
					int _count, int _after) {
			}

			@Override
			public void onTextChanged(CharSequence _s, int _start,
					int _before, int _count) {
			}
		});
		// Returns false, so the back key still reaches the activity after the result is set.
		mTxtPhone.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View _v, int _key_code, KeyEvent _evt) {
				if (_key_code == KeyEvent.KEYCODE_BACK) {
					ReturnBackProcess();
				}
				return false;
			}
		});
		// A horizontal fling over the phone field toggles the send label through
		// MyGestureDetector.
		mTxtPhone.setOnTouchListener(new View.OnTouchListener() {
			GestureDetector oGestureDetector = new GestureDetector(new MyGestureDetector(0));
			public boolean onTouch(View _v, MotionEvent _evt) {
				return oGestureDetector.onTouchEvent(_evt);
			}
		});
		// Opens the contacts picker; onActivityResult copies the first phone number of the chosen
		// contact into this field.
		mTxtPhone.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View _v) {
				Intent oIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(oIntent, CONTACT_PICKER_REQUEST_CODE);
				return false;
			}
		});

		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setText(getResources().getString(R.string.val_send));
		mBtnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _v) {

				// Label val_send sends the full receipt; the other label sends the simplified one.
				String oReceipt = "";
				if (mBtnSend.getText().toString().equals(Receipt.this.getResources().getString(R.string.val_send))) {
					oReceipt = droSystem.Resit.mContent;
				} else {
					oReceipt = droSystem.Resit.getSimplyReceipt();
				}

				// When the login id starts at index 1 the leading character is dropped; at index 0
				// substring(0) leaves the text as it is.
				int pos = oReceipt.indexOf(droSystem.User.mLoginId);
				if (pos == 0 || pos == 1) {
					oReceipt = oReceipt.substring(pos);
				}

				// Cuts everything up to and including the first quote-and-bracket pair, so text
				// like a span tag ending in it followed by ABC becomes ABC.
				if (oReceipt.indexOf("\">") >= 0) {
					oReceipt = oReceipt.substring(oReceipt.indexOf("\">") + 2);
				}

				// HTML breaks become newlines and closing spans are removed, so the SMS is plain
				// text.
				oReceipt = oReceipt.replace("<br/>", "\n");
				oReceipt = oReceipt.replace("<p>", "\n");
				oReceipt = oReceipt.replace("</span>", "");

				// Only the part before the first comma is sent, and each "@" inside it becomes a
				// line break.
				String[] oRArr = oReceipt.split(",");

				// A voided receipt is framed with CANCEL lines: "A@B" becomes
				// "CANCEL\nA\nBCANCEL\n" after the "@" replacement below.
				if (droSystem.Resit.mStatus == 1) {
					oRArr[0] = "CANCEL" + "\n" + oRArr[0] + "CANCEL" + "\n";
				}

				droSms.Send(Receipt.this, mTxtPhone.getText().toString(), oRArr[0].replace("@", "\n"));
			}
		});

		mBtnShare = (Button) findViewById(R.id.btn_share);
		mBtnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _v) {

				// Same text cleanup as the send button, but the result goes to the system share
				// chooser, so no phone number is needed.
				String oReceipt = "";
				if (mBtnSend.getText().toString().equals(Receipt.this.getResources().getString(R.string.val_send))) {
					oReceipt = droSystem.Resit.mContent;
				} else {
					oReceipt = droSystem.Resit.getSimplyReceipt();
				}

				int pos = oReceipt.indexOf(droSystem.User.mLoginId);
				if (pos == 0 || pos == 1) {
					oReceipt = oReceipt.substring(pos);
				}

				if (oReceipt.indexOf("\">") >= 0) {
					oReceipt = oReceipt.substring(oReceipt.indexOf("\">") + 2);
				}

				oReceipt = oReceipt.replace("<br/>", "\n");
				oReceipt = oReceipt.replace("<p>", "\n");
				oReceipt = oReceipt.replace("</span>", "");

				String[] oRArr = oReceipt.split(",");

				if (droSystem.Resit.mStatus == 1) {
					oRArr[0] = "CANCEL" + "\n" + oRArr[0] + "CANCEL" + "\n";
				}

				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, oRArr[0].replace("@", "\n"));
				startActivity(Intent.createChooser(shareIntent, "Share via"));
			}
		});

		mLblPage = (TextView) findViewById(R.id.lbl_page);

		CustomPagerAdapter oAdapter = null;
		// Single-receipt modes: the receipt comes from droSystem.Resit as the caller filled it,
		// and the pager shows one page.
		if (mMode == droResit.Mode.BUY || mMode == droResit.Mode.LONGTERM || mMode == droResit.Mode.REBUY) {
			mTxtPhone.setText(droSystem.BetUser.mPhoneNo);
			mTxtPhone.setSelection(mTxtPhone.getText().length());
			// The bet string is rebuilt from droBet.getBetString through CRegionBetString and
			// prefixed with a comma; bet-again and save-as later read it from
			// droSystem.Resit.mBetString.
			droSystem.Resit.mBetString = "," + new droBanker.Collection(this).CRegionBetString(droBet.getBetString(this));
			// The snapshot is taken after the bet string is set, so a later restore on REPRINT_BUY
			// brings it back too.
			mTempResit = droSystem.Resit.Clone();
			// Parse runs here only for its mGotLimit flag, and a 300 ms vibration signals that
			// limit.
			droHtmlParser oHtmlParser = new droHtmlParser();
			oHtmlParser.Parse(droSystem.Resit.mContent);
			if (oHtmlParser.mGotLimit) {
				Vibrator oVib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
				oVib.vibrate(300);
			}
			
			// A non-empty content string puts the adapter in single-page mode.
			oAdapter = new CustomPagerAdapter(droSystem.Resit.mContent);
			// When the reply carries a phone longer than 8 characters, the receipt is texted at
			// once. The cleanup matches the send button, but without the quote-and-bracket cut and
			// the CANCEL framing.
			if (mReply.mPhoneNo.length() > 8) {
				String oReceipt = droSystem.Resit.mContent;
				int pos = oReceipt.indexOf(droSystem.User.mLoginId);
				if (pos == 0 || pos == 1) {
					oReceipt = oReceipt.substring(pos);
				}

				oReceipt = oReceipt.replace("<br/>", "\n");
				oReceipt = oReceipt.replace("<p>", "\n");
				oReceipt = oReceipt.replace("</span>", "");

				String[] oRArr = oReceipt.split(",");

				droSms.Send(this, mReply.mPhoneNo, oRArr[0].replace("@", "\n"));
			}

			// indexOf(...) > 0 means a marker at the very start of the text does not count. The
			// over-limit markers are checked first, so a receipt holding both kinds only shows the
			// over-limit warning.
			if (droSystem.Resit.mContent.indexOf("(LM") > 0 || droSystem.Resit.mContent.indexOf("(C)") > 0
					|| droSystem.Resit.mContent.indexOf("(SO") > 0) {
				Resources oRes = getResources();

				droMessage oMsg = new droMessage(this, oRes.getString(R.string.val_info), oRes.getString(R.string.warning_receiptoverlimit), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_info);
				oMsg.Show();
			} else if (droSystem.Resit.mContent.indexOf("(CR") > 0) {
				Resources oRes = getResources();

				droMessage oMsg = new droMessage(this, oRes.getString(R.string.val_info), oRes.getString(R.string.warning_receiptcreditlimit), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_info);
				oMsg.Show();
			}
		} else if (mMode == droResit.Mode.REPRINT || mMode == droResit.Mode.REVIEW) {
			String oContent = oBun.getBundle("Reprint_Bundle").getString("Reprint_Pages");

			mResit = new droResit();
			// Collection is an inner class of droResit, so an outer instance is created first.
			mResitCollection = mResit.new Collection();
			mResitCollection.LoadReprint(oContent);

			// 第一頁
			droResit oResit = mResitCollection.get(0).Clone();
			// Two separate clones: one becomes the shared receipt, the other is kept for restoring
			// after a child activity returns.
			mTempResit = mResitCollection.get(0).Clone();
			// The sub id is carried over from the previous shared receipt instead of taken from
			// the page.
			int oSubId = droSystem.Resit.mSubId;
			droSystem.Resit = oResit;
			droSystem.Resit.mSubId = oSubId;
			droSystem.Resit.mcurrency = oResit.mcurrency;

			mTxtPhone.setText(oResit.mPhoneNo);
			mTxtPhone.setSelection(mTxtPhone.getText().length());

			// Only a page with status 0 can be voided.
			if (oResit.mStatus != 0) {
				mDeleteStatus = false;
			} else {
				mDeleteStatus = true;
			}

			// A page with status 1 gets the pink frame. setBackground exists only from Jelly Bean,
			// so older versions use setBackgroundDrawable.
			if (oResit.mStatus == 1) {
				if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
					mFrame.setBackgroundDrawable(getResources().getDrawable(R.layout.menu_shape_pink));
				} else {
					mFrame.setBackground(getResources().getDrawable(R.layout.menu_shape_pink));
				}
			} else {
				if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
					mFrame.setBackgroundDrawable(getResources().getDrawable(R.layout.menu_shape));
				} else {
					mFrame.setBackground(getResources().getDrawable(R.layout.menu_shape));
				}
			}

			// With a single page the label keeps its layout visibility.
			if (mResitCollection.Count() > 1) {
				mLblPage.setVisibility(View.VISIBLE);
				// For example, three pages start as "1/3 " followed by val_pages.
				mLblPage.setText("1/" + droCommon.ParseString(mResitCollection.Count()) + " " + getResources().getString(R.string.val_pages));
			}

			droHtmlParser oHtmlParser = new droHtmlParser();
			oHtmlParser.Parse(oResit.mContent);
			if (oHtmlParser.mGotLimit) {
				Vibrator oVib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
				oVib.vibrate(300);
			}
			
			// The no-argument constructor leaves mContent empty, which makes the adapter draw its
			// pages from mResitCollection.
			oAdapter = new CustomPagerAdapter();
		}

		mPager = (ViewPager) findViewById(R.id.vpg_panel);
		mPager.setAdapter(oAdapter);
		mPager.setCurrentItem(0);

		// Each page change repeats the first-page setup for the new index, except for the frame
		// color.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int pos) {
				droHtmlParser oHtmlParser = new droHtmlParser();
				
				droResit oResit = mResitCollection.get(pos).Clone();
				mTempResit = mResitCollection.get(pos).Clone();
				int oSubId = droSystem.Resit.mSubId;
				droSystem.Resit = oResit;
				droSystem.Resit.mSubId = oSubId;
				droSystem.Resit.mcurrency = oResit.mcurrency;

				mTxtPhone.setText(oResit.mPhoneNo);
				mTxtPhone.setSelection(mTxtPhone.getText().length());

				if (oResit.mStatus != 0) {
					mDeleteStatus = false;
				} else {
					mDeleteStatus = true;
				}

				// The vibration below reads oHtmlParser, which parses only pages whose status is
				// not 1.
				if (oResit.mStatus == 1) {
					droHtmlParser.VoidParse(oResit.mContent);
				} else {
					oHtmlParser.Parse(oResit.mContent);
				}

				if (oHtmlParser.mGotLimit) {
					Vibrator oVib = (Vibrator) Receipt.this.getSystemService(Context.VIBRATOR_SERVICE);
					oVib.vibrate(300);
				}
				// pos is zero-based, so the third page of five shows "3/5".
				mLblPage.setText(droCommon.ParseString(pos + 1) + "/" + droCommon.ParseString(mResitCollection.Count()) + " " + getResources().getString(R.string.val_pages));
			}

			public void onPageScrolled(int pos, float _pos_offset, int _pos_offset_pix) {
			}

			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * Has two modes chosen by mContent: a non-empty string is shown as a single page, while an
	 * empty one gives one page per mResitCollection entry, rendered by its status.
	 */
	private class CustomPagerAdapter extends PagerAdapter {

		private String mContent;

		public CustomPagerAdapter() {
			mContent = "";
		}

		public CustomPagerAdapter(String _content) {
			mContent = _content;
		}

		/**
		 * Uses the View-based PagerAdapter signature; the collection passed in is the ViewPager
		 * itself, which is cast when the page is added.
		 */
		public Object instantiateItem(View _collection, int _position) {
			LayoutInflater inflater = (LayoutInflater) _collection.getContext().getSystemService(LAYOUT_INFLATER_SERVICE);

			View view = null;
			try {
				// Each page gets its own inflated WebView with JavaScript enabled and a
				// WebChromeClient whose progress callback is empty.
				view = inflater.inflate(R.layout.web_content, null);
				WebView oWeb = (WebView) view.findViewById(R.id.wvw_content);
				oWeb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				oWeb.getSettings().setJavaScriptEnabled(true);
				WebChromeClient client = new WebChromeClient() {
					public void onProgressChanged(WebView view, int progress) {
					}
				};
				oWeb.setWebChromeClient(client);

				// Collection mode: status 1 pages use VoidParse, status 9 pages use WinParse, and
				// any other status uses Parse.
				if (mContent.equals("")) {
					droHtmlParser oHtmlParser = new droHtmlParser();
					droResit oResit = mResitCollection.get(_position);
					String oContent = "";
					if (oResit.mStatus == 1) {
						oContent = droHtmlParser.VoidParse(oResit.mContent);
					} else if (oResit.mStatus == 9) {
						oContent = droHtmlParser.WinParse(oResit.mContent);
					} else {
						oContent = oHtmlParser.Parse(oResit.mContent);
					}
					oWeb.loadDataWithBaseURL("fake-url", oContent, "text/html", "UTF-8", null);
				} else {
					droHtmlParser oHtmlParser = new droHtmlParser();
					String oContent = oHtmlParser.Parse(mContent);
					oWeb.loadDataWithBaseURL("fake-url", oContent, "text/html", "UTF-8", null);
				}
				registerForContextMenu(oWeb);

				oWeb.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Review mode offers only print. Other modes add void and save as, plus
						// bet and rebuy while mPos is 0. Print is left out whenever mPrintEnable
						// is "N".
						if (mMode == droResit.Mode.REVIEW) {
							// Create the menu items
							mIconContextMenu = new droIconContextMenu(Receipt.this, CONTEXT_MENU_ID);
							if (!droSystem.User.mPrintEnable.equals("N")) {
								mIconContextMenu.addItem(getResources(), getResources().getString(R.string.val_print), R.drawable.printer_1, MENU_ITEM_5);
							}
						} else {
							// Create the menu items
							mIconContextMenu = new droIconContextMenu(Receipt.this, CONTEXT_MENU_ID);
							if (!droSystem.User.mPrintEnable.equals("N")) {
								mIconContextMenu.addItem(getResources(), getResources().getString(R.string.val_print), R.drawable.printer_1, MENU_ITEM_5);
							}
							mIconContextMenu.addItem(getResources(), getResources().getString(R.string.val_void), R.drawable.trash_can, MENU_ITEM_1);
							if (mPos == 0) {
								mIconContextMenu.addItem(getResources(), getResources().getString(R.string.val_bet), R.drawable.buy, MENU_ITEM_2);
								mIconContextMenu.addItem(getResources(), getResources().getString(R.string.val_rebuy), R.drawable.insert_to_shopping_cart, MENU_ITEM_3);
							}
							mIconContextMenu.addItem(getResources(), getResources().getString(R.string.val_save_as), R.drawable.add_to_shopping_cart, MENU_ITEM_4);
						}

						// Set the on click listener for the context menu
						mIconContextMenu.setOnClickListener(new droIconContextMenu.IconContextMenuOnClickListener() {
							public void onClick(int menuId) {
								switch (menuId) {
								// Void first asks for confirmation; mDialogClickListener sends the
								// request on yes.
								case MENU_ITEM_1:
									AlertDialog.Builder oAlert = new AlertDialog.Builder(Receipt.this);
									oAlert.setMessage(getResources().getString(R.string.val_msg_sure)).setPositiveButton(getResources().getString(R.string.val_yes), mDialogClickListener).setNegativeButton(getResources().getString(R.string.val_no), mDialogClickListener)
											.show();
									break;
								// Bet again: asks for a phone number prefilled from the shared
								// receipt, then submits the receipt's stored bet string.
								case MENU_ITEM_2:
									// 1. Instantiate an AlertDialog.Builder
									// with its constructor
									View oDialogView = LayoutInflater.from(Receipt.this).inflate(R.layout.dialog_input, null);
									AlertDialog.Builder oBuilder = new AlertDialog.Builder(Receipt.this);
									oBuilder.setView(oDialogView);

									final EditText oPhone = (EditText) oDialogView.findViewById(R.id.txt_phone);
									oPhone.setText(droSystem.Resit.mPhoneNo);
									// 2. Chain together various setter methods
									// to set the dialog characteristics
									oBuilder.setCancelable(false).setPositiveButton(R.string.val_ok, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// User clicked OK button
											droDialogProgress.Show(Receipt.this, "", getResources().getString(R.string.val_progress));

											Thread oThread = new Thread() {
												@Override
												public void run() {
													Message oMg = Message.obtain();
													droWeb oWeb = new droWeb(Receipt.this);
													droBet oBet = new droBet();
													droBet.BetString oBetString = oBet.new BetString(Receipt.this);
													droBet.BetReply oReply = null;

													// The bet string is rebuilt for the bet user with
													// the typed phone and the MMDD of the first draw
													// date, then saved before it is sent.
													oBetString.ReBuild(droSystem.BetUser, droSystem.Resit.mBetString, oPhone.getText().toString(), droSystem.DrawDateColl.get(0).getMMDD());

													oBetString.Save();

													// Bet query: user, password, session, receipt day
													// and id, target phone, currency and the encoded bet
													// string, with TD fixed at D.
													StringBuilder stringbuilder = new StringBuilder("betAD2.jsp?");
													
													stringbuilder.append("ID=").append(droWeb.Encode(droSystem.BetUser.mId));
					  						        stringbuilder.append("&UID=").append(droWeb.Encode(droSystem.BetUser.mId));
													stringbuilder.append("&PWD=").append(droWeb.Encode(droSystem.User.mPassword));
													stringbuilder.append("&SESSIONID=").append(droWeb.Encode(droSystem.User.mComId));
													stringbuilder.append("&log_date=").append(droWeb.Encode(droSystem.Resit.mtxday));
													stringbuilder.append("&find=").append("");
													stringbuilder.append("&language_option=").append(droCommon.ParseLanguageCode(droSystem.Language));
													stringbuilder.append("&resit_id=").append(droWeb.Encode(droSystem.Resit.mId));
													stringbuilder.append("&sendTo=").append(droWeb.Encode(oPhone.getText().toString()));
													stringbuilder.append("&TD=D");
													stringbuilder.append("&currency=").append(droWeb.Encode(droSystem.Resit.mcurrency));
													stringbuilder.append("&strBuy=").append(droWeb.Encode(oBetString.toString()));
													// Set before the fetch, so the page menu drops Bet
													// and Rebuy even if the request then fails.
													mPos = 1;
													oWeb.Fetch(stringbuilder.toString());
													
													if (oWeb.mIsConnect) {
														try {
															String oRtnStr = droWeb.mContent;
															// The reply text is parsed for the bet user; a
															// receipt reply becomes handler case 4, which opens
															// a new Receipt.
															oReply = oBet.new BetReply(oRtnStr, droSystem.BetUser.mId);
															if (oReply.mIsReceipt) {
																// The typed phone becomes the bet user's phone,
																// which IniComp of the new REBUY Receipt puts in its
																// phone field.
																droSystem.BetUser.mPhoneNo = oPhone.getText().toString();
																oMg.what = 4;
																Bundle oBun = new Bundle();
																oBun.putByteArray("Reply_Class", droSerializable.SerializeObject(oReply));
																oMg.setData(oBun);
															} else if (oReply.mIsException) {
																// Each exception code maps to a localized message
																// shown through handler case 3; unknown codes fall
																// back to val_error_exceptional.
																if (oReply.mExceptCode.equals("Error")) {
																	// With a known row the message names the line:
																	// val_line with "#" replaced by the row, so row 3
																	// gives that text with "3".
																	if (oReply.mErrorRowIndex != -1) {
																		String oValue = new StringBuilder(getResources().getString(R.string.val_error_input_format)).append("\n").append(getResources().getString(R.string.val_line).replace("#", droCommon.ParseString(oReply.mErrorRowIndex))).toString();

																		oMg.what = 3;
																		Bundle oBun = new Bundle();
																		oBun.putString("Error_Message", oValue);
																		oMg.setData(oBun);
																	} else {
																		oMg.what = 3;
																		Bundle oBun = new Bundle();

																		String oErrorMessage = "";
																		// A "%" in the description turns the message into a
																		// progress notice. With mPercent 40 it reads "40% ",
																		// then val_msg_progress, a newline and val_msg_wait;
																		// with 0 the percent is left out.
																		if (oReply.mExceptDesc.indexOf("%") != -1) {
																			oErrorMessage = new StringBuilder((oReply.mPercent == 0 ? "" : new StringBuilder().append(oReply.mPercent).append("% ").toString())).append(getResources().getString(R.string.val_msg_progress)).append("\n").append(getResources().getString(R.string.val_msg_wait)).toString();
																		} else {
																			oErrorMessage = new StringBuilder(getResources().getString(R.string.val_error_input_format)).append("\n").append(oReply.mExceptDesc).toString();
																		}
																		oBun.putString("Error_Message", oErrorMessage);

																		oMg.setData(oBun);
																	}
																} else if (oReply.mExceptCode.equals("CRC_ERROR")) {
																	oMg.what = 3;
																	Bundle oBun = new Bundle();
																	oBun.putString("Error_Message", getResources().getString(R.string.val_error_crc));
																	oMg.setData(oBun);
																} else if (oReply.mExceptCode.equals("retry001")) {
																	oMg.what = 3;
																	Bundle oBun = new Bundle();
																	oBun.putString("Error_Message", new StringBuilder((oReply.mPercent == 0 ? "" : new StringBuilder().append(oReply.mPercent).append("% ").toString())).append(getResources().getString(R.string.val_msg_progress)).append("\n").append(getResources().getString(R.string.val_msg_wait)).toString());
																	oMg.setData(oBun);
																} else if (oReply.mExceptCode.equals("OutLM")) {
																	oMg.what = 3;
																	Bundle oBun = new Bundle();
																	oBun.putString("Error_Message", getResources().getString(R.string.val_error_limit));
																	oMg.setData(oBun);
																} else if (oReply.mExceptCode.equals("NeverD")) {
																	oMg.what = 3;
																	Bundle oBun = new Bundle();
																	oBun.putString("Error_Message", new StringBuilder(getResources().getString(R.string.val_error_date_found)).append("\n").append(getResources().getString(R.string.val_line).replace("#", droCommon.ParseString(oReply.mErrorRowIndex))).toString());
																	oMg.setData(oBun);
																} else if (oReply.mExceptCode.equals("NeverB")) {
																	oMg.what = 3;
																	Bundle oBun = new Bundle();
																	oBun.putString("Error_Message", new StringBuilder(getResources().getString(R.string.val_error_banker_found)).append("\n").append(getResources().getString(R.string.val_line).replace("#", droCommon.ParseString(oReply.mErrorRowIndex))).toString());
																	oMg.setData(oBun);
																} else if (oReply.mExceptCode.equals("AccClose")) {
																	oMg.what = 3;
																	Bundle oBun = new Bundle();
																	oBun.putString("Error_Message", getResources().getString(R.string.val_error_acc_close));
																	oMg.setData(oBun);
																} else if (oReply.mExceptCode.equals("Close")) {
																	oMg.what = 3;
																	Bundle oBun = new Bundle();
																	oBun.putString("Error_Message", getResources().getString(R.string.val_error_sys_close));
																	oMg.setData(oBun);
																} else {
																	oMg.what = 3;
																	Bundle oBun = new Bundle();
																	oBun.putString("Error_Message", getResources().getString(R.string.val_error_exceptional));
																	oMg.setData(oBun);
																}
															}
														} catch (Exception e) {
															// Parsing failures are shown as the exception text.
															oMg.what = 3;
															Bundle oBun = new Bundle();
															oBun.putString("Error_Message", e.toString());
															oMg.setData(oBun);
														}
													} else {
														oMg.what = 3;
														Bundle oBun = new Bundle();
														oBun.putString("Error_Message", droWeb.mContent);
														oMg.setData(oBun);
													}
													MessageHandler.sendMessage(oMg);
												}
											};
											oThread.start();
										}
									}).setNegativeButton(R.string.val_cancel, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
									AlertDialog oAlertDialog = oBuilder.create();
									oAlertDialog.show();
									break;
								// Rebuy works only when the user status is 1. It rebuilds the bet
								// string without a phone or date and hands it, with the phone and
								// currency, to the Buy screen in REBUY mode.
								case MENU_ITEM_3:
									if (droSystem.User.mStatus == 1) {
										droBet oBet = new droBet();
										droBet.BetString oBetString = oBet.new BetString(Receipt.this);
										oBetString.ReBuild(droSystem.BetUser, droSystem.Resit.mBetString, "", "");

										// Hides Bet and Rebuy from later page menus until some
										// Receipt runs IniComp again.
										mPos = 1;
										Intent oIntent = new Intent(Receipt.this, Buy.class);
										Bundle oBun = new Bundle();
										oBun.putByteArray("Bet_Mode", droSerializable.SerializeObject(droBet.Mode.REBUY));
										oBun.putString("BetString_Class", oBetString.mBetString);
										oBun.putString("Phone_No", droSystem.Resit.mPhoneNo);
										oBun.putString("Currency_Class", droSystem.Resit.mcurrency);
										oIntent.putExtras(oBun);
										startActivityForResult(oIntent, REQUEST_CODE);
									}
									break;
								// Save as: asks for a name and stores the receipt's bet string as
								// a long-term entry.
								case MENU_ITEM_4:
									// 1. Instantiate an AlertDialog.Builder
									// with its constructor
									View oDialogAddAsView = LayoutInflater.from(Receipt.this).inflate(R.layout.dialog_input_long, null);
									AlertDialog.Builder oBuilderAddAs = new AlertDialog.Builder(Receipt.this);
									oBuilderAddAs.setView(oDialogAddAsView);
									final EditText oName = (EditText) oDialogAddAsView.findViewById(R.id.txt_name);
									// 2. Chain together various setter methods
									// to set the dialog characteristics
									oBuilderAddAs.setCancelable(false).setPositiveButton(R.string.val_ok, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// User clicked OK button
											droDialogProgress.Show(Receipt.this, "", getResources().getString(R.string.val_progress));

											Thread oThread = new Thread() {
												@Override
												public void run() {
													Message oMg = Message.obtain();
													droWeb oWeb = new droWeb(Receipt.this);
													droBet oBet = new droBet();
													droBet.BetString oBetString = oBet.new BetString(Receipt.this);
													// An empty name skips the request and reports
													// val_error_empty.
													if (!oName.getText().toString().equals("")) {
														oBetString.ReBuildForSaveAs(droSystem.BetUser, droSystem.Resit.mBetString);

														StringBuilder stringbuilder = new StringBuilder("longtermAD.jsp?");
														
														stringbuilder.append("ID=").append(droWeb.Encode(droSystem.BetUser.mId));
						  						        stringbuilder.append("&UID=").append(droWeb.Encode(droSystem.BetUser.mId));
														stringbuilder.append("&PWD=").append(droWeb.Encode(droSystem.User.mPassword));
														stringbuilder.append("&SESSIONID=").append(droWeb.Encode(droSystem.User.mComId));
														// The insert mode id comes from droLongTerm, and
														// each "#" in the formatted bet string is sent as
														// "-".
														stringbuilder.append("&mode=").append(droLongTerm.getModeInId(droLongTerm.Mode.INSERT));
														stringbuilder.append("&name=").append(droWeb.Encode(oName.getText().toString()));
														String bet_string = droLongTerm.CSaveFormat(oBetString.toString()).replaceAll("#", "-");
														stringbuilder.append("&bet_string=").append(droWeb.Encode(bet_string));
														stringbuilder.append("").append("&language_option=").append(droCommon.ParseLanguageCode(droSystem.Language));
														oWeb.Fetch(stringbuilder.toString());

														if (oWeb.mIsConnect) {
															try {
																// Replies: "1" means saved and shows an info message
																// (case 5), "0" gives val_no_content, "-1" gives
																// val_error_exceptional, and any other text is shown
																// as it is.
																if (droWeb.mContent.equals("0")) {
																	oMg.what = 3;
																	Bundle oBun = new Bundle();
																	oBun.putString("Error_Message", getResources().getString(R.string.val_no_content));
																	oMg.setData(oBun);
																} else if (droWeb.mContent.equals("1")) {
																	oMg.what = 5;
																	Bundle oBun = new Bundle();
																	oBun.putString("Info_Message", getResources().getString(R.string.val_save_complete));
																	oMg.setData(oBun);
																} else if (droWeb.mContent.equals("-1")) {
																	oMg.what = 3;
																	Bundle oBun = new Bundle();
																	oBun.putString("Error_Message", getResources().getString(R.string.val_error_exceptional));
																	oMg.setData(oBun);
																} else {
																	oMg.what = 3;
																	Bundle oBun = new Bundle();
																	oBun.putString("Error_Message", droWeb.mContent);
																	oMg.setData(oBun);
																}
															} catch (Exception e) {
																oMg.what = 3;
																Bundle oBun = new Bundle();
																oBun.putString("Error_Message", e.toString());
																oMg.setData(oBun);
															}
														} else {
															oMg.what = 3;
															Bundle oBun = new Bundle();
															oBun.putString("Error_Message", droWeb.mContent);
															oMg.setData(oBun);
														}
													} else {
														oMg.what = 3;
														Bundle oBun = new Bundle();
														oBun.putString("Error_Message", getResources().getString(R.string.val_error_empty));
														oMg.setData(oBun);
													}
													MessageHandler.sendMessage(oMg);
												}
											};
											oThread.start();
										}
									}).setNegativeButton(R.string.val_cancel, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
									AlertDialog oAlertDialogAddAs = oBuilderAddAs.create();
									oAlertDialogAddAs.show();
									break;
								// Printing runs on its own thread without a progress dialog; any
								// exception is dropped, so a failed print shows no message.
								case MENU_ITEM_5:
									Thread oThread3 = new Thread() {
										@Override
										public void run() {
											try {
												String oReceipt = "";

												// Print uses the full receipt while the label reads
												// val_all and the simplified one otherwise, the
												// reverse of send and share.
												if (mBtnSend.getText().toString().equals(Receipt.this.getResources().getString(R.string.val_all))) {
													oReceipt = droSystem.Resit.mContent;
												} else {
													oReceipt = droSystem.Resit.getSimplyReceipt();
												}

												droPrinter oPrint = new droPrinter(Receipt.this);

												oReceipt = oReceipt.replace("<br/>", "\n");
												// The regex removes one newline from each
												// non-overlapping pair, so three newlines in a row
												// become two.
												oReceipt = oReceipt.replaceAll("\\n\\n", "\n");
												oReceipt = oReceipt.replaceAll("</span>", "");
												// The "@==@@" sequence is removed before the
												// remaining "@" characters become line breaks.
												oReceipt = oReceipt.replaceAll("@==@@", "");

												// The print-enable flag is checked again here, since
												// the LONGTERM options menu adds Print without
												// checking it.
												if (!droSystem.User.mPrintEnable.equals("N")) {
													oPrint.Print(oReceipt.replace("@", "\n") + "\n");
												}
											} catch (Exception e) {

											}
										}
									};
									oThread3.start();
									break;
								}
							}
						});

						// Showing the menu
						mIconContextMenu.createMenu((droSystem.Resit.mtxday + "(" + droSystem.Resit.mId + ")")).show();
						// Returning false leaves the long click unconsumed.
						return false;
					}
				});

				((ViewPager) _collection).addView(view, 0);
				unregisterForContextMenu(oWeb);
			} catch (Exception x) {
				// Any failure while building the page makes it return null instead of a view.
				x.getStackTrace();

				return null;
			}
			return view;
		}

		@Override
		public void destroyItem(View _v, int _position, Object _obj) {
			((ViewPager) _v).removeView((View) _obj);
		}

		@Override
		public int getCount() {
			// Collection mode has one page per receipt; single mode always has one.
			return ("".equals(mContent) ? mResitCollection.Count() : 1);
		}

		@Override
		public boolean isViewFromObject(View _v, Object _obj) {
			return _v == ((View) _obj);
		}

		@Override
		public void setPrimaryItem(ViewGroup _container, int _position,
				Object _object) {
			// Records the page on screen for MessageHandler's void-success case.
			mCurrentView = (View) _object;
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved for the pager.
			return null;
		}
	}

	private class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView _view, String _url) {
			_view.loadUrl(_url);
			return true;
		}
	}

	/**
	 * Id passed to droIconContextMenu. In that menu, MENU_ITEM_1 to 5 below stand for void, bet,
	 * rebuy, save as and print.
	 */
	private final int CONTEXT_MENU_ID = 1;
	private droIconContextMenu mIconContextMenu = null;
	private final int MENU_ITEM_1 = 1;
	private final int MENU_ITEM_2 = 2;
	private final int MENU_ITEM_3 = 3;
	private final int MENU_ITEM_4 = 4;
	private final int MENU_ITEM_5 = 5;

	/**
	 * Only horizontal flings act, and both directions do the same thing: toggle the send label.
	 */
	public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		private int position_ = 0;

		public MyGestureDetector(int _position) {
			position_ = _position;
		}

		/**
		 * Thresholds in pixels and pixels per second: a horizontal fling needs at least 150 px of
		 * travel, under 100 px of vertical drift and 100 px/s of speed.
		 */
		private static final int SWIPE_MIN_DISTANCE = 150;
		private static final int SWIPE_MAX_OFF_PATH = 100;
		private static final int SWIPE_THRESHOLD_VELOCITY = 100;

		@Override
		public boolean onFling(MotionEvent _e1, MotionEvent _e2, float _velocity_x, float _velocity_y) {
			boolean oResult = false;
			// For example, a 200 px sideways swipe with 50 px of drift at 300 px/s toggles the
			// label, while a mostly vertical fling is consumed but changes nothing.
			if (Math.abs(_e1.getY() - _e2.getY()) < SWIPE_MAX_OFF_PATH && Math.abs(_velocity_x) >= SWIPE_THRESHOLD_VELOCITY && Math.abs(_e2.getX() - _e1.getX()) >= SWIPE_MIN_DISTANCE) {

				if (_e2.getX() - _e1.getX() > 0) {
					SendButtonToggle();
				} else {
					SendButtonToggle();
				}
				oResult = true;
			} else if (Math.abs(_e2.getX() - _e1.getX()) < SWIPE_MAX_OFF_PATH && Math.abs(_velocity_y) >= SWIPE_THRESHOLD_VELOCITY && Math.abs(_e1.getY() - _e2.getY()) >= SWIPE_MIN_DISTANCE) {
				oResult = true;
			}
			return oResult;
		}
	}

	// ===========================================================
	// Methods / Private Method
	// ===========================================================
	private void ReturnBackProcess() {
		// Sets the result the caller reads once this activity finishes, and REVIEW mode sets none.
		// REPRINT returns mStatusMode, which stays empty unless a void reply changed it. REBUY
		// also returns REPRINT_BUY, which a parent Receipt uses to restore its receipt.
		if (mMode == droResit.Mode.BUY) {
			Bundle oBundle = new Bundle();
			oBundle.putString("RECEIPT_CODE", "receipt_mode");

			Intent oIntent = new Intent();
			oIntent.putExtras(oBundle);
			setResult(Activity.RESULT_OK, oIntent);
		} else if (mMode == droResit.Mode.REPRINT) {
			Bundle oBundle = new Bundle();
			oBundle.putString("RECEIPT_MODE", mStatusMode);

			Intent oIntent = new Intent();
			oIntent.putExtras(oBundle);
			setResult(Activity.RESULT_OK, oIntent);
		} else if (mMode == droResit.Mode.LONGTERM) {
			Bundle oBundle = new Bundle();
			oBundle.putString("LONGTERM_MODE", "longterm_mode");

			Intent oIntent = new Intent();
			oIntent.putExtras(oBundle);
			setResult(Activity.RESULT_OK, oIntent);
		} else if (mMode == droResit.Mode.REBUY) {
			Bundle oBundle = new Bundle();
			oBundle.putString("REBUY_MODE", "rebuy_mode");
			oBundle.putString("REPRINT_BUY", "reprint_buy");

			Intent oIntent = new Intent();
			oIntent.putExtras(oBundle);
			setResult(Activity.RESULT_OK, oIntent);
		}
	}

	// ===========================================================
	// Methods / Override
	// ===========================================================
	final int sdk = Build.VERSION.SDK_INT;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receipt);
		// IniComp looks up views in the receipt layout, so it has to run after setContentView.
		IniComp();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPrepareOptionsMenu(android.view.Menu _menu) {
		// Rebuilt each time the menu opens, so it follows the current page and void state.
		_menu.clear();
		// LONGTERM adds Print without the print-enable check.
		if (mMode == droResit.Mode.LONGTERM) {
			_menu.add(0, MENU_DELETE, 0, getResources().getText(R.string.val_void)).setIcon(R.drawable.trash_can);
			_menu.add(0, MENU_PRINT, 1, getResources().getText(R.string.val_print)).setIcon(R.drawable.printer_1);
		} else if (mMode == droResit.Mode.BUY || mMode == droResit.Mode.REBUY) {
			_menu.add(0, MENU_DELETE, 0, getResources().getText(R.string.val_void)).setIcon(R.drawable.trash_can);

			if (!droSystem.User.mPrintEnable.equals("N")) {
				_menu.add(0, MENU_PRINT, 1, getResources().getText(R.string.val_print)).setIcon(R.drawable.printer_1);
			}

			_menu.add(0, MENU_SAVE_AS, 2, getResources().getText(R.string.val_save_as)).setIcon(R.drawable.add_to_shopping_cart);
		} else if (mMode == droResit.Mode.REPRINT) {
			_menu.add(0, MENU_DELETE, 0, getResources().getText(R.string.val_void)).setIcon(R.drawable.trash_can);

			if (!droSystem.User.mPrintEnable.equals("N")) {
				_menu.add(0, MENU_PRINT, 1, getResources().getText(R.string.val_print)).setIcon(R.drawable.printer_1);
			}

			// Bet, Rebuy and Save as appear only when the current page's entry, looked up by the
			// shared receipt id, has a bet string.
			if (!"".equals(mResitCollection.get(droSystem.Resit.mId).mBetString)) {
				_menu.add(0, MENU_BUY, 2, getResources().getText(R.string.val_bet)).setIcon(R.drawable.buy);
				_menu.add(0, MENU_REBUY, 3, getResources().getText(R.string.val_rebuy)).setIcon(R.drawable.insert_to_shopping_cart);
				_menu.add(0, MENU_SAVE_AS, 4, getResources().getText(R.string.val_save_as)).setIcon(R.drawable.add_to_shopping_cart);
			}
		} else if (mMode == droResit.Mode.REVIEW) {
			if (!droSystem.User.mPrintEnable.equals("N")) {
				_menu.add(0, MENU_PRINT, 1, getResources().getText(R.string.val_print)).setIcon(R.drawable.printer_1);
			}
		}

		// These removals apply in every mode: Print is dropped when the receipt is empty and Void
		// is dropped whenever mDeleteStatus is false.
		if (!getPrintStatus())
			_menu.removeItem(MENU_PRINT);
		if (!getDeleteStatus())
			_menu.removeItem(MENU_DELETE);

		return super.onPrepareOptionsMenu(_menu);
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_PRINT:
			// Same print path as the page context menu.
			Thread oThread3 = new Thread() {
				@Override
				public void run() {
					try {

						String oReceipt = "";
						if (mBtnSend.getText().toString().equals(Receipt.this.getResources().getString(R.string.val_all))) {
							oReceipt = droSystem.Resit.mContent;
						} else {
							oReceipt = droSystem.Resit.getSimplyReceipt();
						}

						droPrinter oPrint = new droPrinter(Receipt.this);

						oReceipt = oReceipt.replace("<br/>", "\n");
						oReceipt = oReceipt.replaceAll("\\n\\n", "\n");
						oReceipt = oReceipt.replaceAll("</span>", "");
						oReceipt = oReceipt.replaceAll("@==@@", "");

						if (!droSystem.User.mPrintEnable.equals("N")) {
							oPrint.Print(oReceipt.replace("@", "\n") + "\n");
						}
					} catch (Exception e) {

					}
				}
			};
			oThread3.start();
			return true;
		case MENU_DELETE:
			AlertDialog.Builder oAlert = new AlertDialog.Builder(this);
			oAlert.setMessage(getResources().getString(R.string.val_msg_sure)).setPositiveButton(getResources().getString(R.string.val_yes), mDialogClickListener).setNegativeButton(getResources().getString(R.string.val_no), mDialogClickListener).show();
			return true;
		// Same save-as flow as the page context menu.
		case MENU_SAVE_AS:
			// 1. Instantiate an AlertDialog.Builder with its constructor
			View oDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_input_long, null);
			AlertDialog.Builder oBuilder = new AlertDialog.Builder(this);
			oBuilder.setView(oDialogView);

			final EditText oName = (EditText) oDialogView.findViewById(R.id.txt_name);

			// 2. Chain together various setter methods to set the dialog
			// characteristics
			oBuilder.setCancelable(false).setPositiveButton(R.string.val_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// User clicked OK button
					droDialogProgress.Show(Receipt.this, "", getResources().getString(R.string.val_progress));

					Thread oThread = new Thread() {
						@Override
						public void run() {
							Message oMg = Message.obtain();
							droWeb oWeb = new droWeb(Receipt.this);
							droBet oBet = new droBet();
							droBet.BetString oBetString = oBet.new BetString(Receipt.this);
							if (!oName.getText().toString().equals("")) {
								oBetString.ReBuildForSaveAs(droSystem.BetUser, droSystem.Resit.mBetString);

								StringBuilder stringbuilder = new StringBuilder("longtermAD.jsp?");
								
								stringbuilder.append("ID=").append(droWeb.Encode(droSystem.BetUser.mId));
				  						        stringbuilder.append("&UID=").append(droWeb.Encode(droSystem.BetUser.mId));
								stringbuilder.append("&PWD=").append(droWeb.Encode(droSystem.User.mPassword));
								stringbuilder.append("&SESSIONID=").append(droWeb.Encode(droSystem.User.mComId));
								stringbuilder.append("&mode=").append(droLongTerm.getModeInId(droLongTerm.Mode.INSERT));
								stringbuilder.append("&name=").append(droWeb.Encode(oName.getText().toString()));
								String bet_string = droLongTerm.CSaveFormat(oBetString.toString()).replaceAll("#", "-");
								stringbuilder.append("&bet_string=").append(droWeb.Encode(bet_string));
								stringbuilder.append("").append("&language_option=").append(droCommon.ParseLanguageCode(droSystem.Language));
								oWeb.Fetch(stringbuilder.toString());

								if (oWeb.mIsConnect) {
									try {
										if (droWeb.mContent.equals("0")) {
											oMg.what = 3;
											Bundle oBun = new Bundle();
											oBun.putString("Error_Message", getResources().getString(R.string.val_no_content));
											oMg.setData(oBun);
										} else if (droWeb.mContent.equals("1")) {
											oMg.what = 5;
											Bundle oBun = new Bundle();
											oBun.putString("Info_Message", getResources().getString(R.string.val_save_complete));
											oMg.setData(oBun);
										} else if (droWeb.mContent.equals("-1")) {
											oMg.what = 3;
											Bundle oBun = new Bundle();
											oBun.putString("Error_Message", getResources().getString(R.string.val_error_exceptional));
											oMg.setData(oBun);
										} else {
											oMg.what = 3;
											Bundle oBun = new Bundle();
											oBun.putString("Error_Message", droWeb.mContent);
											oMg.setData(oBun);
										}
									} catch (Exception e) {
										oMg.what = 3;
										Bundle oBun = new Bundle();
										oBun.putString("Error_Message", e.toString());
										oMg.setData(oBun);
									}
								} else {
									oMg.what = 3;
									Bundle oBun = new Bundle();
									oBun.putString("Error_Message", droWeb.mContent);
									oMg.setData(oBun);
								}
							} else {
								oMg.what = 3;
								Bundle oBun = new Bundle();
								oBun.putString("Error_Message", getResources().getString(R.string.val_error_empty));
								oMg.setData(oBun);
							}
							MessageHandler.sendMessage(oMg);
						}
					};
					oThread.start();
				}
			}).setNegativeButton(R.string.val_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog oAlertDialog = oBuilder.create();
			oAlertDialog.show();
			return true;
		// Bet from the options menu differs from the page menu: the bet string and phone come from
		// the collection entry for the current id, UID is the login id, and mPos is left as it is.
		case MENU_BUY:
			// 1. Instantiate an AlertDialog.Builder with its constructor
			View oDialogAddCartView = LayoutInflater.from(this).inflate(R.layout.dialog_input, null);
			AlertDialog.Builder oBuilderAddCart = new AlertDialog.Builder(this);
			oBuilderAddCart.setView(oDialogAddCartView);

			final EditText oPhone = (EditText) oDialogAddCartView.findViewById(R.id.txt_phone);
			oPhone.setText(mResitCollection.get(droSystem.Resit.mId).mPhoneNo);
			// 2. Chain together various setter methods to set the dialog
			// characteristics
			oBuilderAddCart.setCancelable(false).setPositiveButton(R.string.val_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// User clicked OK button
					droDialogProgress.Show(Receipt.this, "", getResources().getString(R.string.val_progress));

					Thread oThread = new Thread() {
						@Override
						public void run() {
							Message oMg = Message.obtain();
							droWeb oWeb = new droWeb(Receipt.this);
							droBet oBet = new droBet();
							droBet.BetString oBetString = oBet.new BetString(Receipt.this);
							droBet.BetReply oReply = null;

							oBetString.ReBuild(droSystem.BetUser, mResitCollection.get(droSystem.Resit.mId).mBetString, oPhone.getText().toString(), droSystem.DrawDateColl.get(0).getMMDD());
							oBetString.Save();

							StringBuilder stringbuilder = new StringBuilder("betAD2.jsp?");
							stringbuilder.append("ID=").append(droWeb.Encode(droSystem.BetUser.mId));
			  						        stringbuilder.append("&UID=").append(droWeb.Encode(droSystem.User.mLoginId));
							stringbuilder.append("&PWD=").append(droWeb.Encode(droSystem.User.mPassword));
							stringbuilder.append("&SESSIONID=").append(droWeb.Encode(droSystem.User.mComId));
							stringbuilder.append("&log_date=").append(droWeb.Encode(droSystem.Resit.mtxday));
							stringbuilder.append("&find=").append("");
							stringbuilder.append("&language_option=").append(droCommon.ParseLanguageCode(droSystem.Language));
							stringbuilder.append("&resit_id=").append(droWeb.Encode(droSystem.Resit.mId));
							stringbuilder.append("&sendTo=").append(droWeb.Encode(oPhone.getText().toString()));
							stringbuilder.append("&TD=D");
							stringbuilder.append("&currency=").append(droWeb.Encode(droSystem.Resit.mcurrency));
							stringbuilder.append("&strBuy=").append(droWeb.Encode(oBetString.toString()));
				            
							oWeb.Fetch(stringbuilder.toString());
							
							if (oWeb.mIsConnect) {
								try {
									String oRtnStr = droWeb.mContent;
									oReply = oBet.new BetReply(oRtnStr, droSystem.BetUser.mId);
									if (oReply.mIsReceipt) {
										droSystem.BetUser.mPhoneNo = oPhone.getText().toString();
										oMg.what = 4;
										Bundle oBun = new Bundle();
										oBun.putByteArray("Reply_Class", droSerializable.SerializeObject(oReply));
										oMg.setData(oBun);
									} else if (oReply.mIsException) {
										if (oReply.mExceptCode.equals("Error")) {
											if (oReply.mErrorRowIndex != -1) {
												String oValue = new StringBuilder(getResources().getString(R.string.val_error_input_format)).append("\n").append(getResources().getString(R.string.val_line).replace("#", droCommon.ParseString(oReply.mErrorRowIndex))).toString();

												oMg.what = 3;
												Bundle oBun = new Bundle();
												oBun.putString("Error_Message", oValue);
												oMg.setData(oBun);
											} else {
												oMg.what = 3;
												Bundle oBun = new Bundle();

												String oErrorMessage = "";
												if (oReply.mExceptDesc.indexOf("%") != -1) {
													oErrorMessage = new StringBuilder((oReply.mPercent == 0 ? "" : new StringBuilder().append(oReply.mPercent).append("% ").toString())).append(getResources().getString(R.string.val_msg_progress)).append("\n").append(getResources().getString(R.string.val_msg_wait)).toString();

												} else {
													oErrorMessage = new StringBuilder(getResources().getString(R.string.val_error_input_format)).append("\n").append(oReply.mExceptDesc).toString();
												}
												oBun.putString("Error_Message", oErrorMessage);
												oMg.setData(oBun);
											}
										} else if (oReply.mExceptCode.equals("CRC_ERROR")) {
											oMg.what = 3;
											Bundle oBun = new Bundle();
											oBun.putString("Error_Message", getResources().getString(R.string.val_error_crc));
											oMg.setData(oBun);
										} else if (oReply.mExceptCode.equals("retry001")) {
											oMg.what = 3;
											Bundle oBun = new Bundle();
											oBun.putString("Error_Message", new StringBuilder((oReply.mPercent == 0 ? "" : new StringBuilder().append(oReply.mPercent).append("% ").toString())).append(getResources().getString(R.string.val_msg_progress)).append("\n").append(getResources().getString(R.string.val_msg_wait)).toString());
											oMg.setData(oBun);
										} else if (oReply.mExceptCode.equals("OutLM")) {
											oMg.what = 3;
											Bundle oBun = new Bundle();
											oBun.putString("Error_Message", getResources().getString(R.string.val_error_limit));
											oMg.setData(oBun);
										} else if (oReply.mExceptCode.equals("NeverD")) {
											oMg.what = 3;
											Bundle oBun = new Bundle();
											oBun.putString("Error_Message", new StringBuilder(getResources().getString(R.string.val_error_date_found)).append("\n").append(getResources().getString(R.string.val_line).replace("#", droCommon.ParseString(oReply.mErrorRowIndex))).toString());
											oMg.setData(oBun);
										} else if (oReply.mExceptCode.equals("NeverB")) {
											oMg.what = 3;
											Bundle oBun = new Bundle();
											oBun.putString("Error_Message", new StringBuilder(getResources().getString(R.string.val_error_banker_found)).append("\n").append(getResources().getString(R.string.val_line).replace("#", droCommon.ParseString(oReply.mErrorRowIndex))).toString());
											oMg.setData(oBun);
										} else if (oReply.mExceptCode.equals("AccClose")) {
											oMg.what = 3;
											Bundle oBun = new Bundle();
											oBun.putString("Error_Message", getResources().getString(R.string.val_error_acc_close));
											oMg.setData(oBun);
										} else if (oReply.mExceptCode.equals("Close")) {
											oMg.what = 3;
											Bundle oBun = new Bundle();
											oBun.putString("Error_Message", getResources().getString(R.string.val_error_sys_close));
											oMg.setData(oBun);
										} else {
											oMg.what = 3;
											Bundle oBun = new Bundle();
											oBun.putString("Error_Message", getResources().getString(R.string.val_error_exceptional));
											oMg.setData(oBun);
										}
									}
								} catch (Exception e) {
									oMg.what = 3;
									Bundle oBun = new Bundle();
									oBun.putString("Error_Message", e.toString());
									oMg.setData(oBun);
								}
							} else {
								oMg.what = 3;
								Bundle oBun = new Bundle();
								oBun.putString("Error_Message", droWeb.mContent);
								oMg.setData(oBun);
							}
							MessageHandler.sendMessage(oMg);
						}
					};
					oThread.start();
				}
			}).setNegativeButton(R.string.val_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog oAlertDialogAddCart = oBuilderAddCart.create();
			oAlertDialogAddCart.show();
			return true;
		// Rebuy from the options menu takes the bet string and phone from the collection entry for
		// the current id and sends no currency extra.
		case MENU_REBUY:
			
			if (droSystem.User.mStatus == 1) {
				droBet oBet = new droBet();
				droBet.BetString oBetString = oBet.new BetString(Receipt.this);
				oBetString.ReBuild(droSystem.BetUser, mResitCollection.get(droSystem.Resit.mId).mBetString, "", "");

				Intent oIntent = new Intent(Receipt.this, Buy.class);
				Bundle oBun = new Bundle();
				oBun.putByteArray("Bet_Mode", droSerializable.SerializeObject(droBet.Mode.REBUY));
				oBun.putString("BetString_Class", oBetString.mBetString);
				oBun.putString("Phone_No", mResitCollection.get(droSystem.Resit.mId).mPhoneNo);
				oIntent.putExtras(oBun);
				startActivityForResult(oIntent, REQUEST_CODE);
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	@Override
	public boolean onKeyDown(int _key_code, KeyEvent _evt) {
		if (_key_code == KeyEvent.KEYCODE_BACK) {
			// Only the first press, not key repeats, sets the result; both paths still pass the
			// key to the default handling of back.
			if (_evt.getRepeatCount() == 0) {
				ReturnBackProcess();
				return super.onKeyDown(_key_code, _evt);
			}
		}
		return super.onKeyDown(_key_code, _evt);
	}

	@Override
	protected void onActivityResult(int _request_code, int _result_code, Intent _data) {
		// Stays empty unless a child started with REQUEST_CODE returns RESULT_OK with extras.
		String oReprintBuy = "";
		if (_request_code == REQUEST_CODE) {
			if (_result_code == RESULT_OK) {
				Bundle oBundle = _data.getExtras();
				if (oBundle != null) {
					// A child Receipt in REBUY mode returns "reprint_buy" here from its
					// ReturnBackProcess.
					oReprintBuy = droCommon.ParseString(oBundle.getString("REPRINT_BUY"));
				}
			}
		} else if (_request_code == CONTACT_PICKER_REQUEST_CODE) {
			if (_result_code == RESULT_OK) {
				if (_data != null) {
					Uri oContactData = _data.getData();
					if (oContactData != null) {
						Cursor cursor = null;
						try {
							// The last path segment of the picked contact URI serves as the
							// contact id for looking up its phone rows.
							String id = oContactData.getLastPathSegment();
							cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { id }, null);

							int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);
							// Only the first phone row is used; a contact with none leaves the
							// field unchanged.
							if (cursor.moveToFirst()) {
								String num = cursor.getString(phoneIdx);
								mTxtPhone.setText(num);
							}
						} finally {
							// The cursor is closed even if the query or the read throws.
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				}
			}
		}
		// Puts back the receipt this screen held before the child ran, while keeping the sub id
		// the child left in droSystem.Resit.
		if (!"".equals(oReprintBuy) && oReprintBuy.equals("reprint_buy")) {
			int oSubId = droSystem.Resit.mSubId;
			droSystem.Resit = mTempResit.Clone();
			droSystem.Resit.mSubId = oSubId;
		}
	}
}
