/*
 * Adapter over a BonaJsonManager row set, showing each row as "[SUB_CD]SUB_NM". The manager keeps
 * one current row position that every user of it shares. getItem and getView both move that
 * position to the requested index before reading, so after the list draws, the manager's position
 * has changed.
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
import com.ixtetec.mobile.dionysos.mpsi.util.BonaJsonManager;

/**
 * 공통코드 설정 아이템
 */
public class ul_cd_commcd_item_adapter extends BaseAdapter {

	Activity _context;
	BonaJsonManager _jsonMgr;
	LayoutInflater _inflater;

	public ul_cd_commcd_item_adapter(Activity context,	BonaJsonManager jsonMgr) {
		_context		= context;
		_jsonMgr		= jsonMgr;
		_inflater		= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return _jsonMgr.getRowCount();
	}

	@Override
	public Object getItem(int position) {
		// Moves the shared cursor first, because getRow returns whichever row the manager
		// currently points at.
		_jsonMgr.setRowPosition(position);
		return _jsonMgr.getRow();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = _inflater.inflate(R.layout.ul_cd_commcd_itm, parent, false);

		TextView txt_ul_cd_commcd_SUB_CD = (TextView)convertView.findViewById(R.id.ul_cd_commcd_SUB_CD);
		// This must come before getRowAttribute, which reads the current row. For example, a row
		// with SUB_CD 01 and SUB_NM X shows "[01]X".
		_jsonMgr.setRowPosition(position);
		txt_ul_cd_commcd_SUB_CD.setText("[" + _jsonMgr.getRowAttribute("SUB_CD") + "]" + _jsonMgr.getRowAttribute("SUB_NM"));

		return convertView;
	}	
}
