/*
 * Runs a bank-card balance inquiry and shows the result. The Start button clears the last result
 * and opens whichever card reader the device model selects. The readers, the bank helpers and the
 * printer all receive `_handler` and report back through its message cases. Account entries, then
 * a certificate choice from `Cd_Mx`, then a password or PIN feed the IC step, which fills
 * `_entityBankReq5100`. When `VAN_TYP` is "KFTC", that request is sent through `ManagerBaseKFTC`;
 * otherwise it goes through `BN_Bank`. Either reply fills `_entityBankResp5100`, which
 * `loadResponse` shows and the Print button prints once a bank process number is present.
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtetec.kftc.Data.InfoBaseKFTCCardRest;
import com.ixtetec.kftc.Manager.ManagerBaseKFTC;
import com.ixtetec.mobile.dionysos.mpsi.Config;
import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.StringDoc;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_Mx;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_Password;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_Pin;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_SignPad;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_WheelCombo;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_Bank;
import com.ixtetec.mobile.dionysos.mpsi.entity.Entity_Combo;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankReq5100;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankResp5100;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Combo;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Mx;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Password;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Pin;
import com.ixtetec.mobile.dionysos.mpsi.report.printBalanceResult;
import com.ixtetec.mobile.dionysos.mpsi.uc.uc_EditText_NumberComma;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaBBCardUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.IxteTecNet;
import com.ixtetec.mobile.dionysos.mpsi.util.IxteTecUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaIWCardUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaPrintUtil;
import com.micesoft.bonavan.BN_Bank;
import com.micesoft.info.PDAInfo;
import com.micesoft.listener.OnResponseListener;
import com.micesoft.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * `OnResponseListener` brings `BN_Bank` replies to `callBackResponse` and `callBackFail`.
 * `InterfaceManagerBaseKFTC` brings the REST reply to `KFTC_CompleteCardRest`. The `Icd_*`
 * interfaces receive the results of the certificate, password, PIN and combo dialogs.
 */
public class Activity_Bank_Balance extends Activity_Base implements View.OnClickListener, OnResponseListener, Icd_Mx, Icd_Password, Icd_Pin, Icd_Combo, ManagerBaseKFTC.InterfaceManagerBaseKFTC{

	/**
	 * `loadResponse` fills these from `BAL_AMT` and `NT_BAL_AMT`, and `_edtBankProcNo` from
	 * `BANK_PROC_NO`.
	 */
	uc_EditText_NumberComma _uedtAmt;
	uc_EditText_NumberComma _uedtAmt2;
	EditText _edtBankProcNo;

	Button _btnStart;
	Button _btnPrint;

	SoundPool _sound;
	int _succSound = 0;
	int _failSound = 0;

	Dal_Bank _dalBank;
	BonaPrintUtil _printerUtil;
	IxteTecUtil.CARD_WORKING_STATE _cardWorkingState;

	IxteTecNet _ixteTecNet;

	/**
	 * Certificates loaded once in `loadHeader`. An empty list sends the user back. With exactly
	 * one entry, `onCardReadMsrData` may skip the choice dialog.
	 */
	ArrayList<Entity_BankCert> _arrEntityBankCert;

	ArrayList<Entity_Combo> _arrEntityAccount;

	Cd_Mx _cdMx;
	Cd_Password _cdPwd;

	/**
	 * Built up across steps: `MS_DATA` comes from `onCardReadMsrData` and `IC_DATA` from handler
	 * case 6445. Both `startBalance` overloads read it, so both steps must run first.
	 */
	Entity_BankReq5100 _entityBankReq5100;
	Entity_BankCert _entityBankCert;
	/**
	 * `callBackResponse` replaces this object, while the KFTC path and `clearData` overwrite its
	 * fields in place. Printing requires its `BANK_PROC_NO` to be non-empty.
	 */
	Entity_BankResp5100 _entityBankResp5100;
	/**
	 * Raw account entries from message 6443. Combo codes are these indexes plus one, so case 6443
	 * and `onDialogReturn` subtract one to get back to an entry.
	 */
	String _arrAccountInfo[];

