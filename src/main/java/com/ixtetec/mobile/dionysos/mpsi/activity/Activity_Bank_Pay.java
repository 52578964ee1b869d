/*
 * Runs a bank-account payment screen. The user enters amounts, inserts a card in the device
 * reader, picks an account and a certificate, and the request is sent through ManagerBaseKFTC when
 * the chosen certificate's VAN_TYP is "KFTC", or through BN_Bank otherwise. Reader utilities,
 * network callbacks and dialogs all report back as numbered messages to the single _handler, which
 * drives the rest of the flow: card data, request, result, saving, receipt message, printing and
 * finally the result screen. _entityBankReq2100 carries the amounts and card data going out,
 * _entityBankDBResult carries the parsed reply stored through Dal_Bank, and _entityBankCert must
 * be chosen before either request path runs.
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixtetec.kftc.Data.InfoBaseKFTCTransfer0;
import com.ixtetec.kftc.Data.InfoBaseKFTCTransfer1;
import com.ixtetec.kftc.Manager.ManagerBaseKFTC;
import com.ixtetec.mobile.dionysos.mpsi.Config;
import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.StringDoc;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_InputNumber;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_Mx;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_Password;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_Pin;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_SignPad;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_WheelCombo;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_Bank;
import com.ixtetec.mobile.dionysos.mpsi.entity.Entity_Combo;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankDBResult;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankReq2100;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Combo;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_InputNumber;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Mx;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Password;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Pin;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Sign;
import com.ixtetec.mobile.dionysos.mpsi.report.printBankResult;
import com.ixtetec.mobile.dionysos.mpsi.uc.uc_EditText_NumberComma;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaBBCardUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.IxteTecNet;
import com.ixtetec.mobile.dionysos.mpsi.util.IxteTecUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaIWCardUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaMmsUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaNumberUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaPrintUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaStringUtil;
import com.micesoft.bonavan.BN_Bank;
import com.micesoft.info.PDAInfo;
import com.micesoft.listener.OnResponseListener;
import com.micesoft.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * The activity is its own listener for clicks, BN_Bank responses, every dialog it opens and the
 * KFTC manager, so each dialog tag and handler message code used here must stay unique within this
 * class.
 */
