/*
 * Shows a list of stored long-term bet entries, parsed from content passed in the launching
 * intent, and lets the user long-press a row to place it as a bet, open it for editing in another
 * screen, or delete it on the server. Network work runs on background threads that build a query
 * string, fetch it through droWeb and report back by posting a Message to MessageHandler. The rows
 * are rebuilt from mLongTermCollection into mVecData by IniListView, and Refresh clears and
 * repeats that whenever the collection changes. mCurrentIndex and mTxtPhone carry state from the
 * long-press menu to onActivityResult, so edit and contact-picker results apply to the row and
 * dialog last opened.
 */
package com.android.gd;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.gd.engine.io.droBet;
import com.android.gd.engine.io.droCommon;
import com.android.gd.engine.io.droLongTerm;
import com.android.gd.engine.io.droResit;
import com.android.gd.engine.io.droSerializable;
import com.android.gd.engine.io.droString;
import com.android.gd.engine.io.droSystem;
import com.android.gd.engine.io.droWeb;
import com.android.gd.engine.ui.droDialogProgress;
import com.android.gd.engine.ui.droIconContextMenu;
import com.android.gd.engine.ui.droMessage;
import com.android.sdk330007tng123.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * ListActivity whose adapter and long-press listener are installed by IniListView; the layout set
 * in onCreate supplies the list view.
 */
public class LongTermList extends ListActivity {

	/**
	 * Set in IniComp before any adapter exists, because CustomAdapter.getView inflates new rows
	 * through it.
	 */
	private LayoutInflater mInflater;
	
	/**
	 * Backing list of the adapter; its indexes match mLongTermCollection one to one, which is why
	 * the long-press position indexes both.
	 */
	private Vector<RowData> mVecData;
	
	/**
	 * Receives each ViewHolder created for a newly inflated row; Refresh clears it together with
	 * the row data.
	 */
	private List<ViewHolder> mViewHolder;
	
	// CONTACT_PICKER_REQUEST
	private static final int CONTACT_PICKER_REQUEST_CODE = 2;
	
	// 重新購買的請求編號
	private static final int REQUEST_CODE = 1;
	
	// 手機號碼輸入框
	private EditText mTxtPhone;
	
    /**
     * Outer instance, needed because Collection is an inner class created from it in IniComp.
     */
    private droLongTerm mLongTerm;
    
    /**
     * Parsed entries that every row is built from; the delete thread removes from it and
     * onActivityResult updates names and bet strings in it.
     */
    private droLongTerm.Collection mLongTermCollection;
	
	// 弹出菜单ID
	private final int CONTEXT_MENU_ID = 0x000001;
	
	/**
	 * Item ids given to droIconContextMenu and matched in its click switch: item 1 places the bet,
	 * item 2 opens the entry for rebuying, item 3 deletes it.
	 */
	private final int MENU_ITEM_1 = 0x000001;
	
	private final int MENU_ITEM_2 = 0x000002;
	
	private final int MENU_ITEM_3 = 0x000003;
	
	// 彈出菜單
	private droIconContextMenu mIconContextMenu = null;
	
	// 當前的索引
	private int mCurrentIndex = 0;
	
    /**
     * Per-row snapshot of one entry: id_ is sent with delete and edit requests, name_ is the only
     * text shown, bet_string is fed to ReBuildForLongTerm.
     */
    private class RowData {
    	// id
   	    protected String id_;
   	    
   	    // name
    	protected String name_;
    	
    	// bet_string
    	protected String bet_string;
    	
    	public RowData(String _id, String _name, String _bet_string) {
    		id_ = _id;
    		name_ = _name;
    		bet_string = _bet_string;
    	}
    }
    
	/**
	 * Caches the name label of one row view so findViewById runs at most once per inflated row,
	 * however often the row is recycled.
	 */
	private class ViewHolder {
		
		private View row_;
		
		private TextView name_ = null;
		
		public ViewHolder(View _row) {
			row_ = _row;
		}
		
		public TextView getName() {
			// Lazy lookup on first use; later calls return the cached view.
			if (null == name_) {
				name_ = (TextView)row_.findViewById(R.id.lbl_user_id);
			}
			return name_;
		}
	}
	
	/**
	 * ArrayAdapter over mVecData whose getView is overridden so each row shows only the entry
	 * name.
	 */
	private class CustomAdapter extends ArrayAdapter<RowData> {

		public CustomAdapter(Context _context, int _resource, int _text_view_resource_id, List<RowData> _objects) {
			super(_context, _resource, _text_view_resource_id, _objects);
		}
		
		/**
		 * Inflates a new row only when Android passes no view to recycle; new rows are inflated
		 * with a null parent and tagged with a fresh ViewHolder.
		 */
		public View getView(int _position, View _convert_view, ViewGroup _parent) {
			int oPos = _position;
			RowData oRowData = getItem(oPos);
			View oRow = _convert_view;
			ViewHolder oHolder = null;
			if (null == oRow) {
				oRow = mInflater.inflate(R.layout.long_term_list_item, null);
				oHolder = new ViewHolder(oRow);
				oRow.setTag(oHolder);
				mViewHolder.add(oHolder);
			}
			// Read for new and recycled rows alike; recycled rows came from this adapter, so their
			// tag is always a ViewHolder.
			oHolder = (ViewHolder)oRow.getTag();
			
			TextView oName = oHolder.getName();
			oName.setText(oRowData.name_);
			
			return oRow;
		}
	}
	
