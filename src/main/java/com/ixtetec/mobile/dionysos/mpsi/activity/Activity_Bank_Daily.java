/*
 * Shows a bank terminal's daily settlement totals for one date, fetched through the BN_Bank client
 * and printable afterwards. Setup loads the certified bank certificates, sets the date to today
 * and registers this screen as the BN_Bank response listener. A query picks a certificate,
 * directly when there is only one and otherwise through the Cd_Mx picker, then checks it through
 * the bank util; only handler message 1403 sends the bnV4400 request. callBackResponse and
 * callBackFail post codes to _handler, and the alerts and field updates run there. The chosen
 * certificate's SYSTEM_ID decides both the connection settings and which of three result layouts
 * is filled.
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixtetec.mobile.dionysos.mpsi.Config;
import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.StringDoc;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_Mx;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_WheelDate;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_Bank;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankResp4400;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Date;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Mx;
import com.ixtetec.mobile.dionysos.mpsi.report.printBankDaily;
import com.ixtetec.mobile.dionysos.mpsi.uc.uc_EditText_NumberComma;
import com.ixtetec.mobile.dionysos.mpsi.util.IxteTecNet;
import com.ixtetec.mobile.dionysos.mpsi.util.IxteTecUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaDateUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaPrintUtil;
import com.micesoft.bonavan.BN_Bank;
import com.micesoft.info.PDAInfo;
import com.micesoft.listener.OnResponseListener;
import com.micesoft.receiver.BonaVanBroadcastReceiver;
import com.micesoft.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Serves as its own click listener, BN_Bank response listener, date picker callback (Icd_Date) and
 * certificate picker callback (Icd_Mx).
 */
public class Activity_Bank_Daily extends Activity_Base implements View.OnClickListener, OnResponseListener, Icd_Date, Icd_Mx{

	/**
	 * Result containers: once a result arrives, _layMain is hidden and exactly one of _layDG,
	 * _layNH or _layCH is shown, chosen by SYSTEM_ID.
	 */
	LinearLayout _layMain, _layDG, _layNH, _layCH;
	
	/**
	 * Result fields grouped by the prefixes DG, CH and NH; loadResponse fills each one from the
	 * matching getter of the 4400 response.
	 */
	uc_EditText_NumberComma _uedtDGSuppAmt,
	_uedtDGVatAmt, _uedtDGGrntAmt, _uedtDGRetrvAmt, _uedtDGTotCnt, _uedtDGTotAmt, _uedtDGCardCnt,
	_uedtDGCardAmt, _uedtDGCashCnt, _uedtDGCashAmt, _uedtDGCrdtCnt, _uedtDGCrdtAmt, _uedtDGFeeAmt,
	_uedtDGRealAmt,
	_uedtCHCardCnt, _uedtCHCardAmt, _uedtCHCancelCnt,
	_uedtCHCancelAmt, _uedtCHCrdtCnt, _uedtCHCrdtAmt,
	_uedtNHCardCnt, _uedtNHCardAmt, _uedtNHCancelCnt,
	_uedtNHCancelAmt, _uedtNHVatAmt, _uedtNHTotAmt;
	
