/*
 * Runs a keyed-in credit card payment screen: the user enters the card number, expiry, instalment
 * months, amount, item, customer name and e-mail through pop-up dialogs, then the screen sends one
 * payment request and can print receipts. Dialog results come back through the implemented Icd_*
 * callbacks and fill the text fields plus `_entityCreditPay`, which is the request built up across
 * calls. Pressing run validates the input and picks a terminal certificate, either automatically
 * or through a chooser. It then encrypts and hashes the request and hands it through `_handler` to
 * a Retrofit call. A successful reply is stored via `Dal_CreditPayResult`, opens the sign pad and
 * swaps the run button for print and refresh buttons.
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_CardNumber;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_InputNumber;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_Mid;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_SignPad;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_WheelCombo;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_WheelMonth;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_CreditCert;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_CreditPayResult;
import com.ixtetec.mobile.dionysos.mpsi.entity.Entity_Combo;
import com.ixtetec.mobile.dionysos.mpsi.entity.Entity_CustInfo;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_CreditCertResultDetail;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_CreditReqPay;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_CreditResPay;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_CardNumber;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Combo;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_InputNumber;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Mid;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Month;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Sign;
import com.ixtetec.mobile.dionysos.mpsi.report.printCreditPGResult;
import com.ixtetec.mobile.dionysos.mpsi.restApi.credit.RestApiClientCreditPay;
import com.ixtetec.mobile.dionysos.mpsi.restApi.credit.RestApiCreditPay;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaCreditUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaDateUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaNumberUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaPrintUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements each dialog callback interface so that the card, MID, combo, number, sign and month
 * dialogs created with `this` report back to this activity.
 */
public class Activity_Credit_Pay_BonaPG extends Activity_Base implements View.OnClickListener, Icd_Mid, Icd_CardNumber, Icd_Combo, Icd_InputNumber, Icd_Sign, Icd_Month{

    LinearLayout _layPrint;
    Button   _btnCustomer;
    Button   _btnMember;
    Button   _btnRefresh;

    /**
     * Loaded once in `loadHeader`. An empty list ends the activity, so later code indexes entry 0
     * without a size check.
     */
    Dal_CreditCert _dalCredit;
    ArrayList<Entity_CreditCertResultDetail> _arrEntityCreditCert;
    /**
     * Instalment choices shown by the `QUOTA` wheel: code "00" for a lump sum, then "02" to "12"
     * for months. There is no "01" entry.
     */
    ArrayList<Entity_Combo>              _ArrEntityQuato;
    /**
     * Reused for every payment and overwritten field by field in `setResponsePayData`. The print
     * buttons read whatever it last held.
     */
    Entity_CreditResPay _entityCreditPayResponse ;
    /**
     * The request under construction. It is replaced only in `viewClear`, so values such as the
     * amount persist between runs until refresh.
     */
    Entity_CreditReqPay _entityCreditPay;
    Entity_CustInfo     _entityCustInfo;
    ViewGroup           _layBack;
    TextView            _edtCSN1;
    TextView    _edtCSN2;
    TextView    _edtCSN3;
    TextView    _edtCSN4;
    EditText    _edtYYMM;
    EditText    _edtQUOTA;
    EditText    _edtCustNm;
    EditText    _edtItmNm;
    EditText    _edtEmail;
    EditText    _edtSUM;
    Button      _btnRUN;
    Cd_CardNumber _cdCardNumber;
    Cd_Mid        _cdMid;
    Cd_WheelCombo _cdQuato;
    Cd_InputNumber  _cdInputNumber;
    Cd_WheelMonth   _cdMonth;
    Cd_SignPad      _cdSign;

    RestApiCreditPay apiCreditPay;
    RestApiClientCreditPay retrofitClientCreditPay;


    /**
     * API key of the chosen certificate. It is cleared on every communication failure, so a stored
     * result only carries the key of a request that got a reply.
     */
    String _apiKey = "";
    /**
     * Raw card digits without separators, as returned by the card number dialog. The four CSN
     * fields only display slices of it.
     */
    String _curCardNo = "";
    /**
     * Expiry as six characters `yyyyMM`. The YYMM field shows it as `yyyy/MM`, and
     * `convertEncData` sends only its last four characters.
     */
    String _curYYYYMM = "";
    /**
     * Index into `_arrEntityCreditCert` of the certificate used for the last payment. It is read
     * again when saving and printing the result.
     */
    int    _certPos = 0;

