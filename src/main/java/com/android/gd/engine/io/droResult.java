/*
 * Parses one text payload into per-tag prize fields, and groups ten such parsed records in a list
 * keyed by tag code. A droResult is built with a tag and two colours, and its constructor resets
 * every field through Clear(). Load then takes the section that follows "(tag)", splits it on "@@"
 * into up to five groups of space-separated tokens, and keeps a fixed-length suffix of each token.
 * Collection.Load creates one droResult per hard-coded tag, feeds each the same input string, and
 * stores it with Add, which replaces any entry whose tag is already present. Collection is a
 * non-static inner class, so each instance needs an enclosing droResult and is serialized together
 * with it.
 */
package com.android.gd.engine.io;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one tag's parsed values as public strings. Every value field is "" after Clear() until
 * Load finds a long-enough token for it.
 */
public class droResult implements Serializable
{
	public String mBanker;
	public String mHtmlColor;
	public String mFontColor;
	/**
	 * Load sets this true as soon as "(tag)" appears in the tail, even when the section after the
	 * tag turns out empty or too short to fill any field.
	 */
	public boolean mActive;
	/**
	 * The raw section text between the tag and the next "(", before it is split into groups.
	 */
	public String mContent;
	public String mFirstPrize;
	public String mSecondPrize;
	public String mThirdPrize;
	public String mSpecial1;
	public String mSpecial2;
	public String mSpecial3;
	public String mSpecial4;
	public String mSpecial5;
	public String mSpecial6;
	public String mSpecial7;
	public String mSpecial8;
	public String mSpecial9;
	public String mSpecial10;
	public String mConsole1;
	public String mConsole2;
	public String mConsole3;
	public String mConsole4;
	public String mConsole5;
	public String mConsole6;
	public String mConsole7;
	public String mConsole8;
	public String mConsole9;
	public String mConsole10;
	
	/**
	 * Filled from the fourth "@@" group, keeping suffixes of length 5, 5, 5, 4, 3 and 2 in that
	 * order.
	 */
	public String m5d1;
	public String m5d2;
	public String m5d3;
	public String m5d4;
	public String m5d5;
	public String m5d6;
	
	/**
	 * Filled from the fifth "@@" group, keeping suffixes of length 6, 5, 5, 4, 4, 3, 3, 2 and 2 in
	 * that order.
	 */
	public String m6d1;
	public String m6d2a;
	public String m6d2b;
	public String m6d3a;
	public String m6d3b;
	public String m6d4a;
	public String m6d4b;
	public String m6d5a;
	public String m6d5b;
	
	/**
	 * Leaves the tag as "", so a later Load searches for the literal "()".
	 */
	public droResult()
	{
		Clear();
	}
	
	/**
	 * Clear() must run first, because it resets the tag and both colours to their defaults and
	 * would otherwise overwrite these arguments.
	 */
	public droResult(String _banker,String _color,String _font_color)
	{
		Clear();
		mBanker = _banker;
		mHtmlColor = _color;
		mFontColor = _font_color;
	}
	
