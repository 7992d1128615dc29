/*
 * Runs a bet-entry screen: the user picks an account, types a draw-date code, an optional phone
 * number and bet rows, and the send button turns these into a query for betADa1.jsp that is
 * fetched on a worker thread. The worker reads the reply through droBet.BetReply, sorts it into a
 * numbered message and posts it to MessageHandler. On the main thread, the handler either shows an
 * alert or opens Receipt or LongTermList with the result. The mode read from the starting intent
 * (normal, edit or rebuy) decides the user icon, which accounts the spinner offers, the default
 * date text and the receipt mode passed on. State is shared through the static droSystem objects,
 * and droSystem.User.mSubmitted lets only one send wait for a reply at a time.
 */
package com.android.gd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.gd.engine.io.droBet;
import com.android.gd.engine.io.droCommon;
import com.android.gd.engine.io.droDownline;
import com.android.gd.engine.io.droResit;
import com.android.gd.engine.io.droSerializable;
import com.android.gd.engine.io.droString;
import com.android.gd.engine.io.droSystem;
import com.android.gd.engine.io.droWeb;
import com.android.gd.engine.ui.droConfirmMessage;
import com.android.gd.engine.ui.droDialogProgress;
import com.android.gd.engine.ui.droEditText;
import com.android.gd.engine.ui.droKeyboard;
import com.android.gd.engine.ui.droMessage;
import com.android.sdk330007tng123.R;

/**
 * Keeps its views, the current mode and the text last built for sending as fields. The views are
 * looked up once in IniComp, which must run after the layout is set.
 */
public class wBuy extends Activity {
    private EditText mTxtDate, mTvwEntry1;
    private droEditText mCurrentTextBox;
    private TextView mTxtPhone;
    private Spinner mSpiUid;
    private droKeyboard mKeyboard;
    private TextView mTxtCurrency;
    private Button btn_paste, btn_send, btn_gtype;
    private Bundle mBun;
    private ImageView mImgUser;
    /**
     * Written on the main thread by the send click just before the worker thread starts, then read
     * by that thread as the rows to send. In it, newlines have become commas, '#' has become '-',
     * and a trailing comma has been added.
     */
    private String vBetString;
    private String vLongName;
    private WebView webView;

