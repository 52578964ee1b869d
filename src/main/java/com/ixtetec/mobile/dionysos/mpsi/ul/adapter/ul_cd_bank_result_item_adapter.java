/*
 * Adapter listing Entity_BankDBResult payment results, with one highlighted row. setSelecteRow
 * clamps the requested row into the list, stores it in _selectedRow, copies it into the hosting
 * Activity's intent as SELECTED_ROW_POS and refreshes the list. getView then gives that position
 * the selected background. Each row shows a bank or credit icon from VAN_TYP, a total amount or
 * cancel label from TELEX_FG, five comma-formatted amounts joined by " / ", and CONN3.
 */
package com.ixtetec.mobile.dionysos.mpsi.ul.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankDBResult;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaNumberUtil;

import java.util.ArrayList;

public class ul_cd_bank_result_item_adapter extends BaseAdapter {

	Activity _context = null;
	ArrayList<Entity_BankDBResult> _entities;
	LayoutInflater _inflater;
	/**
	 * Index of the highlighted row. It is 0 until setSelecteRow is first called.
	 */
	int _selectedRow;

	/**
	 * A negative row becomes 0 when the list has items, and a row at or past the end becomes the
	 * last index: row 7 with 5 items gives 4. With an empty list the result is negative (-1, or
	 * the negative row passed in), so no position is highlighted.
	 */
	public void setSelecteRow(int row){
		if(row < 0){
			if(_entities.size() > 0){
				row = 0;
			}
		}
		
		if(_entities.size() <= row){
			_selectedRow = _entities.size() - 1;
		}else{
			_selectedRow = row;
		}

		// Writes the clamped index into the hosting Activity's intent extras, so code that reads
		// that intent sees the current selection.
		_context.getIntent().putExtra("SELECTED_ROW_POS",_selectedRow);
		// Redraws the rows so the highlight moves to the new position.
		notifyDataSetChanged();
	}
	public int getSelectedRow() {
		return _selectedRow;
	}

	public ul_cd_bank_result_item_adapter(Activity context,ArrayList<Entity_BankDBResult> entities){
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
			convertView = _inflater.inflate(R.layout.ul_bank_result_itm, parent, false);

		LinearLayout LAY_ITM = (LinearLayout) convertView.findViewById(R.id.lay_ul_bank_result_itm);

		ImageView IMG_VAN_TYP = (ImageView)convertView.findViewById(R.id.img_ul_bank_result_itm_VAN_TYP);
		TextView txt_result_itm_TOT_AMT = (TextView)convertView.findViewById(R.id.txt_ul_bank_result_itm_TOT_AMT);
		TextView txt_result_itm_FEE = (TextView)convertView.findViewById(R.id.txt_ul_bank_result_item_FEE);
		TextView txt_CONN3 = (TextView)convertView.findViewById(R.id.txt_ul_bank_result_item_CONN3);

		

		if(position == _selectedRow){
			LAY_ITM.setBackgroundResource(R.drawable.list_itm_back_selected);
		}else{
			LAY_ITM.setBackgroundResource(R.drawable.list_itm_back);
		}

		System.out.println("VAN_TYP "+position+" / "+_entities.get(position).getVAN_TYP());

		// BB and KFTC share the bank icon, and every other VAN_TYP gets the credit icon. VAN_TYP
		// and TELEX_FG must be non-null, because equals is called on them.
		if(_entities.get(position).getVAN_TYP().equals("BB")) {

			IMG_VAN_TYP.setImageResource(R.drawable.icon_activity_bank);
		}
		else if(_entities.get(position).getVAN_TYP().equals("KFTC")) {

			IMG_VAN_TYP.setImageResource(R.drawable.icon_activity_bank);
		}
		else {

			IMG_VAN_TYP.setImageResource(R.drawable.icon_activity_credit);
		}

		// 신용 결제 취소
		if(_entities.get(position).getTELEX_FG().equals("CREDIT_CANCEL") || _entities.get(position).getTELEX_FG().equals("CREDIT_CANCEL_ICPAY")) {

			// A cancelled credit payment (TELEX_FG CREDIT_CANCEL or CREDIT_CANCEL_ICPAY) shows
			// this label in place of the total amount.
			txt_result_itm_TOT_AMT.setText("신용결제 취소");
		}else {

			txt_result_itm_TOT_AMT.setText("총 결제금액 : "+BonaNumberUtil.longToStringComma(_entities.get(position).getTOT_AMT())+"원");
		}

		// The order is fixed: SUPP_AMT, VAT_AMT, GRNT_AMT, RETRV_AMT, then CS_FEE, each passed
		// through longToStringComma.
		txt_result_itm_FEE.setText(BonaNumberUtil.longToStringComma(_entities.get(position).getSUPP_AMT())+" / "+BonaNumberUtil.longToStringComma(_entities.get(position).getVAT_AMT())+" / "
				+BonaNumberUtil.longToStringComma(_entities.get(position).getGRNT_AMT())+" / "+BonaNumberUtil.longToStringComma(_entities.get(position).getRETRV_AMT())+" / "
				+BonaNumberUtil.longToStringComma(_entities.get(position).getCS_FEE()) ) ;
		txt_CONN3.setText(" 결제고유번호 : "+_entities.get(position).getCONN3());
		return convertView;
	}	

}
