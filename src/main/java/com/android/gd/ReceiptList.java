/*
 * Lists previously issued receipts passed in through the launching intent, and lets the user
 * reprint, void, bet again, rebuy or save the bet of any row. IniComp turns the serialized list
 * into RowData rows, which CustomAdapter shows; each row's ViewHolder caches its child views. Each
 * network call runs on its own worker thread and builds a query string from the shared droSystem
 * user state. The worker reports back by sending a Message whose what code and Bundle
 * MessageHandler turns into a dialog, a repainted row or another activity; the handler then hides
 * the progress dialog shown before the thread started. Clicks store the chosen row in
 * mCurrentData, mCurrentHolder, mCurrentView or mCurrentReceiptId, and later callbacks read those
 * fields.
 */
package com.android.gd;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.gd.engine.io.droBet;
import com.android.gd.engine.io.droCommon;
import com.android.gd.engine.io.droHash;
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

public class ReceiptList extends ListActivity {
	
	/**
	 * Serves as the outer instance needed to create its inner Collection class in IniComp.
	 */
	private droResit mResit = new droResit();
	// Class Variable
	private droResit.Collection mResitCollection;
	/**
	 * Id of the row last tapped in onListItemClick; onActivityResult uses it to find the receipt
	 * whose status it changes.
	 */
	private String mCurrentReceiptId;
	/**
	 * Row models in list order, passed to the adapter as its backing list, so changing an entry's
	 * status_ changes what that row shows on its next redraw.
	 */
	private Vector<RowData> mVecData;
	/**
	 * Set together with mCurrentData when a row's arrow is tapped; handler cases 2 to 4 repaint
	 * the status views through it.
	 */
	private ViewHolder mCurrentHolder;
	private RowData mCurrentData;
	/**
	 * Row view from the last onListItemClick, whose status label and image onActivityResult
	 * updates.
	 */
	private View mCurrentView;
	/**
	 * Each holder created in getView for a newly inflated row is appended here.
	 */
	private List<ViewHolder> mViewHolder;
	private LayoutInflater mInflater;
	// Request Code
	private static final int REQUEST_CODE = 1;
	
	/*--- Private Sub-procedure  -------------------------------------------------------------------------*/
	
