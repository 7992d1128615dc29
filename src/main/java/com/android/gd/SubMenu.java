/*
 * Builds a list menu from three resource arrays of image ids, titles and details, turning each
 * index into a RowData that CustomAdapter draws through a cached ViewHolder. The image array stays
 * open for the activity's life because rows read their icons from it, while the title and detail
 * arrays are released once the rows are built. A tap on one of the first three rows opens Buy,
 * wBuy or Reprint when droSystem.User.mStatus is 1, and shows a restriction alert otherwise. A
 * marquee at the top shows droSystem.User.msg.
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

public class SubMenu extends ListActivity {

	
    /* begin Marquees Binder*/
	TextView lbl_marquee;
	/* end Marquees Binder*/

	
	private Vector<RowData> vecData;
	/**
	 * Scratch holder for the row being built in IniComp; it is reset to null after each add.
	 */
	private RowData RData;
	private TypedArray aryMenuTitle;
	private TypedArray aryMenuDetail;
	private TypedArray aryMenuId;
	private LayoutInflater Inflater;

	/************************************************************************
	 * @METHOD: IniComp
	 * @DESC: This Method used to Initial component used in the application
	 * @PARAM: NO
	 * @RETURN: NO
	 ************************************************************************/
	private void IniComp() {
		// begin Marquee
		
		lbl_marquee = (TextView) findViewById(R.id.lbl_menu_marquee);
		lbl_marquee.setText(droSystem.User.msg);	
		lbl_marquee.setSelected(true);// used to make marquee text
		// end Marquee
		
		aryMenuId = getResources().obtainTypedArray(R.array.smenu_lvwMenu_id);
		aryMenuTitle = getResources().obtainTypedArray(
				R.array.smenu_lvwMenu_title);
		aryMenuDetail = getResources().obtainTypedArray(
				R.array.smenu_lvwMenu_detail);

		Inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vecData = new Vector<RowData>();

		// The id array sets the row count, so the title and detail arrays need at least as many
		// entries.
		for (int i = 0; i < aryMenuId.length(); i++) {
			try {
				RData = new RowData(i, aryMenuTitle.getString(i),
						aryMenuDetail.getString(i));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			vecData.add(RData);
			RData = null;
		}
		// Titles and details are already copied into RowData strings, so these arrays can be
		// released now; aryMenuId is kept for getView.
		aryMenuTitle.recycle();
		aryMenuDetail.recycle();

		CustomAdapter oAdapter = new CustomAdapter(this, R.layout.menu_list,
				R.id.lbl_menu_title, vecData);

		setListAdapter(oAdapter);
		// The text filter compares typed text with each RowData's toString.
		getListView().setTextFilterEnabled(true);
	}

	/**
	 * One menu row; id_ is the index back into aryMenuId for the row's image.
	 */
	private class RowData {
		protected int id_;
		protected String title_;
		protected String detail_;

		public RowData(int _id, String _title, String _detail) {
			this.id_ = _id;
			this.title_ = _title;
			this.detail_ = _detail;
		}

		/**
		 * Text that the list's filter matches against; RowData(2, "T", "D") gives "2 T D".
		 */
		public String toString() {
			return id_ + " " + title_ + " " + detail_;
		}
	}

	private class CustomAdapter extends ArrayAdapter<RowData> {

		public CustomAdapter(Context _context, int _resource,
				int text_view_resource_id, List<RowData> _objects) {

			super(_context, _resource, text_view_resource_id, _objects);
		}

		/**
		 * A row is inflated only when there is no recycled view to reuse; a reused view already
		 * carries its ViewHolder in its tag.
		 */
		public View getView(int _position, View convert_view, ViewGroup _parent) {
			ViewHolder oHolder;

			RowData oRowData = getItem(_position);
			if (convert_view == null) {
				convert_view = Inflater.inflate(R.layout.menu_list, null);
				oHolder = new ViewHolder(convert_view);

				convert_view.setTag(oHolder);
			}

			oHolder = (ViewHolder) convert_view.getTag();

			TextView oTitle = oHolder.getTitle();
			oTitle.setText(oRowData.title_);

			TextView oDetail = oHolder.getDetail();
			oDetail.setText(oRowData.detail_);

			ImageView oImageView = oHolder.getImage();
			// Picks the image by the row's index in aryMenuId; -1 is the fallback when that entry
			// has no resource id.
			oImageView.setImageResource(aryMenuId.getResourceId(oRowData.id_,
					-1));

			return convert_view;
		}
	}

	/**
	 * Caches a row's child views so each findViewById runs at most once per inflated row.
	 */
	private class ViewHolder {
		private TextView title_ = null;
		private TextView detail_ = null;
		private View row_;
		private ImageView image_view = null;

		public ViewHolder(View _row) {
			row_ = _row;
		}

		public TextView getTitle() {
			if (null == title_) {
				title_ = (TextView) row_.findViewById(R.id.lbl_menu_title);
			}

			return title_;
		}

		public TextView getDetail() {
			if (null == detail_) {
				detail_ = (TextView) row_.findViewById(R.id.lbl_menu_detail);
			}

			return detail_;
		}

		public ImageView getImage() {
			if (null == image_view) {
				image_view = (ImageView) row_.findViewById(R.id.imv_menu_image);
			}
			return image_view;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);

		IniComp();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onDestroy() {
		// The ids stay held while the list shows, for the row images.
		aryMenuId.recycle();
		super.onDestroy();
	}

	public void onListItemClick(ListView _parent, View _v, int _position,
			long _id) {
		Intent oIntent = null;
		// Positions 0 to 2 each need mStatus 1; otherwise the alert is shown and oIntent stays
		// null.
		if (_position == 0) {
			if(droSystem.User.mStatus == 1){
				oIntent = new Intent(SubMenu.this, Buy.class);
			}else{
				Resources oRes = getResources();
				droMessage oMsg = new droMessage(SubMenu.this, oRes
						.getString(R.string.val_alert), oRes
						.getString(R.string.val_restrict_bet), oRes
						.getString(R.string.val_ok),
						android.R.drawable.ic_dialog_alert);
				oMsg.Show();
			}
		}

		if (_position == 1) {
			if(droSystem.User.mStatus == 1){
				oIntent = new Intent(SubMenu.this, wBuy.class);
			}else{
				Resources oRes = getResources();
				droMessage oMsg = new droMessage(SubMenu.this, oRes
						.getString(R.string.val_alert), oRes
						.getString(R.string.val_restrict_bet), oRes
						.getString(R.string.val_ok),
						android.R.drawable.ic_dialog_alert);
				oMsg.Show();
			}
		} else if (_position == 2) {
			if(droSystem.User.mStatus == 1){
				oIntent = new Intent(SubMenu.this, Reprint.class);
			}else{
				Resources oRes = getResources();
				droMessage oMsg = new droMessage(SubMenu.this, oRes
						.getString(R.string.val_alert), oRes
						.getString(R.string.val_restrict_bet), oRes
						.getString(R.string.val_ok),
						android.R.drawable.ic_dialog_alert);
				oMsg.Show();
			}
		}
		
		// Rows past position 2, and refused taps, start nothing.
		if (oIntent != null) {
			startActivity(oIntent);
		}
	}
}
