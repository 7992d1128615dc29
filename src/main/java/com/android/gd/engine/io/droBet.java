/*
 * Parses typed bet lines and builds the strings sent for them. droBet.Load sorts one line by its
 * first character. For a number line, BetNumber splits it on "#" and works out the bet type and
 * digit count from where the stars are; this also changes what the droKeyboard allows. BetString
 * turns a sheet of text boxes, or a stored string, into a comma-separated buy string with a
 * "user@phone@manager," header, plus a separate mBetString that can be saved to preferences.
 * BetReply splits a comma-separated reply into either receipt fields or an exception with an error
 * row or percent. The inner classes are non-static, so each is created through a droBet instance.
 */
package com.android.gd.engine.io;

import android.app.Activity;
import android.content.Context;

import com.android.gd.engine.ui.droKeyboard;
import com.android.gd.engine.ui.droTextBoxCollection;

import java.io.Serializable;

public class droBet implements Serializable {
	
	public InputType mInputType;
	public BetNumber mBetNumber;
	public String mBetAmount;
	
	/**
	 * Only droBet.Load sets this, from the first character of the line. NONE remains for an empty
	 * line.
	 */
	public enum InputType
	{
		NONE,
		DRAW_DATE,
		BANKER,
		NUMBER,
	} 
	
	public enum Mode
	{
		EDIT,
		NORMAL,
		REBUY,
	} 
	
	public enum SheetType
	{
		X_SHEET,
		Y_SHEET,
	}
	
	public enum BetType
	{
		NONE,
		NORMAL,
		IBOX,
		BOX,
		BAO,
		CAN,
		PCAN,
		PBOX,
		FLIP,
	}
	
	public enum DrawDateType
	{
		WEEK_DAY,
		DATE,
	}
	
	/**
	 * Static nested, unlike the other holders, so IsDrawDateFormat can be called without a droBet
	 * instance, as the BetString builders do.
	 */
	public static class DrawDate implements Serializable
	{
		public DrawDateType Type;
		public String Value;
		
		public DrawDate()
		{
			Clear();
		}
		
		public void Clear()
		{
			Value = "";
			Type = DrawDateType.WEEK_DAY;
		}
		
		/**
		 * True only for a non-empty value whose first character is "D": "D1" passes, "1D" and ""
		 * do not. A null argument throws from equals.
		 */
		public static boolean IsDrawDateFormat(String _val)
		{
			if(_val.equals(""))
			{
				return false;
			}
			else
			{
				if(_val.indexOf("D") == 0)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		}
	}
	
	public class BetBanker implements Serializable
	{
		public String Value;
		public SheetType Type;
		
		public BetBanker()
		{
			Clear();
		}
		
		public void Clear()
		{
			Value = "";
			Type = SheetType.X_SHEET;
		}
	}
	
	/**
	 * Holds one number line. Number is the text before the first "#", and the amount fields follow
	 * it. A "_" in an amount field is a placeholder that the toString methods trim or strip.
	 */
	public class BetNumber implements Serializable
	{
		public String Number;
		public String Big;
		public String Small;
		public String m4A;
		public String A;
		public String C;
		public String D;
		public int Digit;
		public BetType mBetType;
		
		public BetNumber()
		{
			Clear();
		}
		
		public void Clear()
		{
			Number = "";
			Big = "";
			Small = "";
			m4A = "";
			A = "";
			C = "";
			D = "";
			Digit = 0;
			mBetType = BetType.NONE;
		}
		
