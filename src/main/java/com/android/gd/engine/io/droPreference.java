/*
 * Reads and writes single string values in a named private SharedPreferences file. A missing key
 * reads back as an empty string.
 */
package com.android.gd.engine.io;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

public class droPreference implements Serializable {
	public static String GetString(Context _context, String _namePref, String _itemPref) {
		return _context.getSharedPreferences(_namePref, Context.MODE_PRIVATE).getString(_itemPref, "");
	}
	
	public static void SetString(Context _context, String _namePref, String _itemPref, String _value) {
		SharedPreferences oPref = _context.getSharedPreferences(_namePref, Context.MODE_PRIVATE);
		// commit writes synchronously and blocks until the value is stored.
		oPref.edit().putString(_itemPref, _value).commit(); // write to system
	}
}