public class Activity_Bank_Pay extends Activity_Base
		implements View.OnClickListener,
		OnResponseListener,
		Icd_Mx,
		Icd_Password,
		Icd_InputNumber,
		Icd_Sign,
		Icd_Pin,
		Icd_Combo,
		ManagerBaseKFTC.InterfaceManagerBaseKFTC
{

	/**
	 * Amount fields. Tapping one opens a Cd_InputNumber tagged with the field's name, and
	 * onNumberCdDialogReturn writes the value back through calAmt. The total field is a plain
	 * EditText that only loadHeader and calAmt fill.
	 */
	uc_EditText_NumberComma _uedtSumAmt, _uedtSuppAmt,  _uedtVatAmt,   _uedtGrntAmt, _uedtRetrvAmt;
	EditText _uedtTotAmt;
	Button _btnPay;

	Dal_Bank _dalBank;
	IxteTecNet _ixteTecNet;
	BonaPrintUtil _printerUtil;

	/**
	 * Request built across the whole flow: amounts from calAmt, MS_DATA from onCardReadMsrData,
	 * IC_DATA from handler case 6445. Both request paths read all of these values from it.
	 */
	Entity_BankReq2100 _entityBankReq2100;
	/**
	 * Parsed bank reply. callBackResponse replaces it on the BN_Bank path, and setKftcTransResult
	 * fills it in place on the KFTC path. Printing, the receipt message and saveResult all read it
	 * afterwards.
	 */
	Entity_BankDBResult _entityBankDBResult;
	Cd_Mx _cdMx;

	Cd_SignPad _cdSign;
	Cd_Password _cdPwd;

	Cd_InputNumber _cdInputNumber;

	/**
	 * Certificates loaded once in initVariable. If the list is empty, the user is sent back. If it
	 * holds a single entry, the certificate picker can be skipped.
	 */
	ArrayList<Entity_BankCert> _arrEntityBankCert;
	/**
	 * Combo rows built from the card's account strings. Each row's code is the 1-based position in
	 * _arrAccountInfo, not its position in this list.
	 */
	ArrayList<Entity_Combo> _arrEntityAccount;
	/**
	 * Certificate for the current payment, set in onCardReadMsrData or onDialogMxReturn. Its
	 * VAN_TYP, SYSTEM_ID and CONN2 choose the request format.
	 */
	Entity_BankCert _entityBankCert;

	BonaIWCardUtil _iwCardUtil;
	BonaBBCardUtil _bbCardUtil;

	/**
	 * Set only for the XPDA-A and SP500 models in initVariable.
	 */
	IxteTecUtil.CARD_WORKING_STATE _cardWorkingState;

	// =============================================================================================
	// 카드에서 읽은 계좌정보
	// =============================================================================================
	String[] _arrAccountInfo;

	/**
	 * Single-stream alarm-channel pool. The two ids below are the loaded success and failure
	 * beeps, played when card data is accepted or refused.
	 */
	SoundPool _sound;
	int _succSound = 0;
	int _failSound = 0;

	BonaMmsUtil _mmsUtil;

	/**
	 * The two KFTC transfer objects share one terminal sequence number. They are read again in the
	 * KFTC_Complete callbacks and in setKftcTransResult.
	 */
	InfoBaseKFTCTransfer0 mInfoBaseKFTCTransfer0;
	InfoBaseKFTCTransfer1 mInfoBaseKFTCTransfer1;

	/**
	 * Built once in initVariable and handed both transfer objects by the KFTC startBalance
	 * overload. It reports back through the KFTC_ methods of this class.
	 */
	ManagerBaseKFTC mManagerBaseKFTC;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views must exist before loadHeader sets their text, and initVariable must create
		// _entityBankReq2100 before loadHeader reads it, so these three calls must run in this
		// order.
		super.onCreate(savedInstanceState);
		System.out.println("===Create================================================================================");

		initLayout();
		initVariable();
		loadHeader();
	}

	private void initLayout()
	{
		// Also called again from onConfigurationChanged, so every view reference and click
		// listener is re-bound to the new layout.
		setContentView(R.layout.activity_bank_pay);
		_uedtSumAmt  = (uc_EditText_NumberComma) findViewById(R.id.edt_bank_pay_SUM_AMT);
		_uedtSuppAmt = (uc_EditText_NumberComma) findViewById(R.id.edt_bank_pay_SUPP_AMT);
		_uedtVatAmt = (uc_EditText_NumberComma) findViewById(R.id.edt_bank_pay_VAT_AMT);
		_uedtGrntAmt  = (uc_EditText_NumberComma) findViewById(R.id.edt_bank_pay_GRNT_AMT);
		_uedtRetrvAmt = (uc_EditText_NumberComma) findViewById(R.id.edt_bank_pay_RETRV_AMT);

		_uedtTotAmt  = (EditText) findViewById(R.id.edt_bank_pay_TOT_AMT);
		_btnPay = (Button) findViewById(R.id.btn_bank_pay);
		_btnPay.setOnClickListener(this);

		_uedtSumAmt.setOnClickListener(this);
		_uedtSuppAmt.setOnClickListener(this);
		_uedtVatAmt.setOnClickListener(this);
		_uedtGrntAmt.setOnClickListener(this);
		_uedtRetrvAmt.setOnClickListener(this);

		// A rebuilt layout replaces the pool, so the old one is released first.
		if(_sound != null)
			_sound.release();
		// maxStreams of 1 means a new beep cuts off one still playing.
		_sound = new SoundPool(1, AudioManager.STREAM_ALARM, 0);
		_succSound = _sound.load(this, R.raw.beep_succ ,1);
		_failSound = _sound.load(this, R.raw.beep_fail,1);
	}

	private void initVariable()
	{
		_dalBank = new Dal_Bank();
		_ixteTecNet = new IxteTecNet();

		_entityBankReq2100 = new Entity_BankReq2100();
		_entityBankDBResult = new Entity_BankDBResult();

		// A certificate list with no entries triggers the "back" alert at the end of this method.
		_arrEntityBankCert = _dalBank.getBankCertCertificated(this);

		_cdMx = new Cd_Mx(this, _arrEntityBankCert);

		// From here on, BN_Bank replies arrive in callBackResponse or callBackFail. The read
		// timeout is set 5000 ms above the 60000 ms connect timeout.
		BN_Bank.setOnResponseListener(this, this);
		BN_Bank.setReadTimeOut(65000);
		BN_Bank.setTimeOut(60000);

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		/************************************************************************************************
		 *
		 * 			KFTC 연결 초기화
		 *
		 ************************************************************************************************/

		mManagerBaseKFTC = new ManagerBaseKFTC(this);
		// The printer utility reports through the same _handler as the card readers.
		_printerUtil	= new BonaPrintUtil(this, _handler);

		//  ============================================================================================
		// 단말기가 아이위드일 경우
		// ============================================================================================
		if(Build.MODEL.toString().equals("XPDA-A"))
		{
			_iwCardUtil = new BonaIWCardUtil(this, _handler);
			_cardWorkingState = IxteTecUtil.CARD_WORKING_STATE.CARD_WORKING_ITW_IC;
		}
		// ============================================================================================
		// 단말기가 BB 일 경우
		// ============================================================================================
		else if(Build.MODEL.toString().equals("SP500"))
		{
			_bbCardUtil = new BonaBBCardUtil(this, _handler);
			_cardWorkingState = IxteTecUtil.CARD_WORKING_STATE.CARD_WORKING_BB_IC;
		}

		// Any exception from the network check is ignored, so the screen still opens.
		try {
			Util.getNetworkCheck(this);
		}catch(Exception e)
		{

		}

		_mmsUtil = new BonaMmsUtil(this);

		// The alert tag "back" is handled in onAlertDialog, which calls onBackPressed.
		if(_arrEntityBankCert.size() == 0)
			showAlert(StringDoc.ERROR_NO_CERT,"back", false);
	}

	private void loadHeader()
	{
		// Copies the six amount strings from the request into the views. The total gets a won sign
		// and commas from BonaStringUtil.addComma.
		_uedtSumAmt.setText(_entityBankReq2100.getSUM_AMT());
		_uedtSuppAmt.setText(_entityBankReq2100.getSUPP_AMT());
		_uedtVatAmt.setText(_entityBankReq2100.getVAT_AMT());
		_uedtGrntAmt.setText(_entityBankReq2100.getGRNT_AMT());
		_uedtRetrvAmt.setText(_entityBankReq2100.getRETRV_AMT());
		_uedtTotAmt.setText( "￦" + BonaStringUtil.addComma(_entityBankReq2100.getTOT_AMT() ));
	}

	private void startBalance(String cartNumber,
							  String random1,
							  String random2,
							  String encData,
							  String keyVersion)
	{
		// KFTC path, reached from handler case 6445 when VAN_TYP is "KFTC". The progress dialog
		// stays up until KFTC_CompleteTransfer1 hides it.
		showProgressDialog("결제요청 중입니다...");
		/************************************************************************************************
		 *
		 * 			KFTC 카드 결제 요청
		 *
		 ************************************************************************************************/

		// 결제 준비 질의
		String IPaddr;
		String Port;
		String[] IPInfo;

		// Element 0 of the returned array is the host and element 1 is the port, which is parsed
		// to an int below.
		IPInfo = _ixteTecNet.get_bankUtil().getKftcIp(this);

		IPaddr = IPInfo[0];
		Port = IPInfo[1];

		int iTerminalSeq;

		// The terminal sequence persists in preferences and advances once per request. For
		// example, a stored "41" becomes 42 and is sent as "000042" through %06d.
		iTerminalSeq = Integer.parseInt(getPreferences("KFTC_TERMINAL_SEQUENCE", "0"));
		iTerminalSeq++;

		// 999999 에 도달하면 1로 되돌림
		if (iTerminalSeq == 999999)
			iTerminalSeq = 1;

		// The new value is saved before the request is sent, so a failed request still uses up its
		// number.
		setPreferences("KFTC_TERMINAL_SEQUENCE", iTerminalSeq + "");

		mInfoBaseKFTCTransfer0 = new InfoBaseKFTCTransfer0(String.format("%06d", iTerminalSeq),
				_entityBankCert.getTERM_ID(),
				_entityBankReq2100.getMS_DATA(),
				cartNumber,
				random1,
				random2,
				encData,
				keyVersion,
				_entityBankCert.getPWD());

		// Each amount string goes through Long.parseLong. calAmt writes all six as numeric
		// strings, and the pay button demands a nonzero total, so by this point they parse.
		mInfoBaseKFTCTransfer0.SetInfoPayment(Long.parseLong(_entityBankReq2100.getSUM_AMT()),
				Long.parseLong(_entityBankReq2100.getSUPP_AMT()),
				Long.parseLong(_entityBankReq2100.getVAT_AMT()),
				Long.parseLong(_entityBankReq2100.getGRNT_AMT()),
				Long.parseLong(_entityBankReq2100.getRETRV_AMT()),
				Long.parseLong(_entityBankReq2100.getTOT_AMT()));

		mInfoBaseKFTCTransfer1 = new InfoBaseKFTCTransfer1(String.format("%06d", iTerminalSeq));

		// The result comes back through KFTC_CompleteTransfer0 and then KFTC_CompleteTransfer1,
		// which save it and move on to the sign pad.
		mManagerBaseKFTC.SetRequestTranfser(mInfoBaseKFTCTransfer0,
				mInfoBaseKFTCTransfer1,
				IPaddr,
				Integer.parseInt(Port),
				getApplicationContext());
	}

	private void startBalance()
	{
		// BN_Bank path. The VAN address, system id, port, bank code and key must all be set before
		// the bnV call below.
		BN_Bank.setIp(_ixteTecNet.get_bankUtil().getVanIp(this));
		BN_Bank.setSystemId(_entityBankCert.getSYSTEM_ID());

		// 시스템 ID 별 VAN 포트와 은행 코드
		String port;
		String bankCode;
		// SYSTEM_ID picks the port and bank code: "BK05" gives the KT_CH port with "21", "BK91"
		// the KT_CH port with "11", "BK31" the KT_DG port with "31", and any other id the KT_WR
		// port with "20".
		if (_entityBankCert.getSYSTEM_ID().equals("BK05"))
		{
			port = Config.Ixtetec_VanPort_KT_CH;
			bankCode = "21";
		}
		else if (_entityBankCert.getSYSTEM_ID().equals("BK91"))
		{
			port = Config.Ixtetec_VanPort_KT_CH;
			bankCode = "11";
		}
		else if (_entityBankCert.getSYSTEM_ID().equals("BK31"))
		{
			port = Config.Ixtetec_VanPort_KT_DG;
			bankCode = "31";
		}
		else
		{
			port = Config.Ixtetec_VanPort_KT_WR;
			bankCode = "20";
		}
		// The bank code is set globally on PDAInfo before the request is built.
		PDAInfo.setBank_code(bankCode);
		BN_Bank.setPort(port);
		BN_Bank.setKeyData(_entityBankCert.getPK());

		showProgressDialog("결제요청 중입니다...");
		// Only "BK31" reaches this branch. Its request family depends on CONN2: "0" or "1" sends
		// bnVD101, "2" sends bnVD151 and "3" sends bnVD171.
		if (bankCode.equals("31"))
		{
			// CONN2 값에 따라 전문 종류 선택
			if (!_entityBankCert.getCONN2().equals("0") && !_entityBankCert.getCONN2().equals("1"))
			{
				// All three bnVD calls send MXID characters 2 to 11 plus a space, 11 characters in
				// all, so MXID must be at least 12 characters long.
				if (_entityBankCert.getCONN2().equals("2"))
				{
					BN_Bank.bnVD151(_entityBankCert.getTERM_ID(), _entityBankCert.getMXID().substring(2, 12) + " ",
							_entityBankReq2100.getMS_DATA(), "    ", "          ", _entityBankReq2100.getSUPP_AMT(),
							_entityBankReq2100.getVAT_AMT(), _entityBankReq2100.getGRNT_AMT(),
							_entityBankReq2100.getRETRV_AMT(), _entityBankReq2100.getTOT_AMT(), "0",
							_entityBankReq2100.getIC_DATA());
				}
				else if (_entityBankCert.getCONN2().equals("3"))
				{
					BN_Bank.bnVD171(_entityBankCert.getTERM_ID(), _entityBankCert.getMXID().substring(2, 12) + " ",
							_entityBankReq2100.getMS_DATA(), "    ", "          ", _entityBankReq2100.getSUPP_AMT(),
							_entityBankReq2100.getVAT_AMT(), _entityBankReq2100.getGRNT_AMT(),
							_entityBankReq2100.getRETRV_AMT(), _entityBankReq2100.getTOT_AMT(), "0",
							_entityBankReq2100.getIC_DATA());
				}
			}
			else
			{
				BN_Bank.bnVD101(_entityBankCert.getTERM_ID(), _entityBankCert.getMXID().substring(2, 12) + " ",
						_entityBankReq2100.getMS_DATA(), "    ", "          ", _entityBankReq2100.getSUPP_AMT(),
						_entityBankReq2100.getVAT_AMT(), _entityBankReq2100.getGRNT_AMT(),
						_entityBankReq2100.getRETRV_AMT(), _entityBankReq2100.getTOT_AMT(), "0",
						_entityBankReq2100.getIC_DATA());
			}
		}
		else
		{
			// For every other system id, CONN2 is sent as an int, and a non-numeric value falls
			// back to 0.
			int conn2;
			try
			{
				conn2 = Integer.parseInt(_entityBankCert.getCONN2());
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
				conn2 = 0;
			}
			// Only "BK35" sends "0000" in the fourth argument. All other ids send four spaces. The
			// amounts go as longs in the order total, supply, VAT.
			BN_Bank.bnV2101(
					_entityBankCert.getTERM_ID(),
					_entityBankCert.getMXID(),
					_entityBankReq2100.getMS_DATA(),
					_entityBankCert.getSYSTEM_ID().equals("BK35") ? "0000" : "    ",
					_entityBankCert.getMK(),
					Long.parseLong(_entityBankReq2100.getTOT_AMT()),
					Long.parseLong(_entityBankReq2100.getSUPP_AMT()),
					Long.parseLong(_entityBankReq2100.getVAT_AMT()),
					conn2,
					_entityBankReq2100.getIC_DATA());
		}
	}

	private void vanUpdate()
	{
		// Both values start empty so that a failed trim below still sends empty fields.
		String wrName = "";
		String wrBizNo = "";
		try
		{
			// A business number shorter than 10 characters throws here. The exception is caught,
			// and since wrName is set after this line, both values stay empty.
			wrBizNo = _entityBankDBResult.getWR_BIZ_NO().substring(0, 10);
			// 출금자명은 최대 15자
			wrName = _entityBankDBResult.getWR_NM().substring(0,
					_entityBankDBResult.getWR_NM().length() <= 15 ? _entityBankDBResult.getWR_NM().length() : 15);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Sent after a successful payment from case 21000. The fee is CS_FEE plus MX_FEE, and the
		// amounts come from the stored result except the guarantee and retrieval amounts, which
		// come from the request. All the trailing repeated groups are empty strings and zeros. The
		// reply comes back through callBackResponse.
		BN_Bank.bnV4700("000", _entityBankDBResult.getCTR_NO(), _entityBankDBResult.getTOT_AMT(),
				_entityBankDBResult.getSUPP_AMT(), _entityBankDBResult.getVAT_AMT(), wrBizNo, wrName,
				Long.parseLong(_entityBankReq2100.getRETRV_AMT()), Long.parseLong(_entityBankReq2100.getGRNT_AMT()),
				_entityBankDBResult.getCS_FEE() + _entityBankDBResult.getMX_FEE(), _entityBankDBResult.getMX_ID(), "",
				0L, 0, "", 0L, 0, "", 0L, 0, "", 0L, 0, "", 0L, 0, "", 0L, 0, "", 0L, 0, "", 0L, 0, "", 0L, 0, "", 0L,
				0);
	}

	private void saveResult()
	{
		// VAN_TYP is copied from the certificate so the stored row records which path produced it.
		// Old rows are pruned through deleteOldResult with argument 5 before the insert.
		_entityBankDBResult.setVAN_TYP(_entityBankCert.getVAN_TYP());
		_dalBank.deleteOldResult(this, 5 );
		_dalBank.insertPayResult(this, _entityBankDBResult);
	}

	/**
	 * Created while the activity is constructed on the main thread, so every message runs there.
	 * This lets reader threads, printing threads and network callbacks post codes here to touch
	 * dialogs and views.
	 */
	Handler _handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{	
			String[] strArr;
			
			// Message codes are private to this activity. Any code without a case is ignored.
			switch(msg.what)
			{

			//  ============================================================================================
			// 백그라운드 에러
			//  ============================================================================================
			case -1:
				// msg.obj must be a String, as callBackFail sends.
				showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE, (String)msg.obj);
				break;

			//  ============================================================================================
			// 결제 처리 완료 - 인쇄
			//  ============================================================================================
			case 1080:
				// Reached after the receipt message is handled or skipped. It ends in printing or
				// in case 6000.
				hideProgressDialog();
				// "A", the default, asks before printing, "Y" prints at once, and any other value
				// goes straight to the result screen.
				String printYN = getPreferences("OPTION_BLUETOOTH_PRINT", "A");

				// 인쇄 물어 보기
				if(printYN.equals("A"))
				{
					showAlert(ALERT_KIND.DIONYSOS_ALERT_YN,"인쇄하시겠습니까?", "PRINT_YN");
				}
				// 바로 인쇄
				else if(printYN.equals("Y"))
				{
					goPrint();
				}
				else
				{
					// Any other option value goes straight to the result screen, just as the
					// finished print thread does.
					_handler.sendEmptyMessage(6000);
				}
					break;

			//  ============================================================================================
			// 인쇄 종료 --> 결과 화면으로 이동
			//  ============================================================================================
			case 6000:
				// The printer is released and the reference cleared before this activity finishes
				// and opens the result screen with the up/down animation.
				_printerUtil.dispose();
				_printerUtil = null;
				Activity_Bank_Pay.this.finish();
				startActivity(new Intent(Activity_Bank_Pay.this, Activity_Bank_Result.class));
				overridePendingTransition(R.anim.animation_up, R.anim.animation_down);
				break;

			//  ============================================================================================
			// IC 단계 시작
			//  ============================================================================================
			case 6441:
				// Starts the IC exchange on whichever reader the model uses.
				if(Build.MODEL.toString().equals("XPDA-A"))
					_iwCardUtil.startICStep();
				else
					_bbCardUtil.startICStep();
				break;

			//  ============================================================================================
			// 결제 성공
			//  ============================================================================================
			case 21000:
				// 결제 결과를 DB 에 Insert
				saveResult();

				// The successful result is saved first, so it is stored even if the update request
				// that follows fails.
				showProgressDialog("거래정보 업데이트...");

				// The reply to vanUpdate arrives in callBackResponse. A job code other than "2100"
				// or "0210" there opens the sign pad.
				vanUpdate();
				break;

			// =========================================================================================
			// MSG TO MMS
			// =========================================================================================
			case 1086 : {
				// obj holds what sendMms built: the cleaned phone number at index 0 and the
				// makeRespImage result at index 1.
				Intent intent = new Intent(Intent.ACTION_VIEW);

				// On both supported device models, the SMS screen is skipped. The stored result is
				// updated with CONN3, BANK_PROC_NO and DATE, and the flow goes straight to
				// printing.
				if(Build.MODEL.toString().equals("XPDA-A") || Build.MODEL.toString().equals("SP500"))
				{
					_dalBank.updateBankResult(Activity_Bank_Pay.this,
							_entityBankDBResult.getCONN3(),
							_entityBankDBResult.getBANK_PROC_NO(),
							_entityBankDBResult.getDATE());
					_handler.sendEmptyMessage(1080);
					return;
				}

				String smsBody;
				try{
					hideProgressDialog();
					// 결제결과(성공) 업데이트
					_dalBank.updateBankResult(Activity_Bank_Pay.this,
							_entityBankDBResult.getCONN3(),
							_entityBankDBResult.getBANK_PROC_NO(),
							_entityBankDBResult.getDATE());

					// On other models, the text is composed through the system messaging app,
					// addressed with an "smsto:" URI and the same number in the "address" extra.
					strArr = (String[])msg.obj;
					intent.putExtra("address", strArr[0]);
					intent.setData(Uri.parse("smsto:"+ strArr[0]));
					// The body combines the total with commas, the makeRespImage text, the bill
					// URL from Config, the bank approval number and the CONN3 value that sendMms
					// set.
					smsBody = "[주류결제승인]\n"
							+ "결제액: " + BonaNumberUtil.longToStringComma(_entityBankDBResult.getTOT_AMT()) + "원\n"
							+ strArr[1] + "\n"
							+ "[결제내역조회]\n"
							+ Config.dionysos_billUrl + "\n"
							+ "은행승인번호:" +  _entityBankDBResult.getBANK_PROC_NO()+ "\n"
							+ "발행번호:" + _entityBankDBResult.getCONN3();

					intent.putExtra("sms_body", smsBody);
					// Request code 1084 makes onActivityResult go on to printing whatever the
					// messaging app returns.
					Activity_Bank_Pay.this.startActivityForResult(intent, 1084);

				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
								  break;

			// =========================================================================================
			// MSG TO MMS FAIL
			// =========================================================================================
			case 1087:
				// A failed receipt message still carries on to printing.
				_handler.sendEmptyMessage(1080);
				break;

			//  ============================================================================================
			// 결제 실패 (은행 오류)
			//  ============================================================================================
			case 21008:
				// Bank-side refusal: the alert shows BANK_ERR_CD, the header is refreshed and the
				// failed result is saved.
				showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE,
						_entityBankDBResult.getBANK_ERR_CD() + " : " + _entityBankDBResult.getERR_MSG());
				loadHeader();
				saveResult();
				break;

			//  ============================================================================================
			// 결제 실패
			//  ============================================================================================
			case 21009:
				// Failure reported by the reply itself: the alert shows ERR_CD and the failed
				// result is still saved.
				showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE,
						_entityBankDBResult.getERR_CD() + " : " + _entityBankDBResult.getERR_MSG());
				loadHeader();
				saveResult();
				break;

			// =========================================================================================
			// SIGN PAD
			// =========================================================================================
			case 1401:
				// Its return, onSignPadReturn, calls sendMms, so every path through the sign pad
				// ends in receipt handling and then printing.
				_cdSign = new Cd_SignPad(Activity_Bank_Pay.this);
				_cdSign.show();
				break;

			// =========================================================================================
			// CERTICATE CHECKING
			// =========================================================================================
			case 1402 :
				// obj is the String array passed back by the certificate lookup. The "BALANCE_YN"
				// tag is handed to checkCert with it.
				strArr = (String[])msg.obj;
				_ixteTecNet.get_bankUtil().checkCert(
						Activity_Bank_Pay.this, 
						_handler, 
						strArr,
						"BALANCE_YN");
				break;

			// =========================================================================================
			// REQUEST PASSWORD
			// =========================================================================================
	        case 1403:
	            // Not cancelable, so the dialog closes only through onDialogPasswordReturn or
	            // onDialogPasswordCancel.
	            hideProgressDialog();
	            _cdPwd = new Cd_Password(Activity_Bank_Pay.this);
	            _cdPwd.setCancelable(false);
	            _cdPwd.show();
	            break;

			// =========================================================================================
			// 카드 계좌정보 수신
			// =========================================================================================
			case 6443:
			{
				// Case 6443 gets the raw account strings read from the card. The array is kept so
				// that later picks can index into it.
				_arrEntityAccount = new ArrayList<>();
				_arrAccountInfo = (String[]) msg.obj;

				// "0159" 로 시작하는 계좌만 목록에 추가
				for (int i = 0; i < _arrAccountInfo.length; i++)
				{
					// Each entry must be at least 14 characters long. The 4-character prefix is
					// checked, characters 5 and 6 are passed to getBankName, and characters 8 to
					// 13 are shown with seven asterisks appended.
					if (_arrAccountInfo[i].substring(0, 4).equals("0159"))
					{
						Entity_Combo combo = new Entity_Combo();
						combo.setCode("" + (i + 1));
						// For example, if entries 0 and 2 match, the rows get codes "1" and "3",
						// and either one leads back to its raw string.
						String bankName = _ixteTecNet.getBankName(_arrAccountInfo[i].substring(5, 7));
						String maskedAccount = _arrAccountInfo[i].substring(8, 14) + "*******";
						combo.setData(bankName + "-" + maskedAccount);
						_arrEntityAccount.add(combo);
					}
				}

				// With no matching entry the flow stops here. The reader is left as it is and only
				// the alert is shown.
				if (_arrEntityAccount.size() == 0)
				{
					hideProgressDialog();
					showAlert("유효한 계좌정보가 없습니다.");
					return;
				}

				// A single match skips the picker. The matching raw account string (its combo code
				// less 1) goes into slot 2 because onCardReadMsrData only reads msrData[2], and the
				// SP500 reader is told that index before that.
				if (_arrEntityAccount.size() == 1)
				{
					// A code of "3", for example, gives index 2 into _arrAccountInfo.
					int index = Integer.parseInt(_arrEntityAccount.get(0).getCode()) - 1;
					String[] msrData = {"", "", _arrAccountInfo[index]};
					if (Build.MODEL.equals("SP500"))
						_bbCardUtil.setSelectedIndex(index);
					onCardReadMsrData(msrData);
					break;
				}

				// With two or more matches, the PIN dialog opens. Its return goes to pinICStep on
				// the reader.
				new Cd_Pin(Activity_Bank_Pay.this).show();
				hideProgressDialog();
			}
				break;

			// =========================================================================================
			// 계좌 선택
			// =========================================================================================
			case 6444:
			{
				// Unlike 6443, every stored account string becomes a row, and the wheel picker
				// tagged "ACCOUNT" returns through onDialogReturn.
				hideProgressDialog();
				_arrEntityAccount = new ArrayList<>();

				for (int i = 0; i < _arrAccountInfo.length; i++)
				{
					Entity_Combo combo = new Entity_Combo();
					combo.setCode("" + (i + 1));
					String bankName = _ixteTecNet.getBankName(_arrAccountInfo[i].substring(5, 7));
					String maskedAccount = _arrAccountInfo[i].substring(8, 14) + "*******";
					combo.setData(bankName + "-" + maskedAccount);
					_arrEntityAccount.add(combo);
				}

				new Cd_WheelCombo(Activity_Bank_Pay.this, _arrEntityAccount, "", "ACCOUNT").show();
			}
				break;
	            
			// =========================================================================================
			// CARD READ
			// =========================================================================================
			case 6445 :
				// obj layout: index 0 holds at least 64 characters, index 1 the second random,
				// index 2 the key version, index 3 the card number.
				strArr = (String[]) msg.obj;
				String cartNumber = strArr[3];
				// Characters 0 to 31 of index 0, upper-cased, form the first random, and
				// characters 32 to 63 form the encrypted block.
				String random1 = strArr[0].toUpperCase();
				random1 = random1.substring(0, 32);
				String random2 = strArr[1].toUpperCase();
				String encData = strArr[0].toUpperCase();
				encData = encData.substring(32, 64);
				// A one-digit key version is padded to two, so "3" becomes "03".
				String keyVersion = strArr[2];

				if (keyVersion.length() == 1)
					keyVersion = "0" + keyVersion;

				Log.d("DIONYSOS PAY", "CSN         : " + cartNumber);
				Log.d("DIONYSOS PAY", "CARD RANDOM : " + random1);
				Log.d("DIONYSOS PAY", "TERM RANDOM : " + random2);
				Log.d("DIONYSOS PAY", "KEY VERSION : " + keyVersion);

				// IC_DATA is the plain concatenation of card number, both randoms, the encrypted
				// block, the two-digit key version and "01". Both request paths use it.
				_entityBankReq2100.setIC_DATA(cartNumber + random1
						+ random2 + encData + keyVersion + "01");

				// VAN_TYP "KFTC" uses the overload that takes the parts separately. Any other
				// value sends IC_DATA through BN_Bank.
				if(_entityBankCert.getVAN_TYP().equals("KFTC"))	startBalance(cartNumber, random1, random2, encData, keyVersion);
				else startBalance();
				break;

			// =========================================================================================
			// 카드 인식 실패
			// =========================================================================================
			case 6447:
				// Reader failures 6447, 6448 and 6449 only close the progress dialog and alert.
				// The user starts again from the pay button.
				hideProgressDialog();
				try{
					showAlert("카드인식실패");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// =========================================================================================
			// PIN 인증 실패
			// =========================================================================================
			case 6448:
				hideProgressDialog();
				showAlert("PIN 인증 실패!\n재시도 해주세요.");
				break;

			// =========================================================================================
			// IC 카드 암호화 실패
			// =========================================================================================
			case 6449:
				hideProgressDialog();
				showAlert("IC 카드 암호화 실패!\n재시도 해주세요.");
				break;
			}
			
		}
	};
	  /************************************
	   * METHODs
	   ***********************************/
		@Override
	    public void onDestroy()
	    {
	    	System.out.println("===Pay Destroy================================================================================");
	    	// Pending messages are dropped so that no case runs against released objects after
	    	// teardown.
	    	_handler.removeCallbacksAndMessages(null);

			if(_printerUtil != null)
				_printerUtil.dispose();

			if(_iwCardUtil != null)
				_iwCardUtil.close();

			if(_bbCardUtil != null)
			{
				_bbCardUtil.close();
				_bbCardUtil = null;
			}

			if(_sound != null)
				_sound.release();

	    	super.onDestroy();
	    }
		
	    @Override
	    public void onClick(View v) 
	    {
			// The pay button starts the card read. Every other id opens the number dialog for that
			// field.
			if(v.getId() == R.id.btn_bank_pay)
			 {
				// A null, empty or "0" total stops the payment before the reader is opened.
				if(_entityBankReq2100.getTOT_AMT() == null || _entityBankReq2100.getTOT_AMT().equals("") || _entityBankReq2100.getTOT_AMT().equals("0"))
				{
					showAlert("금액을 입력하세요...");
					return;
				}

				// =========================================================================================
				// IW 카드 리더기 
				// =========================================================================================
				if(Build.MODEL.toString().equals("XPDA-A"))
				{
					// =========================================================================
					// 카드 리더기가 사용가능할 때
					// =========================================================================
					if(_iwCardUtil.getCardReader()!=null) {
						// The waiting dialog is cancelable and tagged "CARD_WAITING", so
						// cancelling or dismissing it stops the reader in onProgressDialogCancel
						// and onProgressDialogDismiss.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showProgressDialog("카드를 넣어주십시오...", true, "CARD_WAITING");
							}
						});
						// On this model the reader opens 1000 ms after the dialog appears, and
						// open runs on its own thread instead of the main thread.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								new Thread(new Runnable() {
									public void run() {
										_iwCardUtil.open();
									}
								}).start();

							}
						}, 1000);
						// =========================================================================
						// 카드 리더기가 사용불가 일 때
						// =========================================================================
					}else{
						hideProgressDialog();
						Toast.makeText(getApplicationContext(), "카드리더기 인식실패", Toast.LENGTH_LONG).show();
    					Log.d("Card Read", "ICC cardreader is not support!\n");
					}
				}

				// =========================================================================================
				// BB 카드 리더기
				// =========================================================================================
				else 
				{
					// For every other model, open runs on a new thread straight away with no
					// delay.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							showProgressDialog("카드를 넣어주십시오...", true, "CARD_WAITING");
						}
					});
					
					new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							_bbCardUtil.open();
						}
					}).start();
				}
			}

			else if(v.getId() == R.id.edt_bank_pay_SUM_AMT)
				(_cdInputNumber = new Cd_InputNumber(this, "SUM_AMT")).show();
			else if(v.getId()==R.id.edt_bank_pay_SUPP_AMT)
				(_cdInputNumber = new Cd_InputNumber(this, "SUPP_AMT")).show();
			else if(v.getId()==R.id.edt_bank_pay_VAT_AMT)
				(_cdInputNumber = new Cd_InputNumber(this, "VAT_AMT")).show();
			else if(v.getId()==R.id.edt_bank_pay_GRNT_AMT)
				(_cdInputNumber = new Cd_InputNumber(this, "GRNT_AMT")).show();
			else if(v.getId()==R.id.edt_bank_pay_RETRV_AMT)
				(_cdInputNumber = new Cd_InputNumber(this, "RETRV_AMT")).show();
	    }

	    public void calAmt(String str)
	    {
	    	// A null field counts as 0. A non-null value that is not a plain integer makes
	    	// parseLong throw.
	    	long sumAmt = Long.parseLong(_entityBankReq2100.getSUM_AMT()==null?"0":_entityBankReq2100.getSUM_AMT());
	    	long retrvAmt =Long.parseLong(_entityBankReq2100.getRETRV_AMT()==null?"0":_entityBankReq2100.getRETRV_AMT());
	    	long grntAmt= Long.parseLong(_entityBankReq2100.getGRNT_AMT()==null?"0":_entityBankReq2100.getGRNT_AMT());
	    	long suppAmt = Long.parseLong(_entityBankReq2100.getSUPP_AMT()==null?"0":_entityBankReq2100.getSUPP_AMT());
	    	long vatAmt = Long.parseLong(_entityBankReq2100.getVAT_AMT()==null?"0":_entityBankReq2100.getVAT_AMT());
	    	long totAmt = Long.parseLong(_entityBankReq2100.getTOT_AMT()==null?"0":_entityBankReq2100.getTOT_AMT());

			// str names the field just edited, and only the fields that depend on it are
			// recomputed. The total is always sum plus guarantee minus retrieval.
			if(str.equals("SUM_AMT"))
			{
				// Example: sum 11000, guarantee 500, retrieval 200 gives total 11300. Supply is
				// round(11000 / 1.1) = 10000 and VAT is 11000 - 10000 = 1000, so supply plus VAT
				// always equals the sum.
				totAmt = sumAmt + grntAmt  - retrvAmt;
				suppAmt = Math.round(sumAmt/1.1);
				vatAmt = sumAmt - suppAmt;
				_uedtSuppAmt.setText(Long.toString(suppAmt));
				_uedtVatAmt.setText(Long.toString(vatAmt));
				_uedtTotAmt.setText(Long.toString(totAmt));
			}
			else if (str.equals("GRNT_AMT"))
			{
				// Guarantee and retrieval edits change only the total. Supply and VAT keep their
				// values.
				totAmt = sumAmt + grntAmt  - retrvAmt;
				_uedtTotAmt.setText(Long.toString(totAmt));
			}
			else if (str.equals("RETRV_AMT"))
			{
				totAmt = sumAmt + grntAmt  - retrvAmt;
				_uedtTotAmt.setText(Long.toString(totAmt));
			}
			else if (str.equals("SUPP_AMT"))
			{
		    	// VAT is a tenth of the supply, rounded, so supply 12345 gives VAT 1235 and sum
		    	// 13580.
		    	vatAmt = Math.round(suppAmt / 10.0);
		    	sumAmt = suppAmt + vatAmt;
				totAmt = sumAmt + grntAmt  - retrvAmt;
				// This works the guarantee back from the new total, which gives the same value it
				// had before.
				grntAmt = totAmt - sumAmt + retrvAmt;
				_uedtVatAmt.setText(Long.toString(vatAmt));
				_uedtSumAmt.setText(Long.toString(sumAmt));
				_uedtTotAmt.setText(Long.toString(totAmt));
			}
			else if (str.equals("VAT_AMT"))
			{
		    	// A VAT edit keeps supply and rebuilds the sum. For example, supply 10000 and VAT
		    	// 900 give sum 10900.
		    	sumAmt = suppAmt + vatAmt;
				totAmt = sumAmt + grntAmt  - retrvAmt;
				_uedtSumAmt.setText(Long.toString(sumAmt));
				_uedtTotAmt.setText(Long.toString(totAmt));
			}

			// All six values are written back even when unchanged, so any null field becomes "0"
			// after the first edit. The views are then refilled from the request.
			_entityBankReq2100.setSUPP_AMT(Long.toString(suppAmt));
			_entityBankReq2100.setVAT_AMT(Long.toString(vatAmt));
			_entityBankReq2100.setSUM_AMT(Long.toString(sumAmt));
			_entityBankReq2100.setGRNT_AMT(Long.toString(grntAmt));
			_entityBankReq2100.setRETRV_AMT(Long.toString(retrvAmt));
			_entityBankReq2100.setTOT_AMT(Long.toString(totAmt));
			loadHeader();
		}
	    
	    private void sendMms(final String people_Number)
	    {
	    	// The receipt is built on a worker thread. Every outcome posts 1086 or 1087 to the
	    	// handler, and both lead on to printing.
	    	showProgressDialog("명세서 전송중 ...");
    		new Thread(new Runnable() {
    			public void run() {
				try{
				Message message = new Message();
				String[] sendDatas = new String[2];
				// Hyphens, slashes and surrounding spaces are removed, so "12-34/56 " becomes
				// "123456".
				sendDatas[0] = people_Number.trim().replace("-", "")
						.replace("/","");
				sendDatas[1] = _mmsUtil.makeRespImage(_entityBankDBResult, _entityBankCert, true);

					// CONN3 is the last six characters before the first underscore of the
					// makeRespImage result. For "ABC123456_X", it is "123456".
					String[] tempArr = sendDatas[1].split("_");
					_entityBankDBResult.setCONN3(tempArr[0].substring(tempArr[0].length() - 6 , tempArr[0].length()));

					// An empty result goes to 1087. Any exception on this thread also ends in 1087
					// through the catch below.
					if(sendDatas[1].equals(""))
						_handler.sendEmptyMessage(1087);
					else {
						message.obj = sendDatas;
						message.what = 1086;
						_handler.sendMessage(message);

					}
				}catch(Exception e)
				{
					e.printStackTrace();
					_handler.sendEmptyMessage(1087);
				}
    			}
    		}).start();
	    }
	  
		private void preCheck()
		{
			// KFTC certificates go straight to the password dialog. Other VAN types fetch
			// certificate information first, and that lookup reports through _handler.
			if(_entityBankCert.getVAN_TYP().equals("KFTC"))
			{
				// 비밀번호 입력 요청
				_handler.sendEmptyMessage(1403);
			}else
			{
				_ixteTecNet.get_bankUtil().getCertInfo(this, _handler, _entityBankCert);
			}
		}

		@Override
		public void onDialogMxReturn(Entity_BankCert result, String tag) {
			// Returned by the Cd_Mx picker opened in onCardReadMsrData.
			_entityBankCert = result;
			preCheck();
		}
		
		@Override
		public void callBackFail(byte[] data)
		{
			hideProgressDialog();
			String jobCd = null;
			// Fewer than 5 bytes cannot hold a job code, so the unknown-error text is shown without
			// parsing.
			if(data==null ||data.length <5)
			{
				// Delivered through the handler's -1 case, which shows the text in a negative
				// alert.
				_handler.obtainMessage(-1, "알수없는 에러").sendToTarget();
				return;
			}
			
			// getJobCd reads the job code from the reply bytes. Both the length test and the text
			// below depend on it.
			jobCd = _ixteTecNet.getJobCd(data);
			Message message = new Message();
			message.what = -1;
			
			// With a 4-character job code and at least 40 bytes, the text is 4 bytes from offset 4
			// plus 32 bytes from offset 8 decoded as KSC5601. Anything else passes the job code
			// text itself.
			if(jobCd.length() != 4 || data.length < 40)
			{
				// For example, a 30-byte reply with a 4-character job code shows only that job
				// code, because it is shorter than 40 bytes.
				message.obj = jobCd;
			}
			else
				try
				{
					message.obj = new String(data, 4, 4) + new String(data, 8, 32, "ksc5601");
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
					message.obj = "알수없는 에러";
				}
			// Sent through the handler so the alert is shown from the main thread.
			_handler.sendMessage(message);
		}

		@Override
		public void callBackResponse(byte[] data)
		{
			hideProgressDialog();
			// Job codes "2100" and "0210" carry a payment result. "BK31" replies use the separate
			// DGB parser.
			if(_ixteTecNet.getJobCd(data).equals("2100")||_ixteTecNet.getJobCd(data).equals("0210"))
			{
				if(_entityBankCert.getSYSTEM_ID().equals("BK31"))
					_entityBankDBResult = _ixteTecNet.createEntityBankDBResult_DGB(data, _entityBankReq2100);
				else
					_entityBankDBResult = _ixteTecNet.createEntityBankDBResult(data, _entityBankReq2100);

				// An ERR_CD of "0000" together with a BANK_ERR_CD of "000" or "0000" counts as
				// success (21000). A bad bank code goes to 21008, and any other ERR_CD to 21009.
				if(_entityBankDBResult.getERR_CD().equals("0000"))
				{
					if(_entityBankDBResult.getBANK_ERR_CD().equals("000")|| _entityBankDBResult.getBANK_ERR_CD().equals("0000"))
						_handler.sendEmptyMessage(21000);
					else
						_handler.sendEmptyMessage(21008);
				}
				else
				{
					_handler.sendEmptyMessage(21009);
				}
			}
			else
			{
				// Any other job code opens the sign pad. Its return sends the receipt and then
				// prints.
				_handler.sendEmptyMessage(1401);
			}
		}

		// ============================================================================================
		// 카드를 넣을 경우 처리
		// ============================================================================================
	    @Override
	    public void onCardReadMsrData(String[] msrData)
		{
			String temp;
			String splitTrack3 = null;
			try
			{
				// Every ASCII 28 separator is removed from slot 2 before the first 104 characters
				// are taken. Input shorter than 104 characters throws and leaves splitTrack3 null.
				temp = new Character((char)28).toString();
				splitTrack3 =  msrData[2].replace(temp, "").substring(0, 104);
			}catch(Exception e){
				e.printStackTrace();
			}

			if(splitTrack3 == null || splitTrack3.equals(""))
			{
				// A refused read plays the failure beep at volume 0.2 and stops. The waiting
				// dialog stays as it was.
				_sound.play(_failSound, (float)0.2, (float)0.2, 1, 0, (float)1.0);
				return;
			}

			try{
				_entityBankReq2100.setMS_DATA(splitTrack3.substring(0, 104));
			}catch(Exception e){
				e.printStackTrace();
			}
			
			// The success beep plays at full volume once MS_DATA is set.
			_sound.play(_succSound, (float)1.0, (float)1.0, 1, 0, (float)1.0);
			_cdPwd = new Cd_Password(this);

			// With exactly one certificate whose PAY_TYP is null or "0", CONN2 is forced to "0"
			// and the picker is skipped. In every other case Cd_Mx is shown, and its choice
			// returns through onDialogMxReturn to preCheck.
			if (_arrEntityBankCert.size() == 1)
			{
				_entityBankCert = _arrEntityBankCert.get(0);

				if (_entityBankCert.getPAY_TYP() == null || _entityBankCert.getPAY_TYP().equals("0"))
				{
					_entityBankCert.setCONN2("0");
					preCheck();
					return;
				}

			}
			hideProgressDialog();
			_cdMx.show();
	    }

	    @Override
		public void onConfigurationChanged(Configuration newConfig) 
		{		
			super.onConfigurationChanged(newConfig);
			// Both orientations rebuild the layout and refill the amounts from _entityBankReq2100,
			// so values typed into the old views are kept only if they were stored there.
			if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
				initLayout();
				reloadHeader();
				loadHeader();
			} else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
				initLayout();
				reloadHeader();
				loadHeader();
			}
		}

		private void reloadHeader()
		{			
		}

		@Override
		public void onDialogPasswordReturn(String password) 
		{
			// The password finishes the IC step. The SP500 path also passes the certificate's
			// ACC_NO.
			if(Build.MODEL.toString().equals("XPDA-A"))
				_iwCardUtil.endICStep(password);
			else
				_bbCardUtil.endICStep(password, _entityBankCert.getACC_NO());
		}
		
		@Override
		public void onDialogPasswordCancel() {
			if(Build.MODEL.toString().equals("XPDA-A"))
				_iwCardUtil.close();
			else _bbCardUtil.close();
		}

		@Override
		public void onNumberCdDialogReturn(String value, long number,String tag) 
		{
			// The raw value is stored under the matching field, then calAmt recomputes the fields
			// that depend on it using the same tag.
			if(tag.equals("SUM_AMT")){
				_entityBankReq2100.setSUM_AMT(value);
			}else if(tag.equals("GRNT_AMT")){
				_entityBankReq2100.setGRNT_AMT(value);
			}else if(tag.equals("RETRV_AMT")){
				_entityBankReq2100.setRETRV_AMT(value);
			}else if(tag.equals("SUPP_AMT")){
				_entityBankReq2100.setSUPP_AMT(value);
			}else if(tag.equals("VAT_AMT")){
				_entityBankReq2100.setVAT_AMT(value);
			}
			calAmt(tag);
		}

		@Override
		public void onAlertDialog(DialogInterface dialog, int which, String tag) {
			// "back" comes from the no-certificate alert, and "SUCCESS" offers a contact pick for
			// the receipt.
			if(tag.equals("back"))
				onBackPressed();
			else if(tag.equals("SUCCESS"))
			{

					// Yes opens the contact picker with request code 1080, which is separate from
					// handler code 1080. No sends the receipt with no number, and any other button
					// goes straight to printing.
					if (which == DialogInterface.BUTTON_POSITIVE) {//yes
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("vnd.android.cursor.dir/contact");
						startActivityForResult(intent, 1080);
					}else if( which == DialogInterface.BUTTON_NEGATIVE){//no
						sendMms("");
					}else{
						_handler.sendEmptyMessage(1080);
					}

			}
			else if(tag.equals("PRINT_YN") && which == DialogInterface.BUTTON_POSITIVE)
			{
	        	// The return keeps the base class from handling the print question.
	        	goPrint();
				return;
			}
			else if(tag.equals("PRINT_YN"))
			{
				// 취소 skips printing and goes to the result screen, as cancelling the question does.
				_handler.sendEmptyMessage(6000);
				return;
			}
			// Tags not handled above, such as "KFTC_ERROR", fall through to the base class.
			super.onAlertDialog(dialog, which, tag);
		}

		@Override
		public void onAlertCancel(DialogInterface dialog, String tag) {
			// Dismissing the print question goes to the result screen, and dismissing the
			// "SUCCESS" question goes to printing.
			if(tag.equals("PRINT_YN")){
				_handler.sendEmptyMessage(6000);
			}
			else if(tag.equals("SUCCESS")){
				_handler.sendEmptyMessage(1080);
			}
		}

		@Override
		public void onProgressDialogCancel(DialogInterface dialog, String tag) {
			Log.d("IC TEST", "PROGRESS DIALOG CANCEL");
			// Cancelling the card wait closes the XPDA-A reader or stops detection on the other
			// reader.
			if (tag.equals("CARD_WAITING")) {
				if(Build.MODEL.toString().equals("XPDA-A"))
					_iwCardUtil.close();
				else
					_bbCardUtil.stopDetect();
			}
			super.onProgressDialogCancel(dialog, tag);
		}

		@Override
		public void onProgressDialogDismiss(DialogInterface dialog, String tag) {
			Log.d("IC TEST", "PROGRESS DIALOG DISMISS");
			// A plain dismiss stops detection only on the non-XPDA-A reader. The XPDA-A reader
			// stays open.
			if(tag.equals("CARD_WAITING")) {
				if(!Build.MODEL.toString().equals("XPDA-A"))
					_bbCardUtil.stopDetect();
			}
			super.onProgressDialogDismiss(dialog, tag);
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	        // Request 1080 is the contact pick. Request 1084 is the messaging app, and it always
	        // goes on to printing.
	        if(requestCode==1080)
			{
				if(resultCode==Activity.RESULT_OK){

					// The managed cursor holds the picked contact's rows. Each row sends one
					// receipt.
					Cursor cur = managedQuery(data.getData(), null, null, null, null);

					String name="";
					String phoneNum="";

					while(cur.moveToNext()) {

						String id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID)); //Cursor에서 ID값 가져옴
						name = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME)); //Cursor에서 연락처명 가져옴
						// HAS_PHONE_NUMBER of "1" triggers the phone lookup by contact id. When a
						// contact has several numbers, the last one read is kept.
						String hasPhone = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));//전화번호 유무

						//전화번호가 있을 경우(즉, "1"을 가져옴)
						if (Boolean.parseBoolean((hasPhone.equalsIgnoreCase("1")) ? "true" : "false")) {
							//전화번호 가져옴
							Cursor phones = getContentResolver().query(
									ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
							while (phones.moveToNext()) {
								phoneNum = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							}
							phones.close(); //전화번호를 가져오기 위한 phones 닫음
						}

						// If the contact has no number, sendMms gets the number kept from an
						// earlier row, which is empty for the first row.
						sendMms(phoneNum);

					}
					Log.d("test", "name: " + name);
					Log.d("test", "number: " + phoneNum);

				}else{
					// Backing out of the contact picker skips the receipt and goes to printing.
					_handler.sendEmptyMessage(1080);
				}
			}
			else if(requestCode == 1084)
				_handler.sendEmptyMessage(1080);

			super.onActivityResult(requestCode, resultCode, data);
		}

		private void goPrint()
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// Runs on its own thread so that the 3000 ms pause and the print calls stay
					// off the main thread. The CUSTOMER option passes true and MERCHANT passes
					// false, and the default "ALL" prints both in that order.
					String opn_type = getPreferences("OPTION_PRINT", "ALL");

					// 모든 영수증 출력
					if (opn_type.equals("ALL"))
					{
						new printBankResult(Activity_Bank_Pay.this, _printerUtil,
								_entityBankCert,
								_entityBankDBResult,
								true, false);
						try
						{
							Thread.sleep(3000);
						} catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						new printBankResult(Activity_Bank_Pay.this, _printerUtil,
								_entityBankCert,
								_entityBankDBResult,
								false, false);
					} else if (opn_type.equals("CUSTOMER"))
						new printBankResult(Activity_Bank_Pay.this, _printerUtil,
								_entityBankCert,
								_entityBankDBResult,
								true, false);
					else if (opn_type.equals("MERCHANT"))
						new printBankResult(Activity_Bank_Pay.this, _printerUtil,
								_entityBankCert,
								_entityBankDBResult,
								false, false);

					// Every option value, including one not listed, ends in case 6000 and the
					// result screen.
					_handler.sendEmptyMessage(6000);
				}
			}).start();
		}

		@Override
		public void onSignPadReturn(String sign)
		{
			// The signature only moves the flow on to the receipt with no phone number.
			sendMms("");
		}

	/*************************************
	 * PIN POD CALLBACK
	 ************************************/

		@Override
		public void onDialogPinReturn(String passwordString) {
		//  ============================================================================================
		// 아이위드 거래
		//  ============================================================================================
			if(Build.MODEL.toString().equals("XPDA-A"))
				_iwCardUtil.pinICStep(passwordString);
		//  ============================================================================================
		// BB 거래
		//  ============================================================================================
			else
				_bbCardUtil.pinICStep(passwordString);
		}

		@Override
		public void onDialogPinCancel() {
			// Cancelling the PIN closes the reader that matches the model.
			if (Build.MODEL.toString().equals("XPDA-A"))
				_iwCardUtil.close();
			else
				_bbCardUtil.close();
		}
		
		