	/**
	 * Created as a field of the activity, so it runs on the main thread and may touch views;
	 * worker threads post to it with what 0 for a successful bet receipt, 1 for an error dialog
	 * and 2 for a completed delete.
	 */
	private Handler MessageHandler = new Handler() {
		public void handleMessage(Message _msg) {
			super.handleMessage(_msg);
			Resources oRes = getResources();
			switch (_msg.what) {
				case 0:
					// get content
					droBet.BetReply oReply = (droBet.BetReply)droSerializable.DeserializeObject(_msg.getData().getByteArray("Reply_Class"));
					// The current sub id is saved first because Resit.Load overwrites it and it
					// may have to be restored below.
					int oSubId = droSystem.Resit.mSubId;
					droSystem.Resit.Load(oReply);
					// Only for access roles below 6: with package way 0 the old sub id is restored
					// when the bet user differs from the logged-in user; with any other package
					// way it is reset to 0. Roles 6 and up keep the loaded value.
					if (droSystem.User.mAccessRole < 6) {
						if (droSystem.User.mPackageWay == 0) {
						    if (!droSystem.BetUser.mId.equals(droSystem.User.mLoginId)) droSystem.Resit.mSubId = oSubId;
						}
						else {
							droSystem.Resit.mSubId = 0;
						}
					}
                    // Either spelling of the CRC marker replaces the receipt content with two
                    // localized strings, each followed by "@", plus the fourth "@" field of the
                    // receipt when present; for "a@b@c@d" the split gives four parts, so "d" is
                    // appended.
                    if (oReply.mReceipt.indexOf("CRC-ERROR") != -1 || oReply.mReceipt.indexOf("CRC - ERROR") != -1) {
                        droSystem.Resit.mContent = new StringBuilder()
							.append(LongTermList.this.getResources().getString(R.string.val_error_crc))
							.append("@")
							.append(LongTermList.this.getResources().getString(R.string.val_msg_check))
							.append("@").toString();
                        String[] oAry = droString.Split(oReply.mReceipt, "@");
                        if (oAry.length > 3) {
                            droSystem.Resit.mContent = droSystem.Resit.mContent + oAry[3];
                        }
                    }
					droSystem.DrawDateColl.Load(oReply.mDrawDate);
					// Receipt gets the whole incoming message data nested under "Reply_Bundle" and
					// the LONGTERM mode, so it can rebuild the reply itself.
					Intent oIntent = new Intent(LongTermList.this, Receipt.class);
					Bundle oBun = new Bundle();
					oBun.putBundle("Reply_Bundle", _msg.getData());
					oBun.putByteArray("Resit_Mode", droSerializable.SerializeObject(droResit.Mode.LONGTERM));
					oIntent.putExtras(oBun);
					// 启动新的Activity
					startActivity(oIntent);
					break;
				// Error text comes from "Error_Message", set by whichever thread posted the
				// message.
				case 1:
					droMessage oMsg = new droMessage(
						LongTermList.this, 
						oRes.getString(R.string.val_alert), 
						_msg.getData().getString("Error_Message"),
						oRes.getString(R.string.val_ok), android.R.drawable.ic_dialog_alert);
					oMsg.Show();
					break;
				case 2:
					// The delete thread has already removed the entry from mLongTermCollection, so
					// the rows are rebuilt before the confirmation toast.
					Refresh();
					Toast.makeText(getApplicationContext(), _msg.getData().getString("Info_Message"), Toast.LENGTH_SHORT).show();
					break;
				default:
			}
			// Runs after every case, including unknown codes, so the progress dialog shown before
			// each worker thread starts is dismissed once its message arrives.
			droDialogProgress.Hide();
		};
	};
	
	/**
	 * Requires launching extras holding a nested "LongTerm_Bundle" with "Content_Value"; if
	 * getExtras returns null, the chained call throws NullPointerException.
	 */
	private void IniComp() {
		Bundle oBun = getIntent().getExtras();
		mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Both lists must exist before IniListView fills them and getView adds holders.
		mVecData  = new Vector<RowData>();
		mViewHolder = new ArrayList<ViewHolder>();
		
		String oContent = oBun.getBundle("LongTerm_Bundle").getString("Content_Value");
		mLongTerm = new droLongTerm();
        mLongTermCollection = mLongTerm.new Collection();
        mLongTermCollection.Load(oContent);
		
		// Called last, after the collection has been loaded from the content string.
		IniListView();
	}
	
