/*
 * An Android screen where the user types bet rows for a chosen user, sends them to the server as a
 * bet, or saves and loads them as long-term bets. IniComp reads the launch mode from the extras,
 * builds the entry rows and their keyboard, fills the user spinner, and then empties or pre-fills
 * the rows. Send and LongTerm each build a query on the UI thread, fetch it on a worker thread,
 * and turn the reply into a numbered Message. MessageHandler then shows an alert or opens Receipt
 * or LongTermList on the UI thread. Those screens report back through onActivityResult, and the
 * droSystem globals carry the user and receipt state between screens.
 */
package com.android.gd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.android.gd.engine.io.droBet;
import com.android.gd.engine.io.droCommon;
import com.android.gd.engine.io.droDownline;
import com.android.gd.engine.io.droLongTerm;
import com.android.gd.engine.io.droResit;
import com.android.gd.engine.io.droSerializable;
import com.android.gd.engine.io.droString;
import com.android.gd.engine.io.droSystem;
import com.android.gd.engine.io.droWeb;
import com.android.gd.engine.ui.droConfirmMessage;
import com.android.gd.engine.ui.droDialogProgress;
import com.android.gd.engine.ui.droEditText;
import com.android.gd.engine.ui.droEntryRows;
import com.android.gd.engine.ui.droMessage;
import com.android.sdk330007tng123.R;

public class Buy extends Activity {
    /**
     * Row 0 is the phone, rows 1 to 50 the entry rows (1 the draw date, 2 the banker), which take
     * the bet keyboard.
     */
    private droEntryRows mRows;
    /**
     * Phone box. It is added to mColTextBox before any table row, so it takes index 0 and the
     * table rows follow it.
     */
    private droEditText mTxtPhone;
    /**
     * User picker. Each selection rewrites droSystem.BetUser, which Send and LongTerm later read
     * as the account to bet for.
     */
    private Spinner mSpiUid;
    private ImageView mImgUser;
    /**
     * Launch extras, or null when none were passed. Later steps read Bet_Mode, BetString_Class,
     * Phone_No, LongTerm_Name, LongTerm_Id and Currency_Class from it.
     */
    private Bundle mBun;
    /**
     * Used only to call Load with a row's text and the keyboard. It is separate from the droBet
     * held inside droEntryRows.
     */
    private droBet mBet = new droBet();
    /**
     * Stays NORMAL unless the extras give a mode. It selects the icon, the spinner contents, how
     * rows are filled, whether the Update menu item appears, and the receipt mode.
     */
    private droBet.Mode mMode = droBet.Mode.NORMAL;

