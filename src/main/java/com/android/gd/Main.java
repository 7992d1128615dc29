/*
 * Start screen: it resets every shared droSystem object to a fresh state, with screen size,
 * locale, settings, empty user, bet user, collections, receipt and news, and wires the About and
 * Enter buttons. A license check then sends the user straight to SignIn, or opens Test for a
 * result. When Test returns OK with extras, this activity finishes.
 */
package com.android.gd;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;

import com.android.gd.engine.io.droBet;
import com.android.gd.engine.io.droDownline;
import com.android.gd.engine.io.droDrawDate;
import com.android.gd.engine.io.droLicenseManager;
import com.android.gd.engine.io.droNews;
import com.android.gd.engine.io.droRedword;
import com.android.gd.engine.io.droResit;
import com.android.gd.engine.io.droSetting;
import com.android.gd.engine.io.droSystem;
import com.android.gd.engine.io.droUser;
import com.android.gd.engine.ui.droMessage;
import com.android.sdk330007tng123.R;

import java.util.Locale;

public class Main extends Activity {
       
	private static final int REQUEST_CODE = 1;
	
	public static String webdomain = "android.primary.example";
	public static String websubdomain = "/primary/";  
	
	public static String webdomain330 = "android.secondary.example";
	public static String websubdomain330 = "/secondary/";
	
    private Button btnAbout;
    private Button btnEnter;
          
    /**
     * Must run before any other screen, because the later screens read the droSystem objects
     * created here and would find them unset.
     */
    private void IniComp() {    	
    	Display oDisplay = getWindowManager().getDefaultDisplay();
    	// Width and height are stored in pixels from the default display.
    	droSystem.width = oDisplay.getWidth();
        droSystem.height = oDisplay.getHeight();    	
    	
        droSystem.Language = Locale.getDefault().toString();
        droSystem.Settings = new droSetting(this);
        
        //User ***//
        droSystem.User = new droUser();        
        // BetUser, and each Collection below, is an inner class, so it needs an instance of its
        // outer class to be created.
        droBet oBet = new droBet();
        droSystem.BetUser = oBet.new BetUser();
        droDownline oDownline = new droDownline();
        droSystem.DownlineColl = oDownline.new Collection();
       	droDrawDate oDrawDate = new droDrawDate();
       	droSystem.DrawDateColl = oDrawDate.new Collection();
        
        //Bet ***//        
        droSystem.Resit = new droResit();
        
        //News ***//
        droSystem.News = new droNews();
        
        droRedword oRedword = new droRedword();
        droSystem.RedwordColl = oRedword.new Collection();
             
        btnAbout = (Button)findViewById(R.id.btn_about); 
        btnAbout.setOnClickListener(new View.OnClickListener() {
        	@Override
            public void onClick(View _v) {
        		//About
            	Resources oRes = Main.this.getResources();
            	droMessage oMsg = new droMessage(Main.this, oRes.getString(R.string.val_about), oRes.getString(R.string.version), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_info);
            	oMsg.Show();    			
            }       
        });
               
        btnEnter = (Button)findViewById(R.id.btn_enter);                
        btnEnter.setOnClickListener(new View.OnClickListener() {
        	
        	public void onClick(View v) {
        		
        		Intent ofIntent = new Intent(Main.this, SignIn.class);
        		startActivity(ofIntent);
            }
        });
        
        // A valid license goes straight to sign-in; otherwise Test is started with REQUEST_CODE so
        // that its result reaches onActivityResult.
        if (new droLicenseManager(this).Verify()) {
        	Intent ofIntent = new Intent(Main.this, SignIn.class);
        	startActivity(ofIntent);
        } else {
        	startActivityForResult(new Intent(Main.this, Test.class), REQUEST_CODE);
        }
        
    }
    
    public void onCreate(Bundle savedInstanceState) {	 
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		IniComp();
    }
    	
    protected void onPause() {
  		super.onPause();
  	}

    @Override
    protected void onActivityResult(int _request_code, int _result_code, Intent _data) {
      	// Finishes only when the result comes from the Test launch, is RESULT_OK and carries
      	// extras; any other result leaves this screen open.
      	if (_request_code == REQUEST_CODE && _result_code == RESULT_OK) {
      		Bundle oBundle = _data.getExtras();
      		if (oBundle != null) {
      			finish();
      		}      		
      	}
    }
}
