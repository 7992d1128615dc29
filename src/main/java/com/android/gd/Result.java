/*
 * Shows the draw results for one date as swipeable pages, one page per entry of a
 * droResult.Collection, and lets the user print, share or send them by SMS. The refresh image and
 * btnSubmit330 each start a worker thread that fetches resultAD4.jsp for the date in mTxtDate.
 * Each thread posts message 0, with the raw content, or message 1, with an error text, to
 * MessageHandler. The handler runs on the main thread, parses the content, rebuilds the pager and
 * hides the progress dialog. The raw content kept in ocontent is parsed again by GetReceiptContent
 * and GetPrintContent to build plain receipt text, and IniComp must run after setContentView
 * because it looks up views.
 */
package com.android.gd;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.gd.engine.io.droBanker;
import com.android.gd.engine.io.droCommon;
import com.android.gd.engine.io.droPrinter;
import com.android.gd.engine.io.droResult;
import com.android.gd.engine.io.droSerializable;
import com.android.gd.engine.io.droSystem;
import com.android.gd.engine.io.droWeb;
import com.android.gd.engine.ui.droDialogProgress;
import com.android.gd.engine.ui.droMessage;
import com.android.sdk330007tng123.R;

public class Result extends Activity {

	/**
	 * Id of the single SMS menu item, shared by onPrepareOptionsMenu and onOptionsItemSelected.
	 */
	private static final int MENU_SMS = Menu.FIRST;
	private ViewPager mPager;
	private Button mBtnPrint, mBtnShare;
	private ImageView mImgRefresh;
	
	private EditText mTxtDate;
	
	/**
	 * Outer instance needed to create the inner Collection through mResult.new Collection(); it is
	 * replaced on every successful load.
	 */
	private droResult mResult;
	/**
	 * Stays null until the first successful fetch, or until GetReceiptContent parses ocontent; a
	 * null value makes the pager show one placeholder page and hides the SMS menu item.
	 */
	private droResult.Collection mResultCollection;
	private CustomPagerAdapter mAdapter;
	