	/**
	 * `loadHeader` creates at most one of these, chosen by `Build.MODEL`.
	 */
	BonaIWCardUtil _iwCardUtil;
	BonaBBCardUtil _bbCardUtil;

	TextView _txtResult;
	public Cd_SignPad _cdSign;

	/**
	 * Holds the request built in the five-argument `startBalance`, so that `KFTC_CompleteCardRest`
	 * can read the reply's codes and amounts from it.
	 */
	ManagerBaseKFTC mManagerBaseKFTC;
	InfoBaseKFTCCardRest mInfoBaseKFTCCardRest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initLayout();
		// A `RuntimeException` while creating the helpers, loading certificates or registering
		// listeners closes the screen.
		try {
			loadHeader();
		} catch (RuntimeException e) {
			finish();
		}
	}

	/**
	 * Also called from `onConfigurationChanged`, so it must only rebind views, listeners and
	 * sounds. Request and response state lives in fields it does not touch.
	 */
	private void initLayout() {
		setContentView(R.layout.activity_bank_balance);

		_uedtAmt = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_balance_AMT);
		_uedtAmt2 = (uc_EditText_NumberComma) findViewById(R.id.uedt_bank_balance_AMT2);
		_edtBankProcNo = (EditText) findViewById(R.id.edt_bank_balance_PROC_NO);

		_btnStart = (Button) findViewById(R.id.btn_bank_balance);
		_btnPrint = (Button) findViewById(R.id.btn_bank_balance_print);

		_btnStart.setOnClickListener(this);
		_btnPrint.setOnClickListener(this);

		// With one stream, only one beep plays at a time. A rebuilt layout replaces the pool, so
		// the old one is released first.
		if(_sound != null)
			_sound.release();
		_sound = new SoundPool(1, AudioManager.STREAM_ALARM, 0);
		_succSound = _sound.load(this, R.raw.beep_succ, 1);
		_failSound = _sound.load(this, R.raw.beep_fail, 1);
	}

	/**
	 * Runs once per activity. The entities, `Dal_Bank`, `IxteTecNet` and the reader utility made
	 * here survive later `initLayout` calls.
	 */
	private void loadHeader(){

		_dalBank = new Dal_Bank();
		_ixteTecNet = new IxteTecNet();
		_entityBankReq5100 = new Entity_BankReq5100();
		_entityBankResp5100 = new Entity_BankResp5100();

		//KFTC CARD REST
		mManagerBaseKFTC = new ManagerBaseKFTC(this);

		_printerUtil = new BonaPrintUtil(this, _handler);

		_arrEntityBankCert = _dalBank.getBankCertCertificated(this);
		if(_arrEntityBankCert.size() == 0){
			// The "back" tag makes `onAlertDialog` call `onBackPressed`, so the screen cannot be
			// used without a certificate.
			showAlert(StringDoc.ERROR_NO_CERT, "back", false);
		}

		// Registers this activity for `BN_Bank` replies, which arrive at `callBackResponse` or
		// `callBackFail`.
		BN_Bank.setOnResponseListener(this, this);

		BN_Bank.setReadTimeOut(65000);
		BN_Bank.setTimeOut(65000);

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		// Any exception from the network check is swallowed here, so it never reaches the catch in
		// `onCreate` and never closes the screen.
		try {
			Util.getNetworkCheck(this);
		}catch(Exception e) {}


        // XPDA-A는 아이와이에이 접촉식 리더기를 사용한다.
        if(Build.MODEL.toString().equals("XPDA-A")){
            _iwCardUtil = new BonaIWCardUtil(this, _handler);
            _cardWorkingState = IxteTecUtil.CARD_WORKING_STATE.CARD_WORKING_ITW_IC;
        }else if (Build.MODEL.toString().equals("SP500")){
            _cardWorkingState = IxteTecUtil.CARD_WORKING_STATE.CARD_WORKING_BB_IC;
            _bbCardUtil = new BonaBBCardUtil(this, _handler);
        }


		// Built with the whole certificate list. Its choice returns through `onDialogMxReturn`.
		_cdMx = new Cd_Mx(this, _arrEntityBankCert);
	}

	/**
	 * Resets the response and redisplays it before each new read. The empty `BANK_PROC_NO` then
	 * stops the Print button from printing an earlier result.
	 */
	private void clearData() {
		_entityBankResp5100.setBANK_PROC_NO("");
		_entityBankResp5100.setBAL_AMT(0);
		_entityBankResp5100.setNT_BAL_AMT(0);
		loadResponse();
	}

	/**
	 * KFTC path. Takes the terminal sequence from preferences, builds the REST request from the
	 * certificate's `TERM_ID`, `MS_DATA` and the IC values, and sends it to the IP and port
	 * returned by `getKftcIp`.
	 */
	private void startBalance(String a_strCardNum, String a_strICRandom, String a_strComRandom, String a_strCardResult, String a_strICSN){

		String strVpn_Ip = Config.KFTC_VanIp_SK;
		String strVpn_Port = Config.KFTC_VanPort_SK;

		String arrIp[] = _ixteTecNet.get_bankUtil().getKftcIp(Activity_Bank_Balance.this);

		String strIp = arrIp[0];
		String strPort = arrIp[1];

		int nTerminalSequence = Integer.parseInt(getPreferences("KFTC_TERMINAL_SEQUENCE", "0"));

		// Worked example: a stored "41" becomes 42 and is sent as "000042". A stored "999998"
		// becomes 999999, wraps to 1 and is sent as "000001". With nothing stored, the first value
		// sent is "000001".
		nTerminalSequence++;
		if(nTerminalSequence == 999999) {
			nTerminalSequence = 1;
		}
		// Saved before the request is sent, so every attempt uses up a number even if it fails.
		setPreferences("KFTC_TERMINAL_SEQUENCE", nTerminalSequence + "");

		showProgressDialog("잔액조회 중입니다...");

		mInfoBaseKFTCCardRest = new InfoBaseKFTCCardRest(String.format("%06d", nTerminalSequence), _entityBankCert.getTERM_ID(),
				_entityBankReq5100.getMS_DATA(), a_strCardNum, a_strICRandom, a_strComRandom, a_strCardResult, a_strICSN);

		// The reply is delivered to `KFTC_CompleteCardRest`, which reads it back from
		// `mInfoBaseKFTCCardRest`.
		mManagerBaseKFTC.SetRequestCardRest(mInfoBaseKFTCCardRest, strIp, Integer.parseInt(strPort), getApplicationContext());

	}

	/**
	 * `BN_Bank` path. Static `BN_Bank` settings are reset on every call from the chosen
	 * certificate, because a different certificate may have been picked since the last inquiry.
	 */
	private void startBalance() {
		BN_Bank.setIp(_ixteTecNet.get_bankUtil().getVanIp(this));
		BN_Bank.setSystemId(_entityBankCert.getSYSTEM_ID());

		String strPort = Config.Ixtetec_VanPort_KT_WR;
		String strBankCode = "20";

		// Port and bank code depend on `SYSTEM_ID`. Example: "BK05" gives `KT_CH` and "21". Any ID
		// not listed keeps `KT_WR` and "20".
		if (_entityBankCert.getSYSTEM_ID().equals("BK05")) {
			strPort = Config.Ixtetec_VanPort_KT_CH;
			strBankCode = "21";
		}else if (_entityBankCert.getSYSTEM_ID().equals("BK91")) {
			strPort = Config.Ixtetec_VanPort_KT_CH;
			strBankCode = "11";
		} else if (_entityBankCert.getSYSTEM_ID().equals("BK31")){
			strPort = Config.Ixtetec_VanPort_KT_DG;
			strBankCode = "31";
		}

		PDAInfo.setBank_code(strBankCode);
		BN_Bank.setPort(strPort);
		BN_Bank.setKeyData(_entityBankCert.getPK());


		showProgressDialog("잔액조회 중입니다...", false, "");
		// Bank code "31" (only `SYSTEM_ID` "BK31") uses `bnVD301` with a fixed "0000". Every other
		// system uses `bnV5101`, which sends "0000" only for "BK35" and four spaces for all
		// others.
		if (strBankCode.equals("31")){
			BN_Bank.bnVD301(_entityBankCert.getTERM_ID(), _entityBankReq5100.getMS_DATA(), "0000", _entityBankReq5100.getIC_DATA());
		}else{
			String passwd = "0000";
			if (!_entityBankCert.getSYSTEM_ID().equals("BK35")){
				passwd = "    ";
			}
			BN_Bank.bnV5101(_entityBankCert.getTERM_ID(), _entityBankCert.getMXID(), _entityBankReq5100.getMS_DATA(), passwd, _entityBankCert.getMK(), _entityBankReq5100.getIC_DATA());
		}
	}

	/**
	 * Created when the activity is constructed, so its cases run on the main thread, where the
	 * dialogs and views they touch must be used.
	 */
	Handler _handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {

			Log.d("DIONYSOS PAY", "handler message > " + msg.what);

			switch(msg.what){
			// Posted by `callBackFail`, carrying the text to show.
			case -1:
				showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE, (String)msg.obj);
				break;
			// Hands the received string array to `checkCert` with the "BALANCE_YN" key. Case 1403
			// opens a password dialog that cannot be cancelled by touch; its OK goes to
			// `onDialogPasswordReturn`.
			case 1402:
				_ixteTecNet.get_bankUtil().checkCert(Activity_Bank_Balance.this, _handler, (String[])msg.obj, "BALANCE_YN");
				break;
			case 1403:
				hideProgressDialog();
				_cdPwd = new Cd_Password(Activity_Bank_Balance.this);

				_cdPwd.setCancelable(false);
				_cdPwd.show();
				break;
			// Starts the IC step. The `XPDA-A` reader does this on a new thread; the other reader
			// does it on the handler's thread.
			case 6441:
				if(Build.MODEL.toString().equals("XPDA-A")) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							_iwCardUtil.startICStep();
						}
					}).start();
				}else{
					System.out.println("HANDLER_IWLIC_ACTIVATED!!");
					_bbCardUtil.startICStep();
				}
				break;
			case 6443:
				// Keeps only entries that start with "0159", but codes them by their original
				// position. Example: a kept entry at index 2 gets code "3", so it still maps back
				// to `_arrAccountInfo[2]`. The label is the bank name for characters 5–6, then
				// characters 8–13 followed by seven asterisks.
				_arrEntityAccount = new ArrayList<Entity_Combo>();

				_arrAccountInfo = (String[])msg.obj;
				for(int nCnt = 0 ;nCnt < _arrAccountInfo.length;nCnt++) {
					if(_arrAccountInfo[nCnt].substring(0, 4).equals("0159")) {
						Entity_Combo entityCombo = new Entity_Combo();
						entityCombo.setCode("" + (nCnt + 1));
						String strBankName = _ixteTecNet.getBankName(_arrAccountInfo[nCnt].substring(5, 7));
						String strAccountInfo = _arrAccountInfo[nCnt].substring(8, 14) + "*******";
						entityCombo.setData(strBankName + "-" +strAccountInfo);

						_arrEntityAccount.add(entityCombo);
					}
				}

				//유효한 계좌정보가 없으면 종료한다.
				if(_arrEntityAccount.size() == 0) {
					hideProgressDialog();
					showAlert("유효한 계좌정보가 없습니다.", "REQ_CLOSE");
				}else if(_arrEntityAccount.size() == 1) {
					// With exactly one usable entry, the selection dialog is skipped and that raw
					// entry (its combo code less 1) is passed on as track 3.
					int nIndex = Integer.parseInt(_arrEntityAccount.get(0).getCode()) - 1;
					String parsingMsData[] = new String[3];
					parsingMsData[0] = "";
					parsingMsData[1] = "";
					parsingMsData[2] = _arrAccountInfo[nIndex];

					if(Build.MODEL.equals("SP500")) {
						_bbCardUtil.setSelectedIndex(nIndex);
					}

					onCardReadMsrData(parsingMsData);
				}else {
					// Several usable entries: the PIN goes to `onDialogPinReturn`, which passes it
					// to the reader's `pinICStep`.
					Cd_Pin cd_Pin = new Cd_Pin(Activity_Bank_Balance.this);
					cd_Pin.show();
					hideProgressDialog();
				}
				break;

			case 6444:
				hideProgressDialog();

				// Lists every entry in `_arrAccountInfo`, without the "0159" filter, coded 1 to n.
				// The wheel selection comes back through `onDialogReturn`. This case relies on
				// case 6443 having stored `_arrAccountInfo` first.
				_arrEntityAccount = new ArrayList<Entity_Combo>();

				for(int nCnt = 0 ;nCnt < _arrAccountInfo.length;nCnt++) {
					Entity_Combo entityCombo = new Entity_Combo();
					entityCombo.setCode("" + (nCnt + 1));
					String strBankName = _ixteTecNet.getBankName(_arrAccountInfo[nCnt].substring(5, 7));
					String strAccountInfo = _arrAccountInfo[nCnt].substring(8, 14) + "*******";
					entityCombo.setData(strBankName + "-" +strAccountInfo);

					_arrEntityAccount.add(entityCombo);
				}

				new Cd_WheelCombo(Activity_Bank_Balance.this, _arrEntityAccount, "", "ACCOUNT").show();
				break;

			case 6445:
				// `arrParams[0]` holds the IC random (first 32 characters) followed by the card
				// result (next 32). `IC_DATA` concatenates card number, IC random, com random,
				// card result, the two-digit serial (e.g. "7" becomes "07") and "01".
				String arrParams[] = (String[])msg.obj;

				String strCardNum = arrParams[3];
				String strICRandom = arrParams[0].toUpperCase();
				String strCardResult = strICRandom.substring(32, 64);
				strICRandom = strICRandom.substring(0, 32);

				String strComRandom = arrParams[1].toUpperCase();
				String strICSN = arrParams[2];
				if(strICSN.length() == 1) {
					strICSN = "0" + strICSN;
				}

				_entityBankReq5100.setIC_DATA(strCardNum + strICRandom + strComRandom + strCardResult + strICSN + "01");

				if (_entityBankCert.getVAN_TYP().equals("KFTC")) {
					startBalance(strCardNum, strICRandom, strComRandom, strCardResult, strICSN);
				} else {
					startBalance();
				}

				break;

			// Cases 6447, 6448 and 6449 hide the progress dialog before alerting. The last two use
			// the "REQ_CLOSE" tag.
			case 6447:
				hideProgressDialog();
				try {
					showAlert(msg.obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 6448:
				hideProgressDialog();
				showAlert("PIN 인증 실패!\n재시도 해주세요.", "REQ_CLOSE");
				break;

			case 6449:
				hideProgressDialog();
				showAlert("IC 카드 암호화 실패!\n재시도 해주세요.", "REQ_CLOSE");
				break;

			// Results posted by `callBackResponse`: success shows the balances, 51008 shows the
			// bank error code, and 51009 shows the `ERR_CD` code.
			case 51000:
				loadResponse();
				break;
			case 51008:
				showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE, _entityBankResp5100.getBANK_ERR_CD() + " : " + _entityBankResp5100.getERR_MSG());
				break;
			case 51009:
				showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE, _entityBankResp5100.getERR_CD() + " : " + _entityBankResp5100.getERR_MSG());
				break;

			}
		}
	};

	@Override
	public void onDialogMxReturn(Entity_BankCert a_entityBankCert,String a_strTag){

		// Stores the chosen certificate before `preCheck`, because both `startBalance` overloads
		// and `onDialogPasswordReturn` read it.
		_entityBankCert = a_entityBankCert;
		preCheck();
	}

	/**
	 * KFTC certificates go straight to the password step (message 1403). Others first call
	 * `getCertInfo`, which is given `_handler` for its reply.
	 */
	private void preCheck() {
		if(_entityBankCert.getVAN_TYP().equals("KFTC")){
			_handler.sendEmptyMessage(1403);
		}else{
			_ixteTecNet.get_bankUtil().getCertInfo(Activity_Bank_Balance.this, _handler, _entityBankCert);
		}
	}

	@Override
	public void callBackFail(byte[] br) {
		hideProgressDialog();

		// The progress dialog is hidden here, but the alert is raised later by handler case -1.
		String strJobCd = _ixteTecNet.getJobCd(br);
		Message msg = new Message();
		msg.what = -1;

		// A job code that isn't four characters, or a reply under 40 bytes, is shown as it is.
		// Otherwise bytes 4-7 are the code and bytes 8-39 the KS C 5601 message, giving 4 + 32
		// characters.
		if(strJobCd.length() != 4 || br.length < 40){
			msg.obj = strJobCd;
		}
		else{
			String strCode = "";
			String strMsg = "";

			try {
				strCode = new String(br, 4, 4);
				strMsg = new String(br, 8, 32, "ksc5601");
				msg.obj = strCode + strMsg;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();

				msg.obj = "알수없는 에러";
			}
		}

		_handler.sendMessage(msg);
	}

	@Override
	public void callBackResponse(byte[] br) {
		hideProgressDialog();

		// "BK31" replies use the DGB parser. Success needs `ERR_CD` "0000" and `BANK_ERR_CD` "000"
		// or "0000". Example: `ERR_CD` "0000" with `BANK_ERR_CD` "123" posts 51008.
		if(_entityBankCert.getSYSTEM_ID().equals("BK31") ){
			_entityBankResp5100 = _ixteTecNet.createEntity5100_DGB(br);
		}else{
			_entityBankResp5100 = _ixteTecNet.createEntity5100(br);
		}

		if(_entityBankResp5100.getERR_CD().equals("0000") == true)
		{
			if(_entityBankResp5100.getBANK_ERR_CD().equals("000") == true || _entityBankResp5100.getBANK_ERR_CD().equals("0000") == true){
				_handler.sendEmptyMessage(51000);
			}else{
				_handler.sendEmptyMessage(51008);
			}
		}else{
			_handler.sendEmptyMessage(51009);
		}
	}

	@Override
	public void onDestroy() {
		// Drops pending messages first, so no handler case runs against the readers, printer or
		// sounds released below.
		_handler.removeCallbacksAndMessages(null);

		if(_printerUtil != null){
			_printerUtil.dispose();
		}

		if(_iwCardUtil != null){
			_iwCardUtil.close();
			_iwCardUtil = null;
		}

		if(_bbCardUtil != null){
			_bbCardUtil.close();
			_bbCardUtil = null;
		}

		if(_sound != null){
			_sound.release();
		}

		super.onDestroy();
	}

	/**
	 * Called after a successful reply, by `clearData`, and after a rotation rebuilds the views.
	 */
	private void loadResponse(){

		_uedtAmt.setText(Long.toString(_entityBankResp5100.getBAL_AMT()));
		_uedtAmt2.setText(Long.toString(_entityBankResp5100.getNT_BAL_AMT()));
		_edtBankProcNo.setText(_entityBankResp5100.getBANK_PROC_NO());
	}

	@Override
	public void onCardReadMsrData(String[] strTrackData) {

		// 트랙3에서 FS(0x1C) 구분자를 제거하고 앞 104자리를 MS 데이터로 사용한다.
		String msData = null;

		try {
			Character strSeperator = new Character((char) 0x1c);
			String parsingMsData = strTrackData[2];
			parsingMsData = parsingMsData.replace(strSeperator.toString(), "");
			msData = parsingMsData.substring(0, 104);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(msData == null || msData.equals("")) {
			_sound.play(_failSound, (float)0.2, (float)0.2, 1, 0, 1);
		}else {
			hideProgressDialog();
			try {
				_entityBankReq5100.setMS_DATA(msData.substring(0, 104));
			} catch (Exception e) {
				e.printStackTrace();
			}

			_sound.play(_succSound, (float)1.0, (float)1.0, 1, 0, 1);
			_cdPwd = new Cd_Password(this);

			// Only a single certificate with `PAY_TYP` "0" skips the certificate dialog. It then
			// has `CONN2` set to "0" and goes straight to `preCheck`.
			if(_arrEntityBankCert.size() == 1){
				_entityBankCert = _arrEntityBankCert.get(0);
				if(_entityBankCert.getPAY_TYP().equals("0")) {
					_entityBankCert.setCONN2("0");
					preCheck();
				}else {
					_cdMx.show();
				}
			}else{
				_cdMx.show();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ||
				newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			// `initLayout` creates new, empty views, so `loadResponse` refills them from the
			// response entity that survived the change.
			initLayout();
			loadResponse();
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_bank_balance){
			// The wait dialog is cancelable and tagged "CARD_WAITING", so cancelling or dismissing
			// it reaches `onProgressDialogCancel` or `onProgressDialogDismiss`. The `XPDA-A`
			// reader is opened on a new thread one second after the tap, and only if
			// `getCardReader` returned a reader.
			clearData();

			if(Build.MODEL.toString().equals("XPDA-A")){
				if(_iwCardUtil.getCardReader() != null){
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							showProgressDialog("카드를 넣어주십시오...", true, "CARD_WAITING");
						}
					});

					Handler delayHandler = new Handler();
					Runnable runnableIWLICEnable = new Runnable(){
						@Override
						public void run() {
							new Thread(new Runnable(){
								@Override
								public void run() {
									_iwCardUtil.open();
								}
							}).start();
						}
					};
					delayHandler.postDelayed(runnableIWLICEnable, 1000);
				}else{
					hideProgressDialog();
					Toast.makeText(getApplicationContext(), "카드리더기 인식실패", Toast.LENGTH_LONG).show();
					Log.d("Card Read", "ICC cardreader is not support!\n");
				}
			}else{
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						showProgressDialog("카드를 넣어주십시오...", true, "CARD_WAITING");
					}
				});

				new Thread(new Runnable(){
					@Override
					public void run() {
						_bbCardUtil.open();
					}
				}).start();
			}
		}else if(v.getId() == R.id.btn_bank_balance_print){
			// Printing needs a non-empty `BANK_PROC_NO`, which only a completed inquiry sets.
			if(_entityBankResp5100.getBANK_PROC_NO() != null && !_entityBankResp5100.getBANK_PROC_NO().equals("")){
				goPrint();
			}else{
				showAlert("잔액조회 후 출력해 주십시오.");
			}
		}
	}

	/**
	 * PASSWORD OK를 받는다.
	 */
	@Override
	public void onDialogPasswordReturn(String strPassword) {

		// The `SP500` reader's `endICStep` also receives the chosen certificate's `ACC_NO`, so
		// `_entityBankCert` must already be set.
		if(Build.MODEL.toString().equals("XPDA-A")){
			_iwCardUtil.endICStep(strPassword);
		}else{
			_bbCardUtil.endICStep(strPassword, _entityBankCert.getACC_NO());
		}
	}

	@Override
	public void onAlertDialog(DialogInterface dialog, int which, String tag) {
		// Only the "back" tag is handled here. The base handler runs for every tag, including
		// "back".
		if(tag.equals("back"))
		{
			onBackPressed();
		}

		super.onAlertDialog(dialog, which, tag);
	}

	@Override
	public void onDialogPasswordCancel() {
		// Cancelling the password dialog, the PIN dialog (`onDialogPinCancel`) or the account
		// combo (`onDialogCancel`) closes the active reader.
		if(Build.MODEL.toString().equals("XPDA-A")){
			_iwCardUtil.close();
		}else{
			_bbCardUtil.close();
		}
	}

	@Override
	public void onProgressDialogCancel(DialogInterface dialog, String tag) {
		Log.d("IC TEST", "PROGRESS DIALOG CANCEL");
		// Cancelling the card wait closes the `XPDA-A` reader but only stops detection on the
		// other one. On dismiss, only the other reader is stopped.
		if(tag.equals("CARD_WAITING")){
			if(Build.MODEL.toString().equals("XPDA-A")){
				_iwCardUtil.close();
			}else{
				_bbCardUtil.stopDetect();
			}
		}
		super.onProgressDialogCancel(dialog, tag);
	}

	@Override
	public void onProgressDialogDismiss(DialogInterface dialog, String tag) {
		if(tag.equals("CARD_WAITING")){
			if(!Build.MODEL.toString().equals("XPDA-A")) {
				_bbCardUtil.stopDetect();
			}
		}
		super.onProgressDialogDismiss(dialog, tag);
	}

	@Override
	public void onDialogReturn(String strFirstReturnData, String strSecondReturnData, String strThirdReturnData, String strTag) {

		// Combo codes are one-based. Example: code "2" selects `_arrAccountInfo[1]`, and the
		// `SP500` reader is told index 1.
		String strParsingData[] = new String[3];

		if(Build.MODEL.equals("SP500")) {
			_bbCardUtil.setSelectedIndex(Integer.parseInt(strFirstReturnData) - 1);
		}

		// 콤보 코드는 1부터 시작한다.
		int nCnt = Integer.parseInt(strFirstReturnData);

		strParsingData[0] = "";
		strParsingData[1] = "";
		strParsingData[2] = _arrAccountInfo[nCnt - 1];

		onCardReadMsrData(strParsingData);
	}

	private void goPrint(){
		// Runs on a new thread, off the main thread. Only the `printBalanceResult` constructor is
		// called with the printer, certificate and response; the object is not kept.
		new Thread(new Runnable(){
			@Override
			public void run() {
				printBalanceResult printBalanceResult = new printBalanceResult(Activity_Bank_Balance.this, _printerUtil, _entityBankCert, _entityBankResp5100);
			}
		}).start();
	}

	@Override
	public void onDialogPinReturn(String strPin) {

		if(Build.MODEL.toString().equals("XPDA-A")){
			_iwCardUtil.pinICStep(strPin);
		}else{
			_bbCardUtil.pinICStep(strPin);
		}
	}

	@Override
	public void onDialogPinCancel() {
		if(Build.MODEL.toString().equals("XPDA-A")){
			_iwCardUtil.close();
		}else{
			_bbCardUtil.close();
		}
	}

	@Override
	public void onDialogCancel(String strTag) {

		if(Build.MODEL.toString().equals("XPDA-A")){
			_iwCardUtil.close();
		}else{
			_bbCardUtil.close();
		}
	}


	@Override
	public void KFTC_CompleteCardRest(Message msg) {
		hideProgressDialog();

		try
		{
			// Only 7200 is a completed reply, and its result code must equal "000" ignoring case.
			// Any exception while reading the result shows the unknown-error alert.
			if(msg.what == 7200)
			{
				if(mInfoBaseKFTCCardRest.GetStrResultResCode().compareToIgnoreCase("000") == 0)
				{
					setKftcTransResult();
					loadResponse();
				}
				else
				{
					showAlert("오류 : [" + mInfoBaseKFTCCardRest.GetStrResultResCode() + "] " + mInfoBaseKFTCCardRest.GetStrResultResMessage());
				}
				return;
			}

			showAlert("에러 : [" + mInfoBaseKFTCCardRest.GetStrErrorCode() + "] " + mInfoBaseKFTCCardRest.GetStrErrorMsg());

		}catch(Exception e) {
			showAlert("알수없는 에러");
		}
	}

	/**
	 * Copies the REST result strings into the shared response, parsing the two amounts as longs.
	 * Example: "15000" becomes 15000.
	 */
	private void setKftcTransResult() {
		// A non-numeric amount throws before loadResponse runs, and the caller's catch shows the
		// unknown-error alert.
		_entityBankResp5100.setBAL_AMT(Long.parseLong(mInfoBaseKFTCCardRest.GetStrResultRestPrice()));
		_entityBankResp5100.setNT_BAL_AMT(Long.parseLong(mInfoBaseKFTCCardRest.GetStrResultMiRestPrice()));
		_entityBankResp5100.setBANK_PROC_NO(mInfoBaseKFTCCardRest.GetStrResultBankOperNo());
	}

	/**
	 * This screen only uses the card-rest completion. These other callbacks are required by the
	 * interface and do nothing.
	 */
	@Override
	public void KFTC_CompleteRegister(Message msg) {

	}

	@Override
	public void KFTC_CompleteTransfer0(Message msg) {

	}

	@Override
	public void KFTC_CompleteTransfer1(Message msg) {

	}

	@Override
	public void KFTC_CompleteTransferRest(Message msg) {

	}

	@Override
	public void KFTC_Progress(String strJobCd) {

	}

	/**
	 * Cancelling an alert needs no action on this screen.
	 */
	@Override
	public void onAlertCancel(DialogInterface dialog, String tag) {

	}

}
