/*
 * Adapter listing Entity_BankCert items. Each row shows a status icon and a label chosen from
 * VAN_TYP and TERM_ID, then a bracketed prefix with the MXNM, the business number and the TERM_SN.
 * VAN_TYP "BB", "KFTC" and any other value each pick their own pair of icons. A non-null,
 * non-empty TERM_ID selects the ok icon with the label 인증완료 in a fixed colour; otherwise the row
 * gets the no icon with 미인증 in gray. The bracketed prefix is a bank name from
 * IxteTecUtil.getBankName for BB and KFTC rows and the fixed text 신용 for all others.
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
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.util.IxteTecUtil;

import java.util.ArrayList;

/**
 * 가맹점 계좌 리스트 (결제시) 
 */
public class ul_bank_cert_item_adapter extends BaseAdapter {

	Activity _context = null;
	ArrayList<Entity_BankCert> _entity;
	LayoutInflater _inflater = null;
	/**
	 * Maps BANK_CD to the bank name shown in brackets for BB and KFTC rows.
	 */
	IxteTecUtil _bankUtil = new IxteTecUtil();
	// 선택된 Row 위치를 저장한다.
	public int _selectpos;

	public ul_bank_cert_item_adapter(Activity context,ArrayList<Entity_BankCert> entity){
		_context		= context;
		_entity			= entity;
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
			convertView = _inflater.inflate(R.layout.ul_bank_cert_item, parent, false);
		
		LinearLayout LAY_ITM = (LinearLayout) convertView.findViewById(R.id.lay_ul_bank_cert_itm);

		ImageView IMG_VAN_TYP = (ImageView)convertView.findViewById(R.id.img_ul_bank_cert_itm_VAN_TYP);
		TextView txt_cert_itm_VAN_NAME = (TextView)convertView.findViewById(R.id.txt_ul_bank_cert_itm_VAN_NAME);
		TextView txt_cert_itm_BUSINESS_NO = (TextView)convertView.findViewById(R.id.txt_ul_bank_cert_itm_BUSINESS_NO);
		TextView txt_cert_itm_TERM_SN = (TextView)convertView.findViewById(R.id.txt_ul_bank_cert_itm_TERM_SN);
		TextView txt_cert_itm_LMT_DATE = (TextView)convertView.findViewById(R.id.txt_ul_bank_cert_itm_LMT_DATE);
		
		// Every entry needs a non-null VAN_TYP, because equals is called on the returned value
		// here and again further down.
		if(_entity.get(position).getVAN_TYP().equals("BB")) {

			// A present TERM_ID is what marks the row as certified; null and empty values both
			// count as not certified. The same test is repeated in each of the three VAN_TYP
			// branches.
			if(_entity.get(position).getTERM_ID()!= null && !_entity.get(position).getTERM_ID().equals("") ) { //인증

				IMG_VAN_TYP.setImageResource(R.drawable.bank_cert_ok);
				txt_cert_itm_LMT_DATE.setTextColor(Color.parseColor("#aeea00"));
				txt_cert_itm_LMT_DATE.setText("인증완료");
			}else {
				
				IMG_VAN_TYP.setImageResource(R.drawable.bank_cert_no);
				txt_cert_itm_LMT_DATE.setTextColor(Color.GRAY);
				txt_cert_itm_LMT_DATE.setText("미인증");

			}

		}else if(_entity.get(position).getVAN_TYP().equals("KFTC")) { // 금결원 VAN

			if(_entity.get(position).getTERM_ID()!= null && !_entity.get(position).getTERM_ID().equals("") ) { //인증

				IMG_VAN_TYP.setImageResource(R.drawable.kftc_cert_ok);
				txt_cert_itm_LMT_DATE.setTextColor(Color.parseColor("#aeea00"));
				txt_cert_itm_LMT_DATE.setText("인증완료");
			}else {

				IMG_VAN_TYP.setImageResource(R.drawable.kftc_cert_no);
				txt_cert_itm_LMT_DATE.setTextColor(Color.GRAY);
				txt_cert_itm_LMT_DATE.setText("미인증");

			}

		}else {

			if(_entity.get(position).getTERM_ID()!= null && !_entity.get(position).getTERM_ID().equals("") ) { //인증

				IMG_VAN_TYP.setImageResource(R.drawable.credit_cert_ok);
				txt_cert_itm_LMT_DATE.setTextColor(Color.parseColor("#aeea00"));
				txt_cert_itm_LMT_DATE.setText("인증완료");
			}else {

				IMG_VAN_TYP.setImageResource(R.drawable.credit_cert_no);
				txt_cert_itm_LMT_DATE.setTextColor(Color.GRAY);
				txt_cert_itm_LMT_DATE.setText("미인증");

			}
		}

		// This is the same VAN_TYP split as above, used here for the prefix. For example, a credit
		// row with MXNM A shows "[신용]A".
		String BANK_NAME;
		String VAN_TYP = _entity.get(position).getVAN_TYP();
		if(VAN_TYP.equals("BB") || VAN_TYP.equals("KFTC")) {

			BANK_NAME = _bankUtil.getBankName(_entity.get(position).getBANK_CD());
		}else {
			BANK_NAME = "신용";
		}

		txt_cert_itm_VAN_NAME.setText("["+BANK_NAME+"]"+_entity.get(position).getMXNM());
		txt_cert_itm_BUSINESS_NO.setText(_entity.get(position).getBUSINESS_NO());
		txt_cert_itm_TERM_SN.setText("S/N : "+_entity.get(position).getTERM_SN());
		
		return convertView;
	}	
				
}