		/**
		 * Clears first, so any field missing from the input ends up empty. Digit from ParseNumber
		 * picks the field order: "123#2#1" gives A=2, C=1, while "1234#5#3" gives Big=5, Small=3
		 * and then A, C, D. Any other digit count uses the 4-digit order. Pieces beyond the last
		 * slot are ignored.
		 */
		public void Load(String _value)
		{
			Clear();
			String[] oAry = droString.Split(_value, "#");
			if(oAry.length > 0)
			{
				Number = oAry[0];
				ParseNumber(Number);
				if(Digit == 3) {//3 digits
					if(oAry.length > 1) {
						this.A = oAry[1];
					}
					if(oAry.length > 2) {
						this.C = oAry[2];
					}
				}
				else if(Digit == 4) //4 digit
					{
						if(oAry.length > 1) {
							this.Big = oAry[1];
						}
						if(oAry.length > 2) {
							this.Small = oAry[2];
						}
						if(oAry.length > 3) {
							this.A = oAry[3];
						}
						if(oAry.length > 4) {
							this.C = oAry[4];
						}
						if(oAry.length > 5) {
							this.D = oAry[5];
						}
				}
				else {//2 and default
					if (oAry.length > 1) {
						this.Big = oAry[1];
					}
					if(oAry.length > 2) {
						this.Small = oAry[2];
					}
					if(oAry.length > 3) {
						this.A = oAry[3];
					}
					if(oAry.length > 4) {
						this.C = oAry[4];
					}
					if(oAry.length > 5) {
						this.D = oAry[5];
					}
				}
			}
		}
		
		/**
		 * Works out mBetType and Digit from how many stars there are and where. "*1234" is IBOX,
		 * digit 4. "1234*5678" is CAN, digit 4 (the star's index). "1234*" is FLIP, digit 4.
		 * "**1234" is BOX, digit 4. "***123" is BAO, digit 3+1=4. No star is NORMAL, with the
		 * digit equal to the length. A pattern matching no branch leaves type and digit as they
		 * were, which after Load's Clear means NONE and 0.
		 */
		public void ParseNumber(String _value)
		{
			if(_value.length() > 0)
			{
				Number = _value;
				
				if (_value.indexOf("*") != -1) 
				{
					if(droString.CharCount(_value, "*") == 1)
					{
						if(_value.indexOf("*") == 0)
						{
							mBetType = BetType.IBOX;
							Digit = _value.replace("*", "").length();
						}
						else if((_value.indexOf("*") == 3 || _value.indexOf("*") == 4) && (_value.length() - 1 > _value.indexOf("*")))
						{
							mBetType = BetType.CAN;
							Digit = _value.indexOf("*");
						}
						else if((_value.indexOf("*") == 3 || _value.indexOf("*") == 4) && (_value.indexOf("*") == _value.length()-1)) {
						    mBetType = BetType.FLIP;
                            Digit = _value.replace("*", "").length();
						}
					}
					else if(droString.CharCount(_value, "*") == 2)
					{
						if(_value.indexOf("**") == 0)
						{
							mBetType = BetType.BOX;
							Digit = _value.replace("*", "").length();
						}
						else
						{
							if(_value.indexOf("*") == 3 || _value.indexOf("*") == 4)
							{
								// With two stars and the first at index 3 or 4, the third piece of
								// the split decides. If it is empty the bet is PBOX, counting
								// every non-star character. Otherwise it is PCAN, with the digit
								// count taken from the text before the first star.
								String[] ary = droString.Split(_value, "*");
								
								if(ary[2].equals(""))
								{
									if(_value.indexOf("*") == 3) {
										mBetType = BetType.PBOX;
										Digit = _value.replace("*", "").length();
									}
									if(_value.indexOf("*") == 4) {
										mBetType = BetType.PBOX;
										Digit = _value.replace("*", "").length();
									}
								}
								else
								{
									mBetType = BetType.PCAN;
									Digit = ary[0].length();
								}
							}
							else
							{
								// Two stars that are neither at the start nor at index 3 or 4 are
								// still read as PBOX.
								mBetType = BetType.PBOX;
								Digit = _value.replace("*", "").length();
							}
						}
					}
					else if(droString.CharCount(_value, "*") == 3)
					{
						if(_value.indexOf("**") == 0)
						{
							mBetType = BetType.BAO;
							Digit = _value.replace("*", "").length() + 1;
						}
					}
				}
				else//NORMAL
				{
					mBetType = BetType.NORMAL;
					Digit = _value.length();
				}
			}
			else
			{
				Number = "";
				mBetType = BetType.NONE;
				Digit = 0;
			}
		}
		
