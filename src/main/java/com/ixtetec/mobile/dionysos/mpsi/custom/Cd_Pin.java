/*
 * Collects the card PIN and reports it through Icd_Pin. Each use ends in one callback:
 * onDialogPinReturn after an OK with six characters, or onDialogPinCancel after the cancel button
 * or back.
 */
package com.ixtetec.mobile.dionysos.mpsi.custom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Pin;

/**
 * Card PIN dialog: OK takes exactly 6 digits (the IC step sends them in the PIN verify command)
 * and hands them to the hosting Activity. Cancel, and back, report onDialogPinCancel so the caller
 * can close the reader.
 */
public class Cd_Pin extends Cd_Base implements View.OnClickListener, DialogInterface.OnCancelListener{

	EditText _edtPin;

	public Cd_Pin(Context context) {
		super(context);
		// The listener is registered here, so the button's cancel() and the back key share one
		// path to the host.
		setOnCancelListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cd_pin);
		_edtPin = (EditText)findViewById(R.id.edt_cd_pin);
		findViewById(R.id.btn_cd_pin_ok).setOnClickListener(this);
		findViewById(R.id.btn_cd_pin_cancel).setOnClickListener(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_cd_pin_ok){
			String pin = _edtPin.getText().toString();
			// Any length other than six, for example five characters, shows a toast and keeps the
			// dialog open.
			if(pin.length() != 6){
				Toast.makeText(_context, R.string.cd_pin_short, Toast.LENGTH_SHORT).show();
				return;
			}
			Icd_Pin Ic = (Icd_Pin) ((Activity)_context);
			Ic.onDialogPinReturn(pin);
			// dismiss() skips the cancel listener, so the host receives only the PIN.
			dismiss();
		}else{
			// cancel() fires onCancel, which tells the host the PIN was abandoned.
			cancel();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		((Icd_Pin) ((Activity)_context)).onDialogPinCancel();
	}
}
