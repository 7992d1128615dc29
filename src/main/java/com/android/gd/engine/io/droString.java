/*
 * Static text helpers for splitting, joining, counting and replacing, all by literal substring and
 * never by regular expression. Split is the core routine: CharCount is built on it, and droWeb
 * uses it to take apart query strings.
 */
package com.android.gd.engine.io;

import java.io.Serializable;
import java.util.Vector;

public final class droString implements Serializable {
	
	public static int CharCount(String value, String chars)
    {
        // Counts non-overlapping occurrences as the number of Split parts minus one, so ("a,b,,c",
        // ",") gives 4 parts and returns 3.
        return Split(value, chars).length - 1;
    }
    
    public static String Join(String[] Lists , String s, int imin)
    {
    	return Join(Lists , s, imin, 0 , false);
    }
    
    /**
     * Takes entries from idx up to, but not including, Lists.length - idxEnd, so idxEnd is the
     * number of entries dropped from the end. For {"a","","b","c"} with "-", 0, 1 and true, the
     * loop builds "a-b-" and the trim gives "a-b".
     */
    public static String Join(String[] Lists , String s, int idx, int idxEnd, boolean aSkip)
    {
    	String Result="";
    	
    	if (idxEnd < Lists.length-idx ) {
        	while (idx < Lists.length-idxEnd) {
        		if ( ! (aSkip && ("".equals(Lists[idx]))) ) {
        			Result=Result+Lists[idx]+s;	
        		}
        		idx++;
        	}    		
    	}
    	// The trailing separator is cut off only when something was appended, so an empty range or
    	// all-skipped entries give "".
    	if ( ! Result.equals("") ) {  
    		Result = Result.substring(0,Result.length()-s.length());
    	};
    	return Result;
    }
    
    public static String JoinBack(String[] Lists , String s)
    {
    	return Join(Lists , s, 0, 0, true);
    }
    
    public static String JoinBack(String[] Lists , String s, boolean aSkip)
    {
    	return Join(Lists , s, 0, 0, aSkip);
    }
    
    /**
     * An empty string returns true because the loop never runs, and a sign or decimal point makes
     * it false.
     */
    public static boolean isNumeric(String str)  
    {  
    	for (int i = 0; i < str.length(); i++) {
    		if (!Character.isDigit(str.charAt(i)))  
    			return false; 
    	}
    	return true;
    } 
    
    /**
     * Consecutive separators give empty parts and the result always has at least one element:
     * ("a&&b", "&") gives {"a","","b"}, and "" gives {""}.
     */
    public static String[] Split(String source, String separator)
    {
        Vector<String> values = new Vector<String>(); // Use a convenient data structure.
        int i = 0; // index of the next character needed.

        // Repeat while there are separators.
        while ((i = source.indexOf(separator)) >= 0)
        {
            // Save what comes before the separator.
            values.addElement(source.substring(0, i));

            // Skip the characters before and the separator.
            source = source.substring(i + separator.length());
        }

        // Add the last value -- after the last separator.
        values.addElement(source);

        // Create an array from the vector.
        String values_array[] = new String[values.size()];

        if (values.size() > 0)
            for (int j = 0; j < values.size(); j++)
            {
                values_array[j] = values.elementAt(j);
            }

        return values_array;
    }

    /**
     * Each match is replaced left to right and never rescanned, because source advances past it:
     * ("aaa", "aa", "b") gives "ba".
     */
    public static String Replace(String source, String from, String to)
    {
        String destStr = source;
        int idx = 0;

        if (source.indexOf(from) < 0)
        {
            return destStr;
        }

        StringBuffer dest = new StringBuffer();

        while ((idx = source.indexOf(from)) >= 0)
        {
            dest.append(source.substring(0, idx)).append(to);
            idx += from.length();
            source = source.substring(idx);
        }
        destStr = dest.append(source).toString();

        return destStr;
    }
}
