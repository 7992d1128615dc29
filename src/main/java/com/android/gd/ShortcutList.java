/*
 * Shows a list pairing each entry of the shortcut_lvw_id string array with the stored shortcut
 * value at the same index, and returns the tapped value to the calling activity. IniComp loads the
 * droShortcut collection, builds one RowData per array entry into vecData, and hands vecData to
 * CustomAdapter, which inflates shortcut_items rows and caches their two TextViews in a
 * ViewHolder. Empty stored values are shown as the val_empty string, and onListItemClick turns
 * that placeholder back into an empty code before returning it under SHORTCUT_CODE with RESULT_OK.
 */
package com.android.gd;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.ParseException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gd.engine.io.droShortcut;
import com.android.sdk330007tng123.R;

import java.util.List;
import java.util.Vector;

public class ShortcutList extends ListActivity {
	
	/**
	 * Rows in resource-array order; onListItemClick looks rows up here by the clicked position.
	 */
	private Vector<RowData> vecData;
	private LayoutInflater Inflater;
	private TypedArray aryMenuId;
	/**
	 * Scratch slot filled by each pass of the loop in IniComp and reset to null after the add.
	 */
	private RowData RData;
	
	private droShortcut.Collection mShortColl;

	private void IniComp(){
		
		droShortcut oShort=new droShortcut();
		mShortColl=oShort.new Collection(this);
		mShortColl.Load();
		
		aryMenuId=getResources().obtainTypedArray(R.array.shortcut_lvw_id);

		Inflater=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		vecData=new Vector<RowData>();
		
		// mShortColl.get(i) is called for every index of the resource array, so the collection
		// needs at least as many entries as the array.
		for(int i =0; i < aryMenuId.length(); i++){
		
			try {
				// An empty stored value becomes the val_empty placeholder text, which
				// onListItemClick maps back to an empty string.
				if(!"".equals(mShortColl.get(i).mValue))
				{
					RData=new RowData(aryMenuId.getString(i),mShortColl.get(i).mValue);
				}
				else
				{
					RData=new RowData(aryMenuId.getString(i),this.getResources().getString(R.string.val_empty));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		
			vecData.add(RData);
			RData=null;
		}
		// Recycled only after the loop has read every string it needs from the array.
		aryMenuId.recycle();
			
		CustomAdapter oAdapter=new CustomAdapter(this,R.layout.shortcut_items,R.id.lbl_title,vecData);
		
		setListAdapter(oAdapter);
		
		getListView().setTextFilterEnabled(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shortcut_list);
		
		IniComp();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Binds RowData to shortcut_items rows, reusing recycled row views and their tagged ViewHolder
	 * instead of inflating and searching the row on each call.
	 */
	private class CustomAdapter extends ArrayAdapter<RowData>{

		public CustomAdapter(Context _context,int _resource,int text_view_resource_id,List<RowData> _objects) {
			
			super(_context,_resource,text_view_resource_id,_objects);
			
		}
		
		@Override
		public View getView(int _position,View _convert_view,ViewGroup _parent) {

			ViewHolder oHolder=null;
			
			RowData oRowData=getItem(_position);
			
			// A null convert view means no recycled row is available, so a new row is inflated and
			// its holder stored as the view's tag for later reuse.
			if(_convert_view==null){
			
				_convert_view=Inflater.inflate(R.layout.shortcut_items,null);

				oHolder = new ViewHolder(_convert_view);
				_convert_view.setTag(oHolder);
			}
			else{
			
				oHolder=(ViewHolder)_convert_view.getTag();
			}
		
			TextView oTitle=oHolder.getTitle();
			
			oTitle.setText(oRowData.title_);
			
			TextView oId=oHolder.getId();
			
			oId.setText(oRowData.id_);
			
			return(_convert_view);
		}
	}
	
	/**
	 * id_ holds the label from the resource array and title_ the stored shortcut value or
	 * placeholder; toString joins them with a space, so label A and value 123 give "A 123".
	 */
	private class RowData{
		
		protected String id_;
		protected String title_;
		
		public RowData(String _id,String _title){
			
			id_=_id;
			title_=_title;
			
		}
		
		@Override
		public String toString() {
			
			return(new StringBuilder(String.valueOf(id_)).append(" ").append(title_).toString());
		}
	}	
	
	/**
	 * Looks each TextView up on its first request and keeps it, so later binds of the same row
	 * skip findViewById.
	 */
	private class ViewHolder{
		
		private View row_;
    	private TextView title_=null;
    	private TextView id_=null;
    	
    	public ViewHolder(View _row){   		
    		row_=_row;
    	}
    	
    	public TextView getTitle(){

    		if(title_==null){
    			
    			title_=(TextView)row_.findViewById(R.id.lbl_title);
    		}
    		
    		return(title_);
    	}
    	
    	public TextView getId(){
    		if(id_==null){
    			id_ =(TextView)row_.findViewById(R.id.lbl_row_id);
    		}
    		return(id_);
    	}   	
	}

	@Override
	public void onListItemClick(ListView _parent,View _v, int _position, long _id) {
		
		// title_ is the stored value, not the array label.
		String oCode = vecData.get(_position).title_;
		
		if(oCode.equals(this.getResources().getString(R.string.val_empty)))
		{
			oCode="";
		}
		
		Bundle oBundle=new Bundle();
		oBundle.putString("SHORTCUT_CODE", oCode);
		Intent oIntent=new Intent();
		oIntent.putExtras(oBundle);
		
		setResult(RESULT_OK,oIntent);
		
		finish();
	}
	
}
