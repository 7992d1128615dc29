/*
 * Supplies a grid with one cell per image resource, each cell showing the image and the name at
 * the same position in the two arrays given to the constructor. The count comes from the image
 * array alone, so the name array must be at least as long.
 */
package com.android.gd.engine.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sdk330007tng123.R;

//Adapter that apply the custom layout into the gridview
public class CustomAdapter extends BaseAdapter
{
    Context context;
    String[] result;
    int[] logos;
    LayoutInflater inflter;
    public CustomAdapter(Context applicationContext, String[] osNameList,int[] osImages) {
        this.context = applicationContext;
        this.logos = osImages;
        this.result = osNameList;
        inflter = (LayoutInflater.from(applicationContext));
    }
    @Override
    public int getCount() {
        // Only the image array sets the count; a shorter name array makes getView throw at the
        // first position past its end.
        return logos.length;
    }
    @Override
    public Object getItem(int i) {
        // No item objects or ids are offered, so callers work with positions only.
        return null;
    }
    @Override
    public long getItemId(int i) {
        return 0;
    }
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call and the recycled view passed in is ignored.
        view = inflter.inflate(R.layout.activity_gridview, null);
        TextView names = (TextView) view.findViewById(R.id.os_texts);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        icon.setImageResource(logos[position]);
        names.setText(result[position]);
        //White with zero alpha (fully transparent)
        int color=0x00FFFFFF;
        view.setBackgroundColor(color);

        return view;
    }
}
