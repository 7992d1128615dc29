/*
 * Keeps an ordered set of bet-entry text boxes, unique by id, and fills them by row position from
 * a bet string. Row 0 takes the phone number and row 1 a "D" or "D#" marker chosen by the user's
 * bet format; the rows after it take number keys and bets. LoadBetString calls EmptyAll first, so
 * rows it leaves unwritten keep EmptyAll's defaults.
 */
package com.android.gd.engine.ui;

import android.graphics.Color;

import com.android.gd.engine.io.droBet;
import com.android.gd.engine.io.droCommon;
import com.android.gd.engine.io.droString;
import com.android.gd.engine.io.droSystem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class droTextBoxCollection implements Serializable {

	///////////////////	
	// Constructors //
	/////////////////
	public droTextBoxCollection() {
		// Clear allocates the backing list, so every other member relies on this call having run.
		Clear();
	}
	
	///////////////
	// Property //
	/////////////
	private List inner_items;
	
	public droEditText get(int _index) {
		// A negative index, or one at or past Count, gives null instead of throwing.
		if ((_index < 0) || (_index >= Count()))
			return null;
		
		return (droEditText) inner_items.get(_index);
	}
	
	public void Add(droEditText _oTextBox) {
		// A box whose id is already present is skipped, so the list keeps first-added order with
		// no duplicate ids.
		if (Contains(_oTextBox.getId()) == false)
			inner_items.add(_oTextBox);
	}

	public boolean Contains(int _id) {
		for (int i = 0; i < Count(); i++) {
			if (((droEditText) inner_items.get(i)).getId() == _id)
				return true;
		}
		
		return false;
	}
	
	public int Count() {
		return inner_items.size();		
	}
	
	public void Clear() {
		inner_items = new ArrayList();
	}

	/////////////
	// Method //
	///////////
	public void EmptyAll() {
		for (int i = 0; i < Count(); i++) {
			get(i).setText("");
			ResetTextColor(i);
			
			// Row 1 becomes "D#" under bet format "1" and "D" under any other format.
			if (i == 1) {
				if (droCommon.ParseBoolean(droSystem.Settings.mPreDrawDate) == true) {
					if (droSystem.User.mbetFormat.equals("1") == true)
						get(i).setText("D#");
					else {
						if (droSystem.DrawDateColl.Count() > 0)
							get(i).setText("D");
						else
							get(i).setText("D");
					}
				}
				else {
					if (droSystem.User.mbetFormat.equals("1") == true)
						get(i).setText("D#");
					else
						get(i).setText("D");
				}
			}

			// Under format "1" row 2 stays empty; otherwise it defaults to "#" plus the pre-banker
			// value.
			if (i == 2) {
				if (droSystem.User.mbetFormat.equals("1") == false)
					get(i).setText("#" + droSystem.Settings.getPreBanker());
			}
		}
	}
	
	public void LoadBetString(String _bet_string, droBet.Mode mode) {
		// Defaults the phone number to "" and keeps draw dates.
		LoadBetString(_bet_string, "", true, mode);
	}
	
	public void LoadBetString(String _bet_string, boolean _enable_date, droBet.Mode mode) {
		LoadBetString(_bet_string, "", _enable_date, mode);
	}
	
	public void LoadBetString(String _bet_string, String _phone_no, boolean _enable_date, droBet.Mode mode) {
		int textbox_index = 0;
		String data = "";
		String last_number_key = "A";
		
		EmptyAll();
		
		if (mode == droBet.Mode.EDIT) {
			// '@' becomes a second line separator and '.' becomes '*' before the split on ','.
			data = _bet_string.replace("@", ",").replace(".", "*");

			if (data != null) {
				String[] lines = droString.Split(data, ",");

				// Each '-' piece takes its own row; pieces past the last row are dropped.
				for (int i = 0; i < Count(); i++) {
					if (lines.length > i) {
						// Text in lines[0] is never written; its turn writes the phone row and the
						// row 1 marker, leaving the index at row 2.
						if (textbox_index == 0) {
							get(textbox_index).setText(_phone_no);
							textbox_index++;

							if (droSystem.User.mbetFormat.equals("1") == true)
								get(textbox_index).setText("D#");
							else
								get(textbox_index).setText("D");

							textbox_index++;
						}
						else {
							// An empty line is skipped without using up a row.
							if (lines[i].length() == 0)
								continue;
							
							String[] detail_lines = droString.Split(lines[i], "-");

							for (int j = 0; j < detail_lines.length && textbox_index < Count(); j++) {
								get(textbox_index).setText(detail_lines[j]);
								textbox_index++;
							}
						}
					}
				}
			}
		}
		else {
			if (_bet_string != null) {
				data = _bet_string.replace("@", ",").replace(".", "*");
				String[] lines = droString.Split(data, ",");

				// Here i walks the lines, while textbox_index holds the next row to write.
				for (int i = 0; i < Count(); i++) {
					if (lines.length > i) {
						if (textbox_index == 0) {
							get(textbox_index).setText(_phone_no);
							textbox_index++;
						}
						else {
							String bet_str = "";

							if (lines[i].length() == 0)
								continue;
							
							String[] detail_lines = droString.Split(lines[i], "-");

							for (int j = 0; j < detail_lines.length; j++) {
								// The first line's number key always writes the "D" row, then the key
								// row unless the key is the literal "A". Later lines write a key row
								// only when the key changes.
								if ((j == 0) && (textbox_index == 1)) {
									if (droSystem.User.mbetFormat.equals("1") == false) {
										get(textbox_index).setText("D");
										textbox_index++;
										
										if (detail_lines[j].equals(last_number_key) == false)
											get(textbox_index).setText("#" + detail_lines[j]);
									}
									else {
										get(textbox_index).setText("D#");
										textbox_index++;

										if (detail_lines[j].equals(last_number_key) == false)
											get(textbox_index).setText(detail_lines[j]);
									}
									
									last_number_key = detail_lines[j];
									// The index moves past the key row even when a key of "A" left
									// it unwritten, so row 2 keeps its EmptyAll default.
									textbox_index++;
								}
								else {
									if (j == 0) {
										// Later lines spend a row on their key only when it
										// differs from the previous line's key.
										if (detail_lines[j].equals(last_number_key) == false) {
											if (droSystem.User.mbetFormat.equals("1") == true)
												get(textbox_index).setText(detail_lines[j]);
											else
												get(textbox_index).setText("#" + detail_lines[j]);

											textbox_index++;
										}

										last_number_key = detail_lines[j];
									}
									else {
										// With dates disabled a draw-date piece is left out, but
										// the '#' after it is still added.
										if (droBet.DrawDate.IsDrawDateFormat(detail_lines[j]) == true) {
											if (_enable_date == true)
												bet_str = bet_str + detail_lines[j];
										}
										else
											bet_str = bet_str + detail_lines[j];

										if (j < (detail_lines.length - 1))
											bet_str = bet_str + "#";
									}
								}
							}

							get(textbox_index).setText(bet_str);
							// Example with a format other than "1": "0123,A-1234-5" sends "0123"
							// to row 0 as the phone number, "D" to row 1, skips row 2 since the
							// key is "A", and joins "1234" and "5" into "1234#5" for row 3.
							textbox_index++;
						}
					}
				}
			}
		}
	}
	
	public void ResetTextColor(int _row_index) {
		droEditText text_box = get(_row_index);
		// Sets the row's text color to opaque black.
		text_box.setTextColor(Color.parseColor("#000000"));		
	}
}
