/*
 * Presents a sign-in screen that restores a remembered user id and a font size from preferences,
 * checks the input when the login button is pressed, and starts a background login thread while a
 * progress dialog is shown. A Handler created on the main thread turns a message code into either
 * opening the menu screen or showing an error dialog, and every branch hides the progress dialog.
 * Two flag images switch the app locale, save the choice and restart this activity, and a receiver
 * for the Language.changed broadcast restarts it as well. onPause writes the remember flag, the
 * font and, when remembered, the user id, which the next onCreate reads back.
 */
package com.android.gd;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.gd.engine.io.droPreference;
import com.android.gd.engine.io.droSystem;
import com.android.gd.engine.ui.droDialogProgress;
import com.android.gd.engine.ui.droMessage;
import com.android.sdk330007tng123.R;

import java.util.Locale;

public class SignIn extends Activity{
        
	private static final String FILE_NAME = "file_lang";
	private final static String KEY_LANG = "key_lang";
	EditText txtUid, txtPass;
	private Button btnLogin;
	private CheckBox chkRemember;

	private ImageView mIMGen;
	private ImageView mIMGcn;

	
	private BroadcastReceiver mLanguageChangedReceiver;
	
	private void IniComp(){
		
		// The login click handler reads this shared domain and refuses to start a login while it
		// is empty.
		droSystem.Domain = Main.webdomain + Main.websubdomain;
		
			txtUid = (EditText)findViewById(R.id.txt_uid);
			
			txtPass = (EditText)findViewById(R.id.txt_pass);
			
			btnLogin=(Button)findViewById(R.id.btn_login);
			
			btnLogin.setOnClickListener(new LoginClickListener());
		
	        chkRemember=(CheckBox)findViewById(R.id.checkbox_remember);
	      
	        chkRemember.setOnClickListener(new View.OnClickListener () {

	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                if (!buttonView.isChecked()) {
	                    droPreference.SetString(SignIn.this, "PREF_LOGIN", "item_url", "");
	                } 
	            }

	            @Override
	            public void onClick(View v) {}
	          });

	        PreferenceManager.getDefaultSharedPreferences(this);
	        
	        
	        mIMGen = (ImageView)  findViewById(R.id.en);
			mIMGen.setOnClickListener(new ImageView.OnClickListener(){
				@Override
				public void onClick(View v) {
					
					// Changes the base context's resources and then restarts the activity, because
					// views already inflated keep the strings of the old locale.
					String languageToLoad  = "en"; 
					Locale locale = new Locale(languageToLoad);
					Locale.setDefault(locale);
					Configuration config = new Configuration();
					config.locale = locale;
					getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
					
					saveLanguage("en");
					
					Intent refresh = new Intent(SignIn.this, SignIn.class);
					startActivity(refresh);
					// Finishing after starting the fresh copy keeps only one sign-in screen on the
					// back stack.
					finish();
					
				}
			});
			
