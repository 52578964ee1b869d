/*
 * Runs a credit-card payment screen where the user enters sale, guarantee and refund amounts.
 * calAmt turns them into a total, supply amount and VAT kept in one Entity_CreditPay, and
 * loadHeader copies that entity back into the fields. Pressing run picks a merchant certificate
 * and sends the amounts to an external payment app through a URI; onResume later reads that app's
 * result string from the IC_Pay_result preference, parses it per device model and stores it with
 * saveResultICPay. A second path starts from swiped or keyed card data, passes through preCheck,
 * posts the payment over the network in goPay, stores it with saveResult and shows a signature
 * pad. Every outcome then moves through a chain of _handler messages: receipt image and SMS (1401,
 * 1086, 1087), then the print decision (1080), with network, image and print work on background
 * threads.
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixtetec.mobile.dionysos.checkMobile.data.auth.CreditAuthData;
import com.ixtetec.mobile.dionysos.checkMobile.data.auth.IAuthData;
import com.ixtetec.mobile.dionysos.checkMobile.data.service.VanData;
import com.ixtetec.mobile.dionysos.checkMobile.util.KCPVanUtil;
import com.ixtetec.mobile.dionysos.mpsi.Config;
import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.StringDoc;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_Bluetooth;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_InputNumber;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_Mx;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_SignPad;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_WheelCombo;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_Bank;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_Credit;
import com.ixtetec.mobile.dionysos.mpsi.entity.Entity_Combo;
import com.ixtetec.mobile.dionysos.mpsi.entity.Entity_MicCreditReader;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankDBResult;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit.Entity_CreditPay;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit.Entity_CreditResponse;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Combo;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_InputNumber;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Mx;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Sign;
import com.ixtetec.mobile.dionysos.mpsi.report.printCreditResult;
import com.ixtetec.mobile.dionysos.mpsi.uc.uc_EditText_NumberComma;
import com.ixtetec.mobile.dionysos.mpsi.util.IxteTecUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaCreditNet;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaDateUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaMmsUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaNumberUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaPrintUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaStringUtil;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class Activity_Credit_Pay extends Activity_Base implements View.OnClickListener, Icd_Combo, Icd_Mx, Icd_InputNumber, Icd_Sign {

	/**
	 * Request code for the key-in screen; onActivityResult accepts result code 1 under it and
	 * reads the csn, yy and mm extras.
	 */
	public static final int KEY_IN_REQUEST = 600;

	// region 변수모음
	Entity_BankCert _entityBankCert;
	/**
	 * Filled in initVariable, and its size picks the branch everywhere: exactly one certificate is
	 * used directly, any other count opens the Cd_Mx picker, and zero raises the "back" alert at
	 * startup.
	 */
	ArrayList<Entity_BankCert> _arrEntityBankCert;
	ArrayList<Entity_Combo> _arrEntityAccount;
	Cd_Mx _cdMx;
	Dal_Bank _dalBank;
	Dal_Credit _dalCredit;
	Entity_BankDBResult _entityBankDBResult;
	BonaMmsUtil _mmsUtil;
	SoundPool _sound;
	int _succSound = 0;
	int _failSound = 0;
	IxteTecUtil _bankUtil;
	/**
	 * Set in initVariable only for the XPDA-A and SP500 models; on other devices it stays null.
	 */
	IxteTecUtil.CARD_WORKING_STATE _cardWorkingState;
	BonaPrintUtil _printerUtil;
	Cd_Bluetooth _cdBluetooth;
	// endregion
	//region 신용카드결제
	BonaCreditNet _bonaCreditNet;
	/**
	 * Holds amounts, quota, card and merchant data; loadHeader only copies from it into the views,
	 * so the screen can always be rebuilt from this object.
	 */
	Entity_CreditPay _entityCreditPay;
	/**
	 * Replaced by the worker thread in goPay and read on the main thread when message 2 arrives,
	 * so message 2 must only be sent after the assignment.
	 */
	Entity_CreditResponse _entityCreditResp;
	Entity_MicCreditReader _entityReader;
	Cd_InputNumber _cdInputNumber;
	Cd_WheelCombo _cdQuato;
	Cd_SignPad _cdSign;

	Button _ibtnRun;
	ArrayList<Entity_Combo> _ArrEntityQuato;
	uc_EditText_NumberComma _edtSum;
	uc_EditText_NumberComma _edtSupp;
	uc_EditText_NumberComma _edtVat;
	uc_EditText_NumberComma _edtRetrv;
	uc_EditText_NumberComma _edtGrnt;
	EditText _edtTot;
	EditText _edtEmail;
	EditText _edtQuoto;
	boolean _isOpened;
	boolean _isWorking;
	// endregion

	//region 여기서부터 핸들러선언
	final int HANDLER_PERMISSION_CHECK = 100;

	/**
	 * Main-thread dispatcher for the payment steps; worker threads send numbered messages here so
	 * dialogs and alerts are shown from the UI thread. Codes 1 and 2 wrap the network payment,
	 * 1401, 1086 and 1087 produce the receipt message, and 1080 ends every branch with the print
	 * decision.
	 */
	Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

				case 1:

					showProgressDialog("승인요청 중입니다...");

					break;

				case 2:

					hideProgressDialog();
					// Any code other than "0000" is a decline: the row is still recorded, but the
					// signature pad is skipped.
					if (!_entityCreditResp.getRes_cd().equals("0000")) {
						showAlert(_entityCreditResp.getRes_msg());
						saveResult();
						return;
					}

					// Recording comes first so _entityBankDBResult exists when the signature pad
					// returns and onSignPadReturn builds the receipt from it.
					saveResult();

					_cdSign = new Cd_SignPad(Activity_Credit_Pay.this);
					_cdSign.show();

					break;

				case 6:

					hideProgressDialog();
					loadHeader();

					break;

				case HANDLER_PERMISSION_CHECK:

					// Asks for READ_PHONE_STATE; granting needs no action, while a denial closes
					// the screen.
					TedPermission.create()
							.setPermissionListener(new PermissionListener() {
								@Override
								public void onPermissionGranted() {

								}

								@Override
								public void onPermissionDenied(List<String> deniedPermissions) {
									finish();
								}
							})
							.setRationaleMessage("앱 실행권한 확인. \n핸드폰 인증시 전화번호 권한이 필요합니다.")
							.setDeniedMessage("전화번호를 불러올 수 없습니다.")
							.setPermissions("android.permission.READ_PHONE_STATE")
							.check();

					break;

				// 인쇄
				case 1080:

					hideProgressDialog();

					// "A" asks first through the PRINT_YN alert, "Y" prints at once, and any other
					// value skips printing; OPTION_CREDIT_PRINT other than "Y" turns printing off
					// entirely.
					String printSwitch = getPreferences("OPTION_BLUETOOTH_PRINT", "Y");
					if(getPreferences("OPTION_CREDIT_PRINT", "Y").equals("Y")) {
						if (printSwitch.equals("A")) {
							showAlert(Activity_Base.ALERT_KIND.DIONYSOS_ALERT_YN, "인쇄하시겠습니까?", "PRINT_YN");
						} else if (printSwitch.equals("Y")) {
							goPrint();
						}
					}

					break;

				// 명세서 문자 전송
				case 1086:

					hideProgressDialog();

					Intent intent = new Intent(Intent.ACTION_VIEW);

					// On XPDA-A and SP500 no SMS app is opened: the stored row is updated with the
					// CONN3 value set in sendMms and the flow jumps to printing.
					if (android.os.Build.MODEL.toString().equals("XPDA-A") || android.os.Build.MODEL.toString().equals("SP500")) {
						_dalBank.updateBankResult(Activity_Credit_Pay.this, _entityBankDBResult.getCONN3(), _entityBankDBResult.getBANK_PROC_NO(), _entityBankDBResult.getDATE());
						_handler.sendEmptyMessage(1080);
						return;
					}
					try {
						// msg.obj is the array built in sendMms: index 0 is the cleaned phone
						// number and index 1 the string from makeRespImage; an empty number opens
						// the SMS screen with no recipient.
						String[] _msg = (String[]) msg.obj;
						intent.putExtra("address", _msg[0]);
						intent.setData(Uri.parse("smsto:" + _msg[0]));
						intent.putExtra("sms_body", "[신용결제승인]\n" + "결제액: " + BonaNumberUtil.longToStringComma(_entityBankDBResult.getTOT_AMT()) + "원\n" + _msg[1] + "\n[결제내역조회]\n"
								+ Config.dionysos_billUrl + "\n처리번호:" + _entityBankDBResult.getBANK_PROC_NO() + "\n발행번호:" + _entityBankDBResult.getCONN3());
						// Request code 1084 makes onActivityResult continue with the print step
						// once the SMS app returns.
						startActivityForResult(intent, 1084);
					} catch (Exception ex) {
						ex.printStackTrace();
						// If the SMS screen cannot be opened, the flow still moves on to printing.
						_handler.sendEmptyMessage(1080);
					}

					break;

				// 명세서 전송 실패
				case 1087:

					hideProgressDialog();
					// A failed receipt does not stop the flow; printing is still offered.
					_handler.sendEmptyMessage(1080);

					break;

				case 1401:

					sendMms("");

					break;

				case 1402:

					// Passes the string array from the certificate lookup to checkCert under the
					// PAY_YN tag.
					_bankUtil.checkCert(Activity_Credit_Pay.this, _handler, (String[]) msg.obj, "PAY_YN");

					break;

				case 1403:

					goPay();

					break;

				default:
					break;
			}
		}
	};
	//endregion 여기서부터 핸들러선언

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
		initVariable();
		loadHeader();
		
		// The permission prompt is delayed by 800 ms; onDestroy drops it if the screen closes
		// first.
		_handler.sendEmptyMessageDelayed(HANDLER_PERMISSION_CHECK, 800);
	}

	/**
	 * initLayout
	 */
	private void initLayout() {
		// Also called from onConfigurationChanged, so every view reference and listener is bound
		// again to the newly inflated layout.
		setContentView(R.layout.activity_credit_pay);
		this._edtSum = (uc_EditText_NumberComma) findViewById(R.id.uedt_CeditPay_SUM_AMT);
		this._edtSupp = (uc_EditText_NumberComma) findViewById(R.id.uedt_CeditPay_SUPP_AMT);
		this._edtVat = (uc_EditText_NumberComma) findViewById(R.id.uedt_CeditPay_VAT_AMT);
		this._edtRetrv = (uc_EditText_NumberComma) findViewById(R.id.uedt_CeditPay_RETRV_AMT);
		this._edtGrnt = (uc_EditText_NumberComma) findViewById(R.id.uedt_CeditPay_GRNT_AMT);
		this._edtTot = (EditText) findViewById(R.id.uedt_CeditPay_CARD_TOT_AMT);
		this._edtEmail = (EditText) findViewById(R.id.edt_CeditPay_EMAIL);
		this._edtQuoto = (EditText) findViewById(R.id.edt_CeditPay_QUATO);

		this._ibtnRun = (Button) findViewById(R.id.ibtn_CeditPay_Run);
		this._ibtnRun.setOnClickListener(this);
		// _edtVat and _edtTot get no listener because calAmt derives their values.
		this._edtQuoto.setOnClickListener(this);
		this._edtSum.setOnClickListener(this);
		this._edtSupp.setOnClickListener(this);
		this._edtRetrv.setOnClickListener(this);
		this._edtGrnt.setOnClickListener(this);

		// 사운드 콘트롤 선언 및 비프음 설정
		if (this._sound != null) this._sound.release();
		// A single stream means a success and a failure beep never play together.
		this._sound = new SoundPool(1, AudioManager.STREAM_ALARM, 0);
		_succSound = _sound.load(this, R.raw.beep_succ, 1);
		_failSound = _sound.load(this, R.raw.beep_fail, 1);
	}

	/**
	 * initVariable
	 */
	private void initVariable() {
		this._arrEntityBankCert = new ArrayList<Entity_BankCert>();
		this._entityCreditPay = new Entity_CreditPay();
		this._entityCreditResp = new Entity_CreditResponse();
		this._entityReader = new Entity_MicCreditReader();
		// Quota codes are two-digit month counts, with "00" meaning a lump sum and no "01" entry;
		// the chosen code becomes QUOTA for the network path and INS_MON for the external app.
		this._ArrEntityQuato = new ArrayList<Entity_Combo>();
		this._ArrEntityQuato.add(new Entity_Combo("00", "일시불"));
		this._ArrEntityQuato.add(new Entity_Combo("02", "2개월"));
		this._ArrEntityQuato.add(new Entity_Combo("03", "3개월"));
		this._ArrEntityQuato.add(new Entity_Combo("04", "4개월"));
		this._ArrEntityQuato.add(new Entity_Combo("05", "5개월"));
		this._ArrEntityQuato.add(new Entity_Combo("06", "6개월"));
		this._ArrEntityQuato.add(new Entity_Combo("07", "7개월"));
		this._ArrEntityQuato.add(new Entity_Combo("08", "8개월"));
		this._ArrEntityQuato.add(new Entity_Combo("09", "9개월"));
		this._ArrEntityQuato.add(new Entity_Combo("10", "10개월"));
		this._ArrEntityQuato.add(new Entity_Combo("11", "11개월"));
		this._ArrEntityQuato.add(new Entity_Combo("12", "12개월"));

		this._isOpened = false;
		this._isWorking = false;
		this._bonaCreditNet = new BonaCreditNet();
		this._dalCredit = new Dal_Credit();
		this._dalBank = new Dal_Bank();
		this._arrEntityBankCert = _dalBank.getCreditCertCertificated(this);
		this._entityBankCert = new Entity_BankCert();
		// Without any certificate, the alert tagged "back" leaves the screen through
		// onAlertDialog.
		if (_arrEntityBankCert.size() == 0) {
			showAlert(StringDoc.ERROR_NO_CERT, "back", false);
		}

		// 연동URL
		_bonaCreditNet.urlCode = Config.Ixtetec_PG_Url;
		// 결제요청URL
		_bonaCreditNet.pageCode = Config.Ixtetec_PG_PayPage;

		// The default matches the first combo entry so view and entity agree before any choice is
		// made.
		this._edtQuoto.setText("[00]일시불");
		this._entityCreditPay.setQUOTA("00");
		this._entityCreditPay.setQUOTA_NM("일시불");
		this._cdQuato = new Cd_WheelCombo(this, _ArrEntityQuato, "", "");
		this._cdMx = new Cd_Mx(this,this._arrEntityBankCert);
		this._mmsUtil = new BonaMmsUtil(this);
		this._bankUtil = new IxteTecUtil();
		if(android.os.Build.MODEL.toString().equals("XPDA-A")){ //XPDA-A ICPAY
			_cardWorkingState= IxteTecUtil.CARD_WORKING_STATE.CARD_WORKING_ITW_IC;
		}else if(android.os.Build.MODEL.toString().equals("SP500")){ //SP500 ICPAY
			_cardWorkingState= IxteTecUtil.CARD_WORKING_STATE.CARD_WORKING_BB_IC;
		}
		this._printerUtil = new BonaPrintUtil(this, _handler);
		// Clears any earlier external-app result so onResume, which follows onCreate, finds
		// nothing stale to process.
		setPreferences("IC_Pay_result", "");
	}
	/**
	 * loadHeader
	 */
	private void loadHeader() {
		// One-way copy from entity to views; callers must change the entity first and then call
		// this.
		this._edtSum.setText(Long.toString(this._entityCreditPay.getSUM_AMT()));
		this._edtSupp.setText(Long.toString(this._entityCreditPay.getSUPP_AMT()));
		this._edtVat.setText(Long.toString(this._entityCreditPay.getVAT_AMT()));
		this._edtGrnt.setText(Long.toString(this._entityCreditPay.getGRNT_AMT()));
		this._edtRetrv.setText(Long.toString(this._entityCreditPay.getRETRV_AMT()));
		this._edtTot.setText("￦" + BonaStringUtil.addComma(this._entityCreditPay.getTOT_AMT() + ""));
		this._edtEmail.setText(this._entityCreditPay.getBUYR_MAIL());
		this._edtQuoto.setText(BonaStringUtil.getCodeName(this._entityCreditPay.getQUOTA(), this._entityCreditPay.getQUOTA_NM()));
	}
	//region 신용카드결저장
	/**
	 * saveResult
	 */
	private void saveResult() {
		// Older rows are pruned through deleteOldResult with argument 5 before each new row is
		// written.
		this._dalBank.deleteOldResult(this, 5);

		this._entityBankDBResult = new Entity_BankDBResult();
		// "BBCD" and CREDIT_PAY mark rows from this network path; saveResultICPay writes "BBCE"
		// and CREDIT_PAY_ICPAY instead.
		this._entityBankDBResult.setVAN_TYP("BBCD");
		this._entityBankDBResult.setTELEX_FG("CREDIT_PAY");
		this._entityBankDBResult.setMX_ID(this._entityCreditPay.getMERCHANT_NO());
		this._entityBankDBResult.setTERM_ID(this._entityCreditPay.getTERM_ID());
		// On this path CS_TEL_NO stores the buyer e-mail.
		this._entityBankDBResult.setCS_TEL_NO(this._entityCreditPay.getBUYR_MAIL());
		this._entityBankDBResult.setERR_CD(this._entityCreditResp.getRes_cd());
		this._entityBankDBResult.setERR_MSG(this._entityCreditResp.getRes_msg());
		this._entityBankDBResult.setBANK_PROC_NO(this._entityCreditResp.getTno());
		this._entityBankDBResult.setWR_BANK_CD(this._entityCreditResp.getCard_cd());
		this._entityBankDBResult.setWR_BANK_NM(this._entityCreditResp.getCard_name());

		try{
			// app_time is read as 14 characters, the first 8 as date and the next 6 as time; a
			// shorter value throws and the device clock from BonaDateUtil.getDate() is used
			// instead.
			this._entityBankDBResult.setDATE(this._entityCreditResp.getApp_time().substring(0, 8));
			this._entityBankDBResult.setTIME(this._entityCreditResp.getApp_time().substring(8, 14));
		}catch(StringIndexOutOfBoundsException e){
			this._entityBankDBResult.setDATE(BonaDateUtil.getDate().substring(0, 8));
			this._entityBankDBResult.setTIME(BonaDateUtil.getDate().substring(8, 14));
		}

		this._entityBankDBResult.setTERM_COUNT(this._entityCreditResp.getApp_no());
		this._entityBankDBResult.setCONN1(this._entityCreditResp.getNoinf());
		this._entityBankDBResult.setCONN2(this._entityCreditResp.getQuota());
		this._entityBankDBResult.setTOT_AMT(this._entityCreditPay.getTOT_AMT());
		this._entityBankDBResult.setSUPP_AMT(this._entityCreditPay.getSUPP_AMT());
		this._entityBankDBResult.setVAT_AMT(this._entityCreditPay.getVAT_AMT());
		this._entityBankDBResult.setGRNT_AMT(this._entityCreditPay.getGRNT_AMT());
		this._entityBankDBResult.setRETRV_AMT(this._entityCreditPay.getRETRV_AMT());

		// A failed insert is reported as an alert; otherwise a toast points to the payment result
		// screen.
		if (!this._dalBank.insertPayResult(this, this._entityBankDBResult)) {
			this.showAlert(StringDoc.DB_INSERT_FAIL);
		} else
			Toast.makeText(this, "결제기록은 결제결과조회에서 확인하실수 있습니다.", Toast.LENGTH_SHORT).show();
	}
	//endregion 신용카드결저장
	//region 여기서부터 신용카드 결제함수
	@Override
	public void onClick(View view) {
		// Each amount field opens Cd_InputNumber with a tag that comes back in
		// onNumberCdDialogReturn to choose which amount is set.
		if (view.getId() == R.id.uedt_CeditPay_SUM_AMT) {
			this._cdInputNumber = new Cd_InputNumber(this, "SUM");
			this._cdInputNumber.show();
		}
		if (view.getId() == R.id.uedt_CeditPay_GRNT_AMT) {
			this._cdInputNumber = new Cd_InputNumber(this, "GRNT");
			this._cdInputNumber.show();
		}

		if (view.getId() == R.id.uedt_CeditPay_RETRV_AMT) {
			this._cdInputNumber = new Cd_InputNumber(this, "RETRV");
			this._cdInputNumber.show();
		} else if (view.getId() == R.id.edt_CeditPay_QUATO) {
			this._cdQuato.show();
		} else if (view.getId() == R.id.ibtn_CeditPay_Run) {
			// A zero total blocks the payment before any certificate or app is involved.
			if ((this._entityCreditPay.getTOT_AMT() + "").equals("") || this._entityCreditPay.getTOT_AMT() == 0) {
				showAlert(StringDoc.INVALID_PAY_AMT);
				return;
			}

			// The e-mail is optional, but a non-empty value must pass isEmail.
			if(!_edtEmail.getText().toString().equals("") && !BonaStringUtil.isEmail(_edtEmail.getText().toString())) {
				showAlert(StringDoc.INVALID_EMAIL);
				return;
			}

			// With one certificate the request goes straight to the external app; otherwise the
			// picker opens and onDialogMxReturn continues from the chosen certificate.
			if (this._arrEntityBankCert.size() == 1) {
				this._entityBankCert = this._arrEntityBankCert.get(0);
				this._entityCreditPay.setMERCHANT_NO(this._entityBankCert.getMXID());
				this._entityCreditPay.setTERM_ID(this._entityBankCert.getTERM_ID());
				requestCreditAuth();
			} else {
				this.hideProgressDialog();
				this._cdMx.show();
			}
		}
	}

	/**
	 * preCheck 신용카드 정보 확인
	 */
	private void preCheck(){
		// KFTC certificates skip the certificate lookup and reach goPay through message 1403;
		// others hand _handler to getCertInfo.
		if(_entityBankCert.getVAN_TYP().equals("KFTC")){
			_handler.sendEmptyMessage(1403);
		}else{
			_bankUtil.getCertInfo(this, _handler, _entityBankCert);
		}
	}

	/**
	 * goPay 결제
	 */
	private void goPay() {
		this._entityCreditPay.setCARD_PAY_METHOD("SSL");
		// 410 is the numeric ISO 4217 code for the Korean won.
		this._entityCreditPay.setCURRENTCY("410"); // 한국
		this._entityCreditPay.setSITE_NM("IXTETEC");
		this._entityCreditPay.setPAY_METHOD("CARD");
		this._entityCreditPay.setQUOTA_OPT("12");
		this._entityCreditPay.setREQ_TX("pay");
		this._entityCreditPay.setBUYR_MAIL(this._edtEmail.getText().toString());

		// Message 1 shows the progress dialog before the thread starts; message 2 or the posted
		// failure runnable hides it.
		_handler.sendEmptyMessage(1);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The certificate PK travels with the request; the response replaces
					// _entityCreditResp before message 2 is sent.
					_entityCreditResp = _bonaCreditNet.CreditPay(_entityCreditPay, _entityBankCert.getPK());
					Message __msg = new Message();
					__msg.what = 2;
					_handler.sendMessage(__msg);
				} catch (Exception ex) {
					ex.printStackTrace();
					// The failure alert is posted to the main thread because this catch runs on
					// the worker thread.
					_handler.post(new Runnable() {
						@Override
						public void run() {
							hideProgressDialog();
							showAlert("신용 결제 통신 실패");
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void onAlertDialog(DialogInterface dialog, int which, String tag) {
		if (tag.equals("back")) {
			onBackPressed();
		} else if (tag.equals("SUCCESS")) {
			// Request code 1080 here is the contact picker result in onActivityResult, separate
			// from handler message 1080.
			if (which == DialogInterface.BUTTON1) {	//주소록열기
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType(android.provider.ContactsContract.Contacts.CONTENT_TYPE);

				startActivityForResult(intent, 1080);
			}
			else if (which == DialogInterface.BUTTON2) {	//직접입력
				sendMms("");
			}
			else {	//아니요
				_handler.sendEmptyMessage(1080);
			}
		}else if(tag.equals("PRINT_YN")){
			if (which == DialogInterface.BUTTON1) { //프린트
				goPrint();
				return;
			}
		}else if(tag.equals("ICPay_INSTALL")){
			try {
				// Opens the store app page and falls back to the web store page when no store app
				// handles the market scheme.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bixolon.icpay")));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.bixolon.icpay")));
			}
		}else if(tag.equals("TERMID_NULL")){
			// Opens the options screen and the IC pay app, then closes this screen.
			startActivity(new Intent(this, Activity_UserOption.class));
			startActivity(getPackageManager().getLaunchIntentForPackage("com.bixolon.icpay"));
			finish();
		}
		// The base handler runs for every tag except a confirmed print, which returns early.
		super.onAlertDialog(dialog, which, tag);
	}

	@Override
	public void onAlertCancel(DialogInterface dialog, String tag) {
		if (tag.equals("PRINT_YN")) {
			_handler.sendEmptyMessage(6000);
		}else if(tag.equals("SUCCESS")){
			_handler.sendEmptyMessage(1080);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void onDestroy() {
		// Drops pending and delayed messages, including the permission check, so none are handled
		// after the activity is destroyed.
		_handler.removeCallbacksAndMessages(null);
		_sound.release();
		super.onDestroy();
	}

	@Override
	public void onDialogCancel(String tag) {
	}

	@Override
	public void onDialogReturn(String code, String extra1, String desc, String extra2) {
		// Stores the wheel combo's code, such as "03", and its name in the entity and shows the
		// description in the field.
		this._entityCreditPay.setQUOTA(code);
		this._entityCreditPay.setQUOTA_NM(extra1);
		this._edtQuoto.setText(desc);
	}
	@Override
	public void onNumberCdDialogReturn(String result, long amt, String extra1) {
		// extra1 is the tag given in onClick; calAmt then recomputes the dependent amounts for
		// that tag.
		if (extra1.equals("SUM")) {
			this._entityCreditPay.setSUM_AMT(amt);
		} else if (extra1.equals("GRNT")) {
			this._entityCreditPay.setGRNT_AMT(amt);
		} else if (extra1.equals("RETRV")) {
			this._entityCreditPay.setRETRV_AMT(amt);
		}
		calAmt(extra1);
	}

	//화면방향바뀔때
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Both orientations rebuild the layout and refill it from _entityCreditPay, because the
		// new views start empty.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			initLayout();
			loadHeader();
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			initLayout();
			loadHeader();
		}
	}

	@Override
	public void onProgressDialogCancel(DialogInterface dialog, String tag) {
	}

	public void calAmt(String type) {
		long sum_amt = this._entityCreditPay.getSUM_AMT();
		long retrv_amt = this._entityCreditPay.getRETRV_AMT();
		long grnt_amt = this._entityCreditPay.getGRNT_AMT();
		long supp_amt = this._entityCreditPay.getSUPP_AMT();
		long vat_amt = this._entityCreditPay.getVAT_AMT();
		long tot_amt = this._entityCreditPay.getTOT_AMT();

		if (type.equals("SUM")) {
			// Total is sale plus guarantee minus refund, e.g. 10,000 + 500 − 200 = 10,300.
			tot_amt = sum_amt + grnt_amt - retrv_amt;
			// Supply is the VAT-inclusive sale divided by 1.1 and rounded, and VAT is the
			// remainder: 10,000 gives 9,091 and 909, and 11,000 gives 10,000 and 1,000. Guarantee
			// and refund never enter supply or VAT.
			supp_amt = Math.round((sum_amt / 1.1));
			vat_amt = sum_amt - supp_amt;

		} else if (type.equals("GRNT")) {
			tot_amt = sum_amt + grnt_amt - retrv_amt;
		} else if (type.equals("RETRV")) {
			tot_amt = grnt_amt + sum_amt - retrv_amt;
			grnt_amt = tot_amt - sum_amt + retrv_amt;
		}

		this._entityCreditPay.setSUPP_AMT(supp_amt);
		this._entityCreditPay.setVAT_AMT(vat_amt);
		this._entityCreditPay.setGRNT_AMT(grnt_amt);
		this._entityCreditPay.setSUM_AMT(sum_amt);
		this._entityCreditPay.setRETRV_AMT(retrv_amt);
		this._entityCreditPay.setTOT_AMT(tot_amt);
		// The typed e-mail is saved first because loadHeader rewrites the e-mail field from the
		// entity.
		this._entityCreditPay.setBUYR_MAIL(this._edtEmail.getText().toString());
		this.loadHeader();
	}
	@Override
	public void onCardReadMsrData(String[] track) {
		// 캐릭터 변환
		Character c = new Character((char) 28);
		String separator = c.toString();

		String strtrack2 = track[1].replace(separator, "");

		if (strtrack2 != null && !strtrack2.equals("")) {
			// Track 2 holds the card number before '=' and YYMM after it, so "…=2607…" gives year
			// "26" and month "07"; without an '=' the read is rejected.
			String[] row = strtrack2.split("=");

			if (row.length < 2) {
				hideProgressDialog();
				this.showAlert("카드데이터 이상 : FS Notfound");
				// Failure beeps play at 0.2 volume, the success beep at full volume.
				_sound.play(_failSound, (float) 0.2, (float) 0.2, 1, 0, (float) 1.0);
				return;
			}
			try {
				_entityCreditPay.setCARD_NO(row[0]);
				_entityCreditPay.setEXPIRY_MM(row[1].substring(2, 4));
				_entityCreditPay.setEXPIRY_YY(row[1].substring(0, 2));
			} catch (StringIndexOutOfBoundsException e) {
				hideProgressDialog();
				this.showAlert("카드데이터 이상 : Index out of bounds");
				_sound.play(_failSound, (float) 0.2, (float) 0.2, 1, 0, (float) 1.0);
				return;
			} catch (NullPointerException e) {
				hideProgressDialog();
				this.showAlert("카드데이터 이상 : Null pointer");
				_sound.play(_failSound, (float) 0.2, (float) 0.2, 1, 0, (float) 1.0);
				return;
			}

			_sound.play(_succSound, 1, 1, 1, 0, (float) 1.0);
			// One certificate continues with preCheck; the picker instead returns through
			// onDialogMxReturn, which continues with requestCreditAuth.
			if (_arrEntityBankCert.size() == 1) {
				_entityBankCert = _arrEntityBankCert.get(0);
				_entityCreditPay.setMERCHANT_NO(_entityBankCert.getMXID());
				_entityCreditPay.setTERM_ID(_entityBankCert.getTERM_ID());
				preCheck();
			} else {
				hideProgressDialog();
				_cdMx.show();
			}
		} else {
			this.showAlert("신용카드 데이터가 없습니다.");
			_sound.play(_failSound, (float) 0.2, (float) 0.2, 1, 0, (float) 1.0);
		}
	}
	@Override
	public void onDialogMxReturn(Entity_BankCert entityBankCert, String extra) {
		// Whichever path opened the picker, the chosen certificate supplies merchant and terminal
		// ids and the flow continues with requestCreditAuth.
		this._entityBankCert = entityBankCert;
		this._entityCreditPay.setMERCHANT_NO(entityBankCert.getMXID());
		this._entityCreditPay.setTERM_ID(this._entityBankCert.getTERM_ID());
		requestCreditAuth();
	}

	@Override
	public void onCardReadOn() {
	}

	@Override
	public void onCardReadOff() {
	}

	private void sendMms(final String phoneNum) {
		// Progress shows until the handler gets 1086 or 1087 from the worker thread below.
		showProgressDialog("명세서 전송중 ...");

		new Thread(new Runnable() {
			public void run() {
				try {
					Message __msg = new Message();
					// The number is stripped of '-' and '/', e.g. "12-34/56" becomes "123456";
					// index 1 is the string returned by makeRespImage.
					String[] _smsInfo = {phoneNum.trim().replace("-", "").replace("/", ""), _mmsUtil.makeRespImage(_entityBankDBResult, _entityBankCert, true)};
					String[] _arrayTempConn3 = _smsInfo[1].split("_");
					String _tempConn3 = _arrayTempConn3[0];
					// CONN3 takes the last six characters of the part before the first '_', e.g.
					// "AB123456789_x" gives "456789".
					_tempConn3 = _tempConn3.substring(_tempConn3.length() - 6, _tempConn3.length());
					_entityBankDBResult.setCONN3(_tempConn3);

					// Any failure, including an empty image result, sends 1087 so the flow still
					// reaches printing.
					if (_smsInfo[1].equals("")) {
						_handler.sendEmptyMessage(1087);
						return;
					}

					__msg.obj = _smsInfo;
					__msg.what = 1086;
					_handler.sendMessage(__msg);
				} catch (Exception __ex) {
					__ex.printStackTrace();
					_handler.sendEmptyMessage(1087);
				}
			}
		}).start();
	}
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		if(requestCode == 1080){
			if (resultCode == RESULT_OK) {

				Uri uri = data.getData();
				String name = "";
				String contactId = null;
				String phoneNumber = "";

				// managedQuery ties the cursor to the activity lifecycle, so it is not closed
				// here, unlike the phones cursor below.
				Cursor cursor = managedQuery(uri, null, null, null, null);

				while (cursor.moveToNext()) {
					contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
					String hasNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
					String num = "";
					// HAS_PHONE_NUMBER of "1" means the contact has numbers; each phone row
					// overwrites the last, so the final row's number is sent.
					if (Boolean.parseBoolean(hasNumber.equalsIgnoreCase("1") ? "true" : "false")) {
						Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
						while (phones.moveToNext()) {
							num = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							phoneNumber = num;
						}
						phones.close();
					}
					// sendMms runs once for each row of the picked contact.
					sendMms(phoneNumber);
				}

				Log.d("test", "name: " + name);
				Log.d("test", "number: " + phoneNumber);
			}else {
				// Cancelling the picker skips the receipt and goes to the print decision.
				_handler.sendEmptyMessage(1080);
			}
		}else if(requestCode == 1084){
			_handler.sendEmptyMessage(1080);
		}else if(requestCode == KEY_IN_REQUEST){
			// Result code 1 carries the keyed card number and expiry; the certificate branching
			// then matches the swipe path.
			if(resultCode == 1){
				_entityCreditPay.setCARD_NO(data.getStringExtra("csn"));
				_entityCreditPay.setEXPIRY_YY(data.getStringExtra("yy"));
				_entityCreditPay.setEXPIRY_MM(data.getStringExtra("mm"));

				if (_arrEntityBankCert.size() == 1) {
					_entityBankCert = _arrEntityBankCert.get(0);
					_entityCreditPay.setMERCHANT_NO(_entityBankCert.getMXID());
					_entityCreditPay.setTERM_ID(_entityBankCert.getTERM_ID());
					this.preCheck();
				} else {
					this.hideProgressDialog();
					_cdMx.show();
				}
			}else{
				this.hideProgressDialog();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * PRINT AREA
	 */
	private void goPrint() {
		new Thread(new Runnable() {
			public void run() {
				// ALL prints twice, first with the flag true and then false, three seconds apart;
				// CUSTOMER prints only the true form and MERCHANT only the false one.
				String printerOption = getPreferences("OPTION_PRINT", "ALL");

				if (printerOption.equals("ALL")) {
					new printCreditResult(Activity_Credit_Pay.this, _printerUtil, _entityBankCert, _entityBankDBResult, true, false);
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					new printCreditResult(Activity_Credit_Pay.this, _printerUtil, _entityBankCert, _entityBankDBResult, false, false);
				} else if (printerOption.equals("CUSTOMER")) {
					new printCreditResult(Activity_Credit_Pay.this, _printerUtil, _entityBankCert, _entityBankDBResult, true, false);
				} else if (printerOption.equals("MERCHANT")) {
					new printCreditResult(Activity_Credit_Pay.this, _printerUtil, _entityBankCert, _entityBankDBResult, false, false);
				}
			}
		}).start();
	}
	@Override
	public void onSignPadReturn(String data) {
		// Once signed, the receipt step starts with no preset number.
		sendMms("");
	}
	@Override
	protected void onResume(){
		super.onResume();
		// An empty preference means no external-app result is waiting, so nothing is parsed or
		// cleared.
		if(getPreferences("IC_Pay_result","").equals("")) return;
		if(android.os.Build.MODEL.equals("XPDA-A")){ //XPDA-A ICPAY

			try{
				if (_arrEntityBankCert.size() == 1) {
					_entityBankCert = _arrEntityBankCert.get(0);
				}
				String proResult = getPreferences("IC_Pay_result", "");
				System.out.println("IC_Pay_result : " + proResult);
				// The XPDA-A result is URI-style text, so its query parameters can be read with
				// Uri.
				Uri uri = Uri.parse(proResult);
				if(uri.getQueryParameter("sign_data") != null && uri.getQueryParameter("sign_data").length() > 0){
					// Flag 0 is Base64.DEFAULT; the decoded bytes are an image stored as a PNG on
					// external storage.
					byte[] sign_data_value = Base64.decode(uri.getQueryParameter("sign_data"), 0);
					// inSampleSize 2 halves the width and height of the decoded signature.
					Bitmap bmSign = BitmapFactory.decodeByteArray(sign_data_value, 0, sign_data_value.length, new BitmapFactory.Options(){{inSampleSize=2;}});
					String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/SPAY_LAST_SIGN_BITMAP.png";
					File file = new File(fileName);
					try (FileOutputStream fos = new FileOutputStream(file)) {
						bmSign.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// "&result=" is 8 characters long, so ProcCode is the text between it and
				// "&message=", e.g. "…&result=1&message=OK" gives "1".
				String ProcCode = proResult.substring(proResult.indexOf("&result=") + 8, proResult.indexOf("&message="));
				if(ProcCode.equals("1")){
					saveResultICPay(proResult);
					_handler.sendEmptyMessage(1401);
				}else if(ProcCode.equals("0")){
					// "&message=" is 9 characters long, so everything after it becomes the alert
					// text.
					String Message = proResult.substring(proResult.indexOf("&message=") + 9, proResult.length());
					saveResultICPay(proResult);
					showAlert("결제에 실패했습니다.\n" + Message);
				}
			}catch(Exception ex){
				ex.printStackTrace();
			}
		} else if(!android.os.Build.MODEL.equals("SP500")){

			if(_arrEntityBankCert.size() == 1){
				_entityBankCert = _arrEntityBankCert.get(0);
			}
			System.out.println("IC Pay result : " + getPreferences("IC_Pay_result",""));
			String proResult2 = getPreferences("IC_Pay_result", "");
			// 28 is the length of the payment marker, and the -1 drops the one character before
			// the connect marker, e.g. "Attributes.resultOfPayment: Finish" followed by that
			// character gives "Finish".
			String ProcCode2 = proResult2.substring(proResult2.indexOf("Attributes.resultOfPayment: ") + 28, proResult2.indexOf("Attributes.resultOfConnect: ")-1);

			if(ProcCode2.equals("Finish")){
				//결제 완료
				saveResultICPay(proResult2);
				_handler.sendEmptyMessage(1401);
			}else if(ProcCode2.equals("Cancel")){
				//결제가 취소 되었습니다.
				Toast.makeText(this, "결제를 취소하셨습니다.", Toast.LENGTH_LONG).show();
			}else if(ProcCode2.equals("PaymentError")){
				//결제가 실패하였습니다. R20 상세메세지를 출력
				saveResultICPay(proResult2);
				// R20 carries the detail message shown to the user, read between "R20=" and
				// ";R21".
				showAlert("결제에 실패했습니다.\n" + proResult2.substring(proResult2.indexOf("R20=") + 4, proResult2.indexOf(";R21")));
			}else if(ProcCode2.equals("DeviceError")){
				Toast.makeText(this, "결제에 실패했습니다.\n블루투스 프린터와의 연결을 확인해주세요", Toast.LENGTH_LONG).show();
			}
			else if(ProcCode2.equals("errorNeedsVersionUpdate")){
				Toast.makeText(this, "결제에 실패했습니다.\nIC Pay앱 업데이트 후 다시 시도해주세요.", Toast.LENGTH_LONG).show();
			}
		}
		// Clearing the preference ensures each result is handled only once across later resumes.
		setPreferences("IC_Pay_result","");
	}
	private void saveResultICPay(String proResult){
		this._dalBank.deleteOldResult(this, 5);

		this._entityBankDBResult = new Entity_BankDBResult();
		this._entityBankDBResult.setVAN_TYP("BBCE");
		this._entityBankDBResult.setTELEX_FG("CREDIT_PAY_ICPAY");

		//NULL 처리
		this._entityBankDBResult.setMX_ID("");
		this._entityBankDBResult.setTERM_ID("");
		this._entityBankDBResult.setCS_TEL_NO("");
		if (android.os.Build.MODEL.equals("XPDA-A")){//XPDA-A ICPAY
			String ProcCode = proResult.substring(proResult.indexOf("&result=") + 8, proResult.indexOf("&message="));
			if(ProcCode.equals("1")){
				this._entityBankDBResult.setERR_CD("0000");
				this._entityBankDBResult.setERR_MSG("정상처리");

				// Values are read between "&key=" markers; the approval number becomes
				// BANK_PROC_NO.
				this._entityBankDBResult.setBANK_PROC_NO(proResult.substring(proResult.indexOf("&app_no=") + 8, proResult.indexOf("&tot_amt=")));
				this._entityBankDBResult.setWR_BANK_CD(proResult.substring(proResult.indexOf("&cc_cd=") + 7, proResult.indexOf("&cc_name=")));
				this._entityBankDBResult.setWR_BANK_NM(proResult.substring(proResult.indexOf("&cc_name=") + 9, proResult.indexOf("&ac_code=")));
				// The 12 characters after "&tx_dt=" are read as yymmddhhmmss.
				String tempDateTime = proResult.substring(proResult.indexOf("&tx_dt=") + 7, proResult.indexOf("&tx_dt=") + 19);
				// The two leading century digits come from the current date, turning yymmdd into
				// the 8-character date used elsewhere.
				this._entityBankDBResult.setDATE(BonaDateUtil.getDate().substring(0,2) + tempDateTime.substring(0,6));//yymmdd
				this._entityBankDBResult.setTIME(tempDateTime.substring(6,12));
				this._entityBankDBResult.setTERM_COUNT(proResult.substring(proResult.indexOf("&tx_no=") + 7, proResult.indexOf("&tx_dt=")));
				this._entityBankDBResult.setCONN1("");
			}else{	// 실패 처리
				String Message = proResult.substring(proResult.indexOf("&message=") + 9, proResult.length());
				// Any XPDA-A result other than "1" is stored as code "0001" with the message text
				// and the device clock.
				this._entityBankDBResult.setERR_CD("0001");
				this._entityBankDBResult.setERR_MSG(Message);
				String date = BonaDateUtil.getDate();
				_entityBankDBResult.setDATE(date.substring(0, 8));
				_entityBankDBResult.setTIME(date.substring(8, 14));
			}
		} else if(!android.os.Build.MODEL.equals("SP500")){
			try {
				//결제 성공 정상처리
				this._entityBankDBResult.setERR_CD(proResult.substring(proResult.indexOf("R07=") + 4, proResult.indexOf(";R08")));
				String ecrBankMsg = proResult.substring(proResult.indexOf("R20=") + 4, proResult.indexOf(";R21"));
				// A blank message with code "0000" is replaced by the default success text.
				if(ecrBankMsg.equals("") && this._entityBankDBResult.getERR_CD().equals("0000")){
					ecrBankMsg = "정상처리";
				}
				this._entityBankDBResult.setERR_MSG(ecrBankMsg);
				this._entityBankDBResult.setBANK_PROC_NO(proResult.substring(proResult.indexOf("R12=") + 4, proResult.indexOf(";R13")));
				this._entityBankDBResult.setWR_BANK_CD(proResult.substring(proResult.indexOf("R15=") + 4, proResult.indexOf(";R16")));
				this._entityBankDBResult.setWR_BANK_NM(proResult.substring(proResult.indexOf("R18=") + 4, proResult.indexOf(";R19")));
				String tempDateTime = proResult.substring(proResult.indexOf("R10=") + 4, proResult.indexOf(";R11"));
				this._entityBankDBResult.setDATE(BonaDateUtil.getDate().substring(0,2) + tempDateTime.substring(0,6));//yymmdd
				this._entityBankDBResult.setTIME(tempDateTime.substring(6, 12));
			} catch(StringIndexOutOfBoundsException e) {
				this._entityBankDBResult.setERR_CD("");
				this._entityBankDBResult.setERR_MSG("");
				this._entityBankDBResult.setBANK_PROC_NO("");
				this._entityBankDBResult.setWR_BANK_CD("");
				this._entityBankDBResult.setWR_BANK_NM("");
				this._entityBankDBResult.setDATE(BonaDateUtil.getDate().substring(0, 8));
				this._entityBankDBResult.setTIME(BonaDateUtil.getDate().substring(8, 14));
				this._entityBankDBResult.setTERM_COUNT("");
				this._entityBankDBResult.setCONN1("");
			}
		}

		// Quota and amounts always come from _entityCreditPay, whatever the parse outcome.
		this._entityBankDBResult.setCONN2(this._entityCreditPay.getQUOTA());
		this._entityBankDBResult.setTOT_AMT(this._entityCreditPay.getTOT_AMT());
		this._entityBankDBResult.setSUPP_AMT(this._entityCreditPay.getSUPP_AMT());
		this._entityBankDBResult.setVAT_AMT(this._entityCreditPay.getVAT_AMT());
		this._entityBankDBResult.setGRNT_AMT(this._entityCreditPay.getGRNT_AMT());
		this._entityBankDBResult.setRETRV_AMT(this._entityCreditPay.getRETRV_AMT());

		if (!this._dalBank.insertPayResult(this, this._entityBankDBResult)) {
			this.showAlert(StringDoc.DB_INSERT_FAIL);
		} else Toast.makeText(this, "결제기록은 결제결과조회에서 확인하실수 있습니다.", Toast.LENGTH_SHORT).show();
	}

	private void requestCreditAuth(){
		// calcReceiptAmt receives the total as text plus "0" and "10" and returns the tot_amt,
		// org_amt, duty_amt and tax_amt values read below.
		Hashtable<String,String> hs = KCPVanUtil.calcReceiptAmt(_entityCreditPay.getTOT_AMT()+"", "0", "10");
		Map<String,String> authData = new HashMap<>();
		String tot_amt = hs.get("tot_amt");
		String org_amt = hs.get("org_amt");
		String duty_amt = hs.get("duty_amt");
		String tax_amt = hs.get("tax_amt");
		authData.put(IAuthData.KEYS.TOT_AMT.name(), tot_amt);
		authData.put(IAuthData.KEYS.ORG_AMT.name(), org_amt);
		authData.put(IAuthData.KEYS.DUTY_AMT.name(), duty_amt);
		authData.put(IAuthData.KEYS.TAX_AMT.name(), tax_amt);
		authData.put(IAuthData.KEYS.INS_MON.name(), _entityCreditPay.getQUOTA());

		System.out.println(_entityBankCert.getTERM_ID() + " / " + _entityBankCert.getBUSINESS_NO());
		// setServiceDivInfo attaches the terminal id and business number; a null result is
		// reported with a toast and no app is launched.
		IAuthData iad = setServiceDivInfo(new CreditAuthData(authData));
		if(iad != null){
			Uri uri = iad.getUri();
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			// A browsable VIEW intent lets whichever installed app handles the URI take the
			// payment; onResume later looks for its outcome in the IC_Pay_result preference.
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.setData(uri);
			startActivity(i);
		}else{
			Toast.makeText(this, "앱을 호출 할 수 없습니다. 데이터를 확인해주세요.", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Returns whatever setVANData returns; requestCreditAuth treats null as data that cannot be
	 * sent.
	 */
	private IAuthData setServiceDivInfo(IAuthData iad) {
		return iad.setVANData(new VanData(_entityBankCert.getTERM_ID(),_entityBankCert.getBUSINESS_NO()));
	}
}
