/*
 * Models a bet receipt record, parses it from a server reply or from delimited text, and keeps a
 * list of such records keyed by mId. A record is filled either by Load, which copies a
 * droBet.BetReply, or by LoadReprint, which reads one comma-separated record. The inner Collection
 * splits a longer string into records and passes each one to Add, which replaces any entry that
 * has the same mId. Static helpers map a status code to a string resource or a drawable id, build
 * a date from an id, and trim receipt text.
 */
package com.android.gd.engine.io;

import android.content.Context;

import com.android.sdk330007tng123.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class droResit implements Serializable
{
	// 投注单对应请求的编号
	public String mId;
	public int mSubId;
	
	public enum Mode { BUY, REPRINT, REBUY, LONGTERM, REVIEW }
	
	public String mtxday;
	public String mcurrency;
	public String mseq;
	public String mstrike;
	
	public int mIndex;
	
	// 电话号码
	public String mPhoneNo;
	// 投注字符串	
	public String mBetString;

	// 投注单的内容
	public String mContent;
	// 投注单的状态
	public int mStatus;

	/**
	 * Calling Clear here means no field starts as null, so the equals checks in Collection and the
	 * comparisons with "" work on fresh records.
	 */
	public droResit() { Clear(); }
	
	/**
	 * Each field is copied by hand, so a field added to the class must also be added here. The
	 * strings are shared references.
	 */
	public droResit Clone()
	{
		droResit oResit = new droResit();
		
		oResit.mContent = this.mContent;
		oResit.mStatus = this.mStatus;
		oResit.mId = this.mId;
		oResit.mSubId = this.mSubId;
		oResit.mPhoneNo = this.mPhoneNo;
		oResit.mBetString = this.mBetString;
		oResit.mIndex = this.mIndex;
		oResit.mtxday = this.mtxday;
		oResit.mstrike = this.mstrike;
		oResit.mcurrency = this.mcurrency;
		oResit.mseq = this.mseq;
		
		return oResit;
	}
	
	public void Load(droBet.BetReply _oReply)
	{
		// Clearing first resets mBetString, mstrike and mIndex, which the reply does not carry, to
		// their defaults instead of keeping old values.
		this.Clear();
		
		mContent = _oReply.mReceipt;
		mStatus = _oReply.mStatus;
		mId = _oReply.mResitId;
		mSubId = _oReply.mSubId;
		mPhoneNo = _oReply.mPhoneNo;
		
		mtxday = _oReply.mtxday;
		mcurrency =_oReply.mcurrency;
		mseq = _oReply.mseq;
	}
	
	/**
	 * The fields come in this order: content, phone, status, id, txday, bet string, strike,
	 * currency, seq. Unlike Load, this method does not call Clear, so a short record leaves the
	 * later fields at their current values.
	 */
	public void LoadReprint(String _value)
	{
		String[] oAry = droString.Split(_value, ",");
		
		mContent = oAry[0];
		if(oAry.length > 1) mPhoneNo = oAry[1];
		if(oAry.length > 2) mStatus = droCommon.ParseInt(oAry[2]);
		if(oAry.length > 3) mId = oAry[3];
		if(oAry.length > 4) mtxday = oAry[4];
		if(oAry.length > 5)
		{
            // For "x^A^B" the first element "x" is dropped, and the result is "," followed by
            // ParseString of each remaining element with a comma after it, giving ",A,B," if
            // ParseString leaves them unchanged.
            String[] oAry2 = droString.Split(oAry[5].replace("^", ","), ","); //replace "^" to ","
            String oTemp = "";
            for (int i =0 ; i < oAry2.length ; i++) {
            	if (i==0) {
            		oTemp = ",";
            	}else {
            		if (i < oAry2.length ) {
            			oTemp += droCommon.ParseString(oAry2[i])+",";
            		}
            	}
            }
            mBetString = oTemp;
		}
		if(oAry.length > 6) mstrike = oAry[6];
		if(oAry.length > 7) mcurrency = oAry[7].replace("^", "");
		if(oAry.length > 8) mseq = oAry[8].replace("^", "");
	}
		
	/**
	 * The result is the text after the first "(" with every ")" removed, so "7(12)" gives "12".
	 * With no "(", indexOf returns -1, so the whole id is returned without its ")".
	 */
	public static String getSubId(String _id)
	{
		String output = "";
		
		// 查看_id中是否有编号
		if(!"".equals(_id))
		{
			// 注意到 startIndex
			output = _id.substring(_id.indexOf("(") + 1);
			output = output.replace(")", "");
		}

		
		return output;
	}
	
	public static String getSimplyReceipt(String _value)
	{
		String oTemp = "";
		
		// 先从body开始写, 清除掉多余字符
		if(_value.indexOf("<body") >= 0) _value=_value.substring(_value.indexOf(">", _value.indexOf("<body")) + 1);
		
		// When there is no "@==@", the result is just "@".
		if(_value.indexOf("@==@") != -1 )
		{
			oTemp = _value.substring(0, _value.lastIndexOf("@==@") + 4);
			
			// This splits everything after the last "@==@". For
			// "a@==@x@y@z" the tail "x@y@z" gives "x", "y", "z", and the result is "a@==@y@".
			String[] oAry2 = droString.Split(_value.substring(_value.lastIndexOf("@==@") + 4), "@");
			if(oAry2.length > 1) oTemp += oAry2[1];
		}
		
		oTemp += "@";
		
		return oTemp;
	}
	
	public String getSimplyReceipt() { return getSimplyReceipt(mContent); }
	
	public void Clear()
	{
		mContent = "";
		mStatus = -1;			// 未为定义状态
		mId = "";
		mSubId = 0;
		mPhoneNo = "";
		mBetString = "";
		mIndex = -1;	
		mtxday = "";
		mstrike = "";
		mcurrency = "";
		mseq = "";
	}
	
	public static String getStatusDescription(Context context, int _status)
	{
		String oDesc = "";
		
		// Statuses 3 and 4 share one label. Any other value gives "".
		switch(_status)
		{
			case 0: oDesc = context.getResources().getString(R.string.val_available); break;
			case 1: oDesc = context.getResources().getString(R.string.val_delete); break;
			case 2: oDesc = context.getResources().getString(R.string.val_lock); break;
			case 3: oDesc = context.getResources().getString(R.string.val_block); break;
			case 4: oDesc = context.getResources().getString(R.string.val_block); break;
		}
		
		return oDesc;
	}
	
	/**
	 * The id must have at least 8 characters. Characters 4–5 become the month and 6–7 the day, so
	 * "XXXX0315" gives the current year plus "/03/15". The year is the text of the current date
	 * before its first "/".
	 */
	public static String getLogDate(String _id)
	{
		String oMonth = _id.substring(4, 6);
		String oDay = _id.substring(6, 8);
		
		String oDate = droCommon.mDate.getCurrentDate();
		
		String oYear = oDate.substring(0, oDate.indexOf("/"));
		
		return oYear + "/" + oMonth + "/" + oDay;
	}
	
	public static int getDrawableStatus(Context context, int _status)
	{
		int oDrawableIndex = -1;
		
		// Statuses 3 and 4 share one drawable. Any other value gives -1.
		switch(_status)
		{
			case 0: oDrawableIndex = R.drawable.accept; break;
			case 1: oDrawableIndex = R.drawable.delete_2; break;
			case 2: oDrawableIndex = R.drawable.lock; break;
			case 3: oDrawableIndex = R.drawable.block; break;
			case 4: oDrawableIndex = R.drawable.block; break;
		}
		
		return oDrawableIndex;
	}
	
	/**
	 * This is a non-static inner class, so each instance needs an enclosing droResit.
	 */
	public class Collection implements Serializable
	{
		private List<droResit> inner_items;
		
		public Collection(String _value) { Load(_value); }
		
		public Collection() { Clear(); }
		
		/**
		 * Records are separated by "^" and fields by "-" in the order id, phone, status, txday,
		 * bet string, strike, currency, seq.
		 */
		public void Load(String _value)
		{
			this.Clear();
			
			String[] oAry = droString.Split(_value, "^");
			
			for(int i = 0; i < oAry.length; i ++)
			{
				String[] oAryDetails = droString.Split(oAry[i], "-");
				droResit oResit = new droResit();
				//每一笔注单在pending单item里面排位
				oResit.mIndex = i; 
				if(oAryDetails.length > 0) oResit.mId = oAryDetails[0];
				if(oAryDetails.length > 1) oResit.mPhoneNo = oAryDetails[1];
				if(oAryDetails.length > 2) oResit.mStatus = droCommon.ParseInt(oAryDetails[2]);
				if(oAryDetails.length > 3) oResit.mtxday = oAryDetails[3];
				if(oAryDetails.length > 4) oResit.mBetString = oAryDetails[4];
				if(oAryDetails.length > 5) oResit.mstrike = oAryDetails[5];
				if(oAryDetails.length > 6) oResit.mcurrency = oAryDetails[6];
				if(oAryDetails.length > 7) oResit.mseq = oAryDetails[7];
				// A record with an empty seq is skipped. mIndex still counts it, so the indices of
				// the kept records can have gaps.
				if(!"".equals(oResit.mseq)) {
					this.Add(oResit);
				}
			}
		}
		
		public void LoadReprint(String _value)
		{
			this.Clear();
			
			// Records are separated by "`", and a record whose id is empty is skipped.
			String[] oAry = droString.Split(_value, "`");
			
			for(int i = 0; i < oAry.length; i ++)
			{
				droResit oResit = new droResit();
				oResit.LoadReprint(oAry[i]);
				oResit.mIndex = i;
				
				if(!"".equals(oResit.mId)) this.Add(oResit);
			}
		}
		
		public droResit get(int _index)
		{
			droResit oReturn = null;
			
			// An index outside the list gives null rather than an exception.
			if(_index >= 0 && _index < this.Count()) oReturn = inner_items.get(_index);
			
			return oReturn;
		}
		
		public void set(int _index, droResit _resit)
		{
			// Unlike get, an index outside the list throws IndexOutOfBoundsException from
			// ArrayList.
			inner_items.set(_index, _resit);
		}
		
		public droResit get(String _id)
		{
			droResit oResit = null;
			
			for(int i = 0; i < this.Count(); i++)
			{
				if(this.get(i).mId.equals(_id))
				{
					oResit = this.get(i);
					break;
				}
			}
			
			return oResit;
		}
		
		/**
		 * Only the first match is replaced, and nothing happens when the id is absent.
		 */
		public void set(String _id, droResit _resit)
		{
			for(int i = 0; i < this.Count(); i++)
			{
				if(this.get(i).mId.equals(_id))
				{
					this.set(i, _resit);
					
					break;
				}
			}
		}
		
		public boolean Contains(String _id)
		{
			boolean oFound = false;
			
			for(int i = 0; i < this.Count(); i++)
			{
				if(inner_items.get(i).mId.equals(_id))
				{
					oFound = true;
					
					break;
				}
			}
			
			return oFound;
		}
		
		/**
		 * A duplicate id keeps the earlier position in the list but takes the new object.
		 */
		public void Add(droResit _resit)
		{
			if(!this.Contains(_resit.mId))
			{
				inner_items.add(_resit);
			}
			else
			{
				this.Update(_resit);
			}
		}
		
		public void Update(droResit _resit)
		{
			this.set(_resit.mId, _resit);	
		}
		
		public int Count() { return inner_items.size(); }
		
		/**
		 * Both constructors rely on this call to create the list.
		 */
		public void Clear() { inner_items = new ArrayList<droResit>(); }
	}
}