	EditText _calDt;
	Button _btnPrint, _btnDaily;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
		// Any RuntimeException thrown during setup closes the screen, so it is never left half
		// built.
		try{
			loadHeader();
		}catch(RuntimeException e){
			e.printStackTrace();
			finish();
		}
	}
	
	/**
	 * Inflates the layout and rebinds every view field and click listener. It runs again on
	 * orientation change, so each call replaces all the views it sets up.
	 */
	private void initLayout(){
		setContentView(R.layout.activity_bank_daily);
		_calDt = (EditText)findViewById(R.id.cal_bank_daily_DT);
		_layMain = (LinearLayout)findViewById(R.id.lay_bank_daily_main);
		_layDG = (LinearLayout)findViewById(R.id.lay_bank_daily_dgb);
		_layNH = (LinearLayout)findViewById(R.id.lay_bank_daily_woori);
		_layCH = (LinearLayout)findViewById(R.id.lay_bank_daily_chb);
		_uedtDGSuppAmt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_dgb_SUPP_AMT);
		_uedtDGVatAmt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_dgb_VAT_AMT);
		_uedtDGGrntAmt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_dgb_GRNT_AMT);
		_uedtDGRetrvAmt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_dgb_RETRV_AMT);
		_uedtDGTotCnt= (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_dgb_TOT_CNT);
		_uedtDGTotAmt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_dgb_TOT_AMT);
		_uedtDGCardCnt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_dgb_CARD_CNT);
		_uedtDGCardAmt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_dgb_CARD_AMT);
		_uedtDGCashCnt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_dgb_CASH_CNT);
		_uedtDGCashAmt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_dgb_CASH_AMT);
		_uedtDGCrdtCnt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_dgb_CRDT_CNT);
		_uedtDGCrdtAmt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_dgb_CRDT_AMT);
		_uedtDGFeeAmt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_dgb_FEE_AMT);
		_uedtDGRealAmt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_dgb_REAL_AMT);
		_uedtCHCardCnt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_chb_CARD_CNT);
		_uedtCHCardAmt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_chb_CARD_AMT);
		_uedtCHCancelCnt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_chb_CANCEL_CNT);
		_uedtCHCancelAmt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_chb_CANCEL_AMT);
		_uedtCHCrdtCnt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_chb_CRDT_CNT);
		_uedtCHCrdtAmt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_chb_CRDT_AMT);
		_uedtNHCardCnt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_woori_CARD_CNT);
		_uedtNHCardAmt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_woori_CARD_AMT);
		_uedtNHCancelCnt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_woori_CANCEL_CNT);
		_uedtNHCancelAmt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_woori_CANCEL_AMT);
		_uedtNHVatAmt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_woori_VAT_AMT);
		_uedtNHTotAmt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_daily_woori_TOT_AMT);
		
		_btnPrint = (Button) findViewById(R.id.btn_bank_daily_print);
		_btnDaily = (Button) findViewById(R.id.btn_bank_daily);
		_btnPrint.setOnClickListener(this);
		_btnDaily.setOnClickListener(this);
		_calDt.setOnClickListener(this);
	}
	
	/**
	 * Query date as the eight-character string passed to bnV4400; the date field shows it
	 * reformatted.
	 */
	String _targetDt = "";
	
	ArrayList<Entity_BankCert> _arrEntityBankCert;
	Entity_BankResp4400 _entityBankResp4400;
	BonaVanBroadcastReceiver _receiver;
	IxteTecNet _ixteTecNet;
	Dal_Bank _dalBank;
	Cd_Mx _cdMx;
	Cd_WheelDate _cdDate;
	BonaPrintUtil _printerUtil;
	/**
	 * Certificate for the current query. It stays null until the daily button or the picker sets
	 * it, and startBalance and loadResponse both read it.
	 */
	Entity_BankCert _entityBankCert;

	private void loadHeader(){
		_receiver = new BonaVanBroadcastReceiver();
		_ixteTecNet = new IxteTecNet();
		_entityBankResp4400 = new Entity_BankResp4400();
		_dalBank = new Dal_Bank();
		// Only certificates returned by getBankCertCertificated are offered; an empty list
		// triggers the "back" alert at the end of setup.
		_arrEntityBankCert = _dalBank.getBankCertCertificated(this);
		_cdMx = new Cd_Mx(this, _arrEntityBankCert);
		_cdDate = new Cd_WheelDate(this);
		
		_printerUtil = new BonaPrintUtil(this, _handler);
		
		// The default is today, taken as the first eight characters of the current date string.
		_targetDt = BonaDateUtil.getDate().substring(0,8);
		_calDt.setText(BonaDateUtil.stringToFormatDate(_targetDt));
		BN_Bank.setOnResponseListener(this, this);
		// Both the read timeout and the timeout are set to 65000 before any request.
		BN_Bank.setReadTimeOut(65000);
		BN_Bank.setTimeOut(65000);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// screen.
		registerReceiver(_receiver, filter);
		
		// A failed network check is ignored so that setup still completes.
		try {
			Util.getNetworkCheck(this);
		} catch (Exception e) {
		}
		if(_arrEntityBankCert.size() == 0) {
			// With no certificate, the "back" tag makes onAlertDialog leave the screen.
			showAlert(StringDoc.ERROR_NO_CERT, "back", false);
		}
	}
	
	/**
	 * Puts the date text back after initLayout has re-inflated the views.
	 */
	private void reloadHeader(){
		_calDt.setText(BonaDateUtil.stringToFormatDate(_targetDt));
	}
	
	/**
	 * Sends the daily 4400 query for _entityBankCert and _targetDt. It runs only on handler
	 * message 1403, after the certificate check.
	 */
	private void startBalance()
	{
		String ip = _ixteTecNet.get_bankUtil().getVanIp(this);
		String port = "";
		BN_Bank.setIp(ip);
		BN_Bank.setSystemId(_entityBankCert.getSYSTEM_ID());

		String bankCode = "";
		
		// SYSTEM_ID picks the port and bank code: BK05 gives the CH port and code 21, BK91 the CH
		// port and code 11, BK31 the DG port and code 31, and any other ID the WR port and code
		// 20.
		if(_entityBankCert.getSYSTEM_ID().equals("BK05")){
			port = Config.Ixtetec_VanPort_KT_CH;
			bankCode = "21";
		}else if(_entityBankCert.getSYSTEM_ID().equals("BK91")){
			port = Config.Ixtetec_VanPort_KT_CH;
			bankCode = "11";
		}else if(_entityBankCert.getSYSTEM_ID().equals("BK31")){
			port = Config.Ixtetec_VanPort_KT_DG;
			bankCode = "31";
		}else {
			port = Config.Ixtetec_VanPort_KT_WR;
			bankCode = "20";
		}
		
		// The bank code, port and key are all set before bnV4400 is called.
		PDAInfo.setBank_code(bankCode);
		BN_Bank.setPort(port);
		BN_Bank.setKeyData(_entityBankCert.getPK());
		// callBackResponse or callBackFail hides this dialog.
		showProgressDialog("처리결과 조회 중입니다...");
		BN_Bank.bnV4400(_entityBankCert.getTERM_ID(), _entityBankCert.getMXID(), _entityBankCert.getTERM_SN(), _entityBankCert.getBUSINESS_NO(),_targetDt);
	}
	
	private void preCheck()
	{
		// Certificates whose VAN type is KFTC are refused here; any other certificate goes to
		// getCertInfo, which gets _handler so the flow can go on.
		if(_entityBankCert.getVAN_TYP().equals("KFTC")) showAlert("금융결제원은 해당 기능을 사용할수 없습니다.");
		else{
			_ixteTecNet.get_bankUtil().getCertInfo(this, _handler, _entityBankCert);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_bank_daily){
			// A single certificate is used directly; with several, Cd_Mx lets the user choose and
			// onDialogMxReturn continues.
			if(_arrEntityBankCert.size() == 1){
				_entityBankCert = _arrEntityBankCert.get(0);
				preCheck();
			}else{
				_cdMx.show();
			}
		}else if(v.getId() == R.id.btn_bank_daily_print){
			// A null ERR_CD means no response has been parsed into this entity, so there is
			// nothing to print.
			if(_entityBankResp4400.getERR_CD() == null){
				showAlert("출력할 데이터가 없습니다.");
				return;
			}
			Runnable run = new Runnable() {
				
				@Override
				public void run() {
					new printBankDaily(Activity_Bank_Daily.this, _printerUtil, _entityBankCert, _entityBankResp4400);
				}
			};
			// Printing runs on a new thread, away from the UI thread, and shares the current
			// certificate and response objects.
			new Thread(run).start();
		}else if(v.getId() == R.id.cal_bank_daily_DT){
			_cdDate.show();
		}
	}
	
	@Override
	public void onDialogReturn(String date, String tag) {
		// The picked date replaces the query date; tag is not used.
		_targetDt = date;
		_calDt.setText(BonaDateUtil.stringToFormatDate(_targetDt));
	}

	@Override
	public void onDialogMxReturn(Entity_BankCert data, String tag) {
		// The picked certificate becomes the query certificate and goes through the same check as
		// a single certificate.
		_entityBankCert = data;
		preCheck();
	}
	
	@Override
	public void callBackFail(byte[] data) {
		hideProgressDialog();
		String jobCd = _ixteTecNet.getJobCd(data);
		Message msg = new Message();
		msg.what = -1;
		// If the job code is 4 characters and the reply is at least 40 bytes, the alert shows the
		// 4 bytes at offset 4 and then the 32 bytes at offset 8 decoded as KS C 5601. For example,
		// a 40-byte reply gives a 4-character code followed by its message. Any other reply shows
		// the job code alone.
		if(jobCd.length() != 4 || data.length < 40)
		msg.obj = jobCd;
		else{
			try {
				msg.obj = new String(data, 4, 4) + new String(data, 8, 32, "ksc5601");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// If the charset is unavailable, a fixed unknown-error text is shown instead.
				msg.obj = "알수없는 에러";
			}
		}
		_handler.sendMessage(msg);
	}

	@Override
	public void callBackResponse(byte[] data) {
		hideProgressDialog();
		// The parsed entity replaces the previous one even on error, and the print guard and
		// handler alerts read it afterwards.
		_entityBankResp4400 = _ixteTecNet.createEntityBankResp4400(data);
		
		// When ERR_CD is 0000 and BANK_ERR_CD is three spaces or 0000, the result is success
		// (44000). ERR_CD 0000 with any other bank code is a bank error (44008), and any other
		// ERR_CD is 44009.
		if (_entityBankResp4400.getERR_CD().equals("0000")) {
			if (!_entityBankResp4400.getBANK_ERR_CD().equals("   ")
					&& !_entityBankResp4400.getBANK_ERR_CD().equals("0000")) {
				_handler.sendEmptyMessage(44008);
			} else {
				_handler.sendEmptyMessage(44000);
			}
		} else {
			_handler.sendEmptyMessage(44009);
		}
	}
	
	@Override
	public void onAlertCancel(DialogInterface dialog, String tag) {
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in loadHeader.
		unregisterReceiver(_receiver);
	}
	
	/**
	 * Runs the UI side of the flow: -1, 44008 and 44009 show error alerts, and 44000 fills the
	 * results. 3 and 4 show and hide progress, 1402 passes the string array in obj to checkCert
	 * with DAILY_YN, and 1403 starts the query.
	 */
	Handler _handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == -1) showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE, (String)msg.obj);
			else if(msg.what == 44009) showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE, _entityBankResp4400.getERR_CD() + " : "
					+_entityBankResp4400.getERR_MSG());
			else if(msg.what == 44008) showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE, _entityBankResp4400.getBANK_ERR_CD() + " : "
					+_entityBankResp4400.getERR_MSG());
			else if(msg.what == 44000){
				loadResponse();
			}else if(msg.what == 3) showProgressDialog("디오니소스 서버와 통신중입니다");
			else if(msg.what == 4) hideProgressDialog();
			else if(msg.what == 1402){
				IxteTecUtil util = _ixteTecNet.get_bankUtil();
				String[] splits = (String[])msg.obj;
				util.checkCert(Activity_Bank_Daily.this, _handler, splits, "DAILY_YN");
			}else if(msg.what == 1403){
				startBalance();
			}
		}
	};
	
	
	private void loadResponse(){
		// Nothing is shown until a certificate is chosen; this also guards the call from
		// onConfigurationChanged.
		if(_entityBankCert == null) return;
		// BK31 fills the DG layout, BK05 the CH layout, and any other ID, BK91 included, the NH
		// layout; each branch hides the other three containers.
		if(_entityBankCert.getSYSTEM_ID().equals("BK31")){
			_layMain.setVisibility(View.GONE);
			_layDG.setVisibility(View.VISIBLE);
			_layNH.setVisibility(View.GONE);
			_layCH.setVisibility(View.GONE);
			_uedtDGSuppAmt.setText(_entityBankResp4400.getTOT_SUPP_AMT());
			_uedtDGVatAmt.setText(_entityBankResp4400.getTOT_VAT_AMT());
			_uedtDGGrntAmt.setText(_entityBankResp4400.getTOT_GRNT_AMT());
			_uedtDGRetrvAmt.setText(_entityBankResp4400.getTOT_RETRV_AMT());
			_uedtDGTotCnt.setText(_entityBankResp4400.getTOT_CNT());
			_uedtDGTotAmt.setText(_entityBankResp4400.getTOT_AMT());
			_uedtDGCardCnt.setText(_entityBankResp4400.getCARD_CNT());
			_uedtDGCardAmt.setText(_entityBankResp4400.getCARD_AMT());
			_uedtDGCashCnt.setText(_entityBankResp4400.getCASH_CNT());
			_uedtDGCashAmt.setText(_entityBankResp4400.getCASH_AMT());
			_uedtDGCrdtCnt.setText(_entityBankResp4400.getCRDT_CNT());
			_uedtDGCrdtAmt.setText(_entityBankResp4400.getCRDT_AMT());
			_uedtDGFeeAmt.setText(_entityBankResp4400.getTOT_FEE());
			_uedtDGRealAmt.setText(_entityBankResp4400.getTOT_REAL_AMT());
		}
		else if(_entityBankCert.getSYSTEM_ID().equals("BK05")){
			_layMain.setVisibility(View.GONE);
			_layDG.setVisibility(View.GONE);
			_layNH.setVisibility(View.GONE);
			_layCH.setVisibility(View.VISIBLE);
			_uedtCHCardCnt.setText(_entityBankResp4400.getCARD_CNT());
			_uedtCHCardAmt.setText(_entityBankResp4400.getCARD_AMT());
			_uedtCHCancelCnt.setText(_entityBankResp4400.getCANCEL_CNT());
			_uedtCHCancelAmt.setText(_entityBankResp4400.getCANCEL_AMT());
			_uedtCHCrdtCnt.setText(_entityBankResp4400.getCRDT_CNT());
			_uedtCHCrdtAmt.setText(_entityBankResp4400.getCRDT_AMT());
		}else{
			_layMain.setVisibility(View.GONE);
			_layDG.setVisibility(View.GONE);
			_layNH.setVisibility(View.VISIBLE);
			_layCH.setVisibility(View.GONE);
			_uedtNHCardCnt.setText(_entityBankResp4400.getCARD_CNT());
			_uedtNHCardAmt.setText(_entityBankResp4400.getCARD_AMT());
			_uedtNHCancelCnt.setText(_entityBankResp4400.getCANCEL_CNT());
			_uedtNHCancelAmt.setText(_entityBankResp4400.getCANCEL_AMT());
			_uedtNHVatAmt.setText(_entityBankResp4400.getTOT_VAT_AMT());
			_uedtNHTotAmt.setText(_entityBankResp4400.getTOT_AMT());
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// On a landscape or portrait change the views are rebuilt, and the current date and last
		// response are written back into them.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ){
			initLayout();
			reloadHeader();
			loadResponse();
		}
	}
	
	@Override
	public void onAlertDialog(DialogInterface dialog, int which, String tag) {
		// The "back" tag from the no-certificate alert leaves the screen; the base class then
		// handles the dialog as it does for any tag.
		if(tag == "back"){
			onBackPressed();
		}
		super.onAlertDialog(dialog, which, tag);
	}
	
}
