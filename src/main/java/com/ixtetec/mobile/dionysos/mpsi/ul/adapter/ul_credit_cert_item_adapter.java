/*
 * Binds a list of credit-certificate result entries to rows that show the company name, a "MID /
 * 대표" line and the address, and tracks one selected row. setSelecteRow clamps the requested index,
 * copies it into the hosting activity's intent and redraws the list. getSelectedRow reports -1
 * while the list is null or empty, and the stored index otherwise.
 */
package com.ixtetec.mobile.dionysos.mpsi.ul.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_CreditCertResultDetail;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaCreditUtil;

import java.util.ArrayList;

public class ul_credit_cert_item_adapter extends BaseAdapter 
{
	Activity _context;
	LayoutInflater _inflater;
	ArrayList<Entity_CreditCertResultDetail> _entities;
	/**
	 * Holds 0 until setSelecteRow is first called, so getSelectedRow reports row 0 for a non-empty
	 * list even before any selection is made.
	 */
	int _selectedRow;
	
	/**
	 * Clamps the requested row before storing it. A negative row becomes 0 only when the list has
	 * entries. A row past the last entry is clamped to the last: with 3 entries, row 7 is stored
	 * as 2.
	 */
	public void setSelecteRow(int row)
	{
		if(row < 0 && _entities.size() > 0)
			row = 0; 
		
		// With an empty list, size() - 1 is -1: row 5 is stored as -1, and row -1 passes through
		// unchanged, so both cases match getSelectedRow's -1.
		if(_entities.size() <= row )
			_selectedRow = _entities.size() - 1;
		else
			_selectedRow = row;
		
		// Stores the clamped position in the activity's own intent under "SELECTED_ROW_POS", so
		// the value travels with that intent and not only with this adapter.
		_context.getIntent().putExtra("SELECTED_ROW_POS", _selectedRow);
		
		// Makes attached list views rebind their visible rows after the selection changes.
		this.notifyDataSetChanged();
	}
	public int getSelectedRow()
	{
		if (_entities == null || this.getCount() == 0)
			return -1;
		
		return _selectedRow;
	}
	public ul_credit_cert_item_adapter(Activity context, ArrayList<Entity_CreditCertResultDetail> entities)
	{
		_context = context;
		_entities = entities;
		
		_inflater = (LayoutInflater)_context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}
	
	@Override
	public int getCount() {
		return _entities.size();
	}

	@Override
	public Object getItem(int position) {
		return _entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
		
		// Only a null convertView is inflated. Passing false for attachToRoot lets the list attach
		// the row itself while still giving it the parent's layout parameters.
		if(convertView == null)
		{
			row = _inflater.inflate( R.layout.ul_credit_cert_item, parent, false );
		}
		else
		{
			row = convertView;
		}
		
		TextView txt_COMPANY_NAME = (TextView) row.findViewById(R.id.txt_ul_credit_cert_itm_COMPANY_NAME);
		TextView txt_MID_REP = (TextView) row.findViewById(R.id.txt_ul_credit_cert_itm_MID_REP);
		TextView txt_ADDR = (TextView) row.findViewById(R.id.txt_ul_credit_cert_itm_ADDR);
		
		txt_COMPANY_NAME.setText(_entities.get(position).getMidName());
		// The representative name goes through BonaCreditUtil.seedDecrypt, with the entry's
		// business number as the second argument, before it is shown.
		txt_MID_REP.setText("MID : " + _entities.get(position).getMid() + " / 대표 : " + BonaCreditUtil.seedDecrypt(_entities.get(position).getRepName(),_entities.get(position).getBizNo()));
		txt_ADDR.setText(_entities.get(position).getAddr());
		return row;
	}

}
