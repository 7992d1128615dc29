/*
 * Sends a text message through the default SmsManager and reports each outcome with a toast. Send
 * first registers two receivers on the activity, one for the "SMS_SENT" action and one for
 * "SMS_DELIVERED", then splits the message into parts and gives the manager a pending broadcast
 * per part for each action. Each receiver unregisters itself when its first broadcast arrives. An
 * exception anywhere in setup or sending shows the failure toast instead.
 */
package com.android.gd.engine.io;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.android.sdk330007tng123.R;

import java.io.Serializable;
import java.util.ArrayList;

public class droSms implements Serializable {
	public static void Send(Activity activity,String phonenumber,String message) {
		try {
			// A number whose first character is "0" gets "+6" in front, e.g. "0123" becomes
			// "+60123"; any other number is sent as given, and a null number throws here and lands
			// in the catch.
			if (phonenumber.indexOf("0")==0) {
				phonenumber = "+6"+phonenumber;
			}

			// Registered before the message goes out, so a sent result that arrives quickly still
			// finds a receiver.
			activity.registerReceiver(new BroadcastReceiver(){  
			@Override  
				public void onReceive(Context context, Intent intent) {  
				// Each Send registers its own receivers: one result each, so they do not pile up
				activity.unregisterReceiver(this);
				// getResultCode is the code the SMS layer set on the sent broadcast; a code other
				// than these five shows no toast.
				switch(getResultCode()){  
				case Activity.RESULT_OK:	
					Toast.makeText(context, context.getResources().getString(R.string.val_sms_sent), Toast.LENGTH_SHORT).show();
					break;  
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
					Toast.makeText(context, context.getResources().getString(R.string.val_sms_fail), Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Toast.makeText(context, context.getResources().getString(R.string.val_sms_error_radio), Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NULL_PDU:
					Toast.makeText(context, context.getResources().getString(R.string.val_sms_error_pdu), Toast.LENGTH_SHORT).show();
					break;
				case SmsManager.RESULT_ERROR_NO_SERVICE:
					Toast.makeText(context, context.getResources().getString(R.string.val_sms_error_service), Toast.LENGTH_SHORT).show();
					break;
				}  
			}
			}, new IntentFilter("SMS_SENT"));

			activity.registerReceiver(new BroadcastReceiver(){  
			@Override  
				public void onReceive(Context context, Intent intent) {  
				// A delivery report arrives as its own broadcast: RESULT_OK means delivered and
				// RESULT_CANCELED means it failed, and any other code shows nothing.
				activity.unregisterReceiver(this);
				switch(getResultCode())  
				{  
				case Activity.RESULT_OK:
					Toast.makeText(context, context.getResources().getString(R.string.val_sms_deliver), Toast.LENGTH_SHORT).show();
					break;  
				case Activity.RESULT_CANCELED:
					Toast.makeText(context, context.getResources().getString(R.string.val_sms_error_deliver), Toast.LENGTH_SHORT).show();
					break; 
				}  
			}
			}, new IntentFilter("SMS_DELIVERED"));

			SmsManager sms = SmsManager.getDefault();
			// divideMessage splits the text into parts that each fit one SMS, so a short message
			// gives a list of one.
			ArrayList<String> msgList = sms.divideMessage(message);

			int partCount = msgList.size();
			ArrayList<PendingIntent> sentItems  = new ArrayList<PendingIntent>();
			ArrayList<PendingIntent> deliverItems  = new ArrayList<PendingIntent>();
			// sendMultipartTextMessage pairs the intent lists with the parts by index, so each
			// list needs one entry per part; every entry uses request code 0 and the same action,
			// so getBroadcast can hand back the same PendingIntent each time.
			for(int i=0;i<partCount;i++) {
				sentItems.add(PendingIntent.getBroadcast(activity, 0, new Intent("SMS_SENT"), 0));
				deliverItems.add(PendingIntent.getBroadcast(activity, 0, new Intent("SMS_DELIVERED"), 0));
			}

			sms.sendMultipartTextMessage(phonenumber, null, msgList, sentItems, deliverItems);
		} catch (Exception e) {
			// Uses the activity as the context, since no receiver context exists on this path.
			Toast.makeText(activity, activity.getResources().getString(R.string.val_sms_fail), Toast.LENGTH_SHORT).show();
		}
	}
}
