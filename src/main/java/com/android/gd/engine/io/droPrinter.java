/*
 * Sends text to a Bluetooth printer whose address and name are kept in the "PREF_PRINTER"
 * preferences. The constructor loads the saved values and takes the default adapter, so isEnable
 * can refuse printing when no address is saved or the device has no Bluetooth. Print opens an
 * RFCOMM socket on channel 1, writes setup bytes chosen by the print-size setting, then the text
 * in chunks, and closes the socket. Any failure closes the socket and is shown as a toast.
 */
package com.android.gd.engine.io;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.UUID;

public class droPrinter implements Serializable {
	private static final int REQUEST_BLUETOOTH_ENABLE = 1;
	private BluetoothAdapter bt_adapter;
	private Activity activity_;
	public UUID mUUID;
	public String ADDRESS; // Address of printer
	public String Name; // Name of printer

	public droPrinter(final Activity _activity) {
		activity_ = _activity;
		Clear();
		// Load must run after Clear and before isEnable is used, since isEnable reads ADDRESS.
		// getDefaultAdapter returns null on devices without Bluetooth.
		Load();
		bt_adapter = BluetoothAdapter.getDefaultAdapter();
	}

	public void Print(String _value) {
		BluetoothSocket oSocket = null;
		try {
			if (!isEnable()) { // can not print
				return;
			}

			// When Bluetooth is off, this call only asks the user to turn it on; nothing is
			// printed on this call.
			if (!bt_adapter.isEnabled()) { // here bluetooth is not enabled.
				// Ask the user to enable bluetooth
				Intent oEnableBtIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Show a dialog in screen
				activity_.startActivityForResult(oEnableBtIntent,
						REQUEST_BLUETOOTH_ENABLE);
			} else { // Bluetooth was enabled

				// Discovery is stopped before connecting, because an active scan slows a
				// connection.
				bt_adapter.cancelDiscovery();
				BluetoothDevice oDevice = this.bt_adapter
						.getRemoteDevice(this.ADDRESS);

				// The hidden createRfcommSocket method is called by reflection to open channel 1
				// directly. If the method is missing it throws, and the catch block reports the
				// error.
				Method m = oDevice.getClass().getMethod("createRfcommSocket",
						new Class[] { int.class });

				oSocket = (BluetoothSocket) m.invoke(oDevice,
						Integer.valueOf(1));

				oSocket.connect();
				// These two sleeps block the calling thread for two seconds before any data is
				// sent.
				Thread.sleep(1000);

				DataOutputStream oStream = new DataOutputStream(
						oSocket.getOutputStream());
				Thread.sleep(1000);
				oStream.flush();

				oStream.write(new byte[] {});
				// Any print size other than "Medium" or "Large" takes the last branch.
				if (droSystem.Settings.mPrintSize.equals("Medium")) {
					oStream.write(new byte[] {});
				} else if (droSystem.Settings.mPrintSize.equals("Large")) {
					oStream.write(new byte[] {});
				} else {
					oStream.write(new byte[] {});
				}

				// Data goes out in 512-byte chunks with a half-second pause after each. For
				// example, 1200 bytes are sent as 512, 512 and 176, taking about 1.5 seconds.
				final int MAX_CHAR_PRINT = 512;
				// getBytes uses the platform default charset, so the chunk limit counts bytes, not
				// characters.
				byte[] oBytes = _value.getBytes();
				int len = oBytes.length;
				int index = 0;
				int countbyte = 0;

				// Send print data
				while (index < len) {
					if (len - index >= MAX_CHAR_PRINT) {
						countbyte = MAX_CHAR_PRINT;
					} else {
						countbyte = len - index;
					}

					oStream.write(oBytes, index, countbyte);
					oStream.flush();

					// Adding the full chunk size still ends the loop correctly, since only the
					// last chunk can be shorter.
					index += MAX_CHAR_PRINT;
					Thread.sleep(500);
				}

				oStream.write(new byte[] {});
				oStream.flush();

				if (oStream != null) {
					oStream.close();
				}
				if (oSocket != null) {
					oSocket.close();
				}
			}
		} catch (Throwable e) {
			// Closing the socket closes its stream too
			try {
				if (oSocket != null) {
					oSocket.close();
				}
			} catch (IOException ex) {
			}
			// Print runs on worker threads too: the error is shown on the UI thread
			final String oError = e.toString();
			activity_.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity_, oError, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	// ---------------- Start Get/Set value to preference
	public static void SaveUUID(Context _context, String _uuid) {
		// All three printer values live in the "PREF_PRINTER" file under fixed keys, which Load
		// and isDisable read back.
		droPreference.SetString(_context, "PREF_PRINTER", "item_uuid", _uuid);
	}
	
	public static void SaveAddress(Context _context, String _address) {
		droPreference.SetString(_context, "PREF_PRINTER", "item_address", _address);
	}
	
	public static void SaveName(Context _context, String _name) {
		droPreference.SetString(_context, "PREF_PRINTER", "item_name", _name);
	}
	
	public static String getUUID(Context _context) {
		return droPreference.GetString(_context, "PREF_PRINTER", "item_uuid");
	}
	
	public static String getAddress(Context _context) {
		return droPreference.GetString(_context, "PREF_PRINTER", "item_address");
	}
	
	public static String getName(Context _context) {
		return droPreference.GetString(_context, "PREF_PRINTER", "item_name");
	}
	
	/**
	 * Empty strings are what isEnable and isDisable treat as no printer set.
	 */
	public static void ResetPreference(Context _context) {
		droPrinter.SaveUUID(_context, "");
		droPrinter.SaveAddress(_context, "");
		droPrinter.SaveName(_context, "");
	}
	// ---------------- End set-get preference

	private void Load() {
		mUUID = UUID.randomUUID();
		ADDRESS = getAddress(activity_);
		Name = getName(activity_);
	}

	/**
	 * These checks use state captured at construction, so a printer saved later is seen only by a
	 * new droPrinter.
	 */
	public boolean isEnable() {
		boolean oPass = true;

		if (ADDRESS.equals("")) {
			oPass = false;
		}

		if (bt_adapter == null) {
			oPass = false;
		}

		return oPass;
	}
	
	/**
	 * This static counterpart of isEnable reads the saved address directly. It returns true when
	 * printing is impossible.
	 */
	public static boolean isDisable(Context _context) {
		boolean oPass = false;

		String oAddress = getAddress(_context);

		if (oAddress.equals("")) {
			oPass = true;
		} else {
			BluetoothAdapter oAdapter = BluetoothAdapter.getDefaultAdapter();
			if(oAdapter == null) {
				oPass = true; // can not print
			}
		}

		return oPass;
	}

	public void Clear() {
		// mUUID becomes null here until Load sets it again.
		mUUID = null;
		ADDRESS = "";
		Name = "";
	}

}