		/**
		 * Builds the text from the amounts already stored; the keyboard and amount arguments do
		 * not change the result. Only 3- and 4-digit numbers get amount fields. The last field is
		 * dropped when it is the "_" placeholder, and any underscores left are then removed.
		 * Example: Number "1234", Big "5", Small "_", A, C and D empty gives "1234#5".
		 */
		public String toString(droKeyboard _oKeyboard, String _amount) 
		{
			String output = "";
			if(_amount.equals(""))
			{
			}
			
			if(Digit == 3)
			{
				if(!"".equals(C))
				{
					if(C.equals("_"))
					{
						output = "#" + A;
					}
					else
					{	
						output = "#" + A + "#" + C;
					}
				}
				else
				{
					if(!"".equals(A)) {
						output = "#" + A;
					}
				}
			}
			else if(Digit == 4)
			{
				if (!"".equals(D)) {
					if(D.equals("_"))
					{
						output = "#" + Big + "#" + Small + "#" + A + "#" +  C;
					}
					else
					{	
						output = "#" + Big + "#" + Small + "#" + A + "#" + C + "#" +  D;
					}
				}
				else
				{
					if(!"".equals(C)) 
					{
						if(C.equals("_"))
						{
							output = "#" + Big + "#" + Small + "#" + A;
						}
						else
						{	
							output = "#" + Big + "#" + Small + "#" + A + "#" + C;
						}
					}
					else
					{
						if(!"".equals(A)) 
						{
							if(A.equals("_"))
							{
								output = "#" + Big + "#" + Small;
							}
							else
							{
								output = "#" + Big + "#" + Small + "#" + A;
							}
						}
						else
						{
							if(!"".equals(Small))
							{
								if(Small.equals("_"))
								{
									output = "#" + Big;
								}
								else
								{
									output = "#" + Big + "#" + Small; // Small
								}
							}
							else
							{
								if(!"".equals(Big)) {
									output = "#" + Big; // Big
								}
							}
						}
					}
				}
			}
			return Number + output.replace("_", "");
		}
		
		/**
		 * Writes _amount (or "_" when it is empty) into every field whose key status is 1. This
		 * changes the BetNumber itself, so later calls see these amounts. The output then keeps
		 * fields up to the last non-empty one, dropping a trailing "_" only when the matching keys
		 * are off. Example: Number "1234", only Big on, amount "10" and the other fields empty
		 * gives "1234#10". Digit is not checked here.
		 */
		public String toString(String _amount, droKeyboard _oKeyboard)
		{
			String output = "";
			if(_amount.equals(""))
			{
				_amount = "_";
			}
			
			if(_oKeyboard.mBigKey.getStatus() == 1) Big = _amount;
			if(_oKeyboard.mSmallKey.getStatus() == 1) Small = _amount;
			if(_oKeyboard.mAKey.getStatus() == 1) A = _amount;
			if(_oKeyboard.mCKey.getStatus() == 1) C = _amount;
			if(_oKeyboard.mDKey.getStatus() == 1) D = _amount;
				
			if(!"".equals(D))
			{
				if(_oKeyboard.mDKey.getStatus() == 0 && D.equals("_"))
				{
					output = "#" + Big + "#" + Small + "#" + A + "#" +  C;
				}
				else
				{	
					output = "#" + Big + "#" + Small + "#" + A + "#" +  C + "#" +  D;
				}
			}
			else
			{
				if(!"".equals(C))
				{
					if(_oKeyboard.mCKey.getStatus() == 0 && _oKeyboard.mDKey.getStatus() == 0 && C.equals("_"))
					{
						output = "#" + Big + "#" + Small + "#" + A;
					}
					else
					{
						output = "#" + Big + "#" + Small + "#" + A + "#" + C;
					}
				}	
				else
				{
					if(!"".equals(A))
					{
						if(_oKeyboard.mAKey.getStatus() == 0 && _oKeyboard.mCKey.getStatus() == 0 && _oKeyboard.mDKey.getStatus() == 0 &&A.equals("_"))
						{
							output = "#" + Big + "#" + Small;
						}
						else
						{
							output = "#" + Big + "#" + Small + "#" + A;
						}
					}
					else
					{
						if(!"".equals(Small)) 
						{
							if(_oKeyboard.mBigKey.getStatus() == 1 && _oKeyboard.mSmallKey.getStatus() == 0 && Small.equals("_"))
							{
								output = "#" + Big;
							}
							else
							{
								output = "#" + Big + "#" + Small;
							}
						}
						else
						{
							if(!"".equals(Big)) output = "#" + Big;
						}
					}
				}
			}
			
			return Number + output.replace("_", "");
		}
	}
	
