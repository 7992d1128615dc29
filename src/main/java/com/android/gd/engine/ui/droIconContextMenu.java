/*
 * Builds an AlertDialog that lists the items added with addItem, draws each row's icon to the left
 * of its title, and reports the chosen item's action tag to the registered listener. Three
 * parallel lists hold the title, the icon resource and the action tag at the same index. The
 * adapter reads titles and icons by row position, and the click handler reads the action tag by
 * that same position. The listener is read only when a row is clicked, so it may be set before or
 * after createMenu.
 */
package com.android.gd.engine.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A context menu dialog whose items show an icon beside their title; a click hands the item's
 * action to the listener.
 */
public final class droIconContextMenu
{
    /**
     * Callback that receives the actionTag stored for the clicked item, not its row position.
     */
    public interface IconContextMenuOnClickListener
    {
        void onClick (int menuId);
    }

    private final Activity mParent;
    /**
     * Index i of each of these lists describes the same item, in the order addItem was called;
     * duplicate titles or tags are kept as separate rows.
     */
    private final ArrayList<String> mTitles = new ArrayList<String> ();
    private final ArrayList<Integer> mIcons = new ArrayList<Integer> ();
    private final ArrayList<Integer> mActions = new ArrayList<Integer> ();
    private IconContextMenuOnClickListener mListener;

    public droIconContextMenu (Activity parent, int id)
    {
        this.mParent = parent;
    }

    /**
     * Appends to all three lists together, so they stay the same length and a row position finds
     * the matching icon and action.
     */
    public void addItem (Resources res, String title, int imageResourceId, int actionTag)
    {
        mTitles.add (title);
        mIcons.add (imageResourceId);
        mActions.add (actionTag);
    }

    public void setOnClickListener (IconContextMenuOnClickListener listener)
    {
        mListener = listener;
    }

    public AlertDialog createMenu (String title)
    {
        ArrayAdapter<String> oAdapter = new ArrayAdapter<String> (mParent, android.R.layout.select_dialog_item, mTitles) {
            @Override
            public View getView (int position, View convertView, ViewGroup parent)
            {
                // The select_dialog_item row is a TextView holding the title; setting its left
                // drawable adds the icon, and 0 leaves the other three sides empty.
                TextView oText = (TextView) super.getView (position, convertView, parent);
                oText.setCompoundDrawablesWithIntrinsicBounds (mIcons.get (position), 0, 0, 0);
                oText.setCompoundDrawablePadding (10);
                return oText;
            }
        };

        AlertDialog.Builder oBuilder = new AlertDialog.Builder (mParent);
        oBuilder.setTitle (title);
        oBuilder.setAdapter (oAdapter, new DialogInterface.OnClickListener () {
            @Override
            public void onClick (DialogInterface dialog, int which)
            {
                // The dialog is dismissed before the listener is called; with no listener, a click
                // only closes the menu.
                dialog.dismiss ();
                if (mListener != null) {
                    // which is the row position, mapped to the tag saved at that index; for
                    // example, the second item added gives mActions.get(1).
                    mListener.onClick (mActions.get (which));
                }
            }
        });
        return oBuilder.create ();
    }
}
