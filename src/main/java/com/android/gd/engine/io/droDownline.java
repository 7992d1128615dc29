/*
 * Holds one entry with an id, a phone number and a numeric status, and a keyed list of such
 * entries parsed from delimited text. Load splits the text on "^" into records, splits each record
 * on "-" into id, phone and status, and skips records whose id is empty. Add keeps ids unique: a
 * repeated id replaces the earlier entry in its slot. So order follows first appearance, and the
 * last record with a given id wins.
 */
package com.android.gd.engine.io;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class droDownline implements Serializable {
	
	public String mId;
	public String mPhoneNo;
	public int mStatus;
	
	public droDownline() {
		Clear();
	}
	
	public void Clear() {
		
		mId = "";
		mPhoneNo = "";
		mStatus = 0;
		
	}
	
	/**
	 * Collection is an inner, non-static class, so it can only be created through an existing
	 * droDownline instance. Load calls Clear first, so the String constructor also sets up the
	 * list.
	 */
	public class Collection implements Serializable {
		
		private List<droDownline> inner_items;
		
		public Collection (String _value) {

			Load(_value);
		}
		
		public Collection () {
			Clear();
		}
		
		public void Load(String _value) {
			
			Clear();
			final String[] oAry = droString.Split(_value, "^");
			for (int i = 0; i < oAry.length; i++) {
				
				final String[] oAryDetail = droString.Split(oAry[i], "-") ;
				final droDownline oDownline = new droDownline() ;
				if (oAryDetail.length > 0) {
					oDownline.mId = oAryDetail[0];
				}
				
				if (oAryDetail.length > 1) {
					oDownline.mPhoneNo = oAryDetail[1];
				}
				
				if (oAryDetail.length > 2) {
					// A missing or non-numeric status stays 0 through ParseInt; for example,
					// "A-p-2" gives id A, phone p and status 2.
					oDownline.mStatus = droCommon.ParseInt(oAryDetail[2]);
				}
				
				if (!"".equals(oDownline.mId)) {
					Add(oDownline);
				}
			}
			
		} // end Load()
		
		public droDownline get(int _index) {
			
			// Indexes out of range return null here, while set(int, ...) hands the index straight
			// to the list and throws instead.
			return _index >= 0 && _index < Count() ?
									inner_items.get(_index) : null;
		} // end get()
		
		public void set(int _index, droDownline _down_line) {
			
			inner_items.set(_index, _down_line);
		} // end set()
		
		public droDownline get(String _id) {
			
			for (int i = 0; i < Count(); i++) {
				if (get(i).mId.equals(_id))
					return get(i);
			}
			
			return null;
		}
		
		public void set(String _id, droDownline _down_line) {
			
			for (int i= 0; i < Count(); i++) {
				if (get(i).mId.equals(_id)) {
					set(i, _down_line);
					break;
				}
			}
		}
		
		public void Add(droDownline _down_line) {
			
			if (!Contains(_down_line.mId)) {
				inner_items.add(_down_line);
			} else {
				Update(_down_line);
			}
		}
		
		public void Update (droDownline _down_line) {
			
			set(_down_line.mId, _down_line);
		}
		
		public boolean Contains(String _id) {
			
			for (int i = 0; i < Count(); i++) {
				
				if (inner_items.get(i).mId.equals(_id)) {
					return true;
				}
			}
			
			return false;
		}
		
		public int Count() {
			return inner_items.size();
		}
		
		public void Clear() {
			inner_items = new ArrayList<droDownline>();
		}
	}
	
}
