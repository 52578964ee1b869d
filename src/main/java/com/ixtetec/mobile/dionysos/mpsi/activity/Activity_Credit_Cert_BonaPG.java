/*
 * Lets the user enter a 10-character business number and a password, then fetches the matching
 * merchant entries page by page and stores them. A button click calls goCreditCert, which posts
 * message 6501 to _handler. The handler calls postRequestCreditCert, whose Retrofit callback
 * either raises curMidPage and calls goCreditCert again or, after the last page, calls
 * saveCertList to show the list and persist it through Dal_CreditCert. _arrEntityCreditCert is the
 * one list shared by the adapter, the callback and storage. Below Android P, onPostCreate also
 * starts an update check whose outcome returns as messages 6601–6603.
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
import android.widget.ListView;
import android.widget.Toast;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_CreditCert;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_CreditCertResultDetail;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_RequestMID;
import com.ixtetec.mobile.dionysos.mpsi.restApi.credit.RestApiClientCreditCert;
import com.ixtetec.mobile.dionysos.mpsi.restApi.credit.RestApiCreditCert;
import com.ixtetec.mobile.dionysos.mpsi.ul.adapter.ul_credit_cert_item_adapter;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaCreditUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Activity_Credit_Cert_BonaPG extends Activity_Base implements View.OnClickListener {

    ListView _listView;
    EditText _edtBIZ_NO, _edtPW;
    Button _btnCert;
    ul_credit_cert_item_adapter _adapter;

    RestApiClientCreditCert retrofitClientCreditCert;
    RestApiCreditCert apiCreditCert;

    /**
     * Business number of the last request that passed the length check; it is copied into every
     * parsed entry.
     */
    String _bizNo = "";

    /**
     * 1-based page sent with each request; it is reset to 1 on every click and raised by the
     * callback while pages remain.
     */
    int curMidPage = 1;

    /**
     * Starts as the stored entries and is later refilled from the server; every adapter is built
     * directly on this list.
     */
    ArrayList<Entity_CreditCertResultDetail> _arrEntityCreditCert;

    Dal_CreditCert _dalCredit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLayout();

        // If loading stored entries throws a RuntimeException, the activity closes instead of
        // showing a half-built screen.
        try {
            initVariables();
        } catch ( RuntimeException error ) {
            finish();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The update check only runs below API level P.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            updateCheck();
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the creating thread, the main thread here, so
     * every case, including the network enqueue, starts on the UI thread.
     */
    public Handler _handler = new Handler() {
        public void handleMessage(Message msg) {

            String tmpStr;

            switch (msg.what) {
                case 6501:
                    // The array order is business number, password, page, exactly as goCreditCert
                    // builds it.
                    String[] tmpBiz = (String[]) msg.obj;
                    Entity_RequestMID entityRequestMID = new Entity_RequestMID(tmpBiz[0], tmpBiz[1], tmpBiz[2]);
                    postRequestCreditCert(entityRequestMID);
                    break;
                // Cases 6601 and 6602 both rebuild the API client from the string payload and
                // close the progress dialog; they differ only in the log text.
                case 6601:
                    tmpStr = (String) msg.obj;

                    try {
                        retrofitClientCreditCert = RestApiClientCreditCert.getInstance(BASE_URL_PG, Activity_Credit_Cert_BonaPG.this, true, tmpStr );
                    } catch ( Exception error ) {
                        hideProgressDialog();
                        showAlert("API 인스턴스 초기화 실패");

                        return;
                    }

                    hideProgressDialog();
                    System.out.println("Update Check End");
                    break;
                case 6602:
                    tmpStr = (String) msg.obj;

                    try {
                        retrofitClientCreditCert = RestApiClientCreditCert.getInstance(BASE_URL_PG, Activity_Credit_Cert_BonaPG.this, true, tmpStr );
                    } catch ( Exception error ) {
                        hideProgressDialog();
                        showAlert("API 인스턴스 초기화 실패");

                        return;
                    }

                    hideProgressDialog();
                    System.out.println("Update Crt End");
                    break;
                // Sent by updateCheck when crtUpdateCheck throws; the EXIT_ACTIVITY alert closes
                // the activity through onAlertDialog.
                case 6603:
                    hideProgressDialog();
                    System.out.println("Update Crt Fail");
                    showAlert("인증서 발급에 실패했습니다.\n다시 시도해주세요.", "EXIT_ACTIVITY");
                    break;
            }
        }
    };

    private void initLayout() {
        setContentView(R.layout.activity_credit_cert_bonapg);

        _listView = (ListView) findViewById(R.id.lv_credit_cert);
        _edtBIZ_NO = (EditText) findViewById(R.id.edt_credit_cert_BIZ_NO);
        _edtPW = (EditText) findViewById(R.id.edt_credit_cert_PW);
        _btnCert = (Button) findViewById(R.id.btn_credit_cert);

        _btnCert.setOnClickListener(this);
    }

    private void initVariables() {
        _dalCredit = new Dal_CreditCert();
        _arrEntityCreditCert = _dalCredit.getCreditCert(this);

        _adapter = new ul_credit_cert_item_adapter(this, _arrEntityCreditCert);
        _listView.setAdapter(_adapter);
    }

    /**
     * Rebuilds the adapter on the current list and preselects the row given by the
     * SELECTED_ROW_POS intent extra, defaulting to 0.
     */
    private void loadViewFromData() {
        _adapter = new ul_credit_cert_item_adapter(this, _arrEntityCreditCert);
        _adapter.setSelecteRow(getIntent().getIntExtra("SELECTED_ROW_POS", 0));

        _listView.setAdapter(_adapter);
    }

    @Override
    public void onClick(View v) {
        switch ( v.getId() ) {
            case R.id.btn_credit_cert:
                // Restarting at page 1 makes the callback clear earlier results before appending.
                curMidPage = 1;
                goCreditCert();
                break;
        }
    }

    private void goCreditCert() {
        String bizValue = _edtBIZ_NO.getText().toString();
        String pwValue = _edtPW.getText().toString();
        String pageValue = String.valueOf( curMidPage );

        // Only the length is checked, so "123-45-678" (10 characters) passes while a 9-digit
        // number is rejected.
        if(bizValue.length() != 10 ) {
            showAlert("10자리 사업자번호를 입력해 주세요.");
        } else {

            _bizNo = bizValue;

            final String[] tmpBiz = { bizValue, pwValue, pageValue };

            showProgressDialog("사용자 신용 결제 인증중...");

            new Thread( new Runnable() {
                @Override
                public void run() {
                    try {
                        Message messageTmp = new Message();
                        messageTmp.what = 6501;
                        messageTmp.obj = tmpBiz;
                        _handler.sendMessage(messageTmp);
                    } catch ( Exception error ) {
                        hideProgressDialog();
                        error.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Gets the shared client for BASE_URL_PG. If getInstance throws, the dialog is closed and an
     * alert is shown before any request is sent.
     */
    private void postRequestCreditCert(Entity_RequestMID requestMID) {
        try {
            retrofitClientCreditCert = RestApiClientCreditCert.getInstance(BASE_URL_PG );
        } catch ( Exception error ) {
            hideProgressDialog();
            showAlert("API 인스턴스 초기화 실패");

            return;
        }

        if ( retrofitClientCreditCert != null ) {

            apiCreditCert = RestApiClientCreditCert.getapiCreditCert();

            apiCreditCert.postRequestMid(requestMID).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // 오류 응답에는 본문이 없다.
                        if (response.body() == null) {
                            hideProgressDialog();
                            showAlert("MID 인증 통신 실패");
                            return;
                        }

                        //Response의 Body에 데이터가 성공적으로 담겨졌다면 response.body().string()을 찍었을 때 JSON형태의 String 데이터가 잘 나올 것이다.
                        //사용하기 쉽게 JSONObject 형태로 형변환해 준다.
                        JSONObject jsonResponse = new JSONObject(response.body().string());

                        // The dialog is closed before the result code is read, so it is also gone
                        // on the error branch; a follow-up page reopens it through goCreditCert.
                        hideProgressDialog();

                        // 응답결과
                        String resultCode = jsonResponse.get("dresult_code").toString();
                        String resultMsg = jsonResponse.get("dresult_msg").toString();
                        String mdmTotalCnt = jsonResponse.get("total_page_count").toString();

                        if (resultCode.equals("EC0000")) {

                            JSONArray objectList = jsonResponse.getJSONArray("list");

                            // Only page 1 clears the list, so later pages append to it and the
                            // result accumulates across pages.
                            if (curMidPage == 1) {
                                _arrEntityCreditCert.clear();
                            }

                            for (int i = 0; i < objectList.length(); i++) {
                                JSONObject objTmp = (JSONObject) objectList.get(i);

                                // Each entry takes mid, name, address, phone and representative
                                // fields from the list item, the business number from the input,
                                // biz_key from the top-level response (shared by the whole page)
                                // and api_key from the item.
                                _arrEntityCreditCert.add(new Entity_CreditCertResultDetail(
                                        objTmp.get("mid").toString(),
                                        objTmp.get("mid_name").toString(),
                                        objTmp.get("addr").toString(),
                                        objTmp.get("tel_no").toString(),
                                        objTmp.get("rep_name").toString(),
                                        objTmp.get("rep_tel").toString(),
                                        _bizNo,
                                        jsonResponse.get("biz_key").toString(),
                                        objTmp.get("api_key").toString()
                                ));

                            }

                            // With total_page_count 3, pages 1 and 2 each trigger the next
                            // request, and page 3 fails the test and saves. A total of 1 or 0
                            // saves after the first page.
                            if (curMidPage < Integer.parseInt(mdmTotalCnt)) {
                                curMidPage++;

                                goCreditCert();

                            } else {
                                saveCertList();
                            }

                        } else {
                            showAlert("[" + resultCode + "]" + resultMsg);
                        }
                    } catch ( IOException | JSONException error ) {
                        hideProgressDialog();
                        showAlert("MID 인증 통신 실패");
                    }



                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    hideProgressDialog();
                    showAlert("MID 인증 서버 접속 실패");
                }
            });
        }

    }

    private void saveCertResult() {

    }

    /**
     * Rebuilds the adapter on the collected list, then clears storage before inserting, so storage
     * ends up holding only this query's entries.
     */
    public void saveCertList() {
        _adapter = new ul_credit_cert_item_adapter(this, _arrEntityCreditCert);
        _listView.setAdapter(_adapter);
        _dalCredit.clearAll(this);

        _dalCredit.insertCreditCert(this, _arrEntityCreditCert);
        Toast.makeText(this, "인증정보 등록이 완료되었습니다.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onAlertDialog(DialogInterface dialog, int which, String type) {
        // "back" goes back and EXIT_ACTIVITY finishes; the base handler still runs afterwards for
        // every type.
        if(type.equals("back")) {
            onBackPressed();
        } else if(type.equals("EXIT_ACTIVITY")) {
            finish();
        }
        super.onAlertDialog(dialog, which, type);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // initLayout calls setContentView and creates new views, so loadViewFromData must attach a
        // fresh adapter to the new ListView.
        if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT ) {
            initLayout();
            loadViewFromData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared client created through RestApiClientCreditCert.getInstance.
        RestApiClientCreditCert.release();
    }

    /**
     * Runs crtUpdateCheck off the UI thread and hands it _handler so that results come back as
     * messages; any exception is turned into message 6603.
     */
    private void updateCheck() {
        System.out.println("Update Check Start");

        new Thread( new Runnable() {
            @Override
            public void run() {
                try {
                    BonaCreditUtil.crtUpdateCheck(Activity_Credit_Cert_BonaPG.this, _handler);
                } catch ( Exception error ) {
                    _handler.sendEmptyMessage(6603);
                    error.printStackTrace();
                }
            }
        }).start();
    }
}
