/*
 * Shows a report list for a date range: the user picks a from and to date and presses one of four
 * buttons, and a background thread requests winlossAD2.jsp with the dates, account fields and a
 * currency code, then passes the outcome back through MessageHandler. On success the response is
 * loaded into mReportCollection, and BuildComp turns it into RowData rows for the list and fills
 * the collect, profit and total net labels. On failure an alert shows the server or exception
 * text. The static mCurrency is read by the requests, the menu, the summary labels and every list
 * row, and sets whether amounts get an SGD, MYR or $ prefix. Tapping a row opens
 * ReportSimplyDetails with that entry's content, prefixed by the chosen date span, and its phone
 * number.
 */
package com.android.gd;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gd.engine.io.droCommon;
import com.android.gd.engine.io.droReport;
import com.android.gd.engine.io.droString;
import com.android.gd.engine.io.droSystem;
import com.android.gd.engine.io.droWeb;
import com.android.gd.engine.ui.droDialogProgress;
import com.android.gd.engine.ui.droMessage;
import com.android.sdk330007tng123.R;

import java.util.List;
import java.util.Vector;

public class ReportSimply extends ListActivity{

	/**
	 * Dialog ids passed to showDialog; onCreateDialog and onPrepareDialog switch on them to tell
	 * which date field a picker belongs to.
	 */
	private static final int FROM_DATE_DIALOG_ID = 0;
	private static final int TO_DATE_DIALOG_ID = 1;
	
	/**
	 * Kept from IniComp so CustomAdapter can inflate row layouts without looking up the service
	 * for every row.
	 */
	private LayoutInflater Inflater;
	
	/**
	 * btnSubmit and btnSubmit330 send the same query and differ only in which Main domain pair
	 * they assign to droSystem.Domain.
	 */
	private Button btnSubmit;
	private Button btnSubmit330;
	
	/**
	 * Unlike the submit buttons, these two put a fixed currency code in the query rather than
	 * reading mCurrency.
	 */
	private Button mBtnCurrencyMYR;
	private Button mBtnCurrencySGD;
	  
	/**
	 * Static, so the value is shared by every instance of this screen; IniComp puts it back to
	 * "ALL" each time the screen is created.
	 */
	public static String mCurrency = "ALL";
	  
	//Picker Date
	private EditText mTxtFromDate; 
	private EditText mTxtToDate;
	
	/**
	 * Filled by the fetch threads and read on the UI thread by BuildComp and onListItemClick; it
	 * is created once and reloaded in place on each successful fetch.
	 */
	private droReport.Collection mReportCollection;
	
	private Button mBtnShare;
	private Button mBtnPrint;
	
	/**
	 * The caption labels are only made visible by BuildComp; their text comes from the layout.
	 */
	private TextView mLblCollect;
	private TextView mLblProfit;
	private TextView mLblTotalnet;
	
	/**
	 * Value labels show the collection's mCollect, mProfit and mTotalnet as text with a currency
	 * prefix.
	 */
	private TextView mLblCollectValue;
	private TextView mLblProfitValue;
	private TextView mLblTotalnetValue;
	