    /**
     * Created while the activity is constructed on the main thread, so it is bound to that
     * thread's looper and handleMessage may touch views. The worker posts these codes: 0 for a
     * receipt, 1 for a bad row number, 2 and 11 for a ready-made error text, 3 for a CRC error, 4
     * for a retry text, 5 for a limit error, 6 and 7 for date and banker row errors, 8 for a
     * closed account, 9 for a closed system and 10 for any other exception code.
     */
    private Handler MessageHandler = new Handler() {
        @Override
        public void handleMessage(Message _msg) {
            super.handleMessage(_msg);
            Resources oRes = getResources();
            switch (_msg.what) {
                case 0:
                    // The reply arrives serialized as a byte array under Reply_Class. Load then
                    // copies it into the shared droSystem.Resit.
                    droBet.BetReply oReply = (droBet.BetReply) droSerializable.DeserializeObject(_msg.getData().getByteArray("Reply_Class"));
                    // The sub id held before Load is set aside so it can be put back. For access
                    // roles below 6 with package way 0, it is restored when betting for an account
                    // other than the login. With any other package way it is set to 0. Roles 6 and
                    // above keep whatever Load set.
                    int oSubId = droSystem.Resit.mSubId;
                    droSystem.Resit.Load(oReply);
                    if (droSystem.User.mAccessRole < 6) {
                        if (droSystem.User.mPackageWay == 0) {
                            if (!droSystem.BetUser.mId.equals(droSystem.User.mLoginId)) {
                                droSystem.Resit.mSubId = oSubId;
                            }
                        } else {
                            droSystem.Resit.mSubId = 0;
                        }
                    }
                    // A receipt carrying either CRC error marker has its content rebuilt as the
                    // CRC error text, "@", the check text, "@", plus the fourth "@"-separated
                    // field of the receipt when there is one. For example, "a@b@c@d" appends "d".
                    if (oReply.mReceipt.indexOf("CRC-ERROR") != -1 || oReply.mReceipt.indexOf("CRC - ERROR") != -1) {
                        droSystem.Resit.mContent = new StringBuilder(getResources().getString(R.string.val_error_crc)).append("@").append(getResources().getString(R.string.val_msg_check)).append("@").toString();
                        String[] oAry = droString.Split(oReply.mReceipt, "@");
                        if (oAry.length > 3) {
                            droSystem.Resit.mContent += oAry[3];
                        }
                    }
                    // Draw dates from the reply are loaded into the shared collection before the
                    // receipt screen opens.
                    droSystem.DrawDateColl.Load(oReply.mDrawDate);
                    Intent oIntent = new Intent(wBuy.this, Receipt.class);
                    Bundle oBun = new Bundle();
                    // The whole reply bundle is forwarded, so the next screen also gets the
                    // serialized reply. Resit_Mode is BUY for normal mode, LONGTERM for edit and
                    // REBUY for rebuy.
                    oBun.putBundle("Reply_Bundle", _msg.getData());
                    if (mMode == droBet.Mode.NORMAL) {
                        oBun.putByteArray("Resit_Mode", droSerializable.SerializeObject(droResit.Mode.BUY));
                    } else if (mMode == droBet.Mode.EDIT) {
                        oBun.putByteArray("Resit_Mode", droSerializable.SerializeObject(droResit.Mode.LONGTERM));
                    } else if (mMode == droBet.Mode.REBUY) {
                        oBun.putByteArray("Resit_Mode", droSerializable.SerializeObject(droResit.Mode.REBUY));
                    }
                    oIntent.putExtras(oBun);
                    // The result comes back to onActivityResult under REQUEST_CODE, where a
                    // non-empty receipt code resets the form.
                    startActivityForResult(oIntent, REQUEST_CODE);
                    break;
                case 1:
                    // Error_Row_Index travels as text and is parsed back to an int. The alert
                    // names the row by putting that number in place of '#' in the val_line text;
                    // for example, index 3 replaces '#' with "3".
                    int oErrorRowIndex = droCommon.ParseInt(_msg.getData().getString("Error_Row_Index"));
                    droMessage oMsg = new droMessage(wBuy.this, oRes.getString(R.string.val_alert), new StringBuilder(oRes.getString(R.string.val_error_input_format)).append("\n").append(oRes.getString(R.string.val_line).replace("#", droCommon.ParseString(oErrorRowIndex))).toString(), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
                    oMsg.Show();
                    break;
                case 2:
                    // The message text was fully built by the worker, so it is shown as it is.
                    droMessage oMsg2 = new droMessage(wBuy.this, oRes.getString(R.string.val_alert), _msg.getData().getString("Error_Message"), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
                    oMsg2.Show();
                    break;
                case 3:
                    droMessage oMsg3 = new droMessage(wBuy.this, oRes.getString(R.string.val_alert), oRes.getString(R.string.val_error_crc), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
                    oMsg3.Show();
                    break;
                case 4:
                    droMessage oMsg4 = new droMessage(wBuy.this, oRes.getString(R.string.val_alert), _msg.getData().getString("Retry"), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
                    oMsg4.Show();
                    break;
                case 5:
                    droMessage oMsg5 = new droMessage(wBuy.this, oRes.getString(R.string.val_alert), oRes.getString(R.string.val_error_limit), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
                    oMsg5.Show();
                    break;
                case 6:
                    // Here the row index string is put into val_line directly, without parsing it
                    // to a number first.
                    droMessage oMsg6 = new droMessage(wBuy.this, oRes.getString(R.string.val_alert), new StringBuilder(oRes.getString(R.string.val_error_date_found)).append("\n").append(oRes.getString(R.string.val_line).replace("#", _msg.getData().getString("Error_Row_Index"))).toString(), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
                    oMsg6.Show();
                    break;
                case 7:
                    droMessage oMsg7 = new droMessage(wBuy.this, oRes.getString(R.string.val_alert), new StringBuilder(oRes.getString(R.string.val_error_banker_found)).append("\n").append(oRes.getString(R.string.val_line).replace("#", _msg.getData().getString("Error_Row_Index"))).toString(), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
                    oMsg7.Show();
                    break;
                case 8:
                    droMessage oMsg8 = new droMessage(wBuy.this, oRes.getString(R.string.val_alert), oRes.getString(R.string.val_error_acc_close), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
                    oMsg8.Show();
                    break;
                case 9:
                    droMessage oMsg9 = new droMessage(wBuy.this, oRes.getString(R.string.val_alert), oRes.getString(R.string.val_error_sys_close), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
                    oMsg9.Show();
                    break;
                case 10:
                    droMessage oMsg10 = new droMessage(wBuy.this, oRes.getString(R.string.val_alert), oRes.getString(R.string.val_error_exceptional), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
                    oMsg10.Show();
                    break;
                case 11:
                    droMessage oMsg11 = new droMessage(wBuy.this, oRes.getString(R.string.val_alert), _msg.getData().getString("Error_Message"), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
                    oMsg11.Show();
                    break;
                case 12:
                    // Info_Message is shown with an info icon instead of the alert icon used by
                    // the other codes.
                    if (mMode == droBet.Mode.NORMAL) {
                        mTag = 0;
                        mByPass = 1;
                        mByPass = 0;
                    }
                    droMessage oMsg12 = new droMessage(wBuy.this, oRes.getString(R.string.val_info), _msg.getData().getString("Info_Message"), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_info);
                    oMsg12.Show();
                    break;
                case 13:
                    // The message data is forwarded under LongTerm_Bundle. The list's result
                    // returns under the same REQUEST_CODE as the receipt.
                    Intent oIntent2 = new Intent(wBuy.this, LongTermList.class);
                    Bundle oBun2 = new Bundle();
                    oBun2.putBundle("LongTerm_Bundle", _msg.getData());
                    oIntent2.putExtras(oBun2);
                    startActivityForResult(oIntent2, REQUEST_CODE);
                    break;
            }
            // Runs after every code, including codes no case matches, so the progress dialog shown
            // by the send click is closed whatever the outcome.
            droDialogProgress.Hide();
        }
    };
    public static int mSubmit = 0;
    private DialogInterface.OnClickListener mDialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface _dialog, int _which) {
        }
    };
    private droBet mBet = new droBet();
    private int mTag = 0;
    private int mFlag = 0;
    private int mByPass = 0;
    /**
     * Defaults to NORMAL and is replaced from the starting intent in IniComp. It is read again
     * when the reply comes back, to pick the receipt mode.
     */
    private droBet.Mode mMode = droBet.Mode.NORMAL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before IniComp, because IniComp looks up every view with
        // findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wbuy);
        IniComp();
    }

    private void IniComp() {
        // Without extras the mode stays NORMAL. With extras, Bet_Mode is read as a serialized
        // droBet.Mode.
        mBun = getIntent().getExtras();
        if (mBun != null) {
            mMode = (droBet.Mode) droSerializable.DeserializeObject(mBun.getByteArray("Bet_Mode"));
        }
        mImgUser = (ImageView) findViewById(R.id.img_user);
        // Normal and rebuy show the user icon and edit shows the portfolio icon. Any other mode
        // leaves the image as the layout set it.
        if (mMode == droBet.Mode.NORMAL || mMode == droBet.Mode.REBUY) {
            mImgUser.setImageResource(R.drawable.user);
        } else if (mMode == droBet.Mode.EDIT) {
            mImgUser.setImageResource(R.drawable.portfolio);
        }
        // Game "4" gets the red "SG betting" title and every other game the blue "MYR Betting"
        // one. The colour is applied to the parent of the window's title view.
        if (droSystem.User.mgame.equals("4")) {
            setTitle("SG betting");
            setTitleColor(Color.WHITE);
            View titleView = getWindow().findViewById(android.R.id.title);
            ((View) titleView.getParent()).setBackgroundColor(Color.RED);
        } else {
            setTitle("MYR Betting");
            setTitleColor(Color.WHITE);
            View titleView = getWindow().findViewById(android.R.id.title);
            ((View) titleView.getParent()).setBackgroundColor(Color.BLUE);
        }
        mTxtDate = (EditText) findViewById(R.id.txt_buy_date);
        // Maps letter shortcuts to digits, drops spaces and keeps only date characters
        InputFilter filter = new InputFilter() {
            // Each typed character is mapped first, then spaces are skipped. Only '#', 'D', '*'
            // and digits are kept. For example, typing "Ms 5" yields "145", and 'x' is silently
            // dropped.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder builder = new StringBuilder(end - start);
                boolean keepOriginal = true;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (c == 'M' || c == 'm') c = '1';
                    if (c == 'P' || c == 'p') c = '2';
                    if (c == 'T' || c == 't') c = '3';
                    if (c == 'S' || c == 's') c = '4';
                    if (c == 'B' || c == 'b') c = '5';
                    if (c == 'K' || c == 'k') c = '6';
                    if (c == 'W' || c == 'w') c = '7';
                    if (c == 'N' || c == 'n') c = '9';
                    if (c == ' ') ;
                    else {
                        if (isCharAllowed(c)) builder.append(c);
                        else keepOriginal = false;
                    }
                }
                // The typed text is kept as it is only when nothing was mapped or dropped
                if (keepOriginal && builder.toString().equals(source.subSequence(start, end).toString())) return null;
                else {
                    // When the typed text carries spans, they are copied onto the replacement so
                    // styling is not lost.
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(builder);
                        TextUtils.copySpansFrom((Spanned) source, start, builder.length(), null, sp, 0);
                        return sp;
                    } else {
                        return builder;
                    }
                }
            }

            private boolean isCharAllowed(char c) {
                // Uppercase 'D' passes only as itself; a lowercase 'd' is not mapped and is
                // dropped.
                return c == '#' || c == 'D' || c == '*' ? true : Character.isDigit(c);
            }
        };
        mTxtDate.setFilters(new InputFilter[]{filter});
        mTvwEntry1 = (EditText) findViewById(R.id.txt_entry_1);
        // The entry is a multi-line scrolling text box whose keyboard action is labelled DONE.
        mTvwEntry1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mTvwEntry1.setVerticalScrollBarEnabled(true);
        mTvwEntry1.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvwEntry1.setScrollBarStyle(32);
        mTvwEntry1.setImeActionLabel("DONE", EditorInfo.IME_ACTION_DONE);
        mTvwEntry1.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mTvwEntry1.setText("");
        // Maps letter shortcuts to digits and drops spaces
        InputFilter filter1 = new InputFilter() {
            // Since isCharAllowed accepts every character, only the letter mapping and space
            // removal change the text. For example, "b 10" becomes "510", while '#' and newlines
            // pass through unchanged.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder builder = new StringBuilder(end - start);
                boolean keepOriginal = true;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (c == 'M' || c == 'm') c = '1';
                    if (c == 'P' || c == 'p') c = '2';
                    if (c == 'T' || c == 't') c = '3';
                    if (c == 'S' || c == 's') c = '4';
                    if (c == 'B' || c == 'b') c = '5';
                    if (c == 'K' || c == 'k') c = '6';
                    if (c == 'W' || c == 'w') c = '7';
                    if (c == 'N' || c == 'n') c = '9';
                    if (c == ' ') ;
                    else {
                        if (isCharAllowed(c)) builder.append(c);
                        else keepOriginal = false;
                    }
                }
                // The typed text is kept as it is only when nothing was mapped or dropped
                if (keepOriginal && builder.toString().equals(source.subSequence(start, end).toString())) return null;
                else {
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(builder);
                        TextUtils.copySpansFrom((Spanned) source, start, builder.length(), null, sp, 0);
                        return sp;
                    } else {
                        return builder;
                    }
                }
            }

            private boolean isCharAllowed(char c) {
                return true;
            }
        };
        mTvwEntry1.setFilters(new InputFilter[]{filter1});
        mTxtCurrency = (TextView) findViewById(R.id.tgl_currency);
        // The currency label starts from the logged-in user's setting.
        mTxtCurrency.setText(droSystem.User.mcurrency);
        btn_paste = (Button) findViewById(R.id.btn_paste);
        btn_paste.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View _v) {
                // Replaces the whole entry with the text of the first clip item, but only when the
                // clip is plain text. Any other clip is ignored.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.getPrimaryClipDescription();
                if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType("text/plain")) {
                    ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                    String pasteData = item.getText().toString();
                    mTvwEntry1.setText(pasteData);
                }
            }
        });
        btn_send = (Button) findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View _v) {
                // For example, an entry of "1234#1#1" and "5678#2" on two lines becomes
                // "1234-1-1,5678-2,".
                vBetString = mTvwEntry1.getText().toString();
                vBetString = xreplace(vBetString, "\n", ",");
                vBetString = xreplace(vBetString, "#", "-");
                vBetString = vBetString + ",";
                // Saved in the rows' form, as Buy saves its bet: the receipt's Bet, Rebuy and Save As read it.
                droBet.BetString oSaved = new droBet().new BetString(wBuy.this);
                // The saved copy keeps the '#' separators and puts the date first. With date "D#",
                // the example rows are saved as ",D#,1234#1#1,5678#2,".
                oSaved.mBetString = "," + mTxtDate.getText().toString() + "," + xreplace(mTvwEntry1.getText().toString(), "\n", ",") + ",";
                oSaved.Save();
                // Shown before the worker starts and closed by MessageHandler once the worker
                // posts its result.
                droDialogProgress.Show(wBuy.this, "", getResources().getString(R.string.val_progress));
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // A fresh Message has what 0, so any path below that does not set
                            // another code is treated as a receipt.
                            Message oMg = Message.obtain();
                            droWeb oWeb = new droWeb(wBuy.this);
                            droBet oBet = new droBet();
                            droBet.BetString oBetString = oBet.new BetString(wBuy.this);
                            droBet.BetReply oReply = null;
                            oBetString.mBetString = vBetString;
                            StringBuilder stringbuilder1 = new StringBuilder("betADa1.jsp?strBuy=");
                            String tmpStrBuy = "";
                            // Splitting on commas and rejoining with a comma after each field ends
                            // the string with exactly one comma. String.split drops trailing empty
                            // fields, so "a,b," gives "a,b,", while an empty field inside, as in
                            // "a,,b", is kept.
                            String[] sarr = oBetString.mBetString.split(",");
                            String TD = mTxtDate.getText().toString();
                            // The date is sent without '#'; for example, "D#" is sent as "D".
                            TD = xreplace(TD, "#", "");
                            for (String value : sarr) {
                                tmpStrBuy += value + ",";
                            }
                            tmpStrBuy = xreplace(tmpStrBuy, "#", "-");
                            // '+' is sent as '~'. With date "D" the example rows become
                            // "D,1234-1-1,5678-2," before encoding.
                            tmpStrBuy = xreplace(tmpStrBuy, "+", "~");
                            tmpStrBuy = TD + "," + tmpStrBuy;
                            droSystem.User.mbetFormat.equals("1");
                            // The encoded rows are followed by "@" and the parameters: the bet
                            // account id, the login id, the date, the session id from mComId, and
                            // the password. Each value is encoded with droWeb.Encode.
                            stringbuilder1.append(droWeb.Encode(tmpStrBuy)).append("@&ID=").append(droWeb.Encode(droSystem.BetUser.mId));
                            stringbuilder1.append("&UID=").append(droWeb.Encode(droSystem.User.mLoginId));
                            stringbuilder1.append("&TD=").append(droWeb.Encode(TD));
                            stringbuilder1.append("&SESSIONID=").append(droWeb.Encode(droSystem.User.mComId));
                            stringbuilder1.append("&PWD=").append(droWeb.Encode(droSystem.User.mPassword));
                            // A phone number is sent only when it is longer than two characters.
                            // It is also stored on the bet user.
                            if (mTxtPhone.getText().length() > 2) {
                                droSystem.BetUser.mPhoneNo = mTxtPhone.getText().toString();
                                stringbuilder1.append("&PHONE=").append(droWeb.Encode(droSystem.BetUser.mPhoneNo));
                            }
                            String tmpGtype = "0";
                            // GTYPE is "2" when chkBetGtype finds the third comma field starting
                            // with "##", and "0" otherwise.
                            if (chkBetGtype(oBetString.mBetString)) {
                                tmpGtype = "2";
                            }
                            String tmpCurrency = "";
                            // Only IDR and SGD are passed through; every other currency setting is
                            // sent as MYR.
                            if (droSystem.User.mcurrency.equals("IDR")) {
                                tmpCurrency = "IDR";
                            } else if (droSystem.User.mcurrency.equals("SGD")) {
                                tmpCurrency = "SGD";
                            } else {
                                tmpCurrency = "MYR";
                            }
                            stringbuilder1.append("&GTYPE=").append(tmpGtype);
                            stringbuilder1.append("&CURRENCY=").append(tmpCurrency);
                            // One send at a time: the flag is tested and set under one lock
                            boolean oFirst;
                            synchronized (wBuy.class) {
                                oFirst = droSystem.User.mSubmitted == 0;
                                droSystem.User.mSubmitted = 1;
                            }
                            if (oFirst) {
                                // Fetch returns once the request is done, leaving the reply in the
                                // static droWeb.mContent and the outcome in mIsConnect. The flag
                                // is cleared right away so the next send may start.
                                oWeb.Fetch(stringbuilder1.toString());
                                droSystem.User.mSubmitted = 0;
                            } else {
                                // An earlier send still waits for its reply: this one tells so and sends nothing
                                oMg.what = 2;
                                Bundle oBun = new Bundle();
                                String oErrorMessage = new StringBuilder(getResources().getString(R.string.val_msg_progress)).append("\n").append(getResources().getString(R.string.val_msg_wait)).toString();
                                oBun.putString("Error_Message", oErrorMessage);
                                oMg.setData(oBun);
                                MessageHandler.sendMessage(oMg);
                                return;
                            }
                            if (oWeb.mIsConnect) {
                                try {
                                    // The raw reply is parsed for the selected bet account. A
                                    // receipt becomes code 0 with the serialized reply attached.
                                    oReply = oBet.new BetReply(droWeb.mContent, droSystem.BetUser.mId);
                                    if (oReply.mIsReceipt) {
                                        oMg.what = 0;
                                        Bundle oBun = new Bundle();
                                        oBun.putByteArray("Reply_Class", droSerializable.SerializeObject(oReply));
                                        oMg.setData(oBun);
                                    } else if (oReply.mIsException) {
                                        // Exception codes map to messages as follows: Error gives
                                        // 1 or 2, CRC_ERROR gives 3, retry001 gives 4, OutLM gives
                                        // 5, NeverD gives 6, NeverB gives 7, AccClose gives 8,
                                        // Close gives 9, and anything else gives 10.
                                        if (oReply.mExceptCode.equals("Error")) {
                                            // A row index of -1 means the error names no row, so a
                                            // text message is sent instead of a row number.
                                            if (oReply.mErrorRowIndex != -1) {
                                                oMg.what = 1;
                                                Bundle oBun = new Bundle();
                                                oBun.putString("Error_Row_Index", droCommon.ParseString(oReply.mErrorRowIndex));
                                                oMg.setData(oBun);
                                            } else {
                                                oMg.what = 2;
                                                Bundle oBun = new Bundle();
                                                String oErrorMessage;
                                                // A description containing "%" is shown as a
                                                // progress-and-wait notice. For example, mPercent 40
                                                // gives "40% " followed by the progress text, a
                                                // newline and the wait text, while mPercent 0 gives
                                                // no prefix.
                                                if (oReply.mExceptDesc.indexOf("%") != -1) {
                                                    oErrorMessage = new StringBuilder(oReply.mPercent == 0 ? "" : new StringBuilder(String.valueOf(oReply.mPercent)).append("% ").toString()).append(getResources().getString(R.string.val_msg_progress)).append("\n").append(getResources().getString(R.string.val_msg_wait)).toString();
                                                } else {
                                                    oErrorMessage = new StringBuilder(getResources().getString(R.string.val_error_input_format)).append("\n").append(oReply.mExceptDesc).toString();
                                                }
                                                // Removes "<br/>" and "ORD" from the text before it
                                                // is shown.
                                                oErrorMessage = xreplace(oErrorMessage, "<br/>", "");
                                                oErrorMessage = xreplace(oErrorMessage, "ORD", "");
                                                oBun.putString("Error_Message", oErrorMessage);
                                                oMg.setData(oBun);
                                            }
                                        } else if (oReply.mExceptCode.equals("CRC_ERROR")) {
                                            oMg.what = 3;
                                        } else if (oReply.mExceptCode.equals("retry001")) {
                                            oMg.what = 4;
                                            Bundle oBun = new Bundle();
                                            // Uses the same percent-prefixed progress-and-wait
                                            // text as the "%" case above.
                                            oBun.putString("Retry", new StringBuilder(oReply.mPercent == 0 ? ""
                                                    : new StringBuilder(String.valueOf(oReply.mPercent)).append("% ").toString()).append(getResources().getString(R.string.val_msg_progress)).append("\n").append(getResources().getString(R.string.val_msg_wait)).toString());
                                            oMg.setData(oBun);
                                        } else if (oReply.mExceptCode.equals("OutLM")) {
                                            oMg.what = 5;
                                        } else if (oReply.mExceptCode.equals("NeverD")) {
                                            oMg.what = 6;
                                            Bundle oBun = new Bundle();
                                            oBun.putString("Error_Row_Index", droCommon.ParseString(oReply.mErrorRowIndex));
                                            oMg.setData(oBun);
                                        } else if (oReply.mExceptCode.equals("NeverB")) {
                                            oMg.what = 7;
                                            Bundle oBun = new Bundle();
                                            oBun.putString("Error_Row_Index", droCommon.ParseString(oReply.mErrorRowIndex));
                                            oMg.setData(oBun);
                                        } else if (oReply.mExceptCode.equals("AccClose")) oMg.what = 8;
                                        else if (oReply.mExceptCode.equals("Close")) oMg.what = 9;
                                        else oMg.what = 10;
                                    }
                                } catch (Exception ex) {
                                    // A parse failure is reported as code 11 with the exception's
                                    // text. The finally block clears the submit flag on every
                                    // path.
                                    droSystem.User.mSubmitted = 0;
                                    oMg.what = 11;
                                    Bundle oBun = new Bundle();
                                    oBun.putString("Error_Message", ex.toString());
                                    oMg.setData(oBun);
                                } finally {
                                    droSystem.User.mSubmitted = 0;
                                }
                            } else {
                                // When the connection failed, droWeb.mContent is shown as the
                                // error text.
                                droSystem.User.mSubmitted = 0;
                                oMg.what = 11;
                                Bundle oBun = new Bundle();
                                oBun.putString("Error_Message", droWeb.mContent);
                                oMg.setData(oBun);
                            }
                            // Hands the result to the main thread, where the handler shows it and
                            // hides the progress dialog.
                            MessageHandler.sendMessage(oMg);
                        } catch (Throwable t) {
                            // Any throwable from the worker leaves run unchanged. The throw
                            // keyword only satisfies the compiler, since rethrow never returns.
                            throw rethrow(t);
                        }
                    }

                    // Rethrows any throwable unchanged without declaring it
                    @SuppressWarnings("unchecked")
                    private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                        // At the call site T is inferred as RuntimeException, so the unchecked
                        // cast lets checked throwables pass out without being wrapped.
                        throw (T) thrown;
                    }
                }.start();
            }
        });
        mSpiUid = (Spinner) findViewById(R.id.cbb_user);
        mSpiUid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> _parent_view, View _selected_itemView, int _position, long _id) {
                // Each selection rebuilds the shared bet user from scratch: its id is the chosen
                // entry and its manager is the login.
                droSystem.BetUser.Clear();
                droSystem.BetUser.mId = _parent_view.getItemAtPosition(_position).toString();
                droSystem.BetUser.mManager = droSystem.User.mLoginId;
                if (!droSystem.BetUser.mId.equals(droSystem.BetUser.mManager)) {
                    // For a downline account, the phone and status are copied from the downline
                    // collection entry with that id.
                    droDownline oDownline = droSystem.DownlineColl.get(droSystem.BetUser.mId);
                    droSystem.BetUser.mPhoneNo = oDownline.mPhoneNo;
                    droSystem.BetUser.mStatus = oDownline.mStatus;
                    if (mMode == droBet.Mode.REBUY && droCommon.ParseString(mBun.getString("Phone_No")).equals("")) {
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> _parent_view) {
            }
        });
        // The entries offered depend on the mode and on the user's role and package way.
        ArrayAdapter<CharSequence> oAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        oAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if (mMode == droBet.Mode.NORMAL) {
            if (droSystem.User.mAccessRole != 6) {
                // In normal mode, any role other than 6 lists every downline.
                for (int i = 0; i < droSystem.DownlineColl.Count(); i++) {
                    oAdapter.add(droSystem.DownlineColl.get(i).mId);
                }
                // With package way 0, the login itself is put first. For a company user this
                // happens only when company betting is allowed.
                if (droSystem.User.mPackageWay == 0) {
                    if (!droSystem.User.isComUser()) {
                        oAdapter.insert(droSystem.User.mLoginId, 0);
                    } else {
                        if (droSystem.AllowCompanyBet == 1) {
                            oAdapter.insert(droSystem.User.mLoginId, 0);
                        }
                    }
                }
                // With nothing to bet for, the screen cannot be used, so the dialog's OK button
                // closes the activity.
                if (oAdapter.getCount() <= 0) {
                    droConfirmMessage oMsg = new droConfirmMessage(wBuy.this, getResources().getString(R.string.val_alert), getResources().getString(R.string.val_error_downline), android.R.drawable.ic_dialog_alert);
                    oMsg.Dialog.setPositiveButton(getResources().getString(R.string.val_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface _dialog, int _id) {
                            finish();
                        }
                    });
                    oMsg.Show();
                }
            } else {
                // Role 6 can bet only for its own login.
                oAdapter.add(droSystem.User.mLoginId);
            }
        } else if (mMode == droBet.Mode.EDIT || mMode == droBet.Mode.REBUY) {
            // Edit and rebuy are fixed to the current bet user, and the spinner is locked.
            oAdapter.add(droSystem.BetUser.mId);
            mSpiUid.setEnabled(false);
        }
        // Once laid out, the spinner reports its initial selection to the listener above, which
        // fills droSystem.BetUser for the first entry.
        mSpiUid.setAdapter(oAdapter);
        mTxtPhone = (TextView) findViewById(R.id.txt_buy_phone);
        // Long press opens the contact picker to fill in the phone number
        mTxtPhone.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View _v) {
                // The picked contact returns to onActivityResult under
                // CONTACT_PICKER_REQUEST_CODE. Returning false leaves the long click unconsumed.
                Intent oIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(oIntent, CONTACT_PICKER_REQUEST_CODE);
                return false;
            }
        });
        mTxtPhone.setText("");
        // Only normal mode gets a default date: "D", or "D#" when the bet format is "1".
        if (mMode == droBet.Mode.NORMAL) {
            mTxtDate.setText("D");
            if (droSystem.User.mbetFormat.equals("1")) {
                mTxtDate.setText("D#");
            }
        } else if (mMode == droBet.Mode.EDIT) {
        } else if (mMode == droBet.Mode.REBUY) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onActivityResult(int _request_code, int _result_code, Intent _data) {
        System.out.println("Active Result");
        String oTemp = "";
        String oReceipt = "";
        // The request code tells the receipt or long-term result apart from the contact pick.
        if (_request_code == REQUEST_CODE) {
            if (_result_code == RESULT_OK) {
                Bundle oBundle = _data.getExtras();
                if (oBundle != null) {
                    // Missing keys are read through ParseString before being compared with "", so
                    // a non-empty value means the code was set.
                    oTemp = droCommon.ParseString(oBundle.getString("SHORTCUT_CODE"));
                    oReceipt = droCommon.ParseString(oBundle.getString("RECEIPT_CODE"));
                    droCommon.ParseString(oBundle.getString("LONGTERM_MODE"));
                    droCommon.ParseString(oBundle.getString("REBUY_MODE"));
                }
            }
        } else if (_request_code == CONTACT_PICKER_REQUEST_CODE) {
            if (_result_code == RESULT_OK && _data != null) {
                Uri oUri = _data.getData();
                if (oUri != null) {
                    Cursor oCur = null;
                    try {
                        // The last segment of the picked contact's URI is used as CONTACT_ID to
                        // query its phone numbers.
                        String oId = oUri.getLastPathSegment();
                        oCur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{oId}, null);
                        int oPhoneIdx = oCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        // Only the first phone row is used. A contact with no number leaves the
                        // field unchanged.
                        if (oCur.moveToFirst()) {
                            String oNumber = oCur.getString(oPhoneIdx);
                            mTxtPhone.setText(oNumber);
                        }
                    } finally {
                        // The cursor is closed even when the query or a read throws.
                        if (oCur != null) {
                            oCur.close();
                        }
                    }
                }
            }
        }
        if ("".equals(oTemp)) {
        }
        // A returned receipt code clears the entry and phone and restores the default date, ready
        // for the next bet. "receipt_mode" also resets mTag and mByPass.
        if (!"".equals(oReceipt)) {
            if (oReceipt.equals("receipt_mode")) {
                mTag = 0;
                mByPass = 1;
            }
            mTvwEntry1.setText("");
            mTxtPhone.setText("");
            mTxtDate.setText("D");
            if (droSystem.User.mbetFormat.equals("1")) {
                mTxtDate.setText("D#");
            }
        }
    }

    public static final String MIME_TYPE_CONTACT = "vnd.android.cursor.item/vnd.example.contact";
    /**
     * The two request codes differ so onActivityResult can tell which screen answered.
     */
    private static final int CONTACT_PICKER_REQUEST_CODE = 2;
    private static final int REQUEST_CODE = 1;

    @Override
    public boolean onCreateOptionsMenu(Menu _menu) {
        // The same two currency items are rebuilt every time the menu is created or about to be
        // shown, so clearing first avoids duplicates.
        _menu.clear();
        _menu.add(0, MENU_MYR, 0, getResources().getText(R.string.currency_myr)).setIcon(R.drawable.insert_to_shopping_cart);
        _menu.add(0, MENU_SGD, 1, getResources().getText(R.string.currency_sgd)).setIcon(R.drawable.insert_to_shopping_cart);
        return super.onCreateOptionsMenu(_menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu _menu) {
        _menu.clear();
        _menu.add(0, MENU_MYR, 0, getResources().getText(R.string.currency_myr)).setIcon(R.drawable.insert_to_shopping_cart);
        _menu.add(0, MENU_SGD, 1, getResources().getText(R.string.currency_sgd)).setIcon(R.drawable.insert_to_shopping_cart);
        return super.onPrepareOptionsMenu(_menu);
    }

    private static final int MENU_LOAD = 1, MENU_LOAD_AS = 2, MENU_SAVE_AS = 3, MENU_SAVE = 5, MENU_IDR = 4, MENU_MYR = 2, MENU_SGD = 3, MENU_UPDATE = 6;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean oResult = false;
        switch (item.getItemId()) {
            case MENU_MYR:
                mTxtCurrency.setText(droSystem.User.mcurrency);
                oResult = true;
                break;
            case MENU_SGD:
                mTxtCurrency.setText(droSystem.User.mcurrency);
                oResult = true;
                break;
            default:
                oResult = super.onOptionsItemSelected(item);
        }
        return oResult;
    }

    /**
     * Each pass replaces the first remaining match; the loop stops when none is found, after at
     * most as many passes as checkMe has characters. For example, ("a#b#c", "#", "-") gives
     * "a-b-c" in two passes, and the third pass finds nothing and breaks. An empty toberep matches
     * at the front on every pass.
     */
    private String xreplace(String checkMe, String toberep, String repwith) {
        String temp = checkMe;
        for (int i = 0; i < checkMe.length(); i++) {
            int a = temp.indexOf(toberep);
            if (a == -1) break;
            temp = temp.substring(0, a) + repwith + temp.substring(a + toberep.length());
        }
        return temp;
    }

    /**
     * Checks a comma-separated bet string whose rows start at the fourth field, with each row's
     * fields separated by '#'. It returns 0 for fewer than three fields, 1 for a bad day list, 3
     * when no amount is positive or parsing throws, and otherwise the index of the first bad row.
     */
    private int chkBetErr(String vBetString) {
        int flag = 0;
        String[] s = vBetString.split(",");
        String[] t = null;
        int f, i, g;
        double x = 0;
        try {
            f = 0;
            i = 0;
            if (s.length < 3) {
                flag = 0;
            } else if (s[2].indexOf("~") > 1) {
                flag = 1;
            } else {
                // A field starting with '~' must be followed by day digits 1 to 7. For example,
                // "~135" passes, while "~8" returns 1.
                if (s[2].indexOf("~") == 0) {
                    for (g = 1; g < s[2].length(); g++) {
                        if (s[2].indexOf("~", 1) == 1 && i <= 0) {
                            break;
                        }
                        if ("1234567".indexOf(s[2].charAt(g)) < 0) {
                            return 1;
                        }
                    }
                }
                for (i = 3; i < s.length; i++) {
                    if (s[i].indexOf("~") > 0) {
                        return i;
                    } else if (s[i].indexOf("~") == 0) {
                        for (g = 1; g < s[i].length(); g++) {
                            if (s[i].indexOf("~", 1) == 1) {
                                break;
                            }
                            if ("1234567".indexOf(s[i].charAt(g)) < 0) return 1;
                        }
                    }
                    // The first row part is the number and the rest are amounts. For example,
                    // "1234#2#1" gives ["1234", "2", "1"].
                    t = s[i].split("#");
                    if (t.length < 2 && i == 2) {
                        return i;
                    }
                    // Number length limits: with "***", more than 9 characters fails; without
                    // "**", more than 9 fails; without any '*', more than 8 fails. For example,
                    // "123456789" is rejected.
                    if (t[0].indexOf("***") > -1 && t[0].length() > 9) return i;
                    if (t[0].indexOf("**") < 0 && t[0].length() > 9) return i;
                    if (t[0].indexOf("*") < 0 && t[0].length() > 8) {
                        return i;
                    }
                    if (t[0].indexOf("*") < 0 && t[0].length() > 8) return i;
                    if (t.length > 1 && !t[1].equals("")) {
                        // An amount starting with "**" counts as positive by itself.
                        if (t[1].indexOf("**") == 0) f = 1;
                        else {
                            // A '*' in an amount is read as a decimal point, with "0" added in
                            // front when it comes first. For example, "1*5" becomes 1.5 and "*5"
                            // becomes 0.5.
                            if (t[1].indexOf("*") > -1) {
                                t[1] = t[1].replace('*', '.');
                                if (t[1].indexOf(".") == 0) {
                                    t[1] = "0" + t[1];
                                }
                            }
                            if (t[1].indexOf("*") > -1) return i;
                            // Any positive amount in any row sets f. A non-numeric amount throws,
                            // and the catch turns that into 3.
                            x = Double.valueOf(t[1]);
                            if (x > 0) {
                                f = 1;
                            }
                        }
                    }
                    // The third through eighth parts are checked the same way as the second, so a
                    // row can hold up to seven amounts.
                    if (t.length > 2 && !t[2].equals("")) {
                        if (t[2].indexOf("*") > -1) {
                            t[2] = t[2].replace('*', '.');
                            if (t[2].indexOf(".") == 0) {
                                t[2] = "0" + t[2];
                            }
                        }
                        if (t[2].indexOf("*") > -1) return i;
                        x = Double.valueOf(t[2]);
                        if (x > 0) f = 1;
                    }
                    if (t.length > 3 && !t[3].equals("")) {
                        if (t[3].indexOf("*") > -1) {
                            t[3] = t[3].replace('*', '.');
                            if (t[3].indexOf(".") == 0) {
                                t[3] = "0" + t[3];
                            }
                        }
                        if (t[3].indexOf("*") > -1) return i;
                        x = Double.valueOf(t[3]);
                        if (x > 0) f = 1;
                    }
                    if (t.length > 4 && !t[4].equals("")) {
                        if (t[4].indexOf("*") > -1) {
                            t[4] = t[4].replace('*', '.');
                            if (t[4].indexOf(".") == 0) {
                                t[4] = "0" + t[4];
                            }
                        }
                        if (t[4].indexOf("*") > -1) return i;
                        x = Double.valueOf(t[4]);
                        if (x > 0) f = 1;
                    }
                    if (t.length > 5 && !t[5].equals("")) {
                        if (t[5].indexOf("*") > -1) {
                            t[5] = t[5].replace('*', '.');
                            if (t[5].indexOf(".") == 0) {
                                t[5] = "0" + t[5];
                            }
                        }
                        if (t[5].indexOf("*") > -1) return i;
                        x = Double.valueOf(t[5]);
                        if (x > 0) f = 1;
                    }
                    if (t.length > 6 && !t[6].equals("")) {
                        if (t[6].indexOf("*") > -1) {
                            t[6] = t[6].replace('*', '.');
                            if (t[6].indexOf(".") == 0) {
                                t[6] = "0" + t[6];
                            }
                        }
                        if (t[6].indexOf("*") > -1) return i;
                        x = Double.valueOf(t[6]);
                        if (x > 0) f = 1;
                    }
                    if (t.length > 7 && !t[7].equals("")) {
                        if (t[7].indexOf("*") > -1) {
                            t[7] = t[7].replace('*', '.');
                            if (t[7].indexOf(".") == 0) {
                                t[7] = "0" + t[7];
                            }
                        }
                        if (t[7].indexOf("*") > -1) {
                            return i;
                        }
                        x = Double.valueOf(t[7]);
                        if (x > 0) f = 1;
                    }
                }
                // A string whose rows hold no positive amount anywhere is rejected with 3.
                if (f == 0) return 3;
                if (f == 0) {
                    flag = 3;
                }
                return flag;
            }
        } catch (Exception ex) {
            // Any exception, such as an unparsable amount, is reported as 3.
            flag = 3;
        }
        return flag;
    }

    /**
     * Returns true only when the third comma-separated field starts with "##". An empty string
     * returns false, and a string with fewer than three fields throws inside the try, which also
     * returns false.
     */
    private boolean chkBetGtype(String vBetString) {
        String[] s = null;
        boolean x = false;
        try {
            if (vBetString.length() == 0) {
                x = false;
            } else {
                s = vBetString.split(",");
                if (s[2].indexOf("#") == 0 && s[2].indexOf("#", 1) == 1) {
                    x = true;
                }
            }
        } catch (Exception ex) {
        }
        return x;
    }
}