	/**
	 * Passed to showDialog by the date field's touch listener and matched in onCreateDialog.
	 */
	private static final int DATE_DIALOG_ID = 0;
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and may touch views even though the messages come from worker threads.
	 */
	private Handler MessageHandler = new Handler(){
		public void handleMessage(Message _msg){
			super.handleMessage(_msg);
			
			Resources oRes = getResources();
			
			// what 0 means the content held "@@" and is a result; 1 means an error text or an
			// exception text; any other value only hides the progress dialog.
			switch (_msg.what) {
				case 0:
					/* Success
					 * result : -> @@<Result data>@@
					 */
					mResult = new droResult();
					mResultCollection = mResult.new Collection();

					// Parses the raw content that the worker stored under "Results".
					mResultCollection.Load(_msg.getData().getString("Results"));
					
					// A fresh adapter makes the ViewPager read getCount again, since the
					// collection size may differ from the previous load.
					mAdapter = new CustomPagerAdapter();
			    	mPager.setAdapter(mAdapter);
			    	
			    	// Returns to the page the user last selected (tracked by onPageSelected), so a
			    	// refresh does not jump back to the first page.
			    	mPager.setCurrentItem(mCurrentIndex);
					
					break;
					
				case 1:
					/* Error
					 * result : -> plain text <error message>
					 */
					droMessage oMsg = new droMessage(Result.this, oRes.getString(R.string.val_alert), _msg.getData().getString("Error_Message"), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
				    
					oMsg.Show();
					
					break;
					
				default:
					break;
			}
			
			// Runs after every message type, so the dialog shown by either fetch button is always
			// closed.
			droDialogProgress.Hide();
		}
	};
	
	/**
	 * DatePicker months start at 0, so the month is raised by 1 before formatting; for example
	 * month 0 is written as 1 in the middle part of the "year/month/day" text.
	 */
	private DatePickerDialog.OnDateSetListener mDatePickerListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker _view, int _year, int _month, int _day) {
									
			String oDate = droCommon.ParseString(_year);
			oDate += "/" + droCommon.Parse2Digit(_month + 1);
			oDate += "/" + droCommon.Parse2Digit(_day);
				
			mTxtDate.setText(oDate);
			
			// Clicking refresh starts a fetch for the newly picked date; this path always uses the
			// main domain set by the refresh handler, never the 330 one.
			mImgRefresh = (ImageView) findViewById(R.id.img_refresh);
			mImgRefresh.performClick();
		}
	};
	
	/**
	 * Raw content of the last successful fetch; it is cleared at the start of every fetch, so
	 * after a failed fetch print and share produce nothing.
	 */
	private String ocontent = "";
	
	/**
	 * Wires every widget and must run after setContentView, because each findViewById here depends
	 * on the inflated layout.
	 */
	private void IniComp() {
		mTxtDate = (EditText) findViewById(R.id.txt_date);
		mTxtDate.setOnKeyListener(new OnKeyListener(){

			public boolean onKey(View _v, int _key_code, KeyEvent _evt) {								
				// Returning true for DEL consumes backspace, so the date can only be changed
				// through the picker; other keys are left to the field.
				return (_key_code == KeyEvent.KEYCODE_DEL);
			}});
		mTxtDate.setOnTouchListener(new OnTouchListener(){

			public boolean onTouch(View _v, MotionEvent _evt) {
				
				// Returning false lets the EditText handle the touch as usual after the dialog is
				// requested.
				showDialog(DATE_DIALOG_ID);
				
				return false;
			}});
		mTxtDate.setText(droCommon.mDate.getCurrentDate());
		
		mBtnPrint = (Button) findViewById(R.id.btn_print);
		mBtnPrint.setOnClickListener(new OnClickListener(){

			public void onClick(View _v) {
				
				// An empty string means no successful fetch is held in ocontent, so nothing is
				// printed.
				String oReceipt = GetReceiptContent();
				
				if (oReceipt.length() == 0) {
					
					return;
				}
				
				droPrinter oPrint = new droPrinter(Result.this);
				
				// The markup clean-up runs before the "@" separators become newlines. replaceAll
				// treats "\\n\\n" as a regex and matches pairs without overlap, so three newlines
				// in a row shrink to two, not one.
				oReceipt = oReceipt.replace("<br/>", "\n");
				oReceipt = oReceipt.replaceAll("\\n\\n", "\n");
				oReceipt = oReceipt.replaceAll("</span>","");
								
				// Any flag value other than "N", the empty string included, allows printing; "@@"
				// section breaks become two newlines here.
				if (!droSystem.User.mPrintEnable.equals("N")) {
					
					oPrint.Print(oReceipt.replace("@", "\n") + "\n");
				}
			}});
		
		mBtnShare = (Button) findViewById(R.id.btn_share);
		mBtnShare.setOnClickListener(new OnClickListener() {
			public void onClick(View _v) {
				// Unlike print, share sends the text without removing "<br/>" or "</span>"; only
				// "@" is turned into a newline.
				String oReceipt = GetReceiptContent();

				if (oReceipt.length() == 0) {
					return;
				}

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, oReceipt.replace("@", "\n"));
				startActivity(Intent.createChooser(intent, "Share via"));
			}
		});

		// Starts on the main domain; btnSubmit330 later overwrites this shared static value.
		droSystem.Domain = Main.webdomain + Main.websubdomain;							
		mImgRefresh = (ImageView) findViewById(R.id.img_refresh);
		mImgRefresh.setOnClickListener(new OnClickListener(){
			public void onClick(View _v) {
				
				// Resets the domain on every click, because a prior btnSubmit330 click leaves
				// droSystem.Domain pointing at the 330 domain.
				droSystem.Domain = Main.webdomain + Main.websubdomain;
				
				droDialogProgress.Show(Result.this, "", getResources().getString(R.string.val_progress));
				
				// The network call runs off the UI thread; its outcome reaches the UI only through
				// MessageHandler.
				Thread oTh = new Thread(){
					public void run(){
						
						Message msg = Message.obtain();
						droWeb oWeb = new droWeb(Result.this);
						
						// Cleared before the fetch, so print and share reflect only this attempt.
						ocontent = "";

						// The date's slashes are stripped before encoding, so text in
						// year/month/day form is sent as one run of digits; every user value goes
						// through droWeb.Encode.
						oWeb.Fetch("resultAD4.jsp?ID=" + droWeb.Encode(droSystem.BetUser.mId)
								+ "&UID=" + droWeb.Encode(droSystem.User.mLoginId) + "&PWD="
								+ droWeb.Encode(droSystem.User.mPassword) + "&SESSIONID="
								+ droWeb.Encode(droSystem.User.mComId) + "&draw_date="
								+ droWeb.Encode(mTxtDate.getText().toString().replaceAll("/", ""))
								+ "&csv_banker=" + "1234567890"
								+ "&language_option=" + droCommon.ParseLanguageCode(droSystem.Language));

						// The content is read through the droWeb class rather than oWeb, so it
						// holds whatever the most recent fetch left there.
						if (oWeb.mIsConnect) {
							/*
							 * Content containing @@ -> <Result data>
							 * otherwise            -> <error message>
							 */							
								try {
									// The presence of "@@" is the only test that separates result
									// data from a plain-text error.
									if(droWeb.mContent.indexOf("@@") != -1){
										
										msg.what = 0;
										
										Bundle oBun = new Bundle();
										oBun.putString("Results", droWeb.mContent);
										msg.setData(oBun);
										
										// Only result content is kept for print and share; error
										// texts never reach ocontent.
										ocontent = droWeb.mContent;										
									}
									else {
										
										msg.what = 1;

										Bundle oBun = new Bundle();
										oBun.putString("Error_Message", droWeb.mContent);
										msg.setData(oBun);
									}
								}
								catch (Exception e) {
									/*
									 * Error : Exception Message
									 */
									msg.what = 1;
	
									// Any exception while building the message is reported through
									// the same error path, using the exception's toString as the
									// message.
									Bundle oBun = new Bundle();
									oBun.putString("Error_Message", e.toString());
									msg.setData(oBun);
								}
						} else {
							/*
							 * Error : Error Message
							 */
							msg.what = 1;

							Bundle oBun = new Bundle();
							oBun.putString("Error_Message", droWeb.mContent);
							msg.setData(oBun);
						}
						
						// Hands the message to the main thread; the progress dialog stays up until
						// the handler processes it.
						MessageHandler.sendMessage(msg);
					}};
				
				oTh.start();
			}});
		
		// Follows the same fetch and reply flow as the refresh image; the only difference is the
		// 330 domain value written to droSystem.Domain first.
		btnSubmit330 = (Button) findViewById(R.id.btn_submit330);
		btnSubmit330.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// The domain stays switched after this request until the refresh handler, or a
				// date pick that clicks refresh, resets it.
				droSystem.Domain = Main.webdomain330 + Main.websubdomain330;

				droDialogProgress.Show(Result.this, "", getResources()
						.getString(R.string.val_progress));

				Thread oTh = new Thread() {
					public void run() {

						Message msg = Message.obtain();
						droWeb oWeb = new droWeb(Result.this);

						ocontent = "";

						// The request path and parameters are identical to the refresh request.
						oWeb.Fetch("resultAD4.jsp?ID=" + droWeb.Encode(droSystem.BetUser.mId)
								+ "&UID=" + droWeb.Encode(droSystem.User.mLoginId) + "&PWD="
								+ droWeb.Encode(droSystem.User.mPassword) + "&SESSIONID="
								+ droWeb.Encode(droSystem.User.mComId) + "&draw_date="
								+ droWeb.Encode(mTxtDate.getText().toString().replaceAll("/", ""))
								+ "&csv_banker=" + "1234567890"
								+ "&language_option=" + droCommon.ParseLanguageCode(droSystem.Language));

						if (oWeb.mIsConnect) {
							/*
							 * Content containing @@ -> <Result data>
							 * otherwise            -> <error message>
							 */							
								try {
									if(droWeb.mContent.indexOf("@@") != -1){
										
										msg.what = 0;
										
										Bundle oBun = new Bundle();
										oBun.putString("Results", droWeb.mContent);
										msg.setData(oBun);
										
										ocontent = droWeb.mContent;										
									}
									else {
										
										msg.what = 1;

										Bundle oBun = new Bundle();
										oBun.putString("Error_Message", droWeb.mContent);
										msg.setData(oBun);
									}
								}
								catch (Exception e) {
									/*
									 * Error : Exception Message
									 */
									msg.what = 1;
	
									Bundle oBun = new Bundle();
									oBun.putString("Error_Message", e.toString());
									msg.setData(oBun);
								}
						} else {
							/*
							 * Error : Error Message
							 */
							msg.what = 1;

							Bundle oBun = new Bundle();
							oBun.putString("Error_Message", droWeb.mContent);
							msg.setData(oBun);
						}
						
						MessageHandler.sendMessage(msg);
					}};

				oTh.start();
			}});
		
		// With mResultCollection still null, getCount returns 1, so the pager starts with one
		// placeholder page.
		mAdapter = new CustomPagerAdapter();
	    mPager = (ViewPager)findViewById(R.id.vpg_panel);
	    mPager.setAdapter(mAdapter);
	    
	    mPager.setCurrentItem(0);
	    mPager.setOnPageChangeListener(new OnPageChangeListener(){

			public void onPageScrollStateChanged(int _state) {
				
			}

			public void onPageScrolled(int _pos, float _pos_offset,
					int _pos_offset_pix) {
				
			}

			public void onPageSelected(int _pos) {
				// Remembers the selected page so MessageHandler can restore it after the adapter
				// is rebuilt.
				mCurrentIndex = _pos;
			}});
	}
	
	/**
	 * True once mResultCollection is non-null, whether it was set by a successful fetch or by
	 * GetReceiptContent.
	 */
	private boolean getSmsStatus() {
		boolean ret = false;
		
		if (mResultCollection == null)
			ret = false;
		else {
			return true;
		}
		return ret;
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before IniComp looks up its views.
        setContentView(R.layout.result);
        
        IniComp();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected Dialog onCreateDialog(int _id) {
        switch (_id) {
	        case DATE_DIALOG_ID:
	        	// The -1 matches the +1 in mDatePickerListener, because DatePickerDialog counts
	        	// months from 0. With managed dialogs this runs once per id, and later showDialog
	        	// calls reuse the same dialog with its last picked date.
	        	return new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_DARK, mDatePickerListener, droCommon.mDate.getYear(), droCommon.mDate.getMonth()-1, droCommon.mDate.getDay());
        }
        // Ids other than DATE_DIALOG_ID get no dialog.
        return null;
    }

    @Override
	public boolean onPrepareOptionsMenu(Menu _menu) {
		
    	// The menu is rebuilt each time it is shown, so the SMS item appears once results exist
    	// and not before.
    	_menu.clear();
		
    	if (getSmsStatus()) {
    		_menu.add(0, MENU_SMS, 0, getResources().getText(R.string.val_sms)).setIcon(R.drawable.yellow_mail);
    	}
		
		return super.onPrepareOptionsMenu(_menu);
	}
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		
		switch(item.getItemId()) {
			case MENU_SMS:
				// ResultSms receives the date text as shown and the whole collection as a
				// serialized byte array.
				Intent oIntent = new Intent(this, ResultSms.class);

				Bundle oBun = new Bundle();
				oBun.putString("Date_String", mTxtDate.getText().toString());
				oBun.putByteArray("Result_Class", droSerializable.SerializeObject(mResultCollection));

				oIntent.putExtras(oBun);

				startActivity(oIntent);
				
				ret = true;
				break;
			default:
				ret = super.onOptionsItemSelected(item);
				break;
		}
		
		return ret;
	}
    
    /**
     * Builds a receipt string: the date, "@", the weekday in parentheses and "@@", then one block
     * per result code found in ocontent, each followed by "@". It returns "" when ocontent is
     * empty, and it replaces mResultCollection with a fresh parse that the pager and SMS menu also
     * use.
     */
    private String GetReceiptContent() {
    	String oOutput = "";
    	
    	oOutput += mTxtDate.getText().toString() + "@";
    	// The weekday is derived from the same date text, passed through droCommon.ParseDate.
    	oOutput += "(" + droCommon.ShortWeekDays(droCommon.ParseDate(mTxtDate.getText().toString())) + ")" + "@@";

    	if (ocontent.length() == 0) {
        	oOutput = "";
        }
        else {
        	mResult = new droResult();
			mResultCollection = mResult.new Collection();

			mResultCollection.Load(ocontent);
			
			if (mResultCollection == null) {

            }
            else {
            	String oOutput1 = "";
            	
            	// The check uses > 0, so a code found only at position 0 of ocontent is not
            	// included; blocks always come out in the order M, P, T, S, I, E, W, C, N, A,
            	// whatever their order in the content.
            	if (ocontent.indexOf("(M)") > 0) {
                    
                	// The "(code)@" prefix becomes the first token of GetPrintContent's first
                	// section, where the "@" splits the label from the first prize.
                	oOutput1 = "(M)" + "@" + mResultCollection.get("M").mContent;
                	oOutput1 = GetPrintContent(oOutput1);
                	
                	oOutput += oOutput1 + "@";
            	}
            	if (ocontent.indexOf("(P)") > 0) {
                	                    
                	oOutput1 = "(P)" + "@" + mResultCollection.get("P").mContent;
                	oOutput1 = GetPrintContent(oOutput1);
                	
                	oOutput += oOutput1 + "@";
            	}
            	if (ocontent.indexOf("(T)") > 0) {
                	                    
                	oOutput1 = "(T)" + "@" + mResultCollection.get("T").mContent;
                	oOutput1 = GetPrintContent(oOutput1);
                	
                	oOutput += oOutput1 + "@";
            	}
            	if (ocontent.indexOf("(S)") > 0) {
                	                    
                	oOutput1 = "(S)" + "@" + mResultCollection.get("S").mContent;
                	oOutput1 = GetPrintContent(oOutput1);
                	
                	oOutput += oOutput1 + "@";
            	}
            	if (ocontent.indexOf("(I)") > 0) {
                	                    
                	oOutput1 = "(I)" + "@" + mResultCollection.get("I").mContent;
                	oOutput1 = GetPrintContent(oOutput1);
                	
                	oOutput += oOutput1 + "@";
            	}
            	if (ocontent.indexOf("(E)") > 0) {
                	                    
                	oOutput1 = "(E)" + "@" + mResultCollection.get("E").mContent;
                	oOutput1 = GetPrintContent(oOutput1);
                	
                	oOutput += oOutput1 + "@";
            	}
            	if (ocontent.indexOf("(W)") > 0) {
                	                    
                	oOutput1 = "(W)" + "@" + mResultCollection.get("W").mContent;
                	oOutput1 = GetPrintContent(oOutput1);
                	
                	oOutput += oOutput1 + "@";
            	}
            	if (ocontent.indexOf("(C)") > 0) {
                	                    
                	oOutput1 = "(C)" + "@" + mResultCollection.get("C").mContent;
                	oOutput1 = GetPrintContent(oOutput1);
                	
                	oOutput += oOutput1 + "@";
            	}
            	if (ocontent.indexOf("(N)") > 0) {
                	                    
                	oOutput1 = "(N)" + "@" + mResultCollection.get("N").mContent;
                	oOutput1 = GetPrintContent(oOutput1);
                	
                	oOutput += oOutput1 + "@";
            	}
            	if (ocontent.indexOf("(A)") > 0) {
                	                    
                	oOutput1 = "(A)" + "@" + mResultCollection.get("A").mContent;
                	oOutput1 = GetPrintContent(oOutput1);
                	
                	oOutput += oOutput1 + "@";
            	}
            }
        }
    	
    	return oOutput;
    }
    
    /**
     * Turns one result's "@@"-separated sections into labelled lines. Sections 0 to 4 are prizes,
     * special, consolation, 5D and 6D; any later section is ignored. Items inside a section are
     * split on single spaces.
     */
    private String GetPrintContent(String sinput) {
    	String oOutput = "";
    	
    	/*
    	 * Sections are separated by "@@": prizes, special, consolation, 5D, 6D.
    	 * Items within a section are separated by spaces.
    	 */
    	
    	String[] sArr = new String[0];
    	String[] ssArr = new String[0];
    	sArr = sinput.split("@@");
    	
    	for (int i = 0; i < sArr.length; i++) {
    		if (i == 0) {
    			ssArr = sArr[i].split(" ");
    			
    			// A first section with fewer than two items makes the whole result empty, even if
    			// later sections hold data.
    			if (ssArr.length < 2) {
        			oOutput = "";
        			break;
        		}
    			
    			if(ssArr.length > 0) {
    				
    				// Example: "(M)@1234 5678 9012" has "@" at index 3, giving "(M)", then "1st :
    				// 1234", "2nd : 5678" and "3nd : 9012" on separate lines.
    				if (ssArr[0].indexOf("@") >= 0) {
    					oOutput += ssArr[0].substring(0, ssArr[0].indexOf("@"));
    					oOutput += "\n" + "1st : " + ssArr[0].substring(ssArr[0].indexOf("@") + 1, ssArr[0].length()) + "\n";
    				}
    				else if (ssArr[0].length() > 3) {
    					oOutput += "1st : " + ssArr[0] + "\n";
    				}
    			}
    			if(ssArr.length > 1) {
    				oOutput += "2nd : " + ssArr[1] + "\n";
    			}
    			if(ssArr.length > 2) {
    				oOutput += "3nd : " + ssArr[2] + "\n";
    			}
    		}
    		else if (i == 1) {
    			ssArr = sArr[i].split(" ");
    			
    			// Up to ten items are printed three per line, with breaks after the 3rd, 6th and
    			// 9th; the 10th sits on its own line, and any items after it are dropped.
    			oOutput += "Special : " + "\n";
    			
    			if(ssArr.length > 0) {
    				oOutput += ssArr[0] + " ";
    			}
    			if(ssArr.length > 1) {
    				oOutput += ssArr[1] + " ";
    			}
    			if(ssArr.length > 2) {
    				oOutput += ssArr[2] + "\n";
    			}
    			if(ssArr.length > 3) {
    				oOutput += ssArr[3] + " ";
    			}
    			if(ssArr.length > 4) {
    				oOutput += ssArr[4] + " ";
    			}
    			if(ssArr.length > 5) {
    				oOutput += ssArr[5] + "\n";
    			}
    			if(ssArr.length > 6) {
    				oOutput += ssArr[6] + " ";
    			}
    			if(ssArr.length > 7) {
    				oOutput += ssArr[7] + " ";
    			}
    			if(ssArr.length > 8) {
    				oOutput += ssArr[8] + "\n";
    			}
    			if(ssArr.length > 9) {
    				oOutput += ssArr[9] + "\n";
    			}
    		}
    		else if (i == 2) {
    			ssArr = sArr[i].split(" ");
    			
    			// Uses the same three-per-line layout and ten-item limit as the special section.
    			oOutput += "Consolation : " + "\n";
    			
    			if(ssArr.length > 0) {
    				oOutput += ssArr[0] + " ";
    			}
    			if(ssArr.length > 1) {
    				oOutput += ssArr[1] + " ";
    			}
    			if(ssArr.length > 2) {
    				oOutput += ssArr[2] + "\n";
    			}
    			if(ssArr.length > 3) {
    				oOutput += ssArr[3] + " ";
    			}
    			if(ssArr.length > 4) {
    				oOutput += ssArr[4] + " ";
    			}
    			if(ssArr.length > 5) {
    				oOutput += ssArr[5] + "\n";
    			}
    			if(ssArr.length > 6) {
    				oOutput += ssArr[6] + " ";
    			}
    			if(ssArr.length > 7) {
    				oOutput += ssArr[7] + " ";
    			}
    			if(ssArr.length > 8) {
    				oOutput += ssArr[8] + "\n";
    			}
    			if(ssArr.length > 9) {
    				oOutput += ssArr[9] + "\n";
    			}
    		}
    		else if (i == 3) {
    			// A 5D section containing "___" is skipped entirely.
    			if (sArr[i].indexOf("___") < 0) {
        			ssArr = sArr[i].split(" ");

        			oOutput += "\n" + "5D : " + "\n";

        			if (ssArr.length > 0) {
        				// Text before the first ")" is printed as a label line without the ")";
        				// the rest of that item is the 1st prize, and up to six places are
        				// printed.
        				if (ssArr[0].indexOf(")") >= 0) {
        					oOutput += ssArr[0].substring(0, ssArr[0].indexOf(")"));
        					oOutput += "\n" + "1st : " + ssArr[0].substring(ssArr[0].indexOf(")") + 1, ssArr[0].length()) + "\n";
        				} else if (ssArr[0].length() > 3) {
        					oOutput += "1st : " + ssArr[0] + "\n";
        				}
        			}
        			if (ssArr.length > 1) {
        				oOutput += "2nd : " + ssArr[1] + "\n";
        			}
        			if (ssArr.length > 2) {
        				oOutput += "3nd : " + ssArr[2] + "\n";
        			}
        			if (ssArr.length > 3) {
        				oOutput += "4th : " + ssArr[3] + "\n";
        			}
        			if (ssArr.length > 4) {
        				oOutput += "5th : " + ssArr[4] + "\n";
        			}
        			if (ssArr.length > 5) {
        				oOutput += "6th : " + ssArr[5] + "\n";
        			}
        		}
    		}
    		else if (i == 4) {
    			// A 6D section containing "___" is skipped, like 5D.
    			if (sArr[i].indexOf("___") < 0) {
        			ssArr = sArr[i].split(" ");

        			oOutput += "\n" + "6D :" + "\n";

        			if (ssArr.length > 0) {
        				if (ssArr[0].indexOf(")") >= 0) {
        					oOutput += ssArr[0].substring(0, ssArr[0].indexOf(")"));
        					oOutput += "\n" + "1st : " + ssArr[0].substring(ssArr[0].indexOf(")") + 1, ssArr[0].length()) + "\n";
        				} else if (ssArr[0].length() > 3) {
        					oOutput += "1st : " + ssArr[0] + "\n";
        				}
        			}
        			// After the 1st prize, items pair up as "2nd : a OR b" through "5th : a OR b",
        			// nine items at most; the last pair gets no trailing newline.
        			if (ssArr.length > 1) {
        				oOutput += "2nd : " + ssArr[1];
        			}
        			if (ssArr.length > 2) {
        				oOutput += " OR " + ssArr[2] + "\n";
        			}
        			if (ssArr.length > 3) {
        				oOutput += "3rd : " + ssArr[3];
        			}
        			if (ssArr.length > 4) {
        				oOutput += " OR " + ssArr[4] + "\n";
        			}
        			if (ssArr.length > 5) {
        				oOutput += "4th : " + ssArr[5];
        			}
        			if (ssArr.length > 6) {
        				oOutput += " OR " + ssArr[6] + "\n";
        			}
        			if (ssArr.length > 7) {
        				oOutput += "5th : " + ssArr[7];
        			}
        			if (ssArr.length > 8) {
        				oOutput += " OR " + ssArr[8];
        			}
        		}
    		}
    		
    	}
    	
    	return oOutput;
    }
    
 /**
  * Builds one page per collection entry, or a single placeholder page while no collection is
  * loaded. Each page object is its own inflated view.
  */
 private class CustomPagerAdapter extends PagerAdapter {
 
 	public int getCount() {
 		
 		// The fallback count of 1 keeps one placeholder page visible before any data arrives.
 		return mResultCollection != null ? mResultCollection.Count() : 1;
 	}
 	
 	/**
 	 * Inflates a fresh page for every position and fills it from mResultCollection.get(_position);
 	 * empty fields show "----".
 	 */
 	public Object instantiateItem(View _collection, int _position) {
 		
 		LayoutInflater oInflater = (LayoutInflater) _collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
 		View oView = oInflater.inflate(R.layout.result_pager_content, null);

 		TextView oLblTitle = (TextView) oView.findViewById(R.id.lbl_title);
 		ImageView oImgBanker = (ImageView) oView.findViewById(R.id.img_banker);

 		TextView oLbl1st = (TextView) oView.findViewById(R.id.lbl_1st);
 		TextView oLbl2nd = (TextView) oView.findViewById(R.id.lbl_2nd);
 		TextView oLbl3rd = (TextView) oView.findViewById(R.id.lbl_3rd);

 		TextView oLblStarter1 = (TextView) oView.findViewById(R.id.lbl_starter1);
 		TextView oLblStarter2 = (TextView) oView.findViewById(R.id.lbl_starter2);
 		TextView oLblStarter3 = (TextView) oView.findViewById(R.id.lbl_starter3);
 		TextView oLblStarter4 = (TextView) oView.findViewById(R.id.lbl_starter4);
 		TextView oLblStarter5 = (TextView) oView.findViewById(R.id.lbl_starter5);
 		TextView oLblStarter6 = (TextView) oView.findViewById(R.id.lbl_starter6);
 		TextView oLblStarter7 = (TextView) oView.findViewById(R.id.lbl_starter7);
 		TextView oLblStarter8 = (TextView) oView.findViewById(R.id.lbl_starter8);
 		TextView oLblStarter9 = (TextView) oView.findViewById(R.id.lbl_starter9);
 		TextView oLblStarter10 = (TextView) oView.findViewById(R.id.lbl_starter10);

 		TextView oLblConsole1 = (TextView) oView.findViewById(R.id.lbl_console1);
 		TextView oLblConsole2 = (TextView) oView.findViewById(R.id.lbl_console2);
 		TextView oLblConsole3 = (TextView) oView.findViewById(R.id.lbl_console3);
 		TextView oLblConsole4 = (TextView) oView.findViewById(R.id.lbl_console4);
 		TextView oLblConsole5 = (TextView) oView.findViewById(R.id.lbl_console5);
 		TextView oLblConsole6 = (TextView) oView.findViewById(R.id.lbl_console6);
 		TextView oLblConsole7 = (TextView) oView.findViewById(R.id.lbl_console7);
 		TextView oLblConsole8 = (TextView) oView.findViewById(R.id.lbl_console8);
 		TextView oLblConsole9 = (TextView) oView.findViewById(R.id.lbl_console9);
 		TextView oLblConsole10 = (TextView) oView.findViewById(R.id.lbl_console10);
 		
 		TextView lbl5d1 = (TextView) oView.findViewById(R.id.lbl_5d1);
 		TextView lbl5d2 = (TextView) oView.findViewById(R.id.lbl_5d2);
 		TextView lbl5d3 = (TextView) oView.findViewById(R.id.lbl_5d3);
 		TextView lbl5d4 = (TextView) oView.findViewById(R.id.lbl_5d4);
 		TextView lbl5d5 = (TextView) oView.findViewById(R.id.lbl_5d5);
 		TextView lbl5d6 = (TextView) oView.findViewById(R.id.lbl_5d6);
 		
 		TextView lbl6d1 = (TextView) oView.findViewById(R.id.lbl_6d1);
 		TextView lbl6d2a = (TextView) oView.findViewById(R.id.lbl_6d2a);
 		TextView lbl6d2b = (TextView) oView.findViewById(R.id.lbl_6d2b);
 		TextView lbl6d3a = (TextView) oView.findViewById(R.id.lbl_6d3a);
 		TextView lbl6d3b = (TextView) oView.findViewById(R.id.lbl_6d3b);
 		TextView lbl6d4a = (TextView) oView.findViewById(R.id.lbl_6d4a);
 		TextView lbl6d4b = (TextView) oView.findViewById(R.id.lbl_6d4b);
 		TextView lbl6d5a = (TextView) oView.findViewById(R.id.lbl_6d5a);
 		TextView lbl6d5b = (TextView) oView.findViewById(R.id.lbl_6d5b);

 		droResult oResult = null;

 		if (mResultCollection != null)
 			oResult = mResultCollection.get(_position);

 		if (oResult != null) {
 			// A result with an empty mBanker is added with the layout as inflated; no title, image
 			// or numbers are set.
 			if (oResult.mBanker.equals("")) {
 				((ViewPager) _collection).addView(oView, 0);
 				return oView;
 			}

 			// droBanker maps the banker code to both the title string id and the drawable id.
 			oLblTitle.setText(getResources().getString(droBanker.getTitleId(oResult.mBanker)));
 			oImgBanker.setImageResource(droBanker.getDrawableId(oResult.mBanker));

 			oLbl1st.setText(oResult.mFirstPrize.equals("") ? "----" : oResult.mFirstPrize);
 			oLbl2nd.setText(oResult.mSecondPrize.equals("") ? "----" : oResult.mSecondPrize);
 			oLbl3rd.setText(oResult.mThirdPrize.equals("") ? "----" : oResult.mThirdPrize);

 			oLblStarter1.setText(oResult.mSpecial1.equals("") ? "----" : oResult.mSpecial1);
 			oLblStarter2.setText(oResult.mSpecial2.equals("") ? "----" : oResult.mSpecial2);
 			oLblStarter3.setText(oResult.mSpecial3.equals("") ? "----" : oResult.mSpecial3);
 			oLblStarter4.setText(oResult.mSpecial4.equals("") ? "----" : oResult.mSpecial4);
 			oLblStarter5.setText(oResult.mSpecial5.equals("") ? "----" : oResult.mSpecial5);
 			oLblStarter6.setText(oResult.mSpecial6.equals("") ? "----" : oResult.mSpecial6);
 			oLblStarter7.setText(oResult.mSpecial7.equals("") ? "----" : oResult.mSpecial7);
 			oLblStarter8.setText(oResult.mSpecial8.equals("") ? "----" : oResult.mSpecial8);
 			oLblStarter9.setText(oResult.mSpecial9.equals("") ? "----" : oResult.mSpecial9);
 			oLblStarter10.setText(oResult.mSpecial10.equals("") ? "----" : oResult.mSpecial10);

 			oLblConsole1.setText(oResult.mConsole1.equals("") ? "----" : oResult.mConsole1);
 			oLblConsole2.setText(oResult.mConsole2.equals("") ? "----" : oResult.mConsole2);
 			oLblConsole3.setText(oResult.mConsole3.equals("") ? "----" : oResult.mConsole3);
 			oLblConsole4.setText(oResult.mConsole4.equals("") ? "----" : oResult.mConsole4);
 			oLblConsole5.setText(oResult.mConsole5.equals("") ? "----" : oResult.mConsole5);
 			oLblConsole6.setText(oResult.mConsole6.equals("") ? "----" : oResult.mConsole6);
 			oLblConsole7.setText(oResult.mConsole7.equals("") ? "----" : oResult.mConsole7);
 			oLblConsole8.setText(oResult.mConsole8.equals("") ? "----" : oResult.mConsole8);
 			oLblConsole9.setText(oResult.mConsole9.equals("") ? "----" : oResult.mConsole9);
 			oLblConsole10.setText(oResult.mConsole10.equals("") ? "----" : oResult.mConsole10);

 			lbl5d1.setText(oResult.m5d1.equals("") ? "----" : oResult.m5d1);
 			lbl5d2.setText(oResult.m5d2.equals("") ? "----" : oResult.m5d2);
 			lbl5d3.setText(oResult.m5d3.equals("") ? "----" : oResult.m5d3);
 			lbl5d4.setText(oResult.m5d4.equals("") ? "----" : oResult.m5d4);
 			lbl5d5.setText(oResult.m5d5.equals("") ? "----" : oResult.m5d5);
 			lbl5d6.setText(oResult.m5d6.equals("") ? "----" : oResult.m5d6);
 			
 			lbl6d1.setText(oResult.m6d1.equals("") ? "----" : oResult.m6d1);
 			lbl6d2a.setText(oResult.m6d2a.equals("") ? "----" : oResult.m6d2a);
 			lbl6d2b.setText(oResult.m6d2b.equals("") ? "----" : oResult.m6d2b);
 			lbl6d3a.setText(oResult.m6d3a.equals("") ? "----" : oResult.m6d3a);
 			lbl6d3b.setText(oResult.m6d3b.equals("") ? "----" : oResult.m6d3b);
 			lbl6d4a.setText(oResult.m6d4a.equals("") ? "----" : oResult.m6d4a);
 			lbl6d4b.setText(oResult.m6d4b.equals("") ? "----" : oResult.m6d4b);
 			lbl6d5a.setText(oResult.m6d5a.equals("") ? "----" : oResult.m6d5a);
 			lbl6d5b.setText(oResult.m6d5b.equals("") ? "----" : oResult.m6d5b);
 		}
 		else {
 			//////////////////
 			// DEFAULT ONLY //
 			//////////////////
 			oLblTitle.setText(getResources().getString(R.string.val_banker_m3));
 			// The placeholder page always shows this fixed banker title and image, with every
 			// number set to "----".
 			oImgBanker.setImageResource(R.drawable.m);

 			oLbl1st.setText("----");
 			oLbl2nd.setText("----");
 			oLbl3rd.setText("----");

 			oLblStarter2.setText("----");
 			oLblStarter3.setText("----");
 			oLblStarter4.setText("----");
 			oLblStarter5.setText("----");
 			oLblStarter6.setText("----");
 			oLblStarter7.setText("----");
 			oLblStarter8.setText("----");
 			oLblStarter9.setText("----");
 			oLblStarter10.setText("----");

 			oLblConsole1.setText("----");
 			oLblConsole2.setText("----");
 			oLblConsole3.setText("----");
 			oLblConsole4.setText("----");
 			oLblConsole5.setText("----");
 			oLblConsole6.setText("----");
 			oLblConsole7.setText("----");
 			oLblConsole8.setText("----");
 			oLblConsole9.setText("----");
 			oLblConsole10.setText("----");
 			
 			lbl5d1.setText("----");
 			lbl5d2.setText("----");
 			lbl5d3.setText("----");
 			lbl5d4.setText("----");
 			lbl5d5.setText("----");
 			lbl5d6.setText("----");
 			
 			lbl6d1.setText("----");
 			lbl6d2a.setText("----");
 			lbl6d2b.setText("----");
 			lbl6d3a.setText("----");
 			lbl6d3b.setText("----");
 			lbl6d4a.setText("----");
 			lbl6d4b.setText("----");
 			lbl6d5a.setText("----");
 			lbl6d5b.setText("----");

 			oLblStarter1.setText("----");
 		}
 		//////////////////////
 		// EOC DEFAULT ONLY //
 		//////////////////////		
 		
 		((ViewPager) _collection).addView(oView, 0);

 		return oView;
 	}

 	/**
 	 * The page object is the view itself, so removing it from the pager is enough.
 	 */
 	public void destroyItem(View _v, int _position, Object _obj) {
 		((ViewPager) _v).removeView((View) _obj);
 	}

 	public boolean isViewFromObject(View _v, Object _obj) {
 		// Identity check that matches the page object returned by instantiateItem.
 		return _v == ((View) _obj);
 	}

 	public Parcelable saveState() {
 		// Returning null means the adapter saves no pager state.
 		return null;
 	}

 	public void setPrimaryItem(ViewGroup container, int position, Object object) {
 	}

 }

 /**
  * Index of the last selected page; it starts at 0, is written by onPageSelected and is read by
  * MessageHandler after a reload.
  */
 private int mCurrentIndex = 0;
 /**
  * The second fetch button, which queries the 330 domain.
  */
 private Button btnSubmit330;
}
