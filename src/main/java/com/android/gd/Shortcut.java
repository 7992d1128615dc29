package com.android.gd;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.android.gd.engine.io.droShortcut;
import com.android.gd.engine.ui.droEditText;
import com.android.gd.engine.ui.droEntryRows;
import com.android.sdk330007tng123.R;

public class Shortcut extends Activity
{	
	// attribute
	/**
	 * The ten entry rows with the bet keyboard; every keyboard allows the bet keys and disables
	 * the search key, and the back key and leaving the screen save the shortcuts.
	 */
	private droEntryRows mRows;

	/**
	 * Sized to match the ten label ids used in IniComp.
	 */
	private TextView[] mTvwEntry0 = new TextView[10];
	private TextView[] mTvwEntry1 = new TextView[10];
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.shortcut);
		IniComp();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		mRows.Back();
	}
	
	private void IniComp()
	{	
		mRows = new droEntryRows(Shortcut.this)
		{
			@Override
			public void NewKeyboard(droEditText _oTxt)
			{
				super.NewKeyboard(_oTxt);
				// The search key is disabled on every keyboard this screen builds.
				mKeyboard.setAllowBet(true);
				mKeyboard.mSearchKey.setEnable(false);
			}
			
			@Override
			public void Back()
			{
				// new a Shortcut
				droShortcut oShort = new droShortcut();	
				
				// new a collection object
				droShortcut.Collection oShortColl = oShort.new Collection(Shortcut.this);
				
				// save shortcuts
				oShortColl.Save(mColTextBox);	
			}
		};
		
		// new a keyboard first
		mRows.NewKeyboard(null);
		mRows.mKeyboard.Show();
		
		// input box
		int[] oResources = {
				R.id.txt_entry_1,
				R.id.txt_entry_2,
				R.id.txt_entry_3,
				R.id.txt_entry_4,
				R.id.txt_entry_5,
				R.id.txt_entry_6,
				R.id.txt_entry_7,
				R.id.txt_entry_8,
				R.id.txt_entry_9,
				R.id.txt_entry_10 
			};
		
		// get first part entry
		int[] oResTvwEntry0 = {
				R.id.lbl_entry_1_0,
				R.id.lbl_entry_2_0,
				R.id.lbl_entry_3_0,
				R.id.lbl_entry_4_0,
				R.id.lbl_entry_5_0,
				R.id.lbl_entry_6_0,
				R.id.lbl_entry_7_0,
				R.id.lbl_entry_8_0,
				R.id.lbl_entry_9_0,
				R.id.lbl_entry_10_0 
			};
		// get 2nd part entry
		int[] oResTvwEntry1 = {
				R.id.lbl_entry_1_1,
				R.id.lbl_entry_2_1,
				R.id.lbl_entry_3_1,
				R.id.lbl_entry_4_1,
				R.id.lbl_entry_5_1,
				R.id.lbl_entry_6_1,
				R.id.lbl_entry_7_1,
				R.id.lbl_entry_8_1,
				R.id.lbl_entry_9_1,
				R.id.lbl_entry_10_1 
			};
		
		// Both label id arrays must have the same length as the TextView arrays, or the loop goes
		// out of bounds.
		for(int i = 0; i < oResTvwEntry0.length; i++)
		{
			mTvwEntry0[i] = (TextView)findViewById(oResTvwEntry0[i]);
			mTvwEntry1[i] = (TextView)findViewById(oResTvwEntry1[i]);
		}
		
		for(int i = 0; i < oResources.length; i++)
		{
			// The layout must declare these ids as droEditText, or this cast fails.
			final droEditText oTxt = (droEditText)findViewById(oResources[i]);
			mRows.Add(oTxt, mTvwEntry0[i], mTvwEntry1[i]);
		}
		
		// new a Shortcut
		droShortcut oShort = new droShortcut();	
		
		// new a collection object
		droShortcut.Collection oShortColl = oShort.new Collection(Shortcut.this);
		
		// read shortcut
		oShortColl.Fill(mRows.mColTextBox);
	}		
}
