package com.android.gd.engine.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.android.sdk330007tng123.R;

import java.io.Serializable;

/**
 * Image view holding an on/off status; toggle flips it and shows toggle_yes or toggle_no.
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
      
      // Touch handling still goes to ImageView. While the view is not clickable, ImageView does not
      // take the touch, so the view gets only its first event and each tap toggles once.
      return super.onTouchEvent(event);
    }
	
	private void toggle() {
		setStatus(!status_);
		setImageResource(status_ ? R.drawable.toggle_yes : R.drawable.toggle_no);
	}
}
