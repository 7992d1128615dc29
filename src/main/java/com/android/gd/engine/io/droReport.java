package com.android.gd.engine.io;

import com.android.sdk330007tng123.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class droReport implements Serializable {
	public String mContent;
	public String mUserId;
	public String mPaid;
	public String mStatus;
	public String mPhoneNo;
	public String mTotalnet;
	
	public droReport(String _content) {
		Clear();
		Load(_content);
	}
	
	public static int getDrawableStatus(double _value) {
		int oRet = R.drawable.devil; 
		if(_value < 0) oRet = R.drawable.devil;
		else oRet =  R.drawable.smile; 
		return oRet;
	}
	
	public void Clear() {
		mContent = "";
		mPaid = "0.00";
		mUserId = "";
		mStatus = "";
		mPhoneNo = "";
		mTotalnet = "0.0";
	}
	
	public void Load(String _content) {
		Clear();
		String[] oAry = droString.Split(_content, "***");
		
		mContent = oAry[0];
		if(oAry.length>1) mPaid = oAry[1];
		if(oAry.length>2) mUserId = oAry[2];
		if(oAry.length>3) mStatus = oAry[3];
		if(oAry.length>4) mPhoneNo = oAry[4];
		if(oAry.length>5) mTotalnet = oAry[5];
	}
	
	public static class Collection implements Serializable {
		private List inner_items;
		public String mCollect;
		public String mProfit;
		public String mTotalnet;
		
		public void Add(droReport _report) {
			if(!Contains(_report.mUserId)) inner_items.add(_report); // add to item collection
			else Update(_report); // override set value to object
		}
		
		/**
		 * Clear all data
		 */
		public void Clear() {
			inner_items = new ArrayList();
			mCollect = "0.00";
			mProfit = "0.00";
			mTotalnet = "0.00";
		}
		
		public boolean Contains(String _userId) {
			boolean oRet = false;
			
			for(int i=0; i<Count(); i++) {
				droReport oReport = (droReport)inner_items.get(i);
				if(oReport.mUserId.equals(_userId)) {
					oRet = true;
					break;
				}
			}
			
			return oRet;
		}
		
		public int Count() {
			return inner_items.size();
		}
		public Collection(String _content) {
			Clear();
			Load(_content);
		}
		public Collection() {
			Clear();
		}
		
		public void Load(String _content) {
			Clear();
			
			String[] oData = droString.Split(_content, "_");
			String oRows = "";
			
			if(oData.length>=3) {
				oRows = oData[0];
			}
			
			if(oData.length>1) {
				String[] oPart = droString.Split(oData[1], " ");
				if(oPart.length>1) mCollect = oPart[1];
			}
			
			if(oData.length>2) {
				String[] oPart = droString.Split(oData[2], " ");
				if(oPart.length>1) mProfit = oPart[1];
			}
			
			if(oData.length>3) {
				String[] oPart = droString.Split(oData[3], " ");
				if(oPart.length>1) mTotalnet = oPart[1];
			}
			
			if("".equals(oRows)) return;
			
			String[] oDataElement = droString.Split(oRows, ",");
			
			for(int i=0; i<oDataElement.length; i++) {
				String oElement = oDataElement[i];
				droReport oItem = new droReport(oElement);
				Add(oItem);
			}
		}
		
		/**
		 * Update one report to collection
		 * @param r: one report data
		 */
		public void Update(droReport r) {
			set(r.mUserId, r);
		}
		
		/**
		 * Get item of collection
		 * @param _index: Current index of collection
		 * @return item at the index, or null when out of range
		 */
		public droReport get(int _index) {
			droReport oItem = null; // has no item
			
			if(_index >= 0 && _index < Count())
				oItem = (droReport)inner_items.get(_index); // get an item by index
			
			return oItem; 
		}
		
		/**
		 * Get an report in collection with input userid
		 * @param _userId: username
		 * @return: droReport object
		 */
		public droReport get(String _userId) {
			droReport oItem = null; // has no item value
			
			for(int i=0; i<Count(); i++) {
				if(get(i).mUserId.equals(_userId)) {
					oItem = get(i); // get an object by userid
					break;
				}
			}
			
			return oItem;
		}
		
		/**
		 * Set a report into collection by index
		 * @param index: Current index of collection
		 * @param r: one droReport object
		 */
		public void set(int index, droReport r) {
			inner_items.set(index, r); // set an item follow index
		}
				
		/**
		 * Set a report into collection by user
		 * @param userId: userid
		 * @param r: droReport object
		 */
		public void set(String userId, droReport r) {
			for(int i=0; i<Count(); i++) {
				if(get(i).mUserId.equals(userId)) {
					set(i, r); // set an item follow user
					break;
				}
			}
		}
	}
}
