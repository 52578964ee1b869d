/*
 * Shows stored payment results in a list and lets the user re-query a selected result, reprint its
 * receipt or send it as a text message. Startup loads certificates and, two seconds later through
 * message 99 on _handler, fills the list and selects row 0. A re-query goes through a certificate
 * choice, preCheck and startBalance, which sends either a KFTC rest request through
 * mManagerBaseKFTC or a bnV5400 request through BN_Bank. The replies land in
 * KFTC_CompleteTransferRest, callBackResponse or callBackFail, and these all report back through
 * _handler. Every action reads the row at _adapter.getSelectedRow() in _arrEntityBankDBResult and
 * the certificate held in _entityBankCert.
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtetec.kftc.Data.InfoBaseKFTCTransferRest;
import com.ixtetec.kftc.Manager.ManagerBaseKFTC;
import com.ixtetec.mobile.dionysos.mpsi.Config;
import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.StringDoc;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_Bank_Result;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_Mx;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_Bank;
import com.ixtetec.mobile.dionysos.mpsi.entity.Entity_Combo;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankDBResult;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankResp5400;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Mx;
import com.ixtetec.mobile.dionysos.mpsi.report.printBankResult;
import com.ixtetec.mobile.dionysos.mpsi.report.printCreditCancelResult;
import com.ixtetec.mobile.dionysos.mpsi.report.printCreditResult;
import com.ixtetec.mobile.dionysos.mpsi.uc.uc_EditText_NumberComma;
import com.ixtetec.mobile.dionysos.mpsi.ul.adapter.ul_cd_bank_result_item_adapter;
import com.ixtetec.mobile.dionysos.mpsi.util.IxteTecNet;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaDateUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaMmsUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaNumberUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaPrintUtil;
import com.micesoft.bonavan.BN_Bank;
import com.micesoft.info.PDAInfo;
import com.micesoft.listener.OnResponseListener;
import com.micesoft.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Acts as its own listener for buttons, list rows, BN_Bank replies, the Cd_Mx certificate dialog
 * and the KFTC manager, so every callback shares the fields below. Most work that must reach the
 * screen is posted as a numbered message to _handler rather than done inside the callback.
 */
public class Activity_Bank_Result extends Activity_Base implements View.OnClickListener, AdapterView.OnItemClickListener, OnResponseListener, Icd_Mx, ManagerBaseKFTC.InterfaceManagerBaseKFTC {

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    //	VALUES
    /////////////////////////////////////////////////////////////////////////////////////////////////////
    EditText _edtErrMsg, _edtVanTyp, _edtDateTime, _edtWrNm, _edtWrBankNm, _edtQuata;
    uc_EditText_NumberComma _uedtTotAmt;
    TextView _txtBANK_PROC_NO;
    Button _btnResult, _btnPrint;
    ListView _listView;
    IxteTecNet _ixteTecNet;
    /**
     * _arrEntityBankCert holds the certificates from getBankCertCertificated and is used for
     * re-queries and bank-row prints. _arrEntityCreditCert holds only van type "BBCD" certificates
     * and is used when printing rows of any other type.
     */
    ArrayList<Entity_BankCert>		_arrEntityBankCert, _arrEntityCreditCert;
    /**
     * Backs the list adapter, so adapter row indexes are indexes into this list. reloadHeader
     * replaces it with a fresh database query.
     */
    ArrayList<Entity_BankDBResult>	_arrEntityBankDBResult;
    ArrayList<Entity_Combo> _arrEntityAccount;
    /**
     * Certificate for the current action. It is set by onClick when exactly one certificate
     * exists, or by onDialogMxReturn, and is then read by startBalance, the print classes,
     * makeRespImage and the SMS body.
     */
    Entity_BankCert					_entityBankCert;
    /**
     * Reply of the last re-query. It is filled by callBackResponse or by setKftcTranferInfo, and
     * handler cases 54000, 54008 and 54009 read it.
     */
    Entity_BankResp5400 _entityBankResp5400;
    Cd_Bank_Result _cdBankResult;
    Dal_Bank _dalBank;
    Cd_Mx _cdMx;
    ul_cd_bank_result_item_adapter _adapter;
    BonaMmsUtil _mmsUtil;
    BonaPrintUtil _printerUtil;
    SoundPool _sound;
    int _succSound = 0;
    int _failSound = 0;

