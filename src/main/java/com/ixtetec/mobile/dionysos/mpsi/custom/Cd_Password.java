/*
 * Collects the account password and reports it through Icd_Password. Every way out of the dialog
 * ends in exactly one callback: onDialogPasswordReturn after a valid OK, or onDialogPasswordCancel
 * after a cancel.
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
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Password;

/**
 * Account password dialog: OK takes exactly 4 digits (the card's IC step enciphers a 4-digit
 * password) and hands them to the hosting Activity. Cancel, and back when the caller leaves the
 * dialog cancelable, report onDialogPasswordCancel so the caller can close the reader.
 */
public class Cd_Password extends Cd_Base implements View.OnClickListener, DialogInterface.OnCancelListener{

	EditText _edtPassword;

	public Cd_Password(Context context) {
		super(context);
		// The listener is set in the constructor, so the cancel button, which calls cancel(), and
		// the back key both reach onCancel.
		setOnCancelListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cd_password);
		_edtPassword = (EditText)findViewById(R.id.edt_cd_password);
		findViewById(R.id.btn_cd_password_ok).setOnClickListener(this);
		findViewById(R.id.btn_cd_password_cancel).setOnClickListener(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_cd_password_ok){
			String password = _edtPassword.getText().toString();
			// Only the length is checked here. For example, three characters show a toast and the
			// dialog stays open for another try.
			if(password.length() != 4){
				Toast.makeText(_context, R.string.cd_password_short, Toast.LENGTH_SHORT).show();
				return;
			}
			Icd_Password Ic = (Icd_Password) ((Activity)_context);
			Ic.onDialogPasswordReturn(password);
			// dismiss() is used here and not cancel(), so a successful entry does not also fire
			// onDialogPasswordCancel.
			dismiss();
		}else{
			// cancel() is used and not dismiss(), so the host is told through onCancel.
			cancel();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		((Icd_Password) ((Activity)_context)).onDialogPasswordCancel();
	}
}
