/*
 * Wraps text in a minimal HTML page for display, with the font size taken from droSystem.droFont.
 * Parse treats "@" as a line separator and joins lines with <br/>. Lines that match the highlight
 * rules are wrapped in coloured spans, and each such line sets mGotLimit. VoidParse and WinParse
 * are static variants that only replace "<p>" and "@" with breaks, each under a fixed colour
 * scheme.
 */
package com.android.gd.engine.io;

import java.io.Serializable;

public class droHtmlParser implements Serializable {
	
	private static final String HtmlHeader = "<html>";
	private static final String HtmlFooter = "</html>";
	private static final String BodyHeader = "<body -webkit-text-size-adjust:none bgcolor=\"#FFFFFF\" style=\"color:#000000; font-size:16pt; font-family:arial\">";
	private static final String BodyFooter = "</body>";
	private static final String NewLine = "<br/>" ;
	
	public String mContent;
	public String mBgColor;
	public String mFontColor;	
	/**
	 * Becomes true once any line is highlighted. Only Clear resets it, so it stays true across
	 * later Parse calls on the same object.
	 */
	public boolean mGotLimit ;
	
	public droHtmlParser() {
		
		Clear();
	}
	
	public String Parse() {
		
		String oHeader = "<body bgcolor=\"#EFEFFB\" style=\"color:#2E2E2E; font-size:" + droSystem.droFont + "pt; font-family:arial\">";
		return HtmlHeader + oHeader + ParseColorPortion(mContent) + BodyFooter + HtmlFooter ;
	}
	
	public String Parse(String _value) {
		
		// Stores the text in mContent before parsing, so a later call to Parse() renders the same
		// content again.
		mContent = _value;
		return Parse() ;
	}
	
	private String ParseColorPortion(String _value) {
		
		String[] oAry = droString.Split(_value, "@");
		String oOutput = "";
		
		for (int i = 0; i < oAry.length; i++) {
			
			if (oAry[i].indexOf("@@@@") > 0) {
				oOutput += "<span style=\"background-color:#FF0000; width:100%25; color:#EFEFFB\">" + oAry[i] + "</span>" + NewLine;
				mGotLimit = true;
			} else if (oAry[i].indexOf("-") == 1 && oAry[i].indexOf("(") != -1) {
				oOutput += "<span style=\"background-color:#FFCCFF; width:100%25; color:#FF0000\">" + oAry[i] + "</span>" + NewLine;
				mGotLimit = true;
			} else {
				oOutput += oAry[i] + NewLine;
			}
			
		}
		
		// Cuts off everything from the last break onward, which removes the break added after the
		// final line.
		return oOutput.substring(0, oOutput.lastIndexOf(NewLine));
	}
	
	public void Clear() {
		
		mContent = "";
		mBgColor = "White";
		mFontColor = "Black";
		mGotLimit = false;
	}
	
	public static String VoidParse(String _value) {
		
		String oHeader = "<body  bgcolor=\"#FFCCFF\" style=\"color:#FF0000; font-size:" + droSystem.droFont + "pt; font-family:arial\">";
		return HtmlHeader + oHeader + _value.replace("<p>", NewLine).replace("@", NewLine) + BodyFooter + HtmlFooter ;
	}
	
	public static String WinParse(String _value) {
		
		String oHeader = "<body  bgcolor=\"#00FF00\" style=\"color:#FF0000; font-size:" + droSystem.droFont + "pt; font-family:arial\">";
		return HtmlHeader + oHeader + _value.replace("<p>", NewLine).replace("@", NewLine) + BodyFooter + HtmlFooter ;
	}
	
}
