/*
 * Keeps at most one indeterminate progress dialog for the whole app in a static field.
 */
package com.android.gd.engine.ui;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.Serializable;

public class droDialogProgress implements Serializable
{
    /**
     * One shared dialog: a second Show first dismisses the one before.
     */
    private static ProgressDialog dialog_;

    /**
     * Clearing the field after dismissing makes a repeat call do nothing; Show calls this first.
     */
    public static void Hide ()
    {
        if (dialog_ != null)
        {
            dialog_.dismiss ();
            dialog_ = null;
        }
    }

    public static void Show (Context context, String title, String message)
    {
        Hide ();
        dialog_ = ProgressDialog.show (context, title, message, true);
    }
}