	/**
	 * Load never clears earlier values, so a field that is not matched in this call keeps what it
	 * held before. Calling Clear() before reusing an object avoids mixing two payloads. A null
	 * _value throws NullPointerException at indexOf.
	 */
	public void Load(String _value)
	{
		String oTemp;
		
		// oTemp is the tail of the input from the first "@@" onward, or "" when there is no "@@", so
		// nothing loads.
		oTemp = _value.indexOf("@@") == -1 ? "" : _value.substring(_value.indexOf("@@"));
		
		// When the tag is absent nothing changes, and mActive stays false.
		if (oTemp.indexOf("(" + mBanker + ")") != -1)
		{
			mActive = true;
			// Piece 1 is the text after the tag. If the split yields a single piece, oTemp stays
			// "" and the parsing block is skipped.
			String[] oAry = droString.Split(oTemp,"(" + mBanker + ")");
			oTemp = "";
			if (oAry.length > 1)
			{
				oTemp = oAry[1];
			}
			
			if (!"".equals(oTemp))
			{
				
				
	            // The section ends at the next "(" if another banker tag follows, or else at the
	            // end of the string. The first character after the tag is dropped either way, e.g.
	            // "x12 34(P)" gives "12 34", and "(P)" right after the tag gives "".
	            if (oTemp.indexOf("(") != -1)
				{
					oTemp = oTemp.substring(Math.min(1, oTemp.indexOf("(")), oTemp.indexOf("("));
				}
				else
				{
					oTemp = oTemp.substring(1);
				}
				
				mContent = oTemp;
				// The groups come in this order: grand (0), special (1), console (2), 5D (3) and
				// 6D (4). A group missing from the end leaves its array null and its fields
				// untouched.
				String[] oAryAll = droString.Split(oTemp,"@@");
				String[] oAryGrandPrize = droString.Split(oAryAll[0]," ");
				String[] oArySpecPrize = null;
				String[] oAryConsolePrize = null;
				String[] oAry5DPrize = null;
				String[] oAry6DPrize = null;
				
				if (oAryAll.length > 1)
				{
					oArySpecPrize = droString.Split(oAryAll[1], " ");
				}
				if (oAryAll.length > 2)
				{
					oAryConsolePrize = droString.Split(oAryAll[2], " ");
				}
				
				if (oAryAll.length > 3)
				{
					oAry5DPrize = droString.Split(oAryAll[3], " ");
				}
				
				if (oAryAll.length > 4)
				{
					oAry6DPrize = droString.Split(oAryAll[4], " ");
				}
				
				// Exactly three tokens are required. Each token keeps its last four characters,
				// e.g. "A1234" gives "1234". A token shorter than four characters leaves its field
				// unchanged.
				if (oAryGrandPrize.length == 3)
				{
					if (oAryGrandPrize[0].length() >= 4)
					{
						mFirstPrize = oAryGrandPrize[0].substring(oAryGrandPrize[0].length() - 4);
					}
					if (oAryGrandPrize[1].length() >= 4)
					{
						mSecondPrize = oAryGrandPrize[1].substring(oAryGrandPrize[1].length() - 4);
					}
					if (oAryGrandPrize[2].length() >= 4)
					{
						mThirdPrize = oAryGrandPrize[2].substring(oAryGrandPrize[2].length() - 4);
					}
				}
				
				// Needs at least ten tokens: tokens after the tenth are ignored, and fewer than
				// ten skips the whole group.
				if (oArySpecPrize != null && oArySpecPrize.length >= 10)
				{
					if (oArySpecPrize[0].length() >= 4)
					{
						mSpecial1 = oArySpecPrize[0].substring(oArySpecPrize[0].length() - 4);
					}
					
					if (oArySpecPrize[1].length() >= 4)
					{
						mSpecial2 = oArySpecPrize[1].substring(oArySpecPrize[1].length() - 4);
					}
					
					if (oArySpecPrize[2].length() >= 4)
					{
						mSpecial3 = oArySpecPrize[2].substring(oArySpecPrize[2].length() - 4);
					}
					
					if (oArySpecPrize[3].length() >= 4)
					{
						mSpecial4 = oArySpecPrize[3].substring(oArySpecPrize[3].length() - 4);
					}
					
					if (oArySpecPrize[4].length() >= 4)
					{
						mSpecial5 = oArySpecPrize[4].substring(oArySpecPrize[4].length() - 4);
					}
					
					if (oArySpecPrize[5].length() >= 4)
					{
						mSpecial6 = oArySpecPrize[5].substring(oArySpecPrize[5].length() - 4);
					}
					
					if (oArySpecPrize[6].length() >= 4)
					{
						mSpecial7 = oArySpecPrize[6].substring(oArySpecPrize[6].length() - 4);
					}
					
					if (oArySpecPrize[7].length() >= 4)
					{
						mSpecial8 = oArySpecPrize[7].substring(oArySpecPrize[7].length() - 4);
					}
					
					if (oArySpecPrize[8].length() >= 4)
					{
						mSpecial9 = oArySpecPrize[8].substring(oArySpecPrize[8].length() - 4);
					}
					
					if (oArySpecPrize[9].length() >= 4)
					{
						mSpecial10 = oArySpecPrize[9].substring(oArySpecPrize[9].length() - 4);
					}
					
				}
				
				// Same ten-token rule and four-character suffix as the special group.
				if (oAryConsolePrize != null && oAryConsolePrize.length >= 10)
				{
					if (oAryConsolePrize[0].length() >= 4)
					{
						mConsole1 = oAryConsolePrize[0].substring(oAryConsolePrize[0].length() - 4);
					}
					
					if (oAryConsolePrize[1].length() >= 4)
					{
						mConsole2 = oAryConsolePrize[1].substring(oAryConsolePrize[1].length() - 4);
					}
					
					if (oAryConsolePrize[2].length() >= 4)
					{
						mConsole3 = oAryConsolePrize[2].substring(oAryConsolePrize[2].length() - 4);
					}
					
					if (oAryConsolePrize[3].length() >= 4)
					{
						mConsole4 = oAryConsolePrize[3].substring(oAryConsolePrize[3].length() - 4);
					}
					
					if (oAryConsolePrize[4].length() >= 4)
					{
						mConsole5 = oAryConsolePrize[4].substring(oAryConsolePrize[4].length() - 4);
					}
					
					if (oAryConsolePrize[5].length() >= 4)
					{
						mConsole6 = oAryConsolePrize[5].substring(oAryConsolePrize[5].length() - 4);
					}
					
					if (oAryConsolePrize[6].length() >= 4)
					{
						mConsole7 = oAryConsolePrize[6].substring(oAryConsolePrize[6].length() - 4);
					}
					
					if (oAryConsolePrize[7].length() >= 4)
					{
						mConsole8 = oAryConsolePrize[7].substring(oAryConsolePrize[7].length() - 4);
					}
					
					if (oAryConsolePrize[8].length() >= 4)
					{
						mConsole9 = oAryConsolePrize[8].substring(oAryConsolePrize[8].length() - 4);
					}
					
					if (oAryConsolePrize[9].length() >= 4)
					{
						mConsole10 = oAryConsolePrize[9].substring(oAryConsolePrize[9].length() - 4);
					}
					
				}
				
				
				// Suffix lengths shrink along the list, e.g. a fourth token "12345" gives m5d4
				// "2345" and a sixth token "12345" gives m5d6 "45".
				if (oAry5DPrize != null && oAry5DPrize.length >= 6)
				{
					if (oAry5DPrize[0].length() >= 5)
					{
						m5d1 = oAry5DPrize[0].substring(oAry5DPrize[0].length() - 5);
					}
					
					if (oAry5DPrize[1].length() >= 5)
					{
						m5d2 = oAry5DPrize[1].substring(oAry5DPrize[1].length() - 5);
					}
					
					if (oAry5DPrize[2].length() >= 5)
					{
						m5d3 = oAry5DPrize[2].substring(oAry5DPrize[2].length() - 5);
					}
					
					if (oAry5DPrize[3].length() >= 4)
					{
						m5d4 = oAry5DPrize[3].substring(oAry5DPrize[3].length() - 4);
					}
					
					if (oAry5DPrize[4].length() >= 3)
					{
						m5d5 = oAry5DPrize[4].substring(oAry5DPrize[4].length() - 3);
					}
					
					if (oAry5DPrize[5].length() >= 2)
					{
						m5d6 = oAry5DPrize[5].substring(oAry5DPrize[5].length() - 2);
					}
					
				}
				
				// Needs nine tokens. For example, "123456" as the sixth token gives m6d4a "456".
				if (oAry6DPrize != null && oAry6DPrize.length >= 9)
				{
					if (oAry6DPrize[0].length() >= 6)
					{
						m6d1 = oAry6DPrize[0].substring(oAry6DPrize[0].length() - 6);
					}
					
					if (oAry6DPrize[1].length() >= 5)
					{
						m6d2a = oAry6DPrize[1].substring(oAry6DPrize[1].length() - 5);
					}
					
					if (oAry6DPrize[2].length() >= 5)
					{
						m6d2b = oAry6DPrize[2].substring(oAry6DPrize[2].length() - 5);
					}
					
					if (oAry6DPrize[3].length() >= 4)
					{
						m6d3a = oAry6DPrize[3].substring(oAry6DPrize[3].length() - 4);
					}
					
					if (oAry6DPrize[4].length() >= 4)
					{
						m6d3b = oAry6DPrize[4].substring(oAry6DPrize[4].length() - 4);
					}
					
					if (oAry6DPrize[5].length() >= 3)
					{
						m6d4a = oAry6DPrize[5].substring(oAry6DPrize[5].length() - 3);
					}
					
					if (oAry6DPrize[6].length() >= 3)
					{
						m6d4b = oAry6DPrize[6].substring(oAry6DPrize[6].length() - 3);
					}
					
					if (oAry6DPrize[7].length() >= 2)
					{
						m6d5a = oAry6DPrize[7].substring(oAry6DPrize[7].length() - 2);
					}	
					
					if (oAry6DPrize[8].length() >= 2)
					{
						m6d5b = oAry6DPrize[8].substring(oAry6DPrize[8].length() - 2);
					}	
					
				}
			}
		}
	}
	
