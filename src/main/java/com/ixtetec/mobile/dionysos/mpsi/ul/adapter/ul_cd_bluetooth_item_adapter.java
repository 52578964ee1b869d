/*
 * Adapter listing Entity_Bluetooth entries, showing each device's name and address plus an LED
 * image telling whether the device was discovered. The caller's list is read on every getCount and
 * getView call, so changes to it appear once the adapter is told its data changed.
 */
package com.ixtetec.mobile.dionysos.mpsi.ul.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.entity.Entity_Bluetooth;

import java.util.ArrayList;

/**
 * 블루투스 페어링
 */
public class ul_cd_bluetooth_item_adapter extends BaseAdapter {

	Activity _context;
	ArrayList<Entity_Bluetooth> _entity;
	LayoutInflater _inflater;
	
	public ul_cd_bluetooth_item_adapter(Activity context, ArrayList<Entity_Bluetooth> entity){
		
		_context		= context;
		_entity		= entity;
		_inflater		= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		
		return _entity.size();
	}

	@Override
	public Object getItem(int position) {
		return _entity.get(position);
	}
	
	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if(convertView == null) convertView = _inflater.inflate(R.layout.ul_cd_bluetooth_item, parent, false);
		
		TextView name = (TextView) convertView.findViewById(R.id.txt_ul_cd_bluetooth_name);
		TextView address = (TextView) convertView.findViewById(R.id.txt_ul_cd_bluetooth_address);
		ImageView discover = (ImageView) convertView.findViewById(R.id.img_ul_cd_bluetooth_discover);
		
		// getBT_DEVICE must be non-null for every entry, because its name and address are read
		// from it directly.
		name.setText(_entity.get(position).getBT_DEVICE().getName());
		address.setText(_entity.get(position).getBT_DEVICE().getAddress());
		// on_led marks a discovered device and off_led one that was not. Both branches set the
		// image, so a recycled row never keeps the previous row's LED.
		if(_entity.get(position).isIS_DISCOVERED()) discover.setImageResource(R.drawable.on_led);
		else discover.setImageResource(R.drawable.off_led);
		
		return convertView;
	}	
}
