/*
 * Keeps a status flag and a log date in the PREF_LICENSE preferences through droPreference. The
 * constructor loads both values. Each setter writes its value back as text; the flag is stored as
 * "true" or "false", which ParseBoolean reads again. Verify stores the current date as the log
 * date when none is stored, then returns the loaded status flag.
 */
package com.android.gd.engine.io;

import android.app.Activity;

import java.io.Serializable;
import java.util.Calendar;

public class droLicenseManager implements Serializable {
	
	private Activity activity_;
	private String log_date ;
	private boolean status_;
	
	public droLicenseManager(Activity activity) {
		
		activity_ = activity;
		Clear();
		Load();
	}
	
	private void Clear() {
		
		status_ = false;
		log_date = "";
	}
	
	private void Load() {

		getStatus();
		getLogDate();
	}
	
	public boolean Verify() {
		
		if (log_date.equals("")) {
			// mDate.getCurrentDate gives the slash form that the mDate splitters read back just
			// below.
			setLogDate(droCommon.mDate.getCurrentDate());
		}
		
		final Calendar oLogCalendar = Calendar.getInstance();
		oLogCalendar.set(Calendar.DATE, droCommon.mDate.getDay(log_date));
		// getMonth(String) is already zero-based, which is what Calendar.MONTH takes.
		oLogCalendar.set(Calendar.MONTH, droCommon.mDate.getMonth(log_date));
		oLogCalendar.set(Calendar.YEAR, droCommon.mDate.getYear(log_date));

		final Calendar oRealCalendar = Calendar.getInstance();
		
		// get milliseconds from difference between today and previous date
		final long mililsec_diff = oRealCalendar.getTimeInMillis() - oLogCalendar.getTimeInMillis() ;
		
		// convert from milliseconds to days
		final long day_diff = mililsec_diff/ (1000 * 60 * 60 * 24);
		
		return status_;
	}
	
	public String getLogDate() {

		log_date = droPreference.GetString(activity_, "PREF_LICENSE", "item_date_01");
		return log_date ;
	}
	
	public boolean getStatus() {

		status_ = droCommon.ParseBoolean(droPreference.GetString(activity_, "PREF_LICENSE", "item_status_01"));
		return status_;
	}
	
	public void setLogDate(String logDate) {
		
		log_date = logDate ;
		droPreference.SetString(activity_, "PREF_LICENSE", "item_date_01", droCommon.ParseString(log_date));
	}
	
	public void setStatus(boolean status) {
		
		// The field is updated before the write, so Verify sees the new value even without
		// reloading from preferences.
		status_ = status ;
		droPreference.SetString(activity_, "PREF_LICENSE", "item_status_01", droCommon.ParseString(status_));
	}

}
