/*
 * Lets the user change their password. Each edit in the three text fields re-checks whether Submit
 * may be enabled. Submit shows a progress dialog and starts a background thread that sends the
 * request through droWeb and reads the reply. The thread then posts a result code to
 * MessageHandler, which runs on the UI thread, shows the outcome and hides the progress dialog.
 * The stored droSystem.User.mPassword is both the value the old-password field is checked against
 * and what a successful change overwrites.
 */
package com.android.gd;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.gd.engine.io.droCommon;
import com.android.gd.engine.io.droString;
import com.android.gd.engine.io.droSystem;
import com.android.gd.engine.io.droWeb;
import com.android.gd.engine.ui.droDialogProgress;
import com.android.gd.engine.ui.droMessage;
import com.android.sdk330007tng123.R;

public class Password extends Activity {
	private EditText txtOld;
	private EditText txtNew;
	private EditText txtVerify;
	private Button btnSubmit;
	
	/**
	 * Created during field initialisation on the UI thread, so it is bound to that thread's looper
	 * and may touch views and dialogs that the worker thread must not.
	 */
	private Handler MessageHandler = new Handler() {
		@Override
		public void handleMessage(Message _msg) {
			super.handleMessage(_msg);
			Resources oRes = getResources();
			// Codes come from the worker thread: 0 means success, 1 is a save failure reported by
			// the server, 2 is an unrecognised reply carried in the bundle, and 3 is an exception
			// text carried in the bundle.
			switch(_msg.what) {
			case 0:
				// Clearing the fields makes EnableSubmitButton disable Submit again, because the
				// old-password field no longer matches.
				EmptyAll();
				txtOld.requestFocus();
				
				droMessage oMsg = new droMessage(Password.this, oRes.getString(R.string.val_info), oRes.getString(R.string.val_save_complete), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_info);
				oMsg.Show();
				break;
			case 1:
				oMsg = new droMessage(Password.this, oRes.getString(R.string.val_alert), oRes.getString(R.string.val_error_save_fail), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
				oMsg.Show();
				break;
			case 2:
				oMsg = new droMessage(Password.this, oRes.getString(R.string.val_alert), _msg.getData().getString("Error_Message1"), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
				oMsg.Show();
				break;
			case 3:
				oMsg = new droMessage(Password.this, oRes.getString(R.string.val_alert), _msg.getData().getString("Error_Message2"), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
				oMsg.Show();
				break;
			}
			// Runs after every code, including unknown ones, so the progress dialog opened in
			// onClick is always closed.
			droDialogProgress.Hide();
		}
	};
	
	private void IniComp() {
		txtOld = (EditText)findViewById(R.id.txt_old);
		// All three watchers call the same check, so changing any field re-evaluates Submit.
		txtOld.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable _s) {
				EnableSubmitButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence _s, int _start, int _count, int _after) {}
			
			@Override
			public void onTextChanged(CharSequence _s, int _start, int _before, int _count) {}
		});
		
		txtNew = (EditText)findViewById(R.id.txt_new);
		txtNew.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable _s) {
				EnableSubmitButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence _s, int _start, int _count, int _after) {}
			
			@Override
			public void onTextChanged(CharSequence _s, int _start, int _before, int _count) {}
		});
		
		txtVerify = (EditText)findViewById(R.id.txt_verify);
		txtVerify.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable _s) {
				EnableSubmitButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence _s, int _start, int _count, int _after) {}
			
			@Override
			public void onTextChanged(CharSequence _s, int _start, int _before, int _count) {}
		});
		
		btnSubmit = (Button)findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _v) {
				droDialogProgress.Show(Password.this, "", getResources().getString(R.string.val_progress));

				// Network work runs off the UI thread, and the only way the result gets back to
				// the screen is the message posted at the end.
				new Thread() {
					@Override
					public void run() {
						Message oMg = Message.obtain();				
						droWeb oWeb = new droWeb(Password.this);
						try {
							StringBuilder stringbuilder = new StringBuilder("passwordAD.jsp?ID=");
							stringbuilder.append(droWeb.Encode(droSystem.BetUser.mId)).append("&UID=");	
							stringbuilder.append(droWeb.Encode(droSystem.User.mLoginId)).append("&PWD=");
							stringbuilder.append(droWeb.Encode(droSystem.User.mPassword)).append("&SESSIONID=");
							stringbuilder.append(droWeb.Encode(droSystem.User.mComId)).append("&new_pass=");
							stringbuilder.append(droWeb.Encode(txtNew.getText().toString()));
							stringbuilder.append("&language_option=");
							stringbuilder.append(droCommon.ParseLanguageCode(droSystem.Language));
							oWeb.Fetch(stringbuilder.toString());
							// Only the first comma-separated field decides the outcome: "0" means
							// success and "1" means failure. Anything else is shown to the user as
							// the whole raw reply.
							String[] oAry = droString.Split(droWeb.mContent, ",");
							if(oAry[0].equals("0")){
								// Updating the stored password keeps later requests and the
								// old-password check in EnableSubmitButton in step with the
								// server.
								droSystem.User.mPassword = txtNew.getText().toString();
								oMg.what = 0;
							} else if(oAry[0].equals("1")){
								oMg.what = 1;
							} else {
								oMg.what = 2;
								Bundle oBun = new Bundle();
								oBun.putString("Error_Message1", droWeb.mContent);
								oMg.setData(oBun);
							}
						} catch(Exception ex) {
							oMg.what = 3;
							Bundle oBun = new Bundle();
							oBun.putString("Error_Message2", ex.toString());
							oMg.setData(oBun);
						}
						MessageHandler.sendMessage(oMg);
					}
				}.start();
			}
		});
	}
	
	private void EmptyAll() {
		txtOld.setText("");
		txtNew.setText("");
		txtVerify.setText("");
	}
	
	/**
	 * Example: with a stored password "abc", the fields "abc", "x1" and "x1" enable Submit.
	 * Changing the verify field to "x" or clearing the new field disables it.
	 */
	private void EnableSubmitButton() {
		if(txtOld.getText().toString().equals(droSystem.User.mPassword) == true
			&& "".equals(txtNew.getText().toString()) != true
			&& txtVerify.getText().toString().equals(txtNew.getText().toString()) == true) {
			btnSubmit.setEnabled(true);
		} else {
			btnSubmit.setEnabled(false);
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.password);
        // Must run after setContentView, because IniComp looks up its views in the layout that
        // call installs.
        IniComp();
    }

	@Override
	protected void onPause() {
		super.onPause();
	}
}
