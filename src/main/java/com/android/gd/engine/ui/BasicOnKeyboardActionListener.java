package com.android.gd.engine.ui;

import android.app.Activity;
import android.inputmethodservice.KeyboardView;
import android.view.KeyEvent;

import java.io.Serializable;

// The class to deal with the keyboard events like key press
public class BasicOnKeyboardActionListener implements KeyboardView.OnKeyboardActionListener, Serializable
{
    /**
     * Stays null when the one-argument constructor is used, so onPress, onRelease and a bet key's
     * onKey then throw.
     */
    private droKeyboard mKeyboard;
    private Activity mTargetActivity;

    public BasicOnKeyboardActionListener(Activity _target_activity)
    {
        mTargetActivity = _target_activity;
    }
    public BasicOnKeyboardActionListener(Activity _target_activity, droKeyboard _keyboard)
    {
        mTargetActivity = _target_activity;
        mKeyboard = _keyboard;
    }

    /**
     * Only an ACTION_DOWN event is sent, with repeat, meta state, device and scan code all zero;
     * no matching ACTION_UP is ever dispatched.
     */
    @Override
    public void onKey(int _primary_code, int[] _key_codes)
    {
        // A bet key toggles before its key event reaches the row, which reads the new status
        if (_primary_code == 0) mKeyboard.mBigKey.toggle();
        if (_primary_code == 1) mKeyboard.mSmallKey.toggle();
        if (_primary_code == 2) mKeyboard.mAKey.toggle();
        if (_primary_code == 3) mKeyboard.mCKey.toggle();
        if (_primary_code == 5) mKeyboard.mDKey.toggle();

        //Get the time of the event creation
        long oEventTime = System.currentTimeMillis();

        //Create the event with the necessary data
        KeyEvent oEvent = new KeyEvent(oEventTime, oEventTime, KeyEvent.ACTION_DOWN, _primary_code, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);

        //Dispath the event
        mTargetActivity.dispatchKeyEvent(oEvent);
    }

    @Override
    public void onPress(int _primary_code)
    {
        //Disable preview for these key codes
        if (_primary_code == 0
                                    || _primary_code == 1
                                    || _primary_code == 2
                                    || _primary_code == 3
                                    || _primary_code == 5)
            mKeyboard.mKeyboardView.setPreviewEnabled(false);
        // Hides the keyboard on press, before any onKey call for the same key.
        if (_primary_code==135)
        {
            mKeyboard.Hide();

        }


    }

    /**
     * Re-enables preview on every release, including keys whose preview was never turned off.
     */
    @Override
    public void onRelease (int primaryCode)
    {
        //Enable the key preview again when the key is released
        mKeyboard.mKeyboardView.setPreviewEnabled(true);
    }

    @Override
    public void onText(CharSequence text)
    {}
    @Override
    public void swipeUp()
    {}
    @Override
    public void swipeRight()
    {}
    @Override
    public void swipeLeft()
    {}
    @Override
    public void swipeDown()
    {}
}
