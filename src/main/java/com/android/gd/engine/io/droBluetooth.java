/*
 * Asks the user to turn Bluetooth on when the default adapter is off. Otherwise it starts
 * discovery, copies the paired devices into DiscoverDevices and cancels discovery straight away,
 * so the list never gains newly found devices. StartSearch must run first because it sets the
 * adapter that StopSearch and Discovering use.
 */
package com.android.gd.engine.io;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class droBluetooth implements Serializable {
	private BluetoothAdapter bt_adapter;
	private static final int REQUEST_BLUETOOTH_ENABLE = 1;
	
	private Activity activity_;
	public List<BluetoothDevice> DiscoverDevices;
	
	public droBluetooth(Activity _activity)
	{
		activity_ = _activity;
		DiscoverDevices = new ArrayList<BluetoothDevice>();
	}
	
	public void StartSearch()
	{
		bt_adapter = BluetoothAdapter.getDefaultAdapter();
		if(bt_adapter != null)
		{
			if(!bt_adapter.isEnabled())
			{
				Intent oEnableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				activity_.startActivityForResult(oEnableBtIntent, REQUEST_BLUETOOTH_ENABLE);
			}
			else
			{
				Discovering();
				StopSearch();
			}
		}
	}
	
	public void StopSearch()
	{
		bt_adapter.cancelDiscovery();
	}
	
	public void Discovering()
	{
		bt_adapter.startDiscovery();
		Set<BluetoothDevice> oPairedDevices = bt_adapter.getBondedDevices();
		// With no paired devices the old list is kept rather than emptied.
		if(oPairedDevices.size() > 0)
		{
			DiscoverDevices.clear();
			for(BluetoothDevice device: oPairedDevices)
			{
				DiscoverDevices.add(device);
			}
		}
	}
}
