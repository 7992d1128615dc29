/*
 * Keeps banker records, each a letter code, a numeric id and a status flag, as strings in the
 * "PREF_BANKER" preference file under the keys "item_code_", "item_id_" and "item_status_"
 * followed by the code. An instance reads its three keys in Load and writes them in SaveAll.
 * Collection loads the ten default codes and falls back to in-memory defaults unless all ten are
 * stored. Its region methods translate "+"-prefixed bet strings between the user's own ids and the
 * fixed default ids, going through the letter codes. Static lookups map a code to a drawable and a
 * title string.
 */
package com.android.gd.engine.io;

import android.app.Activity;
import android.content.Context;

import com.android.sdk330007tng123.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class droBanker implements Serializable {
	private String code_;
	/**
	 * A value of -1 means no id is set; Clear writes it, and isValideData rejects it.
	 */
	private int id_;
	private boolean status_;

	/**
	 * This is the context for every preference call. The no-argument constructor leaves it unset,
	 * so such an object must be saved through SaveAll(Activity).
	 */
	private Activity mActivity;

	public droBanker() {

	}

	/**
	 * mActivity is assigned before Load, because Load reads preferences through it.
	 */
	public droBanker(Activity _activity, String _code) {
		mActivity = _activity;
		Load(_code);
	}

	// Banker - CODE properties.
	public static String getCode(Context _context, String _code) {
		// The key is built from the code, so code "M" is stored under "item_code_M".
		return droPreference.GetString(_context, "PREF_BANKER", "item_code_" + _code);
	}

	public String getCode() {
		return code_;
	}

	public void setCode(String _code) {
		this.code_ = _code;
	}

	// Banker - ID properties.
	public static int getId(Context _context, String _code) {
		// The id is stored as text and converted back with droCommon.ParseInt.
		return droCommon.ParseInt(droPreference.GetString(_context, "PREF_BANKER", "item_id_" + _code));
	}

	public int getId() {
		return this.id_;
	}

	public void setId(int _id) {
		this.id_ = _id;
	}

	// banker - STATUS properties.
	public static boolean getStatus(Context _context, String _code) {
		return droCommon.ParseBoolean(droPreference.GetString(_context, "PREF_BANKER", "item_status_" + _code));
	}

	public boolean getStatus() {
		return this.status_;
	}

	public void setStatus(boolean _status) {
		this.status_ = _status;
	}

	// Check if string is banker formatted
	public static boolean isBankerFormat(String _val) {
		// An empty string returns early so that substring(0, 1) cannot go out of range. For
		// example, "+31" gives true and "31" gives false.
		if (_val.equals("")) {
			return false;
		} else {
			// Return true if value instart with "+"
			return _val.substring(0, 1).equals("+");
		}
	}

	// Save banker code item to preference file.
	public void SaveCode() {
		SaveCode(mActivity, this.getCode());
	}

	public static void SaveCode(Context _context, String _code) {
		// The stored value is the code itself. A non-empty read of this key is what
		// Collection.Load treats as a saved banker.
		droPreference.SetString(_context, "PREF_BANKER", "item_code_" + _code, _code);
	}

	// Save banker id item to preference file.
	public void SaveId() {
		SaveId(mActivity, this.getCode(), droCommon.ParseString(this.getId()));
	}

	public static void SaveId(Context _context, String _code, String _id) {
		droPreference.SetString(_context, "PREF_BANKER", "item_id_" + _code, _id);
	}

	// Save banker status item to preference file.
	public void SaveStatus() {
		SaveStatus(mActivity, this.getCode(), droCommon.ParseString(this.getStatus()));
	}

	public static void SaveStatus(Context _context, String _code, String _status) {
		droPreference.SetString(_context, "PREF_BANKER", "item_status_" + _code, _status);
	}

	// Save all banker info to preference file.
	public void SaveAll() {
		// All three keys are named after getCode(), so the code must be set before saving.
		SaveCode();
		SaveId();
		SaveStatus();
	}

	// Overload of SaveAll that accepts an activity instance.
	public void SaveAll(Activity _activity) {
		// Collection.Save uses this overload, which also gives an activity to items that the
		// defaults created without one.
		mActivity = _activity;
		SaveCode();
		SaveId();
		SaveStatus();
	}

	// Load all banker info from preference file.
	public void Load(String _code) {
		Clear();
		// A code that was never saved reads back as whatever droPreference returns for a missing
		// key, and Collection.Load skips the banker if that is empty.
		this.setCode(getCode(mActivity, _code));
		this.setId(getId(mActivity, _code));
		this.setStatus(getStatus(mActivity, _code));
	}

	public void Clear() {
		this.setCode("");
		this.setId(-1);
		this.setStatus(false);
	}

	public static int getDrawableId(String _code) {
		int oDrawableID = -1;
		// Matching ignores case. An unknown code returns -1, and "I" and "L" map to the same
		// drawable.
		String oTempValue = _code.toUpperCase();

		if (oTempValue.equals("M")) {
			oDrawableID = R.drawable.m;
		} else if (oTempValue.equals("P")) {
			oDrawableID = R.drawable.p;
		} else if (oTempValue.equals("T")) {
			oDrawableID = R.drawable.t;
		} else if (oTempValue.equals("S")) {
			oDrawableID = R.drawable.s;
		} else if (oTempValue.equals("I")) {
			oDrawableID = R.drawable.d;
		} else if (oTempValue.equals("E")) {
			oDrawableID = R.drawable.n;
		} else if (oTempValue.equals("W")) {
			oDrawableID = R.drawable.w;
		} else if (oTempValue.equals("N")) {
			oDrawableID = R.drawable.a;
		} else if (oTempValue.equals("C")) {
			oDrawableID = R.drawable.h;
		} else if (oTempValue.equals("A")) {
			oDrawableID = R.drawable.hh;
		} else if (oTempValue.equals("L")) {
			oDrawableID = R.drawable.d;
		}

		return oDrawableID;
	}

	public static int getTitleId(String _code) {
		int oTextid = -1;
		// As with the drawables, unknown codes give -1, and "I" and "L" share one title string.
		String oTempValue = _code.toUpperCase();

		if (oTempValue.equals("M")) {
			oTextid = R.string.val_banker_m3;
		} else if (oTempValue.equals("P")) {
			oTextid = R.string.val_banker_p3;
		} else if (oTempValue.equals("T")) {
			oTextid = R.string.val_banker_t3;
		} else if (oTempValue.equals("S")) {
			oTextid = R.string.val_banker_s3;
		} else if (oTempValue.equals("I")) {
			oTextid = R.string.val_banker_d3;
		} else if (oTempValue.equals("E")) {
			oTextid = R.string.val_banker_nw3;
		} else if (oTempValue.equals("W")) {
			oTextid = R.string.val_banker_w3;
		} else if (oTempValue.equals("C")) {
			oTextid = R.string.val_banker_h3;
		} else if (oTempValue.equals("N")) {
			oTextid = R.string.val_banker_n3;
		} else if (oTempValue.equals("A")) {
			oTextid = R.string.val_banker_hh3;
		} else if (oTempValue.equals("L")) {
			oTextid = R.string.val_banker_d3;
		}

		return oTextid;
	}

	public static class Collection implements Serializable {
		/**
		 * Entries at the same index pair up: M goes with "1", P with "2", and so on to A with "0".
		 * The region conversions depend on this order.
		 */
		public static String[] DefaultBankers = { "M", "P", "T", "S", "I", "E", "W", "C", "N", "A" };
		public static final String[] DefaultIds = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0" };

		private Activity mActivity;
		/**
		 * This holds at most one banker per code, because Add replaces an item whose code is
		 * already present.
		 */
		private List<droBanker> inner_items;

		public Collection(Activity _activity) {
			mActivity = _activity;
			Load();
		}

		public void Load() {
			Clear();
			for (int i = 0; i < DefaultBankers.length; i++) {
				droBanker oBanker = new droBanker(mActivity, DefaultBankers[i]);
				// Only codes with a stored, non-empty code value are added.
				if (!"".equals(oBanker.getCode())) {
					Add(oBanker);
				}
			}

			// If any of the ten codes is missing, every saved entry is discarded and replaced by
			// the defaults, ids 1 to 9 and 0.
			if (Count() != 10)
				SetAsDefault();
		}

		public droBanker get(int _index) {
			// An index out of range returns null instead of throwing.
			if (_index >= 0 && _index < Count()) {
				return inner_items.get(_index);
			} else {
				return null;
			}
		}

		public void set(int _index, droBanker _banker) {
			// A bad index throws here, unlike get(int).
			this.inner_items.set(_index, _banker);
		}

		public droBanker get(String _code) {
			for (int i = 0; i < Count(); i++) {
				// The comparison is exact and case-sensitive. The first match wins, and null means
				// no match.
				if (get(i).getCode().equals(_code)) {
					return get(i);
				}
			}
			return null;
		}

		public void set(String _code, droBanker _banker) {
			for (int i = 0; i < Count(); i++) {
				// Only the first item with that code is replaced, in place. A missing code changes
				// nothing.
				if (get(i).getCode().equals(_code)) {
					set(i, _banker);
					break;
				}
			}
		}

		public void Add(droBanker _banker) {
			// A duplicate code keeps its list position and gets the new object.
			if (!Contains(_banker.getCode())) {
				this.inner_items.add(_banker);
			} else {
				Update(_banker);
			}
		}

		public void Update(droBanker _banker) {
			set(_banker.getCode(), _banker);
		}

		public boolean Contains(String _code) {
			boolean oResult = false;
			for (int i = 0; i < Count(); i++) {
				if (this.inner_items.get(i).getCode().equals(_code)) {
					oResult = true;
					break;
				}
			}
			return oResult;
		}

		public int Count() {
			return this.inner_items.size();
		}

		public void Clear() {
			this.inner_items = new ArrayList<droBanker>();
		}

		public String getPreBanker() {
			String oPreBanker = "";
			// This concatenates, in list order, the ids of the items whose status is true. If M
			// has id 3 and A has id 0 and both are set, the result is "30"; with none set it is
			// "".
			for (int i = 0; i < Count(); i++) {
				if (get(i).getStatus()) {
					oPreBanker = oPreBanker + droCommon.ParseString(get(i).getId());
				}
			}
			return oPreBanker;
		}

		public void SetAsDefault() {
			// The list is cleared first, so each Add appends; all ten start with status false.
			Clear();
			for (int i = 0; i < DefaultBankers.length; i++) {
				droBanker oBanker = new droBanker();
				oBanker.setCode(DefaultBankers[i]);
				// Default ids come from DefaultIds: 1 to 9, and 0 for the tenth.
				oBanker.setId(droCommon.ParseInt(DefaultIds[i]));
				oBanker.setStatus(false);
				Add(oBanker);
			}
		}

		public void Save() {
			for (int i = 0; i < Count(); i++) {
				get(i).SaveAll(mActivity);
			}
		}

		public boolean isValideData() {
			boolean oPass = true;
			// The check stops at the first -1 id. An empty collection passes.
			for (int i = 0; i < Count(); i++) {
				if (get(i).getId() == -1) {
					oPass = false;
					break;
				}
			}
			return oPass;
		}

        // Client region convert: client ids become banker codes, then codes become default ids.
        public String CRegion(String _val){
        	// Empty values and values without a leading "+" pass through unchanged.
        	if(_val.equals("")){
        		return _val;
        	}
        	else if(!droBanker.isBankerFormat(_val)){
        		return _val;
        	}
        	
        	String oClientBuyId = "", oClientBuyCode = "";
        	String oTempVal = _val;

            // Loop from 0 to Client banker count - 1
        	for(int i = 0; i < Count(); i ++){
                oClientBuyId = droCommon.ParseString(get(i).getId());
                oClientBuyCode = get(i).getCode();

        		if(oTempVal.indexOf(oClientBuyId) != -1){
        			oTempVal = oTempVal.replace(oClientBuyId, oClientBuyCode); // client id replaced by its banker code
        		}
        	}
            // Stage two maps codes to default ids, so "+MP" becomes "+12". Letters become digits
            // here, so later letter replacements are not affected.
            oTempVal = oTempVal.replace(DefaultBankers[0], "1");
            oTempVal = oTempVal.replace(DefaultBankers[1], "2");
            oTempVal = oTempVal.replace(DefaultBankers[2], "3");
            oTempVal = oTempVal.replace(DefaultBankers[3], "4");
            oTempVal = oTempVal.replace(DefaultBankers[4], "5");
            oTempVal = oTempVal.replace(DefaultBankers[5], "6");
            oTempVal = oTempVal.replace(DefaultBankers[6], "7");
            oTempVal = oTempVal.replace(DefaultBankers[7], "8");
            oTempVal = oTempVal.replace(DefaultBankers[8], "9");
            oTempVal = oTempVal.replace(DefaultBankers[9], "0");
            
        	return oTempVal;
        }
        
        // Client region string convert, applies CRegion to each comma separated item.
        public String CRegionBetString(String _val){
        	// Empty pieces are dropped, and a comma follows every converted piece. With the
        	// mapping above, "+31,,5" gives "+12,5,".
        	String[] oAry = droString.Split(_val, ",");
        	String oOutput = "";
        	for(int i = 0; i < oAry.length; i ++){
        		if(!oAry[i].equals("")){
            	    oOutput = oOutput + CRegion(oAry[i]) + ",";
        		}
        	}
        	return oOutput;
        }
        
        // Server Region Decode.
        public String DRegion(String _val){
        	if(_val.equals("")){
        		return _val;
        	}
        	else if(!droBanker.isBankerFormat(_val)){
        		return _val;
        	}
        	
        	String oServerBuyId = "", oServerBuyCode = "";
        	String oClientBuyId = "", oClientBuyCode = "";
        	String oTempVal = _val;
        	
            // Loop over all default bankers.
        	for(int i = 0; i < DefaultBankers.length; i ++){
            	oServerBuyId = DefaultIds[i];
        		oServerBuyCode = DefaultBankers[i];
        		if(oTempVal.indexOf(oServerBuyId) != -1){
        			oTempVal = oTempVal.replace(oServerBuyId, oServerBuyCode); // default id replaced by its default banker code
        		}
        	}

        	// Loop from 0 to Client banker count - 1
        	for(int i = 0; i < Count(); i ++){
                oClientBuyId = droCommon.ParseString(get(i).getId());
                oClientBuyCode = get(i).getCode();
        		// Each code is replaced by the user's id, so "+MP" becomes "+31" when M is 3 and P
        		// is 1. Replacing a missing code has no effect, so no indexOf check is needed.
        		oTempVal = oTempVal.replace(oClientBuyCode, oClientBuyId); // banker code replaced by the client id
        	}
        	return oTempVal;
        }
        
        // Server region string decode, applies DRegion to each comma separated item.
        public String DRegionBetString(String _val){
        	// This mirrors CRegionBetString: empty pieces are skipped and every decoded piece ends
        	// with a comma.
        	String[] oAry = droString.Split(_val, ",");
        	String oOutput = "";
        	for(int i = 0; i < oAry.length; i ++){
        		if(!oAry[i].equals("")){
            	    oOutput = oOutput + DRegion(oAry[i]) + ",";
        		}
        	}
        	return oOutput;
        }
    }

}
