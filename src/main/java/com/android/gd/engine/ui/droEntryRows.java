package com.android.gd.engine.ui;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.gd.engine.io.droBet;
import com.android.gd.engine.io.droCommon;
import com.android.sdk330007tng123.R;

/**
 * The entry rows of Shortcut and Buy and their bet keyboard handling. Each screen sets in
 * NewKeyboard which bet keys a new keyboard allows, and in Back what the back key does once the
 * keyboard is hidden.
 */
public class droEntryRows
{	
	// attribute
	public droKeyboard mKeyboard;
	/**
	 * Holds the entry boxes in index order. It is both the source for saving and the target
	 * for loading.
	 */
	public droTextBoxCollection mColTextBox = new droTextBoxCollection();
		
	private droBet mBet = new droBet();
	
	private Activity mActivity;
	
	public droEntryRows(Activity _activity)
	{
		mActivity = _activity;
	}
	
	/**
	 * Builds a new keyboard for the box _oTxt (null before any box has focus).
	 */
	public void NewKeyboard(droEditText _oTxt)
	{
		mKeyboard = new droKeyboard(mActivity, R.xml.keyboard);
	}
	
	public void Back()
	{
	}
	
	/**
	 * Adds the box as the next row; _tvw0 and _tvw1 are its row labels.
	 */
	public void Add(final droEditText oTxt, final TextView _tvw0, final TextView _tvw1)
	{
			// mIndex ties each box to its position in mColTextBox.
			oTxt.mIndex = mColTextBox.Count();
			
			oTxt.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View _v) 
				{
					mKeyboard.Show();
				}
			});
			
			oTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() 
			{
				@Override
				public void onFocusChange(View _v, boolean _hasFocus) 
				{
					if(_hasFocus)
					{
						// Each newly focused box starts with an empty bet amount, so an amount
						// from the previous box never carries over.
						mBet.mBetAmount = "";
						
				    	// Replacing the keyboard object is what drops it out of bet mode.
				    	NewKeyboard(oTxt);
				    	
				    	oTxt.setSelection(oTxt.getText().length()); // set cursor at the end of text
				    	
				    	ChangeRowTitleFormat(_tvw0, _tvw1, true);
					}
					else
					{
				    	// change row title font and color
				    	ChangeRowTitleFormat(_tvw0, _tvw1, false);					    	
					}
				}
			});
			
			oTxt.setOnKeyListener(new View.OnKeyListener() 
			{
				@Override
				public boolean onKey(View _v, int _key_code, KeyEvent _evt) 
				{
					// move to the next entry
					if (_key_code == 134)
					{
						// The last box has no next box, so this key does nothing there.
						if (oTxt.mIndex < mColTextBox.Count() - 1)
						{
							mBet.mBetAmount = "";
							
							// Looking up index + 1 works because the boxes are added to
							// mColTextBox in the same order as their mIndex values (see the Add at
							// the end of Add).
							droEditText oEditText = mColTextBox.get(oTxt.mIndex + 1);
							oEditText.requestFocus();
							
							oEditText.setSelection(oEditText.getText().length()); // set cursor at the end of text
						}						
					}
					else if (_key_code == KeyEvent.KEYCODE_DEL)
					{
						if (mKeyboard.isBetModeOn())
        				{ 
							if(!"".equals(droCommon.ParseString(mBet.mBetAmount)))
        					{	
								mBet.mBetAmount = mBet.mBetAmount.substring(0, mBet.mBetAmount.length() - 1);
        					
        					// A bet amount emptied by this delete becomes "_" while the text
        					// is rebuilt, so toString still receives a non-empty amount. It is
        					// reset to "" right after formatting.
        					if (mBet.mBetAmount.equals(""))
        					{
        						// for fix blank situation
        						mBet.mBetAmount = "_";
        					}
        	        		
        	        		// new a BetNumber
        					droBet.BetNumber oBetNumber = mBet.new BetNumber();	        					
        					
        					String oValue = oTxt.getText().toString();
        					oBetNumber.Load(oValue);
        					
								// set value
        					oTxt.setText(Format(oBetNumber, mBet.mBetAmount));
								
        					// set cursor position at the end of the text
        					oTxt.setSelection(oTxt.getText().length());
        					
								// The "_" placeholder is only for formatting. Clearing it here
								// makes later checks against "" treat the amount as empty.
								if (mBet.mBetAmount.equals("_"))
								{
        						mBet.mBetAmount = "";
        					}
								
								return true;	        			
        					}
							else
							{																												
								// change keyboard and cancel bet mode
								NewKeyboard(oTxt);
							}
        				}
					} 
					// clear
					else if (_key_code == 133) 
					{
						oTxt.setText("");
						
						// change keyboard and cancel bet mode
						NewKeyboard(oTxt);
					}
					// big
					else if (_key_code == 0)
					{
						// A status of -1 returns false, so the key is left to default handling and
						// the text is not rebuilt.
						if (mKeyboard.mBigKey.getStatus() == -1)
		        		{
							return false;
		        		}
						
						// new a BetNumber
						droBet.BetNumber oBetNumber = mBet.new BetNumber();				
        					
						String oValue = oTxt.getText().toString();
        			oBetNumber.Load(oValue);
        					
						// A status of 0 empties this part. In bet mode it gets "_" instead, so the
						// slot stays visible, and the typed amount is kept.
						if (mKeyboard.mBigKey.getStatus() == 0)
						{
							oBetNumber.Big = "";
							
							if (!mKeyboard.isBetModeOn())
							{
								mBet.mBetAmount = "";
							}
							else
							{
								oBetNumber.Big = "_";
							}
						}							
						else
						{
							// An amount is already being typed for another key. A fresh keyboard
							// is built with focus on this key, and the old amount is discarded
							// before the placeholder is set.
							if (!"".equals(mBet.mBetAmount)) // other input is placed 
							{
								NewKeyboard(oTxt);
								
								// set new focus
								mKeyboard.mBigKey.setOnFocus();
								
								// reset bet info
								mBet.mBetAmount = "";
							}
							
							// "_" marks this key as started with no digits yet. It is cleared
							// again after the text is formatted.
							mBet.mBetAmount = "_";											
						}							
						
						// set value
        			oTxt.setText(Format(oBetNumber, mBet.mBetAmount));
						
        			// set cursor position at the end of the text
        			oTxt.setSelection(oTxt.getText().length());
        					
						if (mBet.mBetAmount.equals("_"))
						{
        				mBet.mBetAmount = "";
        			}
					}							
					// small
					else if (_key_code == 1)
					{						
						if (mKeyboard.mSmallKey.getStatus() == -1)
						{
							return false;
						}
						
						// new a BetNumber
						droBet.BetNumber oBetNumber = mBet.new BetNumber();				            					
        					
						String oValue = oTxt.getText().toString();
        			oBetNumber.Load(oValue);
        					
						if (mKeyboard.mSmallKey.getStatus() == 0)
						{
							oBetNumber.Small = "";
							
							if (!mKeyboard.isBetModeOn())
							{
								mBet.mBetAmount = "";
							}
							else
							{
								oBetNumber.Small = "_";
							}
						}							
						else
						{
							if (!"".equals(mBet.mBetAmount)) // other input is placed 
							{
								NewKeyboard(oTxt);
								
								// set new focus
								mKeyboard.mSmallKey.setOnFocus();
								
								// reset bet info
								mBet.mBetAmount = "";
							}
							
							mBet.mBetAmount = "_";											
						}							
						
						// set value
        			oTxt.setText(Format(oBetNumber, mBet.mBetAmount));
						
        			// set cursor position at the end of the text
        			oTxt.setSelection(oTxt.getText().length());
        					
						if (mBet.mBetAmount.equals("_"))
						{
        				mBet.mBetAmount = "";
        			}
					}	
					else if (_key_code == 2)
					{												
						if (mKeyboard.mAKey.getStatus() == -1)
						{
							return false;
						}
						
						// new a BetNumber
						droBet.BetNumber oBetNumber = mBet.new BetNumber();				            					
        					
						String oValue = oTxt.getText().toString();
        			oBetNumber.Load(oValue);
        					
						if (mKeyboard.mAKey.getStatus() == 0)
						{
							oBetNumber.A = "";
							
							if (!mKeyboard.isBetModeOn())
							{
								mBet.mBetAmount = "";
							}
							else
							{
								oBetNumber.A = "_";
							}
						}							
						else
						{
							if (!"".equals(mBet.mBetAmount)) // other input is placed 
							{
								NewKeyboard(oTxt);
								
								// set new focus
								mKeyboard.mAKey.setOnFocus();
								
								// reset bet info
								mBet.mBetAmount = "";
							}
							
							mBet.mBetAmount = "_";											
						}							
						
						// set value
        			oTxt.setText(Format(oBetNumber, mBet.mBetAmount));
						
        			// set cursor position at the end of the text
        			oTxt.setSelection(oTxt.getText().length());
        					
						if (mBet.mBetAmount.equals("_"))
						{
        				mBet.mBetAmount = "";
        			}
					}	
					else if (_key_code == 3)
					{						
						if (mKeyboard.mCKey.getStatus() == -1)
						{
							return false;
						}

						// new a BetNumber
						droBet.BetNumber oBetNumber = mBet.new BetNumber();				            					
        					
						String oValue = oTxt.getText().toString();
        			oBetNumber.Load(oValue);
        					
						if (mKeyboard.mCKey.getStatus() == 0)
						{
							oBetNumber.C = "";
							
							if (!mKeyboard.isBetModeOn())
							{
								mBet.mBetAmount = "";
							}
							else
							{
								oBetNumber.C = "_";
							}
						}							
						else
						{
							if (!"".equals(mBet.mBetAmount)) // other input is placed 
							{
								NewKeyboard(oTxt);
								
								// set new focus
								mKeyboard.mCKey.setOnFocus();
								
								// reset bet info
								mBet.mBetAmount = "";
							}
							
							mBet.mBetAmount = "_";											
						}							
						
						// set value
        			oTxt.setText(Format(oBetNumber, mBet.mBetAmount));
						
        			// set cursor position at the end of the text
        			oTxt.setSelection(oTxt.getText().length());
        					
						if (mBet.mBetAmount.equals("_"))
						{
        				mBet.mBetAmount = "";
        			}
					}	
					
					else if (_key_code == 5)
					{
						if (mKeyboard.mDKey.getStatus() == -1)
						{
							return false;
						}

						// new a BetNumber
						droBet.BetNumber oBetNumber = mBet.new BetNumber();				            					
        					
						String oValue = oTxt.getText().toString();
        			oBetNumber.Load(oValue);
        					
						if (mKeyboard.mDKey.getStatus() == 0)
						{
							oBetNumber.D = "";
							
							if (!mKeyboard.isBetModeOn())
							{
								mBet.mBetAmount = "";
							}
							else
							{
								oBetNumber.D = "_";
							}
						}							
						else
						{
							if (!"".equals(mBet.mBetAmount)) // other input is placed 
							{
								NewKeyboard(oTxt);
								
								// set new focus
								mKeyboard.mDKey.setOnFocus();
								
								// reset bet info
								mBet.mBetAmount = "";
							}
							
							mBet.mBetAmount = "_";											
						}							
						
						// set value
        			oTxt.setText(Format(oBetNumber, mBet.mBetAmount));
						
        			// set cursor position at the end of the text
        			oTxt.setSelection(oTxt.getText().length());
        					
						if (mBet.mBetAmount.equals("_"))
						{
        				mBet.mBetAmount = "";
        			}
					}	
					
					else if (_key_code == KeyEvent.KEYCODE_0)
					{
						if (mKeyboard.isBetModeOn())
						{
							// Digit keys only go into the bet amount while bet mode is on.
							// Otherwise they fall through to normal text entry.
							MultiInputProcess("0", oTxt);							
							return true;
						}																				
					}					
					else if (_key_code == KeyEvent.KEYCODE_1)
					{
						if (mKeyboard.isBetModeOn())
						{
							MultiInputProcess("1", oTxt);					
							return true;
						}						
					}
					else if (_key_code == KeyEvent.KEYCODE_2)
					{
						if (mKeyboard.isBetModeOn())
						{
							MultiInputProcess("2", oTxt);					
							return true;
						}						
					}
					else if (_key_code == KeyEvent.KEYCODE_3)
					{
						if (mKeyboard.isBetModeOn())
						{
							MultiInputProcess("3", oTxt);					
							return true;
						}						
					}
					else if (_key_code == KeyEvent.KEYCODE_4)
					{
						if (mKeyboard.isBetModeOn())
						{
							MultiInputProcess("4", oTxt);					
							return true;
						}						
					}
					else if (_key_code == KeyEvent.KEYCODE_5)
					{
						if (mKeyboard.isBetModeOn())
						{
							MultiInputProcess("5", oTxt);					
							return true;
						}						
					}
					else if (_key_code == KeyEvent.KEYCODE_6)
					{
						if (mKeyboard.isBetModeOn())
						{
							MultiInputProcess("6", oTxt);					
							return true;
						}						
					}
					else if (_key_code == KeyEvent.KEYCODE_7)
					{
						if (mKeyboard.isBetModeOn())
						{
							MultiInputProcess("7", oTxt);					
							return true;
						}						
					}
					else if (_key_code == KeyEvent.KEYCODE_8) 
					{
						if (mKeyboard.isBetModeOn())
						{
							MultiInputProcess("8", oTxt);					
							return true;
						}						
					}
					else if (_key_code == KeyEvent.KEYCODE_9)
					{
						if (mKeyboard.isBetModeOn())
						{
							MultiInputProcess("9", oTxt);					
							return true;
						}						
					}
					else if (_key_code == KeyEvent.KEYCODE_STAR)
					{
						if (mKeyboard.isBetModeOn())
						{
							MultiInputProcess("*", oTxt);					
							return true;
						}						
					}
					else if (_key_code == KeyEvent.KEYCODE_POUND)
					{
						// In bet mode this key is consumed and ignored, so it cannot change the
						// text.
						if (mKeyboard.isBetModeOn())
						{
							return true;
						}						
					}
					else if (_key_code == KeyEvent.KEYCODE_PLUS)
					{
						if (mKeyboard.isBetModeOn())
						{
							return true;
						}						
					}
					else if (_key_code == 132) 
					{
						if (mKeyboard.mSpaceKey.getStatus() == -1)
						{
							return false;
						}
						
						// new a BetNumber
						droBet.BetNumber oBetNumber = mBet.new BetNumber();				            					
        					
						String oValue = oTxt.getText().toString();
        			oBetNumber.Load(oValue);
        					
						if (mKeyboard.isBetModeOn())
						{
							// Checked from C back to Big, so the last selected key wins. Its
							// amount is copied into every part after it. For example, with Small
							// selected and amount "5", A, C and D all become "5".
							if (mKeyboard.mCKey.getStatus() == 1) // selected
							{
								oBetNumber.D = mBet.mBetAmount;									
							}
							else if (mKeyboard.mAKey.getStatus() == 1) // selected
							{
								oBetNumber.C = mBet.mBetAmount;
								oBetNumber.D = mBet.mBetAmount;
							}
							else if (mKeyboard.mSmallKey.getStatus() == 1) // selected
							{
								oBetNumber.A = mBet.mBetAmount;
								oBetNumber.C = mBet.mBetAmount;
								oBetNumber.D = mBet.mBetAmount;
							}
							else if (mKeyboard.mBigKey.getStatus() == 1) // selected
							{
								oBetNumber.Small = mBet.mBetAmount;
								oBetNumber.A = mBet.mBetAmount;
								oBetNumber.C = mBet.mBetAmount;
								oBetNumber.D = mBet.mBetAmount;
							}
							
							// set value, format the text
		        			oTxt.setText(Format(oBetNumber, mBet.mBetAmount));
		        			
		        			// The amount is cleared before the keyboard is rebuilt, so the next
		        			// bet starts empty.
		        			mBet.mBetAmount = "";
		        			
		        			// change keyboard layout to normal
		        			NewKeyboard(oTxt);
						}
						else
						{
							// fill the empty trailing parts from the last filled part
							if ("".equals(oBetNumber.D))
							{
								if (!"".equals(oBetNumber.C))
								{
									oBetNumber.D = oBetNumber.C;
								}
								else if (!"".equals(oBetNumber.A))
								{
									oBetNumber.C = oBetNumber.A;
									oBetNumber.D = oBetNumber.A;
								}
								else if (!"".equals(oBetNumber.Small))
								{
									oBetNumber.A = oBetNumber.Small;
									oBetNumber.C = oBetNumber.Small;
									oBetNumber.D = oBetNumber.Small;
								}
								else if (!"".equals(oBetNumber.Big))
								{
									oBetNumber.Small = oBetNumber.Big;
									oBetNumber.A = oBetNumber.Big;
									oBetNumber.C = oBetNumber.Big;
									oBetNumber.D = oBetNumber.Big;
								}
							}
							
        					// set value
		        			oTxt.setText(Format(oBetNumber, ""));
						}
						
						// set cursor position at the end of the text
        			oTxt.setSelection(oTxt.getText().length());
					}
					else if (_key_code == KeyEvent.KEYCODE_BACK)
					{
						// The first back press only hides the keyboard and consumes the event. A
						// second press runs Back and returns false, so normal back handling still
						// runs.
						if (!mKeyboard.isHide())
						{
							// cancel keyboard pop up
							mKeyboard.Hide();
							return true;
						}
							
						Back();
					}
					
					// Returning false lets the EditText and activity process any key not consumed
					// above.
					return false; // not handle other events
				}
			});
			
			mColTextBox.Add(oTxt);
	}
	
	/**
	 * Appends one character to the shared bet amount and redraws the box. For example, "1" then
	 * "5" gives an amount of "15". The box's current text is parsed again each time, so other
	 * parts are kept.
	 */
	private void MultiInputProcess(String _char, final droEditText _oTxt)
	{
		mBet.mBetAmount += _char;
		
		// new a BetNumber
		droBet.BetNumber oBetNumber = mBet.new BetNumber();
		
		String oValue = _oTxt.getText().toString();
		oBetNumber.Load(oValue);
		
		// set value
		_oTxt.setText(Format(oBetNumber, mBet.mBetAmount));
		// The cursor goes to the end so the next key appends rather than inserts.
		_oTxt.setSelection(_oTxt.getText().length()); // set cursor position at the end of the text
	}
	
	/**
	 * Puts the amount into the parts of the selected keys and gives the row's text. A 3-digit
	 * number keeps only its A and C parts.
	 */
	private String Format(droBet.BetNumber _oBetNumber, String _amount)
	{
		String oValue = _oBetNumber.toString(_amount, mKeyboard);
		
		return _oBetNumber.Digit == 3 ? _oBetNumber.toString(mKeyboard, _amount) : oValue;
	}
	
	/**
	 * Highlights the focused row in orange with white text and an 18sp title. Unfocused rows go
	 * back to grey text on white with a 10sp title. Only the first label's size changes.
	 */
	private void ChangeRowTitleFormat(TextView _tvw0, TextView _tvw1, boolean _isOn)
	{
		if (_isOn)
		{
	    	_tvw0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
	    	_tvw0.setTextColor(Color.parseColor("#FFFFFF"));
	    	_tvw0.setBackgroundColor(Color.parseColor("#FF8000"));
		    	
			_tvw1.setTextColor(Color.parseColor("#FFFFFF"));
			_tvw1.setBackgroundColor(Color.parseColor("#FF8000"));
		}
		else
		{
	    	_tvw0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
	    	_tvw0.setTextColor(Color.parseColor("#D8D8D8"));
	    	_tvw0.setBackgroundColor(Color.parseColor("#FFFFFF"));
		    	
			_tvw1.setTextColor(Color.parseColor("#D8D8D8"));
			_tvw1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		}
	}
}
