/*
 * Process-wide static state read and written by other code: the logged-in user and settings,
 * server domain and language, cached draw dates, news, downlines and bets, screen size and a
 * shared message. Fields stay null or zero until assigned; Version alone is an instance field.
 */
package com.android.gd.engine.io;

import java.io.Serializable;

public final class droSystem implements Serializable {
	// droFontType
	public static String droFont;
	public static droUser User;
	public static droSetting Settings;
	
	public static String Domain;
	public static int AllowCompanyBet;
	public static String Language;

	// BetStatus Part
	public static droDrawDate.Collection DrawDateColl;
	public static droResit Resit;
	public static droRedword.Collection RedwordColl;
	public static droNews News;
	public static droDownline.Collection DownlineColl;
	public static droBet.BetUser BetUser;

	/*
		Screen Shot Part
	*/
	public static int width=0;
	
	public static int height=0;
	
	public static String t330 = "";
	public static String message; //for whole system use this one.
	public final String Version = "2.0.0";
}