	/**
	 * Resets every field, including the tag to "" and the colours to "#ffffff" and "#000000", so
	 * it must not run after the tag is assigned.
	 */
	public void Clear()
	{
		mBanker = "";
		mHtmlColor = "#ffffff";
		mFontColor = "#000000";
		mActive = false;
		mContent = "";
		mFirstPrize = "";
		mSecondPrize = "";
		mThirdPrize = "";
		mSpecial1 = "";
		mSpecial2 = "";
		mSpecial3 = "";
		mSpecial4 = "";
		mSpecial5 = "";
		mSpecial6 = "";
		mSpecial7 = "";
		mSpecial8 = "";
		mSpecial9 = "";
		mSpecial10 = "";
		mConsole1 = "";
		mConsole2 = "";
		mConsole3 = "";
		mConsole4 = "";
		mConsole5 = "";
		mConsole6 = "";
		mConsole7 = "";
		mConsole8 = "";
		mConsole9 = "";
		mConsole10 = "";
		
		m5d1 = "";
		m5d2 = "";
		m5d3 = "";
		m5d4 = "";
		m5d5 = "";
		m5d6 = "";
		
		m6d1 = "";
		m6d2a = "";
		m6d2b = "";
		m6d3a = "";
		m6d3b = "";
		m6d4a = "";
		m6d4b = "";
		m6d5a = "";
		m6d5b = "";
	}
	
