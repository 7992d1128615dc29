/*
 * Converts dip and sp sizes to pixels with the given resources' display metrics, e.g. 10 dip on a
 * density-2.0 screen gives 20.0f.
 */
package com.android.gd.engine.io;

import android.content.res.Resources;
import android.util.TypedValue;

import java.io.Serializable;

public final class droTypeValue implements Serializable {
	
	public static float DipToPx(final int adip, Resources resources)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adip, resources.getDisplayMetrics());
    }

    public static float SpToPx(final int asp, Resources resources)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, asp, resources.getDisplayMetrics());
    }
}
