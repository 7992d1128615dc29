package com.android.gd.engine.io;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Static helpers that return a new array with one element removed or inserted; the input array is
 * never modified.
 */
public final class droArray implements Serializable {

    private droArray() {}

    // --------------------------------------------------------------------------------
    // This static method remove a specific item from a string array based on item index.
    // --------------------------------------------------------------------------------
    public static String[] RemoveArrayItemByIndex(String[] _items, int _index) {
        // Zero-length seed array: null input yields an empty array rather than null, and toArray
        // uses it to pick the String[] type.
        String[] oResult = new String[0];
        if (_items != null) {
            List<String> areas = Arrays.asList(_items);
            // Arrays.asList is fixed-size and rejects remove, so the items are copied into an
            // ArrayList first.
            List<String> modifiable = new ArrayList<String>(areas);
            // An index outside 0..length-1 throws IndexOutOfBoundsException.
            modifiable.remove(_index);
            oResult = modifiable.toArray(oResult);
        }
        return oResult;
    }

    // ---------------------------------------------------------------------------------------
    // This static method remove a specific value from a string array based on given string value
    // ---------------------------------------------------------------------------------------
    public static String[] RemoveArrayItemByValue(String[] _items, String _value) {
        String[] oResult = new String[0];
        if (_items != null) {
            String[] oStrArray = _items;
            ArrayList<String> modifiable = new ArrayList<String>();
            int iSize = oStrArray.length;
            // The loop runs one step past the end; the i < iSize guard keeps that extra step from
            // reading out of bounds.
            for (int i = 0; i <= iSize; i++) {
                if (i < iSize) {
                    String oStr = oStrArray[i];
                    // Every element equal to _value is dropped, not just the first. A null _value
                    // throws NullPointerException on the first element.
                    if (!_value.equals(oStr)) {
                        modifiable.add(oStr);
                    }
                }
            }
            oResult = modifiable.toArray(oResult);
        }
        return oResult;
    }

    // ---------------------------------------------------------------------
    // This static method delete an item from an integer array by its index
    // ---------------------------------------------------------------------
    public static int[] deleteArrayInt(int[] arr, int index) {
        // The array must be non-empty and index must be in 0..length-1, otherwise creating the
        // array or copying from it throws. Example: length 5, index 2 copies [0,2) then arr[3..4]
        // into positions 2..3.
        int[] arrNew = new int[arr.length - 1];

        if (index > 0) // copy the first subarray, before index
            System.arraycopy(arr, 0, arrNew, 0, index);

        // When index is the last element there is nothing after it to copy.
        if (index < arrNew.length)
            // copy the second subarray, after index
            System.arraycopy(arr, index + 1, arrNew, index, arrNew.length
                    - index);

        return arrNew;
    }

    // ---------------------------------------------------------------------
    // This static method delete an item from a long array by its index
    // ---------------------------------------------------------------------
    public static long[] deleteArrayLong(long[] arr, int index) {
        long[] arrNew = new long[arr.length - 1];

        if (index > 0) // copy the first subarray, before index
            System.arraycopy(arr, 0, arrNew, 0, index);

        if (index < arrNew.length)
            // copy the second subarray, after index
            System.arraycopy(arr, index + 1, arrNew, index, arrNew.length
                    - index);

        return arrNew;
    }

    // ---------------------------------------------------------------------
    // This static method delete an item from an object array by its index
    // ---------------------------------------------------------------------
    public static Object[] deleteArrayObject(Object[] arr, int index) {
        // The result is always Object[], even when the argument is a subtype array such as
        // String[], so it cannot be cast back to that subtype.
        Object[] arrNew = new Object[arr.length - 1];

        if (index > 0) // copy the first subarray, before index
            System.arraycopy(arr, 0, arrNew, 0, index);

        if (index < arrNew.length)
            // copy the second subarray, after index
            System.arraycopy(arr, index + 1, arrNew, index, arrNew.length
                    - index);

        return arrNew;
    }

