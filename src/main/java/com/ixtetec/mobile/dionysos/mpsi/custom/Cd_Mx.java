/*
 * Shows the given certificates through ul_cd_mx_item_adapter. A tap sets the picked certificate's
 * CONN2, hands it with the extra text to the hosting Activity through Icd_Mx, and closes the
 * dialog. The host must implement Icd_Mx and be an Activity.
 */
package com.ixtetec.mobile.dionysos.mpsi.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Mx;
import com.ixtetec.mobile.dionysos.mpsi.ul.adapter.ul_cd_mx_item_adapter;

import java.util.ArrayList;

/**
 * Merchant (certificate) picker. A tap hands the hosting Activity the certificate and the extra
 * text given to the constructor ("" when none was given). The picked certificate's payment type
 * CONN2 is set from its PAY_TYP first ("0" when PAY_TYP is empty), as the direct path without
 * this dialog sets "0" for PAY_TYP "0".
 */
public class Cd_Mx extends Cd_Base implements AdapterView.OnItemClickListener{

	ArrayList<Entity_BankCert> _arrEntityBankCert;
	String _extra;

	public Cd_Mx(Context context, ArrayList<Entity_BankCert> arrEntityBankCert) {
		// With no extra text given, "" is passed, so the host never receives null for the extra.
		this(context, arrEntityBankCert, "");
	}

	public Cd_Mx(Context context, ArrayList<Entity_BankCert> arrEntityBankCert, String extra) {
		super(context);
		_arrEntityBankCert = arrEntityBankCert;
		_extra = extra;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cd_mx);
		ListView lv = (ListView)findViewById(R.id.lv_cd_mx);
		lv.setAdapter(new ul_cd_mx_item_adapter((Activity)_context, _arrEntityBankCert));
		lv.setOnItemClickListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Entity_BankCert cert = _arrEntityBankCert.get(position);
		String payTyp = cert.getPAY_TYP();
		// This changes the caller's own entity in place, so the list the caller passed in also
		// sees the new CONN2. For example, PAY_TYP "2" gives CONN2 "2", and PAY_TYP null or ""
		// gives "0".
		cert.setCONN2(payTyp == null || payTyp.equals("") ? "0" : payTyp);
		Icd_Mx Ic = (Icd_Mx) ((Activity)_context);
		Ic.onDialogMxReturn(cert, _extra);
		dismiss();
	}
}
