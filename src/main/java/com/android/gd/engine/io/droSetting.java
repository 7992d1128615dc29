/*
 * Holds four string values kept in the "PREF_SET" preference group, read and written through the
 * activity passed in, along with a banker collection built from the same activity.
 */
package com.android.gd.engine.io;

import android.app.Activity;

import java.io.Serializable;

public class droSetting implements Serializable
{
	private Activity activity_;
	public droBanker.Collection mBankerCollection;
	public String mPreDrawDate;
	public String mPrintSize;
	public String mCurrency;
	public String mFont;
	
	
	/**
	 * Loads at once, so the fields are filled as soon as the object exists.
	 */
	public droSetting(Activity _activity)
	{
		activity_ = _activity;
		Load();
	}
	
	public void Clear()
	{
		mPreDrawDate = "";
		mPrintSize = "";
		mCurrency = "";
		mFont = "";
	}
	
	/**
	 * Clear runs before reading, and the banker collection is rebuilt on every call.
	 */
	public void Load()
	{
		Clear();
		mBankerCollection = new droBanker.Collection(activity_);
		
		mPreDrawDate = droPreference.GetString(activity_, "PREF_SET", "item_date");
		mPrintSize = droPreference.GetString(activity_, "PREF_SET", "item_size");
		mCurrency = droPreference.GetString(activity_, "PREF_SET", "item_currency");
		mFont = droPreference.GetString(activity_, "PREF_SET", "item_font");
	}
	
	/**
	 * Writes only the four string fields; the banker collection is not saved here.
	 */
	public void Save()
	{
		droPreference.SetString(activity_, "PREF_SET", "item_date", mPreDrawDate);
		droPreference.SetString(activity_, "PREF_SET", "item_size", mPrintSize);
		droPreference.SetString(activity_, "PREF_SET", "item_currency", mCurrency);
		droPreference.SetString(activity_, "PREF_SET", "item_font", mFont);
	}
	
	public String getPreBanker()
	{
		return mBankerCollection.getPreBanker();
	}
			
}
