package com.android.gd.engine.io;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class droMeans implements Serializable {
	public String mNumber;
	public String mDMeans;
	public String mGMeans;
	
	public static class Collection implements Serializable {
		private List inner_items;
		public void Add(droMeans _means) {
			inner_items.add(_means); // add to item collection
		}
		/**
		 * Clear all data
		 */
		public void Clear() {
			inner_items = new ArrayList();
		}
		public boolean Contains(String _number) {
			boolean oRet = false;
			int oCount = Count();
			for(int i=0; i<oCount; i++) {
				droMeans oItem = (droMeans)inner_items.get(i);
				if(oItem.mNumber.equals(_number)) {
					oRet = true;
					break;
				}
			}
			return oRet;
		}
		
		public int Count() {
			return inner_items.size();
		}
		
		public Collection() {
			Clear();
		}
		
		public Collection(droMeans t) {
			Clear();
		}
		
		public void Load(String _content) {
			Clear();
			if(_content.indexOf("|")==-1) return;
			
			String[] oData = droString.Split(_content, "@");
			
			for(String oItem : oData) {
				if("".equals(oItem)) continue;
				
				droMeans oMeans = new droMeans();
				oMeans.Load(oItem);
				
				Add(oMeans);
			}
		}
		
		/**
		 * Update one means to collection
		 * @param m: one means data
		 */
		public void Update(droMeans m) {
			set(m.mNumber, m);
		}
		
		/**
		 * Get item of collection
		 * @param _index: Current index of collection
		 * @return item at the index, or null when out of range
		 */
		public droMeans get(int _index) {
			droMeans oItem = null; // has no item
			
			if(_index >= 0 && _index < Count())
				oItem = (droMeans)inner_items.get(_index); // get an item by index
			
			return oItem; 
		}
		
		/**
		 * Get an means by number
		 * @param _number: number
		 * @return: droMeans object
		 */
		public droMeans get(String _number) {
			droMeans oItem = null; // has no item value
			
			for(int i=0; i<Count(); i++) {
				if(get(i).mNumber.equals(_number)) {
					oItem = get(i); // get an object by number
					break;
				}
			}
			
			return oItem;
		}
		
		public void set(int index, droMeans m) {
			inner_items.set(index, m); // set an item follow index
		}
		
		public void set(String _number, droMeans m) {
			for(int i=0; i<Count(); i++) {
				if(get(i).mNumber.equals(_number)) {
					set(i, m); // set an item follow number
					break;
				}
			}
		}
	}
	
	public droMeans() {
		Clear();
	}
	
	public void Clear() {
		mNumber = "";
		mDMeans = "";
		mGMeans = "";
	}
	
	public void Load(String _content) {
		Clear();
		
		// Load amount and digit to means 
		String[] oPart = droString.Split(_content, "=");
		mNumber = oPart[0];
		String oMeansPart = (oPart.length>1) ? oPart[1] : "";
		if("".equals(oMeansPart)) return;
		
		// Load digit means and group means
		String[] oParts = droString.Split(oMeansPart, "|");
		mDMeans = oParts[0];
		if(oParts.length > 1) mGMeans = oParts[1];
	}
	
}
