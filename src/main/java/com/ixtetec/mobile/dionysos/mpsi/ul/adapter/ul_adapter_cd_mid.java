/*
 * Adapter that shows a list of Entity_CreditCertResultDetail items, one row per item holding its
 * getMidName and getMid values. Rows come from the ul_cd_mid layout, which is inflated only when
 * there is no view to recycle. Positions double as item ids.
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

import java.util.ArrayList;

/**
 * 신용승인용 가맹점 리스트
 */
public class ul_adapter_cd_mid extends BaseAdapter {

	Activity _context;
	ArrayList<Entity_CreditCertResultDetail> _entity;
	LayoutInflater _inflater;

	public ul_adapter_cd_mid(Activity context, ArrayList<Entity_CreditCertResultDetail> entity){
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
		// A recycled view already holds the layout, so only a null view is inflated. Both texts
		// are overwritten on every call, so no values from the previous row remain.
		if(convertView == null)
			convertView = _inflater.inflate(R.layout.ul_cd_mid, parent, false);

		TextView txtCompanyName		= (TextView)convertView.findViewById(R.id.txt_ul_cd_mid_COMPANY_NAME);
		TextView txtNum				= (TextView)convertView.findViewById(R.id.txt_ul_cd_mid_num);

		txtCompanyName.setText(_entity.get(position).getMidName());
		txtNum.setText(_entity.get(position).getMid());

		return convertView;
	}
}
