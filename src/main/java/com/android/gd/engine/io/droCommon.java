/*
 * Static helpers that turn loosely typed values into strings, numbers, booleans and dates, falling
 * back to an empty string, 0, false or null instead of throwing when the common parsers fail. Date
 * text is mostly expected in slash form year/month/day. WeekDays formats a Date into that form,
 * splits it back through the nested mDate getters and rebuilds it in a Calendar. CWeekDayFullName
 * chains ParseDate, ShortWeekDays and string resources. The no-argument mDate getters read one
 * Calendar created when mDate is initialized, so getCurrentDate reports that moment rather than
 * the time of the call.
 */
package com.android.gd.engine.io;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

import com.android.sdk330007tng123.R;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class droCommon implements Serializable {
	
	/*------------------------------------------------------
	 * PARSING FUNCTION 
	 * ----------------------------------------------------*/
	public static String Parse2Digit(int _val) {
		
		// Only values below 10 are padded, so 7 becomes "07" while 12 stays "12".
		String oContent = droCommon.ParseString(_val);
		if (_val < 10)
			oContent = "0" + oContent ;
		
		return oContent;
	}
	
	public static String ParseString(Object object) {
		
		// Null becomes the empty string, and surrounding whitespace is trimmed.
		return object == null ? "" : object.toString().trim();
		
	} // end ParseString()
	
	public static int ParseInt(Object object) {
		
		int oOutput = 0;
		
		try {
			
			// A null object or text such as "3.5" throws inside the try and leaves the result at
			// 0.
			oOutput = Integer.parseInt(object.toString());
		} catch (Exception ex) {}
		
		return oOutput;
		
	} // end ParseInt()
	
	public static double ParseDouble(Object object) {
		
		double oOutput = 0;
		
		try {
			// Null or unparsable input yields 0 rather than an exception.
			oOutput = Double.valueOf(object.toString());
		} catch (Exception ex) {}
		
		return oOutput;
	}
	
	public static boolean ParseBoolean(Object _val) {
		
		String oValue = "";
		boolean oPass = false;
		
		try {

			// Upper-casing makes "true" and "True" match; any other text, or null, falls through
			// to false.
			oValue = _val.toString().toUpperCase();
			if (oValue.equals("1"))
				return true;
			
			if (oValue.equals("0"))
				return false;
			
			if (oValue.equals("TRUE"))
				return true;
			
			if (oValue.equals("FALSE"))
				return false;
			
		} catch (Exception ex) {}
		
		return oPass;
		
	}
	
	public static Date ParseDate(Object _value) {
		
		// Null input, or text not in slash form, leaves the result null.
		DateFormat oDf = new SimpleDateFormat("yyyy/MM/dd");
		Date oDate = null;
		
		try {
			oDate = oDf.parse(_value.toString());
		} catch (Exception ex) {}
		
		return oDate;
	}
	
	public static String ParseDString(Object _value) {
		
		String oContent = "";
		
		if (_value == null) {
			return oContent;
		} else {
			
			// Pads only one-character values, so 5 gives "05" and 12 stays "12".
			oContent = (_value.toString().length() == 1 ? "0" + _value : _value).toString() ;
		}
		
		return oContent.trim() ;
	}
	
	public static Date ParseDate(String _date, String _format) {
		
		// An invalid pattern throws here, outside the try, so it reaches the caller; only parse
		// failures return null.
		DateFormat oDf = new SimpleDateFormat(_format);
		Date oDate = null;
		
		try {
			oDate = oDf.parse(_date);
		} catch (Exception ex) {}
		
		return oDate;
	}
	
	public static String toMM_DD_YYYY(Date _date) {
		
		DateFormat oDf = new SimpleDateFormat("MM-dd-yyyy");
		return oDf.format(_date);
	}
	
	public static String toYYYY_MM_DD(Date _date) {
		
		DateFormat oDf = new SimpleDateFormat("yyyy-MM-dd");
		return oDf.format(_date);
	}
	
	public static String toYYYY_MM_DD(String _date) {
		
		DateFormat oDf = new SimpleDateFormat("yyyy-MM-dd");
		String oOutput = "";
		
		try {
			
			// Slash-form text is rewritten with dashes; if parsing fails, ParseDate returns null,
			// format throws, and the empty string is returned.
			Date oDate = ParseDate(_date);
			oOutput = oDf.format(oDate);
			
		} catch (Exception ex) {}
		
		return oOutput;
	}
	
	public static String WithNewLineBR(String _value) {
		// "@" in stored text marks a line break, here turned into an HTML break tag.
		return _value.replace("@", "<br/>");
	}
	
	public static String NewLine(String _value) {
		return _value.replace("@", "\n");
	}
	
	public static String WeekDays(Date _date) {
		
		final DateFormat oDf = new SimpleDateFormat("yyyy/MM/dd");
		final String oDate = oDf.format(_date);
		final Calendar oCalendar = Calendar.getInstance();
		// getMonth(String) already subtracts 1, which matches Calendar's zero-based months; the
		// year and day pass through unchanged.
		oCalendar.set(mDate.getYear(oDate), mDate.getMonth(oDate), mDate.getDay(oDate)) ;
		final int oDay = oCalendar.get(Calendar.DAY_OF_WEEK) ;
		
		String oWeekDay = "";
		switch (oDay) {
		case Calendar.SUNDAY:{
			oWeekDay = "Sunday";
			break;
		}
			
		case Calendar.MONDAY:{
			oWeekDay = "Monday";
			break;
		}
			
		case Calendar.TUESDAY:{
			oWeekDay = "Tuesday";
			break;
		}
			
		case Calendar.WEDNESDAY:{
			oWeekDay = "Wednesday";
			break;
		}
			
		case Calendar.THURSDAY:{
			oWeekDay = "Thursday";
			break;
		}
			
		case Calendar.FRIDAY:{
			oWeekDay = "Friday";
			break;
		}
			
		case Calendar.SATURDAY:{
			oWeekDay = "Saturday";
			break;
		}
			
		default:{
			break;
		}
		}
		
		return oWeekDay;
	}
	
	public static String ShortWeekDays(Date _date) {
		final String oContent = droCommon.WeekDays(_date) ;
		// Takes the first three letters, for example "Wed" from "Wednesday".
		return oContent.substring(0, 3);
	}
	
	public static String ParseLanguageCode(String _locale_code) {
		
		// Any code containing "zh" gives "cn", and every other code gives "en".
		return _locale_code.equals("zh_CN") ?
											"cn" :
												_locale_code.equals("zh_TW") ?
											"cn" :
												_locale_code.indexOf("zh") >=0 ?  "cn" : "en" ;
	} // end ParseLanguageCode()

	public static float ConvertDipToPixel(int _dip, Activity _activity) {
		
		// Scales by screen density; for example, 10 dip at density 2.0 gives 20.0 px.
		float oPx = TypedValue.applyDimension(
	            TypedValue.COMPLEX_UNIT_DIP, _dip,
	            _activity.getResources().getDisplayMetrics()
	    );
		
		return oPx;
	}

	public static float ConvertSpToPixel(int _sp, Activity _activity) {
		
		// Uses the scaled density, which includes the user's font-size setting.
		float oPx = TypedValue.applyDimension(
	            TypedValue.COMPLEX_UNIT_SP, _sp,
	            _activity.getResources().getDisplayMetrics()
	    );
		
		return oPx;
	}
	
	public static String Join(String[] _ary, String _chr, int _offset, int _start_offset, boolean _remove_blank) {
		
		String temp = "" ;
		// _offset drops items from the end and _start_offset skips items at the start. For
		// example, ["a","","b","c"] with ",", offset 1, start 0 and blanks removed builds "a,b,".
		for (int i = _start_offset; i < _ary.length - _offset; i++) {
			
			if (_remove_blank) {
				if (!_ary[i].equals("")) {
					temp += _ary[i] + _chr;
				}
			} else {
				temp += _ary[i] + _chr ;
			}
		}
		
		// Cuts the final character, turning "a,b," into "a,b"; if nothing was appended,
		// substring(0, -1) throws.
		return temp.substring(0, temp.length() - 1);
	}
	
	public static class mDate implements Serializable {
		
		/**
		 * Created once when mDate is initialized and never refreshed, so every no-argument getter
		 * reports that moment.
		 */
		private static final Calendar mCal = Calendar.getInstance();
		
		public static int getYear() {

			return mCal.get(Calendar.YEAR);
		}
		
		public static int getYear(String _date) {
			
			final String[] oAry = droString.Split(_date, "/") ;
			// Returns the first slash-separated segment as a number, or -1 when there is none.
			return oAry.length > 0 ? ParseInt(oAry[0]) : -1 ;
		}
		
		public static int getMonth() {
			
			// Adds 1 so the month is 1 to 12, unlike getMonth(String), which returns a zero-based
			// month.
			return mCal.get(Calendar.MONTH) + 1;
		}
		
		public static int getMonth(String _date) {
			
			final String[] oAry = droString.Split(_date, "/") ;
			// Subtracts 1 so the result can be passed straight to Calendar.set.
			return oAry.length > 1 ? ParseInt(oAry[1]) - 1 : -1 ;
		}
		
		public static int getDay() {

			return mCal.get(Calendar.DAY_OF_MONTH);
		}
		
		public static int getDay(String _date) {
			
			final String[] oAry = droString.Split(_date, "/") ;
			return oAry.length > 2 ? ParseInt(oAry[2]) : -1 ;
		}
		
		public static String getCurrentDate() {
			
			// The year is left unpadded and the month and day are padded, giving the slash form
			// that ParseDate reads.
			String oDate = droCommon.ParseString(getYear()) + "/" + droCommon.Parse2Digit(getMonth()) + "/" + droCommon.Parse2Digit(getDay());
			return oDate ;
		}
		
		
		public static String CLongDate(String _date) {
			
			// Pattern gives the short weekday name, the full month name, the day and the year, in
			// the default locale.
			final DateFormat oDf = new SimpleDateFormat("E, MMMM dd, yyyy");
			String oOutput = "";
			
			try {
				
				final Date oDate = droCommon.ParseDate(_date);
				oOutput = oDf.format(oDate);
				
			} catch(Exception ex) {}
			
			return oOutput;
		}
		
		public static String CWeekDayFullName(Context _context, String _date) {
			
			// Maps the English three-letter abbreviation to the localized resources val_day0
			// (Sunday) through val_day6. Unparsable input makes ParseDate return null, and the
			// exception from WeekDays is not caught here.
			String oWeekDay = droCommon.ShortWeekDays(droCommon.ParseDate(_date)).toUpperCase();
			String oFullName = "";
			
			if (oWeekDay.equals("SUN"))
				oFullName = _context.getResources().getString(R.string.val_day0);
			
			if (oWeekDay.equals("MON"))
				oFullName = _context.getResources().getString(R.string.val_day1);
			
			if (oWeekDay.equals("TUE"))
				oFullName = _context.getResources().getString(R.string.val_day2);
			
			if (oWeekDay.equals("WED"))
				oFullName = _context.getResources().getString(R.string.val_day3);
			
			if (oWeekDay.equals("THU"))
				oFullName = _context.getResources().getString(R.string.val_day4);
			
			if (oWeekDay.equals("FRI"))
				oFullName = _context.getResources().getString(R.string.val_day5);
			
			if (oWeekDay.equals("SAT"))
				oFullName = _context.getResources().getString(R.string.val_day6);
			
			return oFullName ;
		}
		
	} // end mDate
	
} // end droCommon.java
