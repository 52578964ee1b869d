/*
 * A dialog with two buttons. Dial opens the phone's dialer with the support number filled in from
 * a string resource, and either button closes the dialog.
 */
package com.ixtetec.mobile.dionysos.mpsi.custom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.ixtetec.mobile.dionysos.mpsi.R;

/**
 * 고객센터 전화 안내: shows the support number and dials it.
 */
public class Cd_Help_Call extends Cd_Base implements View.OnClickListener {

	public Cd_Help_Call(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cd_help_call);
		super.onCreate(savedInstanceState);

		findViewById(R.id.btn_cd_help_call_dial).setOnClickListener(this);
		findViewById(R.id.btn_cd_help_call_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_cd_help_call_dial) {
			// Dashes are removed so the tel: URI holds digits only. ACTION_DIAL only fills the
			// dialer, and the user still has to press call.
			String number = _context.getString(R.string.help_call_number).replace("-", "");
			_context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
		}
		// This runs for both buttons, so the dialog closes after dialing as well.
		dismiss();
	}
}
