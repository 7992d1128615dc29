/*
 * Builds the main menu list from resource arrays chosen by the user's currency string, and sends a
 * tapped row to the matching screen. onCreate loads the layout, then IniComp fills the marquee,
 * shows any pending system message, picks one of three array sets, turns them into RowData entries
 * and installs CustomAdapter. CustomAdapter builds rows with the shared Inflater and reads row
 * icons from aryMenuId, which stays open until onDestroy. onListItemClick reuses the same currency
 * test so positions line up with the rows that were built. Before launching the next screen it
 * writes shared droSystem fields (Domain, mcurrency, mgame), which that screen can then read.
 */
package com.android.gd;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.ParseException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gd.engine.io.droSystem;
import com.android.gd.engine.ui.droMessage;
import com.android.sdk330007tng123.R;

import java.util.List;
import java.util.Vector;

public class Menu extends ListActivity{
	/**
	 * Holds one inflated row and caches its three child views. Each view is looked up with
	 * findViewById on first use and then reused, so a recycled row skips the lookups.
	 */
	private class ViewHolder {
		private View row_;

		private TextView title_ = null;
		private TextView detail_ = null;
		private ImageView image_view = null;

		public ViewHolder(View _row) {
			row_ = _row;
		}

		public TextView getTitle() {
			// Null means not looked up yet; after the first call the cached view is returned.
			if(title_ == null) {
				title_ = (TextView) row_.findViewById(R.id.lbl_menu_title);
			}
			return title_;
		}

		public TextView getDetail() {
			if(detail_ == null) {
				detail_ = (TextView) row_.findViewById(R.id.lbl_menu_detail);
			}
			return detail_;
		}

		public ImageView getImage() {
			if(image_view == null) {
				image_view = (ImageView) row_.findViewById(R.id.imv_menu_image);
			}
			return image_view;
		}
	}

	/**
	 * One menu entry. id_ is the entry's position in the arrays, and getView uses it to fetch the
	 * icon at the same index of aryMenuId.
	 */
	private class RowData {
		protected int id_;
		protected String title_;
		protected String detail_;

		public RowData(int _id, String _title, String _detail) {
			id_ = _id;
			title_ = _title;
			detail_ = _detail;
		}

		@Override
		public String toString() {
			// ArrayAdapter's text filter, enabled on the list in IniComp, matches typed text
			// against this string, so it can match on the index, the title or the detail.
			return id_ + " " + title_ + " " + detail_;
		}
	}
	
	private class CustomAdapter extends ArrayAdapter<RowData> {
		public CustomAdapter(Context _context, int _resource, int text_view_resource_id, List<RowData> _objects) {
			super(_context, _resource, text_view_resource_id, _objects);
		}

		/**
		 * Every field of the row is set on each call, because a recycled row still shows the
		 * values of whatever entry it displayed before.
		 */
		@Override
		public View getView(int _position, View convert_view, ViewGroup _parent) {
			RowData oRowData = getItem(_position);

			// A null convert_view means a new row: inflate it and store a holder in its tag. A
			// recycled row already carries its holder, and the cast below depends on that tag
			// being set.
			if(convert_view == null) {
				convert_view = Inflater.inflate(R.layout.menu_list, null);
				ViewHolder oHolder = new ViewHolder(convert_view);
				convert_view.setTag(oHolder);
			}

			ViewHolder oHolder = (ViewHolder) convert_view.getTag();
			TextView oTitle = oHolder.getTitle();
			oTitle.setText(oRowData.title_);

			TextView oDetail = oHolder.getDetail();
			oDetail.setText(oRowData.detail_);

			ImageView oImageView = oHolder.getImage();
			// Row index i maps to the drawable at index i of the id array, or -1 if that entry is
			// not a resource. This read is why aryMenuId must stay unrecycled while the list can
			// draw.
			oImageView.setImageResource(aryMenuId.getResourceId(oRowData.id_, -1));
			return convert_view;
		}
	}

