/*
 * Lets the logged-in user pick an account from a spinner and a date, then fetches that account's
 * receipt data from the server and opens Balance with it. The spinner's selection callback fills
 * the shared droSystem.BetUser, which the submit button reads when it builds the request URL.
 * Submit runs the HTTP fetch on a worker thread and sends the outcome as a Message whose what code
 * tells MessageHandler what to do on the UI thread. Code 0 opens Balance in reprint mode with the
 * reply; code 2 shows the error text; either way the progress dialog is then hidden.
 */
package com.android.gd;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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

public class Command extends Activity {

	/**
	 * Request code passed to startActivityForResult when Balance is opened.
	 */
	private static final int REQUEST_CODE = 1;

	/**
	 * Id passed to showDialog by the date field and matched in onCreateDialog to build the date
	 * picker.
	 */
	private static final int DATE_DIALOG_ID = 0;

	private Spinner mSpiUid;
	private EditText mTxtBetDate;
	private EditText mTxtSearch;
	private Button btnSubmit;

	/**
	 * Must run after setContentView, because every findViewById here needs the inflated command
	 * layout.
	 */
	private void IniComp() {
		//User Id
		mSpiUid = (Spinner)findViewById(R.id.cbb_user);        
    	mSpiUid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _parent_view, View _selected_item_view, int _position, long _id) {
				// Clearing first keeps phone and status from an earlier selection from staying on
				// BetUser when the user's own id is picked.
				droSystem.BetUser.Clear();
				droSystem.BetUser.mId = _parent_view.getItemAtPosition(_position).toString();
				droSystem.BetUser.mManager = droSystem.User.mLoginId;
				
				// A downline was picked, so its phone number and status are copied from the
				// downline collection, looked up by the same id.
				if (!droSystem.BetUser.mId.equals(droSystem.BetUser.mManager)) { 
					droDownline oDownline = droSystem.DownlineColl.get(droSystem.BetUser.mId);
					droSystem.BetUser.mPhoneNo = oDownline.mPhoneNo;
					droSystem.BetUser.mStatus = oDownline.mStatus;
				} else {
					if (droSystem.Resit.mSubId != 0) {
						droCommon.ParseString(droSystem.Resit.mSubId);
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent_view) {} 
    	});
    	
    	ArrayAdapter<CharSequence> oAdapter = new ArrayAdapter<CharSequence>(this,android.R.layout.simple_spinner_item);
    	oAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Access role 6 sees only its own login id; every other role gets the downline ids.
        if (droSystem.User.mAccessRole != 6) {
        	for (int i = 0; i < droSystem.DownlineColl.Count(); i++) {
        		oAdapter.add(droSystem.DownlineColl.get(i).mId);
    		}                     
        	// With package way 0 the user's own id goes to index 0 so it is the first entry; a
        	// company user gets it only when AllowCompanyBet is 1.
        	if (droSystem.User.mPackageWay == 0) {
            	if (!droSystem.User.isComUser()) {
            		oAdapter.insert(droSystem.User.mLoginId, 0);  	
            	} else {
            		if (droSystem.AllowCompanyBet == 1) {
            			oAdapter.insert(droSystem.User.mLoginId, 0);
            		}
            	}
        	}
        	
        	// No selectable account: the alert's OK button closes this screen.
        	if (oAdapter.getCount() <= 0) {
	 			String sMsgTitle = getResources().getString(R.string.val_alert);
	        	String sMsgBody = getResources().getString(R.string.val_error_downline);
	        	droConfirmMessage oMsg = new droConfirmMessage(this, sMsgTitle, sMsgBody ,android.R.drawable.ic_dialog_alert);
	        	String sOk = getResources().getString(R.string.val_ok);
				oMsg.Dialog.setPositiveButton(sOk, new DialogInterface.OnClickListener() {
	 				public void onClick(DialogInterface dialog, int id) {
	 					Command.this.finish();
	 				}
		 		});
		 		oMsg.Show();        		
        	}
        } else {
        	oAdapter.add(droSystem.User.mLoginId);
        }
        mSpiUid.setAdapter(oAdapter);
        
