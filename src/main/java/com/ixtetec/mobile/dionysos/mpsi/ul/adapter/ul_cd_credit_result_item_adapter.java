/*
 * Adapter listing Entity_CreditResPay approvals with one highlighted row. Each row shows a tinted
 * status icon, the comma-formatted approval amount, and the approval date and time. setSelecteRow
 * stores the chosen index and refreshes the list. getView greys that row's background and makes
 * the others transparent. Status STSR gets one tint and any other status a second.
 */
package com.ixtetec.mobile.dionysos.mpsi.ul.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_CreditResPay;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaNumberUtil;

import java.util.ArrayList;

public class ul_cd_credit_result_item_adapter extends BaseAdapter {

	Activity _context;
	ArrayList<Entity_CreditResPay> _entities;
	LayoutInflater _inflater;
	int _selectedRow = 0;
	
	/**
	 * A negative row becomes 0 when the list has items. A row greater than the size is set to the
	 * size itself: 9 with 5 items gives 5. A row equal to the size is kept as it is, so in both
	 * cases no position is highlighted.
	 */
	public void setSelecteRow(int row){
		if(row < 0){
			if(_entities.size() > 0){
				row = 0;
			}
		}
		
		if(_entities.size() < row){
			_selectedRow = _entities.size();
		}else{
			_selectedRow = row;
		}
		notifyDataSetChanged();
	}
	public int getSelectedRow() {
		return _selectedRow;
	}
	
	public ul_cd_credit_result_item_adapter(Activity context,ArrayList<Entity_CreditResPay> entities){
		_context		= context;
		_entities		= entities;
		_inflater		= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		if(convertView == null)
			convertView = _inflater.inflate(R.layout.ul_adapter_credit_result_itm, parent, false);
		
		LinearLayout LAY_ITM = (LinearLayout) convertView.findViewById(R.id.ul_dapter_activity_credit_result_01);

		ImageView IMG_VAN_TYP = (ImageView)convertView.findViewById(R.id.img_ul_credit_result_itm_VAN_TYP);
		TextView txt_result_itm_TOT_AMT = (TextView)convertView.findViewById(R.id.txt_ul_credit_result_itm_TOT_AMT);
		TextView txt_result_itm_DTTM = (TextView)convertView.findViewById(R.id.txt_ul_credit_result_item_DTTM);


		if(position == _selectedRow){
			LAY_ITM.setBackgroundColor(Color.parseColor("#d7d7d7"));
		}else{
			LAY_ITM.setBackgroundColor(Color.parseColor("#00000000"));
		}

		if(_entities.get(position).getStatus().equals("STSR")){
			IMG_VAN_TYP.setColorFilter(Color.parseColor("#FF0C70F2"));
		}else {
			IMG_VAN_TYP.setColorFilter(Color.parseColor("#FFF05650"));
		}

		// getApprovDt must hold at least 8 characters as yyyyMMdd, and getApprovTm at least 6 as
		// HHmmss; together they become "yyyy-MM-dd HH:mm:ss". Shorter values throw
		// StringIndexOutOfBoundsException.
		String DTTM = _entities.get(position).getApprovDt().substring(0, 4)
				+"-"+ _entities.get(position).getApprovDt().substring(4, 6)
				+"-"+ _entities.get(position).getApprovDt().substring(6, 8)
				+" "+ _entities.get(position).getApprovTm().substring(0, 2)
				+":"+ _entities.get(position).getApprovTm().substring(2, 4)
				+":"+ _entities.get(position).getApprovTm().substring(4, 6);


		// getApprovAmt is a string parsed with Long.parseLong, so any value that is not a plain
		// integer throws NumberFormatException.
		txt_result_itm_TOT_AMT.setText("총 승인금액 : "+BonaNumberUtil.longToStringComma(Long.parseLong(_entities.get(position).getApprovAmt()))+"원");
		txt_result_itm_DTTM.setText(DTTM);


		return convertView;
	}
}
