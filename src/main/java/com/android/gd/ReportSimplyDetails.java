/*
 * Shows a report passed in the Intent extras "Details_Content" and "Details_PhoneNo", with each
 * '@' turned into a line break for display, SMS, printing and sharing. A TextWatcher keeps Send
 * enabled only while both the phone number and the content are non-empty. A long press on the
 * phone field opens the contact picker, and onActivityResult fills in the chosen contact's first
 * phone number. Printing, from the button or the menu, happens only when
 * droSystem.User.mPrintEnable is not "N".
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
import android.widget.EditText;
import android.widget.TextView;

import com.android.gd.engine.io.droEncoding;
import com.android.gd.engine.io.droPrinter;
import com.android.gd.engine.io.droSms;
import com.android.gd.engine.io.droSystem;
import com.android.sdk330007tng123.R;

public class ReportSimplyDetails extends Activity
{
	/**
	 * Report text, using '@' as the line separator; it is empty until IniComp reads the extras.
	 */
	private String mContent = "";
	
	private TextView mLblContent;
	
	private EditText mTxtPhone;
    private Button mBtnSend;
    private Button mBtnPrint;
    private Button mBtnShare;
    
    /**
     * The watcher refers to mBtnSend before it is assigned, which works because setText at the end
     * is the first thing to fire it.
     */
    private void IniComp()
    {
    	Clear();
    	
    	Bundle oBun = getIntent().getExtras();
        
    	// Precondition: the launching Intent carries extras with a Details_Content string.
    	mContent = oBun.getString("Details_Content");
        
        String oPhone = oBun.getString("Details_PhoneNo");
        
        mTxtPhone = (EditText) findViewById(R.id.txt_phone);
    	mTxtPhone.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable s)
            {
            	// Example: a phone of "555" with non-empty content enables Send, and clearing the
            	// phone disables it again.
            	if(!"".equals(s.toString()) && !"".equals(mContent))
				{
					mBtnSend.setEnabled(true);
				}
				else
				{
					mBtnSend.setEnabled(false);
				}
            }
            
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }
        });
    	
    	mTxtPhone.setOnLongClickListener(new View.OnLongClickListener()
        {
        	public boolean onLongClick(View _view)
        	{
        	    Intent oIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        	    startActivityForResult(oIntent, CONTACT_PICKER_REQUEST_CODE);
        	    
        	    // Returning false leaves the long click unconsumed.
        	    return false;
        	}
        });		
    	
    	mBtnSend = (Button) findViewById(R.id.btn_send);
    	mBtnSend.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View view)
			{	
		        // '@' becomes '\n' before the ASCII conversion; the phone number is sent exactly
		        // as typed.
		        droSms.Send(ReportSimplyDetails.this, mTxtPhone.getText().toString(), droEncoding.ASCII(mContent.replace("@", "\n")));
			}
		});
    	
    	mBtnPrint = (Button) findViewById(R.id.btn_print);
        mBtnPrint.setOnClickListener(new View.OnClickListener()
        {
        	public void onClick(View _view)
			{
        		droPrinter oPrint = new droPrinter(ReportSimplyDetails.this);
				
        		// Only the exact value "N" blocks printing; this path prints without ASCII
        		// conversion or a trailing newline.
        		if(!droSystem.User.mPrintEnable.equals("N"))
        		{
        			oPrint.Print(mContent.replace("@", "\n"));	
        		}
			}
        });
		
		mBtnShare = (Button) findViewById(R.id.btn_share);
    	mBtnShare.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View _view)
			{
				String oReceipt = mContent.replace("@", "\n");
				
				Intent oIntent = new Intent();
		    	oIntent.setAction(Intent.ACTION_SEND);
		    	oIntent.setType("text/plain");
		    	oIntent.putExtra(Intent.EXTRA_TEXT, oReceipt);
		    	startActivity(Intent.createChooser(oIntent, "Share via"));
			}
		});
    	
    	mLblContent = (TextView) findViewById(R.id.lbl_content);
    	mLblContent.setText(mContent.replace("@", "\n"));
    	
    	// Fires the TextWatcher, so Send's initial enabled state follows the phone number that was
    	// passed in.
    	mTxtPhone.setText(oPhone);
    }
    
    /**
     * True unless the content is empty; controls whether the print menu item is offered.
     */
    private boolean getPrintStatus()
	{
		boolean oResult = true;
		
		if(mContent.equals(""))
		{
			oResult = false;
		}
		
		return oResult;
	}
    
    private void Clear()
    {
    	mContent = "";
    }
    
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_simply_details);
        
        IniComp();
    }
    
    protected void onPause()
	{
		super.onPause();
	}
    
    private final static int MENU_PRINT = Menu.FIRST;
    private static final int CONTACT_PICKER_REQUEST_CODE = 1;
    
    @Override
	public boolean onPrepareOptionsMenu(Menu _menu)
	{
		// Rebuilt on every show, so the print item appears only while content exists.
		_menu.clear();
		
		if(getPrintStatus())
		{
			MenuItem oItem = _menu.add(0, MENU_PRINT, 0, getResources().getText(R.string.val_print));
	    	oItem.setIcon(R.drawable.printer_1);
		}

		return super.onPrepareOptionsMenu(_menu);
	}
	
	public boolean onOptionsItemSelected(MenuItem _item)
	{
		boolean oResult;
		
		switch (_item.getItemId())
		{
            case MENU_PRINT:
            {
            	// The menu path prints off the UI thread and adds one trailing '\n' and an ASCII
            	// conversion, unlike the button.
            	new Thread()
                {
                    public void run()
                 	{
                    	try
                    	{
                			droPrinter oPrint = new droPrinter(ReportSimplyDetails.this);				
        					if(!droSystem.User.mPrintEnable.equals("N"))
        					{
        						oPrint.Print(droEncoding.ASCII(mContent.replace("@", "\n") + "\n"));	
        					}
                    	}
                    	catch(Exception e)
    					{
                    		
    					}
                    }
                }.start();
            	
            	oResult = true;
               	break;
            }
            
            default:
            {
            	oResult = super.onOptionsItemSelected(_item);
            	break;
            }
        }
		
    	return oResult;
	}
	
	/**
	 * The picked contact's last URI path segment is used as CONTACT_ID to query its phone rows,
	 * and the cursor is closed in finally even if reading fails.
	 */
	protected void onActivityResult(int _request_code, int _result_code, Intent _data) 
    {
		if (_request_code == CONTACT_PICKER_REQUEST_CODE)
		{
		    if (_result_code == RESULT_OK && _data != null)
		    {
		        Uri oContactData = _data.getData();
		        
		        if (oContactData != null)
		        {
		        	Cursor oCur = null;
		        	
		        	try
		        	{
		        		String oId = oContactData.getLastPathSegment();
		        		
			        	oCur = getContentResolver().query
										        	(
										        	ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										        	null,
										        	ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
										        	new String[]{ oId },
										        	null
										        	);
			        	
			        	int oPhoneIdx = oCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);
			        	
			        	// A contact with no phone rows leaves the field unchanged.
			        	if(oCur.moveToFirst())
			        	{
			        		String oNumber = oCur.getString(oPhoneIdx);
			        		mTxtPhone.setText(oNumber);
			        	}
		        	}
		        	finally
		        	{
		        		if(oCur != null)
		        		{
		        			oCur.close();	
		        		}
		        	}
		        }
		    }
		}
    }
}
