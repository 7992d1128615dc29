package com.android.gd.engine.ui;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

// The bet keyboard's view, declared as keyboard_view in the layouts that take the bet keyboard
public class CustomKeyboardView extends KeyboardView
{
    public CustomKeyboardView (Context _context, AttributeSet _attrs)
    {
        super (_context, _attrs);
    }

    public void showWithAnimation (Animation _animation)
    {
        setVisibility (View.VISIBLE);
        startAnimation (_animation);
    }
}
