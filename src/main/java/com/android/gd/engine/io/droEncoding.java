/*
 * Round-trips text through US-ASCII bytes, so characters outside ASCII come back as question
 * marks; on any failure the input is returned unchanged.
 */
package com.android.gd.engine.io;

import java.io.Serializable;

public class droEncoding implements Serializable {

	public static String ASCII(String text) {
		return Convert(text, "US-ASCII") ;
	}
	
	private static String Convert(String text, String charset) {
		
		String oOutput = text ;
		try {
			oOutput = new String(text.getBytes(charset));
		} catch (Exception ex) {}
		
		return oOutput;
	}
	
}
