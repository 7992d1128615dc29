/*
 * Prepares an alert dialog builder with title, message and icon that the back key cannot cancel;
 * callers add buttons through the public builder before Show.
 */
package com.android.gd.engine.ui;

import android.app.AlertDialog;
import android.content.Context;

import java.io.Serializable;

public final class droConfirmMessage implements Serializable
{
    public AlertDialog.Builder Dialog;

    public droConfirmMessage ()
    {}

    public droConfirmMessage (Context context, String title, String text, int icon_id)
    {
        this.Dialog = new AlertDialog.Builder (context);
        Dialog.setTitle (title);
        Dialog.setMessage (text);
        Dialog.setIcon (icon_id);
        Dialog.setCancelable (false);
    }

    public void Show ()
    {
        Dialog.show ();
    }
}
