package com.android.gd.engine.ui;

import android.content.Context;
import android.inputmethodservice.Keyboard;

import java.io.Serializable;

/**
 * Keeps a status value for a keyboard key. Both constructors are empty, so the key, icon and
 * context fields keep their defaults.
 */
public class droVirtualKey implements Serializable {

	private Keyboard.Key mKey;
	private int status_;
	private boolean stick_;
	private int normal_icon;
	private int disable_icon;
	private int pressed_icon;
	private Context mContext;
	
	public droVirtualKey(Context _context, Keyboard.Key _key, int _normal_icon, int _disable_icon, int _pressed_icon) {
	
	}
	
	public droVirtualKey(Context _context, Keyboard.Key _key, int _normal_icon, int _disable_icon, int _pressed_icon, boolean _stick) {

	}
	
	/////////////////
	// Property //
	///////////////
	
	public int getStatus() {
		return status_;
	}
	
	public void setStatus(int _status) {
		status_ = _status;
	}
	
	////////////////	
	// Method //
	//////////////
	
	public void toggle() {
		
	}

	private void ChangeIcon(int _drawable) {
		
	}
	
	private void Clear() {
		
	}
	
	public void setEnable(boolean _status) {
		
	}
	
	public void setOnFocus() {
		
	}	
}
