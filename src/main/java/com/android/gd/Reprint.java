/*
 * Provides the receipt reprint screen: the user picks an account, a date, optional search text, a
 * page and a date type, and the code asks a web server for matching receipts. IniComp wires the
 * widgets. Each of six buttons points droSystem.Domain at one of two servers, shows a progress
 * dialog and starts a worker thread. That thread builds a query string from the form and from
 * static droSystem state, fetches it through droWeb, and turns the reply into a Message.
 * MessageHandler receives it on the UI thread and opens Receipt, opens ReceiptList or shows an
 * error, then hides the progress dialog.
 */
package com.android.gd;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.android.gd.engine.io.droCommon;
import com.android.gd.engine.io.droDownline;
import com.android.gd.engine.io.droResit;
import com.android.gd.engine.io.droSerializable;
import com.android.gd.engine.io.droString;
import com.android.gd.engine.io.droSystem;
import com.android.gd.engine.io.droWeb;
import com.android.gd.engine.ui.droConfirmMessage;
import com.android.gd.engine.ui.droDialogProgress;
import com.android.gd.engine.ui.droMessage;
import com.android.sdk330007tng123.R;

/**
 * Widgets are kept as fields because the worker threads read them when a request is built, not
 * when a button is clicked.
 */
public class Reprint extends Activity
{
	/**
	 * The selection here decides droSystem.BetUser, whose mId is sent as both ID and UID in every
	 * request.
	 */
	private Spinner mSpiUid;
	/**
	 * The date, search and page fields feed the log_date, find and page query parameters.
	 */
	private EditText mTxtBetDate,mTxtSearch,mTxtPage;
	private RadioGroup radioDateGroup;
	/**
	 * The plain buttons target Main.webdomain plus websubdomain, and the 330 buttons target the
	 * matching 330 fields. Display uses MultipageAD3.jsp, Submit uses MultipageAD3a.jsp and List
	 * uses resitListAD3a.jsp.
	 */
	private Button btnSubmit,btnList,btnDisplay,btnSubmit330,btnList330,btnDisplay330;
	/**
	 * Passed to showDialog from the date field's touch listener and matched again in
	 * onCreateDialog.
	 */
	private final static int DATE_DIALOG_ID = 0;
	/**
	 * Every launch of Receipt and ReceiptList from MessageHandler uses this one request code.
	 */
	private final static int REQUEST_CODE = 1;
	