        //Bet Date
		mTxtBetDate = (EditText)findViewById(R.id.txt_date);
		// Swallowing DEL stops the user from erasing the date; it can only be changed through the
		// picker.
		mTxtBetDate.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int key_code, KeyEvent event) {
				if (key_code == KeyEvent.KEYCODE_DEL) {
				    return true;
				}    
				return false;
			}
		});
		// Any touch opens the date picker; returning false still lets the EditText handle the
		// touch itself.
		mTxtBetDate.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(DATE_DIALOG_ID);
				return false;				
			}			    	
		});
		mTxtBetDate.setText(droCommon.mDate.getCurrentDate());
		
        //Search
		mTxtSearch = (EditText)findViewById(R.id.txt_search);
		
		//Button
		btnSubmit = (Button)findViewById(R.id.btn_submit);
	    btnSubmit.setOnClickListener(new View.OnClickListener() {
	    	@Override
            public void onClick(View _v) {
	    		// Shown on the UI thread before the worker starts; MessageHandler hides it once
	    		// the result message arrives.
	    		droDialogProgress.Show(Command.this, "", Command.this.getResources().getString(R.string.val_progress));
	    		// The fetch runs off the UI thread, and the outcome comes back only through the
	    		// Message sent to MessageHandler.
	    		new Thread() {
	    			public void run() {
	    				final Message msg = Message.obtain();
	    				droWeb oWeb = new droWeb(Command.this);
	    				boolean blnPending = false;
	    				// A non-empty search queries commandAD.jsp; an empty one queries
	    				// profileAD.jsp with the same parameters. blnPending records which was
	    				// used, and that decides how the reply is checked.
	    				if (!"".equals(mTxtSearch.getText().toString())) {                    		
	                		StringBuilder oBuilder = new StringBuilder();
	                		oBuilder.append("commandAD.jsp?");
	                		oBuilder.append("ID=");
	                		oBuilder.append(droWeb.Encode(droSystem.BetUser.mId));
	                		oBuilder.append("&");
	                		oBuilder.append("UID=");
	                		oBuilder.append(droWeb.Encode(droSystem.User.mLoginId));
	                		oBuilder.append("&");
	                		oBuilder.append("PWD=");
	                		oBuilder.append(droWeb.Encode(droSystem.User.mPassword));
	                		oBuilder.append("&");
	                		oBuilder.append("SESSIONID=");
	                		oBuilder.append(droWeb.Encode(droSystem.User.mComId));
	                		oBuilder.append("&");
	                		oBuilder.append("log_date=");
	                		// Slashes are stripped, so YYYY/MM/DD is sent as YYYYMMDD; the value
	                		// is also stored on the shared droSystem.Resit.
	                		droSystem.Resit.mtxday = mTxtBetDate.getText().toString().replaceAll("/", "");
	                		oBuilder.append(droWeb.Encode(droSystem.Resit.mtxday));
	                		oBuilder.append("&");
	                		oBuilder.append("find=");
	                		oBuilder.append(droWeb.Encode(mTxtSearch.getText().toString()));
	                		oBuilder.append("&");
	                		oBuilder.append("language_option=");
	                		oBuilder.append(droCommon.ParseLanguageCode(droSystem.Language));
	                		oWeb.Fetch(oBuilder.toString());
	                		blnPending = false;
	                	} else {
	                		StringBuilder oBuilder = new StringBuilder();
	                		oBuilder.append("profileAD.jsp?");
	                		oBuilder.append("ID=");
	                		oBuilder.append(droWeb.Encode(droSystem.BetUser.mId));
	                		oBuilder.append("&");
	                		oBuilder.append("UID=");
	                		oBuilder.append(droWeb.Encode(droSystem.User.mLoginId));
	                		oBuilder.append("&");
	                		oBuilder.append("PWD=");
	                		oBuilder.append(droWeb.Encode(droSystem.User.mPassword));
	                		oBuilder.append("&");
	                		oBuilder.append("SESSIONID=");
	                		oBuilder.append(droWeb.Encode(droSystem.User.mComId));
	                		oBuilder.append("&");
	                		oBuilder.append("log_date=");
	                		droSystem.Resit.mtxday = mTxtBetDate.getText().toString().replaceAll("/", "");
	                		oBuilder.append(droWeb.Encode(droSystem.Resit.mtxday));
	                		oBuilder.append("&");
	                		oBuilder.append("find=");
	                		oBuilder.append(droWeb.Encode(mTxtSearch.getText().toString()));
	                		oBuilder.append("&");
	                		oBuilder.append("language_option=");
	                		oBuilder.append(droCommon.ParseLanguageCode(droSystem.Language));
	                		oWeb.Fetch(oBuilder.toString());
	                		blnPending = true;
	                	}
	                	
	                	// mIsConnect is read from this droWeb instance, while the reply text is
	                	// read from the static droWeb.mContent.
	                	if (oWeb.mIsConnect) {
	                		if (blnPending == false) {
	                			try {
	                				// A search reply counts as a command list only if it contains
	                				// at least one comma; "0" means no receipt, and any other text
	                				// is shown as the error.
	                				if (droString.CharCount(droWeb.mContent, ",") > 0) {
	                					msg.what = 0;
	                	   				Bundle oBun = new Bundle();
	                	   				oBun.putString("Command_List", droWeb.mContent);
	                	   				msg.setData(oBun);
				       		       		
	                				} else if (droWeb.mContent.equals("0")) {
	                        			msg.what = 2;
	                        			Bundle oBun = new Bundle();
	                        			oBun.putString("Error_Message", Command.this.getResources().getString(R.string.val_empty_receipt));
	                        			msg.setData(oBun);
	                        		} else {
	                        			msg.what = 2;
	                        			Bundle oBun = new Bundle();
	                        			oBun.putString("Error_Message", droWeb.mContent);
	                        			msg.setData(oBun);
	                        		}
	                        	} catch (Exception e) {
	                        		msg.what = 2;
	                    			Bundle oBun = new Bundle();
	                    			oBun.putString("Error_Message", e.toString());
	                    			msg.setData(oBun);
	                        	}
	                		} else {
	                 			try {
	                 				// A profile reply is accepted as the list unless it is exactly
	                 				// "0" (no receipt) or "Exceptional", which is shown as is.
	                 				if (droWeb.mContent.equals("0") || droWeb.mContent.equals("Exceptional")) {
	                 					if (droWeb.mContent.equals("0")) {
	                         				msg.what = 2;
	                         				Bundle oBun = new Bundle();
	                         				oBun.putString("Error_Message", Command.this.getResources().getString(R.string.val_empty_receipt));
	                         				msg.setData(oBun);
	                         			} else {
	                         				msg.what = 2;
	                         				Bundle oBun = new Bundle();
	                         				oBun.putString("Error_Message", droWeb.mContent);
	                         				msg.setData(oBun);
	                         			}
	                 				} else {
	                 					msg.what = 0;
		                   				Bundle oBun = new Bundle();
		                   				oBun.putString("Command_List", droWeb.mContent);
		                   				msg.setData(oBun);
	                				}
	                         	} catch (Exception e) {
	                        		msg.what = 2;
	                    			Bundle oBun = new Bundle();
	                    			oBun.putString("Error_Message", e.toString());
	                    			msg.setData(oBun);
	                        	}
	                		}                			
	                	} else { 
	               			// With no connection, droWeb.mContent is shown as the error text.
	               			msg.what = 2;
	               			Bundle oBun = new Bundle();
	               			oBun.putString("Error_Message", droWeb.mContent);
	               			msg.setData(oBun);		
	               		}					    				
	    				// The message is handled on the thread that owns MessageHandler, not on
	    				// this worker.
	    				MessageHandler.sendMessage(msg);							               				
	    			}
	    		}.start();        		
            }            
        });
	}
	
	/**
	 * Created as a field while the activity is being built, so the Handler binds to that thread's
	 * Looper and runs handleMessage there. It turns the worker's what code into the next screen or
	 * an alert.
	 */
	private Handler MessageHandler = new Handler() {
        @Override
        public void handleMessage(Message _msg) {
            super.handleMessage(_msg);
            Resources oRes = Command.this.getResources();
            switch(_msg.what) {
	        	// Success: the worker's bundle is wrapped as Reprint_Bundle and Balance opens in
	        	// REPRINT mode, with the mode serialized to bytes.
	        	case 0:
	        		Intent ofIntent = new Intent(Command.this, Balance.class);
	        		Bundle oBun = new Bundle();
	        		oBun.putBundle("Reprint_Bundle", _msg.getData());
	        		oBun.putByteArray("Resit_Mode", droSerializable.SerializeObject(droResit.Mode.REPRINT));
	        		ofIntent.putExtras(oBun);
	        		startActivityForResult(ofIntent, REQUEST_CODE);
	            	break;	            	
	        	case 2:
	        		droMessage oMsg = new droMessage(Command.this, oRes.getString(R.string.val_alert), _msg.getData().getString("Error_Message"), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
	        		oMsg.Show();
	        		break;
	        	// Same as case 0, except that Balance is opened in REVIEW mode.
	        	case 3:
	        		ofIntent = new Intent(Command.this, Balance.class);
	        		oBun = new Bundle();
	        		oBun.putBundle("Reprint_Bundle", _msg.getData());
            		oBun.putByteArray("Resit_Mode", droSerializable.SerializeObject(droResit.Mode.REVIEW));
	        		ofIntent.putExtras(oBun);
	        		startActivityForResult(ofIntent, REQUEST_CODE);
	        		break;
            }
            // Runs after every message, even one whose code matches no case, so the progress
            // dialog never stays open.
            droDialogProgress.Hide();
        }        
    };
    
	/**
	 * DatePicker reports months from zero, so one is added; the text is rebuilt as year/month/day
	 * with slashes, which submit later strips.
	 */
	private DatePickerDialog.OnDateSetListener mDatePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int month, int day) {
			StringBuilder oBuilder = new StringBuilder();               		
			oBuilder.append(droCommon.ParseString(year));
			oBuilder.append("/");
			oBuilder.append(droCommon.Parse2Digit(month+1));
			oBuilder.append("/");
			oBuilder.append(droCommon.Parse2Digit(day));
			mTxtBetDate.setText(oBuilder.toString());
		}        
    }; 
	    
    /**
     * The layout has to be set before IniComp looks up its views.
     */
    public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.command);
	  IniComp();
	}
    	
  	protected void onPause() {
  		super.onPause();  		 
  	}
  	
  	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog oDialog = null;
		switch (id) {
			case DATE_DIALOG_ID:
			oDialog = new DatePickerDialog(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK, mDatePickerListener, droCommon.mDate.getYear(), droCommon.mDate.getMonth() - 1 , droCommon.mDate.getDay());
			break;
		}
		return oDialog;
	}	  
}
