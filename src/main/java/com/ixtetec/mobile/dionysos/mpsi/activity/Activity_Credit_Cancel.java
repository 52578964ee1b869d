/*
 * Lets the user cancel a stored card payment through an external app. A transaction number of
 * exactly eight characters, or a lookup with a null number for the just-before button, finds a
 * payment row through Dal_Bank. A terminal certificate is then chosen, directly when only one
 * exists or through the Cd_Mx dialog whose pick returns in onDialogMxReturn, and
 * requestCreditAuthCancel launches a VIEW intent built from that row. On resume, the IC_Pay_result
 * preference is parsed in a model-dependent format, the cancel record is stored by
 * saveResultICPay, and printing may follow through goPrint. _entityBankDBResult is shared state:
 * the search fills it, the request reads it, and the result parser rewrites it into the record
 * that is saved and printed.
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixtetec.mobile.dionysos.checkMobile.data.auth.CreditAuthCancelData;
import com.ixtetec.mobile.dionysos.checkMobile.data.auth.IAuthData;
import com.ixtetec.mobile.dionysos.checkMobile.data.service.VanData;
import com.ixtetec.mobile.dionysos.mpsi.Config;
import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.StringDoc;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_Mx;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_Bank;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankDBResult;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit.Entity_CreditCancel;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit.Entity_CreditResponse;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Mx;
import com.ixtetec.mobile.dionysos.mpsi.report.printCreditCancelResult;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaCreditNet;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaDateUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaPrintUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives button clicks, edits to the transaction number, and the certificate chosen in the Cd_Mx
 * dialog through Icd_Mx.
 */
public class Activity_Credit_Cancel extends Activity_Base implements View.OnClickListener,TextWatcher,Icd_Mx{
	
	
	BonaPrintUtil _printerUtil;
	Dal_Bank _dalBank;
	BonaCreditNet _bonaCreditNet;
	/**
	 * Certified credit certificates loaded at start; a single entry skips the chooser, and an
	 * empty list raises the "back" alert.
	 */
	ArrayList<Entity_BankCert> _arrEntityBankCert;
	Entity_CreditCancel _entityCreditCancel;
	Entity_CreditResponse _entityCreditResponse;
	/**
	 * Payment row returned by searchResultICPay, or null when nothing matched; the cancel request
	 * reads it and saveResultICPay rewrites it in place as the cancel record.
	 */
	Entity_BankDBResult _entityBankDBResult;
	/**
	 * Certificate used for the cancel; it must be set before requestCreditAuthCancel, because
	 * setServiceDivInfo reads its terminal ID and business number.
	 */
	Entity_BankCert _entityBankCert;
	Cd_Mx _cdMx;
	Button _ibtnRun;
	Button _ibtnRunJustBf;
	EditText _edtTno;
	EditText _edtResMsg;
	
