/*
 * Cancels a card payment through a PG server from a screen with a transaction-number field and a
 * result field. A click either cancels the number typed in or, after a confirmation, the latest
 * payment stored locally for the first terminal certificate. Both paths load the stored payment,
 * build a cancel request with a hash, and pass it in a message to _handler, which makes the
 * Retrofit call. On a success code the local record is marked cancelled and a receipt print may be
 * offered, which runs on a background thread. Below Android P a certificate update check runs
 * after creation and reports back through the same handler.
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.StringDoc;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_CreditCert;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_CreditPayResult;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_CreditCertResultDetail;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_CreditReqCancel;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_CreditResPay;
import com.ixtetec.mobile.dionysos.mpsi.report.printCreditCancelPGResult;
import com.ixtetec.mobile.dionysos.mpsi.restApi.credit.RestApiClientCreditCancel;
import com.ixtetec.mobile.dionysos.mpsi.restApi.credit.RestApiCreditCancel;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaCreditUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaDateUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaPrintUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class Activity_Credit_Cancel_BonaPG extends Activity_Base implements View.OnClickListener{

    // VIEWS.
    EditText _edtTno, _edtResMsg;
    Button _ibtnRun, _ibtnRunJustBf;

    // RestApi
    RestApiClientCreditCancel retrofitClientCreditCancel;
    RestApiCreditCancel apiCreditCancel;

    // ENTITY & DAL
    ArrayList<Entity_CreditCertResultDetail> _arrEntityCreditCert;
    Entity_CreditReqCancel _entityCreditReqCancel;
    /**
     * Payment record being cancelled, shared by doCancel, saveCancelRes and goPrint, so a print
     * after success uses the record that was just updated.
     */
    Entity_CreditResPay _entityCreditResPay;
    /**
     * Certificate for the payment's MID, set only when the user agrees to print, and read by
     * goPrint.
     */
    Entity_CreditCertResultDetail _entityCreditCert;
    Dal_CreditCert _dalCredit;

    // UTIL
    BonaPrintUtil _printerUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        // A RuntimeException while loading certificates or creating the helpers closes the screen
        // instead of leaving fields null.
        try{
            loadHeader();
        } catch (RuntimeException e){
            finish();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The certificate update check runs only on SDK levels below P; from P on, the client is
        // built lazily in postRequestCreditCancel instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
            updateCheck();
        }
    }

    private void initLayout(){
        setContentView(R.layout.activity_credit_cancel);
        _edtTno = (EditText)findViewById(R.id.edt_creditcancel_tno);
        _edtResMsg = (EditText)findViewById(R.id.edt_creditcancel_res_msg);
        _ibtnRun = (Button)findViewById(R.id.ibtn_creditcancel);
        _ibtnRunJustBf = (Button)findViewById(R.id.ibtn_creditcancel_justbefore);
        _ibtnRun.setOnClickListener(this);
        _ibtnRunJustBf.setOnClickListener(this);
    }

    private void loadHeader(){
        _dalCredit = new Dal_CreditCert();
        _arrEntityCreditCert = _dalCredit.getCreditCert(this);

        // The alert does not stop setup, so the request entities and printer are still created;
        // onClick then does nothing while the list is empty, and confirming the alert finishes the
        // activity through the EXIT_ACTIVITY tag.
        if (_arrEntityCreditCert.size() == 0) {
            showAlert("등록된 단말기 인증 정보가 없습니다.\n단말기 인증정보를 확인해주세요.",
                    "EXIT_ACTIVITY", false);
        }

        _entityCreditReqCancel = new Entity_CreditReqCancel();
        _entityCreditResPay = new Entity_CreditResPay();
        // The printer helper receives _handler, so any messages it sends arrive in the same
        // handleMessage switch.
        _printerUtil = new BonaPrintUtil(this, _handler);
    }

    private void reloadHeader(){
        // Called after a configuration change to put the last requested transaction number back
        // into the re-inflated field.
        _edtTno.setText(_entityCreditReqCancel.getTid());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibtn_creditcancel){
            // Only a 15-character number passes; for example a 14-character entry shows the
            // invalid-number alert and sends nothing.
            if (_edtTno.getText().toString().length() != 15){
                showAlert(StringDoc.INVALID_TNO);
                return;
            }
            if (_arrEntityCreditCert != null){
                if (_arrEntityCreditCert.size() != 0) {
                    doCancel(false);
                }
            }
        } else if (v.getId() == R.id.ibtn_creditcancel_justbefore){
            if (_arrEntityCreditCert != null){
                if (_arrEntityCreditCert.size() != 0){
                    chkInfoJustBefore();
                }
            }
        }
    }

    private Entity_CreditResPay getCancelInfo(String tno, String bizNo){
        Dal_CreditPayResult creditPayResult = new Dal_CreditPayResult();
        return creditPayResult.searchResultCreditPay(this, tno, bizNo);
    }

    private Entity_CreditResPay getCancelInfoJustBefore(){
        Dal_CreditPayResult creditPayResult = new Dal_CreditPayResult();
        // Searches by the business number of the first certificate only, so payments made under
        // other certificates are not found here.
        return creditPayResult.searchResultCreditPayJustBefore(this, _arrEntityCreditCert.get(0).getBizNo());
    }

    private void chkInfoJustBefore(){
        Dal_CreditPayResult creditPayResult = new Dal_CreditPayResult();
        Entity_CreditResPay _creditPayResInfo = creditPayResult.searchResultCreditPayJustBefore(
                this, _arrEntityCreditCert.get(0).getBizNo());

        // An empty or null approved amount means no payment was found, and no confirmation is
        // shown.
        if (_creditPayResInfo.getApprovAmt() != null && !_creditPayResInfo.getApprovAmt().equals("")){
            showAlert(Activity_Base.ALERT_KIND.DIONYSOS_ALERT_YN,
                    _creditPayResInfo.getIssueName() + " / "
                            + _creditPayResInfo.getApprovAmt() + "원\n"
                            + "거래번호 : " + _creditPayResInfo.getTid() + "\n"
                            + "거래취소를 진행하시겠습니까?",
                    "CANCEL_JUSTBEFORE");
        } else {
            showAlert("결제 내역이 존재하지 않습니다.\n거래번호를 확인해주세요.");
        }
    }

    private void doCancel(boolean isJustBefore){
        Entity_CreditResPay creditPayResInfo;
        // The just-before path queries the record again instead of reusing the one confirmed in
        // chkInfoJustBefore.
        if (isJustBefore){
            creditPayResInfo = getCancelInfoJustBefore();
            // The number is copied into the field because the request, the hash and later the
            // printout all read the transaction number from the field, not from the record.
            if (creditPayResInfo.getTid() != null){
                _edtTno.setText(creditPayResInfo.getTid());
            }
        } else {
            creditPayResInfo = getCancelInfo(_edtTno.getText().toString(), _arrEntityCreditCert.get(0).getBizNo());
        }


        // Same not-found test as chkInfoJustBefore: the cancel request is built only when the
        // stored record has a non-empty approved amount.
        if (creditPayResInfo.getApprovAmt() != null &&
                !creditPayResInfo.getApprovAmt().equals("")){
            _entityCreditReqCancel.setMid(creditPayResInfo.getMid());
            _entityCreditReqCancel.setBizKey(_arrEntityCreditCert.get(0).getBizKey());
            _entityCreditReqCancel.setTid(_edtTno.getText().toString());
            _entityCreditReqCancel.setCancelAmt(creditPayResInfo.getApprovAmt());

            // The key for the hash is decrypted from the record's stored API key with the business
            // number, and the hash covers the transaction number, MID and approved amount, so it
            // must be rebuilt if any of these change.
            String seedKey = BonaCreditUtil.seedDecrypt(creditPayResInfo.getApiKey(),
                    _arrEntityCreditCert.get(0).getBizNo());
            String hashStr = BonaCreditUtil.makeHashCancel(_edtTno.getText().toString(),
                    creditPayResInfo.getMid(), creditPayResInfo.getApprovAmt(), seedKey);
            _entityCreditReqCancel.setCheckHash(hashStr);

            // Kept so saveCancelRes can update this same record once the server confirms.
            _entityCreditResPay = creditPayResInfo;

            showProgressDialog("취소요청 중입니다...");
            // The thread only posts message 6521; the network call itself starts in _handler on
            // the thread that owns it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try{
                        Message msg = new Message();
                        msg.what = 6521;
                        msg.obj = _entityCreditReqCancel;
                        _handler.sendMessage(msg);
                    } catch (Exception e){
                        hideProgressDialog();
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            showAlert("해당 거래번호 결제 내역이 존재하지 않습니다.\n거래번호를 확인해주세요.");
        }
    }

    private void postRequestCreditCancel(Entity_CreditReqCancel entityCreditReqCancel){
        try{
            // If getInstance throws, the alert is shown, but the request still goes ahead when a
            // client from an earlier call is held in the field.
            this.retrofitClientCreditCancel = RestApiClientCreditCancel.getInstance(Activity_Base.BASE_URL_PG);
        } catch (Exception e){
            hideProgressDialog();
            showAlert("API 인스턴스 초기화 실패");
        }

        if (retrofitClientCreditCancel != null){
            this.apiCreditCancel = RestApiClientCreditCancel.getapiCreditCancel();
            Call<ResponseBody> call = apiCreditCancel.postRequestCreditCancel(entityCreditReqCancel);
            // enqueue runs the call asynchronously; Retrofit on Android delivers these callbacks
            // on the main thread, which lets them touch the views directly.
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // 오류 응답에는 본문이 없다.
                        if (response.body() == null) {
                            hideProgressDialog();
                            showAlert("신용 결제 통신 실패");
                            return;
                        }

                        // The body can be read only once, so it is turned into a string and parsed
                        // immediately.
                        JSONObject res = new JSONObject(response.body().string());

                        hideProgressDialog();

                        // get throws JSONException when a key is missing, which lands in the catch
                        // below and shows the generic communication-failure alert.
                        String resultCode = res.get("dresult_code").toString();
                        String resultMSG = res.get("dresult_msg").toString();

                        // The result field shows the code, not the message text.
                        _edtResMsg.setText(resultCode);

                        // Only EC0000 saves the cancel to the local database; EC1067 just shows a
                        // toast and clears the fields, and any other code shows code and message
                        // in an alert.
                        if (resultCode.equals("EC0000")) {
                            // 취소 결과데이터 디비반영. -> STSC
                            String cancelTNo = res.get("cancel_tid").toString();
                            String cancelAmt = res.get("cancel_amt").toString();
                            saveCancelRes(cancelTNo, cancelAmt);

                            Toast.makeText(Activity_Credit_Cancel_BonaPG.this,
                                    "신용 결제 취소가 정상처리 되었습니다.", Toast.LENGTH_LONG).show();
                            clearEdt();

                            // Printing is offered unless the OPTION_CREDIT_PRINT preference is set
                            // to something other than Y; when it is unset it counts as Y.
                            String isPrintOn = getPreferences("OPTION_CREDIT_PRINT", "Y");
                            if (isPrintOn.equals("Y")){
                                showAlert(Activity_Base.ALERT_KIND.DIONYSOS_ALERT_YN,
                                        "인쇄하시겠습니까?",
                                        "PRINT_YN");
                            }
                        } else if (resultCode.equals("EC1067")) {
                            Toast.makeText(Activity_Credit_Cancel_BonaPG.this,
                                    "이미 취소된 거래입니다.", Toast.LENGTH_LONG).show();
                            clearEdt();
                        } else {
                            showAlert("[" + resultCode + "]" + resultMSG);
                        }
                    } catch (IOException | JSONException e){
                        hideProgressDialog();
                        showAlert("신용 결제 통신 실패");
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Called when the server could not be reached or the call failed before a
                    // response arrived.
                    hideProgressDialog();
                    showAlert("신용 결제 서버 접속 실패");
                }
            });
        }
    }


    private void saveCancelRes(String cancelTNo, String cancelAmt){
        Dal_CreditPayResult creditPayResult = new Dal_CreditPayResult();

        String now = BonaDateUtil.getDate();
        // The first eight characters of the date string become the cancel date and the next six
        // the cancel time, so getDate must return at least 14 characters or substring throws.
        String cancelD = now.substring(0, 8);
        String cancelT = now.substring(8, 14);

        _entityCreditResPay.setStatus("STSC");
        _entityCreditResPay.setCancelTid(cancelTNo);
        _entityCreditResPay.setCancelDt(cancelD);
        _entityCreditResPay.setCancelTm(cancelT);
        _entityCreditResPay.setCancelAmt(cancelAmt);

        // Writes the record with status STSC plus the server's cancel number and amount.
        creditPayResult.updateCancelStatus(this, _entityCreditResPay);
    }

    private void clearEdt(){
        _edtTno.setText("");
        _edtResMsg.setText("");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Releases the shared client before the activity is torn down, so the next screen builds a
        // new one.
        RestApiClientCreditCancel.release();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
                || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Re-inflating the layout replaces the views and their listeners, which is why the
            // number is put back afterwards.
            initLayout();
            reloadHeader();
            loadResponse();
        }
    }

    @Override
    public void onAlertDialog(DialogInterface dialog, int which, String tag) {
        if (tag.equals("back")) {
            onBackPressed();
        } else if (tag.equals("EXIT_ACTIVITY")) {
            finish();
        } else if (tag == "PRINT_YN") {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Looks up the certificate by the cancelled payment's MID before printing, and
                // returns so this tag skips the base handling.
                _entityCreditCert = _dalCredit.searchCreditCertMID(this, _entityCreditResPay.getMid());
                goPrint();
                return;
            }
        } else if (tag == "CANCEL_JUSTBEFORE"){
            if (which == DialogInterface.BUTTON_POSITIVE){
                // Only the positive button starts the cancel; other buttons fall through to the
                // base handler.
                doCancel(true);
            }
        }
        super.onAlertDialog(dialog, which, tag);
    }

    /**
     * Created when the activity is constructed, so it is bound to that thread's looper and handles
     * the request, the certificate results and failures in one place.
     */
    public Handler _handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Sent by doCancel with the filled cancel request as msg.obj.
                case 6521:
                    Entity_CreditReqCancel entityCreditReqCancel = (Entity_CreditReqCancel) msg.obj;
                    postRequestCreditCancel(entityCreditReqCancel);
                    break;

                // 6601 and 6602 both rebuild the client with the certificate version carried in
                // msg.obj.
                case 6601:
                    String crtVer = (String) msg.obj;
                    try{
                        retrofitClientCreditCancel =
                                RestApiClientCreditCancel.getInstance(Activity_Base.BASE_URL_PG,
                                        Activity_Credit_Cancel_BonaPG.this, true, crtVer);
                    } catch (Exception e){
                        hideProgressDialog();
                        showAlert("API 인스턴스 초기화 실패");
                        return;
                    }
                    hideProgressDialog();
                    System.out.println("Update Check End");
                    break;

                case 6602:
                    String newCrtVer = (String) msg.obj;
                    try{
                        retrofitClientCreditCancel =
                                RestApiClientCreditCancel.getInstance(Activity_Base.BASE_URL_PG,
                                        Activity_Credit_Cancel_BonaPG.this, true, newCrtVer);
                    } catch (Exception e){
                        hideProgressDialog();
                        showAlert("API 인스턴스 초기화 실패");
                        return;
                    }
                    hideProgressDialog();
                    System.out.println("Update Crt End");
                    break;

                // Sent by updateCheck when the check throws; the alert uses EXIT_ACTIVITY, so
                // confirming it closes the screen.
                case 6603:
                    hideProgressDialog();
                    System.out.println("Update Crt Fail");
                    showAlert("인증서 발급에 실패했습니다.\n다시 시도해주세요.", "EXIT_ACTIVITY");
                    break;
            }
        }
    };

    private void goPrint(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Printing runs off the main thread; the buffer is cleared before each receipt.
                _printerUtil.printerClear();
                String printOpt
                        = getPreferences("OPTION_PRINT", "ALL");
                // ALL prints with the first flag set to true, waits three seconds, clears, and
                // prints again with it false; CUSTOMER prints only the true version, MERCHANT only
                // the false one, and any other value prints nothing.
                if (printOpt.equals("ALL")){
                    new printCreditCancelPGResult(Activity_Credit_Cancel_BonaPG.this,
                            _printerUtil, _entityCreditCert, _entityCreditResPay,
                            true, false);

                    try{
                        // The pause sits between the two receipts; an interrupt only cuts it short
                        // and the second receipt still prints.
                        Thread.sleep(3000);
                    } catch (InterruptedException e){
                        e.printStackTrace();
                    }

                    _printerUtil.printerClear();

                    new printCreditCancelPGResult(Activity_Credit_Cancel_BonaPG.this,
                            _printerUtil, _entityCreditCert, _entityCreditResPay,
                            false, false);
                } else if (printOpt.equals("CUSTOMER")){
                    new printCreditCancelPGResult(Activity_Credit_Cancel_BonaPG.this,
                            _printerUtil, _entityCreditCert, _entityCreditResPay,
                            true, false);
                } else if (printOpt.equals("MERCHANT")){
                    new printCreditCancelPGResult(Activity_Credit_Cancel_BonaPG.this,
                            _printerUtil, _entityCreditCert, _entityCreditResPay,
                            false, false);
                }
            }
        }).start();
    }

   private void updateCheck(){
       System.out.println("Update Check Start");
       new Thread(new Runnable() {
           @Override
           public void run() {
               try {
                   BonaCreditUtil.crtUpdateCheck(Activity_Credit_Cancel_BonaPG.this,
                           _handler);
               } catch (Exception e){
                   // Any exception from the check is reported as 6603, which leads to the
                   // certificate-failure alert.
                   _handler.sendEmptyMessage(6603);
                   e.printStackTrace();
               }

           }
       }).start();
   }

   private void loadResponse(){

    }
}
