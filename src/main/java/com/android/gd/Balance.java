/*
 * Shows one or more betting receipts in a swipeable pager of web views and lets the user send the
 * shown receipt by SMS, print it, void it on the server, save its bets under a name, or bet or
 * rebuy from it. The mode deserialized from the launching intent decides where the content comes
 * from: the shared current receipt in droSystem.Resit for a single page, or a reprint command list
 * loaded into a collection with one page per receipt. The current receipt lives in
 * droSystem.Resit, and changing pages swaps it. Network work runs on background threads that post
 * a Message to MessageHandler, which updates the UI on the main thread and hides the progress
 * dialog.
 */
package com.android.gd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.gd.engine.io.droBanker;
import com.android.gd.engine.io.droBet;
import com.android.gd.engine.io.droCommon;
import com.android.gd.engine.io.droEncoding;
import com.android.gd.engine.io.droHash;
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
import com.android.gd.engine.ui.droMessage;
import com.android.sdk330007tng123.R;

public class Balance extends Activity {
	/**
	 * Item ids run upward from Menu.FIRST. onPrepareOptionsMenu uses them to add and remove items,
	 * and onOptionsItemSelected switches on them.
	 */
	private static final int MENU_PRINT   = Menu.FIRST;
    private static final int MENU_DELETE  = Menu.FIRST + 1;
    private static final int MENU_SAVE_AS = Menu.FIRST + 2;
    private static final int MENU_BUY     = Menu.FIRST + 3;
    private static final int MENU_REBUY   = Menu.FIRST + 4;
    /**
     * Used when this activity starts a new REBUY instance of itself (handler case 4) and when it
     * starts Buy. onActivityResult reads the REPRINT_BUY extra for both.
     */
    private static final int REQUEST_CODE  = 1;
    /**
     * Marks the result of the contacts picker that a long press on the phone field opens.
     */
    private static final int CONTACT_PICKER_REQUEST_CODE = 2;
    
    /**
     * Set by the adapter's setPrimaryItem. Handler case 0 looks up the page's WebView through it
     * to redraw a voided receipt.
     */
    private ViewPager mPager;         
	private TextView  mLblPage;
    private EditText  mTxtPhone;
    private Button    mBtnSend;
    private View      mCurrentView;
    
    /**
     * Read from the "Resit_Mode" extra. It picks the adapter, the menu items, where the bet string
     * for save-as comes from, and the extras returned on back.
     */
    private droResit.Mode mMode;
    /**
     * Built only in the REPRINT branch of IniComp. Page count, page selection and the bet, rebuy
     * and save-as lookups read it.
     */
    private droResit.Collection mResitCollection;
    /**
     * Only used as the outer instance needed to create the inner Collection.
     */
    private droResit mResit;
    /**
     * Filled only when the intent carries a "Reply_Bundle", which happens when handler case 4
     * starts this activity in REBUY mode.
     */
    private droBet.BetReply mReply;
    /**
     * A copy of the receipt to restore into droSystem.Resit when a child rebuy returns
     * "reprint_buy". SelectPage and a successful void refresh it.
     */
    private droResit mTempResit;
    
    /**
     * Its background is switched by handler case 0 after a void succeeds.
     */
    private LinearLayout mFrame;
    
    /**
     * Must run after setContentView, since every view here comes from findViewById. It requires
     * intent extras with a "Resit_Mode" entry, and "Reprint_Bundle" as well in REPRINT mode.
     */
    private void IniComp() {
    	/* Retrieve arguments. */
    	Bundle oBun = this.getIntent().getExtras();
    	
    	// The bundle is the Message data from handler case 4, so its "Reply_Class" bytes are a
    	// serialized BetReply.
    	if(oBun.getBundle("Reply_Bundle") != null)
    		mReply = (droBet.BetReply)droSerializable.DeserializeObject(oBun.getBundle("Reply_Bundle").getByteArray("Reply_Class"));
    	
    	// If the mode is none of BUY, LONGTERM, REBUY or REPRINT, no adapter is built below and
    	// the pager is given null.
    	mMode = (droResit.Mode)droSerializable.DeserializeObject(oBun.getByteArray("Resit_Mode"));
		
		mFrame = (LinearLayout)this.findViewById(R.id.llt_frame);
    	
    	mTxtPhone = (EditText)this.findViewById(R.id.txt_phone);
    	// Send is enabled only while both the phone text and the current receipt content are
    	// non-empty. mBtnSend is looked up before the setText call in the single-receipt branch,
    	// and that call fires this watcher.
    	mTxtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable _s) {
            	if(!"".equals(_s.toString()) && !"".equals(droSystem.Resit.mContent)) {
            		mBtnSend.setEnabled(true);
            	} else {
            		mBtnSend.setEnabled(false);
            	}
            }

            @Override
            public void beforeTextChanged(CharSequence _s, int _start, int _count, int _after) { }

