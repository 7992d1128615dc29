/*
 * Holds one record with an id, a name and a comma-delimited bet string, plus a keyed list of
 * records parsed from delimited text. Load splits the text on "^" into records and each record on
 * "," into id, name and bet string. Records are added by id, so a repeated id replaces the earlier
 * record in place. getModeInId turns a Mode into a one-character code, and CSaveFormat strips the
 * first two comma fields from a bet string.
 */
package com.android.gd.engine.io;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class droLongTerm implements Serializable {
	
	private String id_;
	private String name_;
	private String bet_string;
	
	public droLongTerm() {

		Clear();
	}

	public void setId(String _id) {
		this.id_ = _id;
	}

	public String getId() {
		return id_;
	}

	public void setName(String _name) {
		this.name_ = _name;
	}

	public String getName() {
		return name_;
	}
	
	public void setBetString(String _bet_string) {
		this.bet_string = _bet_string;
	}
	
	public String getBetString() {
		return bet_string;
	}
	
	public static String getModeInId(Mode _mode) {
		
		// LOAD gives "1", UPDATE "2", DELETE "3" and INSERT "4"; a null mode gives an empty
		// string.
		return _mode == Mode.LOAD ?
							"1" :
								_mode == Mode.UPDATE ?
							"2" :
								_mode == Mode.DELETE ?
							"3" :
								_mode == Mode.INSERT ?
							"4" : "";
	}
	
	public void Clear() {
		
		setId("");
		setName("");
		setBetString("");
	}
	
	public static String CSaveFormat(String _bet_string) {
		
		final String[] oAry = droString.Split(_bet_string, ",");
		// Needs at least three fields and keeps those from index 2 onward, so "7,Name,a,b" gives
		// "a,b"; shorter input gives an empty string.
		return oAry.length >= 3 ?
								droCommon.Join(oAry, ",", 0, 2, false) : "";
	}
	
	public static enum Mode {
		INSERT,
		UPDATE,
		DELETE,
		LOAD
	}
	
	/**
	 * Inner, non-static class, so it needs an enclosing droLongTerm instance to be created.
	 */
	public class Collection implements Serializable {
		
		private List<droLongTerm> inner_items;
		
		public Collection() {
			Clear();
		}
		
		public void Load(String _content) {
			
			Clear();
			final String[] oGroup = droString.Split(_content, "^");
			for (int i = 0; i < oGroup.length; i++) {
				
				String[] oAry = droString.Split(oGroup[i], ",");
				droLongTerm oLongTerm = new droLongTerm();
				
				if (oAry.length > 0) {
					oLongTerm.setId(oAry[0]);
				}
				
				if (oAry.length > 1) {
					oLongTerm.setName(oAry[1]);
				}
				
				if (oAry.length > 2) {
					// Only the third comma field is kept as the bet string, so any later fields in
					// the record are dropped here.
					oLongTerm.setBetString(oAry[2]);
				}
				
				// Unlike the downline list, records with an empty id are still added, and all of
				// them share that empty key.
				this.Add(oLongTerm);
			}
		}
		
		public droLongTerm get(int _index) {
			
			return _index >= 0 && _index < Count() ?
									inner_items.get(_index) : null;
		}
		
		public void set(int _index, droLongTerm _long_term) {
			
			inner_items.set(_index, _long_term);
		} // end set()
		
		public droLongTerm get(String _id) {
			
			for (int i = 0; i < Count(); i++) {
				if (get(i).getId().equals(_id))
					return get(i);
			}
			
			return null;
		}
		
		public void set(String _id, droLongTerm _long_term) {
			
			for (int i = 0; i < Count(); i++) {
				if (get(i).getId().equals(_id)) {
					this.set(i, _long_term);
					break;
				}
			}
		}
		
		public boolean Contains(String _id) {
			
			for (int i = 0; i < Count(); i++) {
				if (inner_items.get(i).getId().equals(_id))
					return true;
			}
			// end for
			
			return false;
		}
		
		public void Add(droLongTerm _long_term) {
			
			if (!Contains(_long_term.getId())) {
				inner_items.add(_long_term);
			} else {
				Update(_long_term);
			}
		}
		
		/**
		 * Reads the private id_ field directly, which an inner class may do, and replaces the
		 * first entry with the same id.
		 */
		public void Update(droLongTerm _long_term) {
			
			set(_long_term.id_, _long_term);
		}
		
		public void Remove(int _index) {
			inner_items.remove(_index);
		}
		
		public void Remove(String _id) {
			
			// Removes only the first entry with a matching id; an id that is not present leaves
			// the list unchanged.
			for (int i = 0; i < Count(); i++) {
				if (get(i).getId().equals(_id)) {
					Remove(i);
					break;
				}
			}
		}
		
		public int Count() {
			return inner_items.size();
		}
		
		public void Clear() {
			inner_items = new ArrayList<droLongTerm>();
		}
		
	} // end Collection
	
	
}