/*************************************
 * ACCOUNT COMBO CALLBACK
************************************/

	@Override
	public void onDialogReturn(String code, String data, String display, String tag)
	{
		// Called from the "ACCOUNT" wheel picker opened in case 6444.
		int position = 0;
		// code is the combo code, a 1-based index into _arrAccountInfo. Subtracting 1
		// addresses the raw array even when the shown list was filtered.
		position = Integer.parseInt(code) - 1;

		// The SP500 reader must know the chosen index before the account data is handled.
		if (Build.MODEL.equals("SP500"))
			_bbCardUtil.setSelectedIndex(Integer.parseInt(code) - 1);

		String msr = "";
		msr = _arrAccountInfo[position];

		// The account string goes in slot 2, the only slot onCardReadMsrData reads.
		String[] msrData = {"", "", msr};
		onCardReadMsrData(msrData);
	}
	@Override
	public void onDialogCancel(String tag)
	{
		// Cancelling the account picker closes the reader that matches the model.
		if (Build.MODEL.toString().equals("XPDA-A"))
			_iwCardUtil.close();
		else
			_bbCardUtil.close();
	}

		/**
		 * Register, card-reset and transfer-reset completions are taken with no action here.
		 */
		@Override
		//  ============================================================================================
 		// 금결원 등록 완료
		//  ============================================================================================
		public void KFTC_CompleteRegister(Message msgResult)
		{
		}

		@Override
		//  ============================================================================================
 		// 금결원 카드 리셋 완료
		//  ============================================================================================
		public void KFTC_CompleteCardRest(Message msgResult)
		{

		}

		@Override
		//  ============================================================================================
 		// 금결원 이체 리셋 완료
		//  ============================================================================================
		public void KFTC_CompleteTransferRest(Message msgResult)
		{

		}

		@Override
		//  ============================================================================================
 		// 금결원 이체 1차 전문 결과
		//  ============================================================================================
		public void KFTC_CompleteTransfer0(Message msgResult)
		{
			// what 7201 means the first transfer message succeeded, and only a log line is
			// written. The second-stage callback then ends the flow. Any other code shows the
			// error from Transfer0.
			ArrayList<String> rstList = new ArrayList<String>();

			if(msgResult.what==7201)
			{
				rstList.add("***** " + "이체 1차 전문 성공" + " *****");
				mInfoBaseKFTCTransfer0.LogResult(rstList);
			}
			else
			{
				showAlert("에러 : [" + mInfoBaseKFTCTransfer0.GetStrErrorCode() + "] " + mInfoBaseKFTCTransfer0.GetStrErrorMsg());
			}
		}

		@Override
		//  ============================================================================================
 		// 금결원 이체 2차 전문 결과
		//  ============================================================================================
		public void KFTC_CompleteTransfer1(Message msgResult)
		{
			// The result is filled in and saved before the outcome is checked, so failed KFTC
			// transfers are stored too.
			hideProgressDialog();
			setKftcTransResult();

			try
			{
				// what 7200 with a result code of "000", in any case, opens the sign pad, the same
				// path a BN_Bank success takes after its update.
				if(msgResult.what==7200)
				{
					// ===============================================================================
					// 결제 성공
					// ===============================================================================
					if(mInfoBaseKFTCTransfer1.GetStrResultResCode().compareToIgnoreCase("000")==0)
					{
						_handler.sendEmptyMessage(1401);
					}
					// ===============================================================================
					// 결제 에러
					// ===============================================================================
					else
					{
						showAlert("오류 : [" + mInfoBaseKFTCTransfer1.GetStrResultResCode() + "] " + mInfoBaseKFTCTransfer1.GetStrResultResMessage());
					}
				}
				else
				{
					// With no Transfer1 error code, the message falls back to Transfer0's error.
					// Both alerts use the "KFTC_ERROR" tag.
					if(mInfoBaseKFTCTransfer1.GetStrErrorCode() == null)
					{
						showAlert("에러 : [" + mInfoBaseKFTCTransfer0.GetStrErrorCode() + "] " + mInfoBaseKFTCTransfer0.GetStrErrorMsg(), "KFTC_ERROR", false);
					}
					else
					{
						showAlert("에러 : [" + mInfoBaseKFTCTransfer1.GetStrErrorCode() + "] " + mInfoBaseKFTCTransfer1.GetStrErrorMsg(), "KFTC_ERROR", false);
					}
				}
			}
			catch (Exception e)
			{
				// Exceptions here are printed and dropped, which leaves the user on this screen.
				e.printStackTrace();
			}
		}

		/**
		 * Copies the KFTC outcome into _entityBankDBResult and then saves it. Transfer0's error
		 * wins over Transfer1's, and with no error ERR_CD becomes "000".
		 */
		private void setKftcTransResult()
		{
			// 금결원 전문 질의(Error)
			if(mInfoBaseKFTCTransfer0.GetStrErrorCode() != null)
			{
				_entityBankDBResult.setERR_CD(mInfoBaseKFTCTransfer0.GetStrErrorCode());
				_entityBankDBResult.setERR_MSG("[" + mInfoBaseKFTCTransfer0.GetStrErrorCode() + "]" + mInfoBaseKFTCTransfer0.GetStrResultResMessage());
			}
			else if(mInfoBaseKFTCTransfer1.GetStrErrorCode() != null)
			{
				_entityBankDBResult.setERR_CD(mInfoBaseKFTCTransfer1.GetStrErrorCode());
				_entityBankDBResult.setERR_MSG("[" + mInfoBaseKFTCTransfer1.GetStrErrorCode() + "]" + mInfoBaseKFTCTransfer1.GetStrResultResMessage());
			}
			else
			{
				_entityBankDBResult.setERR_CD("000");
				// The message is the fixed success text when the result code is "000", and the
				// bank's result message otherwise.
				_entityBankDBResult.setERR_MSG(mInfoBaseKFTCTransfer1.GetStrResultResCode().equals("000")?"정상처리":mInfoBaseKFTCTransfer1.GetStrResultResMessage());
			}

			// ===========================================================================================
			// 결과 공통 필드 세팅
			// ===========================================================================================
			_entityBankDBResult.setTELEX_FG("9");
			_entityBankDBResult.setJOB_FG("30");
			_entityBankDBResult.setCTR_NO("");
			_entityBankDBResult.setMX_ID(_entityBankCert.getMXID());
			_entityBankDBResult.setDEP_BANK_CD(_entityBankCert.getBANK_CD());
			_entityBankDBResult.setWR_BANK_CD("");

			try
			{
				// 은행 처리번호와 전문 시각은 1차 전문 정보 사용
				_entityBankDBResult.setBANK_PROC_NO(mInfoBaseKFTCTransfer0.GetStrResultBankOperNo());
				// The first 8 characters of the message time become DATE and characters 8 to 13
				// become TIME. A shorter value throws and is ignored, leaving both unset.
				_entityBankDBResult.setDATE(mInfoBaseKFTCTransfer0.GetStrResultTeleTime().substring(0, 8));
				_entityBankDBResult.setTIME(mInfoBaseKFTCTransfer0.GetStrResultTeleTime().substring(8, 14));
			}
			catch (Exception e)
			{
			}

			// Amounts come from the request, not the reply, and must still parse as longs here.
			_entityBankDBResult.setTOT_AMT(Long.parseLong(_entityBankReq2100.getTOT_AMT()));
			_entityBankDBResult.setGRNT_AMT(Long.parseLong(_entityBankReq2100.getGRNT_AMT()));
			_entityBankDBResult.setRETRV_AMT(Long.parseLong(_entityBankReq2100.getRETRV_AMT()));
			_entityBankDBResult.setSUPP_AMT(Long.parseLong(_entityBankReq2100.getSUPP_AMT()));
			_entityBankDBResult.setVAT_AMT(Long.parseLong(_entityBankReq2100.getVAT_AMT()));

			// 금결원 2차 전문 응답 성공
			if(mInfoBaseKFTCTransfer1.GetStrErrorCode() == null)
			{
				// Reply fields are copied only when Transfer1 has no error. MX_FEE must parse as a
				// long; if it does not, the catch skips every field after it.
				_entityBankDBResult.setBANK_ERR_CD(mInfoBaseKFTCTransfer1.GetStrResultResCode());
				_entityBankDBResult.setTERM_COUNT(mInfoBaseKFTCTransfer1.GetStrResultTermSeqNo());
				_entityBankDBResult.setTERM_ID(mInfoBaseKFTCTransfer1.GetStrResultTerminalID());
				try {
					// CS_FEE is fixed at 0, so the whole fee is recorded as MX_FEE.
					_entityBankDBResult.setMX_FEE(Long.parseLong(mInfoBaseKFTCTransfer1.GetStrResultPriceFees()));
					_entityBankDBResult.setCS_FEE(0L);

					_entityBankDBResult.setDEP_NAME(mInfoBaseKFTCTransfer1.GetStrResultDepositName());
					_entityBankDBResult.setDEP_BANK_NM(mInfoBaseKFTCTransfer1.GetStrResultDepositBank());
					_entityBankDBResult.setDEP_ACC_NO(mInfoBaseKFTCTransfer1.GetStrResultDepositAccountNo());

					_entityBankDBResult.setWR_NM(mInfoBaseKFTCTransfer1.GetStrResultChulName());
					_entityBankDBResult.setWR_BANK_NM(mInfoBaseKFTCTransfer1.GetStrResultChulBank());
					_entityBankDBResult.setWR_ACC_NO(mInfoBaseKFTCTransfer1.GetStrResultChulAccountNo());
					_entityBankDBResult.setWR_BIZ_NO(mInfoBaseKFTCTransfer1.GetStrResultChulCorpNo());
				}
				catch (Exception e){}
			}
			// ===========================================================================================
			// 결과 값 세팅 완료
			// ===========================================================================================
			saveResult();
		}

		// ============================================================================================
		// 금결원 이체 처리시 진행 사항
		// ============================================================================================
		@Override
		public void KFTC_Progress(String strMessage)
		{
		}
	}