	/**
	 * Writes the picked date back into the date field in year/month/day order with slash
	 * separators.
	 */
	private DatePickerDialog.OnDateSetListener mDatePickerListener = new DatePickerDialog.OnDateSetListener() 
	{
		@Override
		public void onDateSet(DatePicker _view, int _year, int _month, int _day) 
		{					
			// DatePicker reports months from zero, so one is added. Picking March 7 gives _month
			// 2, which is formatted from 3. The slashes are removed again when log_date is built.
			String oDate = droCommon.ParseString(_year) + "/" + droCommon.Parse2Digit(_month + 1) + "/" + droCommon.Parse2Digit(_day);
			mTxtBetDate.setText(oDate);			
		}
	};	
	

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread. UI work posted by the worker threads therefore runs here. The what codes
	 * mean: 0 opens Receipt in REPRINT mode, 1 opens ReceiptList, 2 shows an error, and 3 opens
	 * Receipt in REVIEW mode.
	 */
	private Handler MessageHandler = new Handler()
	{			
		public void handleMessage(Message _msg)
		{
			super.handleMessage(_msg);
			Resources oRes = getResources();								
			switch (_msg.what)
			{
				case 0:
					Intent oIntent = new Intent(Reprint.this, Receipt.class);
					Bundle oBun = new Bundle();
					// The worker's whole data bundle is nested under "Reprint_Bundle". The target
					// activity reads keys such as Reprint_Pages or Reprint_List from inside it.
					oBun.putBundle("Reprint_Bundle", _msg.getData());
					// The mode enum is sent as a serialized byte array, so the receiving activity
					// has to deserialize it with the matching droSerializable logic.
					oBun.putByteArray("Resit_Mode", droSerializable.SerializeObject(droResit.Mode.REPRINT));
					oIntent.putExtras(oBun);		
					startActivityForResult(oIntent, REQUEST_CODE);
					break;				
				case 1:
					Intent ListIntent = new Intent(Reprint.this, ReceiptList.class);
					Bundle ListBun = new Bundle();
					ListBun.putBundle("Reprint_Bundle", _msg.getData());
					ListIntent.putExtras(ListBun);		
					startActivityForResult(ListIntent, REQUEST_CODE);
					break;
				case 2:
					// The text comes from the "Error_Message" key. Workers fill it with a string
					// resource, the raw server reply or an exception's toString.
					droMessage oMsg = new droMessage(Reprint.this, oRes.getString(R.string.val_alert), _msg.getData().getString("Error_Message"), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
					oMsg.Show();					
					break;
				case 3:
					Intent oRReviewIntent = new Intent(Reprint.this, Receipt.class);
					Bundle oRReviewBun = new Bundle();
					oRReviewBun.putBundle("Reprint_Bundle", _msg.getData());
					oRReviewBun.putByteArray("Resit_Mode", droSerializable.SerializeObject(droResit.Mode.REVIEW));
					oRReviewIntent.putExtras(oRReviewBun);		
					startActivityForResult(oRReviewIntent, REQUEST_CODE);
					break;															
			}
			// Runs after every branch, and also for an unmatched what code, so each message
			// dismisses the progress dialog its button opened.
			droDialogProgress.Hide();
		}			
	};
	
	/**
	 * Must run after setContentView, because every widget is found by id in the inflated reprint
	 * layout. It fills the spinner, sets up the date field, the radio group and the six request
	 * buttons.
	 */
	private void IniComp()
	{
		mSpiUid = (Spinner)findViewById(R.id.cbb_user);
		// Each selection rebuilds BetUser from scratch, with the selected entry's text as mId and
		// the logged-in id as mManager.
		mSpiUid.setOnItemSelectedListener(new OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> _parent_view, View _selected_item_view, int _position, long _id)
			{
				droSystem.BetUser.Clear();
				droSystem.BetUser.mId = _parent_view.getItemAtPosition(_position).toString();
				droSystem.BetUser.mManager = droSystem.User.mLoginId;
				// A downline account takes its phone number and status from DownlineColl and gets
				// a blank page field. Selecting one's own login id restores the page from
				// Resit.mSubId instead.
				if (!droSystem.BetUser.mId.equals(droSystem.BetUser.mManager))
				{
					// Entries other than the login id are only added to the adapter from
					// DownlineColl, so the id being looked up came from that collection.
					droDownline oDownline = droSystem.DownlineColl.get(droSystem.BetUser.mId);
					droSystem.BetUser.mPhoneNo = oDownline.mPhoneNo;
					droSystem.BetUser.mStatus = oDownline.mStatus;
					mTxtPage.setText("");					
				}
				else
				{
				     String pageText;
					// A mSubId of 0 shows as an empty page field. Any other value is shown as
					// text, so 3 becomes "3".
					if (droSystem.Resit.mSubId == 0)
					{
						pageText="";
					}
					else
					{
						pageText=droCommon.ParseString(droSystem.Resit.mSubId);
					}
					mTxtPage.setText(pageText);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> _parent_view)
			{

			}
		});
		// The adapter order sets the spinner order: downlines first, with the login id possibly
		// inserted in front.
		ArrayAdapter<CharSequence> oAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		oAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Access role 6 sees only its own login id. Every other role gets the full downline list.
		if (droSystem.User.mAccessRole != 6)
		{
			for (int i = 0; i < droSystem.DownlineColl.Count(); i++)
			{
				oAdapter.add(droSystem.DownlineColl.get(i).mId);
			}
			// The login id is put at position 0 only when mPackageWay is 0 and the user is either
			// not a company user or AllowCompanyBet is 1.
			if (droSystem.User.mPackageWay == 0)
			{
				if (!droSystem.User.isComUser())
				{
					oAdapter.insert(droSystem.User.mLoginId, 0);
				}
				else if (droSystem.AllowCompanyBet == 1)
				{
					oAdapter.insert(droSystem.User.mLoginId, 0);						
				}
			}
			// With no entries, nothing can be selected and BetUser would not be set from this
			// screen, so an alert is shown whose OK button closes the activity.
			if (oAdapter.getCount() <= 0)
			{
				droConfirmMessage oMsg = new droConfirmMessage(this, 
						getResources().getString(R.string.val_alert), 
						getResources().getString(R.string.val_error_downline), 
						android.R.drawable.ic_dialog_alert);
				oMsg.Dialog.setPositiveButton(getResources().getString(R.string.val_ok), new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface _dialog, int _id)
					{
						finish();
					}
				});
				oMsg.Show();
			}		
		}	
		else
		{				
			oAdapter.add(droSystem.User.mLoginId);		
		}
		// Attaching a non-empty adapter selects position 0, which normally fires onItemSelected
		// and sets BetUser for the first entry.
		mSpiUid.setAdapter(oAdapter);
		
		mTxtBetDate = (EditText)findViewById(R.id.txt_date);
		// Consumes only the delete key, so the date cannot be erased from the keyboard. Other keys
		// return false and reach the field's default handling.
		mTxtBetDate.setOnKeyListener(new OnKeyListener(){
			@Override
			public boolean onKey(View _v, int _key_code, KeyEvent _evt)
			{
				return _key_code == KeyEvent.KEYCODE_DEL;
			}
		});
		// Every touch event, down and up alike, calls showDialog. The activity-managed dialog for
		// this id is created once and shown again on later calls. Returning false lets the
		// EditText process the touch as usual.
		mTxtBetDate.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View _v, MotionEvent _evt)
			{
				showDialog(DATE_DIALOG_ID);
				return false;
			}				
		});
		// The field starts with droCommon.mDate's current date, which is the value sent until the
		// user picks another.
		mTxtBetDate.setText(droCommon.mDate.getCurrentDate());
		
		mTxtSearch = (EditText)findViewById(R.id.txt_search);	
		mTxtPage = (EditText)findViewById(R.id.txt_page);
		
		radioDateGroup = (RadioGroup)findViewById(R.id.radioDate);
		// The group is cleared and dateType is reset to "0" so the check below always starts on
		// the transaction-day button.
		radioDateGroup.clearCheck();
        dateType="0";
        
        // Maps the clicked radio button's id to dateType: radio_drawdate gives "1", and
        // radio_txday or any other id gives "0".
        OnClickListener radioButtonClickListener = new OnClickListener() {
			public void onClick(View v) {
				RadioButton rb = (RadioButton) v;
				switch(rb.getId()){
	        		case R.id.radio_txday:
	        			dateType="0";
	        			break;
	        		case R.id.radio_drawdate:
	        			dateType="1";
	        			break;
	        		default:
	        			dateType="0";
	        			break;
	        	}
			}
		};
		RadioButton drawdateRadioButton = (RadioButton)findViewById(R.id.radio_drawdate);
		drawdateRadioButton.setOnClickListener(radioButtonClickListener);
		RadioButton txdayRadioButton = (RadioButton)findViewById(R.id.radio_txday);
		txdayRadioButton.setOnClickListener(radioButtonClickListener);
		// dateType was just set to "0", so this chain checks txdayRadioButton. setChecked does not
		// fire the click listener, so dateType is left unchanged.
		if (dateType.equals("0"))
		{
			txdayRadioButton.setChecked(true);
		}
		else if (dateType.equals("1"))
		{
			drawdateRadioButton.setChecked(true);
		}
		else 
		{
			txdayRadioButton.setChecked(true);
		}
		
		// Sets the default server before any button is pressed.
		droSystem.Domain = Main.webdomain + Main.websubdomain;
		
		btnDisplay = (Button)findViewById(R.id.btnDisplay);		
		// Display request: the worker examines the reply and shows a multi-page reply in REVIEW
		// mode (what 3).
		btnDisplay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View _v)
			{
				// Domain is set on the UI thread before the worker starts, so the fetch uses the
				// server chosen by this button.
				droSystem.Domain = Main.webdomain + Main.websubdomain;
				droDialogProgress.Show(Reprint.this, "", getResources().getString(R.string.val_progress));
				// The network call runs off the main thread. Its only link back to the UI is the
				// Message sent to MessageHandler.
				Thread oThread = new Thread()
				{
					public void run()
					{						
						// Message.obtain takes a pooled message. Every path below sets both what
						// and data before sending it.
						Message oMg = Message.obtain();
						droWeb oWeb = new droWeb(Reprint.this);
						// ID and UID both carry BetUser.mId. In log_date, the assignment also
						// stores the digits in droSystem.Resit.mtxday, so "2024/01/05" is both
						// sent and saved as "20240105". dateType and the language code are
						// appended without Encode.
						StringBuilder stringbuilder = new StringBuilder();
			/*-----------------------Parse parameter-------------------------*/
						stringbuilder.append("MultipageAD3.jsp")
						.append("?")
						.append("ID=")
						.append(droWeb.Encode(droSystem.BetUser.mId))
						.append("&")
						.append("UID=")
						.append(droWeb.Encode(droSystem.BetUser.mId))
						.append("&")
						.append("PWD=")
						.append(droWeb.Encode(droSystem.User.mPassword))
						.append("&")
						.append("SESSIONID=")
						.append(droWeb.Encode(droSystem.User.mComId))
						.append("&")
						.append("log_date=")
						.append(droWeb.Encode(droSystem.Resit.mtxday=mTxtBetDate.getText().toString().replaceAll("/", "")))
						.append("&")
						.append("find=")
						.append(droWeb.Encode(mTxtSearch.getText().toString()))
						.append("&")
						.append("language_option=")
						.append(droCommon.ParseLanguageCode(droSystem.Language))
						.append("&")
						.append("page=")
						.append(droWeb.Encode(mTxtPage.getText().toString()))
						.append("&")
						.append("dateType=")
						.append(dateType);
			/*---------------------------------------------------------------*/
						oWeb.Fetch(stringbuilder.toString());	
						
						oWeb.Fetch(stringbuilder.toString());						
						// mIsConnect is read from the instance, while the reply text is read
						// through the class as droWeb.mContent.
						if (oWeb.mIsConnect)
						{
							// The selector is 0, so the page branch runs.
							switch(0)
							{
								case 0:
									try
									{
										// A reply with at least one comma, such as "1,2,3", counts
										// as a page list. A reply of "0" means no receipts, and
										// any other text is shown as the error itself.
										if ((droString.CharCount(droWeb.mContent, ",") > 0))
										{
											oMg.what = 3;
											Bundle oBun = new Bundle();
											oBun.putString("Reprint_Pages", droWeb.mContent);
											oMg.setData(oBun);											
										}
										else
										{
											if (droWeb.mContent.equals("0"))
											{
												oMg.what = 2;
												Bundle oBun = new Bundle();
												oBun.putString("Error_Message", getResources().getString(R.string.val_empty_receipt));
												oMg.setData(oBun);
											}
											else										
											{
												oMg.what = 2;
												Bundle oBun= new Bundle();
												oBun.putString("Error_Message", droWeb.mContent);
												oMg.setData(oBun);
											}
										}
									}
									catch (Exception ex)
									{
										oMg.what = 2;
										Bundle oBun = new Bundle();
										oBun.putString("Error_Message", ex.toString());
										oMg.setData(oBun);
									}
									break;
								case 1:
									try
									{
										if (droWeb.mContent.equals("0") || droWeb.mContent.equals("Exceptional"))
										{
											if (droWeb.mContent.equals("0"))
											{
												oMg.what = 2;
												Bundle oBun = new Bundle();
												oBun.putString("Error_Message", getResources().getString(R.string.val_empty_receipt));
												oMg.setData(oBun);
											}
											else
											{
												oMg.what = 2;
												Bundle oBun = new Bundle();
												oBun.putString("Error_Message", droWeb.mContent);
												oMg.setData(oBun);
											}
										}
										else
										{
											oMg.what = 1;
											Bundle oBun = new Bundle();
											oBun.putString("Reprint_List", droWeb.mContent);
											oMg.setData(oBun);
										}
									}
									catch (Exception ex)
									{
										oMg.what = 2;
										Bundle oBun = new Bundle();
										oBun.putString("Error_Message", ex.toString());
										oMg.setData(oBun);
									}
									break;								
							}							
						}
						else
						{
							// On a failed connection, droWeb.mContent is shown as the error text.
							oMg.what = 2;
							Bundle oBun = new Bundle();
							oBun.putString("Error_Message", droWeb.mContent);
							oMg.setData(oBun);							
						}	
						// Passes the result to the UI thread, where the progress dialog is also
						// hidden.
						MessageHandler.sendMessage(oMg);
					}
				};
				oThread.start();
			}
		});
		
		// Same flow as btnDisplay, including what 3 for a comma reply, but sent to the server
		// formed from webdomain330 plus websubdomain330.
		btnDisplay330 = (Button)findViewById(R.id.btnDisplay330);		
		btnDisplay330.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View _v)
			{
				// Only this Domain assignment differs from btnDisplay's handler. The query, page
				// name and reply handling are the same.
				droSystem.Domain = Main.webdomain330 + Main.websubdomain330;
				droDialogProgress.Show(Reprint.this, "", getResources().getString(R.string.val_progress));
				Thread oThread = new Thread()
				{
					public void run()
					{						
						Message oMg = Message.obtain();
						droWeb oWeb = new droWeb(Reprint.this);
						// Builds the same MultipageAD3.jsp query as btnDisplay, with the same side
						// effect of storing the date digits in Resit.mtxday.
						StringBuilder stringbuilder = new StringBuilder();
			/*-----------------------Parse parameter-------------------------*/
						stringbuilder.append("MultipageAD3.jsp")
						.append("?")
						.append("ID=")
						.append(droWeb.Encode(droSystem.BetUser.mId))
						.append("&")
						.append("UID=")
						.append(droWeb.Encode(droSystem.BetUser.mId))
						.append("&")
						.append("PWD=")
						.append(droWeb.Encode(droSystem.User.mPassword))
						.append("&")
						.append("SESSIONID=")
						.append(droWeb.Encode(droSystem.User.mComId))
						.append("&")
						.append("log_date=")
						.append(droWeb.Encode(droSystem.Resit.mtxday=mTxtBetDate.getText().toString().replaceAll("/", "")))
						.append("&")
						.append("find=")
						.append(droWeb.Encode(mTxtSearch.getText().toString()))
						.append("&")
						.append("language_option=")
						.append(droCommon.ParseLanguageCode(droSystem.Language))
						.append("&")
						.append("page=")
						.append(droWeb.Encode(mTxtPage.getText().toString()))
						.append("&")
						.append("dateType=")
						.append(dateType);
			/*---------------------------------------------------------------*/
						oWeb.Fetch(stringbuilder.toString());	
						
						oWeb.Fetch(stringbuilder.toString());						
						if (oWeb.mIsConnect)
						{
							// The selector is 0, so a comma reply gives what 3 (REVIEW) here too.
							switch(0)
							{
								case 0:
									try
									{
										if ((droString.CharCount(droWeb.mContent, ",") > 0))
										{
											oMg.what = 3;
											Bundle oBun = new Bundle();
											oBun.putString("Reprint_Pages", droWeb.mContent);
											oMg.setData(oBun);											
										}
										else
										{
											if (droWeb.mContent.equals("0"))
											{
												oMg.what = 2;
												Bundle oBun = new Bundle();
												oBun.putString("Error_Message", getResources().getString(R.string.val_empty_receipt));
												oMg.setData(oBun);
											}
											else										
											{
												oMg.what = 2;
												Bundle oBun= new Bundle();
												oBun.putString("Error_Message", droWeb.mContent);
												oMg.setData(oBun);
											}
										}
									}
									catch (Exception ex)
									{
										oMg.what = 2;
										Bundle oBun = new Bundle();
										oBun.putString("Error_Message", ex.toString());
										oMg.setData(oBun);
									}
									break;
								case 1:
									try
									{
										if (droWeb.mContent.equals("0") || droWeb.mContent.equals("Exceptional"))
										{
											if (droWeb.mContent.equals("0"))
											{
												oMg.what = 2;
												Bundle oBun = new Bundle();
												oBun.putString("Error_Message", getResources().getString(R.string.val_empty_receipt));
												oMg.setData(oBun);
											}
											else
											{
												oMg.what = 2;
												Bundle oBun = new Bundle();
												oBun.putString("Error_Message", droWeb.mContent);
												oMg.setData(oBun);
											}
										}
										else
										{
											oMg.what = 1;
											Bundle oBun = new Bundle();
											oBun.putString("Reprint_List", droWeb.mContent);
											oMg.setData(oBun);
										}
									}
									catch (Exception ex)
									{
										oMg.what = 2;
										Bundle oBun = new Bundle();
										oBun.putString("Error_Message", ex.toString());
										oMg.setData(oBun);
									}
									break;								
							}							
						}
						else
						{
							oMg.what = 2;
							Bundle oBun = new Bundle();
							oBun.putString("Error_Message", droWeb.mContent);
							oMg.setData(oBun);							
						}	
						MessageHandler.sendMessage(oMg);
					}
				};
				oThread.start();
			}
		});
		
		// Submit request to MultipageAD3a.jsp on the default server. A comma reply opens Receipt
		// in REPRINT mode (what 0) instead of REVIEW.
		btnSubmit = (Button)findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View _v)
			{
				droSystem.Domain = Main.webdomain + Main.websubdomain;
				droDialogProgress.Show(Reprint.this, "", getResources().getString(R.string.val_progress));
				Thread oThread = new Thread()
				{
					public void run()
					{						
						Message oMg = Message.obtain();
						droWeb oWeb = new droWeb(Reprint.this);
						// The parameters match the Display query. Only the page name differs.
						StringBuilder stringbuilder = new StringBuilder();
			/*-----------------------Parse parameter-------------------------*/
						stringbuilder.append("MultipageAD3a.jsp")
						.append("?")
						.append("ID=")
						.append(droWeb.Encode(droSystem.BetUser.mId))
						.append("&")
						.append("UID=")
						.append(droWeb.Encode(droSystem.BetUser.mId))
						.append("&")
						.append("PWD=")
						.append(droWeb.Encode(droSystem.User.mPassword))
						.append("&")
						.append("SESSIONID=")
						.append(droWeb.Encode(droSystem.User.mComId))
						.append("&")
						.append("log_date=")
						.append(droWeb.Encode(droSystem.Resit.mtxday=mTxtBetDate.getText().toString().replaceAll("/", "")))
						.append("&")
						.append("find=")
						.append(droWeb.Encode(mTxtSearch.getText().toString()))
						.append("&")
						.append("language_option=")
						.append(droCommon.ParseLanguageCode(droSystem.Language))
						.append("&")
						.append("page=")
						.append(droWeb.Encode(mTxtPage.getText().toString()))
						.append("&")
						.append("dateType=")
						.append(dateType);						
			/*---------------------------------------------------------------*/
						oWeb.Fetch(stringbuilder.toString());	
						if (oWeb.mIsConnect)
						{
							// The selector is 0, so only the comma, "0" and other-text checks
							// below decide the outcome.
							switch(0)
							{
								case 0:
									try
									{
										if ((droString.CharCount(droWeb.mContent, ",") > 0))
										{
											// what 0 makes MessageHandler open Receipt with
											// Mode.REPRINT and the page list under Reprint_Pages.
											oMg.what = 0;
											Bundle oBun = new Bundle();
											oBun.putString("Reprint_Pages", droWeb.mContent);
											oMg.setData(oBun);											
										}
										else
										{
											if (droWeb.mContent.equals("0"))
											{
												oMg.what = 2;
												Bundle oBun = new Bundle();
												oBun.putString("Error_Message", getResources().getString(R.string.val_empty_receipt));
												oMg.setData(oBun);
											}
											else										
											{
												oMg.what = 2;
												Bundle oBun= new Bundle();
												oBun.putString("Error_Message", droWeb.mContent);
												oMg.setData(oBun);
											}
										}
									}
									catch (Exception ex)
									{
										oMg.what = 2;
										Bundle oBun = new Bundle();
										oBun.putString("Error_Message", ex.toString());
										oMg.setData(oBun);
									}
									break;
								case 1:
									try
									{
										if (droWeb.mContent.equals("0") || droWeb.mContent.equals("Exceptional"))
										{
											if (droWeb.mContent.equals("0"))
											{
												oMg.what = 2;
												Bundle oBun = new Bundle();
												oBun.putString("Error_Message", getResources().getString(R.string.val_empty_receipt));
												oMg.setData(oBun);
											}
											else
											{
												oMg.what = 2;
												Bundle oBun = new Bundle();
												oBun.putString("Error_Message", droWeb.mContent);
												oMg.setData(oBun);
											}
										}
										else
										{
											oMg.what = 1;
											Bundle oBun = new Bundle();
											oBun.putString("Reprint_List", droWeb.mContent);
											oMg.setData(oBun);
										}
									}
									catch (Exception ex)
									{
										oMg.what = 2;
										Bundle oBun = new Bundle();
										oBun.putString("Error_Message", ex.toString());
										oMg.setData(oBun);
									}
									break;								
							}							
						}
						else
						{
							oMg.what = 2;
							Bundle oBun = new Bundle();
							oBun.putString("Error_Message", droWeb.mContent);
							oMg.setData(oBun);							
						}	
						MessageHandler.sendMessage(oMg);
					}
				};
				oThread.start();
			}
		});
		
		// Same as btnSubmit, but sent to the 330 server, so a comma reply also opens Receipt in
		// REPRINT mode.
		btnSubmit330 = (Button)findViewById(R.id.btn_submit330);
		btnSubmit330.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View _v)
			{
				droSystem.Domain = Main.webdomain330 + Main.websubdomain330;
				droDialogProgress.Show(Reprint.this, "", getResources().getString(R.string.val_progress));
				Thread oThread = new Thread()
				{
					public void run()
					{						
						Message oMg = Message.obtain();
						droWeb oWeb = new droWeb(Reprint.this);
						StringBuilder stringbuilder = new StringBuilder();
			/*-----------------------Parse parameter-------------------------*/
						stringbuilder.append("MultipageAD3a.jsp")
						.append("?")
						.append("ID=")
						.append(droWeb.Encode(droSystem.BetUser.mId))
						.append("&")
						.append("UID=")
						.append(droWeb.Encode(droSystem.BetUser.mId))
						.append("&")
						.append("PWD=")
						.append(droWeb.Encode(droSystem.User.mPassword))
						.append("&")
						.append("SESSIONID=")
						.append(droWeb.Encode(droSystem.User.mComId))
						.append("&")
						.append("log_date=")
						.append(droWeb.Encode(droSystem.Resit.mtxday=mTxtBetDate.getText().toString().replaceAll("/", "")))
						.append("&")
						.append("find=")
						.append(droWeb.Encode(mTxtSearch.getText().toString()))
						.append("&")
						.append("language_option=")
						.append(droCommon.ParseLanguageCode(droSystem.Language))
						.append("&")
						.append("page=")
						.append(droWeb.Encode(mTxtPage.getText().toString()))
						.append("&")
						.append("dateType=")
						.append(dateType);						
			/*---------------------------------------------------------------*/
						oWeb.Fetch(stringbuilder.toString());	
						if (oWeb.mIsConnect)
						{
							// The selector is 0, so the page branch runs with what 0 on success.
							switch(0)
							{
								case 0:
									try
									{
										if ((droString.CharCount(droWeb.mContent, ",") > 0))
										{
											oMg.what = 0;
											Bundle oBun = new Bundle();
											oBun.putString("Reprint_Pages", droWeb.mContent);
											oMg.setData(oBun);											
										}
										else
										{
											if (droWeb.mContent.equals("0"))
											{
												oMg.what = 2;
												Bundle oBun = new Bundle();
												oBun.putString("Error_Message", getResources().getString(R.string.val_empty_receipt));
												oMg.setData(oBun);
											}
											else										
											{
												oMg.what = 2;
												Bundle oBun= new Bundle();
												oBun.putString("Error_Message", droWeb.mContent);
												oMg.setData(oBun);
											}
										}
									}
									catch (Exception ex)
									{
										oMg.what = 2;
										Bundle oBun = new Bundle();
										oBun.putString("Error_Message", ex.toString());
										oMg.setData(oBun);
									}
									break;
								case 1:
									try
									{
										if (droWeb.mContent.equals("0") || droWeb.mContent.equals("Exceptional"))
										{
											if (droWeb.mContent.equals("0"))
											{
												oMg.what = 2;
												Bundle oBun = new Bundle();
												oBun.putString("Error_Message", getResources().getString(R.string.val_empty_receipt));
												oMg.setData(oBun);
											}
											else
											{
												oMg.what = 2;
												Bundle oBun = new Bundle();
												oBun.putString("Error_Message", droWeb.mContent);
												oMg.setData(oBun);
											}
										}
										else
										{
											oMg.what = 1;
											Bundle oBun = new Bundle();
											oBun.putString("Reprint_List", droWeb.mContent);
											oMg.setData(oBun);
										}
									}
									catch (Exception ex)
									{
										oMg.what = 2;
										Bundle oBun = new Bundle();
										oBun.putString("Error_Message", ex.toString());
										oMg.setData(oBun);
									}
									break;								
							}							
						}
						else
						{
							oMg.what = 2;
							Bundle oBun = new Bundle();
							oBun.putString("Error_Message", droWeb.mContent);
							oMg.setData(oBun);							
						}	
						MessageHandler.sendMessage(oMg);
					}
				};
				oThread.start();
			}
		});


		// List request to resitListAD3a.jsp on the default server. Its reply is handled as a whole
		// list, not split by commas.
		btnList = (Button)findViewById(R.id.btn_list);
		btnList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View _v)
			{
				droSystem.Domain = Main.webdomain + Main.websubdomain;
				droDialogProgress.Show(Reprint.this, "", getResources().getString(R.string.val_progress));
				Thread oThread = new Thread()
				{
					public void run()
					{						
						Message oMg = Message.obtain();
						droWeb oWeb = new droWeb(Reprint.this);
						StringBuilder stringbuilder = new StringBuilder();
			/*-----------------------Parse parameter-------------------------*/
						stringbuilder.append("resitListAD3a.jsp")
						.append("?")
						.append("ID=")
						.append(droWeb.Encode(droSystem.BetUser.mId))
						.append("&")
						.append("UID=")
						.append(droWeb.Encode(droSystem.BetUser.mId))
						.append("&")
						.append("PWD=")
						.append(droWeb.Encode(droSystem.User.mPassword))
						.append("&")
						.append("SESSIONID=")
						.append(droWeb.Encode(droSystem.User.mComId))
						.append("&")
						.append("log_date=")
						.append(droWeb.Encode(droSystem.Resit.mtxday=mTxtBetDate.getText().toString().replaceAll("/", "")))
						.append("&")
						.append("find=")
						.append(droWeb.Encode(mTxtSearch.getText().toString()))
						.append("&")
						.append("language_option=")
						.append(droCommon.ParseLanguageCode(droSystem.Language))
						.append("&")
						.append("page=")
						.append(droWeb.Encode(mTxtPage.getText().toString()))
						.append("&")
						.append("dateType=")
						.append(dateType);						
			/*---------------------------------------------------------------*/
						oWeb.Fetch(stringbuilder.toString());	
						if (oWeb.mIsConnect)
						{
							// The selector is 1, so the list branch runs.
							switch(1)
							{
								case 0:
									try
									{
										if ((droString.CharCount(droWeb.mContent, ",") > 0))
										{
											oMg.what = 0;
											Bundle oBun = new Bundle();
											oBun.putString("Reprint_Pages", droWeb.mContent);
											oMg.setData(oBun);											
										}
										else
										{
											if (droWeb.mContent.equals("0"))
											{
												oMg.what = 2;
												Bundle oBun = new Bundle();
												oBun.putString("Error_Message", getResources().getString(R.string.val_empty_receipt));
												oMg.setData(oBun);
											}
											else										
											{
												oMg.what = 2;
												Bundle oBun= new Bundle();
												oBun.putString("Error_Message", droWeb.mContent);
												oMg.setData(oBun);
											}
										}
									}
									catch (Exception ex)
									{
										oMg.what = 2;
										Bundle oBun = new Bundle();
										oBun.putString("Error_Message", ex.toString());
										oMg.setData(oBun);
									}
									break;
								case 1:
									try
									{
										// "0" becomes the empty-receipt message and "Exceptional"
										// is shown as error text. Any other reply, with or without
										// commas, is passed on as Reprint_List.
										if (droWeb.mContent.equals("0") || droWeb.mContent.equals("Exceptional"))
										{
											if (droWeb.mContent.equals("0"))
											{
												oMg.what = 2;
												Bundle oBun = new Bundle();
												oBun.putString("Error_Message", getResources().getString(R.string.val_empty_receipt));
												oMg.setData(oBun);
											}
											else
											{
												oMg.what = 2;
												Bundle oBun = new Bundle();
												oBun.putString("Error_Message", droWeb.mContent);
												oMg.setData(oBun);
											}
										}
										else
										{
											// what 1 makes MessageHandler open ReceiptList with
											// the raw reply nested in its bundle.
											oMg.what = 1;
											Bundle oBun = new Bundle();
											oBun.putString("Reprint_List", droWeb.mContent);
											oMg.setData(oBun);
										}
									}
									catch (Exception ex)
									{
										oMg.what = 2;
										Bundle oBun = new Bundle();
										oBun.putString("Error_Message", ex.toString());
										oMg.setData(oBun);
									}
									break;								
							}							
						}
						else
						{
							oMg.what = 2;
							Bundle oBun = new Bundle();
							oBun.putString("Error_Message", droWeb.mContent);
							oMg.setData(oBun);							
						}	
						MessageHandler.sendMessage(oMg);
					}
				};
				oThread.start(); 
			}
		});
		
		// Same as btnList, but the fetch goes to webdomain330 plus websubdomain330.
		btnList330 = (Button)findViewById(R.id.btn_list330);
		btnList330.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View _v)
			{
				droSystem.Domain = Main.webdomain330 + Main.websubdomain330;
				droDialogProgress.Show(Reprint.this, "", getResources().getString(R.string.val_progress));
				Thread oThread = new Thread()
				{
					public void run()
					{						
						Message oMg = Message.obtain();
						droWeb oWeb = new droWeb(Reprint.this);
						StringBuilder stringbuilder = new StringBuilder();
			/*-----------------------Parse parameter-------------------------*/
						stringbuilder.append("resitListAD3a.jsp")
						.append("?")
						.append("ID=")
						.append(droWeb.Encode(droSystem.BetUser.mId))
						.append("&")
						.append("UID=")
						.append(droWeb.Encode(droSystem.BetUser.mId))
						.append("&")
						.append("PWD=")
						.append(droWeb.Encode(droSystem.User.mPassword))
						.append("&")
						.append("SESSIONID=")
						.append(droWeb.Encode(droSystem.User.mComId))
						.append("&")
						.append("log_date=")
						.append(droWeb.Encode(droSystem.Resit.mtxday=mTxtBetDate.getText().toString().replaceAll("/", "")))
						.append("&")
						.append("find=")
						.append(droWeb.Encode(mTxtSearch.getText().toString()))
						.append("&")
						.append("language_option=")
						.append(droCommon.ParseLanguageCode(droSystem.Language))
						.append("&")
						.append("page=")
						.append(droWeb.Encode(mTxtPage.getText().toString()))
						.append("&")
						.append("dateType=")
						.append(dateType);						
			/*---------------------------------------------------------------*/
						oWeb.Fetch(stringbuilder.toString());	
						if (oWeb.mIsConnect)
						{
							// The selector is 1, so the list branch runs and a reply other than
							// "0" or "Exceptional" opens ReceiptList.
							switch(1)
							{
								case 0:
									try
									{
										if ((droString.CharCount(droWeb.mContent, ",") > 0))
										{
											oMg.what = 0;
											Bundle oBun = new Bundle();
											oBun.putString("Reprint_Pages", droWeb.mContent);
											oMg.setData(oBun);											
										}
										else
										{
											if (droWeb.mContent.equals("0"))
											{
												oMg.what = 2;
												Bundle oBun = new Bundle();
												oBun.putString("Error_Message", getResources().getString(R.string.val_empty_receipt));
												oMg.setData(oBun);
											}
											else										
											{
												oMg.what = 2;
												Bundle oBun= new Bundle();
												oBun.putString("Error_Message", droWeb.mContent);
												oMg.setData(oBun);
											}
										}
									}
									catch (Exception ex)
									{
										oMg.what = 2;
										Bundle oBun = new Bundle();
										oBun.putString("Error_Message", ex.toString());
										oMg.setData(oBun);
									}
									break;
								case 1:
									try
									{
										if (droWeb.mContent.equals("0") || droWeb.mContent.equals("Exceptional"))
										{
											if (droWeb.mContent.equals("0"))
											{
												oMg.what = 2;
												Bundle oBun = new Bundle();
												oBun.putString("Error_Message", getResources().getString(R.string.val_empty_receipt));
												oMg.setData(oBun);
											}
											else
											{
												oMg.what = 2;
												Bundle oBun = new Bundle();
												oBun.putString("Error_Message", droWeb.mContent);
												oMg.setData(oBun);
											}
										}
										else
										{
											oMg.what = 1;
											Bundle oBun = new Bundle();
											oBun.putString("Reprint_List", droWeb.mContent);
											oMg.setData(oBun);
										}
									}
									catch (Exception ex)
									{
										oMg.what = 2;
										Bundle oBun = new Bundle();
										oBun.putString("Error_Message", ex.toString());
										oMg.setData(oBun);
									}
									break;								
							}							
						}
						else
						{
							oMg.what = 2;
							Bundle oBun = new Bundle();
							oBun.putString("Error_Message", droWeb.mContent);
							oMg.setData(oBun);							
						}	
						MessageHandler.sendMessage(oMg);
					}
				};
				oThread.start(); 
			}
		});

	}
	
	/**
	 * Holds "0" for the transaction-day button or "1" for the draw-date button. Worker threads
	 * read it when they append dateType to a query.
	 */
	private  String dateType="0";
	/**
	 * The layout has to be set before IniComp, because IniComp looks up every widget by id.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reprint);
		IniComp();
	}
	
	/**
	 * Only delegates to the superclass. No request state is saved or cancelled on pause.
	 */
	protected void onPause()
	{
		super.onPause();
	}
		
	/**
	 * Builds the managed date dialog the first time showDialog is called with DATE_DIALOG_ID. An
	 * unknown id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int _id)
	{
		Dialog oDialog = null;
		switch (_id)
		{
			case DATE_DIALOG_ID:
				// The picker starts from droCommon.mDate, not from the field's text. One is
				// subtracted because DatePickerDialog expects a zero-based month, the reverse of
				// the +1 in mDatePickerListener.
				oDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_DARK, mDatePickerListener, droCommon.mDate.getYear(), droCommon.mDate.getMonth() - 1, droCommon.mDate.getDay());
				break;			
		}
		return oDialog;
	}
}
