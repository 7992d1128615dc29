/*
 * Settings screen that stores each change as soon as it is made. The spinner's chosen font goes
 * into droSystem.droFont and the "PREF_LOGIN" preference. The draw-date toggle and the print-size
 * radio buttons update droSystem.Settings and call its Save. A row opens SettingBanker. onCreate
 * inflates the layout before IniComp wires the views and shows the saved values, and onDestroy
 * saves the banker collection.
 */
package com.android.gd;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableRow;

import com.android.gd.engine.io.droCommon;
import com.android.gd.engine.io.droPreference;
import com.android.gd.engine.io.droSystem;
import com.android.gd.engine.ui.droCombobox;
import com.android.gd.engine.ui.droConfirmMessage;
import com.android.gd.engine.ui.droToggle;
import com.android.sdk330007tng123.R;

public class Setting extends Activity {
	private RadioButton radioFontButton; 
	private RadioGroup radioFontGroup; 
	private Spinner mSpiFont;
	private Button btnDisplay;
	private TableRow mRow;
	private droToggle mTglDrawDate;
	private droCombobox cbbFont;

	/**
	 * Initializes all components.
	 */
	private void IniComp() {
		this.mSpiFont = (Spinner) this.findViewById(R.id.cbb_font);
		this.mSpiFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> _parent_view, View _selected_item_view, int _position, long _id) {
				// The selected item's text becomes the global font and is saved straight away, so
				// every selection is written, including position 0.
				droSystem.droFont = _parent_view.getItemAtPosition(_position).toString();
				Setting.this.SaveFont();
			}

			@Override
			public void onNothingSelected(AdapterView<?> _parent_view) {
			}
		});

		ArrayAdapter<CharSequence> oAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		oAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// The current font is listed first, followed by "1" to "20". For example, with font "6"
		// the list is "6","1",…,"20", so "6" appears twice.
		oAdapter.add(droSystem.droFont);

		for (int i = 1; i < 21; i++) {
			oAdapter.add(String.valueOf(i));
		}

		if (oAdapter.getCount() <= 0) {
			droConfirmMessage oMsg = new droConfirmMessage(this, this.getResources().getString(R.string.val_alert),
					this.getResources().getString(R.string.val_error_downline), android.R.drawable.ic_dialog_alert);
			oMsg.Dialog.setPositiveButton(this.getResources().getString(R.string.val_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface _dialog, int _id) {
					Setting.this.finish();
				}
			});

			oMsg.Show();
		}

		this.mSpiFont.setAdapter(oAdapter);
		this.mRow = (TableRow) this.findViewById(R.id.trw_banker);
		this.mRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _v) {
				// Opens SettingBanker on top of this screen.
				Setting.this.startActivity(new Intent(Setting.this, SettingBanker.class));
			}
		});

		this.mTglDrawDate = (droToggle) this.findViewById(R.id.tgl_date);
		this.mTglDrawDate.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View _v, MotionEvent _evt) {
				droToggle oTglDrawDate = (droToggle) _v;
				// Stores the opposite of the status the toggle reports during the touch, then
				// saves. Returning false lets the toggle's own touch handling run as well.
				droSystem.Settings.mPreDrawDate = droCommon.ParseString(!oTglDrawDate.getStatus());
				droSystem.Settings.Save();

				return false;
			}
		});

		// The toggle status and image are set from the saved draw-date setting when the screen opens.
		this.mTglDrawDate.setStatus(droCommon.ParseBoolean(droSystem.Settings.mPreDrawDate));
		if (droCommon.ParseBoolean(droSystem.Settings.mPreDrawDate)) {
			this.mTglDrawDate.setImageDrawable(Setting.this.getResources().getDrawable(R.drawable.toggle_yes));
		} else {
			this.mTglDrawDate.setImageDrawable(Setting.this.getResources().getDrawable(R.drawable.toggle_no));
		}
		radioFontGroup = (RadioGroup) findViewById(R.id.radioFont);  
        btnDisplay = (Button) findViewById(R.id.btnDisplay); 
        // The group starts cleared so that exactly one button is checked below, based on the saved
        // size.
        radioFontGroup.clearCheck(); 
        // One shared listener maps the clicked button's id to "Large", "Medium" or "Small" and
        // saves it. An unknown id changes nothing.
        View.OnClickListener radioButtonClickListener = new View.OnClickListener() { 
        	@Override
            public void onClick(View v) {
                RadioButton rb = (RadioButton) v; 
                switch (rb.getId()) {
                	case R.id.radio_large:
        				droSystem.Settings.mPrintSize = "Large";
        				droSystem.Settings.Save();
        					break;
                	case R.id.radio_medium:
	        				droSystem.Settings.mPrintSize = "Medium";
	        				droSystem.Settings.Save();
	        					break;
                	case R.id.radio_small:
	        				droSystem.Settings.mPrintSize = "Small";
	        				droSystem.Settings.Save();
	        					break;
                	default:
                	break;
                }
            }
        }; 
        RadioButton largeRadioButton =  (RadioButton) findViewById(R.id.radio_large);
        largeRadioButton.setOnClickListener(radioButtonClickListener); 
        RadioButton mediumRadioButton =  (RadioButton) findViewById(R.id.radio_medium);
        mediumRadioButton.setOnClickListener(radioButtonClickListener); 
        RadioButton smallRadioButton =  (RadioButton) findViewById(R.id.radio_small);
        smallRadioButton.setOnClickListener(radioButtonClickListener); 
        // Checking a button here does not run the click listener, so showing the saved size
        // rewrites nothing. Any value other than "Large" or "Medium" shows Small.
        if(droSystem.Settings.mPrintSize.equals("Large")){
        	largeRadioButton.setChecked(true);
        }else if(droSystem.Settings.mPrintSize.equals("Medium")){
        	mediumRadioButton.setChecked(true);
        }else{
        	smallRadioButton.setChecked(true);
        }
        btnDisplay.setOnClickListener(new View.OnClickListener() { 
            @Override 
            public void onClick(View v) { 
                int selectedId = radioFontGroup.getCheckedRadioButtonId(); 
                radioFontButton = (RadioButton) findViewById(selectedId); 
            } 
        }); 
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting);

		this.IniComp();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Persists droSystem.Settings.mBankerCollection before the activity is torn down.
		droSystem.Settings.mBankerCollection.Save();
		super.onDestroy();
	}

	private void RestorePreferences() {
		// Counterpart to SaveFont, using the same "PREF_LOGIN"/"item_font" pair.
		String oFont = droPreference.GetString(this, "PREF_LOGIN", "item_font");

		if (oFont.length() == 0) {
			// An empty stored string falls back to font "6".
			oFont = "6";
		}

		droSystem.droFont = oFont;
	}

	private void SaveFont() {
		// Writes the current global font under the same key that RestorePreferences reads.
		droPreference.SetString(this, "PREF_LOGIN", "item_font", droSystem.droFont);
	}
}