            @Override
            public void onTextChanged(CharSequence _s, int _start, int _before, int _count) { }
        });
    	// Back on the phone field sets the activity result first. Returning false lets the key go
    	// on to its normal handling.
    	mTxtPhone.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View _v, int _key_code, KeyEvent _evt) {
                // Leave the receipt view on the "back" key
                if(_key_code == KeyEvent.KEYCODE_BACK) {
                  	ReturnBackProcess();
                }
                return false;
            }
        });
    	// Each touch goes to a GestureDetector that recognises horizontal flings. Its return value
    	// decides whether the touch is consumed.
    	mTxtPhone.setOnTouchListener(new View.OnTouchListener() {
    		private GestureDetector oGestureDetector = new GestureDetector(new MyGestureDetector(0));
    		
			@Override
			public boolean onTouch(View _v, MotionEvent _evt) {
				return oGestureDetector.onTouchEvent(_evt);
			}
		});
    	// A long press opens the contacts picker; onActivityResult puts the picked number into
    	// this field. Returning false does not mark the long click as consumed.
    	mTxtPhone.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View _v) {
				Intent oIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(oIntent, CONTACT_PICKER_REQUEST_CODE);
				
				return false;
			}
    	});
    	
    	/* Send the receipt by SMS when the send button is clicked. */
    	mBtnSend = (Button)this.findViewById(R.id.btn_send);
    	mBtnSend.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View _v) {
    			// The button label acts as a toggle: when it reads the "all" string the full
    			// content is sent, otherwise the simplified receipt. Swipes on the phone field
    			// flip the label.
    			String oReceipt;
    			if(mBtnSend.getText().toString().equals(getResources().getString(R.string.val_all)))
    				oReceipt = droSystem.Resit.mContent;
    			else
    				oReceipt = droSystem.Resit.getSimplyReceipt();
    			
    			// '@' separates receipt lines, so it is turned into newlines before ASCII
    			// encoding. For example "A@B" goes out as "A", a line break, then "B".
    			droSms.Send(Balance.this, mTxtPhone.getText().toString(), droEncoding.ASCII(oReceipt.replace("@", "\n")));
           	}
    	});
        
    	/* Page label. */
    	mLblPage = (TextView)findViewById(R.id.lbl_page);
    	
    	/* Build the pager adapter for the current mode. */
    	CustomPagerAdapter oAdapter = null;
    	// Single-receipt modes show the shared current receipt on one page and prefill the phone
    	// with the bettor's number, cursor at the end.
    	if(mMode == droResit.Mode.BUY || mMode == droResit.Mode.LONGTERM || mMode == droResit.Mode.REBUY) {
    		mTxtPhone.setText(droSystem.BetUser.mPhoneNo);
    		mTxtPhone.setSelection(mTxtPhone.getText().length());	/* Set default phone number. */
    		droHtmlParser oHtmlParser = new droHtmlParser();
    		// The parsed text is not kept here; the call is made for the mGotLimit flag, which
    		// triggers a 300 ms vibration.
    		oHtmlParser.Parse(droSystem.Resit.mContent);
    		if(oHtmlParser.mGotLimit) {
				Vibrator oVib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
				oVib.vibrate(300);
			}
    		// A non-empty content string makes getCount return 1.
    		oAdapter = this.new CustomPagerAdapter(droSystem.Resit.mContent);
    	} else if(mMode == droResit.Mode.REPRINT) {
    		// REPRINT mode loads every receipt from the command list, then makes the first one
    		// current before the pager exists, so menus and send already see page 0.
    		String oContent = oBun.getBundle("Reprint_Bundle").getString("Command_List");
    		mResit = new droResit();
    		mResitCollection = mResit.new Collection();
    		mResitCollection.LoadReprint(oContent);
    		SelectPage(0);
    		droHtmlParser oHtmlParser = new droHtmlParser();
    		// Parsing the whole list is what sets mGotLimit for the vibration check below.
    		oContent = oHtmlParser.Parse(oContent);
    		
    		if(oHtmlParser.mGotLimit) {
				Vibrator oVib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
				oVib.vibrate(300);
			}
    		// The no-argument adapter has empty content, so the page count comes from the
    		// collection.
    		oAdapter = this.new CustomPagerAdapter();
    	}
    	
    	// The first page is shown; for REPRINT it matches the SelectPage(0) call above.
    	mPager = (ViewPager)this.findViewById(R.id.vpg_panel);
    	mPager.setAdapter(oAdapter);
    	mPager.setCurrentItem(0);
    	mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int _pos) {
				/* Set for lock and block status. */
				droHtmlParser oHtmlParser = new droHtmlParser();
				if(oHtmlParser.mGotLimit) {
					Vibrator oVib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
					oVib.vibrate(300);
				}
				
				// Switching pages changes the current receipt. The label is one-based: position 1
				// of 3 pages reads "2/3" followed by the pages word.
				SelectPage(_pos);
				/* Set the page info. */
				mLblPage.setText(droCommon.ParseString(_pos + 1) + "/" + droCommon.ParseString(mResitCollection.Count()) + " " + getResources().getString(R.string.val_pages));
			}
			
			@Override
			public void onPageScrollStateChanged(int _state) { }
			
			@Override
			public void onPageScrolled(int _pos, float _pos_offset, int _pos_offset_pix) { }
		});
    }
    
    /*
     * The shown page becomes the current receipt, and the one restored after a rebuy.
     */
    private void SelectPage(int _pos) {
    	// The sub id belongs to the session, not the page, so it is read before the shared receipt
    	// is replaced and written back after. Two separate Clone calls feed mTempResit and
    	// droSystem.Resit.
    	int oSubId = droSystem.Resit.mSubId;
    	mTempResit = mResitCollection.get(_pos).Clone();
    	droSystem.Resit = mResitCollection.get(_pos).Clone();
    	droSystem.Resit.mSubId = oSubId;
    }
    
    /*
     * Set the enable or disable for Printer.
     */
    private boolean getPrintStatus() {
    	// Print is offered only when the current receipt has content.
    	if(droSystem.Resit.mContent.equals("")) {
    		return false;
    	} else {
    		return true;
    	}
    }
    
    /*
     * Set the enable or disable for Delete.
     */
    private boolean mDeleteStatus = true;
    private boolean getDeleteStatus() {
    	return mDeleteStatus;
    }
    
    /**
     * Flips the label between the send and all strings. The label then selects full or simplified
     * content for SMS and print.
     */
    private void SendButtonToggle() {
    	if(mBtnSend.getText().toString().equals(getResources().getString(R.string.val_send))) {
    		mBtnSend.setText(getResources().getString(R.string.val_all));
    	} else {
    		mBtnSend.setText(getResources().getString(R.string.val_send));
    	}
    }
	
	/**
	 * Only sets the result intent; leaving the activity is left to the back key's normal handling.
	 * The extra key depends on the mode, and REBUY adds "REPRINT_BUY", which the parent Balance's
	 * onActivityResult uses to restore its saved receipt.
	 */
	private void ReturnBackProcess() {
			if(mMode == droResit.Mode.BUY) {
				Bundle oBundle = new Bundle();
    			oBundle.putString("RECEIPT_CODE", "receipt_mode");
    			
    			Intent oIntent = new Intent();
    			oIntent.putExtras(oBundle);
    			setResult(RESULT_OK, oIntent);
			} else if(mMode == droResit.Mode.REPRINT) {
				Bundle oBundle = new Bundle();
    			// Reports the last void outcome: "" if none, otherwise a status_mode value set by
    			// MessageHandler.
    			oBundle.putString("RECEIPT_MODE", mStatusMode);

    			Intent oIntent = new Intent();
    			oIntent.putExtras(oBundle);
    			setResult(RESULT_OK, oIntent);
			} else if(mMode == droResit.Mode.LONGTERM) {
				Bundle oBundle = new Bundle();
    			oBundle.putString("LONGTERM_MODE", "longterm_mode");

    			Intent oIntent = new Intent();
    			oIntent.putExtras(oBundle);
    			setResult(RESULT_OK, oIntent);
			} else if(mMode == droResit.Mode.REBUY) {
				Bundle oBundle = new Bundle();
    			oBundle.putString("REBUY_MODE", "rebuy_mode");
    			oBundle.putString("REPRINT_BUY", "reprint_buy");		/* Used to catch the context. */

    			Intent oIntent = new Intent();
    			oIntent.putExtras(oBundle);
    			setResult(RESULT_OK, oIntent);
			}
	}
	
	
    
    /**
     * Stays "" until a void reply arrives. It becomes status_mode_1 on success, _2 when the
     * receipt is locked, and _3 when it is blocked.
     */
    private String mStatusMode = "";
    /**
     * Created with the no-argument Handler constructor while the activity is built, so it runs on
     * the main thread and worker threads can touch views through it. The what codes are: 0 void
     * succeeded, 1 locked, 2 blocked, 3 error text in "Error_Message", 4 bet reply bytes in
     * "Reply_Class", 5 info text in "Info_Message". The progress dialog is hidden after every
     * message, whatever its code.
     */
    private Handler MessageHandler = new Handler() {
		@Override
		public void handleMessage(Message _msg) {
			super.handleMessage(_msg);
			Resources oRes = getResources(); 
			switch(_msg.what) {
				case 0:
					// Redraws only the page currently shown, using the void rendering of the
					// updated content, and tints the frame.
					WebView oWeb = (WebView)mCurrentView.findViewById(R.id.wvw_content);
					oWeb.loadData(droHtmlParser.VoidParse(droSystem.Resit.mContent), "text/html", null);
					oWeb.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
					oWeb.reload();
					mFrame.setBackgroundDrawable(Balance.this.getResources().getDrawable(R.layout.menu_shape_pink));
					mStatusMode = "status_mode_1";
					break;
				case 1:
		    		droMessage oMsg = new droMessage(Balance.this, oRes.getString(R.string.val_alert), oRes.getString(R.string.val_resit_lock), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
		    		oMsg.Show();
		    		mStatusMode = "status_mode_2";
		    		break;
				case 2:
		    		droMessage oMsg2 = new droMessage(Balance.this, oRes.getString(R.string.val_alert), oRes.getString(R.string.val_resit_block), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
		    		oMsg2.Show();
		    		mStatusMode = "status_mode_3";
		    		break;
				case 3:
		    		droMessage oMsg3 = new droMessage(Balance.this, oRes.getString(R.string.val_alert), _msg.getData().getString("Error_Message"), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
		    		oMsg3.Show();
		    		break;
		    		
				// A successful bet from MENU_BUY. The reply becomes the current receipt and is
				// shown in a new REBUY instance of this activity.
				case 4:
				    /* Retrieve the last resit. */
				    droBet.BetReply oReply = (droBet.BetReply)droSerializable.DeserializeObject(_msg.getData().getByteArray("Reply_Class"));
			    	// Kept because Load may replace the sub id.
			    	int oSubId = droSystem.Resit.mSubId;
			    	
			    	droSystem.Resit.Load(oReply);
			    	// The sub id rule applies only to roles below 6. With package way 0 the old
			    	// sub id is restored when the bettor is not the logged-in user; any other
			    	// package way sets it to 0. For roles 6 and up, whatever Load set is kept.
			    	if(droSystem.User.mAccessRole < 6) {
			    		if(droSystem.User.mPackageWay == 0) {
							if(!droSystem.BetUser.mId.equals(droSystem.User.mLoginId)) {
								droSystem.Resit.mSubId = oSubId;
							}
						} else {
							droSystem.Resit.mSubId = 0;
						}
			    	}
	    			
	    			// A CRC failure in either spelling replaces the content with the CRC error and
	    			// check messages, each ending in '@'. The fourth '@'-separated field of the
	    			// reply is appended when the split gives more than three fields.
	    			if(oReply.mReceipt.indexOf("CRC-ERROR") != -1 || oReply.mReceipt.indexOf("CRC - ERROR") != -1) {
	    				droSystem.Resit.mContent = getResources().getString(R.string.val_error_crc) + "@" + getResources().getString(R.string.val_msg_check) + "@";
	    				String[] oAry = droString.Split(oReply.mReceipt,  "@");
	    				if(oAry.length > 3) {
	    					droSystem.Resit.mContent += oAry[3];
	    				}
	    			}

	    			/* Reload the draw date collection. */
	    	    	droSystem.DrawDateColl.Load(oReply.mDrawDate);
		    		
	    			/* Pop-up the receipt to hold on the view. */
	    			Intent oIntent = new Intent(Balance.this, Balance.class);
	    			Bundle oBun = new Bundle();
	    			oBun.putBundle("Reply_Bundle", _msg.getData());
	    			oBun.putByteArray("Resit_Mode", droSerializable.SerializeObject(droResit.Mode.REBUY));
	    			oIntent.putExtras(oBun);
	    			Balance.this.startActivityForResult(oIntent, REQUEST_CODE);
		    		break;
		    		
				case 5:
		    		droMessage oMsg5 = new droMessage(Balance.this, oRes.getString(R.string.val_info), _msg.getData().getString("Info_Message"), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_info);
		    		oMsg5.Show();
		    		break;
			}
			/* Finish the process progress dialog. */
			droDialogProgress.Hide();
		}
    };
    
    /*
     * Inherited class for executing swipe action.
     */
    public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
    	private int position_ = 0;
    	public MyGestureDetector(int _position) {
    		position_ = _position;
    	}
    	
        private static final int SWIPE_MIN_DISTANCE = 150;
        private static final int SWIPE_MAX_OFF_PATH = 100;
        private static final int SWIPE_THRESHOLD_VELOCITY = 100;
        @Override
        public boolean onFling(MotionEvent _e1, MotionEvent _e2, float _velocity_x, float _velocity_y) {
            float dX = _e2.getX() - _e1.getX();
            // dY is measured upward, unlike dX, but only its absolute value is used.
            float dY = _e1.getY() - _e2.getY(); 
            if(Math.abs(dY) < SWIPE_MAX_OFF_PATH && Math.abs(_velocity_x) >= SWIPE_THRESHOLD_VELOCITY && Math.abs(dX) >= SWIPE_MIN_DISTANCE) {
                if(dX > 0) {
                	SendButtonToggle();
                } else {
                	SendButtonToggle();
                }
                return true;
            } else if(Math.abs(dX) < SWIPE_MAX_OFF_PATH && Math.abs(_velocity_y) >= SWIPE_THRESHOLD_VELOCITY && Math.abs(dY) >= SWIPE_MIN_DISTANCE) {
                return true;
            }
            return false;
        }
    }

    /**
     * An empty mContent means collection mode with one page per receipt. Non-empty content means a
     * single page of that HTML.
     */
    private class CustomPagerAdapter extends PagerAdapter {
    	private String mContent;
    	
    	public CustomPagerAdapter() {
    		mContent = "";
    	}
    	public CustomPagerAdapter(String _content) {
    		mContent = _content;
    	}
    	
		@Override
		public int getCount() {
			if("".equals(mContent))
				return mResitCollection.Count();
			else
				return 1;
		}

		@Override
		public Object instantiateItem(View _collection, int _position) {
            LayoutInflater inflater = (LayoutInflater)_collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View oView = inflater.inflate(R.layout.web_content, null);
            
			WebView oWeb = (WebView)oView.findViewById(R.id.wvw_content);
			oWeb.setWebViewClient(new CustomWebViewClient());
			
            if(mContent.equals("")) {
	            droHtmlParser oHtmlParser = new droHtmlParser();
	            droResit oResit = mResitCollection.get(_position);
	            String oContent;
	            if(oResit.mStatus == 1) {
	            	oContent = droHtmlParser.VoidParse(oResit.mContent);
	            	oWeb.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	            } else {
	            	oContent = oHtmlParser.Parse(oResit.mContent);
	            }
	            
            	oWeb.loadData(oContent, "text/html", null);
				oWeb.reload();
            } else {
	            droHtmlParser oHtmlParser = new droHtmlParser();
	            String oContent = oHtmlParser.Parse(mContent); 
            	oWeb.loadData(oContent, "text/html", null);
            }

            ((ViewPager)_collection).addView(oView, 0);
            
            return oView;
		}
		@Override
		public void destroyItem(View _v, int _position, Object _obj) {
			((ViewPager)_v).removeView((View)_obj);
		}
		@Override
		public boolean isViewFromObject(View _v, Object _obj) {
			return _v == ((View)_obj);
		}
		@Override
		public Parcelable saveState() { return null; }
		@Override
		public void setPrimaryItem(ViewGroup _container, int _position, Object _object) {
			mCurrentView = (View)_object;
		}
    }
    
    /**
     * Links open inside the same WebView; returning true tells WebView the client has handled the
     * URL.
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView _view, String _url) {
            _view.loadUrl(_url);
            return true;
        }
    }
    
    /**
     * Only the positive answer of the void confirmation does anything. Neutral and negative just
     * close the dialog.
     */
    private DialogInterface.OnClickListener mDialogClickListener = new DialogInterface.OnClickListener() {
        public void onClick(final DialogInterface _dialog, int _which) {
            switch(_which) {
	            case DialogInterface.BUTTON_POSITIVE:
		        	// Shown on the main thread before the worker starts; MessageHandler hides it
		        	// once the result message arrives.
		        	droDialogProgress.Show(Balance.this, "", getResources().getString(R.string.val_progress));
		        	new Thread() {
			        	public void run() {
			        		Message oMg = Message.obtain();
			        		
			        		/* Void the resit on the server. */
			        		droWeb oWeb = new droWeb(Balance.this);
					    	// Every parameter is hex-encoded with droHash.HexString. The reply is
					    	// read afterwards from the static droWeb.mContent.
					    	oWeb.Fetch("/mobile/VoidResit.aspx?user_id=" + droHash.HexString(droSystem.BetUser.mId) + "&resit_id=" + droHash.HexString(droSystem.Resit.mId) + "&manager=" + droHash.HexString(droSystem.BetUser.mManager)
					    				+ "&language_option=" + droHash.HexString(droCommon.ParseLanguageCode(droSystem.Language)));
					    	// The reply is comma-separated: "1" means voided, with the new content
					    	// in the second field; "2" means locked; "3" means blocked; any other
					    	// value is shown as an error.
					    	String[] oAry = droString.Split(droWeb.mContent,  ",");
					    	mDeleteStatus = false;
					    	if(oWeb.mIsConnect) {
				    			try {
									// Missing fields throw inside this try and end as error
									// message 3 with the exception text, which re-enables Void.
									if(oAry[0].equals("1")) {
										oMg.what = 0;
										droSystem.Resit.mStatus = 1;
										droSystem.Resit.mContent = oAry[1];
										
										// In REPRINT mode the matching collection entry, looked up
										// by the receipt's mId, is marked voided too. Without
										// this, a page rebuilt by the adapter would still render
										// the old content.
										if(mMode == droResit.Mode.REPRINT) {
											mResitCollection.get(droSystem.Resit.mId).mStatus = 1;
											mResitCollection.get(droSystem.Resit.mId).mContent = oAry[1];
										}
										mTempResit = droSystem.Resit.Clone();	// BACK from a Rebuy gives back the voided receipt
									} else if(oAry[0].equals("2")) {
										oMg.what = 1;
									} else if(oAry[0].equals("3")) {
										oMg.what = 2;
									} else {
										oMg.what = 3;
										Bundle oBun = new Bundle();
						    			oBun.putString("Error_Message", droWeb.mContent);
						    			oMg.setData(oBun);
						    			mDeleteStatus = true;
									}
				    			} catch (Exception e) {
				    				oMg.what = 3;
			    					Bundle oBun = new Bundle();
			    	    			oBun.putString("Error_Message", e.toString());
			    	    			oMg.setData(oBun);
			    	    			mDeleteStatus = true;
				    			}
					    	} else {
				    			oMg.what = 3;
				    			Bundle oBun = new Bundle();
				    			oBun.putString("Error_Message", droWeb.mContent);
				    			oMg.setData(oBun);
				    			mDeleteStatus = true;
				    		}
				    		
							// Every path sets what before this send, so the handler always gets
							// exactly one message and hides the progress dialog.
							MessageHandler.sendMessage(oMg);
		                }
		        	}.start();
	                break;
	            case DialogInterface.BUTTON_NEUTRAL:
	                break;
	            case DialogInterface.BUTTON_NEGATIVE:
	                break;
            }
        }
    };
    
	/**
	 * The layout must be set before IniComp looks up its views.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.balance);
		
		/* Intital the componets. */
		IniComp();
	}
	
	@Override
	protected void onPause() {
        super.onPause();
	}
	
	/*
	 * Build the options menu for the current mode.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu _menu) {
		// Called each time the menu opens, so it is cleared first to avoid duplicate items.
		_menu.clear();
		
		if(mMode == droResit.Mode.LONGTERM) {
			_menu.add(0, MENU_DELETE, 0, getResources().getText(R.string.val_void)).setIcon(R.drawable.trash_can);
			_menu.add(0, MENU_PRINT, 1, getResources().getText(R.string.val_print)).setIcon(R.drawable.printer_1);
		} else if(mMode == droResit.Mode.BUY || mMode == droResit.Mode.REBUY) {
			_menu.add(0, MENU_DELETE, 0, getResources().getText(R.string.val_void)).setIcon(R.drawable.trash_can);
			_menu.add(0, MENU_PRINT, 1, getResources().getText(R.string.val_print)).setIcon(R.drawable.printer_1);
			_menu.add(0, MENU_SAVE_AS, 2, getResources().getText(R.string.val_save_as)).setIcon(R.drawable.add_to_shopping_cart);
		} else if(mMode == droResit.Mode.REPRINT) {
			_menu.add(0, MENU_DELETE, 0, getResources().getText(R.string.val_void)).setIcon(R.drawable.trash_can);
			_menu.add(0, MENU_PRINT, 1, getResources().getText(R.string.val_print)).setIcon(R.drawable.printer_1);
			// Bet, rebuy and save-as appear only when the current reprinted receipt has a bet
			// string to rebuild from.
			if(!("".equals(mResitCollection.get(droSystem.Resit.mId).mBetString))) {
				_menu.add(0, MENU_BUY, 2, getResources().getText(R.string.val_bet)).setIcon(R.drawable.buy);
				_menu.add(0, MENU_REBUY, 3, getResources().getText(R.string.val_rebuy)).setIcon(R.drawable.insert_to_shopping_cart);
				_menu.add(0, MENU_SAVE_AS, 4, getResources().getText(R.string.val_save_as)).setIcon(R.drawable.add_to_shopping_cart);
			}
		}
		
		// Items are removed after being added, so the same rules cover every mode: no Print for
		// empty content, no Void after a successful void or while one is pending.
		if(!getPrintStatus()) { 
			_menu.removeItem(MENU_PRINT);
		}
		if(!getDeleteStatus()) { 
			_menu.removeItem(MENU_DELETE);
		}
		
		return super.onPrepareOptionsMenu(_menu);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
		   	case MENU_PRINT:
		   		// Printing runs off the main thread. Any exception is caught and dropped, so a
		   		// failed print shows no message and no progress dialog.
		   		Thread oThread = new Thread() {
		   			public void run() {
		   				try {
		   					String oReceipt;
		   					if(mBtnSend.getText().toString().equals(getResources().getString(R.string.val_all)))
		   						oReceipt = droSystem.Resit.mContent;
		   					else
		   						oReceipt = droSystem.Resit.getSimplyReceipt();
		   					
			   				droPrinter oPrint = new droPrinter(Balance.this);
			   				// Uses the same full-or-simple choice and '@' conversion as SMS, plus
			   				// a trailing newline.
			   				oPrint.Print(droEncoding.ASCII(oReceipt.replace("@", "\n") + "\n"));
		   				} catch (Exception e) { }
		   			}
		   		};
		   		oThread.start();
        		return true;
        	case MENU_DELETE:
        		/* Ask the user to confirm. */
        		AlertDialog.Builder oAlert = new AlertDialog.Builder(this);
        		oAlert.setMessage(getResources().getString(R.string.val_msg_sure))
        			.setPositiveButton(getResources().getString(R.string.val_yes), mDialogClickListener)
        			.setNegativeButton(getResources().getString(R.string.val_no), mDialogClickListener)
        			.show();
        	    return true;
        	case MENU_SAVE_AS:
				/* Ask the name of the resit. */
				LayoutInflater oInflater = LayoutInflater.from(this);
	            // The name dialog cannot be dismissed by back or an outside touch; only OK or
	            // Cancel closes it.
	            final View oDialogView = oInflater.inflate(R.layout.dialog_input_long, null);
				AlertDialog.Builder oBuilder = new AlertDialog.Builder(Balance.this);
				oBuilder.setView(oDialogView);
				final EditText oName = (EditText)oDialogView.findViewById(R.id.txt_name);
				oBuilder.setCancelable(false)
					.setPositiveButton(R.string.val_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface _dialog, int _id) {
							droDialogProgress.Show(Balance.this, "", getResources().getString(R.string.val_progress));
					    	Thread oThread = new Thread() {
					    		public void run() {
									Message oMg = Message.obtain();
									droWeb oWeb = new droWeb(Balance.this);
									droBet oBet = new droBet();
									droBet.BetString oBetString = oBet.new BetString(Balance.this);
									
									// An empty name sends no request and reports the empty-input
									// error as message 3.
									if(!oName.getText().toString().equals("")) {
										String oString;
										// Single-receipt modes rebuild the bet string from the
										// current bets through the banker collection, with a
										// leading comma. REPRINT uses the current receipt's stored
										// bet string.
										if(mMode == droResit.Mode.BUY || mMode == droResit.Mode.LONGTERM || mMode == droResit.Mode.REBUY) {
											droBanker.Collection oBankerCollection = new droBanker.Collection(Balance.this);
											oString = ("," + oBankerCollection.CRegionBetString(droBet.getBetString(Balance.this)));
										} else {
											oString = droSystem.Resit.mBetString;
										}
										oBetString.ReBuildForSaveAs(droSystem.BetUser, oString);
										// lng_id "0" with INSERT mode makes this a new saved
										// entry.
										oWeb.Fetch("/mobile/LongTerm.aspx?user_id=" + droHash.HexString(droSystem.BetUser.mId) + "&lng_id=" + droHash.HexString("0")
											+ "&name=" + droHash.HexString(oName.getText().toString()) + "&bet_string=" + droHash.HexString(droLongTerm.CSaveFormat(oBetString.toString()))
											+ "&mode=" + droHash.HexString(droLongTerm.getModeInId(droLongTerm.Mode.INSERT))
											+ "&language_option=" + droHash.HexString(droCommon.ParseLanguageCode(droSystem.Language)));
										try {
											if(oWeb.mIsConnect) {
												// The server answers "0" for no content, "1" for
												// saved and "-1" for an exceptional error. Any other
												// reply is shown as an error.
												if(droWeb.mContent.equals("0")) {
													oMg.what = 3;
													Bundle oBun = new Bundle();
													oBun.putString("Error_Message", getResources().getString(R.string.val_no_content));
													oMg.setData(oBun);
												} else if(droWeb.mContent.equals("1")) {
													oMg.what = 5;
													Bundle oBun = new Bundle();
													oBun.putString("Info_Message", getResources().getString(R.string.val_save_complete));
													oMg.setData(oBun);
												} else if(droWeb.mContent.equals("-1")) {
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
											} else {
												oMg.what = 3;
												Bundle oBun = new Bundle();
												oBun.putString("Error_Message", droWeb.mContent);
												oMg.setData(oBun);
											}
										} catch(Exception e) {
											oMg.what = 3;
											Bundle oBun = new Bundle();
											oBun.putString("Error_Message", e.toString());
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
					})	
					.setNegativeButton(R.string.val_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface _dialog, int _id) {
							_dialog.cancel();
						}
					});
				
				AlertDialog oAlertDialog = oBuilder.create();
				oAlertDialog.show();
	           	
	           	return true;
        	case MENU_BUY:
        		// oInflater is declared in the save-as case. It is still in scope in this switch
        		// but not assigned on this path, so it is set here.
        		oInflater = LayoutInflater.from(this);
	            final View oDialogView2 = oInflater.inflate(R.layout.dialog_input, null);
				AlertDialog.Builder oBuilder2 = new AlertDialog.Builder(Balance.this);
				oBuilder2.setView(oDialogView2);
				final EditText oPhone = (EditText)oDialogView2.findViewById(R.id.txt_phone);
				// Prefilled with the phone number stored on the selected reprinted receipt.
				oPhone.setText(mResitCollection.get(droSystem.Resit.mId).mPhoneNo);
				oBuilder2.setCancelable(false)
					.setPositiveButton(R.string.val_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface _dialog, int _id) {
							droDialogProgress.Show(Balance.this, "", getResources().getString(R.string.val_progress));
					    	Thread oThread = new Thread() {
					    		public void run() {
									Message oMg = Message.obtain();
									droWeb oWeb = new droWeb(Balance.this);
									droBet oBet = new droBet();
									droBet.BetString oBetString = oBet.new BetString(Balance.this);
									// The bet is rebuilt for the first draw date's month and day
									// and saved locally before it is sent.
									oBetString.ReBuild(droSystem.BetUser, mResitCollection.get(droSystem.Resit.mId).mBetString, oPhone.getText().toString(), droSystem.DrawDateColl.get(0).getMMDD());
									oBetString.Save();
									oWeb.Fetch("/mobile/Bet.aspx?strBuy=" + droHash.HexString(oBetString.toString()) + "&language_option=" + droHash.HexString(droCommon.ParseLanguageCode(droSystem.Language))
										+ "&media_id=" + droHash.HexString("1") + "&retry=" + droHash.HexString("0") + "&resit_id=" + droHash.HexString("")
										+ "&tag=" + droHash.HexString("1"));
									if(oWeb.mIsConnect) {
										try {
											droBet.BetReply oReply = oBet.new BetReply(droWeb.mContent, droSystem.BetUser.mId);
											// Only a receipt reply updates the bettor's phone and
											// goes to case 4. Exception codes are mapped to
											// localized messages for case 3.
											if(oReply.mIsReceipt) {
												droSystem.BetUser.mPhoneNo = oPhone.getText().toString();
												oMg.what = 4;
												Bundle oBun = new Bundle();
				    						    oBun.putByteArray("Reply_Class", droSerializable.SerializeObject(oReply));
				    			    			oMg.setData(oBun);
											} else if(oReply.mIsException) {
												if(oReply.mExceptCode.equals("Error")) {
													// -1 means the server named no input row, so the
													// description text is shown instead of a line
													// number.
													if(oReply.mErrorRowIndex != -1) {
														String oValue = getResources().getString(R.string.val_error_input_format) + "\n" + getResources().getString(R.string.val_line).replace("#", droCommon.ParseString(oReply.mErrorRowIndex));
														oMg.what = 3;
														Bundle oBun = new Bundle();
								    	    			oBun.putString("Error_Message", oValue);
								    	    			oMg.setData(oBun);
													} else {
														oMg.what = 3;
										    			Bundle oBun = new Bundle();
										    			String oErrorMessage;
										    			if(oReply.mExceptDesc.indexOf("%") != -1) {
										    				// A percent sign in the description means the bet is
										    				// still being processed. The percent prefix is
										    				// dropped at 0, so mPercent 40 gives "40% " followed
										    				// by the progress and wait messages.
										    				oErrorMessage = (oReply.mPercent == 0 ? "" : "" + oReply.mPercent + "% ") + getResources().getString(R.string.val_msg_progress) + "\n" + getResources().getString(R.string.val_msg_wait);
										    			} else {
										    				oErrorMessage = getResources().getString(R.string.val_error_input_format) + "\n" + oReply.mExceptDesc;
										    			}
										    			oBun.putString("Error_Message", oErrorMessage);
										    			oMg.setData(oBun);
													}
												} else if(oReply.mExceptCode.equals("CRC_ERROR")) {
													oMg.what = 3;
													Bundle oBun = new Bundle();
							    	    			oBun.putString("Error_Message", getResources().getString(R.string.val_error_crc));
							    	    			oMg.setData(oBun);
												} else if(oReply.mExceptCode.equals("retry001")) {
													oMg.what = 3;
													Bundle oBun = new Bundle();
							    			    	oBun.putString("Error_Message", (oReply.mPercent == 0 ? "" : "" + oReply.mPercent + "% ") + getResources().getString(R.string.val_msg_progress) + "\n" + getResources().getString(R.string.val_msg_wait));
							    			    	oMg.setData(oBun);
												} else if(oReply.mExceptCode.equals("OutLM")) {
													oMg.what = 3;
													Bundle oBun = new Bundle();
							    			    	oBun.putString("Error_Message", getResources().getString(R.string.val_error_limit));
							    			    	oMg.setData(oBun);
												} else if(oReply.mExceptCode.equals("NeverD")) {
													oMg.what = 3;
													Bundle oBun = new Bundle();
							    			    	oBun.putString("Error_Message", getResources().getString(R.string.val_error_date_found) + "\n" + getResources().getString(R.string.val_line).replace("#", droCommon.ParseString(oReply.mErrorRowIndex)));
							    			    	oMg.setData(oBun);
												} else if(oReply.mExceptCode.equals("NeverB")) {
													oMg.what = 3;
													Bundle oBun = new Bundle();
							    			    	oBun.putString("Error_Message", getResources().getString(R.string.val_error_banker_found) + "\n" + getResources().getString(R.string.val_line).replace("#", droCommon.ParseString(oReply.mErrorRowIndex)));
							    			    	oMg.setData(oBun);
												} else if(oReply.mExceptCode.equals("AccClose")) {
													oMg.what = 3;
													Bundle oBun = new Bundle();
							    			    	oBun.putString("Error_Message", getResources().getString(R.string.val_error_acc_close));
							    			    	oMg.setData(oBun);
												} else if(oReply.mExceptCode.equals("Close")) {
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
										} catch(Exception e) {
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
					})	
					.setNegativeButton(R.string.val_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface _dialog, int _id) {
							_dialog.cancel();
						}
					});
				
				AlertDialog oAlertDialog2 = oBuilder2.create();
				oAlertDialog2.show();
	           	
	           	return true;	
        	case MENU_REBUY:
        		// Rebuy starts only when the user's status is 1; otherwise the item is consumed
        		// with no effect. Buy gets the rebuilt bet string and phone, and its result
        		// returns under REQUEST_CODE.
        		if(droSystem.User.mStatus == 1) {
			    	droBet oBet = new droBet();
					droBet.BetString oBetString = oBet.new BetString(Balance.this);
					oBetString.ReBuild(droSystem.BetUser, mResitCollection.get(droSystem.Resit.mId).mBetString, "", "");
					
					Intent oIntent = new Intent(Balance.this, Buy.class);
					Bundle oBun = new Bundle();
					oBun.putByteArray("Bet_Mode", droSerializable.SerializeObject(droBet.Mode.REBUY));
					oBun.putString("BetString_Class", oBetString.mBetString);
					oBun.putString("Phone_No", mResitCollection.get(droSystem.Resit.mId).mPhoneNo);
					oIntent.putExtras(oBun);
					Balance.this.startActivityForResult(oIntent, REQUEST_CODE);
        		}
        	    return true;	
        }
        
        return super.onOptionsItemSelected(item);
	}
	
	@Override
    public boolean onKeyDown(int _key_code, KeyEvent _evt) {
		// A repeat count of 0 limits this to the first press of a held key. The result is set
		// before the default handling of the key.
		if(_key_code == KeyEvent.KEYCODE_BACK && _evt.getRepeatCount() == 0) {
  		  	ReturnBackProcess();
  		}
        return super.onKeyDown(_key_code, _evt);
	}
	
	@Override
	protected void onActivityResult(int _request_code, int _result_code, Intent _data) {
		// Stays "" unless a REQUEST_CODE child returned RESULT_OK with extras.
		String oContext = "";
		if(_request_code == REQUEST_CODE) {
			if(_result_code == RESULT_OK) {
    			Bundle oBundle = _data.getExtras();
				if(oBundle != null) {
		        	oContext = droCommon.ParseString(oBundle.getString("REPRINT_BUY"));
		        }
    		}
		} else if(_request_code == CONTACT_PICKER_REQUEST_CODE) {
			if(_result_code == RESULT_OK) {
				if(_data != null) {
					Uri oUri = _data.getData();
					if(oUri != null) {
						Cursor oCur = null;
						
						try {
							// The picked contact URI's last segment is used as CONTACT_ID to query
							// its phone rows. The first row's number fills the field; with no rows
							// the field is left as is. The cursor is closed in finally on every
							// path.
							String oId = oUri.getLastPathSegment();
							oCur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { oId }, null);
							int oPhoneIdx = oCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
							if(oCur.moveToFirst()) {
								String oNumber = oCur.getString(oPhoneIdx);
								mTxtPhone.setText(oNumber);
							}
						} finally {
							if(oCur != null)
								oCur.close();
						}
					}
				}
			}
		}
		
		// After a rebuy returns, a copy of the saved receipt replaces the shared one but keeps the
		// current sub id.
		if(!"".equals(oContext)) {
			// Only REBUY-mode children of this activity return "reprint_buy", so other results
			// leave the shared receipt unchanged.
			if(oContext.equals("reprint_buy")) {
				int oSubId = droSystem.Resit.mSubId;
				
				droSystem.Resit = mTempResit.Clone();
				droSystem.Resit.mSubId = oSubId;
			}
		}
	}
}