    /**
     * Created as a field on the activity's thread, so sendMessage from the worker threads in Send
     * and LongTerm runs handleMessage on the UI thread. That is where views and dialogs may be
     * touched.
     */
    private Handler MessageHandler = new Handler() {
        @Override
        public void handleMessage(Message _msg) {
            super.handleMessage(_msg);
            Resources oRes = getResources();
            // what codes: 0 receipt, 1 row format error, 2 and 11 a given message, 3 CRC error, 4
            // retry with progress, 5 limit, 6 draw date row, 7 banker row, 8 account closed, 9
            // system closed, 10 exceptional, 12 info, 13 long-term list.
            switch (_msg.what) {
                case 0:
                    // The reply arrives as the bytes Send serialized under Reply_Class.
                    droBet.BetReply oReply = (droBet.BetReply) droSerializable.DeserializeObject(_msg.getData().getByteArray("Reply_Class"));
                    // Load overwrites the sub id, so the old value is kept first. For roles below
                    // 6 it is restored when package way is 0 and the bet is for someone other than
                    // the logged-in user, and set to 0 for any other package way. Roles of 6 or
                    // more keep the loaded value.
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
                    // Either spelling of the CRC marker replaces the receipt content with the CRC
                    // error and check messages, joined by "@". If the receipt has more than three
                    // "@" fields, the fourth is appended. For example, "a@b@c@d" adds "d".
                    if (oReply.mReceipt.indexOf("CRC-ERROR") != -1 || oReply.mReceipt.indexOf("CRC - ERROR") != -1) {
                        droSystem.Resit.mContent = new StringBuilder(getResources().getString(R.string.val_error_crc)).append("@").append(getResources().getString(R.string.val_msg_check)).append("@").toString();
                        String[] oAry = droString.Split(oReply.mReceipt, "@");
                        if (oAry.length > 3) {
                            droSystem.Resit.mContent += oAry[3];
                        }
                    }
                    droSystem.DrawDateColl.Load(oReply.mDrawDate);
                    Intent oIntent = new Intent(Buy.this, Receipt.class);
                    Bundle oBun = new Bundle();
                    oBun.putBundle("Reply_Bundle", _msg.getData());
                    // NORMAL opens the receipt in BUY mode, EDIT in LONGTERM, and REBUY in REBUY.
                    // The whole message data goes along as Reply_Bundle.
                    if (mMode == droBet.Mode.NORMAL) {
                        oBun.putByteArray("Resit_Mode", droSerializable.SerializeObject(droResit.Mode.BUY));
                    } else if (mMode == droBet.Mode.EDIT) {
                        oBun.putByteArray("Resit_Mode", droSerializable.SerializeObject(droResit.Mode.LONGTERM));
                    } else if (mMode == droBet.Mode.REBUY) {
                        oBun.putByteArray("Resit_Mode", droSerializable.SerializeObject(droResit.Mode.REBUY));
                    }
                    oIntent.putExtras(oBun);
                    // The shared request code means the receipt's RECEIPT_CODE or REPRINT_BUY is
                    // read in onActivityResult.
                    startActivityForResult(oIntent, REQUEST_CODE);
                    break;
                case 1:
                    // The row index comes as a string and is parsed, then put in place of "#" in
                    // the line label.
                    int oErrorRowIndex = droCommon.ParseInt(_msg.getData().getString("Error_Row_Index"));
                    droMessage oMsg = new droMessage(Buy.this, oRes.getString(R.string.val_alert), new StringBuilder(oRes.getString(R.string.val_error_input_format)).append("\n").append(oRes.getString(R.string.val_line).replace("#", droCommon.ParseString(oErrorRowIndex))).toString(), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
                    oMsg.Show();
                    break;
                case 2:
                    droMessage oMsg2 = new droMessage(Buy.this, oRes.getString(R.string.val_alert), _msg.getData().getString("Error_Message"), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
                    oMsg2.Show();
                    break;
                case 3:
                    droMessage oMsg3 = new droMessage(Buy.this, oRes.getString(R.string.val_alert), oRes.getString(R.string.val_error_crc), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
                    oMsg3.Show();
                    break;
                case 4:
                    droMessage oMsg4 = new droMessage(Buy.this, oRes.getString(R.string.val_alert), _msg.getData().getString("Retry"), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
                    oMsg4.Show();
                    break;
                case 5:
                    droMessage oMsg5 = new droMessage(Buy.this, oRes.getString(R.string.val_alert), oRes.getString(R.string.val_error_limit), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
                    oMsg5.Show();
                    break;
                case 6:
                    // Here the row index string is used as is, without parsing.
                    droMessage oMsg6 = new droMessage(Buy.this, oRes.getString(R.string.val_alert), new StringBuilder(oRes.getString(R.string.val_error_date_found)).append("\n").append(oRes.getString(R.string.val_line).replace("#", _msg.getData().getString("Error_Row_Index"))).toString(), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
                    oMsg6.Show();
                    break;
                case 7:
                    droMessage oMsg7 = new droMessage(Buy.this, oRes.getString(R.string.val_alert), new StringBuilder(oRes.getString(R.string.val_error_banker_found)).append("\n").append(oRes.getString(R.string.val_line).replace("#", _msg.getData().getString("Error_Row_Index"))).toString(), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
                    oMsg7.Show();
                    break;
                case 8:
                    droMessage oMsg8 = new droMessage(Buy.this, oRes.getString(R.string.val_alert), oRes.getString(R.string.val_error_acc_close), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
                    oMsg8.Show();
                    break;
                case 9:
                    droMessage oMsg9 = new droMessage(Buy.this, oRes.getString(R.string.val_alert), oRes.getString(R.string.val_error_sys_close), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
                    oMsg9.Show();
                    break;
                case 10:
                    droMessage oMsg10 = new droMessage(Buy.this, oRes.getString(R.string.val_alert), oRes.getString(R.string.val_error_exceptional), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
                    oMsg10.Show();
                    break;
                case 11:
                    droMessage oMsg11 = new droMessage(Buy.this, oRes.getString(R.string.val_alert), _msg.getData().getString("Error_Message"), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
                    oMsg11.Show();
                    break;
                case 12:
                    droMessage oMsg12 = new droMessage(Buy.this, oRes.getString(R.string.val_info), _msg.getData().getString("Info_Message"), oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_info);
                    oMsg12.Show();
                    break;
                case 13:
                    // The data bundle, with the server's list under Content_Value, is passed on
                    // whole.
                    Intent oIntent2 = new Intent(Buy.this, LongTermList.class);
                    Bundle oBun2 = new Bundle();
                    oBun2.putBundle("LongTerm_Bundle", _msg.getData());
                    oIntent2.putExtras(oBun2);
                    startActivityForResult(oIntent2, REQUEST_CODE);
                    break;
            }
            // Runs after every case, including unknown codes, so the progress dialog from Send or
            // LongTerm always closes.
            droDialogProgress.Hide();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy);
        IniComp();
    }

    /**
     * Order matters here. The mode must be known before the icon, spinner and row filling; mRows
     * must exist before the phone box is added to its collection; and the phone box must be added
     * before the table rows so their indexes start at 1.
     */
    private void IniComp() {
        mBun = getIntent().getExtras();
        if (mBun != null) {
            mMode = (droBet.Mode) droSerializable.DeserializeObject(mBun.getByteArray("Bet_Mode"));
        }
        mImgUser = (ImageView) findViewById(R.id.img_user);
        if (mMode == droBet.Mode.NORMAL || mMode == droBet.Mode.REBUY) {
            mImgUser.setImageResource(R.drawable.user);
        } else if (mMode == droBet.Mode.EDIT) {
            mImgUser.setImageResource(R.drawable.portfolio);
        }
        // droEntryRows calls NewKeyboard on focus, clear, an emptying delete and the space key.
        // This override therefore restricts each fresh keyboard to the keys the row's current text
        // allows.
        mRows = new droEntryRows(Buy.this) {
            @Override
            public void NewKeyboard(droEditText _oTxt) {
                super.NewKeyboard(_oTxt);
                // The row's text sets which bet keys the new keyboard allows
                if (_oTxt != null) {
                    mBet.Load(_oTxt.getText().toString(), mKeyboard);
                }
            }
        };
        // mKeyboard is null until the first NewKeyboard, so this call must come before Show. Null
        // skips Load because no row has text yet.
        mRows.NewKeyboard(null);
        mRows.mKeyboard.Show();
        mTxtPhone = (droEditText) findViewById(R.id.txt_buy_phone);
        mTxtPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _v) {
                mRows.mKeyboard.Show();
            }
        });
        // Added directly rather than through mRows.Add, so the phone box gets none of the focus,
        // key or bet handling that droEntryRows attaches.
        mRows.mColTextBox.Add(mTxtPhone);
        // Each table row holds the row title, the second title and the entry box
        TableLayout oTable = (TableLayout) findViewById(R.id.tlt_buy_entry);
        // Each child must be a TableRow with a droEditText at position 2, or the casts fail. Table
        // order becomes index order, so the first row gets index 1.
        for (int i = 0; i < oTable.getChildCount(); i++) {
            TableRow oRow = (TableRow) oTable.getChildAt(i);
            final droEditText oTxt = (droEditText) oRow.getChildAt(2);
            mRows.Add(oTxt, (TextView) oRow.getChildAt(0), (TextView) oRow.getChildAt(1));
            // A typed number sets which bet keys the focused row allows
            oTxt.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable _s) {
                    // The focus check keeps programmatic setText on unfocused rows, as in EmptyAll
                    // or LoadBetString, from rebuilding the keyboard.
                    if (oTxt.isFocused()) {
                        mBet.Load(_s.toString(), mRows.mKeyboard);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence _s, int _start, int _count, int _after) {
                }

                @Override
                public void onTextChanged(CharSequence _s, int _start, int _before, int _count) {
                }
            });
        }
        mSpiUid = (Spinner) findViewById(R.id.cbb_user);
        mSpiUid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> _parent_view, View _selected_itemView, int _position, long _id) {
                // The manager is always the login id. Phone and status are copied from the
                // downline entry only when the picked id is someone else's.
                droSystem.BetUser.Clear();
                droSystem.BetUser.mId = _parent_view.getItemAtPosition(_position).toString();
                droSystem.BetUser.mManager = droSystem.User.mLoginId;
                if (!droSystem.BetUser.mId.equals(droSystem.BetUser.mManager)) {
                    droDownline oDownline = droSystem.DownlineColl.get(droSystem.BetUser.mId);
                    droSystem.BetUser.mPhoneNo = oDownline.mPhoneNo;
                    droSystem.BetUser.mStatus = oDownline.mStatus;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> _parent_view) {
            }
        });
        ArrayAdapter<CharSequence> oAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
        oAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // NORMAL with a role other than 6 lists every downline and puts the login id first when
        // package way is 0, unless a company user is barred by AllowCompanyBet. An empty list
        // shows a dialog that closes the screen. Role 6 lists only the login id. EDIT and REBUY
        // show only the current bet user, locked.
        if (mMode == droBet.Mode.NORMAL) {
            if (droSystem.User.mAccessRole != 6) {
                for (int i = 0; i < droSystem.DownlineColl.Count(); i++) {
                    oAdapter.add(droSystem.DownlineColl.get(i).mId);
                }
                if (droSystem.User.mPackageWay == 0) {
                    if (!droSystem.User.isComUser()) {
                        oAdapter.insert(droSystem.User.mLoginId, 0);
                    } else {
                        if (droSystem.AllowCompanyBet == 1) {
                            oAdapter.insert(droSystem.User.mLoginId, 0);
                        }
                    }
                }
                if (oAdapter.getCount() <= 0) {
                    droConfirmMessage oMsg = new droConfirmMessage(Buy.this, getResources().getString(R.string.val_alert), getResources().getString(R.string.val_error_downline), android.R.drawable.ic_dialog_alert);
                    oMsg.Dialog.setPositiveButton(getResources().getString(R.string.val_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface _dialog, int _id) {
                            finish();
                        }
                    });
                    oMsg.Show();
                }
            } else {
                oAdapter.add(droSystem.User.mLoginId);
            }
        } else if (mMode == droBet.Mode.EDIT || mMode == droBet.Mode.REBUY) {
            oAdapter.add(droSystem.BetUser.mId);
            mSpiUid.setEnabled(false);
        }
        mSpiUid.setAdapter(oAdapter);
        if (mMode == droBet.Mode.NORMAL) {
            // NORMAL starts blank, while EDIT fills the rows from the passed bet string with no
            // phone.
            mRows.mColTextBox.EmptyAll();
        } else if (mMode == droBet.Mode.EDIT) {
            mRows.mColTextBox.LoadBetString(mBun.getString("BetString_Class"), "", true, droBet.Mode.EDIT);
        } else if (mMode == droBet.Mode.REBUY) {
            // A receipt's bet string holds the rows as typed, with its draw date item (ReBuild); row 1 takes the next draw
            mRows.mColTextBox.LoadBetString(mBun.getString("BetString_Class").replaceAll(",D[^,]*", ""), droCommon.ParseString(mBun.getString("Phone_No")), true, droBet.Mode.EDIT);
        }
    }

    /**
     * The keyboard's search key (code 137, which the rows leave alone) opens the shortcut list.
     */
    @Override
    public boolean onKeyDown(int _key_code, KeyEvent _event) {
        if (_key_code == 137) {
            startActivityForResult(new Intent(Buy.this, ShortcutList.class), REQUEST_CODE);
            // Returning true stops the activity's default handling of this key.
            return true;
        }
        return super.onKeyDown(_key_code, _event);
    }

    @Override
    protected void onActivityResult(int _request_code, int _result_code, Intent _data) {
        // Each value stays "" when the result was cancelled, carried no data, or had another
        // request code, so none of the branches below run.
        String oTemp = "";
        String oReceipt = "";
        String oReprintBuy = "";
        if (_request_code == REQUEST_CODE) {
            if (_result_code == RESULT_OK && _data != null) {
                Bundle oBundle = _data.getExtras();
                if (oBundle != null) {
                    oTemp = droCommon.ParseString(oBundle.getString("SHORTCUT_CODE"));
                    oReceipt = droCommon.ParseString(oBundle.getString("RECEIPT_CODE"));
                    oReprintBuy = droCommon.ParseString(oBundle.getString("REPRINT_BUY"));
                }
            }
        }
        // The picked shortcut goes into the focused row
        if (!"".equals(oTemp) && getCurrentFocus() instanceof droEditText) {
            // Only a droEditText takes the shortcut. The cursor moves to the end so further typing
            // appends.
            droEditText oTxt = (droEditText) getCurrentFocus();
            oTxt.setText(oTemp);
            oTxt.setSelection(oTxt.getText().length());
        }
        if (oReceipt.equals("receipt_mode")) {
            // A receipt that reports receipt_mode clears every row, phone included, for the next
            // bet.
            mRows.mColTextBox.EmptyAll();
        }
        // The receipt of a rebuy hands its reprint back to this screen's caller
        if (oReprintBuy.equals("reprint_buy")) {
            Bundle oBundle = new Bundle();
            oBundle.putString("REPRINT_BUY", oReprintBuy);
            Intent oIntent = new Intent();
            oIntent.putExtras(oBundle);
            // This only sets the result; the caller receives it when this screen finishes.
            setResult(RESULT_OK, oIntent);
        }
    }

    /**
     * Shortcut list, receipt and long-term list all use this one code and are told apart by the
     * extras they return.
     */
    private static final int REQUEST_CODE = 1;

    @Override
    public boolean onPrepareOptionsMenu(Menu _menu) {
        // The menu is cleared and rebuilt each time it opens, so Update appears only in EDIT mode
        // and order slot 3 is otherwise empty.
        _menu.clear();
        _menu.add(0, MENU_SEND, 0, getResources().getText(R.string.val_send)).setIcon(R.drawable.buy);
        _menu.add(0, MENU_LOAD, 1, getResources().getText(R.string.val_load)).setIcon(R.drawable.note);
        _menu.add(0, MENU_SAVE_AS, 2, getResources().getText(R.string.val_save_as)).setIcon(R.drawable.save);
        if (mMode == droBet.Mode.EDIT) {
            _menu.add(0, MENU_UPDATE, 3, getResources().getText(R.string.val_update)).setIcon(R.drawable.save);
        }
        _menu.add(0, MENU_SHORTCUT, 4, getResources().getText(R.string.val_shortcut)).setIcon(R.drawable.key);
        _menu.add(0, MENU_SHORTCUT_LIST, 5, getResources().getText(R.string.val_shortcut_list)).setIcon(R.drawable.search);
        return super.onPrepareOptionsMenu(_menu);
    }

    /**
     * These ids are matched in onOptionsItemSelected and must stay distinct.
     */
    private static final int MENU_LOAD = 1, MENU_SAVE_AS = 3, MENU_SEND = 4, MENU_UPDATE = 6, MENU_SHORTCUT = 7, MENU_SHORTCUT_LIST = 8;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean oResult = true;
        switch (item.getItemId()) {
            case MENU_SEND:
                Send();
                break;
            case MENU_LOAD:
                LongTerm(droLongTerm.Mode.LOAD, "");
                break;
            case MENU_SAVE_AS:
                // The name dialog cannot be cancelled by touching outside it. An empty name shows
                // an alert instead of saving.
                View oDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_input_long, null);
                final EditText oName = (EditText) oDialogView.findViewById(R.id.txt_name);
                new AlertDialog.Builder(this).setView(oDialogView).setCancelable(false).setPositiveButton(R.string.val_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface _dialog, int _id) {
                        if ("".equals(oName.getText().toString())) {
                            new droMessage(Buy.this, getResources().getString(R.string.val_alert), getResources().getString(R.string.val_error_empty), getResources().getString(R.string.val_ok), android.R.drawable.ic_dialog_alert).Show();
                        } else {
                            LongTerm(droLongTerm.Mode.INSERT, oName.getText().toString());
                        }
                    }
                }).setNegativeButton(R.string.val_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface _dialog, int _id) {
                        _dialog.cancel();
                    }
                }).create().show();
                break;
            case MENU_UPDATE:
                // In EDIT mode the mode itself came from mBun, so mBun is not null here.
                LongTerm(droLongTerm.Mode.UPDATE, mBun.getString("LongTerm_Name"));
                break;
            case MENU_SHORTCUT:
                startActivity(new Intent(Buy.this, Shortcut.class));
                break;
            case MENU_SHORTCUT_LIST:
                startActivityForResult(new Intent(Buy.this, ShortcutList.class), REQUEST_CODE);
                break;
            default:
                oResult = super.onOptionsItemSelected(item);
        }
        return oResult;
    }

    // Sends the rows as a bet and opens its receipt
    private void Send() {
        // A fresh droBet keeps this send apart from mBet. The bet string is built from the current
        // bet user and all rows, then saved, before any network call.
        final droBet oBet = new droBet();
        final droBet.BetString oBetString = oBet.new BetString(Buy.this);
        oBetString.Build(droSystem.BetUser, mRows.mColTextBox);
        oBetString.Save();
        // Row 1 is read here on the UI thread, because the worker thread below must not touch
        // views.
        final String oDrawDate = mRows.mColTextBox.get(1).getText().toString();
        droDialogProgress.Show(Buy.this, "", getResources().getString(R.string.val_progress));
        new Thread() {
            @Override
            public void run() {
                Message oMg = Message.obtain();
                droWeb oWeb = new droWeb(Buy.this);
                droBet.BetReply oReply = null;
                // [1] is the draw date row unless it is empty, the bet rows follow
                String[] oAry = droString.Split(oBetString.mBetString, ",");
                // The draw date with "#" removed leads the bet. For example, items ["x", "d",
                // "r1", "", "r2"] with draw date "d" start at 2 and give "d,r1,r2,". With an empty
                // draw date, items ["x", "", "r1"] give ",r1,".
                String TD = oDrawDate.replace("#", "");
                String tmpStrBuy = TD + ",";
                int oFirst = "".equals(oDrawDate) ? 1 : 2;
                for (int i = oFirst; i < oAry.length; i++) {
                    if (!"".equals(oAry[i])) {
                        tmpStrBuy += oAry[i] + ",";
                    }
                }
                // The replacements run after joining, so they apply to every row in the bet.
                tmpStrBuy = tmpStrBuy.replace("#", "-").replace("+", "~");
                StringBuilder stringbuilder1 = new StringBuilder("betAD1.jsp?strBuy=");
                // "@" is appended after the encoded bet value and before the ID parameter.
                stringbuilder1.append(droWeb.Encode(tmpStrBuy)).append("@&ID=").append(droWeb.Encode(droSystem.BetUser.mId));
                stringbuilder1.append("&UID=").append(droWeb.Encode(droSystem.User.mLoginId));
                stringbuilder1.append("&TD=").append(droWeb.Encode(TD));
                stringbuilder1.append("&SESSIONID=").append(droWeb.Encode(droSystem.User.mComId));
                stringbuilder1.append("&PWD=").append(droWeb.Encode(droSystem.User.mPassword));
                // A phone of more than two characters is sent and also stored on the bet user; a
                // shorter one is left out.
                if (oBetString.mPhoneNo.length() > 2) {
                    droSystem.BetUser.mPhoneNo = oBetString.mPhoneNo;
                    stringbuilder1.append("&PHONE=").append(droWeb.Encode(droSystem.BetUser.mPhoneNo));
                }
                // A banker row starting with "##" bets the second game type
                String tmpGtype = "0";
                // The length check avoids reading past the array when there are no bet rows after
                // the draw date.
                if (oAry.length > oFirst && oAry[oFirst].indexOf("##") == 0) {
                    tmpGtype = "2";
                }
                // A rebuy keeps the currency of its receipt
                String tmpCurrency = droSystem.User.mcurrency;
                // A non-empty Currency_Class in the extras wins over the user's currency. Any
                // value other than IDR or SGD is sent as MYR; for example, "THB" becomes "MYR".
                if (mBun != null && !"".equals(droCommon.ParseString(mBun.getString("Currency_Class")))) {
                    tmpCurrency = mBun.getString("Currency_Class");
                }
                if (!tmpCurrency.equals("IDR") && !tmpCurrency.equals("SGD")) {
                    tmpCurrency = "MYR";
                }
                stringbuilder1.append("&GTYPE=").append(tmpGtype);
                stringbuilder1.append("&CURRENCY=").append(tmpCurrency);
                // Fetch runs on this worker thread. The connect flag and the reply text in
                // droWeb.mContent are read after it.
                oWeb.Fetch(stringbuilder1.toString());
                if (oWeb.mIsConnect) {
                    try {
                        // Any exception while parsing or mapping the reply is reported as code 11
                        // with the exception text.
                        oReply = oBet.new BetReply(droWeb.mContent, droSystem.BetUser.mId);
                        if (oReply.mIsReceipt) {
                            oMg.what = 0;
                            Bundle oBun = new Bundle();
                            oBun.putByteArray("Reply_Class", droSerializable.SerializeObject(oReply));
                            oMg.setData(oBun);
                        } else if (oReply.mIsException) {
                            // An Error with a row index points at that row. Without one, a "%" in
                            // the description means the server is still working. For example,
                            // mPercent 40 gives "40% " followed by the progress and wait messages,
                            // and 0 drops the percent. Otherwise the description follows the
                            // format error. "<br/>" and "ORD" are stripped from either text.
                            if (oReply.mExceptCode.equals("Error")) {
                                if (oReply.mErrorRowIndex != -1) {
                                    oMg.what = 1;
                                    Bundle oBun = new Bundle();
                                    oBun.putString("Error_Row_Index", droCommon.ParseString(oReply.mErrorRowIndex));
                                    oMg.setData(oBun);
                                } else {
                                    oMg.what = 2;
                                    Bundle oBun = new Bundle();
                                    String oErrorMessage;
                                    if (oReply.mExceptDesc.indexOf("%") != -1) {
                                        oErrorMessage = new StringBuilder(oReply.mPercent == 0 ? "" : new StringBuilder(String.valueOf(oReply.mPercent)).append("% ").toString()).append(getResources().getString(R.string.val_msg_progress)).append("\n").append(getResources().getString(R.string.val_msg_wait)).toString();
                                    } else {
                                        oErrorMessage = new StringBuilder(getResources().getString(R.string.val_error_input_format)).append("\n").append(oReply.mExceptDesc).toString();
                                    }
                                    oErrorMessage = oErrorMessage.replace("<br/>", "").replace("ORD", "");
                                    oBun.putString("Error_Message", oErrorMessage);
                                    oMg.setData(oBun);
                                }
                            } else if (oReply.mExceptCode.equals("CRC_ERROR")) {
                                oMg.what = 3;
                            } else if (oReply.mExceptCode.equals("retry001")) {
                                oMg.what = 4;
                                Bundle oBun = new Bundle();
                                // Same progress text as the "%" case above, with the percent left
                                // out when it is 0.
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
                        oMg.what = 11;
                        Bundle oBun = new Bundle();
                        oBun.putString("Error_Message", ex.toString());
                        oMg.setData(oBun);
                    }
                } else {
                    // Without a connection, droWeb.mContent is shown as the error text.
                    oMg.what = 11;
                    Bundle oBun = new Bundle();
                    oBun.putString("Error_Message", droWeb.mContent);
                    oMg.setData(oBun);
                }
                // Every path sets a code before this, so the handler always runs and hides the
                // progress dialog.
                MessageHandler.sendMessage(oMg);
            }
        }.start();
    }

    /**
     * Loads the long-term bet list (LOAD), or stores the rows as a long-term bet named _name
     * (INSERT, UPDATE). An updated bet is returned to LongTermList.
     */
    private void LongTerm(final droLongTerm.Mode _mode, final String _name) {
        String oBetString = "";
        // LOAD sends an empty bet string. INSERT and UPDATE build the rows in save-as form,
        // convert them with CSaveFormat and turn "#" into "-".
        if (_mode != droLongTerm.Mode.LOAD) {
            droBet oBet = new droBet();
            droBet.BetString oSaveAs = oBet.new BetString(Buy.this);
            oSaveAs.BuildForSaveAs(droSystem.BetUser, mRows.mColTextBox);
            oBetString = droLongTerm.CSaveFormat(oSaveAs.toString()).replaceAll("#", "-");
        }
        // A final copy, so the worker thread can read it.
        final String bet_string = oBetString;
        droDialogProgress.Show(Buy.this, "", getResources().getString(R.string.val_progress));
        new Thread() {
            @Override
            public void run() {
                Message oMg = Message.obtain();
                droWeb oWeb = new droWeb(Buy.this);
                StringBuilder stringbuilder = new StringBuilder("longtermAD.jsp?");
                // Both ID and UID carry the bet user's id here, while Send uses the login id for
                // UID.
                stringbuilder.append("ID=").append(droWeb.Encode(droSystem.BetUser.mId));
                stringbuilder.append("&UID=").append(droWeb.Encode(droSystem.BetUser.mId));
                stringbuilder.append("&PWD=").append(droWeb.Encode(droSystem.User.mPassword));
                stringbuilder.append("&SESSIONID=").append(droWeb.Encode(droSystem.User.mComId));
                stringbuilder.append("&mode=").append(droLongTerm.getModeInId(_mode));
                stringbuilder.append("&name=").append(droWeb.Encode(_name));
                stringbuilder.append("&bet_string=").append(droWeb.Encode(bet_string));
                if (_mode == droLongTerm.Mode.UPDATE) {
                    // Only UPDATE names which stored bet to replace, using LongTerm_Id from the
                    // extras.
                    stringbuilder.append("&lng_id=").append(droWeb.Encode(mBun.getString("LongTerm_Id")));
                }
                stringbuilder.append("&language_option=").append(droCommon.ParseLanguageCode(droSystem.Language));
                oWeb.Fetch(stringbuilder.toString());
                Bundle oBun = new Bundle();
                // Checks run in order, so a reply of "0" or "-1" counts as no content or as
                // exceptional even for LOAD. For LOAD, any other reply is the list. For INSERT and
                // UPDATE, only "1" means saved.
                if (!oWeb.mIsConnect) {
                    oMg.what = 11;
                    oBun.putString("Error_Message", droWeb.mContent);
                } else if (droWeb.mContent.equals("0")) {
                    oMg.what = 2;
                    oBun.putString("Error_Message", getResources().getString(R.string.val_no_content));
                } else if (droWeb.mContent.equals("-1")) {
                    oMg.what = 10;
                } else if (_mode == droLongTerm.Mode.LOAD) {
                    oMg.what = 13;
                    oBun.putString("Content_Value", droWeb.mContent);
                } else if (droWeb.mContent.equals("1")) {
                    if (_mode == droLongTerm.Mode.UPDATE) {
                        Bundle oBundle = new Bundle();
                        oBundle.putString("LongTerm_Name", _name);
                        oBundle.putString("Bet_String", bet_string);
                        Intent oIntent = new Intent();
                        oIntent.putExtras(oBundle);
                        // LongTermList receives the new name and bet string when this screen
                        // closes.
                        setResult(RESULT_OK, oIntent);
                    }
                    oMg.what = 12;
                    oBun.putString("Info_Message", getResources().getString(R.string.val_save_complete));
                } else {
                    oMg.what = 10;
                }
                // The data is set even when the bundle is empty, as it is for code 10.
                oMg.setData(oBun);
                MessageHandler.sendMessage(oMg);
            }
        }.start();
    }
}
