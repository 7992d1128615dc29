/*
 * Lists Bluetooth devices as checkable rows and stores the one the user checks as the printer
 * through droPrinter. At start, a saved printer name, if non-empty, becomes a single checked row.
 * The search button clears the rows and the saved printer, starts a search on mBluetooth, and
 * rebuilds the rows from mBluetooth.DiscoverDevices. Check changes go through CustomAdapter's
 * listener, which writes each row's state into mVecData. Checking a row unchecks the others, and
 * unchecking one resets the saved printer. mActivityResultMode decides whether a Bluetooth-enable
 * result rebuilds the list or runs a test print.
 */
package com.android.gd;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ParseException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gd.engine.io.droBluetooth;
import com.android.gd.engine.io.droPrinter;
import com.android.gd.engine.ui.droDialogProgress;
import com.android.sdk330007tng123.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Printer extends ListActivity
{
	/**
	 * After an OK Bluetooth-enable result, 0 rebuilds the device list and 1 runs a test print; the
	 * search button sets 0 and the test print menu item sets 1.
	 */
	private int mActivityResultMode = 0;
	/**
	 * Rows backing the list; each CustomAdapter wraps this same Vector, and the check listener and
	 * UnCheckOthers index it by row position.
	 */
	private Vector<RowData> mVecData;
	/**
	 * Scratch row used only inside SearchDevices' loop, set back to null after each add.
	 */
	private RowData mRowData;
	private List<ViewHolder> mViewHolder;
	private LayoutInflater mInflater;
	
	private Button mBtnSearch;
	
	private droBluetooth mBluetooth;
	
	/**
	 * One list row; is_checked is the stored state that the check listener compares against, and
	 * uuid_ is built as an empty string everywhere here.
	 */
	private class RowData
	{
		protected String name_;
		protected String uuid_;
		protected String address_;
		protected boolean is_checked;
		
		RowData(String _name, String _uuid, String _address, boolean _is_checked)
		{
			name_ = _name;
			uuid_ = _uuid;
			address_ = _address;
			is_checked = _is_checked;
		}
	}
	
	/**
	 * Caches one inflated row's name label and check box, looking each up by id only on first use.
	 */
	private class ViewHolder
	{
		private TextView name_ = null;
		private CheckBox status_ = null;
		private View row_;
		
		public ViewHolder(View _row)
		{
			row_ = _row;
		}
		
		public TextView getName()
		{
			if(name_ == null)
			{
				name_ = (TextView) row_.findViewById(R.id.lbl_name);
			}
			
			return name_;
		}
		
		public CheckBox getStatus()
		{
			if(status_ == null)
			{
				status_ = (CheckBox) row_.findViewById(R.id.chk_status);
			}
			
			return status_;
		}
	}
	
	/**
	 * Binds RowData to printer_items rows, reusing recycled views through the ViewHolder stored in
	 * their tag.
	 */
	private class CustomAdapter extends ArrayAdapter<RowData>
    {
		public CustomAdapter(Context _context, int _resource, int _text_view_resource_id, List<RowData> _objects)
    	{
    		super(_context, _resource, _text_view_resource_id, _objects);
    	}
    	
		@Override
    	public View getView(final int _position, View _convert_view, ViewGroup _parent)
    	{
			ViewHolder oHolder;
			final int oPos = _position;
			RowData oRowData = getItem(_position);
			
    		// Inflate the view from XML
            if(_convert_view == null)
            {
            	_convert_view = mInflater.inflate(R.layout.printer_items, null);
            	oHolder = new ViewHolder(_convert_view);
            	_convert_view.setTag(oHolder);
            	mViewHolder.add(oHolder);
            }
            else
            {
            	oHolder = (ViewHolder) _convert_view.getTag();
            }

    		TextView oName = oHolder.getName();
            oName.setText(oRowData.name_);
            
            CheckBox oStatus = oHolder.getStatus();
            // The listener is replaced before setChecked below, so binding fires the listener for
            // this position; in the other order a recycled view's old listener would write this
            // row's state into its previous row.
            oStatus.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener()
            {
    			@Override
    			public void onCheckedChanged(CompoundButton _button_view, boolean is_checked)
    			{
    				// Binding a row applies its stored state and fires this too; only a change
    				// from the stored state is the user's, and only that one saves or resets the
    				// printer.
    				boolean oByUser = mVecData.get(oPos).is_checked != is_checked;
    				// Stored before branching so that UnCheckOthers and later bindings see the new
    				// state.
    				mVecData.get(oPos).is_checked = is_checked;
    				if(is_checked)
    				{
    					oHolder.getName().setTextColor(Color.parseColor("#000000"));
    					if(!oByUser)
    					{
    						return;
    					}
    					// Matching is by address, so rows sharing this address stay checked.
    					UnCheckOthers(mVecData.get(oPos).address_);
    					
    		            droPrinter.SaveName(Printer.this, mVecData.get(oPos).name_);
    		            droPrinter.SaveAddress(Printer.this, mVecData.get(oPos).address_);
    		            
    		            Toast.makeText
                    	(
        	        		Printer.this,
        	        		getResources().getText(R.string.val_select) + " " + oHolder.getName().getText().toString(), 
        	        		Toast.LENGTH_SHORT
        	        	)
    		            .show();
    				}
    				else
    				{
    					oHolder.getName().setTextColor(Color.parseColor("#D8D8D8"));
    					if(oByUser)
    					{
    						// Only a user uncheck clears the saved printer; a recycled view
    						// unchecking for a stored-false row leaves it alone.
    						droPrinter.ResetPreference(Printer.this);
    					}
    				}
    			}
            });
            
            // Apply the row's stored check state
            oStatus.setChecked(oRowData.is_checked);
            
			return _convert_view;
    	}
    }
	
	private static final int REQUEST_BLUETOOTH_ENABLE = 0x01;
	private static final int MENU_PRINT = Menu.FIRST;
	    
    /**
     * Must run after setContentView, since it looks up btn_search; the collections are created
     * here before any listener can use them.
     */
    private void IniComp()
    {
    	mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	mVecData = new Vector<RowData>();
    	mViewHolder = new ArrayList<ViewHolder>();
    	
    	mBluetooth = new droBluetooth(this);

    	mBtnSearch = (Button) findViewById(R.id.btn_search);
    	mBtnSearch.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View _view)
			{
	            droDialogProgress.Show(Printer.this, "", getResources().getString(R.string.val_progress));
	            
	            mActivityResultMode = 0;
	            mBluetooth.StartSearch();
	            
	            // Rows are dropped before SearchDevices appends, otherwise the earlier results
	            // would remain alongside the new ones; all new rows start unchecked, matching the
	            // reset preference.
	            mVecData.clear();
	            mViewHolder.clear();
	            
	            droPrinter.ResetPreference(Printer.this);
	            
	            // The rows come from whatever mBluetooth.DiscoverDevices holds at this moment.
	            SearchDevices();

                if(mVecData.size() == 0)
                {
                	Toast.makeText(Printer.this, getResources().getText(R.string.val_not_found_1), Toast.LENGTH_SHORT).show();
                }
                    
	            new Thread()
	            {
	                public void run()
	                {
	                	droDialogProgress.Hide();
	                }
	            }.start();
			}
        });
    	
    	// An empty saved name means no printer is stored; otherwise it shows as one checked row,
    	// and because is_checked starts true its first binding does not save again.
    	if(!"".equals(droPrinter.getName(this)))
        {
	        String oName = droPrinter.getName(this);
	        String oUuid = "";
	        String oAddress = droPrinter.getAddress(this);
	        
	    	RowData oData = new RowData(oName, oUuid, oAddress, true);
	    	
	    	mVecData.add(oData);
	    	CustomAdapter oAdapter = new CustomAdapter(this, R.layout.printer_items,  R.id.lbl_name, mVecData);
	    	setListAdapter(oAdapter);
	    	
	    	ListView oListView = getListView();
			oListView.setTextFilterEnabled(true);
        }
        
    	if(mVecData.size() == 0)
    	{
    		Toast.makeText(this, getResources().getText(R.string.val_not_found_1), Toast.LENGTH_SHORT).show();
    	}
	}
    
    /**
     * Appends one unchecked row per DiscoverDevices entry after any existing rows and installs a
     * fresh adapter over mVecData; with three devices and an empty list, rows 0 to 2 result.
     */
    private void SearchDevices()
    {
    	for(int i = 0 ; i < mBluetooth.DiscoverDevices.size() ; i++)
		{
			try
			{
				String oName = mBluetooth.DiscoverDevices.get(i).getName();
		        String oUuid = "";
		        String oAddress = mBluetooth.DiscoverDevices.get(i).getAddress();
		        
		        mRowData = new RowData(oName, oUuid, oAddress, false);
			}
			catch (ParseException _error)
			{
				
			}
            
			mVecData.add(mRowData);
	    	mRowData = null;
		}
		
    	CustomAdapter oAdapter = new CustomAdapter(this, R.layout.printer_items,  R.id.lbl_name, mVecData);
    	setListAdapter(oAdapter);
    	
    	ListView oListView = getListView();
		oListView.setTextFilterEnabled(true);
    }
    
    /**
     * Example: rows with addresses A, B and C and the user checks B; A and C become false, and
     * rebinding fires their listeners with no user change, so the preference is kept.
     */
    private void UnCheckOthers(String _address)
    {
	    // The other rows' stored states are cleared, and the shown rows are bound again from them.
	    for(int i = 0 ; i < mVecData.size() ; i++)
		{
	    	if(!mVecData.get(i).address_.equals(_address))
	    	{
	    		mVecData.get(i).is_checked = false;
	    	}
		}
	    ((CustomAdapter) getListAdapter()).notifyDataSetChanged();
    }
    
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before IniComp looks up its views.
        setContentView(R.layout.printer);
        
        IniComp();
    }
	
	protected void onPause()
	{
		super.onPause();
	}
	
	protected void onActivityResult(int _request_code, int _result_code, Intent _data) 
    {
		// Only an OK result for REQUEST_BLUETOOTH_ENABLE is handled; anything else is ignored.
		if(_request_code == REQUEST_BLUETOOTH_ENABLE)
		{
			if(_result_code == RESULT_OK)
			{	
				if(mActivityResultMode == 0)
				{
					droDialogProgress.Show(this, "", getResources().getString(R.string.val_progress));
		            // Then rebuilds the rows the same way the search button does.
		            mBluetooth.Discovering();
		            mBluetooth.StopSearch();
		            
		            mVecData.clear();
		            mViewHolder.clear();
		            
		            droPrinter.ResetPreference(Printer.this);
		            
		            SearchDevices();
		            
		            new Thread()
		            {
		                public void run()
		                {
		                	droDialogProgress.Hide();
		                }
		            }.start();	
				}
				else if(mActivityResultMode == 1)
				{
					// Mode 1 repeats the test print on a background thread.
					new Thread()
				    {
				        public void run()
				    	{
				        	try
				        	{
				        		droPrinter oPrint = new droPrinter(Printer.this);
								oPrint.Print("Test Print");	
				        	}
				        	catch(Exception e)
							{
				        		
							}
				        }
				    }.start();
				}
			}
		}
    }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu _menu)
	{
		// The menu is rebuilt on every show, so the test print item follows the current
		// droPrinter.isDisable value.
		_menu.clear();
		
		if(!droPrinter.isDisable(this))
		{
			MenuItem oItem = _menu.add(0, MENU_PRINT, 0, getResources().getText(R.string.val_test_print));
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
            	// Printing runs off the UI thread, and mode 1 is set so that a later
            	// Bluetooth-enable result repeats the print.
            	new Thread()
                {
                    public void run()
                	{
                    	try
                    	{
                			mActivityResultMode = 1;
                			
                			droPrinter oPrint = new droPrinter(Printer.this);
        					oPrint.Print("Test Print");	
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
}