	/**
	 * Set in IniComp before the adapter is created; getView uses it to inflate every new row.
	 */
	private LayoutInflater Inflater;
	/**
	 * Scratch slot for the entry being built in IniComp's loop, cleared after each add.
	 */
	private RowData RData;
	private Vector<RowData> vecData;
	/**
	 * The id array is kept open for the activity's lifetime. The title and detail arrays are only
	 * needed while the rows are built.
	 */
	private TypedArray aryMenuId;
	private TypedArray aryMenuTitle;
	private TypedArray aryMenuDetail;

	TextView lbl_marquee;

	private void IniComp() {
		lbl_marquee = (TextView)findViewById(R.id.lbl_menu_marquee);
		// setSelected(true) lets a marquee-ellipsized label scroll without having focus.
		lbl_marquee.setText(droSystem.User.msg);
		lbl_marquee.setSelected(true);
		lbl_marquee.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _v) {
				startActivity(new Intent(Menu.this, News.class));
			}
		});
		
		Resources oRes = getResources();
		// The dialog is shown only when the message is non-empty, once per creation of this
		// screen.
		if(droSystem.message.length() > 0) {
			droMessage oMsg = new droMessage(Menu.this, oRes.getString(R.string.val_info), droSystem.message, oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_info);
			oMsg.Show();
		}
		// Three menus: currency exactly "SGD" loads the SGD arrays. A value that only contains
		// "SGD", for example "SGDMYR", loads the set with suffix 1. Anything else loads the
		// default set.
		if(droSystem.User.currency.equals("SGD")){
			aryMenuId = getResources().obtainTypedArray(R.array.menu_lvwMenu_idSGD);
			aryMenuTitle = this.getResources().obtainTypedArray(R.array.menu_lvwMenu_titleSGD);
			aryMenuDetail = this.getResources().obtainTypedArray(R.array.menu_lvwMenu_detailSGD);
		}else if(droSystem.User.currency.indexOf("SGD") >= 0){
			aryMenuId = getResources().obtainTypedArray(R.array.menu_lvwMenu_id1);
			aryMenuTitle = this.getResources().obtainTypedArray(R.array.menu_lvwMenu_title1);
			aryMenuDetail = this.getResources().obtainTypedArray(R.array.menu_lvwMenu_detail1);  
		}else{ 
			aryMenuId = getResources().obtainTypedArray(R.array.menu_lvwMenu_id);
			aryMenuTitle = this.getResources().obtainTypedArray(R.array.menu_lvwMenu_title);
			aryMenuDetail = this.getResources().obtainTypedArray(R.array.menu_lvwMenu_detail);  
		}

		Inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		vecData = new Vector<RowData>();
		// Rows are counted by the id array. The title and detail for a row are read at the same
		// index, so those arrays need at least as many entries.
		for(int i = 0; i < aryMenuId.length(); i++) {
			try {
				// If this throws, RData still holds the null left by the previous pass (or its
				// initial null), so a null entry is added for that index.
				RData = new RowData(i, aryMenuTitle.getString(i), aryMenuDetail.getString(i));
			} catch(ParseException e) {
				e.printStackTrace();
			}
			vecData.add(RData);
			// Clearing here keeps a failed read from adding the previous row a second time.
			RData = null;
		}
		// The text has been copied into RowData, so these two arrays can be recycled now.
		// aryMenuId is recycled only in onDestroy.
		aryMenuTitle.recycle();
		aryMenuDetail.recycle();

		CustomAdapter oAdapter = new CustomAdapter(this, R.layout.menu_list, R.id.lbl_menu_title, vecData);
		this.setListAdapter(oAdapter);

		// Typing on the list filters rows through the adapter's filter, which uses
		// RowData.toString.
		this.getListView().setTextFilterEnabled(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before IniComp, because every findViewById there reads from it.
		this.setContentView(R.layout.menu);
		IniComp();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The ids stay held while the list shows, for the row images.
		aryMenuId.recycle();
		super.onDestroy();
	}
	
	@Override
	public void onListItemClick(ListView _parent, View _v, int _position, long _id) {
		// Stays null when the user is refused or the position has no screen; the final check then
		// starts nothing.
		Intent oIntent = null;
		// Default server for every click. The first SubMenu row(s) in each branch overwrite it
		// with the 330 domain.
		droSystem.Domain = Main.webdomain + Main.websubdomain;
		// Same three-way currency test as IniComp, so each position here refers to the row built
		// from the matching arrays.
		if(droSystem.User.currency.equals("SGD")){
			droSystem.User.mcurrency = "SGD";
			// In the SGD menu every click sets mcurrency to "SGD" and mgame to "4", whichever row
			// was tapped.
			droSystem.User.mgame = "4";

			if(_position == 0) {
				// Rows that lead to SubMenu or Reprint require mStatus == 1. Any other status
				// shows the restriction alert and launches nothing.
				if(droSystem.User.mStatus == 1){
					oIntent = new Intent(this, SubMenu.class);
				}else{
					Resources oRes = getResources();
					droMessage oMsg = new droMessage(Menu.this, oRes.getString(R.string.val_alert),oRes.getString(R.string.val_restrict_bet), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
					oMsg.Show();
				}
			} else if(_position == 1) {	
				droSystem.Domain = Main.webdomain330 + Main.websubdomain330;
				if(droSystem.User.mStatus == 1){
					oIntent = new Intent(this, SubMenu.class);
				}else{
					Resources oRes = getResources();
					droMessage oMsg = new droMessage(Menu.this, oRes.getString(R.string.val_alert),oRes.getString(R.string.val_restrict_bet), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
					oMsg.Show();
				}
			} else if(_position == 2) {		
                if(droSystem.User.mStatus == 1){
                	oIntent = new Intent(this, Reprint.class);
                }else{
				    Resources oRes = getResources();
				    droMessage oMsg = new droMessage(Menu.this, oRes.getString(R.string.val_alert),oRes.getString(R.string.val_restrict_bet), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
				    oMsg.Show();
                }    
			} else if(_position == 3) {
				// Rows from 3 on open their screens with no status check.
				oIntent = new Intent(this, Result.class);
			} else if (_position == 33) {
			} else if (_position == 4) {
				oIntent = new Intent(this, Strike.class);
			} else if (_position == 5) {
				oIntent = new Intent(this, ReportSimply.class);
			} else if (_position == 6) {
				oIntent = new Intent(this, Command.class);
			}else if(_position == 7){
				oIntent= new Intent(this,Means.class);
			} else if(_position == 8) {
				oIntent = new Intent(this, Password.class);
			} else if(_position == 9) {
				oIntent = new Intent(this, Setting.class);
			} else if(_position == 10) {
				oIntent = new Intent(this, Printer.class);
			} else if(_position == 11) {
				oIntent = new Intent(this, Help.class);
			}
		} else if(droSystem.User.currency.indexOf("SGD") >= 0) {
			// MYR is set first on every click, so an SGD choice from an earlier click does not
			// carry over to rows 0, 1 or 4 onward.
			droSystem.User.mcurrency = "MYR";
			droSystem.Domain = Main.webdomain + Main.websubdomain;
			if(_position == 0) {
				if(droSystem.User.mStatus == 1){
					droSystem.User.mgame="0";
					oIntent = new Intent(this, SubMenu.class);
				}else{
					Resources oRes = getResources();
					droMessage oMsg = new droMessage(Menu.this, oRes.getString(R.string.val_alert),oRes.getString(R.string.val_restrict_bet), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
					oMsg.Show();
				}
			} else if(_position == 1) {
				droSystem.Domain = Main.webdomain330 + Main.websubdomain330;
				if(droSystem.User.mStatus == 1){
					droSystem.User.mgame="0";
					oIntent = new Intent(this, SubMenu.class);
				}else{
					Resources oRes = getResources();
					droMessage oMsg = new droMessage(Menu.this, oRes.getString(R.string.val_alert),oRes.getString(R.string.val_restrict_bet), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
					oMsg.Show();
				}
			} else if(_position == 2) {
	            if(droSystem.User.mStatus == 1){
	            	// Currency and game are switched to SGD only when the user is allowed to
	            	// continue.
	            	droSystem.User.mcurrency="SGD";
				    droSystem.User.mgame="4";
					oIntent = new Intent(this, SubMenu.class);
	            }else{
				    Resources oRes = getResources();
				    droMessage oMsg = new droMessage(Menu.this, oRes.getString(R.string.val_alert),oRes.getString(R.string.val_restrict_bet), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
				    oMsg.Show();
	            }     
			}else if(_position == 3) {
		           // Position 3 pairs the 330 domain with the SGD currency and game "4".
		           droSystem.Domain = Main.webdomain330 + Main.websubdomain330;
		            if(droSystem.User.mStatus == 1){
		            	droSystem.User.mcurrency="SGD";
					    droSystem.User.mgame="4";
						oIntent = new Intent(this, SubMenu.class);
		            }else{
					    Resources oRes = getResources();
					    droMessage oMsg = new droMessage(Menu.this, oRes.getString(R.string.val_alert),oRes.getString(R.string.val_restrict_bet), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
					    oMsg.Show();
		            }         
			} else if(_position == 4) {		
                if(droSystem.User.mStatus == 1){
                	oIntent = new Intent(this, Reprint.class);
                }else{
				    Resources oRes = getResources();
				    droMessage oMsg = new droMessage(Menu.this, oRes.getString(R.string.val_alert),oRes.getString(R.string.val_restrict_bet), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
				    oMsg.Show();
                }     
			} else if(_position == 5) {
				oIntent = new Intent(this, Result.class);
			} else if(_position == 44) {
	            return;
			} else if (_position == 6) {
				oIntent = new Intent(this, Strike.class);
	        } else if (_position == 7) {
				oIntent = new Intent(this, ReportSimply.class);
			} else if (_position == 8) {
				oIntent = new Intent(this, Command.class);
			}else if(_position == 9){
				oIntent= new Intent(this,Means.class);
			} else if(_position == 10) {
				oIntent = new Intent(this, Password.class);
			} else if(_position == 11) {
				oIntent = new Intent(this, Setting.class);
			} else if(_position == 12) {
				oIntent = new Intent(this, Printer.class);
			} else if(_position == 13) {
				oIntent = new Intent(this, Help.class);
			}
		} else {
			// This branch never sets mgame, so it keeps whatever value earlier code left in it.
			droSystem.User.mcurrency = "MYR";
			droSystem.Domain = Main.webdomain + Main.websubdomain;
			if(_position == 0) {
				if(droSystem.User.mStatus == 1){
					oIntent = new Intent(this, SubMenu.class);
				}else{
					Resources oRes = getResources();
					droMessage oMsg = new droMessage(Menu.this, oRes.getString(R.string.val_alert),oRes.getString(R.string.val_restrict_bet), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
					oMsg.Show();
				}
			} else if(_position == 1) {				
				droSystem.Domain = Main.webdomain330 + Main.websubdomain330;
				if(droSystem.User.mStatus == 1){
					oIntent = new Intent(this, SubMenu.class);
				}else{
					Resources oRes = getResources();
					droMessage oMsg = new droMessage(Menu.this, oRes.getString(R.string.val_alert),oRes.getString(R.string.val_restrict_bet), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
					oMsg.Show();			
				}		
			} else if(_position == 2) {	
                if(droSystem.User.mStatus == 1){
                	oIntent = new Intent(this, Reprint.class);
                }else{
				    Resources oRes = getResources();
				    droMessage oMsg = new droMessage(Menu.this, oRes.getString(R.string.val_alert),oRes.getString(R.string.val_restrict_bet), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
				    oMsg.Show();
                }  
			} else if(_position == 3) {
				oIntent = new Intent(this, Result.class);
			} else if (_position == 33) {
			} else if (_position == 4) {
				oIntent = new Intent(this, Strike.class);
			} else if (_position == 5) {
				oIntent = new Intent(this, ReportSimply.class);
			} else if (_position == 6) {
				oIntent = new Intent(this, Command.class);
			}else if(_position == 7){
				oIntent= new Intent(this,Means.class);
			} else if(_position == 8) {
				oIntent = new Intent(this, Password.class);
			} else if(_position == 9) {
				oIntent = new Intent(this, Setting.class);
			} else if(_position == 10) {
				oIntent = new Intent(this, Printer.class);
			} else if(_position == 11) {
				oIntent = new Intent(this, Help.class);
			}
		}
		// Only a branch that set an intent opens a screen; refused and unmatched taps end here.
		if(oIntent != null) {
			startActivity(oIntent);
		}
	}
}
