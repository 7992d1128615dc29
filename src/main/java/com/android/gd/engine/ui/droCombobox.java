/*
 * Wraps an AutoCompleteTextView and a down-arrow ImageButton in a horizontal layout so they act as
 * an editable drop-down list of strings. Callers hand an array to Source, and Bind then wraps it
 * in an ArrayAdapter for the text field. Picking a row stores its position in cur_idx. The next
 * arrow press runs UpdateItems, which uses that position and the typed text to reorder the array,
 * then rebinds it and opens the drop-down. The array and the index are the only state these steps
 * share.
 */
package com.android.gd.engine.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.android.gd.engine.io.droArray;
import com.android.sdk330007tng123.R;

import java.io.Serializable;
import java.util.Arrays;

public class droCombobox extends LinearLayout implements Serializable
{
    /**
     * Public so callers can reach the edit field directly; every constructor creates it in
     * CreateChildControls before anything else touches it.
     */
    public AutoCompleteTextView auto_text;

    /**
     * Position last reported by the item click listener. UpdateItems treats 0 as nothing to
     * reorder, and both Clear and UpdateItems reset it to 0.
     */
    private int cur_idx;
    /**
     * Backing array for the drop-down, set through Source and replaced by UpdateItems; it is null
     * until Source is called.
     */
    private String[] items_;

    private Context context_;
    private ImageButton img_arrow;


    public droCombobox (Context context)
    {
        super (context);

        context_ = context;

        CreateChildControls (context);
    }

    public droCombobox (Context context, AttributeSet attrs)
    {
        super (context, attrs);

        context_ = context;

        CreateChildControls (context);

        // Reads the two droCombobox styleable entries by index: 0 is the text colour and 1 the
        // hint colour, and each falls back to opaque black when absent. CreateChildControls runs
        // first so auto_text exists when the colour setters reach it.
        int [] set = R.styleable.droCombobox;
        TypedArray a = context.obtainStyledAttributes(attrs, set);

        int text_color = a.getColor (0, 0xFF000000);
        this.setTextColor (text_color);

        int text_color_hint = a.getColor (1, 0xFF000000);
        this.setHintTextColor (text_color_hint);

        // Returns the TypedArray to the framework pool, so it must not be read after this call.
        a.recycle();
    }

    /**
     * Resets to index 0 and no items, so calling Bind before Source hands a null array to the
     * adapter.
     */
    private void Clear ()
    {
        this.setCurrentIndex (0);
        this.setItems (null);
    }

