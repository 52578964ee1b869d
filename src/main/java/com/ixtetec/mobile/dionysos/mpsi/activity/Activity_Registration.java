/*
 * Builds an activation request from three editable fields and sends da560t0_i01 on a worker
 * thread. The reply comes back as message 1601 to _handler, which shows either the server's error
 * or its message. The fields are filled in advance from the first stored certificate and from the
 * SIM's line number, and the user can edit them before sending.
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.ixtetec.mobile.dionysos.mpsi.Config;
import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_Bank;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaFspNet;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaJsonManager;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 기기 활성화 (사용등록).
 * Sends the terminal's MXID, serial and phone number to the app server (da560t0_i01) and shows
 * its answer. The fields start with the first certificate and the phone's own number.
 */
public class Activity_Registration extends Activity_Base implements View.OnClickListener {

	EditText _edtMXID;
	EditText _edtTERM_SN;
	EditText _edtPHONE_NO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);

		_edtMXID = (EditText)findViewById(R.id.edt_registration_MXID);
		_edtTERM_SN = (EditText)findViewById(R.id.edt_registration_TERM_SN);
		_edtPHONE_NO = (EditText)findViewById(R.id.edt_registration_PHONE_NO);
		findViewById(R.id.btn_registration).setOnClickListener(this);

		// Only the first stored certificate is used. With none stored, MXID and serial stay empty
		// for the user to type in.
		ArrayList<Entity_BankCert> arrEntityBankCert = new Dal_Bank().getBankCert(this);
		if(arrEntityBankCert.size() > 0){
			_edtMXID.setText(arrEntityBankCert.get(0).getMXID());
			// The serial is trimmed here and trimmed again when sent, so padding in the stored or
			// typed value never reaches the server.
			_edtTERM_SN.setText(arrEntityBankCert.get(0).getTERM_SN().trim());
		}

		// 핸드폰 번호 가져오기 (IxteTecUtil.getCertInfo 와 같은 형식)
		try {
			// getLine1Number may return null or a short number. Any exception from it or from
			// substring is caught, and the field is then left empty.
			String phoneNumber = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			// Keeps the last ten digits and adds a leading 0. For example, "+821012345678" gives
			// "1012345678" and then "01012345678".
			_edtPHONE_NO.setText("0" + phoneNumber.substring(phoneNumber.length() - 10));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The request is built on the UI thread from the current field text, so edits made after
		// the tap do not affect it.
		final BonaJsonManager reqMgr = new BonaJsonManager();
		reqMgr.setHeaderAttribute("MXID", _edtMXID.getText().toString());
		reqMgr.setHeaderAttribute("SERIAL_NO", _edtTERM_SN.getText().toString().trim());
		reqMgr.setHeaderAttribute("PHONE_NO", _edtPHONE_NO.getText().toString());

		showProgressDialog("기기 활성화 요청중...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 1601;
					msg.obj = BonaFspNet.transaction(Config.dionysos_server, "spay", "da560t0_i01", reqMgr.getJSONString());
					_handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					// An encoding failure goes to the base activity's handler, so _handler gets no
					// message for it.
					basehandler.sendEmptyMessage(-314);
				}
			}
		}).start();
	}

	Handler _handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			String[] rspMsg = (String[])msg.obj;
			// A message other than 1601, or a reply that checkRespMsg rejects, ends handling here.
			if(msg.what != 1601 || checkRespMsg(rspMsg) == false){
				return;
			}
			hideProgressDialog();
			try {
				BonaJsonManager rspMgr = new BonaJsonManager(rspMsg[0]);
				if(rspMgr.getHeaderAttribute("ERR_CD").equals("0000") == false){
					showAlert(rspMgr.getHeaderAttribute("ERR_CD") + ":" + rspMgr.getHeaderAttribute("ERR_MSG"));
					return;
				}
				// On success, the server's ERR_MSG itself is shown as the confirmation text.
				showAlert(rspMgr.getHeaderAttribute("ERR_MSG"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
}
