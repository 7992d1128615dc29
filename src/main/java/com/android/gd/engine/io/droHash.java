/*
 * Writes text as its UTF-8 bytes in lowercase hexadecimal, two digits per byte; an encoding error
 * is printed and yields an empty string.
 */
package com.android.gd.engine.io;

import java.io.Serializable;

public class droHash implements Serializable {
	
	public static String HexString(String text) {
		
		String oHash = "";
		try {
			oHash = getHexString(text.getBytes("UTF-8"));
		} catch (Exception ex) {
			System.out.println("ERROR" + ex.toString());
		}
		
		return oHash ;
	}
	
	public static String getHexString(byte[] b) throws Exception {
		String result = "";
		for (int i = 0; i< b.length; i++) {
			// Adding 0x100 forces three hex digits, so dropping the first keeps a leading zero:
			// byte 0x0A gives "10a", then "0a". The mask turns a negative byte such as -1 into
			// 255, giving "ff".
			result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}
		
		return result ;
	}
	
}
