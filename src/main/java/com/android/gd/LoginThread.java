/*
 * Runs the sign-in request off the UI thread: it sends the typed user ID and password, each passed
 * through droWeb.Encode, plus a language code to loginAD3.jsp, then splits the reply held in
 * droWeb.mContent on periods. A reply of at least 16 fields whose first field is OK is unpacked
 * into the shared static state on droSystem (User, BetUser, draw dates, news, downlines) and
 * reported to SignIn's MessageHandler as what 0. Any other reply is reported as what 1.
 */
package com.android.gd;

import android.os.Bundle;
import android.os.Message;

import com.android.gd.engine.io.droCommon;
import com.android.gd.engine.io.droString;
import com.android.gd.engine.io.droSystem;
import com.android.gd.engine.io.droWeb;

class LoginThread extends Thread {
	/**
	 * Supplies the SignIn activity whose text fields are read and whose MessageHandler receives
	 * the result.
	 */
	private final SignIn.LoginClickListener listener;

	LoginThread(SignIn.LoginClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run(){

		Message myMessage = Message.obtain();

		droWeb oWeb = new droWeb(listener.signIn);

		oWeb.Fetch("loginAD3.jsp?UID=" + droWeb.Encode(listener.signIn.txtUid.getText().toString()) + "&PWD="
				+ droWeb.Encode(listener.signIn.txtPass.getText().toString()) + "&ver=1&language_option="
				+ droCommon.ParseLanguageCode(droSystem.Language));

		// The field count picks the branch: a reply with fewer than 16 fields is treated as a
		// failed login whatever its content.
		String[] aryFirst = droString.Split(droWeb.mContent, ".");

		if (aryFirst.length < 16) {
			if (!aryFirst[0].equals("Error")) {
				try {

					myMessage.what = 1;
				} catch (Exception ex) {

					myMessage.what = 3;

					Bundle myBundle = new Bundle();
					myBundle.putString("Error_Message", ex.toString());
					myMessage.setData(myBundle);

					myMessage.what = 2;
				}
				listener.signIn.MessageHandler.sendMessage(myMessage);

			} else {
				myMessage.what = 1;
				listener.signIn.MessageHandler.sendMessage(myMessage);
			}
		} else {

			if (aryFirst[0].equals("OK")) {

				droSystem.User.mLoginId = listener.signIn.txtUid.getText().toString();

				droSystem.BetUser.mId = listener.signIn.txtUid.getText().toString();
				droSystem.BetUser.mManager = listener.signIn.txtUid.getText().toString();

				droSystem.User.mPassword = listener.signIn.txtPass.getText().toString();
				// Field 2 is used twice, parsed as the member type here and kept as raw text in
				// mresult below.
				droSystem.User.mMemberType = droCommon.ParseInt(aryFirst[2]);
				droSystem.User.msg = aryFirst[3];
				droSystem.User.mComId = aryFirst[6];
				droSystem.User.mStatus = droCommon.ParseInt(aryFirst[1]);
				droSystem.User.mresult = aryFirst[2];
				droSystem.User.mAccessRole = droCommon.ParseInt(aryFirst[9]);

				droSystem.DrawDateColl.Load(aryFirst[10]);

				droSystem.Resit.mSubId = droCommon.ParseInt(aryFirst[11]);

				droSystem.User.mcurrency = aryFirst[7];
				droSystem.User.currency = aryFirst[7];
				droSystem.User.mbetFormat = aryFirst[8];

				droSystem.News.Load(aryFirst[3]);
				droSystem.RedwordColl.Load(droSystem.News.mRedWord);

				droSystem.DownlineColl.Load(aryFirst[4]);

				droSystem.AllowCompanyBet = droCommon.ParseInt(aryFirst[5]);

				// Index 17 exists only when the reply has 18 or more fields, so these two tail
				// values are optional beyond the 16 required; a 17-field reply sets neither.
				if (aryFirst.length > 17)
					droSystem.User.mPrintEnable = aryFirst[17];

				if (aryFirst.length > 18)
					droSystem.message = aryFirst[18];

				// What 0 tells LoginResultHandler to open Menu.
				myMessage.what = 0;
				listener.signIn.MessageHandler.sendMessage(myMessage);
			} else {
				myMessage.what = 1;
				listener.signIn.MessageHandler.sendMessage(myMessage);
			}
		}

	}
}
