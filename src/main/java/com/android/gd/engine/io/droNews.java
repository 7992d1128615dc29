/*
 * Holds one news text and splits it on "@@" into a news part and a red-word part. The red-word
 * part keeps its "@@" separators.
 */
package com.android.gd.engine.io;

import java.io.Serializable;

public class droNews implements Serializable {
	public String mContent;
	public String mNews;
	public String mRedWord;
	
	public droNews() {
		Clear();
	}
	
	public droNews(String _content) {
		Clear();
		mContent = _content;
		// This Load only fills fields when the content has exactly four "@@" parts.
		Load();
	}
	
	public void Clear() {
		mContent = "";
		mNews = "";
		mRedWord = "";
	}
	
	public void Load() {
		// Split content with @@ key
		String[] oTemp = mContent.split("@@");
		
		if(oTemp.length == 4) {
			mNews = oTemp[0];
			mRedWord = oTemp[1] + "@@" + oTemp[2] + "@@" + oTemp[3];
		}
		
	}
	
	/**
	 * Unlike Load(), this also accepts two or three parts. String.split drops trailing empty
	 * parts, so a trailing "@@" lowers the count.
	 */
	public void Load(String _content) {
		Clear();
		
		mContent = _content;
		
		// Split content with @@ key
		String[] oTemp = mContent.split("@@");
		
		if(oTemp.length == 4) {
			mNews = oTemp[0];
			mRedWord = oTemp[1] + "@@" + oTemp[2] + "@@" + oTemp[3];
		}
		
		if(oTemp.length == 3) {
			if(oTemp[1].indexOf("")!=-1) {
				mRedWord = oTemp[0] + "@@" + oTemp[ 1] + "@@" + oTemp[2];
			}
			mNews = oTemp[0];
			mRedWord = oTemp[1] + "@@" + oTemp[2];
		}
		
		if(oTemp.length == 2) {
			if(oTemp[1].equals("")) {
				mNews = oTemp[0];
			}
			mRedWord = oTemp[0] + "@@" + oTemp[1];
		}
	}
}