    TextView _tvQuata;

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    //	OVERRIDE : 오버라이드 함수들.
    /////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        System .out.println("===Result Create================================================================================");
        initLayout();
        // initLayout runs first so that the views and _handler exist before loadHeader uses them.
        // If loadHeader throws a RuntimeException, the activity is closed instead of being left
        // half set up.
        try
        {
            loadHeader();
        }
        catch (RuntimeException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Runs on create and again on each orientation change, because setContentView builds new views
     * that must be looked up and given listeners again.
     */
    private void initLayout()
    {
        setContentView(R.layout.activity_bank_result);
        _txtBANK_PROC_NO	= (TextView) findViewById(R.id.txt_bank_result_BANK_PROC_NO);
        _edtVanTyp			= (EditText) findViewById(R.id.edt_bank_result_VAN_TYP);
        _edtWrNm  			= (EditText) findViewById(R.id.edt_bank_result_WR_NM);
        _edtDateTime		= (EditText) findViewById(R.id.edt_bank_result_DATETIME);
        _edtWrBankNm		= (EditText) findViewById(R.id.edt_bank_result_WR_BANK_NM);
        _uedtTotAmt			= (uc_EditText_NumberComma) findViewById(R.id.edt_bank_result_TOT_AMT);
        _edtErrMsg			= (EditText) findViewById(R.id.edt_bank_result_REPLAY_CD);
        _edtQuata			= (EditText) findViewById(R.id.edt_bank_result_quata);
        _tvQuata			= (TextView) findViewById(R.id.tv_bank_result_quata);

        _btnResult			= (Button) findViewById(R.id.btn_bank_result);
        _btnPrint			= (Button) findViewById(R.id.btn_result_print);
        _listView			= (ListView) findViewById(R.id.lv_bank_result);

        _btnResult			.setOnClickListener(this);
        _btnPrint			.setOnClickListener(this);
        _listView			.setOnItemClickListener(this);

        // One stream at a time on the alarm stream; the load calls return sound IDs that play()
        // needs later. A rebuilt layout replaces the pool, so the old one is released first.
        if(_sound != null)
            _sound.release();
        _sound				= new SoundPool(1, AudioManager.STREAM_ALARM, 0);
        _succSound	= _sound.load(this, R.raw.beep_succ, 1);
        _failSound	= _sound.load(this, R.raw.beep_fail, 1);
    }

    /**
     * Order matters here. The data access and network helpers come first, then the BN_Bank and
     * KFTC listeners, and only then the certificate check. With no certificate, the alert uses
     * mode "back", which onAlertDialog turns into onBackPressed, and the list is never loaded.
     */
    private void loadHeader()
    {
        _dalBank				=  new Dal_Bank();
        _ixteTecNet			= new IxteTecNet();
        _entityBankResp5400	= new Entity_BankResp5400();
        _arrEntityBankDBResult	= new ArrayList<Entity_BankDBResult>();
        _arrEntityBankCert		= _dalBank.getBankCertCertificated(this);
        _arrEntityCreditCert	= _dalBank.getBankCertByVanType(this, "BBCD");
        _mmsUtil				= new BonaMmsUtil(this);
        _printerUtil            = new BonaPrintUtil(this, _handler);

        // Registers this activity so that BN_Bank replies arrive at callBackResponse and
        // callBackFail. Both timeouts are 65000 ms, so a stalled re-query can keep the progress
        // dialog up for about a minute.
        BN_Bank.setOnResponseListener(this, this);
        BN_Bank.setReadTimeOut(65000);
        BN_Bank.setTimeOut(65000);

        IntentFilter statusIntentFilter = new IntentFilter();
        statusIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");


        // Passes the activity to the manager; it implements
        // ManagerBaseKFTC.InterfaceManagerBaseKFTC, whose KFTC_CompleteTransferRest handles the
        // rest-query result below.
        mManagerBaseKFTC = new ManagerBaseKFTC(this);

        try
        {
            // Any exception from the network check is swallowed, so a failed check does not stop
            // the screen from loading.
            Util.getNetworkCheck(this);
        }
        catch (Exception e)
        {
        }

        if(_arrEntityBankCert.size() == 0)
        {
            this.showAlert(StringDoc.ERROR_NO_CERT, "back");
            return;
        }

        this.showProgressDialog("자료 조회 중입니다...");
        // Message 99 arrives 2000 ms later, hides this progress dialog and calls reloadHeader.
        // onDestroy removes it if the screen closes first.
        _handler.sendEmptyMessageDelayed(99, 2000);
    }

    /**
     * Queries every stored result, since all five filters are null, and binds a new adapter. A
     * non-empty list selects row 0 through onItemClick, which only uses the position, so null
     * views are accepted. An empty list leaves the detail fields as they were.
     */
    private void reloadHeader()
    {
        _arrEntityBankDBResult	= _dalBank.searchResult(this, null, null, null, null, null);

        _adapter			= new ul_cd_bank_result_item_adapter(this, _arrEntityBankDBResult);
        _listView			.setAdapter(_adapter);

        if(_arrEntityBankDBResult.size() != 0)
            onItemClick(null, null, 0, 0);
    }

    /**
     * A "KFTC" certificate goes straight to message 1403, which runs startBalance. Any other
     * certificate first asks getCertInfo, which gets _handler, and the handler's 1402 case passes
     * the returned String[] on to checkCert with "RESULT_YN".
     */
    private void preCheck()
    {
        if(_entityBankCert.getVAN_TYP().equals("KFTC"))
        {
            _handler.sendEmptyMessage(1403);
        }
        else
        {
            _ixteTecNet.get_bankUtil().getCertInfo(this, _handler, _entityBankCert);
        }
    }

    /**
     * Sends the re-query for the selected row. It must only run with a non-empty list and a chosen
     * _entityBankCert, and the progress dialog stays up until a reply handler hides it.
     */
    private void startBalance()
    {
        showProgressDialog("처리결과 조회 중입니다...");

        if(_entityBankCert.getVAN_TYP().equals("KFTC"))
        {
            // getKftcIp returns the host in element 0 and the port in element 1, and the port is
            // parsed as an int for SetRequestTranfserRest.
            String [] ip = _ixteTecNet.get_bankUtil().getKftcIp(this);
            String ip_ = ip[0];
            String port_ = ip[1];
            // Terminal sequence kept in preferences: the stored value plus one, reset to 1 when it
            // reaches 999999, and sent as six digits. For example, stored "41" sends "000042",
            // while stored "999998" gives 999999, which becomes 1 and sends "000001".
            int terminal_sequence_01 = Integer.parseInt(getPreferences("KFTC_TERMINAL_SEQUENCE", "0")) + 1;
            if(terminal_sequence_01 == 999999)
            {
                terminal_sequence_01 = 1;
            }
            setPreferences("KFTC_TERMINAL_SEQUENCE", terminal_sequence_01+"");

            System.out.println("은행처리번호 : " + _arrEntityBankDBResult.get(_adapter.getSelectedRow()).getBANK_PROC_NO());
            // The request carries the sequence, the certificate's terminal ID, the row's DATE and
            // TIME joined into one string, and the row's bank processing number. It is kept in
            // mInfoBaseKFTCTransferRest so that KFTC_CompleteTransferRest can read the result from
            // it.
            mInfoBaseKFTCTransferRest = new InfoBaseKFTCTransferRest(String.format("%06d", terminal_sequence_01) ,_entityBankCert.getTERM_ID(), _arrEntityBankDBResult.get(_adapter.getSelectedRow()).getDATE()+ _arrEntityBankDBResult.get(_adapter.getSelectedRow()).getTIME(),  _arrEntityBankDBResult.get(_adapter.getSelectedRow()).getBANK_PROC_NO());
            mManagerBaseKFTC.SetRequestTranfserRest(mInfoBaseKFTCTransferRest, ip_ ,Integer.parseInt(port_), getApplicationContext());
        }
        else
        {
            BN_Bank.setIp(_ixteTecNet.get_bankUtil().getVanIp(this));
            BN_Bank.setSystemId(_entityBankCert.getSYSTEM_ID());

            // Port and bank code depend on the certificate's SYSTEM_ID. BK05 uses the CH port with
            // "21", BK91 the CH port with "11" and BK31 the DG port with "31"; any other ID keeps
            // the WR port and "20".
            String port = Config.Ixtetec_VanPort_KT_WR;

            String bank_code = "20";
            if (_entityBankCert.getSYSTEM_ID().equals("BK05")) {
                port = Config.Ixtetec_VanPort_KT_CH;
                bank_code = "21";
            }
            else if (_entityBankCert.getSYSTEM_ID().equals("BK91")) {
                port = Config.Ixtetec_VanPort_KT_CH;
                bank_code = "11";
            }
            else if (_entityBankCert.getSYSTEM_ID().equals("BK31")) {
                port = Config.Ixtetec_VanPort_KT_DG;
                bank_code = "31";
            }

            // The bank code is set on PDAInfo before bnV5400 is sent, and the reply arrives at
            // callBackResponse or callBackFail.
            PDAInfo.setBank_code(bank_code);
            BN_Bank.setPort(port);
            BN_Bank.setKeyData(_entityBankCert.getPK());
            BN_Bank.bnV5400(_entityBankCert.getTERM_ID(), _entityBankCert.getMXID(),_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getBANK_PROC_NO(),_entityBankCert.getMK());
        }
    }

    /**
     * The result button rejects, in this order: an empty list, credit rows ("BBCD"/"BBCE"), rows
     * with DEP_BANK_CD "31", and rows whose BANK_ERR_CD is not exactly "000". It then picks a
     * certificate. Only the Cd_Mx dialog path, through onDialogMxReturn, compares merchant IDs;
     * with a single certificate, preCheck runs directly.
     */
    @Override
    public void onClick(View v)
    {
        if(v.getId() == R.id.btn_bank_result)
        {
            if(_arrEntityBankDBResult.size() == 0)
                return;

            if(_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getVAN_TYP().equals("BBCD") ||
                    _arrEntityBankDBResult.get(_adapter.getSelectedRow()).getVAN_TYP().equals("BBCE"))
            {
                showAlert("신용카드 결과조회 사용 불가.");
                return;
            }

            if(_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getDEP_BANK_CD().equals("31"))
            {
                showAlert("iM뱅크 가맹점은 사용이 불가능합니다.");
                return;
            }

            if(_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getBANK_ERR_CD() == null ||
                    !_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getBANK_ERR_CD().equals("000"))
            {
                showAlert("정상결제시 사용 가능합니다.");
                return;
            }

            if(_arrEntityBankCert.size() == 1)
            {
                _entityBankCert = _arrEntityBankCert.get(0);
                preCheck();
            }
            else
            {
                _cdMx = new Cd_Mx(this, _arrEntityBankCert);
                _cdMx.show();
            }
        }
        else if(v.getId() == R.id.btn_result_print)
        {
            if(_arrEntityBankDBResult.size() == 0)
                return;

            // For "BB" and "KFTC" rows the success code depends on the deposit bank: DEP_BANK_CD
            // "31" needs "0000" and every other bank needs "000". A null code is always rejected.
            if(_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getVAN_TYP().equals("BB") || _arrEntityBankDBResult.get(_adapter.getSelectedRow()).getVAN_TYP().equals("KFTC"))
            {
                if(_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getDEP_BANK_CD().equals("31"))
                {
                    if(_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getBANK_ERR_CD() == null ||
                            !_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getBANK_ERR_CD().equals("0000"))
                    {
                        showAlert("정상결제시 사용 가능합니다..");
                        return;
                    }
                }
                else
                {
                    if(_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getBANK_ERR_CD() == null ||
                            !_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getBANK_ERR_CD().equals("000"))
                    {
                        showAlert("정상결제시 사용 가능합니다..");
                        return;
                    }
                }

                if(_arrEntityBankCert.size() == 1)
                {
                    _entityBankCert = _arrEntityBankCert.get(0);
                    goPrint();
                }
                else
                {
                    // The "PRINT" mode makes onDialogMxReturn call goPrint after the merchant
                    // check.
                    _cdMx = new Cd_Mx(this, _arrEntityBankCert, "PRINT");
                    _cdMx.show();
                }
            }
            else if(_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getVAN_TYP().equals("BBCE"))
            {
                showAlert("신용카드 재발행 사용 불가.");
                return;
            }
            else
            {
                // Rows that are neither bank rows nor "BBCE" need ERR_CD "0000" and a TELEX_FG
                // other than "CREDIT_CANCEL". Their certificate comes from the "BBCD" list, not
                // the general one.
                if(_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getERR_CD() == null ||
                        !_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getERR_CD().equals("0000"))
                {
                    showAlert("정상결제시 사용 가능합니다..");
                    return;
                }

                else if(_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getTELEX_FG().equals("CREDIT_CANCEL"))
                {
                    showAlert("정상결제시 사용 가능합니다..");
                    return;
                }

                if(_arrEntityCreditCert.size() == 1)
                {
                    _entityBankCert = _arrEntityCreditCert.get(0);
                    goPrint();
                }
                else
                {
                    _cdMx = new Cd_Mx(this, _arrEntityCreditCert, "PRINT");
                    _cdMx.show();
                }
            }
        }
    }

    /**
     * Builds the receipt image on a worker thread and posts the outcome to _handler: 1086 with
     * {cleaned number, image result} on success, or 1087 on an empty result or any exception. The
     * number has its spaces at both ends, dashes and slashes removed first.
     */
    private void sendMms(final String people_Number)
    {
        showProgressDialog("명세서 전송중 ...");
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    Message msg = new Message();
                    String[] arr = new String[2];

                    arr[0] = people_Number.trim().replace("-", "").replace("/", "");

                    System.out.println("ROW_POS : " + _adapter.getSelectedRow());
                    System.out.println("VAN_TYP : " + _arrEntityBankDBResult.get(_adapter.getSelectedRow()).getVAN_TYP());
                    arr[1] = _mmsUtil.makeRespImage(_arrEntityBankDBResult.get(_adapter.getSelectedRow()), _entityBankCert, false);
                    // CONN3 becomes the last six characters of the text before the first
                    // underscore. For example, "AB123456_x" gives "123456". A first part shorter
                    // than six characters throws, and the catch sends 1087.
                    String[] strCONN3 = arr[1].split("_");
                    _arrEntityBankDBResult.get(_adapter.getSelectedRow()).setCONN3(strCONN3[0].substring(strCONN3[0].length() - 6, strCONN3[0].length()));

                    if(arr[1].equals(""))
                    {
                        _handler.sendEmptyMessage(1087);
                    }
                    else
                    {
                        msg.obj = arr;
                        msg.what = 1086;
                        _handler.sendMessage(msg);
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    _handler.sendEmptyMessage(1087);
                }
            }
        }).start();
    }

    /**
     * Called with the certificate picked in Cd_Mx and the mode it was opened with. The chosen
     * certificate is kept even when the merchant check below rejects it.
     */
    @Override
    public void onDialogMxReturn(Entity_BankCert entityBankCert, String mode) {
        _entityBankCert = entityBankCert;

        String mxId_1	= entityBankCert.getMXID().trim();
        String mxId_2	= _arrEntityBankDBResult.get(_adapter.getSelectedRow()).getMX_ID().trim();
        System.out.println(mxId_1 + " : " + mxId_2);
        // Merchant IDs are compared as numbers after trimming, so "00123" and "123" match. The
        // sentinels -1 and -2 differ, so a parse failure on the first ID always ends in the
        // mismatch alert.
        long longMXID_1 = -1;
        long longMXID_2 = -2;

        try
        {
            longMXID_1 = Long.parseLong(mxId_1);
            longMXID_2 = Long.parseLong(mxId_2);
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

        if(longMXID_1 != longMXID_2)
        {
            showAlert("가맹점이 일치하지 않습니다.");
            return;
        }

        if(mode.equals("SEND_MMS"))
        {
            sendMms("");
        }
        else if(mode.equals("PRINT"))
        {
            goPrint();
        }
        else
        {
            // Any mode other than "SEND_MMS" or "PRINT" is treated as a re-query. "KFTC"
            // certificates skip preCheck, and SYSTEM_ID "BK31" is refused before any request is
            // sent.
            if(_entityBankCert.getVAN_TYP().equals("KFTC"))
            {
                _handler.sendEmptyMessage(1403);
                return;
            }

            if(_entityBankCert.getSYSTEM_ID().equals("BK31"))
            {
                showAlert("처리결과 조회 미지원 가맹점 입니다.");
                return;
            }

            preCheck();
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    //	OVERRIDE : 통신 관련.
    /////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void callBackFail(byte[] data)
    {
        // BN_Bank failure path. The progress dialog is hidden at once, and the text is sent as
        // message -1 so that the handler shows it as a negative alert.
        this.hideProgressDialog();

        String strErrorCode = _ixteTecNet.getJobCd(data);
        Message msg = new Message();
        msg.what = -1;

        // A code of any length other than 4, or data under 40 bytes, is shown as it is. Otherwise
        // data holds a 4-byte error code at offset 4 and a 32-byte KSC5601 message at offset 8.
        if(strErrorCode.length() != 4 || data.length < 40)
            msg.obj = strErrorCode;

        else
        {
            try
            {
                // Joins the 4-byte code and the 32-character decoded message into one alert text,
                // covering bytes 4 to 39 of data.
                strErrorCode = new String(data, 4, 4);
                strErrorCode += new String(data, 8, 32, "ksc5601");
                msg.obj = strErrorCode;
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                // If the platform lacks the ksc5601 charset, a fixed unknown-error text is shown
                // instead.
                msg.obj = "알수없는 에러";
            }
        }

        _handler.sendMessage(msg);
    }

    @Override
    public void callBackResponse(byte[] data)
    {
        // Success needs both codes. ERR_CD "0000" with BANK_ERR_CD "000" or "0000" posts 54000.
        // ERR_CD "0000" with any other bank code posts 54008, and any other ERR_CD posts 54009.
        // Each case leaves the screen work to _handler.
        _entityBankResp5400 = _ixteTecNet.createEntityBankResp5400(data);


        if(_entityBankResp5400.getERR_CD().equals("0000"))
        {
            if (_entityBankResp5400.getBANK_ERR_CD().equals("000") || _entityBankResp5400.getBANK_ERR_CD().equals("0000"))
                _handler.sendEmptyMessage(54000);
            else
            {
                _handler.sendEmptyMessage(54008);
            }
        }
        else
            _handler.sendEmptyMessage(54009);
    }

    @Override
    public void onDestroy() {
        System.out.println("===Result Destroy================================================================================");
        // Drops pending messages, such as a delayed 99, so none reach this activity after it is
        // destroyed. The printer helper and the sound pool are released only if they were created.
        _handler.removeCallbacksAndMessages(null);

        if(_printerUtil != null)
            _printerUtil.dispose();

        if(_sound != null)
            _sound.release();

        super.onDestroy();
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    //	OVERRIDE : 사용자 정의 함수들.
    /////////////////////////////////////////////////////////////////////////////////////////////////////

    private void loadResponse()
    {
        // Fills the detail fields from the selected row and does nothing on an empty list. "BB"
        // and "KFTC" rows show WR_NM under one label, and every other van type shows BANK_PROC_NO
        // under another.
        if(_arrEntityBankDBResult.size() == 0)
            return;

        String strVanTyp = _arrEntityBankDBResult.get(_adapter.getSelectedRow()).getVAN_TYP();
        if(strVanTyp.equals("BB"))
        {
            _txtBANK_PROC_NO.setText("거래처명");
            _edtVanTyp		.setText("샘플밴");
            _edtWrNm		.setText(_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getWR_NM());

        }
        else if(strVanTyp.equals("KFTC"))
        {
            _txtBANK_PROC_NO.setText("거래처명");
            _edtVanTyp		.setText("금융결제원");
            _edtWrNm		.setText(_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getWR_NM());

        }
        else
        {
            _txtBANK_PROC_NO.setText("처리번호");
            _edtVanTyp		.setText("신용결제");
            _edtWrNm		.setText(_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getBANK_PROC_NO());
        }

        // DATE and TIME are joined before formatting. The amount is passed as plain digits and
        // left to the comma-formatting field.
        _edtDateTime		.setText(BonaDateUtil.stringToFormatDate(_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getDATE() + _arrEntityBankDBResult.get(_adapter.getSelectedRow()).getTIME()));
        _edtWrBankNm		.setText(_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getWR_BANK_NM());
        _uedtTotAmt			.setText(Long.toString(_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getTOT_AMT()));
        _edtErrMsg			.setText(_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getERR_MSG());
        _edtQuata			.setText(_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getCONN2());
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    //	OVERRIDE : 화면회전시 사용됨.
    /////////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The layout is rebuilt, so the list is queried again and reloadHeader reselects row 0.
        // Any earlier selection is lost, and loadResponse then fills the fields for row 0.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            initLayout();
            reloadHeader();
            loadResponse();
        }
    }

    /**
     * position must be a valid index into _arrEntityBankDBResult. The quota label and field are
     * shown only for "BBCD" and "BBCE" rows. The row is selected before loadResponse because
     * loadResponse reads getSelectedRow.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // 신용카드
        if(_arrEntityBankDBResult.get(position).getVAN_TYP().equals("BBCD") || _arrEntityBankDBResult.get(position).getVAN_TYP().equals("BBCE"))
        {
            _tvQuata		.setVisibility(View.VISIBLE);
            _edtQuata		.setVisibility(View.VISIBLE);

            Entity_BankDBResult entityBankDBResult = _arrEntityBankDBResult.get(position);

            System.out.println("VAN TYP : " + entityBankDBResult.getVAN_TYP());
            System.out.println("TELEX_FG : " + entityBankDBResult.getTELEX_FG());
            System.out.println("MX_ID : " + entityBankDBResult.getMX_ID());
            System.out.println("TERM_ID : " + entityBankDBResult.getTERM_ID());
            System.out.println("CS_TEL_NO : " + entityBankDBResult.getCS_TEL_NO());
            System.out.println("ERR_CD : " + entityBankDBResult.getERR_CD());
            System.out.println("ERR_MSG : " + entityBankDBResult.getERR_MSG());
            System.out.println("BANK_PROC_NO : " + entityBankDBResult.getBANK_PROC_NO());
            System.out.println("WR_BANK_CD : " + entityBankDBResult.getWR_BANK_CD());
            System.out.println("WR_BANK_NM : " + entityBankDBResult.getWR_BANK_NM());
            System.out.println("DATE : " + entityBankDBResult.getDATE());
            System.out.println("TIME : " + entityBankDBResult.getTIME());
            System.out.println("TERM_COUNT : " + entityBankDBResult.getTERM_COUNT());
            System.out.println("CONN1 : " + entityBankDBResult.getCONN1());
            System.out.println("CONN2 : " + entityBankDBResult.getCONN2());
            System.out.println("BANK_ERR_MSG : " + entityBankDBResult.getBANK_ERR_CD());
        }
        else
        {
            _tvQuata		.setVisibility(View.GONE);
            _edtQuata		.setVisibility(View.GONE);
        }

        _adapter.setSelecteRow(position);
        loadResponse();
    }

    @Override
    public void onAlertDialog(DialogInterface dialog, final int which, String mode)
    {
        // "PRINT_WHAT" comes from the three-button dialog in goPrint. BUTTON_NEGATIVE prints with
        // true as the fifth argument, BUTTON_POSITIVE with false, and any other button prints
        // nothing. Printing runs off the main thread, and every mode still reaches the base class.
        if(mode.equals("back"))
        {
            onBackPressed();
        }
        else if(mode.equals("PRINT_WHAT"))
        {
            new Thread(new Runnable() {

                @Override
                public void run()
                {
                    if(which == DialogInterface.BUTTON_NEGATIVE)		// 미포함
                        new printBankResult(Activity_Bank_Result.this, _printerUtil, _entityBankCert, _arrEntityBankDBResult.get(_adapter.getSelectedRow()), true, true);
                    else if(which == DialogInterface.BUTTON_POSITIVE)  // 포함
                        new printBankResult(Activity_Bank_Result.this, _printerUtil, _entityBankCert, _arrEntityBankDBResult.get(_adapter.getSelectedRow()), false, true);
                }
            }).start();
        }

        super.onAlertDialog(dialog, which, mode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For request 1080, each row of the picked contact is handled in turn. If HAS_PHONE_NUMBER
        // is "1", its phone rows are read and the last number wins, and sendMms then runs once per
        // contact row, with an empty number when none was found.
        if (requestCode == 1080) {

            if (resultCode == RESULT_OK) {
                Uri contactData = data.getData();
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                String username = "";
                String phonenumber = "";
                while (cursor.moveToNext()) {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    username = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

                    String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                    if (Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1") ? "true" : "false")) {
                        Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                        while (phones.moveToNext()) {
                            phonenumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                        phones.close();
                    }

                    sendMms(phonenumber);
                }

                Log.d("test", "name: " + username);
                Log.d("test", "number: " + phonenumber);
            } else {
                // A cancelled contact pick, and a return from the SMS app under request 1084, both
                // post message 1080.
                _handler.sendEmptyMessage(1080);
            }

        }
        else if(requestCode == 1084)
        {
            _handler.sendEmptyMessage(1080);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * "BB" and "KFTC" rows ask a three-button question whose answer comes back in onAlertDialog
     * under mode "PRINT_WHAT". "BBCD"/"BBCE" rows print at once on a worker thread, using the
     * cancel receipt only when TELEX_FG is "CREDIT_CANCEL_ICPAY". Other van types print nothing.
     */
    private void goPrint()
    {
        if(_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getVAN_TYP().equals("BB") || _arrEntityBankDBResult.get(_adapter.getSelectedRow()).getVAN_TYP().equals("KFTC"))
        {
            showAlert(ALERT_KIND.DIONYSOS_ALERT_YNC, "수수료를 포함하여 출력 하시겠습니까?", "포함", "미포함", "취소", "PRINT_WHAT", true);
        }
        else if(_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getVAN_TYP().equals("BBCD") || _arrEntityBankDBResult.get(_adapter.getSelectedRow()).getVAN_TYP().equals("BBCE"))
        {
            new Thread(new Runnable() {

                @Override
                public void run()
                {
                    if(_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getTELEX_FG().equals("CREDIT_CANCEL_ICPAY"))
                        new printCreditCancelResult(Activity_Bank_Result.this, _printerUtil, _entityBankCert, _arrEntityBankDBResult.get(_adapter.getSelectedRow()), false, true);
                    else
                        new printCreditResult(Activity_Bank_Result.this, _printerUtil, _entityBankCert, _arrEntityBankDBResult.get(_adapter.getSelectedRow()), false, true);
                }
            }).start();
        }
    }

    // 핸들러 선언
    Handler _handler = new Handler()
    {
        // Runs on the thread that created the activity, since the no-argument Handler uses the
        // creating thread's Looper, so network and worker-thread callbacks update views only
        // through here. Messages with an unmatched what are ignored.
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == -1)
            {
                showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE, (String) msg.obj);
            }
            else
            if (msg.what == 54009)
            {
                // 54009 reports a failed ERR_CD and 54008 a failed bank code. Both are shown with
                // ERR_MSG, and the detail fields are then refreshed from the selected row.
                hideProgressDialog();
                showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE, _entityBankResp5400.getERR_CD() + " : " + _entityBankResp5400.getERR_MSG());
                loadResponse();
            }
            else
            if (msg.what == 54008)
            {
                hideProgressDialog();
                showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE, _entityBankResp5400.getBANK_ERR_CD() + " : " + _entityBankResp5400.getERR_MSG());

                loadResponse();
            }
            else
            if (msg.what == 54000)
            {
                // 54000 is posted by callBackResponse or by a successful KFTC rest query. Either
                // way _entityBankResp5400 must already hold the reply that the dialog shows.
                hideProgressDialog();
                _cdBankResult = new Cd_Bank_Result(Activity_Bank_Result.this, _entityBankResp5400);
                _cdBankResult.show();
            }
            else
            if (msg.what == 3)
            {
                showProgressDialog("디오니소스 서버와 통신중입니다");
            }
            else
            if (msg.what == 4)
            {
                hideProgressDialog();
            }
            else
            if (msg.what == 99)
            {
                hideProgressDialog();
                reloadHeader();
            }
            else
            if (msg.what == 1402)
            {
                // msg.obj must be a String[] from getCertInfo, or the cast throws.
                _ixteTecNet.get_bankUtil().checkCert(Activity_Bank_Result.this,
                        _handler, (String [])msg.obj, "RESULT_YN");
            }
            else if (msg.what == 1403)
            {

                startBalance();
            }
            else
            if (msg.what == 1086)
            {
                // On models "XPDA-A" and "SP500" the new CONN3 is only saved, a toast is shown and
                // the list is reloaded. On other devices it is also saved, and an SMS compose
                // screen opens with request code 1084.
                hideProgressDialog();
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);


                if(Build.MODEL.toString().equals("XPDA-A") || Build.MODEL.toString().equals("SP500"))
                {
                    _dalBank.updateBankResult(Activity_Bank_Result.this,
                            _arrEntityBankDBResult.get(_adapter.getSelectedRow()).getCONN3(),
                            _arrEntityBankDBResult.get(_adapter.getSelectedRow()).getBANK_PROC_NO(),
                            _arrEntityBankDBResult.get(_adapter.getSelectedRow()).getDATE());

                    Toast.makeText(Activity_Bank_Result.this, "영수증이 재전송 되었습니다.\nbill.paysvc.example 에서 확인해주세요.", Toast.LENGTH_SHORT).show();
                    reloadHeader();
                }
                else
                {
                    try {
                        _dalBank.updateBankResult(Activity_Bank_Result.this,
                                _arrEntityBankDBResult.get(_adapter.getSelectedRow()).getCONN3(),
                                _arrEntityBankDBResult.get(_adapter.getSelectedRow()).getBANK_PROC_NO(),
                                _arrEntityBankDBResult.get(_adapter.getSelectedRow()).getDATE());

                        String[] arr = (String[]) msg.obj;
                        sendIntent.putExtra("address", arr[0]);
                        sendIntent.setData(Uri.parse("smsto:" + arr[0]));

                        String strTmp = "";
                        // The heading follows the chosen certificate's van type ("BBCD" or not),
                        // not the row's. The body then adds the comma-formatted amount, the image
                        // result, the bill link, the bank processing number and CONN3.
                        if (_entityBankCert.getVAN_TYP().equals("BBCD"))
                        {
                            strTmp = "[신용결제승인]\n결제액: ";
                        }
                        else
                        {
                            strTmp = "[주류결제승인]\n결제액: ";
                        }


                        sendIntent.putExtra("sms_body", strTmp + BonaNumberUtil.longToStringComma(_arrEntityBankDBResult.get(_adapter.getSelectedRow()).getTOT_AMT()) + "원\n" + arr[1] + "\n" +
                                "[결제내역조회]\n" + Config.dionysos_billUrl + "\n" +
                                "은행승인번호:" + _arrEntityBankDBResult.get(_adapter.getSelectedRow()).getBANK_PROC_NO() + "\n" +
                                "발행번호:" + _arrEntityBankDBResult.get(_adapter.getSelectedRow()).getCONN3());

                        startActivityForResult(sendIntent, 1084);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            else
            if (msg.what == 1087)
            {
                // Message 1087 comes from sendMms on an empty image result or an exception.
                hideProgressDialog();
                Toast.makeText(Activity_Bank_Result.this, "문자 전송에 실패했습니다.", Toast.LENGTH_SHORT).show();
                _handler.sendEmptyMessage(1080);
            }
        }
    };

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /*
     KFTC 오버라이드
     */

    // KFTC 변수
    InfoBaseKFTCTransferRest mInfoBaseKFTCTransferRest;
    /**
     * mInfoBaseKFTCTransferRest is replaced on every KFTC re-query in startBalance and read back
     * in KFTC_CompleteTransferRest, so only the latest request's result is seen.
     */
    ManagerBaseKFTC mManagerBaseKFTC;

    /**
     * This screen only sends rest queries, so the register, transfer, card, progress and
     * alert-cancel callbacks in this class are left empty.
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

    /**
     * msg.what 7200 with result code "000" (compared ignoring case) copies the reply into
     * _entityBankResp5400 and posts 54000. Any other result code shows that code and message. Any
     * other what shows the request's error code and message.
     */
    @Override
    public void KFTC_CompleteTransferRest(Message msg) {
        hideProgressDialog();

        try
        {
            ArrayList<String> arrayLog = new ArrayList<String>();

            if(msg.what == 7200)
            {
                if ( mInfoBaseKFTCTransferRest.GetStrResultResCode().compareToIgnoreCase("000") == 0 )
                {
                    mInfoBaseKFTCTransferRest.LogResult(arrayLog);
                    // Must run before 54000 is posted, because that handler case builds
                    // Cd_Bank_Result from _entityBankResp5400.
                    this.setKftcTranferInfo();
                    _handler.sendEmptyMessage(54000);
                }
                else
                {
                    showAlert("오류 : [" + mInfoBaseKFTCTransferRest.GetStrResultResCode() + "] " + mInfoBaseKFTCTransferRest.GetStrResultResMessage());
                }
            }
            else
            {
                showAlert("에러 : [" + mInfoBaseKFTCTransferRest.GetStrErrorCode() + "] " + mInfoBaseKFTCTransferRest.GetStrErrorMsg());
            }


        }
        catch(Exception e)
        {
            // A parse failure in setKftcTranferInfo ends here. In that case 54000 is never sent
            // and the unknown-error alert is shown instead; the progress dialog is already hidden.
            e.printStackTrace();
            showAlert("알수없는 에러");
        }
        finally
        {

        }
    }

    // KFTC 코드 --------------------------------------------------------------------------
    // 결과 조회 정보 받기.
    private void setKftcTranferInfo()
    {
        // Copies the rest-query result into the shared reply entity. The request time must be at
        // least 14 characters long, and the four amounts must be plain integers for
        // Long.parseLong; otherwise the exception is caught in KFTC_CompleteTransferRest.
        _entityBankResp5400.setTERM_ID(mInfoBaseKFTCTransferRest.GetStrRequestTerminalID());
        _entityBankResp5400.setORG_JOB_FG("금융결제원");
        _entityBankResp5400.setERR_CD(mInfoBaseKFTCTransferRest.GetStrResultResCode());
        // A "000" result stores a fixed success text, and any other code keeps the message from
        // the result.
        _entityBankResp5400.setERR_MSG(mInfoBaseKFTCTransferRest.GetStrResultResCode().equals("000") ? "정상처리" : mInfoBaseKFTCTransferRest.GetStrResultResMessage());
        _entityBankResp5400.setORG_DATE(mInfoBaseKFTCTransferRest.GetStrRequestTeleTime().substring(0, 8)); // "YYYYMMDDHHMMSS" 형식 중 날짜
        _entityBankResp5400.setORG_TIME(mInfoBaseKFTCTransferRest.GetStrRequestTeleTime().substring(8, 14)); // "YYYYMMDDHHMMSS" 형식 중 시간
        _entityBankResp5400.setORG_ORDER_NO(mInfoBaseKFTCTransferRest.GetStrRequestBankOperNo());
        _entityBankResp5400.setSUPP_AMT(Long.parseLong(mInfoBaseKFTCTransferRest.GetStrResultPriceSupply())); // 공급가
        _entityBankResp5400.setVAT_AMT(Long.parseLong(mInfoBaseKFTCTransferRest.GetStrResultPriceVat())); // 부가세
        _entityBankResp5400.setTOT_AMT(Long.parseLong(mInfoBaseKFTCTransferRest.GetStrResultPriceChul())); // 합계
        _entityBankResp5400.setMX_FEE(Long.parseLong(mInfoBaseKFTCTransferRest.GetStrResultPriceFees())); // 수수료
        _entityBankResp5400.setWR_BANK_NM(mInfoBaseKFTCTransferRest.GetStrResultChulBank());
        _entityBankResp5400.setWR_NM(mInfoBaseKFTCTransferRest.GetStrResultChulName());
        _entityBankResp5400.setWR_ACC_NO(mInfoBaseKFTCTransferRest.GetStrResultChulAccountNo());
        _entityBankResp5400.setDEP_BANK_NM(mInfoBaseKFTCTransferRest.GetStrResultDepositBank());
        _entityBankResp5400.setDEP_NM(mInfoBaseKFTCTransferRest.GetStrResultDepositName());
        _entityBankResp5400.setDEP_ACC_NO(mInfoBaseKFTCTransferRest.GetStrResultDepositAccountNo());
    }

    @Override
    public void onAlertCancel(DialogInterface dialog, String mode){

    }

    /**
     * Progress text from the KFTC manager is not shown; the progress dialog from startBalance
     * stays until the completion callback hides it.
     */
    @Override
    public void KFTC_Progress(String message){

    }

    @Override
    public void KFTC_CompleteCardRest(Message msg){

    }

    /**
     * Cancelling a progress dialog here takes no extra action, so a pending re-query reply can
     * still arrive later.
     */
    @Override
    public void onProgressDialogCancel(DialogInterface dialog, String mode){

    }
}
