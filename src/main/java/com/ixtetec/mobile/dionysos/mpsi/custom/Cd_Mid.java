/*
 * Shows the given merchant list through ul_adapter_cd_mid. A tap reports the chosen row to the
 * hosting Activity and closes the dialog.
 */
package com.ixtetec.mobile.dionysos.mpsi.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_CreditCertResultDetail;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Mid;
import com.ixtetec.mobile.dionysos.mpsi.ul.adapter.ul_adapter_cd_mid;

import java.util.ArrayList;

/**
 * Dialog listing the registered merchant IDs. The picked one goes to the hosting Activity through
 * Icd_Mid with its position, MID and API key.
 */
public class Cd_Mid extends Cd_Base implements AdapterView.OnItemClickListener {

	ArrayList<Entity_CreditCertResultDetail> _entities;
	ListView _listView;

	public Cd_Mid(Context context, ArrayList<Entity_CreditCertResultDetail> entities) {
		super(context);
		// The list is kept as given, and both the adapter and the click handler read it, so a
		// click position always indexes the row that was shown.
		this._entities = entities;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cd_mid);
		super.onCreate(savedInstanceState);

		_listView = (ListView) findViewById(R.id.lv_cd_mid);
		// The context must be an Activity, because both the adapter and the callback cast it.
		_listView.setAdapter(new ul_adapter_cd_mid((Activity) _context, _entities));
		_listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The host must implement Icd_Mid; otherwise the tap throws ClassCastException.
		Icd_Mid Ic = (Icd_Mid) ((Activity) _context);
		Ic.onDialogMidCertReturn(position, _entities.get(position).getMid(), _entities.get(position).getApiKey());
		dismiss();
	}
}