	/**
	 * Each builder appends to mBuyString, so it relies on the constructor's Clear having emptied
	 * it first.
	 */
	public class BetString implements Serializable
	{
		public String mBetUser;
		public String mManager;
		public String mPhoneNo;
		public String mBuyString;
		public String mBetString;
		
		/**
		 * Only the Activity constructor sets this. When it is null, the builders skip the
		 * droBanker region conversion.
		 */
		private Activity activity_;
		private Context context_;
		
		public BetString(Activity _activity)
		{
			Clear();
			
			activity_ = _activity;
			context_ = activity_;
		}
		
		public BetString(Context _context)
		{
			Clear();
		
			context_ = _context;
		}
		
		/**
		 * Box 0 is the phone number, and each non-empty later box becomes one comma-terminated
		 * item. mBetString keeps the text as it was before the banker conversion and the "#"/"+"
		 * substitutions. Example: boxes "0123", "1234#5", "D1", user u, manager m and no Activity
		 * give mBetString ",1234#5,D1," and mBuyString "u@0123@m,1234@5,D1,".
		 */
		public void Build(BetUser _oBetUser, droTextBoxCollection _oTxtColl)
		{
			mBetUser = _oBetUser.mId;
			mManager = _oBetUser.mManager;
			
			for(int i=0;i<_oTxtColl.Count();i++)
			{
				if(i == 0)//Phone
				{
					mPhoneNo = _oTxtColl.get(i).getText().toString();
				}
				
				if(i >= 1)
				{
					if(!"".equals(_oTxtColl.get(i).getText().toString()))
					{
						mBuyString += _oTxtColl.get(i).getText().toString() + ",";
					}
				}
			}
			// Dots typed in the boxes are sent as stars.
			mBuyString = mBuyString.replace(".", "*");
			
			mBetString = "," + mBuyString;
			
			if(activity_ != null)
			{
				droBanker.Collection oBankerCollection = new droBanker.Collection(activity_);
				mBuyString = oBankerCollection.CRegionBetString(mBuyString);
			}
			
			// This runs after the banker conversion, so that conversion receives the "#" and "+"
			// characters unchanged.
			mBuyString = mBuyString.replace('#', '@');
			mBuyString = mBuyString.replace('+', '~');
			
			mBuyString = mBetUser + "@" + mPhoneNo + "@" + mManager + "," + mBuyString;
		}

		// like Build, but each text box may hold several lines
		public void wBuild(BetUser _oBetUser, droTextBoxCollection _oTxtColl)
		{
			mBetUser = _oBetUser.mId;
			mManager = _oBetUser.mManager;
			
			for(int i=0;i<_oTxtColl.Count();i++)
			{
				if(i == 0)//Phone
				{
					mPhoneNo = _oTxtColl.get(i).getText().toString();
				}

				if(i >= 1)
				{
					if(!"".equals(_oTxtColl.get(i).getText().toString()))
					{
						// Splitting on "\n" makes each line its own item. An empty line inside a
						// box still adds a lone comma.
						String[] arr = _oTxtColl.get(i).getText().toString().split("\n");
						for (int nl = 0; nl < arr.length; nl++) {
							mBuyString += arr[nl] + ",";
						}
					}
				}
			}
			mBuyString = mBuyString.replace(".", "*");

			mBetString = "," + mBuyString;

			if(activity_ != null)
			{
				droBanker.Collection oBankerCollection = new droBanker.Collection(activity_);
				mBuyString = oBankerCollection.CRegionBetString(mBuyString);
			}

			mBuyString = mBuyString.replace('#', '@');
			mBuyString = mBuyString.replace('+', '~');

			mBuyString = mBetUser + "@" + mPhoneNo + "@" + mManager + "," + mBuyString;
		}
		
