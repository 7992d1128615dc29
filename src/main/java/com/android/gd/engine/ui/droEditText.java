/*
 * An EditText that reports it is not a text editor, so the system soft keyboard is not raised for
 * it, and carries an error-row flag that starts false.
 */
package com.android.gd.engine.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import java.io.Serializable;

public class droEditText extends EditText implements Serializable
{
    public boolean mIsErrorRow;
    public int mIndex;

    public droEditText (Context _context, AttributeSet _attrs)
    {
        super (_context, _attrs);

        this.Clear ();
    }

    public void Clear ()
    {
        this.mIsErrorRow = false;
    }

    @Override
    public boolean onCheckIsTextEditor ()
    {
        return false;
    }
}
