package com.android.gd.engine.ui;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;

import com.android.sdk330007tng123.R;

import java.io.Serializable;

/**
 * Keeps the status of a bet keyboard key: -1 disabled, 0 enabled, 1 selected. Each status shows
 * its own icon (disabled, normal, pressed).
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
		this(_context, _key, _normal_icon, _disable_icon, _pressed_icon, true);
	}
	
	public droVirtualKey(Context _context, Keyboard.Key _key, int _normal_icon, int _disable_icon, int _pressed_icon, boolean _stick) {
		mContext = _context;
		mKey = _key;
		normal_icon = _normal_icon;
		disable_icon = _disable_icon;
		pressed_icon = _pressed_icon;
		stick_ = _stick;
		
		Clear();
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
	
	// A sticky key switches between enabled and selected; a disabled key stays as it is
	public void toggle() {
		if (!stick_ || status_ == -1) return;
		
		if (status_ == 0) setOnFocus();
		else Clear();
	}

	private void ChangeIcon(int _drawable) {
		mKey.icon = mContext.getResources().getDrawable(_drawable);
		
		// redraw the keyboard
		((KeyboardView) ((Activity) mContext).findViewById(R.id.keyboard_view)).invalidateAllKeys();
	}
	
	private void Clear() {
		status_ = 0;
		ChangeIcon(normal_icon);
	}
	
	public void setEnable(boolean _status) {
		if (!_status) {
			status_ = -1;
			ChangeIcon(disable_icon);
		}
		else if (status_ == -1) {
			Clear();
		}
	}
	
	public void setOnFocus() {
		status_ = 1;
		ChangeIcon(pressed_icon);
	}	
}
