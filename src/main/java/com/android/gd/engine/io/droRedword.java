/*
 * Holds one red word, and in the inner Collection a list of distinct words parsed from a
 * "@@"-separated string. Collection is a non-static inner class, so creating one needs an
 * enclosing droRedword instance.
 */
package com.android.gd.engine.io;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class droRedword implements Serializable {
	public String mValue;
	
	public class Collection implements Serializable {
		private List<droRedword> inner_items;
		
		public droRedword get(int _index) {
			droRedword oItem = null;
			
			if(_index >= 0 && _index < Count())
				oItem = inner_items.get(_index);
			
			return oItem;
		}
		
		public void set(int _index, droRedword _redword) {
			inner_items.set(_index, _redword);
		}
		
		/**
		 * A linear scan by mValue that returns the first match, or null.
		 */
		public droRedword get(String _id) {
			droRedword oItem = null;
			for(int i=0; i<Count(); i++) {
				if(get(i).mValue.equals(_id)) {
					oItem = get(i);
					break;
				}
			}
		
			return oItem;
		}
		
		public void set(String _id, droRedword _redword) {
			for(int i=0; i<Count(); i++) {
				if(get(i).mValue.equals(_id)) {
					set(i, _redword);
					break;
				}
			}
		}
		
	
		public Collection(String _value) {
			Clear();
			Load(_value);
		}
		
		public Collection() {
			Clear();
		}
		
		public void Load(String _value) {
			Clear();
			String[] oAry = _value.split("@@");
			String oOutput = "";
			
			if(oAry.length>1)  oOutput += oAry[1]; 
			if(oAry.length>2)  oOutput += oAry[2];
			
			String[] oAryFinal = droString.Split(oOutput.replace("", "").replace("", "").replace("@", ""), " ");
			
			for(int i=0; i<oAryFinal.length; i++) {
				droRedword oRedword = new droRedword();
				oRedword.mValue = oAryFinal[i];
				Add(oRedword);
			}
		}
		
		/**
		 * Keeps values distinct: a repeated value replaces the stored item with the same value
		 * instead of adding a second.
		 */
		public void Add(droRedword _redword) {
			if(!Contains(_redword.mValue))
				inner_items.add(_redword);
			else
				Update(_redword);
		}
		
		public void Update(droRedword _redword) {
			set(_redword.mValue, _redword);
		}
				
		public boolean Contains(String _value) {
			boolean oRet = false;
			
			for(int i=0; i<Count(); i++) {
				if(inner_items.get(i).mValue.equals(_value)) {
					oRet = true;
					break;
				}
			}
			
			return oRet;
		}
		
		public int Count() {return inner_items.size();}
		
		public void Clear() {
			inner_items =  new ArrayList<droRedword>();
		}
	}
	
	
	public droRedword() {
		Clear();
	}
	
	public void Clear() {
		mValue = "";
	}

}