		/**
		 * Commas become "@" first. That replace keeps the length, so the index of the first "@" in
		 * the original still lines up, and everything up to it is dropped; nothing is dropped when
		 * there is no "@". Each remaining non-empty piece has "~" turned back into "-". Draw-date
		 * pieces also get "#" plus _draw_date appended.
		 */
		public void ReBuild(BetUser _oBetUser, String _bet_string, String _phone_no, String _draw_date)
		{
			mBetUser = _oBetUser.mId;
			mManager = _oBetUser.mManager;
			mPhoneNo = _phone_no;
			
			String oBetString = _bet_string.replace(",", "@");
			oBetString = oBetString.substring(_bet_string.indexOf("@") + 1, _bet_string.length()).replace(".", "*");
			
			String[] oAry = droString.Split(oBetString, "@");
			for(int i=0; i < oAry.length; i++)
			{
				if(!"".equals(oAry[i]))
				{
					oAry[i]= oAry[i].replaceAll("~", "-");
					if(DrawDate.IsDrawDateFormat(oAry[i]))
					{
						mBuyString += oAry[i] + "#" + _draw_date + ",";
					}
					else
					{
						mBuyString += oAry[i] + ",";
					}
				}
			}
			
			// Without an Activity, mBetString is not rebuilt and keeps its previous value, which
			// is "" after Clear, before the comma prefix is added.
			if(activity_ != null)
			{
				droBanker.Collection oBankerCollection = new droBanker.Collection(activity_);
				mBetString = oBankerCollection.DRegionBetString(mBuyString);
			}
			mBetString = "," + mBetString;
			
			mBuyString = mBuyString.replace('#', '@');
			mBuyString = mBuyString.replace('+', '~');
			
			mBuyString = mBetUser + "@" + mPhoneNo + "@" + mManager + "," + mBuyString;
		}
		
		/**
		 * Reads a string in which "%" and "@" separate items and "-" separates fields, converting
		 * it to the comma-and-"#" form. Unlike ReBuild, "#" is not turned into "@" in the final
		 * buy string.
		 */
		public void ReBuildForLongTerm(BetUser _oBetUser, String _bet_string, String _phone_no, String _draw_date)
		{
			mBetUser = _oBetUser.mId;
			mManager = _oBetUser.mManager;
			mPhoneNo = _phone_no;
			
			mBuyString = _bet_string;
			mBuyString = mBuyString.replace("%",",").replace("-", "#").replace("@", ",");
			mBuyString = mBuyString.replace(".","*");
			
			if(activity_ != null)
			{
				droBanker.Collection oBankerCollection = new droBanker.Collection(activity_);
				mBetString = oBankerCollection.DRegionBetString(mBuyString);
			}
			mBetString = "," + mBetString;
			
			mBuyString = mBuyString.replace('+', '~');
			
			mBuyString = mBetUser + "@" + mPhoneNo + "@" + mManager + "," + mBuyString;
			
		}
		
		/**
		 * Like Build, but draw-date boxes are left out and no "#" or "+" substitution is made. The
		 * header also gets an extra "#," item after the manager.
		 */
		public void BuildForSaveAs(BetUser _oBetUser, droTextBoxCollection _oTxtColl)
		{
			mBetUser = _oBetUser.mId;
			mManager = _oBetUser.mManager;
			
			for(int i=0;i<_oTxtColl.Count();i++)
			{
				if(i == 0)//Phone
				{
					mPhoneNo = _oTxtColl.get(i).getText().toString();
				}
				
				if(i >= 1)
				{
					if(!"".equals(_oTxtColl.get(i).getText().toString()))
					{
						if(!(DrawDate.IsDrawDateFormat(_oTxtColl.get(i).getText().toString())))//not date
						{
							mBuyString += _oTxtColl.get(i).getText().toString() + ",";
						}
					}
				}
			}
			mBuyString = mBuyString.replace(".", "*");
			
			mBetString = "," + mBuyString;
			
			if(activity_ != null)
			{
				droBanker.Collection oBankerCollection = new droBanker.Collection(activity_);
				mBuyString = oBankerCollection.CRegionBetString(mBuyString);
			}
			
			mBuyString = mBetUser + "@" + mPhoneNo + "@" + mManager + "," + "#" + "," + mBuyString;
		}
		