    private void CreateChildControls (Context context)
    {
        // NOTE: The order in which you create children is very important.
        // The the last child created has focus;
        // Here, the EditText is the last to choose it by default

        this.Clear ();

        this.setOrientation (LinearLayout.HORIZONTAL);
        this.setLayoutParams (new LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        auto_text = new AutoCompleteTextView (context);
        auto_text.setSingleLine ();
        auto_text.setInputType (InputType.TYPE_TEXT_VARIATION_URI);
        // The drop-down is 210 pixels high. A threshold of 50 means fewer than 50 typed characters
        // never open the suggestion list on their own, so the list is normally opened by the arrow
        // button.
        auto_text.setDropDownHeight (210);
        auto_text.setThreshold (50);
        auto_text.setHint (R.string.val_url);
        auto_text.setBackgroundResource (R.drawable.cbb_normal);
        auto_text.setDropDownBackgroundResource (R.drawable.cbb_dropdown);
        // The listener only records the position, while the framework itself copies the chosen
        // string into the edit field.
        auto_text.setOnItemClickListener (new ItemClickListener ());
        // Weight 1 lets the text field take the width left over beside the arrow button.
        this.addView (auto_text, new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT,
                                                                LayoutParams.MATCH_PARENT, 1));

        img_arrow = new ImageButton (context);
        img_arrow.setImageResource (android.R.drawable.arrow_down_float);
        img_arrow.setOnClickListener (new ArrowClickListener ());
        this.addView (img_arrow, new LinearLayout.LayoutParams (LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private int getCurrentIndex ()
    {
        return this.cur_idx;
    }

    private void setItems (String[] items)
    {
        this.items_ = items;
    }

    /**
     * Builds a fresh ArrayAdapter over the current array on each call, so changes made by
     * UpdateItems only appear after Bind runs again.
     */
    public void Bind ()
    {
        Context context = this.context_;
        String[] items = this.getItems ();
        ArrayAdapter <String> adapter_auto_list;

        adapter_auto_list = new ArrayAdapter <String> (context, android.R.layout.simple_list_item_1,
                                                       items);
        auto_text.setAdapter (adapter_auto_list);
    }

    /**
     * The array is stored as given, and nothing is shown in the drop-down until Bind is called.
     */
    public void Source (String[] items)
    {
        this.setItems (items);
    }

    /**
     * Replaces the picked entry with the typed text and moves that text to the head. Example: with
     * items b, a, c, cur_idx 1 and typed text d, removing index 1 leaves b, c. No old entry equals
     * d, so sorting gives b, c and inserting at the head gives d, b, c, with cur_idx reset to 0.
     */
    public void UpdateItems ()
    {
        String str = auto_text.getText ().toString ();

        // Add it or put it to head
        if (!str.equals ("") && this.getItems () != null)
        {
            String[] old_items = this.getItems ();

            // Remove it before sort property
            if (this.getCurrentIndex () != 0)
            {
                boolean add_head = true;

                // Drops the entry at the current index
                items_ = droArray.deleteArrayString (items_, this.getCurrentIndex ());

                // Scan the old items for the text
                int count = old_items.length;

                // Old items that differ from the box text are kept.
                for (int j = 0; j < count; j++)
                {
                    if (j < count)
                    {
                        if (!old_items[j].equals (str))
                        {
                            continue;
                        }

                        add_head = false;

                        // Remove duplicate item before sort
                        if (!add_head)
                        {
                            items_ = droArray.RemoveArrayItemByValue (items_, str);
                        }
                    }
                }

                // Sort remain items
                Arrays.sort (items_);
                // Add it to head
                items_ = droArray.insertArrayString (items_, str, 0);
                // Update current index
                this.setCurrentIndex (0);

                // Never true after setCurrentIndex(0), so the entry just put at the head stays.
                if (this.getCurrentIndex () > 0)
                {
                    // Remove url from list
                    items_ = droArray.deleteArrayString (items_, this.getCurrentIndex ());
                    // Sort remain items
                    Arrays.sort (items_);
                    // Set current index to head
                    this.setCurrentIndex (0);
                }
            }
        }
    }

    public String[] getItems ()
    {
        return items_;
    }

    /**
     * Reads the edit field as it is now, which may differ from every entry in the list.
     */
    public String getText ()
    {
        return auto_text.getText ().toString ();
    }

    public void setCurrentIndex (int cur_idx)
    {
        this.cur_idx = cur_idx;
    }

    public void setHintTextColor (int color)
    {
        auto_text.setHintTextColor (color);
    }

    public void setText (String text)
    {
        auto_text.setText (text);
    }

    public void setTextColor (int color)
    {
        auto_text.setTextColor (color);
    }

    /**
     * The reorder must run before Bind because Bind copies the array into a new adapter; otherwise
     * the drop-down would show the old order. Focus is requested after the list is shown.
     */
    private class ArrowClickListener implements View.OnClickListener
    {
        @Override
        public void onClick (View view)
        {
            UpdateItems ();
            Bind ();

            if (getResources ().getConfiguration ().orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                // In landscape the drop-down is shifted up by a fixed offset before it is shown.
                auto_text.setDropDownVerticalOffset (-200);
            }
 
            auto_text.showDropDown ();
            auto_text.requestFocus ();
        }
    }

    /**
     * Stores the clicked row's position so the next arrow press knows which entry to replace and
     * move to the head.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick (AdapterView parent, View view, int position, long id)
        {
            setCurrentIndex (position);
        }
    }
}