	/**
	 * Appends to mVecData without clearing it, so any caller after the first must clear it
	 * beforehand, as Refresh does; each call also installs a new adapter and listener.
	 */
	private void IniListView() {
		for (int i = 0; i < mLongTermCollection.Count(); i++) {
			RowData oData = new RowData(mLongTermCollection.get(i).getId(), mLongTermCollection.get(i).getName(), mLongTermCollection.get(i).getBetString());
			mVecData.add(oData);
		}
		CustomAdapter oAdapter = new CustomAdapter(this, R.layout.long_term_list_item, R.id.lbl_user_id, mVecData);
		setListAdapter(oAdapter);
		// Lets typing filter the list through the adapter's default filter, which matches the text
		// of each RowData.
		getListView().setTextFilterEnabled(true);
		
		ListView oView = getListView();
		
		// A long press records the row, then builds a three-item icon menu titled with the entry's
		// name.
		oView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> _av, View _v, int _pos,
					long _id) {
				// Kept in a field because onActivityResult runs later and needs to know which
				// entry was being edited; the inner callbacks use _pos directly.
				mCurrentIndex = _pos;
				mIconContextMenu = new droIconContextMenu(LongTermList.this, CONTEXT_MENU_ID);
				mIconContextMenu.addItem(getResources(), getResources().getString(R.string.val_bet), R.drawable.buy, MENU_ITEM_1);
				mIconContextMenu.addItem(getResources(), getResources().getString(R.string.val_rebuy), R.drawable.insert_to_shopping_cart, MENU_ITEM_2);
				mIconContextMenu.addItem(getResources(), getResources().getString(R.string.val_void), R.drawable.trash_can, MENU_ITEM_3);
				
				mIconContextMenu.setOnClickListener(new droIconContextMenu.IconContextMenuOnClickListener() {
					public void onClick(int _menu_id) {
						// The input dialog view is inflated for every menu choice but attached
						// only for item 1.
						LayoutInflater oInflater = LayoutInflater.from(LongTermList.this);
                        View oDialogView = oInflater.inflate(R.layout.dialog_input, null);
                        AlertDialog.Builder oBuilder = new AlertDialog.Builder(LongTermList.this);
                        switch (_menu_id) {
                        case MENU_ITEM_1:
                            oBuilder.setView(oDialogView);
                            // The same phone box is held twice: oPhone is final so the worker
                            // thread can read it, mTxtPhone is a field so the contact picker
                            // result can fill it.
                            final EditText oPhone = (EditText)oDialogView.findViewById(R.id.txt_phone);
                            mTxtPhone = (EditText)oDialogView.findViewById(R.id.txt_phone);
                            // Long-pressing the phone box opens the contacts picker; its result
                            // arrives in onActivityResult under CONTACT_PICKER_REQUEST_CODE, and
                            // returning false leaves the long click unconsumed.
                            mTxtPhone.setOnLongClickListener(new View.OnLongClickListener() {
                                public boolean onLongClick(View _v) {
                                    Intent oIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                                    startActivityForResult(oIntent, CONTACT_PICKER_REQUEST_CODE);
                                    return false;
                                }
                            });
                            // Not cancelable, so the dialog closes only through its OK or cancel
                            // button.
                            oBuilder.setCancelable(false)
                                .setPositiveButton(R.string.val_ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface _dialog, int _id) {
										// Shown on the main thread before the worker starts;
										// MessageHandler hides it when a message is posted.
										droDialogProgress.Show(LongTermList.this, "", getResources().getString(R.string.val_progress));
										// The fetch blocks, so it runs off the main thread and
										// reports only through MessageHandler.
										new Thread() {
											public void run() {
												Message oMg = Message.obtain();
												droWeb oWeb = new droWeb(LongTermList.this);
								                droBet oBet = new droBet();
								                droBet.BetString oBetString = oBet.new BetString(LongTermList.this);
								                // Rebuilds the bet from the row's stored bet string,
								                // the entered phone and the MMDD form of the first
								                // draw date, so DrawDateColl must hold at least one
								                // date.
								                oBetString.ReBuildForLongTerm(droSystem.BetUser, mVecData.get(_pos).bet_string, oPhone.getText().toString(), droSystem.DrawDateColl.get(0).getMMDD());
												oBetString.mBetString = ",D" + oBetString.mBetString;
												oBetString.Save();

												String mSb = "";
												String mTD = "";
												String mTmpStr = "";
												StringBuilder mStrs = new StringBuilder("betAD1.jsp?strBuy=");
												String[] mAry;
												// The rebuilt string is "@"-separated; field 1 is
												// sent as the phone and field 2 holds the
												// comma-separated bet lines, and the request
												// proceeds only when at least three fields exist.
												mAry = oBetString.toString().split("@");
												if (mAry.length > 2) {
													mSb=mAry[2];
													// Element 0 of field 2 is replaced with "D" and the
													// rest are re-joined, each followed by a comma;
													// "X,a,b" becomes "D,a,b,".
													String[] mTmp = mSb.split(",");
													mTD = "D";
													mTmpStr = mTD+",";
													for (int m1=1; m1<mTmp.length; m1++) {
														mTmpStr = mTmpStr + mTmp[m1] + ",";
													}
													// Every "#" becomes "-" and every "+" becomes "~"
													// before encoding, so "D,1#2,3+4," becomes
													// "D,1-2,3~4,".
													mTmpStr = xreplace(mTmpStr, "#", "-");
													mTmpStr = xreplace(mTmpStr, "+", "~");
												
													// A positive result from chkBetErr is reported as
													// the line number of the bad entry through what 1,
													// and the thread returns without contacting the
													// server.
													int mPosition = chkBetErr(mTmp[1]);
													if (mPosition>0) {
														oMg.what = 1;
														Bundle oBun = new Bundle();
														String oErr = droCommon.ParseString(mPosition);
														oBun.putString("Error_Message", new StringBuilder(getResources().getString(R.string.val_error_input_format)).append("\n").append(getResources().getString(R.string.val_line).replace("#", oErr)).toString());      // Line number of error
														oMg.setData(oBun);
														MessageHandler.sendMessage(oMg);
														return;
													}
													
													// Each user-supplied value is URL-encoded by
													// droWeb.Encode; the strBuy value is followed by a
													// literal "@" before the other parameters.
													mStrs.append(droWeb.Encode(mTmpStr)).append("@&ID=").append(droWeb.Encode(droSystem.BetUser.mId));
													mStrs.append("&UID=").append(droWeb.Encode(droSystem.User.mLoginId));
													mStrs.append("&TD=").append(mTD);
													mStrs.append("&SESSIONID=").append(droWeb.Encode(droSystem.User.mComId));
													mStrs.append("&PWD=").append(droWeb.Encode(droSystem.User.mPassword));
							
													// mAry.length > 2 already holds here, so PHONE is
													// always added.
													if (mAry.length > 1) {
														mStrs.append("&PHONE=").append(droWeb.Encode(mAry[1]));
													}
													// GTYPE is "2" when chkBetGtype finds its "##"
													// prefix in field 2, otherwise "0".
													String mGtype = "0";
													if (chkBetGtype(mAry[2])) {
														mGtype = "2";
													}
													String mCurrency = "MYR";
													mStrs.append("&GTYPE=").append(mGtype);
													mStrs.append("&CURRENCY=").append(mCurrency);
													// Blocks this thread until the request finishes; the
													// outcome is read from oWeb.mIsConnect and the
													// static droWeb.mContent.
													oWeb.Fetch(mStrs.toString());
													if (oWeb.mIsConnect) {
														try {
															// A receipt reply stores the entered phone on the
															// bet user and posts the serialized reply with what
															// 0, which Receipt later displays.
															droBet.BetReply oReply = oBet.new BetReply(droWeb.mContent, droSystem.BetUser.mId);
															if (oReply.mIsReceipt) {					            			
																droSystem.BetUser.mPhoneNo = oPhone.getText().toString();
																// Send message
																oMg.what = 0;
																Bundle oBun = new Bundle();
																oBun.putByteArray("Reply_Class", droSerializable.SerializeObject(oReply));
																oMg.setData(oBun);
															}
															else if (oReply.mIsException) {
																if (oReply.mExceptCode.equals("Error")) {
																	// When the server names a row, the "#" placeholder
																	// in the line text is replaced with that row number,
																	// so row 2 yields the line text with "2" in place of
																	// "#".
																	if (oReply.mErrorRowIndex != -1) {
																		String oValue = new StringBuilder(getResources().getString(R.string.val_error_input_format))
																			.append("\n")
																			.append(getResources().getString(R.string.val_line).replace("#", droCommon.ParseString(oReply.mErrorRowIndex))).toString();
																		oMg.what = 1;
																		Bundle oBun = new Bundle();
																		oBun.putString("Error_Message", oValue);                // Line number of error
																		oMg.setData(oBun);
																	}
																	else {
																		oMg.what = 1;
																		Bundle oBun = new Bundle();
																		String oErrorMessage;
																		// A description containing "%" is shown as a
																		// progress-and-wait notice instead of an error;
																		// mPercent 40 prefixes it with "40% ", while 0 adds
																		// no prefix.
																		if (oReply.mExceptDesc.indexOf("%") != -1) {
																			oErrorMessage = new StringBuilder()
																				.append((oReply.mPercent == 0) ? "" : new StringBuilder().append(oReply.mPercent).append("% ").toString())
																				.append(getResources().getString(R.string.val_msg_progress))
			                                                                	.append("\n")
			                                                                	.append(getResources().getString(R.string.val_msg_wait)).toString();
																		}
																		else {
																			oErrorMessage = new StringBuilder(getResources().getString(R.string.val_error_input_format)).append("\n").append(oReply.mExceptDesc).toString();
																		}
																		oBun.putString("Error_Message", oErrorMessage);         // Content of error
																		oMg.setData(oBun);
																	}
																}
																else if (oReply.mExceptCode.equals("CRC_ERROR")) {
																	oMg.what = 1;
																	Bundle oBun = new Bundle();
																	oBun.putString("Error_Message", getResources().getString(R.string.val_error_crc));
																	oMg.setData(oBun);
																}
																else if (oReply.mExceptCode.equals("retry001")) {
																	oMg.what = 1;
																	Bundle oBun = new Bundle();
																	oBun.putString("Error_Message",
			                                                                new StringBuilder()
																				.append((oReply.mPercent == 0) ? "" : new StringBuilder().append(oReply.mPercent).append("% ").toString())
			                                                                	.append(getResources().getString(R.string.val_msg_progress))
			                                                                	.append("\n")
			                                                                	.append(getResources().getString(R.string.val_msg_wait)).toString());                 // Content of error
																	oMg.setData(oBun);
																}
																else if (oReply.mExceptCode.equals("OutLM")) {
																	oMg.what = 1;
																	Bundle oBun = new Bundle();
																	oBun.putString("Error_Message", getResources().getString(R.string.val_error_limit));
																	oMg.setData(oBun);
																}
																else if (oReply.mExceptCode.equals("NeverD")) {
																	oMg.what = 1;
																	Bundle oBun = new Bundle();
																	oBun.putString("Error_Message",
																		new StringBuilder(getResources().getString(R.string.val_error_date_found))
																			.append("\n")
																			.append(getResources().getString(R.string.val_line).replace("#", droCommon.ParseString(oReply.mErrorRowIndex))).toString());                 // Content of error
																	oMg.setData(oBun);
																}
																else if (oReply.mExceptCode.equals("NeverB")) {
																	oMg.what = 1;
																	Bundle oBun = new Bundle();
																	oBun.putString("Error_Message",
																		new StringBuilder(getResources().getString(R.string.val_error_banker_found))
																			.append("\n")
																			.append(getResources().getString(R.string.val_line).replace("#", droCommon.ParseString(oReply.mErrorRowIndex))).toString());                 // Content of error
																	oMg.setData(oBun);
																}
																else if (oReply.mExceptCode.equals("AccClose")) {
																	oMg.what = 1;
																	Bundle oBun = new Bundle();
																	oBun.putString("Error_Message", getResources().getString(R.string.val_error_acc_close));
																	oMg.setData(oBun);
																}
																else if (oReply.mExceptCode.equals("Close")) {
																	oMg.what = 1;
																	Bundle oBun = new Bundle();
																	oBun.putString("Error_Message", getResources().getString(R.string.val_error_sys_close));
																	oMg.setData(oBun);
																}
																else {
																	oMg.what = 1;
																	Bundle oBun = new Bundle();
																	oBun.putString("Error_Message", getResources().getString(R.string.val_error_exceptional));
																	oMg.setData(oBun);
																}
															}
														}
														catch (Exception ex) {
															// Any exception while parsing the reply is shown as
															// its own text.
															oMg.what = 1; 
															Bundle oBun = new Bundle();
															oBun.putString("Error_Message", ex.toString());
															oMg.setData(oBun);
														}
													}
													else {
														// Without a connection, whatever droWeb left in
														// mContent is shown as the error.
														oMg.what = 1;
														Bundle oBun = new Bundle();
														oBun.putString("Error_Message", droWeb.mContent);
														oMg.setData(oBun);
													}
													
													// Handle message
													MessageHandler.sendMessage(oMg);
			                                    return;
											}
											}
										}.start();
									}
                                })
                                .setNegativeButton(R.string.val_cancel, new DialogInterface.OnClickListener() {
                                     public void onClick(DialogInterface _dialog, int _id) {
                                          _dialog.cancel();
                                     }
                                });
                            oBuilder.create().show();
                            break;
                        case MENU_ITEM_2:
                        	// Rebuying needs User.mStatus equal to 1; any other status shows the
                        	// restriction alert and leaves the menu handler without opening
                        	// anything.
                        	if (droSystem.User.mStatus != 1) {
                            	Resources oRes = LongTermList.this.getResources();
                        		droMessage oMsg = new droMessage(
                        			LongTermList.this,
                        			oRes.getString(R.string.val_alert),
                        			oRes.getString(R.string.val_restrict_bet),
                        			oRes.getString(R.string.val_ok),
                        			android.R.drawable.ic_dialog_alert);
                        		oMsg.Show();                        		
                   	         	return;
                        	}
                            droBet oBet = new droBet();
                            droBet.BetString oBetString = oBet.new BetString(LongTermList.this);
                            // The phone is passed empty here; Buy receives the edit mode, the
                            // rebuilt bet string and the entry's id and name, and its result comes
                            // back under REQUEST_CODE.
                            oBetString.ReBuildForLongTerm(droSystem.BetUser, mVecData.get(_pos).bet_string, "", droSystem.DrawDateColl.get(0).getMMDD());
                            Intent oIntent = new Intent(LongTermList.this, Buy.class);
                            Bundle oBun = new Bundle();
                            oBun.putByteArray("Bet_Mode", droSerializable.SerializeObject(droBet.Mode.EDIT));
                            oBun.putString("BetString_Class",  oBetString.mBetString);
    						oBun.putString("LongTerm_Id", mVecData.get(_pos).id_);
    						oBun.putString("LongTerm_Name", mVecData.get(_pos).name_);
                            oIntent.putExtras(oBun);
                            // 开启一个新的Activity
                            startActivityForResult(oIntent, REQUEST_CODE);
                            break;
                        case MENU_ITEM_3:
                        	// Deletion asks for confirmation first; only OK starts the server
                        	// request.
                        	AlertDialog.Builder oBuilder1 = new AlertDialog.Builder(LongTermList.this);
                            oBuilder1.setMessage(getResources().getString(R.string.val_msg_sure))
                                .setPositiveButton(R.string.val_ok, new DialogInterface.OnClickListener() {
                                     public void onClick(DialogInterface _dialog, int _id) {
                            			droDialogProgress.Show(LongTermList.this, "", getResources().getString(R.string.val_progress));
                        	            new Thread() {
											public void run() {
												Message oMg = Message.obtain();
												droWeb oWeb = new droWeb(LongTermList.this);
												// The delete request sends the bet user's id as both
												// ID and UID, with empty name and bet_string, the
												// DELETE mode id, the entry id and the language
												// code.
												StringBuilder mStrs = new StringBuilder("longtermAD.jsp?ID=");
												mStrs.append(droWeb.Encode(droSystem.BetUser.mId)).append("&UID=");
												mStrs.append(droWeb.Encode(droSystem.BetUser.mId)).append("&PWD=");
												mStrs.append(droWeb.Encode(droSystem.User.mPassword)).append("&SESSIONID=");
												mStrs.append(droWeb.Encode(droSystem.User.mComId)).append("&mode=");
												mStrs.append(droLongTerm.getModeInId(droLongTerm.Mode.DELETE));
												mStrs.append("&name=").append("").append("&bet_string=").append("");
												mStrs.append("&lng_id=").append(droWeb.Encode(mVecData.get(_pos).id_));
												// The toString result is discarded; only the
												// appended language option matters.
												mStrs.append("").append("&language_option=").append(droCommon.ParseLanguageCode(droSystem.Language)).toString();
												oWeb.Fetch(mStrs.toString());
						                    	if (oWeb.mIsConnect) {
						                    		try {
					                    				// Server replies "0", "1" and "-1" map to
					                    				// no-content, success and exceptional-error
					                    				// messages; any other text is shown as the error as
					                    				// it stands.
					                    				if (droWeb.mContent.equals("0")) {
					                    					oMg.what = 1;
					                    					Bundle oBun = new Bundle();
					                    					oBun.putString("Error_Message", getResources().getString(R.string.val_no_content));
					                    					oMg.setData(oBun); 
					                    				}
					                    				else if (droWeb.mContent.equals("1")) {
					                    					// Send message
					                    					mLongTermCollection.Remove(_pos);
					                    					oMg.what = 2;
					                    					Bundle oBun = new Bundle();
					                    					oBun.putString("Info_Message", getResources().getString(R.string.val_delete_complete));
					                    					oMg.setData(oBun);
					                    				}
					                    				else if (droWeb.mContent.equals("-1")) {
					                    					oMg.what = 1;
					                    					Bundle oBun = new Bundle();
					                    					oBun.putString("Error_Message", getResources().getString(R.string.val_error_exceptional));
					                    					oMg.setData(oBun);
					                    				}
					                    				else {
					                    					oMg.what = 1;
					                    					Bundle oBun = new Bundle();
					                    					oBun.putString("Error_Message", droWeb.mContent);
					                    					oMg.setData(oBun);
					                    				}
						                    		}
						                       		catch (Exception ex) {
						                       			oMg.what = 1;
						                       			Bundle oBun = new Bundle();
						    							oBun.putString("Error_Message", ex.toString());
						    							oMg.setData(oBun);
						                       		}
						                    	}
						                    	else {
				                           			oMg.what = 1;
				                           			Bundle oBun = new Bundle();
				                                    oBun.putString("Error_Message", droWeb.mContent);
				                                    oMg.setData(oBun);
				                            	}
	                    	          	
	                    	          	// Handle message
						                MessageHandler.sendMessage(oMg);
						                return;
						            }
        	            		}.start();
						    }
						})
                        .setNegativeButton(R.string.val_cancel, new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface _dialog, int _id) {
                                  _dialog.cancel();
                             }
                        });
                        oBuilder1.create().show();
                        break;
                        default:
                        }
					}
				});
				
				// Titled with the long-pressed entry's name; returning false reports the long
				// press as not consumed.
				mIconContextMenu.createMenu(mLongTermCollection.get(_pos).getName()).show();
				
				return false;
			}
			
		});
	}
	
	/**
	 * Clears rows and holders and removes the list's child views before IniListView rebuilds
	 * everything, including a new adapter, from mLongTermCollection.
	 */
	private void Refresh() {
		mVecData.clear();
		mViewHolder.clear();
		ListView oView = getListView();
		oView.removeAllViewsInLayout();
		IniListView();
	}
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before IniComp, because IniListView calls getListView, which
        // needs the list from this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.long_term_list);
        
        IniComp();
    }
    
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 处理重新购买页面和联系人选择的返回结果
	 */
	@Override
	protected void onActivityResult(int _request_code, int _result_code, Intent _data) {
		// Both stay empty unless the edit screen returns a name and bet string, so only that
		// result path changes an entry.
		String oName = "";
		String oBetString = "";
		// Buy's result carries "LongTerm_Name" and "Bet_String", each passed through
		// droCommon.ParseString.
		if(_request_code == REQUEST_CODE) {
			if(_result_code == RESULT_OK) {        
				Bundle oBundle = _data.getExtras();
				if (oBundle != null) {
					oName = droCommon.ParseString(oBundle.getString("LongTerm_Name"));
					oBetString = droCommon.ParseString(oBundle.getString("Bet_String"));
				}
			}         
		}
		else if (_request_code == CONTACT_PICKER_REQUEST_CODE) {
			if(_result_code == RESULT_OK && _data != null) {
				Uri oUri = _data.getData();
				if (oUri != null) {
					Cursor oCur = null;
					try {
						String oId = oUri.getLastPathSegment();
						oCur = getContentResolver().query(
							ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
							new String[]{oId}, null);
						int oPhoneIdx = oCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);
						if (oCur.moveToFirst()) {
							String oNumber = oCur.getString(oPhoneIdx);
							mTxtPhone.setText(oNumber);
						}
					} finally {
						if (oCur != null) {
							oCur.close();
						}
					}
				}
			}
		}
		// Commas in the returned bet string become "@", so "a,b" is stored as "a@b" on the entry
		// at mCurrentIndex, then the list is rebuilt.
		if (!"".equals(oName) && !"".equals(oBetString)) {
			oBetString = oBetString.replace(",", "@");
			mLongTermCollection.get(mCurrentIndex).setName(oName);
			mLongTermCollection.get(mCurrentIndex).setBetString(oBetString);
			Refresh();
		}
	}
	
    /** 捕捉返回事件按钮 */  
    @Override 
    public boolean onKeyDown(int _key_code, KeyEvent _evt) { 
           // 攔截 Back 按鈕 
           if( _key_code == KeyEvent.KEYCODE_BACK && _evt.getRepeatCount() == 0) {
              // 建立新的 Bundle 
             Bundle oBundle = new Bundle(); 
             // 裝入資料 
             oBundle.putString("LONGTERM_MODE", "longterm_mode");
             // 建立意圖 
             Intent oIntent = new Intent(); 
             // On the first back press only (repeat count 0), a result carrying the LONGTERM_MODE
             // marker is set so the calling screen sees it when this activity finishes.
             oIntent.putExtras(oBundle);
              
            // 設定回應代碼與資料
            setResult(RESULT_OK, oIntent);
           } 
           // The default handling then processes the key, so back still closes the screen after
           // the result is set.
           return super.onKeyDown(_key_code, _evt); 
     }
    
    /**
     * Replaces the first remaining match on each pass, restarting the search from the start, for
     * at most checkMe.length() passes; "1#2#3" with "#" to "-" takes two passes and gives "1-2-3".
     */
    private String xreplace(String checkMe, String target, String replacement) {
        String temp = checkMe;
        for (int i=0; i<checkMe.length(); i++) {
            int mPosition = temp.indexOf(target);
            if (mPosition == -1) break;
            temp = temp.substring(0, mPosition) + replacement + temp.substring(mPosition + target.length());
        }

        return temp;
    }
    
    /**
     * Splits its input on commas; returns 0 when fewer than three fields exist or nothing is
     * wrong, 1 for a bad field 2, the index of a bad later field, or 3 when no positive amount is
     * found.
     */
    private int chkBetErr(String mStr_) {
    	int mError = 0;
		String[] mTmp = mStr_.split(",");
        boolean mFoundAmount = false;
        if (mTmp.length < 3) {
        	mError = 0;		// Invalid input
        }
        else {
	    	// In field 2, a "~" past index 1 is an error; when the field starts with "~" and its
	    	// second character is not "~", every later character must be one of "1234567", so
	    	// "~12" passes and "~18" fails at "8".
	    	if (mTmp[2].indexOf("~") > 1) {
	        	mError = 1;		// Invalid input
	        }
	    	else if (mTmp[2].indexOf("~")==0) {
        		for (int i=1; i<mTmp[2].length(); i++) {
        			if (mTmp[2].indexOf("~",1) != 1 || mFoundAmount==true) {
        				char mCompany = mTmp[2].charAt(i);
        				if ("1234567".indexOf(mCompany) < 0) {
        		        	mError = 1;		// Invalid input
        					break;
        				}
        			}
        		} 
	    	}
    		
        	if (mError == 0) {
				// Fields from index 3 on apply the same "~" rule, except that any "~" not at the
				// start is an error; the first failure returns that field's index.
				for (int i=3;i<mTmp.length;i++) { 
					if (mTmp[i].indexOf("~") > 0) {
			        	mError = i;		// Invalid input
						return mError;
					}
		        	else if (mTmp[i].indexOf("~")==0) {
		        		for (int j=1; j<mTmp[i].length(); j++) {
		        			if (mTmp[i].indexOf("~",1) != 1) {
		        				char mCompany = mTmp[i].charAt(j);
		        				if ("1234567".indexOf(mCompany) < 0) {
		        		        	mError = i;		// Invalid input
		        					return mError;
		        				}
		        			}
		        		} 
		        	}

		        	String[] mTmp1;
                    // Each field splits on "#": part 0 is the number, parts 1 to 7 are amounts.
                    mTmp1 = mTmp[i].split("#");
                    if (mTmp1.length < 2 && i==2) {
			        	mError = i;		// Invalid input
						return mError;
                    }

                    // Number length limits: with "***" at most 6 characters, without "**" at most
                    // 9, and without "*" at most 8; "123456789" with no star fails the last of
                    // these.
                    if (mTmp1[0].indexOf("***") > -1 && mTmp1[0].length() > 6) {
			        	mError = i;		// Invalid input
						return mError;
                    }

                    if (mTmp1[0].indexOf("**") < 0 && mTmp1[0].length() > 9) {
			        	mError = i;		// Invalid input
						return mError;
                    }

                    if (mTmp1[0].indexOf("*") < 0 && mTmp1[0].length() > 8) {
			        	mError = i;		// Invalid input
						return mError;
                    }

                    if (mTmp1[0].indexOf("*") < 0 && mTmp1[0].length() > 8) {
			        	mError = i;		// Invalid input
						return mError;
                    }

                    // A "*" in an amount stands for a decimal point and a leading point gets a
                    // "0", so "*5" becomes "0.5"; any amount above zero marks that one was found.
                    // Double.valueOf throws NumberFormatException on text that is not a number,
                    // and this method does not catch it.
                    if (mTmp1.length > 1 && !mTmp1[1].equals("")) {
                        if (mTmp1[1].indexOf("*") > -1) { mTmp1[1]=mTmp1[1].replace('*', '.'); if (mTmp1[1].indexOf(".")==0) mTmp1[1]="0" + mTmp1[1]; }
                        if (mTmp1[1].indexOf("*") > -1) {
				        	mError = i;		// Invalid input
							return mError;
                        }
                        if (Double.valueOf(mTmp1[1]) > 0) mFoundAmount=true;
                    }

                    if (mTmp1.length > 2 && !mTmp1[2].equals("")) {
                        if (mTmp1[2].indexOf("*") > -1) { mTmp1[2]=mTmp1[2].replace('*', '.'); if (mTmp1[2].indexOf(".")==0) mTmp1[2]="0" + mTmp1[2]; }
                        if (mTmp1[2].indexOf("*") > -1) {
				        	mError = i;		// Invalid input
							return mError;
                        }
                        if (Double.valueOf(mTmp1[2]) > 0) mFoundAmount=true;
                    }

                    if (mTmp1.length > 3 && !mTmp1[3].equals("")) {
                        if (mTmp1[3].indexOf("*") > -1) { mTmp1[3]=mTmp1[3].replace('*', '.'); if (mTmp1[3].indexOf(".")==0) mTmp1[3]="0" + mTmp1[3]; }
                        if (mTmp1[3].indexOf("*") > -1) {
				        	mError = i;		// Invalid input
							return mError;
                        }
                        if (Double.valueOf(mTmp1[3]) > 0) mFoundAmount=true;
                    }

                    if (mTmp1.length > 4 && !mTmp1[4].equals("")) {
                        if (mTmp1[4].indexOf("*") > -1) { mTmp1[4]=mTmp1[4].replace('*', '.'); if (mTmp1[4].indexOf(".")==0) mTmp1[4]="0" + mTmp1[4]; }
                        if (mTmp1[4].indexOf("*") > -1) {
				        	mError = i;		// Invalid input
							return mError;
                        }
                        if (Double.valueOf(mTmp1[4]) > 0) mFoundAmount=true;
                    }

                    if (mTmp1.length > 5 && !mTmp1[5].equals("")) {
                        if (mTmp1[5].indexOf("*") > -1) { mTmp1[5]=mTmp1[5].replace('*', '.'); if (mTmp1[5].indexOf(".")==0) mTmp1[5]="0" + mTmp1[5]; }
                        if (mTmp1[5].indexOf("*") > -1) {
				        	mError = i;		// Invalid input
							return mError;
                        }
                        if (Double.valueOf(mTmp1[5]) > 0) mFoundAmount=true;
                    }

                    if (mTmp1.length > 6 && !mTmp1[6].equals("")) {
                        if (mTmp1[6].indexOf("*") > -1) { mTmp1[6]=mTmp1[6].replace('*', '.'); if (mTmp1[6].indexOf(".")==0) mTmp1[6]="0" + mTmp1[6]; }
                        if (mTmp1[6].indexOf("*") > -1) {
				        	mError = i;		// Invalid input
							return mError;
                        }
                        if (Double.valueOf(mTmp1[6]) > 0) mFoundAmount=true;
                    }

                    if (mTmp1.length > 7 && !mTmp1[7].equals("")) {
                        if (mTmp1[7].indexOf("*") > -1) { mTmp1[7]=mTmp1[7].replace('*', '.'); if (mTmp1[7].indexOf(".")==0) mTmp1[7]="0" + mTmp1[7]; }
                        if (mTmp1[7].indexOf("*") > -1) {
				        	mError = i;		// Invalid input
							return mError;
                        }
                        if (Double.valueOf(mTmp1[7]) > 0) mFoundAmount=true;
                    }
					
				}
				// Reached only after every field passes; without any positive amount the result is
				// 3.
				if (mFoundAmount==false) {
		        	mError = 3;		// Invalid input
				}
			}
        }
  	    	
        return mError;
    }
    
    /**
     * True only when the third comma field starts with "##", so "a,b,##5" is true; empty input is
     * false, and any exception, such as fewer than three fields, also yields false.
     */
    private boolean chkBetGtype(String mStr_) {
    	boolean mIsBigMatch = false;
    	try {
    		if (mStr_.length()==0)
    	        return mIsBigMatch;
    		
    		String[] mTmp = mStr_.split(",");
    		if (mTmp[2].indexOf("#")==0 && mTmp[2].indexOf("#", 1)==1) {
    			mIsBigMatch = true;
    		}
   		} catch (Exception e) {
    		return mIsBigMatch;
   		}
    	
        return mIsBigMatch;
    }
}