		/**
		 * Like ReBuild, but the phone is blank, draw-date pieces are dropped instead of dated, and
		 * "~" is left as is.
		 */
		public void ReBuildForSaveAs(BetUser _oBetUser, String _bet_string)
		{
			mBetUser = _oBetUser.mId;
			mManager = _oBetUser.mManager;
			mPhoneNo = "";
			
			String oBetString = _bet_string.replace(",", "@");
			oBetString = oBetString.substring(_bet_string.indexOf("@") + 1, _bet_string.length()).replace(".", "*");
			
			String[] oAry = droString.Split(oBetString, "@");
			for(int i=0; i < oAry.length; i++)
			{
				if(!"".equals(oAry[i]))
				{
					if(!(DrawDate.IsDrawDateFormat(oAry[i])))//not date
					{
						mBuyString += oAry[i] + ",";
					}
				}
			}
			
			if(activity_ != null)
			{
				droBanker.Collection oBankerCollection = new droBanker.Collection(activity_);
				mBetString = oBankerCollection.DRegionBetString(mBuyString);
			}
			mBetString = "," + mBetString;
			
			mBuyString = mBetUser + "@" + mPhoneNo + "@" + mManager + "," + "#" + "," + mBuyString;
		}
		
		
		public void Clear()
		{
			this.mBetUser = "";
			this.mManager = "";
			mPhoneNo = "";
			this.mBuyString = "";
			this.mBetString = "";
		}
		
		@Override
		public String toString() 
		{
			return this.mBuyString;
		}
		
		/**
		 * Saves mBetString, not the buy string, under item_bet_string. getString and the static
		 * getBetString read that same entry.
		 */
		public void Save()
		{
			droPreference.SetString(this.context_, "PREF_BUY", "item_bet_string", this.mBetString);
		}
		
		public String getString()
		{
			return droPreference.GetString(context_, "PREF_BUY", "item_bet_string");
		}
	}
	
	public class BetReply implements Serializable
	{
		public boolean mIsException;
		public String mExceptCode;
		public String mExceptDesc;
		public boolean mIsReceipt;
		public String mReceipt;
		public String mPhoneNo;
		public int mStatus;
		public String mResitId;
		public int mSubId;
		public String mDrawDate;
		public int mPercent;
		public int mErrorRowIndex;
		public String mtxday;
		public String mcurrency;
		public String mseq;
		
		public BetReply(String _reply_value, String _bet_user)
		{
			Clear();
			Load(_reply_value, _bet_user);
		}
		
		/**
		 * The reply counts as a receipt when its first field starts with the bet user (ignoring
		 * case) or with a CRC-ERROR marker. An empty _bet_user therefore matches any reply.
		 * Receipt fields are then read by position. Numeric fields go through Integer.parseInt,
		 * which throws on non-numeric text.
		 */
		public void Load(String _reply_value, String _bet_user)
		{
			String[] ary = droString.Split(_reply_value, ",");
			if(ary[0].toLowerCase().indexOf(_bet_user.toLowerCase()) == 0 ||
					ary[0].indexOf("[CRC-ERROR]") == 0 ||
					ary[0].indexOf("[CRC - ERROR]") == 0)//Success
			{
				this.mIsReceipt = true;
				
				if(ary.length > 1) this.mReceipt = ary[1];
				if(ary.length > 2) this.mPhoneNo = ary[2];
				if(ary.length > 3) this.mStatus = Integer.parseInt(ary[3]);
				if(ary.length > 4) this.mResitId = ary[4];
				if(ary.length > 5) this.mtxday = ary[5];
				if(ary.length > 6) this.mSubId = Integer.parseInt(ary[6]);
				if(ary.length > 7) this.mDrawDate = ary[7];
				if(ary.length > 8) this.mcurrency = ary[8];
				if(ary.length > 9) this.mseq = ary[9];
			}
			else//Exception
			{
				this.mIsException = true;
				
				this.mExceptCode = ary[0];
				
				if(ary.length > 1) 
				{
					this.mExceptDesc = ary[1];
					
					// With exactly two fields, a description starting with a digit carries the
					// failing row before "-": "E1,3-bad" sets mErrorRowIndex to 3. A description
					// containing "%" carries a percent instead: "E1,45%" sets mPercent to 45.
					if(ary.length == 2 && this.mExceptDesc.indexOf("%") == -1)
					{
						if(!"".equals(this.mExceptDesc))
						{
							if(this.mExceptDesc.substring(0, 1).matches("\\d"))
							{
								String[] ary_err_idx = droString.Split(this.mExceptDesc, "-");
								this.mErrorRowIndex = Integer.parseInt(ary_err_idx[0]);
							}
						}
					}
					else
					{
						if(ary.length == 2 && this.mExceptDesc.indexOf("%") != -1)
						{
							this.mPercent = Integer.parseInt(this.mExceptDesc.substring(0, this.mExceptDesc.indexOf("%")));
						}
					}
				}
				
				// With three or more fields, the third one is read as the percent.
				if(ary.length > 2) this.mPercent = Integer.parseInt(ary[2]);
			}
		}
		