    Dal_CreditPayResult _dalCreditPayResult;
    BonaPrintUtil       _printerUtil;

    /**
     * Builds the views before `loadHeader`, because `loadHeader` writes into `_edtQUOTA` and
     * `_edtYYMM`.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        loadHeader();

    }

    /**
     * Binds every input and button to `onClick`, so tapping a field opens its dialog rather than
     * typing into it.
     */
    private void initLayout(){
        setContentView(R.layout.activity_credit_key_in_pg);

        _layBack = (ViewGroup)findViewById(R.id.lay_cd_keyin);

        _edtCSN1 = (TextView) findViewById(R.id.edt_credit_key_in_CSN1);
        _edtCSN2 = (TextView) findViewById(R.id.edt_credit_key_in_CSN2);
        _edtCSN3 = (TextView) findViewById(R.id.edt_credit_key_in_CSN3);
        _edtCSN4 = (TextView) findViewById(R.id.edt_credit_key_in_CSN4);
        _edtYYMM = (EditText) findViewById(R.id.edt_credit_key_in_YYMM);
        _edtQUOTA = (EditText) findViewById(R.id.edt_credit_key_in_QUOTA);
        _edtCustNm = (EditText) findViewById(R.id.edt_credit_key_in_cust_name);
        _edtItmNm = (EditText) findViewById(R.id.edt_credit_key_in_item_name);
        _edtEmail = (EditText) findViewById(R.id.uedt_credit_key_in_email);
        _edtSUM = (EditText) findViewById(R.id.uedt_credit_key_in_SUM_AMT);
        _btnRUN = (Button)   findViewById(R.id.btn_credit_key_in_RUN);
        _layPrint = (LinearLayout) findViewById(R.id.lay_credit_pay_PRINT);
        _btnCustomer = (Button) findViewById(R.id.btn_credit_pay_PRINT_CUSTOMER);
        _btnMember = (Button) findViewById(R.id.btn_credit_pay_PRINT_MEMBER);
        _btnRefresh = (Button) findViewById(R.id.btn_credit_pay_REFRESH);

        _btnRUN.setOnClickListener(this);
        _btnCustomer.setOnClickListener(this);
        _btnMember.setOnClickListener(this);
        _btnRefresh.setOnClickListener(this);

        _edtCSN1.setOnClickListener(this);
        _edtCSN2.setOnClickListener(this);
        _edtCSN3.setOnClickListener(this);
        _edtCSN4.setOnClickListener(this);
        _edtYYMM.setOnClickListener(this);
        _edtQUOTA.setOnClickListener(this);
        _edtCustNm.setOnClickListener(this);
        _edtItmNm.setOnClickListener(this);
        _edtEmail.setOnClickListener(this);
        _edtSUM.setOnClickListener(this);

        // The keyboard's Next action walks item name, then customer name, then e-mail. From e-mail
        // it opens the amount dialog directly.
        _edtItmNm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning false leaves the default editor handling in place.
                if(i == EditorInfo.IME_ACTION_NEXT) {
                    _edtCustNm.requestFocus();
                }
                return false;
            }
        });
        _edtCustNm.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_NEXT) {
                    _edtEmail.requestFocus();
                }
                return false;
            }
        });
        _edtEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if(i == EditorInfo.IME_ACTION_NEXT) {
                    // Goes through `onClick` with the amount view so the same `Cd_InputNumber`
                    // path as a tap is used.
                    onClick((findViewById(R.id.uedt_credit_key_in_SUM_AMT)));
                }
                return false;
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The certificate update check, and with it the client rebuild in `_handler`, happens only
        // on these older API levels.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // API 28 버전 미만 체크
            updateCheck();
        }
    }

    /**
     * Sets the defaults a fresh screen needs: lump-sum instalment, empty request entities,
     * certificates from local storage, the printer helper and the current month as expiry.
     */
    private void loadHeader(){
        _ArrEntityQuato = new ArrayList<Entity_Combo>();
        _ArrEntityQuato.add(new Entity_Combo("00","일시불"));
        _ArrEntityQuato.add(new Entity_Combo("02","2개월"));
        _ArrEntityQuato.add(new Entity_Combo("03","3개월"));
        _ArrEntityQuato.add(new Entity_Combo("04","4개월"));
        _ArrEntityQuato.add(new Entity_Combo("05","5개월"));
        _ArrEntityQuato.add(new Entity_Combo("06","6개월"));
        _ArrEntityQuato.add(new Entity_Combo("07","7개월"));
        _ArrEntityQuato.add(new Entity_Combo("08","8개월"));
        _ArrEntityQuato.add(new Entity_Combo("09","9개월"));
        _ArrEntityQuato.add(new Entity_Combo("10","10개월"));
        _ArrEntityQuato.add(new Entity_Combo("11","11개월"));
        _ArrEntityQuato.add(new Entity_Combo("12","12개월"));

        _entityCreditPay = new Entity_CreditReqPay();
        _entityCreditPayResponse = new Entity_CreditResPay();
        _entityCustInfo = new Entity_CustInfo();

        // The label and the request code are set together here and in `viewClear`, so the shown
        // instalment always matches `getQuotaMonths`.
        _edtQUOTA.setText("[00]일시불");
        _entityCreditPay.setQuotaMonths("00");
        // The tag `QUOTA` is passed back as `InputValue` in `onDialogReturn`, which is how that
        // callback tells this wheel apart.
        _cdQuato = new Cd_WheelCombo(this, _ArrEntityQuato, "", "QUOTA");

        _dalCredit = new Dal_CreditCert();
        _dalCreditPayResult = new Dal_CreditPayResult();

        _arrEntityCreditCert = _dalCredit.getCreditCert(this);
        // With no certificate the alert carries the `EXIT_ACTIVITY` tag, so confirming it closes
        // the activity in `onAlertDialog`.
        if(_arrEntityCreditCert.size() == 0){
            // 등록된 단말기 인증 정보가 없습니다.
            showAlert("등록된 단말기 인증 정보가 없습니다.\n단말기 인증정보를 확인해주세요.", "EXIT_ACTIVITY", false);
        }

         // The printer helper gets `_handler`, which is why `onDestroy` must dispose it before the
         // activity goes away.
         _printerUtil = new BonaPrintUtil(Activity_Credit_Pay_BonaPG.this, _handler);

        // Takes the first six characters of the date string as `yyyyMM`. Characters 0 to 3 become
        // the year and 4 to 5 the month in the displayed `yyyy/MM`.
        _curYYYYMM = BonaDateUtil.getDate().substring(0, 6);
        _edtYYMM.setText(_curYYYYMM.substring(0, 4) + "/" + _curYYYYMM.substring(4, 6));

    }

    @Override
    public void onDestroy() {
        // Drops pending messages such as the delayed 556 or a queued 6511. Without this they could
        // run against views of a destroyed activity.
        _handler.removeCallbacksAndMessages(null);
        if (_printerUtil != null) {
            _printerUtil.dispose();
        }

        // Releases the shared client created through `getInstance`, so the next screen builds a
        // new one.
        RestApiClientCreditPay.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The run button pays only after `checkPayInfo` passes. The certificate choice then leads
        // to `onDialogMidCertReturn` either way.
        if(v.getId() == R.id.btn_credit_key_in_RUN){

            if(checkPayInfo()) {

                // With exactly one certificate the chooser is skipped and index 0 is used. With
                // more, `Cd_Mid` reports the pick through the same callback.
                if (_arrEntityCreditCert.size() == 1)
                    onDialogMidCertReturn(0, _arrEntityCreditCert.get(0).getMid(), _arrEntityCreditCert.get(0).getApiKey());
                else {
                    _cdMid = new Cd_Mid(this, _arrEntityCreditCert);
                    _cdMid.show();
                }
            }

        }
        else if(v.getId() == R.id.edt_credit_key_in_CSN1 ||
                v.getId() == R.id.edt_credit_key_in_CSN2 ||
                v.getId() == R.id.edt_credit_key_in_CSN3 ||
                v.getId() == R.id.edt_credit_key_in_CSN4){
            // The dialog is seeded with the current digits, so reopening it edits the number
            // instead of starting over.
            _cdCardNumber = new Cd_CardNumber(this,_curCardNo,"" );
            _cdCardNumber.show();
        }
        else if(v.getId() == R.id.edt_credit_key_in_QUOTA){
            _cdQuato.show();
        }
        else if(v.getId() == R.id.uedt_credit_key_in_SUM_AMT) {
            _cdInputNumber = new Cd_InputNumber(this, "SUM");
            _cdInputNumber.show();
        }
        else if(v.getId() == R.id.btn_credit_pay_REFRESH) {
            // Refresh returns to input mode and clears the form, ready for the next payment.
            setPrintMode(false);
            viewClear();
        }
        else if(v.getId() == R.id.btn_credit_pay_PRINT_CUSTOMER) {
            goPrint(true);
        }
        else if(v.getId() == R.id.btn_credit_pay_PRINT_MEMBER) {
            goPrint(false);
        }else if(v.getId() == R.id.edt_credit_key_in_YYMM){

            // The month wheel starts at the stored `yyyyMM`. Its tag `YYMM` routes the answer in
            // the two-argument `onDialogReturn`.
            _cdMonth = new Cd_WheelMonth(this, _curYYYYMM, "YYMM");
            _cdMonth.show();
        }
    }

    @Override
    public void onCardNumber(String CardNoAll, String CardNo1, String CardNo2, String CardNo3, String CardNo4, String InputValue) {

        // Only the combined number is kept. The four part arguments are ignored and `bindCSN`
        // re-slices it for display.
        _curCardNo = CardNoAll;
        bindCSN(CardNoAll);

        _edtYYMM.requestFocus();
    }

    /**
     * A new request object drops the amount, MID, hash and encrypted fields of the previous
     * payment. The quota code is then reset to "00" on that new object.
     */
    private void viewClear(){
        _entityCreditPay = new Entity_CreditReqPay();
        _entityCustInfo = new Entity_CustInfo();

        _edtCSN1.setText("");
        _edtCSN2.setText("");
        _edtCSN3.setText("");
        _edtCSN4.setText("");
        _curCardNo = "";
        _edtQUOTA.setText("[00]일시불");
        _entityCreditPay.setQuotaMonths("00");

        _edtCustNm.setText("");
        _edtItmNm.setText("");
        _edtEmail.setText("");
        _edtSUM.setText("");

        _curYYYYMM = BonaDateUtil.getDate().substring(0, 6);
        _edtYYMM.setText(_curYYYYMM.substring(0, 4) + "/" + _curYYYYMM.substring(4, 6));
    }

    /**
     * Splits the digits into four-character groups across the four fields, with any remainder
     * going to the last filled field. For example, 15 digits put characters 0–3, 4–7 and 8–11 in
     * the first three fields and 12–14 in the fourth. With 10 digits the third field gets 8–9 and
     * the fourth is blank.
     */
    private void bindCSN(String CardNoAll){



        if(CardNoAll.length() > 12) {
            _edtCSN4.setText(CardNoAll.substring(12, CardNoAll.length()));
            _edtCSN3.setText(CardNoAll.substring(8, 12));
            _edtCSN2.setText(CardNoAll.substring(4, 8));
            _edtCSN1.setText(CardNoAll.substring(0, 4));
        }
        else if(CardNoAll.length() > 8) {
            _edtCSN4.setText("");
            _edtCSN3.setText(CardNoAll.substring(8, CardNoAll.length()));
            _edtCSN2.setText(CardNoAll.substring(4, 8));
            _edtCSN1.setText(CardNoAll.substring(0, 4));
        }
        else if(CardNoAll.length() > 4) {
            _edtCSN4.setText("");
            _edtCSN3.setText("");
            _edtCSN2.setText(CardNoAll.substring(4, CardNoAll.length()));
            _edtCSN1.setText(CardNoAll.substring(0, 4));
        }
        else {
            _edtCSN4.setText("");
            _edtCSN3.setText("");
            _edtCSN2.setText("");
            // Four or fewer digits, including an empty string, all land in the first field.
            _edtCSN1.setText(CardNoAll.substring(0, CardNoAll.length()));
        }
    }

    @Override
    public void onDialogReturn(String code, String name, String codeName, String InputValue) {

        // The wheel's `code`, such as "03", goes into the request, while `codeName` is the text
        // shown in the field.
        if(InputValue.equals("QUOTA")){
            _entityCreditPay.setQuotaMonths(code);
            _edtQUOTA.setText(codeName);
            _edtItmNm.requestFocus();
        }
    }

    @Override
    public void onDialogReturn(String InputValue, String TitleValue) {

        // The month value must be at least six characters `yyyyMM`, or the substrings throw.
        if(TitleValue.equals("YYMM")) {
            _curYYYYMM = InputValue;
            _edtYYMM.setText(InputValue.substring(0,4) + "/" + InputValue.substring(4,6));
        }
    }


    @Override
    public void onNumberCdDialogReturn(String value, long numberValue, String TitleValue) {
        if(TitleValue.equals("SUM")) {
            // The request gets the plain digit string of the amount. Only the field text carries
            // the currency sign and grouping.
            _entityCreditPay.setBuyReqAmt(Long.toString(numberValue));
            _edtSUM.setText("￦" + BonaNumberUtil.longToStringComma(numberValue));

            // The 200 ms delay lets the number dialog close before message 556 hides the soft
            // keyboard for whatever view then has focus.
            _handler.sendEmptyMessageDelayed(556, 200);
        }
    }

    /**
     * Cancelling any dialog leaves the fields and the request as they were.
     */
    @Override
    public void onDialogCancel(String InputValue) {

    }

    @Override
    public void onDialogMidCertReturn(int pos, String mid, String apikey) {

        // Stored before paying because `setResponsePayData` later copies `_apiKey` and reads the
        // certificate at `_certPos`.
        _apiKey = apikey;
        _certPos = pos;
        goCreditPay(mid, apikey);
    }

    @Override
    public void onSignPadReturn(String bas64Image) {

        // Closing the sign pad only hides the progress dialog. The returned image is not stored
        // here.
        hideProgressDialog();

    }

    @Override
    public void onAlertDialog(DialogInterface dialog, int which, String InputValue) {

        // The tag lets one alert callback tell alerts that must close the screen from plain
        // notices before passing on to the base class.
        if(InputValue.equals("EXIT_ACTIVITY")){
            this.finish();
        }

        super.onAlertDialog(dialog, which, InputValue);
    }


    /**
     * Checks in a fixed order and stops at the first failure with one toast: amount set, at least
     * 14 card digits, a certificate present, e-mail well-formed, customer name present.
     */
    public boolean checkPayInfo(){

        if(_entityCreditPay.getBuyReqAmt().equals("")){
            // 결제금액이 입력되지 않았습니다.
            Toast.makeText(this, "결제금액이 입력되지 않았습니다.", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(_curCardNo.length() < 14){
            Toast.makeText(this, "카드번호를 확인해 주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(_arrEntityCreditCert.size() == 0){
            // 등록된 단말기 인증 정보가 없습니다.
            Toast.makeText(this, "등록된 단말기 인증 정보가 없습니다.\n단말기 인증정보를 확인해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if (!_edtEmail.getText().toString().equals("") && !Patterns.EMAIL_ADDRESS.matcher(_edtEmail.getText().toString()).matches() ) {
            // An empty e-mail is allowed. Only a non-empty one must match the platform's e-mail
            // pattern.
            Toast.makeText(this, "이메일을 정확히 입력해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }else if(_edtCustNm.getText().toString().equals("")){
            Toast.makeText(this, "상호명을 입력해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    public void setPayInfo(){
    }


    /**
     * Fills the request, encrypts its sensitive fields, signs it with a hash and then queues it
     * for sending.
     */
    private void goCreditPay(String mid, String apikey){

        // The progress dialog stays up until a reply, a failure or the sign pad hides it.
        showProgressDialog("신용 결제 진행중입니다...");

        // 요청 전문 변수 설정
        _entityCustInfo.setCUST_NM(_edtCustNm.getText().toString());

        // The MID comes from the chosen certificate. The BizKey and the BizNo used for encryption
        // come from entry 0 of the list.
        _entityCreditPay.setMid(mid);                                          // MID
        _entityCreditPay.setBizKey(_arrEntityCreditCert.get(0).getBizKey());   // BizKey
        _entityCreditPay.setBuyItemCd("0000");                                                  // 구매자 상품코드 0000
        _entityCreditPay.setBuyerId("0000");                                                    // 구매자 ID - 0000
        _entityCreditPay.setBuyerNm(_entityCustInfo.getCUST_NM());                             // 구매자 명 CUST_NM - 암호화
        // `Reserved01` keeps the name as typed. `convertEncData` replaces only `BuyerNm` with its
        // encrypted form.
        _entityCreditPay.setReserved01(_entityCustInfo.getCUST_NM());                            // 추가필드1 예약 CUST_NM
        _entityCreditPay.setBuyerEmail(_edtEmail.getText().toString());                        // 구매자 Email  - 암호화
        _entityCreditPay.setOrderNo("00");                                                      // 주문번호 00
        _entityCreditPay.setOrderDt(BonaDateUtil.getDateYMD());                       // 주문일자  yyyymmdd
        _entityCreditPay.setOrderTm(BonaDateUtil.getDateHMS());                       // 주문시간    hhmmss

        // A blank item name falls back to a fixed default label, so the request never carries an
        // empty item name.
        if(!_edtItmNm.getText().toString().equals(""))
            _entityCreditPay.setBuyItemNm(_edtItmNm.getText().toString());
        else
            _entityCreditPay.setBuyItemNm("구매대금");                                                  // 구매자 상품명 BUY_ITEM_NM

        // Must run before the hash, because `makeHashPay` reads `getCardNo`, which only holds the
        // encrypted card number after this call.
        convertEncData();

        String decSkey = "";
        // The certificate's API key is decrypted with the BizNo and used as the secret for the
        // hash.
        decSkey = BonaCreditUtil.seedDecrypt(apikey, _arrEntityCreditCert.get(0).getBizNo());
        String tempHash = BonaCreditUtil.makeHashPay(_entityCreditPay.getMid(), _entityCreditPay.getOrderNo(), _entityCreditPay.getOrderDt(), _entityCreditPay.getOrderTm(), _entityCreditPay.getBuyReqAmt(), _entityCreditPay.getCardNo(), decSkey);

        _entityCreditPay.setCheckHash(tempHash);

        // The worker thread only posts message 6511. The network call itself starts from
        // `_handler` in `postRequestCreditPay`.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Message msg = new Message();
                    msg.what = 6511;
                    msg.obj = _entityCreditPay;
                    _handler.sendMessage(msg);
                }
                catch (Exception ex){
                    hideProgressDialog();
                    ex.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Every field here is encrypted with the BizNo of entry 0 as key. The expiry sent is
     * characters 2 to 5 of `yyyyMM`, which gives `yyMM`.
     */
    private void convertEncData(){
        String bizno = _arrEntityCreditCert.get(0).getBizNo();
        _entityCreditPay.setBuyerNm(BonaCreditUtil.seedEncrypt(_entityCreditPay.getBuyerNm(), bizno));
        _entityCreditPay.setBuyerEmail(BonaCreditUtil.seedEncrypt(_entityCreditPay.getBuyerEmail(), bizno));

        _entityCreditPay.setCardNo(BonaCreditUtil.seedEncrypt(_curCardNo, bizno));
        _entityCreditPay.setCardYM(BonaCreditUtil.seedEncrypt(_curYYYYMM.substring(2, 6), bizno));
    }

    /**
     * Sends the prepared request asynchronously and turns the JSON reply into either a stored
     * result or an alert.
     */
    private void postRequestCreditPay(Entity_CreditReqPay reqPay){

        try {
            // If this throws, the field keeps any client built earlier, for example by message
            // 6601 or 6602, and the call below still uses it.
            retrofitClientCreditPay = RestApiClientCreditPay.getInstance(Activity_Base.BASE_URL_PG);
        }
        catch (Exception ex){
            hideProgressDialog();
            showAlert("API 인스턴스 초기화 실패");
        }

        // With no client at all nothing is sent.
        if(retrofitClientCreditPay != null) {
            apiCreditPay = RestApiClientCreditPay.getapiCreditPay();

            apiCreditPay.postRequestCreditPay(reqPay).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        // 오류 응답에는 본문이 없다.
                        if (response.body() == null) {
                            _apiKey = "";
                            hideProgressDialog();
                            showAlert("신용 결제 통신 실패");
                            return;
                        }

                        // The body can be read only once, so it is parsed a single time into
                        // `mJsonObj`.
                        JSONObject mJsonObj = new JSONObject(response.body().string());
                        hideProgressDialog();

                        String drCode = mJsonObj.get("dresult_code").toString();
                        String drMsg = mJsonObj.get("dresult_msg").toString();

                        // Only the detail code `EC0000` counts as success. Any other code is shown
                        // together with its message, and `_apiKey` is left as it was.
                        if(drCode.equals("EC0000")){
                            setResponsePayData(mJsonObj);
                            // Runs even if `setResponsePayData` stopped early on a missing field,
                            // because that method catches the exception itself.
                            setPrintMode(true);
                        }else{
                            showAlert("[" + drCode + "]" + drMsg);
                        }

                    } catch(IOException | JSONException ex) {
                        _apiKey = "";
                        hideProgressDialog();
                        showAlert("신용 결제 통신 실패");
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    _apiKey = "";
                    hideProgressDialog();
                    showAlert("신용 결제 서버 접속 실패");
                }
            });
        }
    }

    /**
     * Copies the reply into `_entityCreditPayResponse`, adds the MID name and BizNo of the chosen
     * certificate, saves the record and opens the sign pad.
     */
    public void setResponsePayData(JSONObject mJsonObj) {
        try {

            // The toast is shown before parsing, so it appears even when a missing field later
            // aborts the rest.
            Toast.makeText(this, "신용 결제가 정상처리 되었습니다.", Toast.LENGTH_LONG).show();

            // Each `get` throws `JSONException` on a missing key. This skips every later setter,
            // the insert and the sign pad.
            _entityCreditPayResponse.setResultCode(mJsonObj.get("result_code").toString());
            _entityCreditPayResponse.setResultMsg(mJsonObj.get("result_msg").toString());
            _entityCreditPayResponse.setDresultCode(mJsonObj.get("dresult_code").toString());
            _entityCreditPayResponse.setDresultMsg(mJsonObj.get("dresult_msg").toString());
            _entityCreditPayResponse.setPayMethod(mJsonObj.get("pay_method").toString());
            _entityCreditPayResponse.setMid(mJsonObj.get("mid").toString());
            _entityCreditPayResponse.setMidNm(_arrEntityCreditCert.get(_certPos).getMidName());
            _entityCreditPayResponse.setTid(mJsonObj.get("tid").toString());
            _entityCreditPayResponse.setOrderNo(mJsonObj.get("orderno").toString());
            _entityCreditPayResponse.setApprovNo(mJsonObj.get("approvno").toString());
            _entityCreditPayResponse.setApprovDt(mJsonObj.get("approvdt").toString());
            _entityCreditPayResponse.setApprovTm(mJsonObj.get("approvtm").toString());
            _entityCreditPayResponse.setApprovAmt(mJsonObj.get("approvamt").toString());
            _entityCreditPayResponse.setIssueCode(mJsonObj.get("issue_code").toString());
            _entityCreditPayResponse.setIssueName(mJsonObj.get("issue_name").toString());
            _entityCreditPayResponse.setPurchaseCode(mJsonObj.get("purchase_code").toString());
            _entityCreditPayResponse.setPurchaseName(mJsonObj.get("purchase_name").toString());
            _entityCreditPayResponse.setNoint(mJsonObj.get("noint").toString());
            _entityCreditPayResponse.setQuotaMonths(mJsonObj.get("quota_months").toString());
            _entityCreditPayResponse.setCheckCd(mJsonObj.get("checkcd").toString());
            _entityCreditPayResponse.setCardNo(mJsonObj.get("card_no").toString());
            _entityCreditPayResponse.setBizNo(_arrEntityCreditCert.get(_certPos).getBizNo());
            _entityCreditPayResponse.setApiKey(_apiKey);

            // Only `CUST_NM` is set on `_entityCustInfo` in this class. The phone and business
            // number come from the entity as last created.
            _entityCreditPayResponse.setPhonNo(_entityCustInfo.getREPR_MOBLPHON_NO());
            _entityCreditPayResponse.setCustNm(_entityCustInfo.getCUST_NM());
            _entityCreditPayResponse.setCustBizNo(_entityCustInfo.getBIZR_REG_NO());

            // Saved with status `STSR` as the first record of this payment.
            _entityCreditPayResponse.setStatus("STSR");  // 최초 결제 기록 저장

            _dalCreditPayResult.insertCreditResPay(this, _entityCreditPayResponse);
            Log.d("TID_RESULT", _entityCreditPayResponse.getTid());

            _cdSign = new Cd_SignPad(this);
            _cdSign.show();

        }catch (JSONException e) {
            // 응답 필드가 없으면 무시
        }
    }

    /**
     * `isCustomer` is true from the customer print button and false from the member button.
     * Printing runs off the UI thread after clearing the printer buffer.
     */
    private void goPrint(boolean isCustomer){

        new Thread(new Runnable() {
            @Override
            public void run() {

                _printerUtil.printerClear();
               new printCreditPGResult(Activity_Credit_Pay_BonaPG.this, _printerUtil, _arrEntityCreditCert.get(_certPos), _entityCreditPayResponse, isCustomer, false);
            }
        }).start();
    }


    /**
     * Switches between input mode, with the run button shown, and result mode, with the print and
     * refresh buttons shown.
     */
    private void setPrintMode(boolean isFinish){
        if(isFinish) {
            _layPrint.setVisibility(View.VISIBLE);
            _btnRUN.setVisibility(View.GONE);
        }
        else {
            _layPrint.setVisibility(View.GONE);
            _btnRUN.setVisibility(View.VISIBLE);
        }
    }

    private void updateCheck(){

        System.out.println("Update Check Start");

        // A failure from the check is turned into message 6603, which ends in a closing alert.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BonaCreditUtil.crtUpdateCheck(Activity_Credit_Pay_BonaPG.this, _handler);
                }catch (Exception ex) {
                    _handler.sendEmptyMessage(6603);
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Created when the activity is constructed, so messages posted from worker threads are handled
     * on that thread's looper. All message codes used in this class meet here.
     */
    public Handler _handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by `goCreditPay` with the finished request in `obj`.
                case 6511:

                    Entity_CreditReqPay requestCreditPay = (Entity_CreditReqPay)msg.obj;
                    postRequestCreditPay(requestCreditPay);

                    break;

                // 6601 and 6602 are not posted by this class. Both expect a certificate version
                // string in `obj`.
                case 6601:
                    String crtVer = (String)msg.obj;

                    try {
                        // Rebuilds the client with the certificate version passed in msg.obj. A
                        // failure alerts the user and leaves the previous client in place.
                        retrofitClientCreditPay = RestApiClientCreditPay.getInstance(Activity_Base.BASE_URL_PG, Activity_Credit_Pay_BonaPG.this, true, crtVer);
                    }
                    catch (Exception ex){
                        hideProgressDialog();
                        showAlert("API 인스턴스 초기화 실패");
                        break;
                    }

                    hideProgressDialog();
                    System.out.println("Update Check End");

                    break;

                case 6602:
                    String newCrtVer = (String)msg.obj;

                    try {
                        // Same rebuild as 6601, with the version of the certificate fetched just
                        // now.
                        retrofitClientCreditPay = RestApiClientCreditPay.getInstance(Activity_Base.BASE_URL_PG, Activity_Credit_Pay_BonaPG.this, true, newCrtVer);
                    }
                    catch (Exception ex){
                        hideProgressDialog();
                        showAlert("API 인스턴스 초기화 실패");
                        break;
                    }

                    hideProgressDialog();
                    System.out.println("Update Crt End");

                    break;

                // The `EXIT_ACTIVITY` tag makes confirming this alert close the screen.
                case 6603:
                    hideProgressDialog();
                    System.out.println("Update Crt Fail");
                    showAlert("인증서 발급에 실패했습니다.\n다시 시도해주세요.", "EXIT_ACTIVITY");
                    break;

                // Posted 200 ms after the amount is set. It is skipped when no view has focus,
                // because there is no window token to hide the keyboard from.
                case 556:
                    if (getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                    break;
            }
        }
    };
}