			mIMGcn = (ImageView)  findViewById(R.id.cn);
			mIMGcn.setOnClickListener(new ImageView.OnClickListener(){
				@Override
				public void onClick(View v) {
					
					String languageToLoad  = "zh"; 
					Locale locale = new Locale(languageToLoad);
					Locale.setDefault(locale);
					Configuration config = new Configuration();
					config.locale = locale;
					getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
					
					saveLanguage("zh");
					
					Intent refresh = new Intent(SignIn.this, SignIn.class);
					startActivity(refresh);
					finish();
				}
			});
	}
	
	private void RestorePreferences(){
		
		// A stored id fills the field and moves focus to the password, so a returning user only
		// types the password.
		String oId=droPreference.GetString(this, "PREF_LOGIN", "item_uid");
		if(!"".equals(oId))
		{
			txtUid.setText(oId);
			txtPass.requestFocus();
		}
		
		String oUrl=droPreference.GetString(this, "PREF_LOGIN", "item_url");
		
		droSystem.droFont=droPreference.GetString(this, "PREF_LOGIN", "item_font");
		// An empty stored font falls back to size 15, which SaveUrl then writes back on the next
		// pause.
		if(droSystem.droFont.equals("")){
			droSystem.droFont="15";			
		}
		
		// Read after the id was restored, so the string false wipes that id again; any other value
		// checks the box.
		String oRemember = droPreference.GetString(this, "PREF_REMEBER", "item_rem");
		if(oRemember.equals("false"))
		{
			
			txtUid.setText("");
			txtUid.requestFocus();
		}
		else
		{
			chkRemember.setChecked(true);
		}
	}
	
	private void SaveUrl(){
		
		String sTemp = "";
		
		String oRemb = "false";
		
		// The stored url is an empty string on both branches; only the remember flag written below
		// differs.
		if(chkRemember.isChecked()){
			oRemb="true";
		}
		if(oRemb.equals("true"))
		{
			droPreference.SetString(this, "PREF_LOGIN", "item_url",sTemp);
		}
		else
		{
			droPreference.SetString(this, "PREF_LOGIN", "item_url","");
		}
		droPreference.SetString(this, "PREF_LOGIN", "item_font",droSystem.droFont);
		droPreference.SetString(this,  "PREF_REMEBER", "item_rem",oRemb);
	}
	
	@Override
	public void onCreate(Bundle _bundle) {
		super.onCreate(_bundle);

		setContentView(R.layout.sign_in);
		
		IniComp();
		
		RestorePreferences();
		
		// Restarts with the same intent so the layout is inflated again under the new language.
		mLanguageChangedReceiver = new BroadcastReceiver() {
		       
            @Override
            public void onReceive(Context context, Intent intent) {

                startActivity(getIntent());
                finish();
                
            }

        };
        // Registered in onCreate and unregistered in onDestroy, so the pair spans the whole
        // activity lifetime.
        registerReceiver(
                    mLanguageChangedReceiver,
                    new IntentFilter("Language.changed"));
        
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views even when
	 * messages come from another thread.
	 */
	Handler MessageHandler = new LoginResultHandler();
	
	private class LoginResultHandler extends Handler{
		
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg);
		
			Resources oResource = getResources();
				
			// Each code from 0 to 4, and any other, ends by hiding the progress dialog shown in
			// LoginClickListener.
			switch (msg.what)
			{
				// Success: opens the menu without finishing this activity, so Back returns here
				// with the password cleared.
				case 0: 			
					
					Intent i = new Intent(SignIn.this,Menu.class);
					startActivity(i);			
					
					txtPass.setText("");
					
					droDialogProgress.Hide();
					break;

				case 1:					
					
					new droMessage(SignIn.this,oResource.getString(R.string.val_alert),oResource.getString(R.string.val_error_login),oResource.getString(R.string.val_ok),android.R.drawable.ic_dialog_alert).Show();
					
					droDialogProgress.Hide();
					break;
					
				case 2:
					new droMessage(SignIn.this,oResource.getString(R.string.val_alert),oResource.getString(R.string.val_error_connect),oResource.getString(R.string.val_ok),android.R.drawable.ic_dialog_alert).Show();
					droDialogProgress.Hide();
					break;
		
				case 3:
					
					// Code 3 shows the text stored under Error_Message in the message bundle
					// instead of a fixed string.
					new droMessage(SignIn.this,oResource.getString(R.string.val_alert),msg.getData().getString("Error_Message"),oResource.getString(R.string.val_ok),android.R.drawable.ic_dialog_alert).Show();
					
					droDialogProgress.Hide();
					break;
					
				case 4:
					
					droDialogProgress.Hide();
					break;
					
				default:
					
					droDialogProgress.Hide();
					break;		
			}	
		}
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(mLanguageChangedReceiver);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		//Save UID
		SaveUrl();
		
		// The id is stored only when remember is checked; otherwise the old stored id stays, but
		// RestorePreferences clears the field because the flag is false.
		String oId=txtUid.getText().toString();
		
		if(chkRemember.isChecked())
		{
			droPreference.SetString(this, "PREF_LOGIN", "item_uid",oId);
		}
	}
	
	class LoginClickListener implements View.OnClickListener{
		
		final SignIn signIn = SignIn.this;

		@Override
		public void onClick(View v) {
					
			String oUrl = droSystem.Domain;
			
			// Checks the domain before the user id, so an empty domain shows the url error even
			// when the id field is empty too.
			if(!"".equals(oUrl))
			{
				if(txtUid.getText().toString().equals(""))
				{
					Resources oResource =getResources();
					
					new droMessage(SignIn.this,oResource.getString(R.string.val_alert),oResource.getString(R.string.val_error_empty),oResource.getString(R.string.val_ok),android.R.drawable.ic_dialog_alert).Show();
				}
				else
				{			
					// Shown before the thread starts, so the Handler's Hide always has a dialog to
					// close.
					droDialogProgress.Show(SignIn.this, "", getResources().getString(R.string.val_progress));
					
					// The listener itself is passed to the thread, and through its signIn field
					// the thread can reach this activity.
					LoginThread oLogin = new LoginThread(this);
					oLogin.start();

				}
			}
			else
			{
				
				Resources oResource =getResources();
				
				new droMessage(SignIn.this,oResource.getString(R.string.val_alert),oResource.getString(R.string.val_error_url),oResource.getString(R.string.val_ok),android.R.drawable.ic_dialog_alert).Show();
			}			
		}
	}
	


	private class DomainTextWatcher implements TextWatcher{		
		
		@Override
		public void afterTextChanged(Editable s) {
			
			// Each edit replaces the shared domain with the whole current text.
			droSystem.Domain=s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {}
	}
	
	private void saveLanguage(String language) {
        // Stores the language in its own private preference file, apart from the PREF_LOGIN
        // values, and mirrors it in droSystem.Language for code that reads it at run time.
        SharedPreferences preference = getSharedPreferences(FILE_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString(KEY_LANG, language);
        // apply writes to disk in the background, so the in-memory value is set before the
        // activity restarts.
        editor.apply();
        droSystem.Language = language;
    }
	
}
