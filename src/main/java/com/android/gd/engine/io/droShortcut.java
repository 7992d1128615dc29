/*
 * Stores ten text shortcuts under the preference keys "item_shortcut_0" to "item_shortcut_9" in
 * the "PREF_SHORTCUT" group. Each droShortcut pairs a key (mCode) with its text (mValue). The
 * nested Collection loads these into a list with no repeated key, copies the stored values into
 * text boxes, and saves text boxes back under the same keys by index.
 */
package com.android.gd.engine.io;

import android.app.Activity;

import com.android.gd.engine.ui.droTextBoxCollection;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class droShortcut implements Serializable
{
	public String mCode;
	public String mValue;
	public droShortcut()
	{
		Clear();
	}

	public void Clear()
	{
		mCode = "";
		mValue = "";
	}
	
	/**
	 * As a non-static inner class, each Collection needs an enclosing droShortcut instance.
	 */
	public class Collection implements Serializable
	{
		private Activity activity_;
		private List<droShortcut> inner_items;
		
		public Collection(Activity _activity)
		{
			activity_ = _activity;
			Clear();
		}
		
		/**
		 * Returns null instead of throwing for an out-of-range index.
		 */
		public droShortcut get(int _index)
		{
			if (_index < 0 || _index >= Count()) return null;
			return inner_items.get(_index);
		}
		
		public void set( int _index, droShortcut _cut)
		{ 
			inner_items.set(_index,_cut);
		}
		
		public droShortcut get(String _id)
		{
			for (int i=0;i<Count();i++)
			{
				if (get(i).mCode.equals(_id))
				{
					return get(i);
				}
			}
			return null;
		}
		
		public void set(String _id, droShortcut _cut)
		{
			for (int i=0;i<Count();i++)
			{
				if (get(i).mCode.equals(_id))
				{
					set(i,_cut);
					break;
				}
			}
		}
		
		/**
		 * Does not clear first; on a repeat call Add finds each key and replaces its entry, so the
		 * list stays at ten.
		 */
		public void Load()
		{
			String oValue;
			droShortcut oShortcut;
			
			for (int i=0;i<10;i++)
			{
				oValue = droPreference.GetString(activity_, "PREF_SHORTCUT", "item_shortcut_" + i);
				oShortcut = new droShortcut();
				oShortcut.mCode = "item_shortcut_" + i;
				oShortcut.mValue = oValue;
				Add( oShortcut);
			}
			
			
		}
		/**
		 * Reads the preferences directly rather than the list, so it works even if Load was never
		 * called. Box i gets key i, and its cursor moves to the end of the text.
		 */
		public void Fill(droTextBoxCollection _oTxtBoxColl)
		{
			String oValue;
			
			for (int i=0;i<10;i++)
			{
				oValue = droPreference.GetString(activity_, "PREF_SHORTCUT", "item_shortcut_" + i);

				_oTxtBoxColl.get(i).setText(oValue);
				_oTxtBoxColl.get(i).setSelection(_oTxtBoxColl.get(i).getText().length());
			}
		}
		
		public void Add(droShortcut _cut)
		{
			if (!Contains(_cut.mCode))
			{
				inner_items.add(_cut);
			}
			else
			{
				Update(_cut);
			}
		}
		
		public void Update(droShortcut _cut)
		{
			set(_cut.mCode,_cut);
		}
		
		/**
		 * Key numbers follow the box index, so the number of boxes decides how many keys are
		 * written; with ten boxes this mirrors Fill.
		 */
		public void Save(droTextBoxCollection _oTxtBoxColl)
		{
			for (int i=0;i<_oTxtBoxColl.Count();i++)
			{
				droPreference.SetString(activity_,"PREF_SHORTCUT", "item_shortcut_" + i, _oTxtBoxColl.get(i).getText().toString());
				
				
			}
		}
		
		public boolean Contains(String _id)
		{
            
            for(int i = 0; i < Count();i++)
            {
                if(inner_items.get(i).mCode.equals(_id))
                {
                    return true;
                }
            }
            return false;
		}
		
		
		public int Count()
		{
			return inner_items.size();
		}
		
		/**
		 * The constructor relies on this to create the list before any other call.
		 */
		public void Clear()
		{
			inner_items = new ArrayList<droShortcut>();
		}
	}
	
}