	// Initial Activity Component 
	private void IniComp() {
		
		// The intent must carry a "Reprint_Bundle" bundle holding a "Reprint_List" string; with no
		// extras getExtras returns null and the chained calls below throw.
		final Bundle oBun = getIntent().getExtras();
		
		// Kept for getView, which inflates new rows with it.
		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mVecData = new Vector<RowData>();
		mViewHolder = new ArrayList<ViewHolder>();
		// Deserialize Class
		final String oContent = oBun.getBundle("Reprint_Bundle").getString("Reprint_List");
		// Collection is an inner class of droResit, so it is created through the mResit instance.
		mResitCollection = mResit.new Collection(oContent);
		// Draw Data
		for (int i = 0; i < mResitCollection.Count(); ++i) {
			// One RowData per receipt, in collection order; page_ is the sub id that
			// droResit.getSubId takes from the receipt id, parsed as an int.
			RowData oData = new RowData(mResitCollection.get(i).mId, 
					droCommon.ParseInt(droResit.getSubId(mResitCollection.get(i).mId)), 
						mResitCollection.get(i).mStatus,
							mResitCollection.get(i).mPhoneNo,
								mResitCollection.get(i).mstrike,
									mResitCollection.get(i).mcurrency,
										mResitCollection.get(i).mseq);

			mVecData.add(oData);
		}
		
		// The adapter reads mVecData itself, so list positions match the collection order.
		CustomAdapter oAdapter = new CustomAdapter(this, R.layout.receipt_list_item, R.id.lbl_receipt_id, mVecData);
		
		setListAdapter(oAdapter);
			
		// Turns on type-to-filter for the list, which filters through the adapter.
		getListView().setTextFilterEnabled(true);
		
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views, while the worker threads only build Messages. The codes are 0 open the
	 * reprint, 1 error, 2 locked, 3 blocked, 4 voided, 5 rebuy receipt and 6 info.
	 */
	private Handler MessageHandler = new Handler() {
		
		@Override
		public void handleMessage(Message _msg) {
			
			super.handleMessage(_msg);
			
			final Resources oRes = getResources();
			
			TextView oLblStatus;
			ImageView oImgStatus;
			
			switch (_msg.what) {
				
				// Draw the Resit
				case 0:
					
					// Initial Intent Object
					final Intent oIntent = new Intent(ReceiptList.this, Receipt.class);
					// The reply bundle from onListItemClick, holding "Reprint_Pages", is passed on
					// whole under "Reprint_Bundle", with the mode serialized as bytes.
					final Bundle oBun = new Bundle();
					
					oBun.putBundle("Reprint_Bundle", _msg.getData());
					oBun.putByteArray("Resit_Mode", droSerializable.SerializeObject(droResit.Mode.REPRINT));
					oIntent.putExtras(oBun);
					/**
					 * Started for result so the returned status mode can update the row status
					 * */
					startActivityForResult(oIntent, REQUEST_CODE);					
					
					break;
					
				// Show Message Error
				case 1:
					
					// Shows the "Error_Message" string from the bundle in an alert with one OK
					// button.
					final droMessage oMsg = 
							new droMessage(ReceiptList.this,
									oRes.getString(R.string.val_alert),
									_msg.getData().getString("Error_Message"),
									oRes.getString(R.string.val_ok),
									android.R.drawable.ic_dialog_alert);
					
					oMsg.Show();
					
					break;
					
				// Set Status to Lock
				case 2:
					
					// mCurrentHolder is the row whose arrow was last tapped, the same row the void
					// request in mDialogClickListener was sent for; status code 2 is the lock
					// state.
					oLblStatus = mCurrentHolder.getStatus();
					oImgStatus = mCurrentHolder.getImageStatus();
					
					oLblStatus.setText(droResit.getStatusDescription(getApplicationContext(), 2));
					oImgStatus.setImageResource(droResit.getDrawableStatus(getApplicationContext(), 2));
					
					// The lock message from the worker is shown after the row is repainted.
					final droMessage oMsg1 = 
							new droMessage(ReceiptList.this,
									oRes.getString(R.string.val_alert),
									_msg.getData().getString("Error_Message"),
									oRes.getString(R.string.val_ok),
									android.R.drawable.ic_dialog_alert);
					
					oMsg1.Show();
					
					break;
					
				// Set Status to Block
				case 3:
					
					// Same steps as case 2, using status code 3, the block state.
					oLblStatus = mCurrentHolder.getStatus();
					oImgStatus = mCurrentHolder.getImageStatus();
					
					oLblStatus.setText(droResit.getStatusDescription(getApplicationContext(), 3));
					oImgStatus.setImageResource(droResit.getDrawableStatus(getApplicationContext(), 3));
					
					final droMessage oMsg2 = 
							new droMessage(ReceiptList.this,
									oRes.getString(R.string.val_alert),
									_msg.getData().getString("Error_Message"),
									oRes.getString(R.string.val_ok),
									android.R.drawable.ic_dialog_alert);
					
					oMsg2.Show();
					
					break;
					
				// Set Status to Void
				case 4:
					
					// A successful void is shown as status code 1, which matches the status_ the
					// worker already stored in mVecData; no dialog follows.
					oLblStatus = mCurrentHolder.getStatus();
					oImgStatus = mCurrentHolder.getImageStatus();
					
					oLblStatus.setText(droResit.getStatusDescription(getApplicationContext(), 1));
					oImgStatus.setImageResource(droResit.getDrawableStatus(getApplicationContext(), 1));
				
					break;
					
				// Rebuy
				case 5:
					
					// The worker serialized the BetReply into "Reply_Class", and it is rebuilt
					// here on the main thread.
					final droBet.BetReply oReply = 
							(droBet.BetReply)droSerializable.DeserializeObject(_msg.getData().getByteArray("Reply_Class"));
					
					// The sub id is saved before Load overwrites droSystem.Resit, so the branch
					// below can put it back.
					int oSubId = droSystem.Resit.mSubId;
					
					droSystem.Resit.Load(oReply);
					
					// Below access role 6 the sub id is restored or reset depending on the package way
					if (droSystem.User.mAccessRole < 6) {
						// With package way 0, the old sub id is restored only when the bet user
						// differs from the login user; any other package way resets it to 0. At
						// role 6 or above, or for the same user, the value from Load stays.
						if (droSystem.User.mPackageWay == 0) {
							if (!droSystem.BetUser.mId.equals(droSystem.User.mLoginId)) {
								droSystem.Resit.mSubId = oSubId;
							}
						}
						else {
							droSystem.Resit.mSubId = 0;
						}
					}
					
					// Either spelling of the CRC marker replaces the receipt content with the CRC
					// error text and the check text, each followed by '@'.
					if (oReply.mReceipt.indexOf("CRC-ERROR") != -1 || oReply.mReceipt.indexOf("CRC - ERROR") != -1) {
						
						droSystem.Resit.mContent = getResources().getString(R.string.val_error_crc) + 
								"@" + getResources().getString(R.string.val_msg_check) + "@";
						
						// When the receipt splits into more than three '@' fields, the fourth
						// (index 3) is appended; for example "a@b@c@d" appends "d".
						final String[] oAry = droString.Split(oReply.mReceipt, "@");
						
						if (oAry.length > 3) {							
							droSystem.Resit.mContent += oAry[3];
						}
					}
					
					// Draw dates from the reply replace the shared collection before Receipt
					// opens.
					droSystem.DrawDateColl.Load(oReply.mDrawDate);
					
					// Rebuy opens the receipt with startActivity, not for a result, so
					// onActivityResult does not run when it closes.
					final Intent oIntent1 = new Intent(ReceiptList.this, Receipt.class);
					final Bundle oBun1 = new Bundle();
					
					oBun1.putBundle("Reply_Bundle", _msg.getData());
					oBun1.putByteArray("Resit_Mode", droSerializable.SerializeObject(droResit.Mode.REBUY));
					oIntent1.putExtras(oBun1);
					startActivity(oIntent1);
				
					break;
					  
				// Show an Information
				case 6:
					
					// Same alert as case 1, but with the info title, the info icon and the
					// "Info_Message" text.
					final droMessage oMsg3 = 
							new droMessage(ReceiptList.this,
									oRes.getString(R.string.val_info),
									_msg.getData().getString("Info_Message"),
									oRes.getString(R.string.val_ok),
									android.R.drawable.ic_dialog_info);
					
					oMsg3.Show();
					
					break;
			}
			
			// Runs after every case, unknown codes included, so every worker reply closes the
			// progress dialog.
			droDialogProgress.Hide();
		}
	};
	
	/**
	 * Shared by both buttons of the void confirmation built in getView; only the positive button
	 * starts a request.
	 */
	private DialogInterface.OnClickListener mDialogClickListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(final DialogInterface _dialog, final int _which) {
			
			switch (_which) {
				case DialogInterface.BUTTON_POSITIVE:
					
					// The progress dialog stays up until MessageHandler handles the worker's
					// reply.
					droDialogProgress.Show(ReceiptList.this, 
							"", getResources().getString(R.string.val_progress));
					
					new Thread() {
						
						public void run() {
							
							final Resources oRes = getResources();
							// One Message is filled in by whichever branch below runs, and it is
							// sent once at the end.
							final Message oMg = Message.obtain();
							
							final droWeb oWeb = new droWeb(ReceiptList.this);
							
							String[] oAry;
							
							final StringBuilder sb = new StringBuilder();
							
							// Build the void request
							sb.append("voidResitAD.jsp?");
							// ID and UID both carry the bet user id. User values pass through
							// droWeb.Encode; the fixed fields and the language code do not.
							sb.append("ID=").append(droWeb.Encode(droSystem.BetUser.mId)).append("&");
							sb.append("UID=").append(droWeb.Encode(droSystem.BetUser.mId)).append("&");
							sb.append("PWD=").append(droWeb.Encode(droSystem.User.mPassword)).append("&");
							sb.append("SESSIONID=").append(droWeb.Encode(droSystem.User.mComId)).append("&");
							sb.append("entry_date=").append(droWeb.Encode(droSystem.Resit.mtxday)).append("&");
							sb.append("find=").append("").append("&");
							sb.append("language_option=").append(droCommon.ParseLanguageCode(droSystem.Language)).append("&");
							sb.append("resit_type=1").append("&");
							// The receipt is named by the row's seq value, not by its id.
							sb.append("resit_id=").append(droWeb.Encode(mCurrentData.seq)).append("&");;
							sb.append("sendTo=").append("&");
							sb.append("TD=D").append("&");
							sb.append("strBuy=");
							
							// The reply is read from the static droWeb.mContent and the connect
							// flag from this instance. The split happens before the connect check;
							// on failure mContent is shown as the error.
							oWeb.Fetch(sb.toString());
							oAry = droString.Split(droWeb.mContent, ",");
						    
							if (oWeb.mIsConnect) {
								try {
									// Only the first comma field decides the outcome: "1" means
									// voided, "2" locked, "3" blocked, and anything else is an
									// error that shows the whole reply.
									if (oAry[0].equals("1")) { // OK
										
										oMg.what = 4;
										// The collection entry's mIndex locates the matching
										// RowData; this write is what the next getView redraw
										// shows.
										mVecData.get(mResitCollection.get(mCurrentData.id_).mIndex).status_ = 1;	
									}
									else if (oAry[0].equals("2")) { // Lock
										
										oMg.what = 2;
										
										final Bundle oBun = new Bundle();
										oBun.putString("Error_Message", oRes.getString(R.string.val_resit_lock));
										oMg.setData(oBun);
										mVecData.get(mResitCollection.get(mCurrentData.id_).mIndex).status_ = 2;
									}
									else if (oAry[0].equals("3")) { // Block
										
										oMg.what = 3;
										
										final Bundle oBun = new Bundle();
										oBun.putString("Error_Message", oRes.getString(R.string.val_resit_block));
										oMg.setData(oBun);
										mVecData.get(mResitCollection.get(mCurrentData.id_).mIndex).status_ = 3;
									}
									else { // Error
										
										oMg.what = 1;
										
										final Bundle oBun = new Bundle();
										oBun.putString("Error_Message", droWeb.mContent);
										oMg.setData(oBun);
									}
								}
								catch (Exception _e) {
									
									// Any exception while reading the reply or updating the row,
									// for example an index error, becomes an error message holding
									// the exception text.
									oMg.what = 1;										
									final Bundle oBun = new Bundle();
									oBun.putString("Error_Message", _e.toString());
									oMg.setData(oBun);
								}
							}
							else {
								
								// When the connection failed, droWeb.mContent holds the text shown
								// as the error.
								oMg.what = 1;
								
								final Bundle oBun = new Bundle();
								oBun.putString("Error_Message", droWeb.mContent);
								oMg.setData(oBun);
							}
							
							// Sent after exactly one branch has set what and its bundle.
							MessageHandler.sendMessage(oMg);
						};
					}.start();
					
					break;
				
				// No does nothing more; the dialog closes on its own.
				case DialogInterface.BUTTON_NEGATIVE:
					
					break;
			}
		}
	};
	
	
	/*--- Protected Sub-procedure  ----------------------------------------------------------------------*/
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		
		// The layout is set before IniComp, so the list that IniComp fills comes from
		// receipt_list.
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.receipt_list);
		
		IniComp();
	}
	
	@Override
	protected void onPause() {
		
		// Only passes the call up; nothing is saved or stopped here.
		super.onPause();
	}
	
	@Override
	public void onListItemClick(final ListView _parent, final View _v, final int _position, final long _id) {
		
		// The id and view are kept for onActivityResult after the reprint screen returns; seq is
		// copied into a local for the worker.
		mCurrentReceiptId = mVecData.get(_position).id_;
		mCurrentView = _v;
		final String oSeq = mVecData.get(_position).seq;
		
		// Closed by MessageHandler once the worker's message arrives.
		droDialogProgress.Show(ReceiptList.this, 
				"", getResources().getString(R.string.val_progress));
			
		new Thread() {
			
			@Override
			public void run() {
				
				// The worker only builds and sends one Message and touches no views.
				final Message oMg = Message.obtain();
				final droWeb oWeb = new droWeb(ReceiptList.this);
				final StringBuilder sb = new StringBuilder();
				
				// Build the reprint request
				sb.append("resitAD3a.jsp?");
				// Same user and session fields as the void and bet requests.
				sb.append("ID=").append(droWeb.Encode(droSystem.BetUser.mId)).append("&");
				sb.append("UID=").append(droWeb.Encode(droSystem.BetUser.mId)).append("&");
				sb.append("PWD=").append(droWeb.Encode(droSystem.User.mPassword)).append("&");
				sb.append("SESSIONID=").append(droWeb.Encode(droSystem.User.mComId)).append("&");
				sb.append("log_date=");
				
				// Ids longer than eight characters supply their own log date; shorter ids fall
				// back to the shared transaction day droSystem.Resit.mtxday.
				if (mCurrentReceiptId.length() > 8) {
					/**
					 * The first eight characters of the receipt id are its log date
					 **/
					sb.append(droWeb.Encode(mCurrentReceiptId.substring(0, 8))).append("&find=");
				}
				else
					sb.append(droWeb.Encode(droSystem.Resit.mtxday)).append("&find=");
				
				sb.append("").append("&");
				sb.append("language_option=").append(droCommon.ParseLanguageCode(droSystem.Language)).toString();
				sb.append("&resit_type=1");
				// As in the void request, seq is sent as resit_id.
				sb.append("&resit_id=").append(droWeb.Encode(oSeq));
				
				oWeb.Fetch(sb.toString());
				
				if (oWeb.mIsConnect) {
					try {
						// A reply with at least one comma is taken as the pages and sent as
						// message 0; replies without a comma are errors.
						if (droString.CharCount(droWeb.mContent, ",") > 0) {
							// A comma-separated reply lists the receipt pages
							oMg.what = 0;
							
							final Bundle oBun = new Bundle();
							oBun.putString("Reprint_Pages", droWeb.mContent);
							oMg.setData(oBun);
						}
						else {
							// "0" means the receipt is empty and shows a localized message; any
							// other text without a comma is shown unchanged.
							if (droWeb.mContent.equals("0")) {
								
								oMg.what = 1;
								
								final Bundle oBun = new Bundle();
								oBun.putString("Error_Message", 
										getResources().getString(R.string.val_empty_receipt));
								oMg.setData(oBun);
							}
							else {
								oMg.what = 1;
								
								final Bundle oBun = new Bundle();
								oBun.putString("Error_Message", droWeb.mContent);
								oMg.setData(oBun);
							}
						}
					}
					catch (Exception _e) {
						
						// Any exception while reading the reply becomes an error holding the
						// exception text.
						oMg.what = 1;
						final Bundle oBun = new Bundle();
						oBun.putString("Error_Message", _e.toString());
						oMg.setData(oBun);
					}
				}
				else {
					
					// When the connection failed, droWeb.mContent holds the text shown as the
					// error.
					oMg.what = 1;
					
					final Bundle oBun = new Bundle();
					oBun.putString("Error_Message", droWeb.mContent);
					oMg.setData(oBun);
				}
				
				// Sent once, after exactly one branch has set the message.
				MessageHandler.sendMessage(oMg);
			};
		}.start();
	}
	
	/**
	 * Runs when Receipt, opened from a row, or Buy, opened by the rebuy menu, closes with
	 * REQUEST_CODE; only RESULT_OK with a RECEIPT_MODE extra changes anything.
	 */
	@Override
	protected void onActivityResult(final int _request_code, final int _result_code, final Intent _data) {
		
		// Stays empty unless the result passes both checks, and an empty mode skips every update.
		String oMode = "";
		
		if ((_request_code == REQUEST_CODE) && (_result_code == RESULT_OK)) {
			// _data is read only after RESULT_OK, and the null bundle case is checked.
			final Bundle oBundle = _data.getExtras();
			if (oBundle != null) {
				oMode = droCommon.ParseString(oBundle.getString("RECEIPT_MODE"));
			}
		}
		
		if (!"".equals(oMode)) {
			
			// The status views are looked up on mCurrentView, the row from the last
			// onListItemClick.
			final TextView oLblStatus = (TextView)mCurrentView.findViewById(R.id.lbl_status);
			final ImageView oImgStatus = (ImageView)mCurrentView.findViewById(R.id.img_status);
			
			// Each mode writes one status into both the collection entry and its RowData, then
			// repaints the row; for example "status_mode_2" stores 2 and shows the lock text and
			// icon. Unknown modes change nothing.
			if (oMode.equals("status_mode_1")) {
				
				mResitCollection.get(mCurrentReceiptId).mStatus = 1;
				mVecData.get(mResitCollection.get(mCurrentReceiptId).mIndex).status_ = 1;
				oLblStatus.setText(droResit.getStatusDescription(getApplicationContext(), 1));
				oImgStatus.setImageResource(droResit.getDrawableStatus(getApplicationContext(), 1));
			}
			else if (oMode.equals("status_mode_2")) { // status_mode_2 - Lock
				
				mResitCollection.get(mCurrentReceiptId).mStatus = 2;
				mVecData.get(mResitCollection.get(mCurrentReceiptId).mIndex).status_ = 2;
				oLblStatus.setText(droResit.getStatusDescription(getApplicationContext(), 2));
				oImgStatus.setImageResource(droResit.getDrawableStatus(getApplicationContext(), 2));
			}
			else if (oMode.equals("status_mode_3")) { // status_mode_3 - Block
				
				mResitCollection.get(mCurrentReceiptId).mStatus = 3;
				mVecData.get(mResitCollection.get(mCurrentReceiptId).mIndex).status_ = 3;
				oLblStatus.setText(droResit.getStatusDescription(getApplicationContext(), 3));
				oImgStatus.setImageResource(droResit.getDrawableStatus(getApplicationContext(), 3));
			}
		}
	}
	
	/**
	 * Caches the lookups of one row's child views; each getter calls findViewById on its first
	 * call and afterwards returns the stored view.
	 */
	private class ViewHolder {
		
		private TextView id_ = null;
		private TextView page_ = null;
		private TextView status_ = null;
		private TextView phone_ = null;
		private TextView strike_ = null;
		private TextView weekday_ = null;
		private ImageView img_status = null;
		private ImageView img_phone = null;
		private ImageView img_arrow = null;
		private ImageView img_strike = null;
		private View row_;
		
		/**
		 * The inflated row whose children the getters search.
		 */
		public ViewHolder(final View _row) {
			row_ = _row;
		}
		
		public TextView getId() {
			if (id_ == null)
				id_ = (TextView)row_.findViewById(R.id.lbl_receipt_id);
			
			return id_;
		}
		
		public TextView getPage() {
			if (page_ == null)
				page_ = (TextView)row_.findViewById(R.id.lbl_page);
			
			return page_;
		}
		
		public TextView getStatus() {
			if (status_ == null)
				status_ = (TextView)row_.findViewById(R.id.lbl_status);
			
			return status_;
		}
		
		public TextView getPhone() {
			if (phone_ == null)
				phone_ = (TextView)row_.findViewById(R.id.lbl_phone);
			
			return phone_;
		}
		
		public TextView getWeekday() {
			if (weekday_ == null)
				weekday_ = (TextView)row_.findViewById(R.id.lbl_weekday);
			
			return weekday_;
		}
		
		public ImageView getImageStatus() {
			if (img_status == null)
				img_status = (ImageView)row_.findViewById(R.id.img_status);
			
			return img_status;
		}
		
		public ImageView getImagePhone() {
			if (img_phone == null)
				img_phone = (ImageView)row_.findViewById(R.id.img_telephone);
			
			return img_phone;
		}
		
		public ImageView getImageArrow() {
			if (img_arrow == null)
				img_arrow = (ImageView)row_.findViewById(R.id.img_arrow);
			
			return img_arrow;
		}
		/**
		 * Looks up R.id.strike, the icon that getView shows or hides from RowData.strike.
		 */
		public ImageView getImageStrike() {
			if (img_strike == null)
				img_strike = (ImageView)row_.findViewById(R.id.strike);
			
			return img_strike;
		}
	}
	
	/**
	 * Binds RowData to receipt_list_item rows through ViewHolder and connects each row's arrow to
	 * the action menu.
	 */
	private class CustomAdapter extends ArrayAdapter<RowData> {
		
		/**
		 * The list passed in is mVecData itself.
		 */
		public CustomAdapter(Context _context, int _resource, int _text_view_resource_id, List<RowData> _objects) {
			super(_context, _resource, _text_view_resource_id, _objects);
		}
		
		@Override
		public View getView(final int _position, final View _convert_view, final ViewGroup _parent) {
			
			final int oPos = _position;
			final RowData oRowData = getItem(oPos);
			// A recycled row already carries its ViewHolder as a tag; only new rows are inflated
			// and given one.
			View oRow = _convert_view;
			
			if (oRow == null) {
				oRow = mInflater.inflate(R.layout.receipt_list_item, null);
				
				final ViewHolder oHolder = new ViewHolder(oRow);
				// Storing the holder as the row's tag lets a recycled row reuse it.
				oRow.setTag(oHolder);
				mViewHolder.add(oHolder);
			}
			
			final ViewHolder oHolder2 = (ViewHolder)oRow.getTag();
			
			final TextView oId = oHolder2.getId();
			// Ids must contain '(': the label shows the part before the first one, so "X(Y)" shows
			// "X". The full id is kept in the tag for the weekday lookup below.
			oId.setText(oRowData.id_.substring(0, oRowData.id_.indexOf("(")));
			oId.setTag(oRowData.id_);
			
			final TextView oPage = oHolder2.getPage();
			
			// The page label shows seq in brackets, while page_ is shown after the weekday.
			oPage.setText("(" + oRowData.seq + ")");
			
			final TextView oStatus = oHolder2.getStatus();
			// The status text and, further down, the status icon both come from the row's status_
			// code.
			oStatus.setText(droResit.getStatusDescription(getApplicationContext(), oRowData.status_));
			
			final TextView oPhone = oHolder2.getPhone();
			oPhone.setText(oRowData.phone_no.equals("") ? "" : oRowData.phone_no);
			
			final TextView oWeekday = oHolder2.getWeekday();
			// The weekday name comes from the log date that droResit.getLogDate reads from the
			// full id in the tag; page_ follows in brackets.
			oWeekday.setText(droCommon.mDate.CWeekDayFullName(
						getApplicationContext(), droResit.getLogDate((String)oId.getTag())) + "(" + oRowData.page_ + ")");
			
			final ImageView oImgStatus = oHolder2.getImageStatus();
			oImgStatus.setImageResource(droResit.getDrawableStatus(getApplicationContext(), oRowData.status_));
			
			final ImageView oImgPhone = oHolder2.getImagePhone();
			// The phone icon appears only when the receipt has a phone number.
			if (oRowData.phone_no.equals(""))
				oImgPhone.setVisibility(View.GONE);
			else
				oImgPhone.setVisibility(View.VISIBLE);
			
			final ImageView oImgStrike = oHolder2.getImageStrike();
			// The strike icon is hidden only for the string "0"; any other value shows it.
			if (oRowData.strike.equals("0")) {
				oImgStrike.setVisibility(View.GONE);
			} else {
				oImgStrike.setVisibility(View.VISIBLE);
			}
			
			final ImageView oImgArrow = oHolder2.getImageArrow();
			// A new listener is attached on each bind and replaces the one from the row's previous
			// item, so the closure holds this position's RowData and holder.
			oImgArrow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(final View _v) {
					
					// These fields tell later callbacks, namely the void dialog, the bet dialog
					// and handler cases 2 to 4, which row was chosen.
					mCurrentData = oRowData;
					mCurrentHolder = oHolder2;
					
					// The menu is rebuilt on every tap, so its items match this row's current
					// status.
					mIconContextMenu = new droIconContextMenu(ReceiptList.this, CONTEXT_MENU_ID);
					
					// Void is offered only while status_ is 0; once a void, lock or block has
					// stored status 1, 2 or 3, the item is left out.
					if (oRowData.status_ == 0) {
						mIconContextMenu.addItem(
								getResources(), 
									getResources().getString(R.string.val_void), 
										R.drawable.trash_can, MENU_ITEM_1);
					}
					
					// Bet, Rebuy and Save As are offered for every status.
					mIconContextMenu.addItem(
										getResources(), 
											getResources().getString(R.string.val_bet), 
												R.drawable.buy, MENU_ITEM_2);
					
					mIconContextMenu.addItem(
										getResources(), 
											getResources().getString(R.string.val_rebuy), 
												R.drawable.insert_to_shopping_cart, MENU_ITEM_3);
					
					mIconContextMenu.addItem(
										getResources(), 
											getResources().getString(R.string.val_save_as), 
												R.drawable.add_to_shopping_cart, MENU_ITEM_4);
					
					mIconContextMenu.setOnClickListener(new droIconContextMenu.IconContextMenuOnClickListener() {
						
						public void onClick(int _menu_id) {
							
							switch (_menu_id) {
								
								// Void only asks for confirmation; mDialogClickListener sends the
								// request for mCurrentData.
								case MENU_ITEM_1: // Void
									
									final AlertDialog.Builder oAlert = new AlertDialog.Builder(ReceiptList.this);
								
									oAlert.setMessage(getResources().getString(R.string.val_msg_sure))
										.setPositiveButton(
												getResources().getString(R.string.val_yes), mDialogClickListener)
										.setNegativeButton(
												getResources().getString(R.string.val_no), mDialogClickListener).show();
									
									break;
									
								// Bet asks for a phone number, filled in with the receipt's own,
								// then sends the receipt's stored bet string again.
								case MENU_ITEM_2: // Bet
									
									final LayoutInflater factory = LayoutInflater.from(ReceiptList.this);
									final View oDialogView = factory.inflate(R.layout.dialog_input, null);
									final AlertDialog.Builder oBuilder = new AlertDialog.Builder(ReceiptList.this);    
									oBuilder.setView(oDialogView);
									
									final EditText oPhone = (EditText)oDialogView.findViewById(R.id.txt_phone);
									oPhone.setText(mCurrentData.phone_no);
									
									// The dialog can't be cancelled, so only OK or Cancel closes
									// it.
									oBuilder.setCancelable(false)
								    .setPositiveButton(R.string.val_ok, new DialogInterface.OnClickListener() {
								    	
								    	public void onClick(final DialogInterface _dialog, final int _id) {
								    		
								    		// Closed by MessageHandler whatever the outcome.
								    		droDialogProgress.Show(ReceiptList.this, 
								    				"", getResources().getString(R.string.val_progress));
											    			
								    		Thread oThread = new Thread() {
								    			
								    			public void run() {
								    				
								    				final Message oMg = Message.obtain();
								    				final droWeb oWeb = new droWeb(ReceiptList.this);
								    				final droBet oBet = new droBet();
								    				final droBet.BetString oBetString = oBet.new BetString(ReceiptList.this);
								    				final StringBuilder sb = new StringBuilder();
								    				
								    				// Rebuild the bet string to buy again
								    				oBetString.ReBuild(droSystem.BetUser, 
								    						mResitCollection.get(mCurrentData.id_).mBetString,
								    							oPhone.getText().toString(), 
								    								droSystem.DrawDateColl.get(0).getMMDD());
								    				
								    				// The rebuilt string is saved before it is sent.
								    				// ReBuild above takes the MMDD of the first draw
								    				// date, so droSystem.DrawDateColl must hold at least
								    				// one date.
								    				oBetString.Save();
								    				
								    				// Build the bet request
								    				sb.append("betAD2.jsp?");
								    				sb.append("ID=").append(droWeb.Encode(droSystem.BetUser.mId)).append("&");
													sb.append("UID=").append(droWeb.Encode(droSystem.BetUser.mId)).append("&");
													sb.append("PWD=").append(droWeb.Encode(droSystem.User.mPassword)).append("&");
													sb.append("SESSIONID=").append(droWeb.Encode(droSystem.User.mComId)).append("&");
													// log_date is the shared droSystem.Resit.mtxday, not
													// the row's own date.
													sb.append("log_date=").append(droWeb.Encode(droSystem.Resit.mtxday)).append("&");
													sb.append("find=").append("").append("&");
													sb.append("language_option=").append(droCommon.ParseLanguageCode(droSystem.Language)).append("&");;
													sb.append("currency=").append(droWeb.Encode(mCurrentData.currency)).append("&");
													// Here resit_id carries page_, while the void and
													// reprint requests send seq.
													sb.append("resit_id=").append(mCurrentData.page_).append("&");
													sb.append("sendTo=").append(droWeb.Encode(oPhone.getText().toString())).append("&");
													sb.append("TD=D").append("&");
													// The rebuilt bet string is sent last, as strBuy.
													sb.append("strBuy=").append(droWeb.Encode(oBetString.toString()));
								    				
													oWeb.Fetch(sb.toString());
								    				
													if (oWeb.mIsConnect) {
														try {
															// BetReply parses the raw reply for the current bet
															// user.
															final droBet.BetReply oReply = 
																	oBet.new BetReply(droWeb.mContent, droSystem.BetUser.mId);
															
															// On a receipt reply, the entered phone becomes the
															// bet user's phone, and the serialized reply goes to
															// handler case 5.
															if (oReply.mIsReceipt) { // 下注的收據
																
																droSystem.BetUser.mPhoneNo = oPhone.getText().toString();
																
																oMg.what = 5;
																final Bundle oBun = new Bundle();
																oBun.putByteArray("Reply_Class", droSerializable.SerializeObject(oReply));
																oMg.setData(oBun);
															}
															else {
																
																if (oReply.mIsException) { // 下注的例外報告
																	
																	// The exception code picks the text, and every
																	// branch below sends message code 1.
																	if (oReply.mExceptCode.equals("Error")) {
																		
																		// A known row index becomes a line number: "#" in
																		// val_line is replaced, so index 3 inserts 3.
																		if (oReply.mErrorRowIndex != -1) {
																			
																			final String oValue = getResources().getString(R.string.val_error_input_format) 
																					+ "\n" + getResources().getString(R.string.val_line)
																						.replace("#", droCommon.ParseString(oReply.mErrorRowIndex));
																			
																			oMg.what = 1;
																			
																			final Bundle oBun = new Bundle();
																			oBun.putString("Error_Message", oValue);
																			oMg.setData(oBun);
																		}
																		else {
																			
																			oMg.what = 1;
																			
																			final Bundle oBun = new Bundle();
																			String oErrorMessage = "";
																			// A description without '%' is reported as an
																			// input-format error. One with '%' becomes a
																			// progress notice: mPercent 40 puts "40% " before
																			// the progress and wait texts, and 0 drops that
																			// prefix.
																			if (oReply.mExceptDesc.indexOf("%") == -1) {
																				oErrorMessage = getResources().getString(R.string.val_error_input_format) + 
																									"\n" + oReply.mExceptDesc;
																			}
																			else {
																				oErrorMessage = oReply.mPercent == 0 ? "" : oReply.mPercent + "% ";
																				oErrorMessage = oErrorMessage + getResources().getString(R.string.val_msg_progress) + "\n" + 
																									getResources().getString(R.string.val_msg_wait);
																			}
																			oBun.putString("Error_Message", oErrorMessage);
																			oMg.setData(oBun);
																		}
																	}
																	else if (oReply.mExceptCode.equals("CRC_ERROR")) {
																		
																		oMg.what = 1;
																		
																		final Bundle oBun = new Bundle();
																		oBun.putString("Error_Message", getResources().getString(R.string.val_error_crc));
																		oMg.setData(oBun);
																	}
																	else if (oReply.mExceptCode.equals("retry001")) {
																		
																		// retry001 builds the same percent progress text as
																		// the '%' case above.
																		oMg.what = 1;
																		
																		final Bundle oBun = new Bundle();
																		oBun.putString("Error_Message", (oReply.mPercent == 0 ? "" : (oReply.mPercent + "% ")) + 
															        			 							getResources().getString(R.string.val_msg_progress) + "\n" +
															        												getResources().getString(R.string.val_msg_wait));
																		oMg.setData(oBun);
																	}
																	else if (oReply.mExceptCode.equals("OutLM")) {
																		
																		oMg.what = 1;
																		
																		final Bundle oBun = new Bundle();
																		oBun.putString("Error_Message", getResources().getString(R.string.val_error_limit));
																		oMg.setData(oBun);
																	}
																	else if (oReply.mExceptCode.equals("NeverD")) {
																		
																		// A draw date that can't be found is reported with
																		// its line number, built the same way as above.
																		oMg.what = 1;
																		
																		final Bundle oBun = new Bundle();
																		oBun.putString("Error_Message", getResources().getString(R.string.val_error_date_found) +
																				"\n" + getResources().getString(R.string.val_line).replace("#", droCommon.ParseString(oReply.mErrorRowIndex)));
																		oMg.setData(oBun);
																	}
																	else if (oReply.mExceptCode.equals("NeverB")) {
																		
																		// A banker that can't be found is reported with its
																		// line number, built the same way as above.
																		oMg.what = 1;
																		
																		final Bundle oBun = new Bundle();
																		oBun.putString("Error_Message", getResources().getString(R.string.val_error_banker_found) +
																				"\n" + getResources().getString(R.string.val_line).replace("#", droCommon.ParseString(oReply.mErrorRowIndex)));
																		oMg.setData(oBun);
																	}
																	else if (oReply.mExceptCode.equals("AccClose")) {
																		
																		oMg.what = 1;
																		
																		final Bundle oBun = new Bundle();
																		oBun.putString("Error_Message", getResources().getString(R.string.val_error_acc_close));
																		oMg.setData(oBun);
																	}
																	else if (oReply.mExceptCode.equals("Close")) {
																		
																		oMg.what = 1;
																		
																		final Bundle oBun = new Bundle();
																		oBun.putString("Error_Message", getResources().getString(R.string.val_error_sys_close));
																		oMg.setData(oBun);
																	}
																	else {
																		
																		// Any code not listed shows the generic exceptional
																		// message.
																		oMg.what = 1;
																		
																		final Bundle oBun = new Bundle();
																		oBun.putString("Error_Message", getResources().getString(R.string.val_error_exceptional));
																		oMg.setData(oBun);
																	}
																}
															}
														}
														catch (Exception _e) {
															
															// Any exception while parsing the reply is shown as
															// its text.
															oMg.what = 1;
															
															final Bundle oBun = new Bundle();
															oBun.putString("Error_Message", _e.toString());
															oMg.setData(oBun);
														}
													}
													else {
														
														// When the connection failed, droWeb.mContent holds
														// the text shown as the error.
														oMg.what = 1;
														
														final Bundle oBun = new Bundle();
														oBun.putString("Error_Message", droWeb.mContent);
														oMg.setData(oBun);
													}
								    				
								    				// Sent once; the handler decides between opening the
								    				// receipt and showing the error.
								    				MessageHandler.sendMessage(oMg);
								    			};
								    		};
								    		
								    		oThread.start();
								    	}
								    })
								    .setNegativeButton(R.string.val_cancel, new DialogInterface.OnClickListener() {
								    	
								    	public void onClick(final DialogInterface _dialog, final int _id) {
								    		
								    		// Cancel only closes the dialog, and no request is
								    		// made.
								    		_dialog.cancel();
									    }
								    });
									
									final AlertDialog oAlertDialog = oBuilder.create();
									oAlertDialog.show();
									
									break;
									
								case MENU_ITEM_3: // Rebuy
									
									// Rebuy opens Buy only when the logged-in user's status is 1;
									// otherwise the tap does nothing.
									if (droSystem.User.mStatus == 1) {
										
										final droBet oBet = new droBet();
										final droBet.BetString oBetString = oBet.new BetString(ReceiptList.this);
										// Rebuilt without phone or date; the phone and currency
										// are passed to Buy separately from the collection entry.
										oBetString.ReBuild(droSystem.BetUser, 
												mResitCollection.get(mCurrentData.id_).mBetString, "", "");
										
										// Initial Intent Object
										final Intent oIntent = new Intent(ReceiptList.this, Buy.class);
										final Bundle oBun = new Bundle();
										
										oBun.putByteArray("Bet_Mode", droSerializable.SerializeObject(droBet.Mode.REBUY));
										oBun.putString("BetString_Class", oBetString.mBetString);
										oBun.putString("Phone_No", mResitCollection.get(mCurrentData.id_).mPhoneNo);
										oBun.putString("Currency_Class", mResitCollection.get(mCurrentData.id_).mcurrency);
										oIntent.putExtras(oBun);
										// Started with REQUEST_CODE, so onActivityResult applies
										// any returned mode to mCurrentView and mCurrentReceiptId
										// from the last list tap.
										startActivityForResult(oIntent, REQUEST_CODE);
									}
									
									break;
									
								case MENU_ITEM_4: // Save As
									
									// Save As asks for a name and stores the bet under it.
									final LayoutInflater factory1 = LayoutInflater.from(ReceiptList.this);
									final View oDialogView1 = factory1.inflate(R.layout.dialog_input_long, null);
									final AlertDialog.Builder oBuilder1 = new AlertDialog.Builder(ReceiptList.this);    
									oBuilder1.setView(oDialogView1);
									
									final EditText oName = (EditText)oDialogView1.findViewById(R.id.txt_name);
									
									oBuilder1.setCancelable(false)
								    .setPositiveButton(R.string.val_ok, new DialogInterface.OnClickListener() {
								    	
								    	public void onClick(final DialogInterface _dialog, final int _id) {
								    		
								    		// The progress dialog is shown even when the name is
								    		// empty; the handler closes it either way.
								    		droDialogProgress.Show(ReceiptList.this, 
								    				"", getResources().getString(R.string.val_progress));		
								    		
								    		new Thread() {
								    			
								    			public void run() {
								    				
								    				final Message oMg = Message.obtain();
								    				final droWeb oWeb = new droWeb(ReceiptList.this);
								    				final droBet oBet = new droBet();
								    				final droBet.BetString oBetString = oBet.new BetString(ReceiptList.this);
								    				
								    				// An empty name skips the request and reports
								    				// val_error_empty.
								    				if (!oName.getText().toString().equals("")) {
								    				
									    				oBetString.ReBuildForSaveAs(droSystem.BetUser, mResitCollection.get(mCurrentData.id_).mBetString);
									    				
									    				// URL: /mobile/LongTerm.aspx
									    				final String oUrl = "/mobile/LongTerm.aspx?" +
										    						"user_id=" + droHash.HexString(droSystem.BetUser.mId) + "&" +
										    							"lng_id=" + droHash.HexString("0") + "&" +
										    								"name=" + droHash.HexString(oName.getText().toString()) + "&" +
										    									"bet_string=" + droHash.HexString(droLongTerm.CSaveFormat(oBetString.toString())) + "&" +
										    										"mode=" + droHash.HexString(droLongTerm.getModeInId(droLongTerm.Mode.INSERT)) + "&" +
										    											"language_option=" + droHash.HexString(droCommon.ParseLanguageCode(droSystem.Language));
									    				
									    				// Each query value is hex-encoded with
									    				// droHash.HexString rather than droWeb.Encode, and
									    				// the bet string is first converted by
									    				// droLongTerm.CSaveFormat.
									    				oWeb.Fetch(oUrl);
									    				
									    				if (oWeb.mIsConnect) {
									    				
										    				try {
										    					
										                		// "1" means saved and sends info code 6; "0" reports
										                		// no content, "-1" the generic error, and any other
										                		// text is shown unchanged.
										                		if (droWeb.mContent.equals("0")) {
										                			
										                			oMg.what = 1;
										                			
										                			final Bundle oBun = new Bundle();
										                			oBun.putString("Error_Message", getResources().getString(R.string.val_no_content));
										                			oMg.setData(oBun);
										                		}
										                		else if (droWeb.mContent.equals("1")) {
										                			
										                			oMg.what = 6;
										                			
										                			final Bundle oBun = new Bundle();
										                			oBun.putString("Info_Message", getResources().getString(R.string.val_save_complete));
										                			oMg.setData(oBun);
										                		}
										                		else if (droWeb.mContent.equals("-1")) {
										                			
										                			oMg.what = 1;
										                			
										                			final Bundle oBun = new Bundle();
										                			oBun.putString("Error_Message", getResources().getString(R.string.val_error_exceptional));
										                			oMg.setData(oBun);
										                		}
										                		else {
										                			
										                			oMg.what = 1;
										                			
										                			final Bundle oBun = new Bundle();
										                			oBun.putString("Error_Message", droWeb.mContent);
										                			oMg.setData(oBun);
										                		}
										    				}
										    				catch (Exception _e) {
										    					
										    					oMg.what = 1;
										    					
										    					final Bundle oBun = new Bundle();
										    					oBun.putString("Error_Message", _e.toString());
										                    	oMg.setData(oBun);
										    				}
									    				}
									    				else {
									    					
									    					oMg.what = 1;
									    					
									    					final Bundle oBun = new Bundle();
									    					oBun.putString("Error_Message", droWeb.mContent);
									    					oMg.setData(oBun);
									    				}
								    				}
								    				else {
								    					
								    					oMg.what = 1;
								    					
								    					final Bundle oBun = new Bundle();
								    					oBun.putString("Error_Message", getResources().getString(R.string.val_error_empty));
								    					oMg.setData(oBun);
								    				}
								    				
								    				// Sent once for every path, the empty name included.
								    				MessageHandler.sendMessage(oMg);
								    			};
								    		}.start();
								    	}
								    })
								    .setNegativeButton(R.string.val_cancel, new DialogInterface.OnClickListener() {
								    	
								    	public void onClick(final DialogInterface _dialog, final int _id) {
								    		
								    		_dialog.cancel();
									    }
								    });
									
									final AlertDialog oAlertDialog1 = oBuilder1.create();
									oAlertDialog1.show();
									break;
							}
						} // End of OnClick()
					});
					
					// The menu is created with the row id and shown at once.
					mIconContextMenu.createMenu(oRowData.id_).show();
				}
			});
			
			return oRow;
		}
	}
	/**
	 * Holds one receipt row; fields are read and written directly, including status_, which the
	 * void worker and onActivityResult both set.
	 */
	private class RowData {
		protected String id_;
		/**
		 * page_ is the parsed sub id; seq is the value sent as resit_id for reprint and void.
		 */
		protected int page_;
		protected int status_;
		protected String phone_no;
		protected String strike;
		protected String currency;
		protected String seq;
		
		public RowData(final String _id, final int _page, final int _status, final String _phone_no, final String _strike, final String _currency, final String _seq) {
			id_     = _id;
			page_   = _page;
			status_ = _status;
			phone_no= _phone_no;
			strike = _strike;
			currency = _currency;
			seq = _seq;
		}
	}
	
	/**
	 * Constant values, which lets them serve as case labels in the menu switch.
	 */
	private final int CONTEXT_MENU_ID = 1;
	/**
	 * Replaced with a new menu each time an arrow is tapped.
	 */
	private droIconContextMenu mIconContextMenu = null;
	private final int MENU_ITEM_1 = 1;
	private final int MENU_ITEM_2 = 2;
	private final int MENU_ITEM_3 = 3;
	private final int MENU_ITEM_4 = 4;
}
