/*
 * An amount entry dialog whose result goes back to the hosting Activity through Icd_InputNumber.
 * The tag lets one host tell apart several fields that use this dialog.
 */
package com.ixtetec.mobile.dionysos.mpsi.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_InputNumber;
import com.ixtetec.mobile.dionysos.mpsi.uc.uc_EditText_NumberComma;

/**
 * Amount input dialog. OK hands the hosting Activity the plain digits (never "": an empty field
 * gives "0", since callers parse the string), the same value as a long, and the caller's tag.
 * Cancel returns nothing.
 */
public class Cd_InputNumber extends Cd_Base implements View.OnClickListener{

	String _tag;
	uc_EditText_NumberComma _uedtNumber;

	public Cd_InputNumber(Context context, String tag) {
		super(context);
		_tag = tag;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cd_inputnumber);
		_uedtNumber = (uc_EditText_NumberComma)findViewById(R.id.uedt_cd_inputnumber);
		findViewById(R.id.btn_cd_inputnumber_ok).setOnClickListener(this);
		findViewById(R.id.btn_cd_inputnumber_cancel).setOnClickListener(this);
		// The soft keyboard opens with the dialog, so the user can type at once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_cd_inputnumber_ok){
			long number = _uedtNumber.getTextToLong();
			// The hosting Activity must implement Icd_InputNumber; otherwise pressing OK throws
			// ClassCastException.
			Icd_InputNumber Ic = (Icd_InputNumber) ((Activity)_context);
			// The string is rebuilt from the long, and Long.toString never adds separators, so any
			// commas the field displays never reach the caller.
			Ic.onNumberCdDialogReturn(Long.toString(number), number, _tag);
		}
		dismiss();
	}
}
