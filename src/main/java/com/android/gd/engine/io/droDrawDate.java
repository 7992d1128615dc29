/*
 * Wraps a date string, derives a weekday number and a month-day code from it, and keeps a keyed
 * list of such dates. Load splits text on "^", converts each slash-form date to the dash form
 * through droCommon.toYYYY_MM_DD, and adds it. Any entry that fails to parse therefore becomes an
 * empty string. Both getters return an empty string for the listed sentinel values, in either
 * slash or dash form; any other value is parsed as yyyy-MM-dd.
 */
package com.android.gd.engine.io;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class droDrawDate implements Serializable {
	
	public String Value ;
	
	public droDrawDate() {
		Clear();
	}
	
	public static String getDay(String _date) {
		
		String result = "";
		
		if (_date.equals("12/28/2099") || _date.equals("xx/xx/xxxx") || _date.equals("")) {

			result = "";
		} else if (_date.equals("2099-12-28") || _date.equals("xxxx-xx-xx") || _date.equals("")) {

			result = "";
		} else {
			
			final Calendar oCld = Calendar.getInstance();
			oCld.setTime(droCommon.ParseDate(_date, "yyyy-MM-dd"));
			int oWeekDay = oCld.get(Calendar.DAY_OF_WEEK) ;
			// Monday is 1 and Sunday is 7
			switch(oWeekDay) {
			case Calendar.SUNDAY:{
				oWeekDay = 7;
				break;
			}
			default:{
				// Calendar numbers Sunday 1 through Saturday 7. Subtracting one gives Monday 1
				// through Saturday 6, and Sunday takes the 7 that Saturday gave up.
				oWeekDay -= 1 ;
				break;
			}
			}
			
			result = droCommon.ParseString(oWeekDay);
		}

		return result ;
	}
	
	public String getDay() {
		return getDay(this.Value);
	}
	
	public static String getMMDD(String _date) {
		
		String result = "";
		
		if (_date.equals("12/28/2099") || _date.equals("xx/xx/xxxx") || _date.equals("")) {

			result = "";
		} else if (_date.equals("2099-12-28") || _date.equals("xxxx-xx-xx") || _date.equals("")) {

			result = "";
		} else {
			
			final Calendar oCld = Calendar.getInstance();
			oCld.setTime(droCommon.ParseDate(_date, "yyyy-MM-dd"));
			int oDay = oCld.get(Calendar.DATE);
			int oMonth = oCld.get(Calendar.MONTH) + 1 ;
			// Joins the two-digit month and day with no separator, so the fifth of March gives
			// "0305".
			result = droCommon.Parse2Digit(oMonth) + droCommon.Parse2Digit(oDay);
		}

		return result ;
		
	} // end getMMDD()
	
	public String getMMDD() {
		return getMMDD(this.Value);
	}
	
	public void Clear() {
		Value = "";
	}
	
	public class Collection implements Serializable {
		
		private List<droDrawDate> inner_items;
		
		public Collection (String _value) {
			
			Load(_value);
		}
		
		public Collection() {
			Clear();
		}
		
		public void Load(String _value) {
			
			Clear();
			final String[] oAry = droString.Split(_value, "^");
			for (int i = 0; i < oAry.length; i++) {
				
				final droDrawDate oDrawDate = new droDrawDate() ;
				// Dates that fail to parse become an empty Value. Add de-duplicates by Value, so
				// repeats, several failures included, collapse into one entry.
				oDrawDate.Value = droCommon.toYYYY_MM_DD(oAry[i]);
				Add(oDrawDate);
			}
			
		} // end Load() 
		
		public droDrawDate get(int _index) {
			
			return _index >= 0 && _index < Count() ?
									inner_items.get(_index) : null;
		} // end get()
		
		public void set(int _index, droDrawDate _draw_date) {
			
			inner_items.set(_index, _draw_date);
		} // end set()
		
		public droDrawDate get(String _id) {
			
			for (int i = 0; i < Count(); i++) {
				if (get(i).Value.equals(_id))
					return get(i);
			}
			
			return null;
		}
		
		public void set(String _id, droDrawDate _draw_date) {
			
			for (int i= 0; i < Count(); i++) {
				if (get(i).Value.equals(_id)) {
					set(i, _draw_date);
					break;
				}
			}
		}
		
		public void Add(droDrawDate _draw_date) {
			
			// Value is the key, so adding a date that is already present replaces the stored
			// object in place.
			if (!Contains(_draw_date.Value)) {
				inner_items.add(_draw_date);
			} else {
				Update(_draw_date);
			}
		}
		
		public void Update (droDrawDate _draw_date) {
			
			set(_draw_date.Value, _draw_date);
		}
		
		public boolean Contains(String _id) {
			
			for (int i = 0; i < Count(); i++) {
				
				if (inner_items.get(i).Value.equals(_id)) {
					return true;
				}
			}
			
			return false;
		}
		
		public int Count() {
			return inner_items.size();
		}
		
		public void Clear() {
			inner_items = new ArrayList<droDrawDate>();
		}
		
	} // end Collection
		
	
}
