/*
 * Adapter listing Entity_BankCert items, one row each with a radio button, the MXNM in brackets
 * followed by BANK_NAME, and the business number. Each entry's CONN3 value sets whether its radio
 * button is checked, so the selection shown comes from the data and not from taps handled inside
 * this adapter.
 */
package com.ixtetec.mobile.dionysos.mpsi.ul.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;

import java.util.ArrayList;

public class ul_cd_mx_item_adapter extends BaseAdapter {
	
	Activity _context;
	ArrayList<Entity_BankCert> _entity;
	LayoutInflater _inflater;
	
	public ul_cd_mx_item_adapter(Activity context,ArrayList<Entity_BankCert> entity){
		_context		= context;
		_entity 	= entity;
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
		if(convertView == null)
			convertView = _inflater.inflate(R.layout.ul_cd_mx_item, parent, false);
		
		RadioButton rdo_ul_cd_mx_itm = (RadioButton)convertView.findViewById(R.id.rdo_ul_cd_mx_itm);
		TextView txt_ul_cd_mx_itm_VAN_NAME = (TextView)convertView.findViewById(R.id.txt_ul_cd_mx_itm_VAN_NAME);
		TextView txt_ul_cd_mx_itm_MXNM = (TextView)convertView.findViewById(R.id.txt_ul_cd_mx_itm_MXNM);

		// Example: MXNM A with BANK_NAME B shows as "[A]B".
		txt_ul_cd_mx_itm_VAN_NAME.setText("["+_entity.get(position).getMXNM()+"]"+_entity.get(position).getBANK_NAME());
		txt_ul_cd_mx_itm_MXNM.setText(_entity.get(position).getBUSINESS_NO());
		// Only a CONN3 of "1" checks the button; any other value clears it, which also resets a
		// recycled view. CONN3 must be non-null, because equals is called on it.
		rdo_ul_cd_mx_itm.setChecked(_entity.get(position).getCONN3().equals("1"));

		return convertView;
	}	
	
}
