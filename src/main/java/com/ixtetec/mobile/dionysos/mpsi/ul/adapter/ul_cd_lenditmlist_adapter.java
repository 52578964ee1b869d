/*
 * Adapter over a BonaJsonManager result set listing registered items. Each row shows
 * "[MGMT_ASS_CD]LEND_LIST", the SALE_DT registration date and the QTY quantity. Like getItem,
 * getView moves the manager's shared row position to the requested index before reading
 * attributes, so where the manager is left depends on which row the list drew last.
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
 * 임대품목 등록 리스트
 */
public class ul_cd_lenditmlist_adapter extends BaseAdapter {

	Activity _context;
	BonaJsonManager _resMgr;
	LayoutInflater _inflater;

	public ul_cd_lenditmlist_adapter(Activity context, BonaJsonManager resMgr){
		_context = context;
		_resMgr	= resMgr;
		_inflater		= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return _resMgr.getRowCount();
	}

	@Override
	public Object getItem(int position) {
		_resMgr.setRowPosition(position);
		return _resMgr.getRow();
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null)
			convertView = _inflater.inflate(R.layout.ul_cd_lenditmlist_itm, parent, false);

		TextView txt_ul_cd_lenditmlist_MGMT_ASS_CD = (TextView)convertView.findViewById(R.id.txt_ul_cd_lenditmlist_MGMT_ASS_CD);
		TextView txt_ul_cd_lenditmlist_SALE_DT = (TextView)convertView.findViewById(R.id.txt_ul_cd_lenditmlist_SALE_DT);
		TextView txt_ul_cd_lenditmlist_QTY = (TextView)convertView.findViewById(R.id.txt_ul_cd_lenditmlist_QTY);
		// Positions the manager before the getRowAttribute calls below, because they read the
		// current row. The attribute values are shown as returned, with no formatting.
		_resMgr.setRowPosition(position);

		txt_ul_cd_lenditmlist_MGMT_ASS_CD.setText("[" + _resMgr.getRowAttribute("MGMT_ASS_CD") + "]"
		+ _resMgr.getRowAttribute("LEND_LIST"));

		txt_ul_cd_lenditmlist_SALE_DT.setText(" 등록일자 : "+ _resMgr.getRowAttribute("SALE_DT"));

		txt_ul_cd_lenditmlist_QTY.setText("수량 : "+ _resMgr.getRowAttribute("QTY"));
		return convertView;
	}	
	
}
