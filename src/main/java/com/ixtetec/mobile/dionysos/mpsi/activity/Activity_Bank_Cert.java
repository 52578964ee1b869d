/*
 * Lists the stored certificates and runs the certification round trip. The VAN-type buttons, or a
 * tap on an uncertified row, open Cd_Cert, whose result comes back through onCertDialogReturn.
 * That method stores the terminal first if it is new, then sends da510t0_s01 on a worker thread.
 * The reply comes back through _handler to saveCert, which stores the full certificate and reloads
 * the list. A tap on a certified row asks for confirmation and then prints through BonaPrintUtil,
 * and its finish also arrives on _handler.
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ixtetec.mobile.dionysos.mpsi.Config;
import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_Cert;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_Bank;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Cert;
import com.ixtetec.mobile.dionysos.mpsi.ul.adapter.ul_bank_cert_item_adapter;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaFspNet;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaJsonManager;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaPrintUtil;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 주류 및 신용가맹점 인증 (인증등록).
 * The certificate list; a VAN type's button registers a certificate, a tap on an uncertified row
 * certifies it, a tap on a certified row prints it. The certificate comes from the app server (da510t0_s01) and is stored in BANK_CERT.
 */
public class Activity_Bank_Cert extends Activity_Base implements Icd_Cert, View.OnClickListener, AdapterView.OnItemClickListener {