		public void Clear()
		{
			mIsException = false;
			mExceptCode = "";
			mExceptDesc = "";
			
			mIsReceipt = false;
			mReceipt = "";
			mPhoneNo = "";
			// A value of -1 in status and row index means none was received. mSubId and mPercent
			// default to 0.
			mStatus = -1;
			mResitId = "";
			mSubId = 0;
			mDrawDate = "";
			
			mPercent = 0;
			mErrorRowIndex = -1;
			
			mtxday = "";
			mcurrency = "";
			mseq = "";
		}
	}
	
	public class BetUser implements Serializable
	{
		public String mId;
		public String mManager;
		public String mPhoneNo;
		public int mStatus;
		
		public BetUser()
		{
			Clear();
		}
		
		public void Clear()
		{
			mId = "";
			mManager = "";
			mPhoneNo = "";
			mStatus = -1;
		}
		
	}
	
	public droBet()
	{
		Clear();
		// mBetAmount is set here and not in Clear, so reloading a line keeps the amount.
		mBetAmount = "";
	}
	
	//===========================================
	public void Load(String _value, droKeyboard _oKeyboard)
	{
		Clear();
		
		// The first character picks the input type: "#" is a draw date, "+" a banker, and any
		// other non-empty text a number. For numbers, the keyboard is only updated when bet mode
		// is off or cancelled: 3 digits enable the 3D bet, 4 digits the normal bet, and any other
		// count disables betting. An empty line always disables it.
		if(_value.indexOf("#") == 0)//draw date
		{
			mInputType = InputType.DRAW_DATE;
		}
		else
		{
			if(_value.indexOf("+") == 0)//banker
			{
				mInputType = InputType.BANKER;
			}
			else
			{
				if(_value.length() > 0)//normal
				{
					mInputType = InputType.NUMBER;
					
					mBetNumber = new BetNumber();
					mBetNumber.Load(_value);
					
					if(!_oKeyboard.isBetModeOn() || _oKeyboard.isCancel())
					{
						if (mBetNumber.Digit == 3) 
						{
	    					_oKeyboard.setAllow3dBet(true);
	    				}
						else if (mBetNumber.Digit == 4) 
						{
							_oKeyboard.setAllowBet(true);
	    				}
	    				else 
	    				{
	    					_oKeyboard.setAllowBet(false);
	    				}
					}
				}
				else
				{
					_oKeyboard.setAllowBet(false);
				}
			}
		}
	}
	
	public void Clear()
	{
		this.mInputType = InputType.NONE;
		// After Load, mBetNumber is null for draw-date, banker and empty lines.
		this.mBetNumber = null;
	}
	
	public static String getBetString(Context _context)
	{
		return droPreference.GetString(_context, "PREF_BUY", "item_bet_string");
	}
	
	/**
	 * Uses the Context constructor, so there is no Activity and no banker conversion, and only
	 * mBetString is saved.
	 */
	public static void setBetString(Context _context, BetUser _bet_user, droTextBoxCollection _txt)
	{
		droBet oBet = new droBet();
		droBet.BetString oBetString = oBet.new BetString(_context);
		oBetString.Build(_bet_user, _txt);
		oBetString.Save();
	}
}