    // ---------------------------------------------------------------------
    // This static method delete an item from an short array by its index
    // ---------------------------------------------------------------------
    public static short[] deleteArrayShort(short[] arr, int index) {
        short[] arrNew = new short[arr.length - 1];

        if (index > 0) // copy the first subarray, before index
            System.arraycopy(arr, 0, arrNew, 0, index);

        if (index < arrNew.length)
            // copy the second subarray, after index
            System.arraycopy(arr, index + 1, arrNew, index, arrNew.length
                    - index);

        return arrNew;
    }

    // ---------------------------------------------------------------------
    // This static method delete an item from a string array by its index
    // ---------------------------------------------------------------------
    public static String[] deleteArrayString(String[] arr, int index) {
        String[] arrNew = new String[arr.length - 1];

        if (index > 0) // copy the first subarray, before index
            System.arraycopy(arr, 0, arrNew, 0, index);

        if (index < arrNew.length)
            // copy the second subarray, after index
            System.arraycopy(arr, index + 1, arrNew, index, arrNew.length
                    - index);

        return arrNew;
    }

    // ---------------------------------------------------------------------
    // This static method insert an item to an integer array 
    // it also takes the item value and its index
    // ---------------------------------------------------------------------
    public static int[] insertArrayInt(int[] arr, int item, int index) {
        // index may range from 0 to arr.length inclusive; arr.length appends. Example: length 3,
        // index 1 gives [a0, item, a1, a2].
        int[] arrNew = new int[arr.length + 1];

        if (index > 0) // Copy subarray before inserted element
            System.arraycopy(arr, 0, arrNew, 0, index);

        arrNew[index] = item;

        // Skipped for an append, since no elements follow the insertion point.
        if (index < arr.length)
            // Copy subarray after inserted element
            System.arraycopy(arr, index, arrNew, index + 1, arr.length - index);

        return arrNew; // Return new, filled array
    }

    // ---------------------------------------------------------------------
    // This static method insert an item to a long array 
    // it also takes the item value and its index
    // ---------------------------------------------------------------------
    public static long[] insertArrayLong(long[] arr, long item, int index) {
        long[] arrNew = new long[arr.length + 1];

        if (index > 0) // Copy subarray before inserted element
            System.arraycopy(arr, 0, arrNew, 0, index);

        arrNew[index] = item;

        if (index < arr.length)
            // Copy subarray after inserted element
            System.arraycopy(arr, index, arrNew, index + 1, arr.length - index);

        return arrNew; // Return new, filled array
    }

    // ---------------------------------------------------------------------
    // This static method insert an item to an object array 
    // it also takes the item value and its index
    // ---------------------------------------------------------------------
    public static Object[] insertArrayObject(Object[] arr, Object item, int index) {
        Object[] newArr = new Object[arr.length + 1];

        if (index > 0) // Copy subarray before inserted element
            System.arraycopy(arr, 0, newArr, 0, index);

        newArr[index] = item;

        if (index < arr.length)
            // Copy subarray after inserted element
            System.arraycopy(arr, index, newArr, index + 1, arr.length - index);

        return newArr; // Return new, filled array
    }

    // ---------------------------------------------------------------------
    // This static method insert an item to a short array 
    // it also takes the item value and its index
    // ---------------------------------------------------------------------
    public static short[] insertArrayShort(short[] arr, short item, int index) {
        short[] arrNew = new short[arr.length + 1];

        if (index > 0) // Copy subarray before inserted element
            System.arraycopy(arr, 0, arrNew, 0, index);

        arrNew[index] = item;

        if (index < arr.length)
            // Copy subarray after inserted element
            System.arraycopy(arr, index, arrNew, index + 1, arr.length - index);

        return arrNew; // Return new, filled array
    }

    // ---------------------------------------------------------------------
    // This static method insert an item to a string array 
    // it also takes the item value and its index
    // ---------------------------------------------------------------------
    public static String[] insertArrayString(String[] arr, String item, int index) {
        String[] arrNew = new String[arr.length + 1];

        if (index > 0) // Copy subarray before inserted element
            System.arraycopy(arr, 0, arrNew, 0, index);

        arrNew[index] = item;

        if (index < arr.length)
            // Copy subarray after inserted element
            System.arraycopy(arr, index, arrNew, index + 1, arr.length - index);

        return arrNew; // Return new, filled array
    }

}