	/**
	 * True when the OPTION_ICPAY_TERMID preference is non-empty.
	 */
	boolean _icPayCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
		// Must run before loadHeader, which reads _entityCreditCancel created here.
		initVaraible();
		loadHeader();
		if(getPreferences("OPTION_ICPAY_TERMID", "").equals("")){
			_icPayCancel=false;
		}else{
			_icPayCancel=true;
		}
	}
	
	private void initLayout(){
		this.setContentView(R.layout.activity_credit_cancel);
		_edtTno=(EditText)findViewById(R.id.edt_creditcancel_tno);
		_edtResMsg=(EditText)findViewById(R.id.edt_creditcancel_res_msg);
		_ibtnRun=(Button)findViewById(R.id.ibtn_creditcancel);
		_ibtnRunJustBf=(Button)findViewById(R.id.ibtn_creditcancel_justbefore);
		_ibtnRun.setOnClickListener(this);
		_ibtnRunJustBf.setOnClickListener(this);
		_edtTno.addTextChangedListener(this);
	}
	
	private void initVaraible(){
		//요소 및 변수
		_dalBank=new Dal_Bank();
		_arrEntityBankCert=_dalBank.getCreditCertCertificated(this);
		if(_arrEntityBankCert.size()==0){
			// The "back" tag makes onAlertDialog call onBackPressed, leaving the screen.
			showAlert(StringDoc.ERROR_NO_CERT,"back",false);
		}
		_bonaCreditNet=new BonaCreditNet();
		_entityCreditCancel=new Entity_CreditCancel();
		_entityCreditResponse=new Entity_CreditResponse();
		_entityBankDBResult=new Entity_BankDBResult();
		_bonaCreditNet.urlCode=Config.Ixtetec_PG_Url;
		_bonaCreditNet.pageCode=Config.Ixtetec_PG_CancelPage;
		_cdMx=new Cd_Mx(this,_arrEntityBankCert);
		// The printer utility gets the same handler; handler is a field initializer, so it already
		// exists by the time onCreate runs.
		_printerUtil=new BonaPrintUtil(this,handler);
		
	}
	
	private void loadHeader(){
		// Restores the TNO that afterTextChanged copied into the entity, so text typed before a
		// layout rebuild survives.
		_edtTno.setText(_entityCreditCancel.getTNO());
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.ibtn_creditcancel){
			// The number must be exactly eight characters before any lookup.
			if(_edtTno.getText().toString().length()!=8){
				showAlert(StringDoc.INVALID_TNO);
			}else if((_entityBankDBResult=_dalBank.searchResultICPay(this,_edtTno.getText().toString()))==null){
				showAlert("결제내역이 없습니다.");
			}else{
				// With one certificate it is used directly; otherwise the chooser's pick arrives
				// in onDialogMxReturn, which continues the same way.
				if(_arrEntityBankCert.size()==1){
					_entityBankCert=_arrEntityBankCert.get(0);
					requestCreditAuthCancel();
				}else{
					_cdMx.show();
				}
			}
			
		}else if(v.getId()==R.id.ibtn_creditcancel_justbefore){
			// The confirmation carries the CANCEL_JUSTBEFORE tag, so a positive answer continues
			// in onAlertDialog.
			if((_entityBankDBResult=_dalBank.searchResultICPay(this,null))==null){
				showAlert("결제내역이 없습니다.");
			}else{
				showAlert(_entityBankDBResult.getWR_BANK_NM()+" / "+_entityBankDBResult.getTOT_AMT()+"원\n처리번호 : "+_entityBankDBResult.getBANK_PROC_NO()+"\n거래취소를 진행하시겠습니까?","CANCEL_JUSTBEFORE");
			}
		}
	}
	
	/**
	 * Fills the request from the chosen certificate and the typed TNO, then calls the network off
	 * the UI thread. Success is signalled to handler with what 1, while an exception is reported
	 * through handler.post so that the dialog closes on the UI thread.
	 */
	private void doCancel(){
		_entityCreditCancel.setMERCHANT_NO(_entityBankCert.getMXID());
		_entityCreditCancel.setTERM_ID(_entityBankCert.getTERM_ID());
		_entityCreditCancel.setTNO(_edtTno.getText().toString());
		_entityCreditCancel.setREQ_TX("mod");
		_entityCreditCancel.setMOD_TYPE("STSC");
		showProgressDialog("취소요청 중입니다...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					_entityCreditResponse=_bonaCreditNet.CreditCacel(_entityCreditCancel);
					Message msg=new Message();
					msg.what=1;
					handler.sendMessage(msg);
				}catch(Exception ex){
					ex.printStackTrace();
					handler.post(new Runnable() {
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
	
	/**
	 * Created on the UI thread, so handleMessage runs there. Only what 1 is handled: code 0000
	 * shows success and stores the record through saveResult, and any other code is shown as
	 * code:message.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				hideProgressDialog();
				if(_entityCreditResponse.getRes_cd().equals("0000")){
					showAlert(StringDoc.SUCCESS1);
					saveResult();
				}else{
					showAlert(_entityCreditResponse.getRes_cd()+":"+_entityCreditResponse.getRes_msg());
				}
			}
		}
	};
	
	/**
	 * Records a network cancel. The first eight characters of app_time become DATE and characters
	 * 8 to 13 become TIME, so an app_time shorter than fourteen characters throws
	 * StringIndexOutOfBoundsException.
	 */
	private void saveResult(){
		Entity_BankDBResult entityResult=new Entity_BankDBResult();
		entityResult.setVAN_TYP("BBCD");
		entityResult.setTELEX_FG("CREDIT_CANCEL");
		entityResult.setMX_ID(_entityCreditCancel.getMERCHANT_NO());
		entityResult.setTERM_ID(_entityCreditCancel.getTERM_ID());
		entityResult.setERR_CD(_entityCreditResponse.getRes_cd());
		entityResult.setERR_MSG(_entityCreditResponse.getRes_msg());
		entityResult.setORDER_NO(_edtTno.getText().toString());
		entityResult.setBANK_PROC_NO(_entityCreditResponse.getTno());
		entityResult.setWR_BANK_CD(_entityCreditResponse.getCard_cd());
		entityResult.setWR_BANK_NM(_entityCreditResponse.getCard_name());
		entityResult.setDATE(_entityCreditResponse.getApp_time().substring(0,8));
		entityResult.setTIME(_entityCreditResponse.getApp_time().substring(8,14));
		entityResult.setTERM_COUNT(_entityCreditResponse.getApp_no());
		entityResult.setCONN1(_entityCreditResponse.getNoinf());
		entityResult.setCONN2(_entityCreditResponse.getQuota());
		if(!_dalBank.insertPayResult(this, entityResult)){
			showAlert(StringDoc.DB_INSERT_FAIL);
		}else{
			Toast.makeText(this, "취소 기록은 결과조회에서 확인하실수 있습니다.",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// Keeps the entity's TNO in step with the field so loadHeader can reapply it.
		_entityCreditCancel.setTNO(editable.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	
	/**
	 * Either orientation re-inflates the layout; initLayout also re-registers the listeners on the
	 * new views, and loadHeader puts the TNO back.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
			initLayout();
			loadHeader();
		}else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
			initLayout();
			loadHeader();
		}
	}

	@Override
	public void onDialogMxReturn(Entity_BankCert entityBankCert,String tag) {
		// The chooser's tag is ignored; any pick goes straight to the cancel request.
		_entityBankCert=entityBankCert;;
		requestCreditAuthCancel();
	}
	
	@Override
	public void onAlertDialog(DialogInterface dialog, int which,String tag) {
		// A positive PRINT_YN answer returns before super.onAlertDialog; every other case,
		// including a negative PRINT_YN answer, falls through to it.
		if(tag=="back"){
			onBackPressed();
		}else if(tag=="PRINT_YN"){
			if(which==DialogInterface.BUTTON_POSITIVE){
				goPrint();
				return;
			}
		}else if(tag=="CANCEL_JUSTBEFORE"){
			// A confirmed just-before cancel picks the certificate the same way as the main
			// button.
			if(which==DialogInterface.BUTTON_POSITIVE){
				if(_arrEntityBankCert.size()==1){
					_entityBankCert=_arrEntityBankCert.get(0);
					requestCreditAuthCancel();
				}else{
					_cdMx.show();
				}
			}
		}
		super.onAlertDialog(dialog, which,tag);
	}
	
	@Override
	public void onAlertCancel(DialogInterface dialog,String tag) {
	}
	
	private void openICPay(){
		PackageManager pm = this.getPackageManager();
		Intent startMainIntent = new Intent(Intent.ACTION_MAIN, null);
		startMainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		final List<ResolveInfo> apps = pm.queryIntentActivities(startMainIntent, 0);
		String packageName="";
		try{
			for (int i = 0; i < apps.size(); i++) {
				packageName=apps.get(i).activityInfo.packageName;
				if(packageName.startsWith("com.bixolon.icpay")){
					break;
				}
			}		
		}catch (Exception e){
					
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// An empty value means no pending result; returning here also skips the clear at the end.
		if(getPreferences("IC_Pay_result", "").equals("")){
			return;
		}else{
			if(Build.MODEL.equals("XPDA-A")){
				try{
					Uri responseUri = getIntent().getParcelableExtra("RESULT_URI");
		        	String intentResult=getPreferences("IC_Pay_result", "");
		        	System.out.println("IC_Pay_result : "+intentResult);
		        	// XPDA-A results are query-style text: the code lies between "&result=" (8
		        	// characters, hence +8) and "&message=". For "...&result=1&message=OK" the
		        	// code is "1".
		        	String resultCode = intentResult.substring(intentResult.indexOf("&result=")+8,intentResult.indexOf("&message="));
					if(resultCode.equals("1")){
						saveResultICPay(intentResult);
						// OPTION_CREDIT_PRINT defaults to Y, so printing is offered unless that
						// option is set to something else.
						if(getPreferences("OPTION_CREDIT_PRINT","Y").equals("Y")){
							showAlert(ALERT_KIND.DIONYSOS_ALERT_YN,"인쇄하시겠습니까?","PRINT_YN");
						}
					}else if(resultCode.equals("0")){
						// The failure text is everything after "&message=", which is 9 characters
						// long, hence +9.
						showAlert("결제 취소를 실패했습니다.\n"+intentResult.substring(intentResult.indexOf("&message=")+9,intentResult.length()));
					}
				}catch(Exception ex){ex.printStackTrace();}
			}else if(!Build.MODEL.equals("SP500")){
				System.out.println("IC Pay result : "+getPreferences("IC_Pay_result", ""));
				String intentResult=getPreferences("IC_Pay_result", "");
				// The outcome starts after "Attributes.resultOfPayment: " (28 characters) and ends
				// one character before "Attributes.resultOfConnect: ", which drops the separator
				// between them.
				String resultOfPayment = intentResult.substring(intentResult.indexOf("Attributes.resultOfPayment: ")+28,intentResult.indexOf("Attributes.resultOfConnect: ")-1);
				if(resultOfPayment.equals("Finish")){
					showAlert(StringDoc.SUCCESS1);
					saveResultICPay(intentResult);
					if(getPreferences("OPTION_CREDIT_PRINT","Y").equals("Y")){
						showAlert(ALERT_KIND.DIONYSOS_ALERT_YN,"인쇄하시겠습니까?","PRINT_YN");
					}
				}else if(resultOfPayment.equals("Cancel")){
					Toast.makeText(this, "결제 취소를 취소하셨습니다.",Toast.LENGTH_LONG).show();
				}else if(resultOfPayment.equals("PaymentError")){
					// Shows the R20 field, the text between "R20=" and ";R21".
					showAlert("결제 취소를 실패했습니다.\n"+intentResult.substring(intentResult.indexOf("R20=")+4, intentResult.indexOf(";R21")));
				}else if(resultOfPayment.equals("DeviceError")){
					Toast.makeText(this, "결제 취소를 실패했습니다.\n블루투스 프린터와의 연결을 확인해주세요",Toast.LENGTH_LONG).show();
				}else if(resultOfPayment.equals("errorNeedsVersionUpdate")){
					Toast.makeText(this, "결제 취소를 실패했습니다.\nIC Pay앱 업데이트 후 다시 시도해주세요.",Toast.LENGTH_LONG).show();
				}
			}
		}
        // Clearing the value keeps the same result from being handled again on the next resume.
        setPreferences("IC_Pay_result", ""); 
	}
	
	/**
	 * Turns the original payment row into the cancel record in place, so any field not set here
	 * keeps the payment's value, then inserts it.
	 */
	private void saveResultICPay(String intentResult){
		_entityBankDBResult.setVAN_TYP("BBCE");
		_entityBankDBResult.setTELEX_FG("CREDIT_CANCEL_ICPAY");
		_entityBankDBResult.setMX_ID("");
		_entityBankDBResult.setTERM_ID("");
		if(Build.MODEL.equals("XPDA-A")){
			_entityBankDBResult.setERR_CD("0000");
			_entityBankDBResult.setERR_MSG("정상처리");
			// ORDER_NO takes the original processing number, linking the cancel to the payment.
			_entityBankDBResult.setORDER_NO(_entityBankDBResult.getBANK_PROC_NO());
			_entityBankDBResult.setWR_BANK_CD(intentResult.substring(intentResult.indexOf("&ac_code=")+9,intentResult.indexOf("&ac_name=")));
			_entityBankDBResult.setWR_BANK_NM(intentResult.substring(intentResult.indexOf("&ac_name=")+9,intentResult.indexOf("&at_type=")));
			// Takes the twelve characters after "&tx_dt=" (7 characters). The first two characters
			// of BonaDateUtil.getDate() are placed before its first six to make an eight-character
			// DATE, and characters 6 to 11 become TIME.
			String extendDate=intentResult.substring(intentResult.indexOf("&tx_dt=")+7,intentResult.indexOf("&tx_dt=")+19);
			_entityBankDBResult.setDATE(BonaDateUtil.getDate().substring(0,2)+extendDate.substring(0,6));
			_entityBankDBResult.setTIME(extendDate.substring(6,12));
			// The count is the text between "&tx_no=" and "&tx_dt=", so tx_no must come before
			// tx_dt.
			_entityBankDBResult.setTERM_COUNT(intentResult.substring(intentResult.indexOf("&tx_no=")+7,intentResult.indexOf("&tx_dt=")));
			_entityBankDBResult.setCONN1("");
		}else if(!Build.MODEL.equals("SP500")){
			// Each field is read as the text between "Rnn=" and the next ";Rnn" marker; R07 holds
			// the result code.
			_entityBankDBResult.setERR_CD(intentResult.substring(intentResult.indexOf("R07=")+4,intentResult.indexOf(";R08")));
			String errMsg=intentResult.substring(intentResult.indexOf("R20=")+4, intentResult.indexOf(";R21"));
			// An empty R20 message with code 0000 is replaced by the normal-processing text.
			if(errMsg.equals("") && _entityBankDBResult.getERR_CD().equals("0000")){
				errMsg="정상처리";
			}
			_entityBankDBResult.setERR_MSG(errMsg);
			// Must be copied before BANK_PROC_NO is overwritten with R12, or the original number
			// would be lost.
			_entityBankDBResult.setORDER_NO(_entityBankDBResult.getBANK_PROC_NO());
			_entityBankDBResult.setBANK_PROC_NO(intentResult.substring(intentResult.indexOf("R12=")+4,intentResult.indexOf(";R13")));
			_entityBankDBResult.setWR_BANK_CD(intentResult.substring(intentResult.indexOf("R15=")+4,intentResult.indexOf(";R16")));
			_entityBankDBResult.setWR_BANK_NM(intentResult.substring(intentResult.indexOf("R18=")+4,intentResult.indexOf(";R19")));
			_entityBankDBResult.setTERM_COUNT("");
			_entityBankDBResult.setCONN1("");
			try{
				// When extracting or splitting R10 throws StringIndexOutOfBoundsException, the
				// current date and time from BonaDateUtil.getDate() (characters 0 to 7 and 8 to
				// 13) are stored instead.
				String extendDate=intentResult.substring(intentResult.indexOf("R10=")+4,intentResult.indexOf(";R11"));
				_entityBankDBResult.setDATE(BonaDateUtil.getDate().substring(0,2)+extendDate.substring(0,6));
				_entityBankDBResult.setTIME(extendDate.substring(6,12));
			}catch(StringIndexOutOfBoundsException ex){
				_entityBankDBResult.setDATE(BonaDateUtil.getDate().substring(0,8));
				_entityBankDBResult.setTIME(BonaDateUtil.getDate().substring(8,14));
			}
		}
		if(!_dalBank.insertPayResult(this, _entityBankDBResult)){
			showAlert(StringDoc.DB_INSERT_FAIL);
		}else{
			Toast.makeText(this, "취소 기록은 결과조회에서 확인하실수 있습니다.",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds the cancel request from the stored payment row and opens its URI with ACTION_VIEW;
	 * onResume later reads the outcome from the IC_Pay_result preference.
	 */
	private void requestCreditAuthCancel() {
		Map<String,String> param = new HashMap<>();
		param.put(IAuthData.KEYS.APP_NO.name(),_entityBankDBResult.getBANK_PROC_NO());
		param.put(IAuthData.KEYS.TOT_AMT.name(),String.valueOf(_entityBankDBResult.getTOT_AMT()));
		// Drops the first two characters of the eight-character DATE and appends TIME, so six date
		// characters plus a six-character TIME give twelve.
		param.put(IAuthData.KEYS.TX_DT.name(),_entityBankDBResult.getDATE().substring(2, 8)+_entityBankDBResult.getTIME());
		param.put(IAuthData.KEYS.INS_MON.name(),_entityBankDBResult.getCONN2());
		param.put(IAuthData.KEYS.TRADE_TYPE.name(),"30");
		param.put(IAuthData.KEYS.CC_NAME.name(),_entityBankDBResult.getWR_BANK_CD());
		IAuthData auth = setServiceDivInfo(new CreditAuthCancelData(param));
		if(auth!=null){
			Uri uri = auth.getUri();
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(uri);
			startActivity(intent);
		}else{
			// Reached when setServiceDivInfo returns null.
			Toast.makeText(this,"앱을 호출 할 수 없습니다. 데이터를 확인해주세요.",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requires _entityBankCert; attaches its terminal ID and business number as VAN data and
	 * returns the result of setVANData, which the caller checks for null.
	 */
	private IAuthData setServiceDivInfo(IAuthData auth) {
		return auth.setVANData(new VanData(_entityBankCert.getTERM_ID(),_entityBankCert.getBUSINESS_NO()));
	}

	/**
	 * Runs off the UI thread. OPTION_PRINT defaults to ALL, which constructs
	 * printCreditCancelResult with the CUSTOMER flag (true) and, three seconds later, with the
	 * MERCHANT flag (false); any other value constructs none.
	 */
	private void goPrint(){
		 new Thread(new Runnable() {
			@Override
			public void run() {
				String option=getPreferences("OPTION_PRINT","ALL");
				if(option.equals("ALL")){
					new printCreditCancelResult(Activity_Credit_Cancel.this,_printerUtil, _entityBankCert, _entityBankDBResult,true,false);
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					new printCreditCancelResult(Activity_Credit_Cancel.this,_printerUtil, _entityBankCert, _entityBankDBResult,false,false);
				}else if(option.equals("CUSTOMER")){
					new printCreditCancelResult(Activity_Credit_Cancel.this,_printerUtil, _entityBankCert, _entityBankDBResult,true,false);
				}else if(option.equals("MERCHANT")){
					new printCreditCancelResult(Activity_Credit_Cancel.this,_printerUtil, _entityBankCert, _entityBankDBResult,false,false);
				}
			}
		}).start();
	}
	
}
