/*
 * Builds an alert dialog with a title, message, icon and one positive button whose listener does
 * nothing, so a tap only closes the dialog. setCancelable can be called before Show to allow or
 * block closing with the back key.
 */
package com.android.gd.engine.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.io.Serializable;

public final class droMessage implements Serializable
{
    private String Title;
    private String Text;
    private String ButtonText;
    private AlertDialog.Builder Dialog;

    /**
     * Leaves the builder null, so Show and setCancelable need the five-argument constructor.
     */
    public droMessage ()
    {}

    public droMessage (Context context, String title, String text, String button_text,
                       int icon_id)
    {
        this.Title = title;
        this.Text = text;
        this.ButtonText = button_text;
        this.Dialog = new AlertDialog.Builder (context);
        Dialog.setTitle (Title);
        Dialog.setMessage (Text);
        Dialog.setPositiveButton (ButtonText, new ButtonClickListener ());

        Dialog.setIcon (icon_id);
    }

    public void Show ()
    {
        Dialog.show ();
    }

    public void setCancelable (boolean Value)
    {
        Dialog.setCancelable (Value);
    }

    private class ButtonClickListener implements DialogInterface.OnClickListener
    {
        @Override
        public void onClick (DialogInterface dialog, int which)
        {
            //Do nothing
        }
    }
}
