/*
 * Lists Bluetooth devices from a caller-supplied list and reports the picked device back to the
 * hosting Activity through Icd_Bluetooth, tagged with an optional identifier. The context must be
 * an Activity that implements Icd_Bluetooth, since the constructor and both callbacks cast it.
 * Picking an item sends onBluetoothDeviceReturn and then, through dismiss, onBluetoothDismiss,
 * while closing the dialog any other way that goes through dismiss sends only onBluetoothDismiss.
 */
package com.ixtetec.mobile.dionysos.mpsi.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.entity.Entity_Bluetooth;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Bluetooth;
import com.ixtetec.mobile.dionysos.mpsi.ul.adapter.ul_cd_bluetooth_item_adapter;

import java.util.ArrayList;

public class Cd_Bluetooth extends Cd_Base implements AdapterView.OnItemClickListener
{
	ArrayList<Entity_Bluetooth> _arrEntityBluetooth;
	ul_cd_bluetooth_item_adapter _adapter;
	ListView _listView;
	/**
	 * This value is passed to both callbacks so the host can tell which request a reply belongs
	 * to; it stays empty when the two-argument constructor is used.
	 */
	String _id = "";
	Context _context;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.cd_bluetooth);
		super.onCreate(savedInstanceState);
		_listView = (ListView) findViewById(R.id.lv_cd_bluetooth);
		_listView.setOnItemClickListener(this);
		// The adapter was built in the constructor over the same list that onItemClick indexes by
		// position.
		_listView.setAdapter(_adapter);
	}

	int _position;

	public Cd_Bluetooth(Context context, ArrayList<Entity_Bluetooth> entity)
	{
		super(context);
		_context = context;
		_arrEntityBluetooth = entity;
		_adapter = new ul_cd_bluetooth_item_adapter((Activity) _context, _arrEntityBluetooth);
	}

	public Cd_Bluetooth(Context context, ArrayList<Entity_Bluetooth> entity, String identify)
	{
		super(context);
		_context = context;
		_arrEntityBluetooth = entity;
		_adapter = new ul_cd_bluetooth_item_adapter((Activity) _context, _arrEntityBluetooth);
		_id = identify;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		((Icd_Bluetooth) (Activity) _context).onBluetoothDeviceReturn(_arrEntityBluetooth.get(position).getBT_DEVICE(), _id);
		dismiss();
	}

	/**
	 * Callers that change the list passed to the constructor call this so the adapter redraws its
	 * rows.
	 */
	public void notifyDatasetChanged()
	{
		_adapter.notifyDataSetChanged();
	}

	@Override
	public void dismiss()
	{
		((Icd_Bluetooth) (Activity) _context).onBluetoothDismiss(_id);
		super.dismiss();
	}
}
