package com.android.gd.engine.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * Image view meant to hold an on/off status. toggle is empty, so a touch never changes status_.
 */
public class droToggle extends ImageView implements Serializable {

	private boolean status_;
	private int on_icon;
	private int off_icon;
	
	public droToggle(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
	}
	
	public void Clear() {

	}
	
	public boolean getStatus() {
		return status_;
	}
	
	public void setStatus(boolean _status) {
		
		status_ = _status;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
      toggle();
      
      // Touch handling still goes to ImageView, so its default click behaviour is kept.
      return super.onTouchEvent(event);
    }
	
	private void toggle() {
		
	}
}