	/**
	 * A list of droResult entries where Add keeps one entry per tag, with lookups by position or
	 * by tag.
	 */
	public class Collection implements Serializable
	{
		/**
		 * Kept in insertion order. Add keeps tags unique, but set(int) can store a duplicate tag.
		 */
		private List<droResult> inner_items;
		
		public Collection()
		{
			Clear();
		}
		
		/**
		 * Ends with exactly ten entries, one per tag from M to A, whether or not each tag was
		 * found in the input; callers check mActive to tell them apart.
		 */
		public void Load(String _value)
		{
			droResult oResult;
			String oBankerCode;
			String oHtmlCode;
			String oFontCode;
			
			// Replaces the list, so entries from an earlier Load are dropped.
			Clear();
			
			for (int i=0;i<10;i++)
			{
				oBankerCode = "";
				oHtmlCode = "";
				oFontCode = "";
				
				// The index picks the tag and colours, so the same input string is parsed ten
				// times, once per tag.
				if (i == 0) { oBankerCode = "M"; oHtmlCode = "#FFFF00"; oFontCode = "#000000"; }
				if (i == 1) { oBankerCode = "P"; oHtmlCode = "#2554C7"; oFontCode = "#ffffff"; }
				if (i == 2) { oBankerCode = "T"; oHtmlCode = "#C11B17"; oFontCode = "#ffffff"; }
				if (i == 3) { oBankerCode = "S"; oHtmlCode = "#B93B8F"; oFontCode = "#ffffff"; }
				if (i == 4) { oBankerCode = "I"; oHtmlCode = "#FFFF00"; oFontCode = "#000000"; }
				if (i == 5) { oBankerCode = "E"; oHtmlCode = "#7e0127"; oFontCode = "#ffffff"; }
				if (i == 6) { oBankerCode = "W"; oHtmlCode = "#306754"; oFontCode = "#ffffff"; }
				if (i == 7) { oBankerCode = "C"; oHtmlCode = "#FFD700"; oFontCode = "#000000"; }
				if (i == 8) { oBankerCode = "N"; oHtmlCode = "#7e0127"; oFontCode = "#ffffff"; }
				if (i == 9) { oBankerCode = "A"; oHtmlCode = "#566D7E"; oFontCode = "#ffffff"; }
				if (i == 10) { oBankerCode = "D"; oHtmlCode = "#C11B17"; oFontCode = "#ffffff"; }
				
				oResult = new droResult(oBankerCode,oHtmlCode,oFontCode);
				oResult.Load(_value);
				Add(oResult);
				
			}
		}
		
		/**
		 * Out-of-range indexes return null instead of throwing.
		 */
		public droResult get(int _index)
		{
			if (_index < 0 || _index >= Count()) return null;
			return inner_items.get(_index);
		}
		
		/**
		 * No range check here: ArrayList.set throws IndexOutOfBoundsException for an index outside
		 * 0 to Count()-1.
		 */
		public void set(int _index, droResult _result)
		{
			inner_items.set(_index,_result);
		}
		
		/**
		 * A linear scan that returns the first entry whose tag equals _id, or null. A null _id
		 * never matches, because String.equals(null) is false.
		 */
		public droResult get(String _id)
		{
			for (int i=0;i<Count();i++)
			{
				if (get(i).mBanker.equals(_id))
				{
					return get(i);
				}
			}
			return null;
		}
		
		/**
		 * Replaces only the first match, and an unknown _id is silently ignored.
		 */
		public void set(String _id, droResult _result)
		{
			for (int i=0;i<Count();i++)
			{
				if (get(i).mBanker.equals(_id))
				{
					set(i,_result);
					break;
				}
			}
		}
		
		/**
		 * A repeated tag replaces the stored object in place, so the entry keeps its position in
		 * the list.
		 */
		public void Add(droResult _result)
		{
			if (!Contains(_result.mBanker))
			{
				inner_items.add(_result);
			}
			else
			{
				Update(_result);
			}
		}
		
		public void Update(droResult _result)
		{
			set(_result.mBanker,_result);
		}
		
		/**
		 * The same linear tag comparison as get(String), but it reads the list directly.
		 */
		public boolean Contains(String _id)
		{
            
            for(int i = 0; i < Count();i++)
            {
                if(inner_items.get(i).mBanker.equals(_id))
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
		 * The constructor also calls this to create the list, so Count() and Contains work before
		 * any Load.
		 */
		public void Clear()
		{
			inner_items = new ArrayList<droResult>();
		}
	}
}