	ListView _listView;
	ul_bank_cert_item_adapter _adapter;
	/**
	 * This is the same list the adapter shows, so a click position indexes it directly. loadList
	 * replaces it each time it runs.
	 */
	ArrayList<Entity_BankCert> _arrEntityBankCert;
	Dal_Bank _dalBank;
	BonaPrintUtil _printerUtil;
	/**
	 * Keeps the tapped row between the tap and the answer to the confirmation alert, which arrives
	 * in a separate callback.
	 */
	Entity_BankCert _printCert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_cert);

		_listView = (ListView)findViewById(R.id.lv_bank_cert);
		_listView.setOnItemClickListener(this);
		((Button)findViewById(R.id.btn_bank_cert_BB)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_bank_cert_KFTC)).setOnClickListener(this);
		((Button)findViewById(R.id.btn_bank_cert_BBCD)).setOnClickListener(this);

		_dalBank = new Dal_Bank();
		loadList();
	}

	private void loadList() {
		// Rereads the table and builds a new adapter, so rows saved by saveBankCert appear only
		// after this call.
		_arrEntityBankCert = _dalBank.getBankCert(this);
		_adapter = new ul_bank_cert_item_adapter(this, _arrEntityBankCert);
		_listView.setAdapter(_adapter);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_bank_cert_BB){
			// The second argument tells the dialog which VAN type it is for. onCertDialogReturn
			// receives a VAN type back as vanTyp.
			new Cd_Cert(this, "BB").show();
		}else if(v.getId() == R.id.btn_bank_cert_KFTC){
			new Cd_Cert(this, "KFTC").show();
		}else if(v.getId() == R.id.btn_bank_cert_BBCD){
			new Cd_Cert(this, "BBCD").show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Entity_BankCert cert = _arrEntityBankCert.get(position);
		// 미인증 가맹점은 인증
		if(cert.getTERM_ID().equals("")){
			new Cd_Cert(this, cert.getVAN_TYP(), cert.getTERM_SN(), cert.getBUSINESS_NO()).show();
		}else{
			// The row must be stored before the alert, because the answer comes back later in
			// onAlertDialog without the position.
			_printCert = cert;
			showAlert(ALERT_KIND.DIONYSOS_ALERT_YN, "인증정보를 출력하시겠습니까?", "PRINT_CERT");
		}
	}

	@Override
	public void onAlertDialog(DialogInterface dialog, int which, String alertID) {
		// The base class handles its own alerts first. Only a positive answer to PRINT_CERT
		// prints.
		super.onAlertDialog(dialog, which, alertID);
		if(alertID.equals("PRINT_CERT") && which == DialogInterface.BUTTON_POSITIVE){
			showProgressDialog("인증정보 출력중...");
			// A new printer helper is created for each print and posts to _handler. Message 6000
			// disposes of it and clears the field.
			_printerUtil = new BonaPrintUtil(this, _handler);
			_printerUtil.printBankCert(_printCert);
		}
	}

	@Override
	public void onCertDialogReturn(String bizNo, String termSn, String bankCd, String password, String mxId, String vanTyp) {
		// 목록에 없는 단말기는 미인증으로 먼저 저장
		boolean listed = false;
		// A row matches only when VAN type, business number and serial all match. The |= keeps the
		// result true once any row has matched.
		for(Entity_BankCert cert : _arrEntityBankCert){
			listed |= cert.getVAN_TYP().equals(vanTyp) && cert.getBUSINESS_NO().equals(bizNo) && cert.getTERM_SN().equals(termSn);
		}
		// A new terminal is saved before the server call, with no TERM_ID, so it shows in the list
		// as uncertified and can be tapped again if the server refuses it.
		if(!listed){
			Entity_BankCert cert = new Entity_BankCert();
			cert.setBUSINESS_NO(bizNo);
			cert.setTERM_SN(termSn);
			cert.setVAN_TYP(vanTyp);
			cert.setBANK_CD(bankCd);
			cert.setPWD(password);
			cert.setMXID(mxId);
			_dalBank.saveBankCert(this, cert);
			loadList();
		}

		// Every input travels as a header attribute of the JSON request, which is built here on
		// the UI thread before the worker starts.
		final BonaJsonManager reqMgr = new BonaJsonManager();
		reqMgr.setHeaderAttribute("BUSINESS_NO", bizNo);
		reqMgr.setHeaderAttribute("TERM_SN", termSn);
		reqMgr.setHeaderAttribute("VAN_TYP", vanTyp);
		reqMgr.setHeaderAttribute("BANK_CD", bankCd);
		reqMgr.setHeaderAttribute("PASSWORD", password);
		reqMgr.setHeaderAttribute("MXID", mxId);

		showProgressDialog("가맹점 인증중...");
		// The network call runs off the UI thread. Its String[] result is posted as message 1501
		// to _handler, which was created with the activity and handles messages on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Message msg = new Message();
					msg.what = 1501;
					msg.obj = BonaFspNet.transaction(Config.dionysos_server, "spay", "da510t0_s01", reqMgr.getJSONString());
					_handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					// An encoding failure is sent to the base activity's handler instead, so
					// _handler never receives 1501 in that case.
					basehandler.sendEmptyMessage(-314);
				}
			}
		}).start();
	}

	/**
	 * Handles the server reply (1501) and the end of printing (6000). Any other message code is
	 * ignored.
	 */
	Handler _handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1501){
				saveCert((String[])msg.obj);
			}else if(msg.what == 6000){
				// 출력 완료
				hideProgressDialog();
				_printerUtil.dispose();
				_printerUtil = null;
			}
		}
	};

	/** Stores the server's certificate, or shows its refusal. */
	private void saveCert(String[] rspMsg) {
		if(checkRespMsg(rspMsg) == false){
			return;
		}
		hideProgressDialog();
		try {
			BonaJsonManager rspMgr = new BonaJsonManager(rspMsg[0]);
			// Any ERR_CD other than 0000 is shown as "code:message" and nothing is stored.
			if(rspMgr.getHeaderAttribute("ERR_CD").equals("0000") == false){
				showAlert(rspMgr.getHeaderAttribute("ERR_CD") + ":" + rspMgr.getHeaderAttribute("ERR_MSG"));
				return;
			}
			// Only the first row of the reply is read.
			rspMgr.setRowPosition(0);
			Entity_BankCert cert = new Entity_BankCert();
			cert.setMXID(rspMgr.getRowAttributeToString("MXID"));
			cert.setMXNM(rspMgr.getRowAttributeToString("MXNM"));
			cert.setBUSINESS_NO(rspMgr.getRowAttributeToString("BUSINESS_NO"));
			cert.setREPR_NM(rspMgr.getRowAttributeToString("REPR_NM"));
			cert.setTEL_NO(rspMgr.getRowAttributeToString("TEL_NO"));
			cert.setPOST_NO(rspMgr.getRowAttributeToString("POST_NO"));
			cert.setADDR(rspMgr.getRowAttributeToString("ADDR"));
			cert.setTERM_ID(rspMgr.getRowAttributeToString("TERM_ID"));
			cert.setTERM_SN(rspMgr.getRowAttributeToString("TERM_SN"));
			cert.setBANK_CD(rspMgr.getRowAttributeToString("BANK_CD"));
			cert.setBANK_NAME(rspMgr.getRowAttributeToString("BANK_NAME"));
			cert.setACC_NO(rspMgr.getRowAttributeToString("ACC_NO"));
			cert.setSYSTEM_ID(rspMgr.getRowAttributeToString("SYSTEM_ID"));
			cert.setVAN_TYP(rspMgr.getRowAttributeToString("VAN_TYP"));
			cert.setPAY_TYP(rspMgr.getRowAttributeToString("PAY_TYP"));
			cert.setPK(rspMgr.getRowAttributeToString("PK"));
			cert.setMK(rspMgr.getRowAttributeToString("MK"));
			cert.setPWD(rspMgr.getRowAttributeToString("PWD"));
			cert.setCONN2(rspMgr.getRowAttributeToString("CONN2"));
			cert.setCONN3(rspMgr.getRowAttributeToString("CONN3"));
			// The saved record now carries the TERM_ID returned by the server, and the reload
			// shows it, so a tap on this row now leads to printing instead of certification.
			_dalBank.saveBankCert(this, cert);
			loadList();
			showAlert("인증이 완료되었습니다.\n" + cert.getMXNM());
		} catch (JSONException e) {
			// A malformed reply is only logged. The progress dialog is already hidden and no alert
			// is shown.
			e.printStackTrace();
		}
	}
}
