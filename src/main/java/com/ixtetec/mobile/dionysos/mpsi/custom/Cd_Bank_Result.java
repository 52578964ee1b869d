/*
 * Shows one bank transfer result from an Entity_BankResp5400 in a dialog. The constructor only
 * keeps the entity, and onCreate copies its values into the views when the dialog is first
 * created. The OK button and the back key both just dismiss it.
 */
package com.ixtetec.mobile.dionysos.mpsi.custom;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankResp5400;
import com.ixtetec.mobile.dionysos.mpsi.uc.uc_EditText_NumberComma;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaDateUtil;

public class Cd_Bank_Result extends Cd_Base implements View.OnClickListener
{
	Entity_BankResp5400 _entity;
	EditText _edtVanTyp, _edtWrNm, _edtDateTime, _edtWrBankNm, _edtErrMsg, _edtBankProcNo;
	uc_EditText_NumberComma _uedtTotAmt, _uedtFee;
	Button _ok;
	/**
	 * This declaration hides the _context field of Cd_Base; both fields receive the same object.
	 */
	Context _context;

	public Cd_Bank_Result(Context context, Entity_BankResp5400 entity)
	{
		super(context);
		_context = context;
		_entity = entity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before calling super, which only sizes the window; Cd_Bluetooth uses
		// the same order.
		setContentView(R.layout.cd_bank_result);
		super.onCreate(savedInstanceState);

		_ok = (Button) findViewById(R.id.btn_cd_bank_result);
		_edtVanTyp = (EditText) findViewById(R.id.edt_cd_bank_result_VAN_TYP);
		_edtWrNm = (EditText) findViewById(R.id.edt_cd_bank_result_WR_NM);
		_edtDateTime = (EditText) findViewById(R.id.edt_cd_bank_result_DATETIME);
		_edtWrBankNm = (EditText) findViewById(R.id.edt_cd_bank_result_WR_BANK_NM);
		_uedtTotAmt = (uc_EditText_NumberComma) findViewById(R.id.uedt_cd_bank_result_TOT_AMT);
		_uedtFee = (uc_EditText_NumberComma) findViewById(R.id.uedt_cd_bank_result_FEE);
		_edtErrMsg = (EditText) findViewById(R.id.edt_cd_bank_result_ERR_MSG);
		_edtBankProcNo = (EditText) findViewById(R.id.edt_cd_bank_result_BANK_PROC_NO);

		_ok.setOnClickListener(this);
		_edtVanTyp.setText(_entity.getORG_JOB_FG());
		_edtWrNm.setText(_entity.getWR_NM());
		// The date and time strings are joined before formatting, so BonaDateUtil receives a
		// single date-then-time string.
		_edtDateTime.setText(BonaDateUtil.stringToFormatDate(_entity.getORG_DATE() + _entity.getORG_TIME()));
		_edtWrBankNm.setText(_entity.getDEP_BANK_NM());
		_uedtTotAmt.setText(Long.toString(_entity.getTOT_AMT()));
		// The shown fee is the sum of the two fee fields, so CS_FEE 500 and MX_FEE 300 give 800;
		// all amounts are passed as plain digits.
		_uedtFee.setText(Long.toString(_entity.getCS_FEE() + _entity.getMX_FEE()));
		_edtErrMsg.setText(_entity.getERR_MSG());
		_edtBankProcNo.setText(_entity.getORG_ORDER_NO());
	}

	@Override
	public void onBackPressed()
	{
		dismiss();
	}

	@Override
	public void onClick(View view)
	{
		dismiss();
	}
}