	//List Array
	private Vector<RowData> mVecData;
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views even though messages come from worker threads.
	 */
	private Handler MessageHandler = new Handler() {
        public void handleMessage(Message _msg) {
            super.handleMessage(_msg);
            Resources oRes = getResources();
           
            // what 0 means the collection was loaded and the list and labels are rebuilt; what 1
            // carries an "Error_Message" string in the message data.
            switch (_msg.what) {
            	case 0:
            		//Build Component
            		BuildComp();
            	break;
            	// The alert text is whatever the worker stored: the server body without its error
            	// marker, an exception's toString, or the body of a failed connection.
            	case 1:
                    droMessage oMsg = new droMessage(ReportSimply.this, oRes.getString(R.string.val_alert), _msg.getData().getString("Error_Message"), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
                    oMsg.Show();
                    break;
           }
            
           //Close Progress Dialog
     	   droDialogProgress.Hide();
        }
    };
    
    /**
     * Resets the currency, creates the row vector and collection if absent, wires both date fields
     * and the four request buttons, then runs BuildComp once so the list shows before any fetch.
     * The field lookups must come after setContentView in onCreate, or findViewById returns null.
     */
    private void IniComp() {
    	mCurrency = "ALL";
    	
    	Inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	
    	// The null checks keep any existing data if IniComp runs again on the same instance.
    	if(mVecData == null) {
    		mVecData = new Vector<RowData>();
    	}
    	
		if(mReportCollection == null) {
			mReportCollection = new droReport.Collection();
		}
    	
    	//Picker Date
		mTxtFromDate = (EditText)findViewById(R.id.txt_date_from);
		// Consuming the delete key stops the user from erasing the date by keyboard, so the text
		// changes only through the picker or setText.
		mTxtFromDate.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View _v, int _key_code, KeyEvent _evt) {
				if( _key_code == KeyEvent.KEYCODE_DEL ) {
					return true;
				}
				return false;
			}
		});
		// Returning false lets the touch continue to the EditText after the picker dialog is
		// requested.
		mTxtFromDate.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View _v, MotionEvent _evt) {
				showDialog(FROM_DATE_DIALOG_ID);
				return false;
			}
        });
		// Any change to the from date, by picker or setText, overwrites the to date with the same
		// text, so the range starts as a single day. This listener first fires at the default
		// setText below, after mTxtToDate has been assigned.
		mTxtFromDate.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable _s) {
				mTxtToDate.setText(_s.toString());
			}
			public void beforeTextChanged(CharSequence _s, int _start, int _count, int _after)  {};
			public void onTextChanged(CharSequence _s, int _start, int _before, int _count)  {};
		});
		
		mTxtToDate = (EditText)findViewById(R.id.txt_date_to);
		mTxtToDate.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View _v, int _key_code, KeyEvent _evt) {
				if( _key_code == KeyEvent.KEYCODE_DEL ) {
					return true;
				}
				return false;
			}
		});
		mTxtToDate.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View _v, MotionEvent _evt) {
				showDialog(TO_DATE_DIALOG_ID);
				return false;
			}
        });
		
		//Set Default
		mTxtFromDate.setText(droCommon.mDate.getCurrentDate());
		// Set after the from date so it wins; setting the from date has already copied the same
		// value here through the watcher.
		mTxtToDate.setText(droCommon.mDate.getCurrentDate());
		
    	
    	//Button on click
		btnSubmit = (Button)findViewById(R.id.btn_submit);
		// Shows the progress dialog on the UI thread before starting the worker; MessageHandler
		// hides it whichever message arrives.
		btnSubmit.setOnClickListener(new OnClickListener() {
            public void onClick(View _v) {
            	//Show Progress Dialog
            	droDialogProgress.Show(ReportSimply.this, "", ReportSimply.this.getResources().getString(R.string.val_progress));
            	
            	//Set Web Service Domain
            	droSystem.Domain = Main.webdomain + Main.websubdomain;
            	
            	// The network call runs off the UI thread; the result goes back only as a Message,
            	// never by touching views here.
            	new Thread() {
                	public void run() {
                		Message oMg = Message.obtain();
                		droWeb oWeb = new droWeb(ReportSimply.this);
                		// The slashes are stripped from the field text, so a date built by the
                		// picker as year/MM/dd goes out as year, month and day digits run
                		// together. ID and UID both carry droSystem.BetUser.mId, and the currency
                		// is the current mCurrency.
                		oWeb.Fetch("winlossAD2.jsp?ID=" + droWeb.Encode(droSystem.BetUser.mId) + "&UID=" + droWeb.Encode(droSystem.BetUser.mId) + "&PWD=" + droWeb.Encode(droSystem.User.mPassword) + "&SESSIONID=" + droWeb.Encode(droSystem.User.mComId) + "&from_date=" + droWeb.Encode(mTxtFromDate.getText().toString().replaceAll("/", "")) + "&to_date=" + droWeb.Encode(mTxtToDate.getText().toString().replaceAll("/", "")) + "&csv_banker=" + "1234567" + "&language_option=" + droCommon.ParseLanguageCode(droSystem.Language) + "&currency=" + mCurrency);
                		
                		// The response body is read from the static droWeb.mContent after Fetch
                		// returns, not from oWeb.
                		if(oWeb.mIsConnect) {
                			try {
                				// The marker may appear anywhere in the body; when found it is
                				// removed and the rest becomes the alert text instead of being
                				// parsed.
                				if(droWeb.mContent.indexOf("#code:0001#") != -1) {
                					String oContent = droString.Replace(droWeb.mContent, "#code:0001#", "");
                    				
                					oMg.what = 1;
                					Bundle oBun = new Bundle();
                					oBun.putString("Error_Message", oContent);
                					oMg.setData(oBun);
                    			}
                				else {
                					// what is set before Load; if Load throws, the catch resets it
                					// to 1, so a parse failure still ends as an alert.
                					oMg.what = 0;
                        			mReportCollection.Load(droWeb.mContent);
                				}
                			}
                			catch(Exception e) {
                				// Also covers an exception from indexOf, for example if mContent
                				// is null.
                				oMg.what = 1;
                				Bundle oBun = new Bundle();
                				oBun.putString("Error_Message", e.toString());
            					oMg.setData(oBun);
                			}
                		}
                		else {
                			// When Fetch did not connect, droWeb.mContent is still the alert text.
                			oMg.what = 1;
                			Bundle oBun = new Bundle();
                			oBun.putString("Error_Message", droWeb.mContent);
        					oMg.setData(oBun);
                		}
                		
                		// Exactly one message is sent on every path, so the progress dialog is
                		// always hidden.
                		MessageHandler.sendMessage(oMg);
                	}
                }.start();
            }
        });
		
		//Button on click
		btnSubmit330 = (Button)findViewById(R.id.btn_submit330);
		// Same request and result handling as btnSubmit, sent to Main.webdomain330 plus
		// Main.websubdomain330.
		btnSubmit330.setOnClickListener(new OnClickListener() {
            public void onClick(View _v) {
            	//Show Progress Dialog
            	droDialogProgress.Show(ReportSimply.this, "", ReportSimply.this.getResources().getString(R.string.val_progress));
            	
            	//Set Web Service Domain
            	droSystem.Domain = Main.webdomain330 + Main.websubdomain330;
            	
            	new Thread() {
                	public void run() {
                		Message oMg = Message.obtain();
                		droWeb oWeb = new droWeb(ReportSimply.this);
                		oWeb.Fetch("winlossAD2.jsp?ID=" + droWeb.Encode(droSystem.BetUser.mId) + "&UID=" + droWeb.Encode(droSystem.BetUser.mId) + "&PWD=" + droWeb.Encode(droSystem.User.mPassword) + "&SESSIONID=" + droWeb.Encode(droSystem.User.mComId) + "&from_date=" + droWeb.Encode(mTxtFromDate.getText().toString().replaceAll("/", "")) + "&to_date=" + droWeb.Encode(mTxtToDate.getText().toString().replaceAll("/", "")) + "&csv_banker=" + "1234567" + "&language_option=" + droCommon.ParseLanguageCode(droSystem.Language) + "&currency=" + mCurrency);
                		
                		if(oWeb.mIsConnect) {
                			try {
                				if(droWeb.mContent.indexOf("#code:0001#") != -1) {
                					String oContent = droString.Replace(droWeb.mContent, "#code:0001#", "");
                    				
                					oMg.what = 1;
                					Bundle oBun = new Bundle();
                					oBun.putString("Error_Message", oContent);
                					oMg.setData(oBun);
                    			}
                				else {
                					oMg.what = 0;
                        			mReportCollection.Load(droWeb.mContent);
                				}
                			}
                			catch(Exception e) {
                				oMg.what = 1;
                				Bundle oBun = new Bundle();
                				oBun.putString("Error_Message", e.toString());
            					oMg.setData(oBun);
                			}
                		}
                		else {
                			oMg.what = 1;
                			Bundle oBun = new Bundle();
                			oBun.putString("Error_Message", droWeb.mContent);
        					oMg.setData(oBun);
                		}
                		
                		MessageHandler.sendMessage(oMg);
                	}
                }.start();
            }
        });
    	
		//Button MYR on click
		mBtnCurrencyMYR = (Button)findViewById(R.id.btn_currency_myr);
		// Sets mCurrency to "MYR" before the fetch, so the later BuildComp and list rows use the
		// MYR prefix; the query also sends "MYR" as a literal.
		mBtnCurrencyMYR.setOnClickListener(new OnClickListener() {
            public void onClick(View _v) {
            	//Show Progress Dialog
            	droDialogProgress.Show(ReportSimply.this, "", ReportSimply.this.getResources().getString(R.string.val_progress));
            	
            	// Assigned on the UI thread before the worker starts, so the prefix is in place by
            	// the time MessageHandler rebuilds the view.
            	mCurrency = "MYR";
            	
            	//Set Web Service Domain
            	droSystem.Domain = Main.webdomain + Main.websubdomain;
            	
            	new Thread() {
                	public void run() {
                		Message oMg = Message.obtain();
                		droWeb oWeb = new droWeb(ReportSimply.this);
                		oWeb.Fetch("winlossAD2.jsp?ID=" + droWeb.Encode(droSystem.BetUser.mId) + "&UID=" + droWeb.Encode(droSystem.BetUser.mId) + "&PWD=" + droWeb.Encode(droSystem.User.mPassword) + "&SESSIONID=" + droWeb.Encode(droSystem.User.mComId) + "&from_date=" + droWeb.Encode(mTxtFromDate.getText().toString().replaceAll("/", "")) + "&to_date=" + droWeb.Encode(mTxtToDate.getText().toString().replaceAll("/", "")) + "&csv_banker=" + "1234567" + "&language_option=" + droCommon.ParseLanguageCode(droSystem.Language) + "&currency=" + "MYR");
                		
                		if(oWeb.mIsConnect) {
                			try {
                				if(droWeb.mContent.indexOf("#code:0001#") != -1) {
                					String oContent = droString.Replace(droWeb.mContent, "#code:0001#", "");
                    				
                					oMg.what = 1;
                					Bundle oBun = new Bundle();
                					oBun.putString("Error_Message", oContent);
                					oMg.setData(oBun);
                    			}
                				else {
                					oMg.what = 0;
                        			mReportCollection.Load(droWeb.mContent);
                				}
                			}
                			catch(Exception e) {
                				oMg.what = 1;
                				Bundle oBun = new Bundle();
                				oBun.putString("Error_Message", e.toString());
            					oMg.setData(oBun);
                			}
                		}
                		else {
                			oMg.what = 1;
                			Bundle oBun = new Bundle();
                			oBun.putString("Error_Message", droWeb.mContent);
        					oMg.setData(oBun);
                		}
                		
                		MessageHandler.sendMessage(oMg);
                	}
                }.start();
            }
        });
		
	    //Button SGD on click
	    mBtnCurrencySGD = (Button)findViewById(R.id.btn_currency_sgd);
	    // Same as the MYR button with "SGD" in both the static field and the query.
	    mBtnCurrencySGD.setOnClickListener(new OnClickListener() {
	            public void onClick(View _v) {
	            	//Show Progress Dialog
	            	droDialogProgress.Show(ReportSimply.this, "", ReportSimply.this.getResources().getString(R.string.val_progress));
	            	
	            	mCurrency = "SGD";
	            	
	            	//Set Web Service Domain
	            	droSystem.Domain = Main.webdomain + Main.websubdomain;
	            	
	            	new Thread() {
	            		public void run() {
	                		Message oMg = Message.obtain();
	                		droWeb oWeb = new droWeb(ReportSimply.this);
	                		oWeb.Fetch("winlossAD2.jsp?ID=" + droWeb.Encode(droSystem.BetUser.mId) + "&UID=" + droWeb.Encode(droSystem.BetUser.mId) + "&PWD=" + droWeb.Encode(droSystem.User.mPassword) + "&SESSIONID=" + droWeb.Encode(droSystem.User.mComId) + "&from_date=" + droWeb.Encode(mTxtFromDate.getText().toString().replaceAll("/", "")) + "&to_date=" + droWeb.Encode(mTxtToDate.getText().toString().replaceAll("/", "")) + "&csv_banker=" + "1234567" + "&language_option=" + droCommon.ParseLanguageCode(droSystem.Language) + "&currency=" + "SGD");
	                		
	                		if(oWeb.mIsConnect) {
	                			try {
	                				if(droWeb.mContent.indexOf("#code:0001#") != -1) {
	                					String oContent = droString.Replace(droWeb.mContent, "#code:0001#", "");
	                    				
	                					oMg.what = 1;
	                					Bundle oBun = new Bundle();
	                					oBun.putString("Error_Message", oContent);
	                					oMg.setData(oBun);
	                    			}
	                				else {
	                					oMg.what = 0;
	                        			mReportCollection.Load(droWeb.mContent);
	                				}
	                			}
	                			catch(Exception e) {
	                				oMg.what = 1;
	                				Bundle oBun = new Bundle();
	                				oBun.putString("Error_Message", e.toString());
	            					oMg.setData(oBun);
	                			}
	                		}
	                		else {
	                			oMg.what = 1;
	                			Bundle oBun = new Bundle();
	                			oBun.putString("Error_Message", droWeb.mContent);
	        					oMg.setData(oBun);
	                		}
	                		
	                		MessageHandler.sendMessage(oMg);
	                	}
	                }.start();
	            }
	        });
    	
		//Label
		mLblCollect = (TextView)findViewById(R.id.lbl_collect);
		mLblProfit = (TextView)findViewById(R.id.lbl_profit);
		mLblTotalnet = (TextView)findViewById(R.id.lbl_totalnet);
		mLblCollectValue = (TextView)findViewById(R.id.lbl_collect_value);
		mLblProfitValue = (TextView)findViewById(R.id.lbl_profit_value);
		mLblTotalnetValue = (TextView)findViewById(R.id.lbl_totalnet_value);
		
		// The collection is empty at this point unless it survived from earlier, so the first
		// build normally shows the single placeholder row.
		BuildComp();
    }
    
    /**
     * Rebuilds the list from mReportCollection and refreshes the three summary values; it must run
     * on the UI thread, which is why the workers reach it only through MessageHandler.
     */
    private void BuildComp() {
    	
    	// Cleared first so a reload replaces the previous rows instead of appending to them.
    	mVecData.clear();
    	
    	//Add
    	for(int i = 0 ; i < mReportCollection.Count() ; i++) {
    		// The row keeps its position in the collection, which CustomAdapter uses to pick the
    		// icon.
    		RowData oData = new RowData(i, mReportCollection.get(i).mUserId, mReportCollection.get(i).mPaid);
    		
    		mVecData.add(oData);
    	}
    	
    	// With no entries, one row with the login id and "0.00" is shown instead of an empty list;
    	// its index is 0 like the first real row's.
    	if(mReportCollection.Count() <= 0) {
			RowData oData = new RowData(0, droSystem.User.mLoginId, "0.00");
			
    		mVecData.add(oData);
		}
    	
    	// A new adapter is built on each call over the same vector, so the list always shows the
    	// vector's current content.
    	CustomAdapter oAdapter = new CustomAdapter(this, R.layout.report_simply_item, R.id.lbl_id, mVecData);
    	
    	setListAdapter(oAdapter);
		
		getListView().setTextFilterEnabled(true);
    	// Set on the ListView itself, not per item; it shows a toast and returns false, so the
    	// long press is not consumed.
    	getListView().setOnLongClickListener(new ListOnLongClickListener());
    	
		mLblCollect.setVisibility(View.VISIBLE);
		mLblProfit.setVisibility(View.VISIBLE);
		mLblTotalnet.setVisibility(View.VISIBLE);
    	
		// Prefix comes from mCurrency read now, so changing the currency in the menu affects
		// labels only at the next BuildComp.
		if(mCurrency.equals("SGD")) {
			mLblCollectValue.setText("SGD" + mReportCollection.mCollect);
		}
		else if(mCurrency.equals("MYR")) {
			mLblCollectValue.setText("MYR" + mReportCollection.mCollect);
		}
		else {
			mLblCollectValue.setText("$" + mReportCollection.mCollect);
		}
		// A negative collect value gets the first colour and zero or positive gets the second; the
		// profit value below follows the same rule, while the total net keeps its current colour.
		if(droCommon.ParseDouble(mReportCollection.mCollect) < 0) {
			mLblCollectValue.setTextColor(Color.parseColor("#DF0101"));
		}
		else {
			mLblCollectValue.setTextColor(Color.parseColor("#58ACFA"));
		}
		
		if(mCurrency.equals("SGD")) {
			mLblProfitValue.setText("SGD" + mReportCollection.mProfit);
		}
		else if(mCurrency.equals("MYR")) {
			mLblProfitValue.setText("MYR" + mReportCollection.mProfit);
		}
		else {
			mLblProfitValue.setText("$" + mReportCollection.mProfit);
		}
		if(droCommon.ParseDouble(mReportCollection.mProfit) < 0) {
			mLblProfitValue.setTextColor(Color.parseColor("#DF0101"));
		}
		else {
			mLblProfitValue.setTextColor(Color.parseColor("#58ACFA"));
		}
		
		if(mCurrency.equals("SGD")) {
			mLblTotalnetValue.setText("SGD" + mReportCollection.mTotalnet);
		}
		else if(mCurrency.equals("MYR")) {
			mLblTotalnetValue.setText("MYR" + mReportCollection.mTotalnet);
		}
		else {
			mLblTotalnetValue.setText("$" + mReportCollection.mTotalnet);
		}
		
		mLblCollectValue.setVisibility(View.VISIBLE);
		mLblProfitValue.setVisibility(View.VISIBLE);
		mLblTotalnetValue.setVisibility(View.VISIBLE);
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.report_simply);
        // IniComp must follow setContentView because it looks up every view from the inflated
        // layout.
        IniComp();
    }
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	this.getMenuInflater();
		
        return true;
    }
	
    @Override 
    public boolean onPrepareOptionsMenu(Menu _menu) {
        // The menu is rebuilt each time it opens, so the three items never pile up; ids 0, 1 and 2
        // match the cases in onOptionsItemSelected.
        _menu.clear();
        _menu.add(Menu.NONE, 0, Menu.NONE, "ALL");
        _menu.add(Menu.NONE, 1, 1, "MYR");
        _menu.add(Menu.NONE, 2, 2, "SGD");
        
        return super.onPrepareOptionsMenu(_menu);
    }
	
    /**
     * Choosing an item only sets mCurrency; nothing is fetched and the screen is not rebuilt.
     * btnSubmit and btnSubmit330 send the new value the next time they are pressed.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case 0:
            	mCurrency = "ALL";
                return true;
            case 1:
            	mCurrency = "MYR";
                return true;
            case 2:
            	mCurrency = "SGD";
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	// Stays null for an unknown id, which returns no dialog.
    	Dialog dialog = null;
        
    	switch(id) {
	    	case FROM_DATE_DIALOG_ID:
	    		// Subtracting 1 turns the month from droCommon.mDate.getMonth() into the
	    		// zero-based month DatePickerDialog takes; the date shown is replaced in
	    		// onPrepareDialog before each display.
	    		DatePickerDialog oFromDatePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_DARK, mFromDatePickerListener, droCommon.mDate.getYear(), droCommon.mDate.getMonth() - 1, droCommon.mDate.getDay());
	        	dialog = oFromDatePickerDialog;
	        break;
	        
	    	case TO_DATE_DIALOG_ID:
	    		DatePickerDialog oToDatePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_DARK, mToDatePickerListener, droCommon.mDate.getYear(), droCommon.mDate.getMonth() - 1, droCommon.mDate.getDay());
	        	dialog = oToDatePickerDialog;
	        break;
    	}
    	
    	return dialog;
    }
    
    @Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Called before every display of a managed dialog, so each picker opens on the date now in
		// its field rather than the date it was created with.
		switch(id) {
	    	case FROM_DATE_DIALOG_ID:
	    		((DatePickerDialog)dialog).updateDate(droCommon.mDate.getYear(mTxtFromDate.getText().toString()), droCommon.mDate.getMonth(mTxtFromDate.getText().toString()), droCommon.mDate.getDay(mTxtFromDate.getText().toString()));
	        break;
	        
	    	case TO_DATE_DIALOG_ID:
	    		((DatePickerDialog)dialog).updateDate(droCommon.mDate.getYear(mTxtToDate.getText().toString()), droCommon.mDate.getMonth(mTxtToDate.getText().toString()), droCommon.mDate.getDay(mTxtToDate.getText().toString()));
	        break;
		}
	}
    
    // Date pick listen
 	private OnDateSetListener mFromDatePickerListener = new OnDateSetListener() {
 		// DatePicker months are zero-based, hence the +1; month index 2 and day 5 become "03" and
 		// "05" after Parse2Digit.
 		public void onDateSet(DatePicker _view, int _year, int _month, int _day) {
 			String oDate = droCommon.ParseString(_year) + "/" + droCommon.Parse2Digit(_month + 1) + "/" + droCommon.Parse2Digit(_day);
 			mTxtFromDate.setText(oDate);
        }
    };
    
 	private OnDateSetListener mToDatePickerListener = new OnDateSetListener() {
 		public void onDateSet(DatePicker _view, int _year, int _month, int _day) {
 			String oDate = droCommon.ParseString(_year) + "/" + droCommon.Parse2Digit(_month + 1) + "/" + droCommon.Parse2Digit(_day);
 			mTxtToDate.setText(oDate);
        }
    };
    
    /**
     * Only shows a fixed toast; returning false leaves the long press unconsumed.
     */
    private class ListOnLongClickListener implements ListView.OnLongClickListener {
		public boolean onLongClick(View v) {
			Toast.makeText(getApplicationContext(), "long click", Toast.LENGTH_SHORT).show();
			
			return false;
		}
	}
    
    /**
     * One list row: the collection position, the user id text and the amount text, kept as the
     * string the server sent.
     */
    private class RowData {
    	protected int index_;
    	protected String usr_id_;
    	protected String amount_;
    	
    	public RowData(int _index, String _usr_id, String _amount) {
    		index_ = _index;
    		usr_id_ = _usr_id;
    		amount_ = _amount;
    	}
    }
    
    /**
     * Binds RowData to report_simply_item rows, choosing icon, currency prefix and amount colour
     * at draw time.
     */
    private class CustomAdapter extends ArrayAdapter<RowData> {

    	public CustomAdapter(Context _context, int _resource, int text_view_resource_id, List<RowData> _objects) {
    		super(_context, _resource, text_view_resource_id, _objects);
    	}
    	
    	/**
    	 * convert_view is a recycled row if the list has one; only a new row is inflated and given
    	 * a ViewHolder tag.
    	 */
    	public View getView(int _position, View convert_view, ViewGroup _parent) {
    		View v = convert_view;

    		RowData oRowData = this.getItem(_position);
    		if(v == null) {
    			v = ReportSimply.this.Inflater.inflate(R.layout.report_simply_item, null);
    			
    			ViewHolder oHolder = new ViewHolder(v);
    			v.setTag(oHolder);
    		}
    		
    		// Read back from the tag in both cases, so a recycled row reuses its cached child
    		// views.
    		ViewHolder oHolder = (ViewHolder)v.getTag();
    		
    		ImageView oImgStatus = oHolder.getImageStatus();
    		// Row index 0 always shows the user icon, whether it is the placeholder row or the
    		// first report entry; other rows get a status icon chosen by droReport from the parsed
    		// amount.
    		if(oRowData.index_ == 0) {
    			oImgStatus.setImageResource(R.drawable.user);
    		}
    		else {
    			oImgStatus.setImageResource(droReport.getDrawableStatus(droCommon.ParseDouble(oRowData.amount_)));
    		}
    		
    		TextView oLblId = oHolder.getLblId();
    		oLblId.setText(oRowData.usr_id_);
    		
    		TextView oLblAmount = oHolder.getLblAmount();
    		
    		// Uses mCurrency at draw time, so rows redrawn after a currency change show the new
    		// prefix.
    		if(mCurrency.equals("SGD")) {
    			oLblAmount.setText("SGD" + oRowData.amount_);
    		}
    		else if(mCurrency.equals("MYR")) {
    			oLblAmount.setText("MYR" + oRowData.amount_);
    		}
    		else {
    			oLblAmount.setText("$" + oRowData.amount_);
    		}
    		
    		// Negative amounts get the first colour, zero or positive the second; both are set
    		// every time because a recycled row may still hold the other colour.
    		if(droCommon.ParseDouble(oRowData.amount_) < 0) {
    			oLblAmount.setTextColor(Color.parseColor("#DF0101"));
    		}
    		else {
    			oLblAmount.setTextColor(Color.parseColor("#000000"));
    		}

    		return v;
    	}
    }
    
    /**
     * Caches a row's three child views so findViewById runs at most once per view per row.
     */
    private class ViewHolder {
    	private View row_;
    	private ImageView img_status = null;
    	private TextView lbl_id = null;
    	private TextView lbl_amount = null;

    	public ViewHolder(View _row) {
    		row_ = _row;
    	}

    	/**
    	 * Each getter looks up its view on first use and returns the cached one afterwards.
    	 */
    	public ImageView getImageStatus() {
    		if(img_status == null) {
    			img_status = (ImageView)row_.findViewById(R.id.img_status);
    		}

    		return img_status;
    	}
    	
    	public TextView getLblId() {
    		if(lbl_id == null) {
    			lbl_id = (TextView)row_.findViewById(R.id.lbl_id);
    		}

    		return lbl_id;
    	}
    	
    	public TextView getLblAmount() {
    		if(lbl_amount == null) {
    			lbl_amount = (TextView)row_.findViewById(R.id.lbl_amount);
    		}

    		return lbl_amount;
    	}
    }
    
    /**
     * Sends the tapped entry's content and phone number to ReportSimplyDetails; the list position
     * is used directly as the collection index, matching the order rows were added in BuildComp.
     */
    @Override
	public void onListItemClick(ListView _parent, View _v, int _position, long _id) {
		Intent oIntent = new Intent(this, ReportSimplyDetails.class);
		Bundle oBun = new Bundle();
		
		String oFromDate = mTxtFromDate.getText().toString();
		String oToDate = mTxtToDate.getText().toString();
		
		// getMonth(String) gets +1 here and is passed unchanged to updateDate above, so it is
		// treated as zero-based; month index 2 and day 5 give "0305".
		String oFromValue = droCommon.Parse2Digit(droCommon.mDate.getMonth(oFromDate) + 1) + droCommon.Parse2Digit(droCommon.mDate.getDay(oFromDate));
		String oToValue = droCommon.Parse2Digit(droCommon.mDate.getMonth(oToDate) + 1) + droCommon.Parse2Digit(droCommon.mDate.getDay(oToDate));
		// From 0305 and to 0309 give "0305-0309", and the content becomes "(0305-0309)@" followed
		// by the entry's mContent.
		String oDate = oFromValue + "-" + oToValue;
		
		String oContent = "";
		// When the collection holds no entry at this position, as the null check allows, empty
		// content and phone number are sent instead.
		if(mReportCollection.get(_position) == null) {
			oContent = "";
		}
		else {
			oContent = "(" + oDate + ")@" + mReportCollection.get(_position).mContent;
		}
		
		String phoneNo = "";
		if(mReportCollection.get(_position) == null) {
			phoneNo = "";
		}
		else {
			phoneNo = mReportCollection.get(_position).mPhoneNo;
		}
		
		// The keys "Details_Content" and "Details_PhoneNo" are what ReportSimplyDetails must read
		// from its extras.
		oBun.putString("Details_Content", oContent);
		oBun.putString("Details_PhoneNo", phoneNo);
		oIntent.putExtras(oBun);
		
		//Start UI
        startActivity(oIntent);
	}
}
