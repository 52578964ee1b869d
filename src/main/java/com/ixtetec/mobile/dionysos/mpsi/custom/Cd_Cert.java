/*
 * Dialog that collects a business number and a terminal serial number. For the "KFTC" van type it
 * also shows and collects a bank code, password and MX id. A shared text watcher fills the bank
 * name field from the bank code through IxteTecUtil.getBankName. OK returns the values to the
 * hosting Activity through Icd_Cert.onCertDialogReturn, then hides the keyboard and dismisses.
 */
package com.ixtetec.mobile.dionysos.mpsi.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Cert;
import com.ixtetec.mobile.dionysos.mpsi.util.IxteTecUtil;

public class Cd_Cert extends Cd_Base implements View.OnClickListener{

	String _vanTyp;
	String _sn;
	String _bizNo;
	
	TableLayout _tlay_KFTC;
	
	EditText _edtBUSINESS_NO;
	EditText _edtTERM_SN;
	EditText _edtBANK_CD;
	EditText _edtBANK_NM;
	EditText _edtPASSWORD;
	EditText _edtMX_ID;
	
	Button _btnOk;
	Button _btnCancel;
	IxteTecUtil _bankUtil;

	/**
	 * sn and bizNo are trimmed before they prefill the fields, so null for either throws here.
	 */
	public Cd_Cert(Context context, String vanTyp, String sn, String bizNo) {
		super(context);
		this._context = context;
		this._vanTyp = vanTyp;
		this._sn = sn.trim();
		this._bizNo = bizNo.trim();
		_bankUtil = new IxteTecUtil();
	}
	
	/**
	 * This constructor starts with empty business and serial fields.
	 */
	public Cd_Cert(Context context, String vanTyp){
		super(context);
		this._context = context;
		this._vanTyp = vanTyp;
		this._sn = "";
		this._bizNo = "";
		_bankUtil = new IxteTecUtil();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState){
		setContentView(R.layout.cd_cert);
		super.onCreate(savedInstanceState);

		_tlay_KFTC = (TableLayout)findViewById(R.id.tlay_cd_cert_KFTC);
		
		_edtBUSINESS_NO = (EditText)findViewById(R.id.edt_cd_cert_BUSINESS_NO);
		_edtTERM_SN = (EditText)findViewById(R.id.edt_cd_cert_TERM_SN);
		_edtBANK_CD = (EditText)findViewById(R.id.edt_cd_cert_BANK_CD);
		_edtBANK_NM = (EditText)findViewById(R.id.edt_cd_cert_BANK_NM);
		_edtPASSWORD = (EditText)findViewById(R.id.edt_cd_cert_PASSWORD);
		_edtMX_ID = (EditText)findViewById(R.id.edt_cd_cert_MXID);
		
		_edtBUSINESS_NO.setText(this._bizNo);
		_edtTERM_SN.setText(this._sn);


        _btnOk = (Button)findViewById(R.id.btn_cd_cert_ok);
        _btnCancel = (Button)findViewById(R.id.btn_cd_cert_cancel);
        
        _btnOk.setOnClickListener(this);
        _btnCancel.setOnClickListener(this);

        _edtBUSINESS_NO.requestFocus();
        
        
        // One watcher is shared by the business number and bank code fields. Its own focus checks
        // decide which edit it reacts to.
        _edtBUSINESS_NO.addTextChangedListener(_textWatcher);
        _edtBANK_CD.addTextChangedListener(_textWatcher);
        
        // The comparison is exact and case-sensitive. Any other van type hides the KFTC table, and
        // a null _vanTyp throws.
        if(_vanTyp.equals("KFTC")){
        	_tlay_KFTC.setVisibility(View.VISIBLE);
        }else{
        	_tlay_KFTC.setVisibility(View.GONE);
        }
        // As in the card number dialog, message 555 raises the keyboard 100 ms later, this time on
        // the business number field.
        _handler.sendEmptyMessageDelayed(555, 100);
	}

    @Override
    public void onBackPressed() {
        dismiss();
    }
    
    Handler _handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 555){
				InputMethodManager imm = (InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(_edtBUSINESS_NO, InputMethodManager.SHOW_FORCED);
			}
		}
	};
	
	TextWatcher _textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
			// It acts only when the bank code field has focus and the business number field does
			// not. Edits to the business number, and text set while another field has focus, leave
			// the bank name unchanged. The bank name field has no watcher, so writing to it does
			// not trigger this again.
			if(!_edtBUSINESS_NO.isFocused()){
				if(_edtBANK_CD.isFocused()){
					Editable bankCd = _edtBANK_CD.getText();
					if(bankCd != null){
						_edtBANK_NM.setText(_bankUtil.getBankName(bankCd.toString()));
					}
				}
			}
			
			
		}
	};
	

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_cd_cert_ok){
			Icd_Cert Ic = (Icd_Cert) ((Activity)_context);

			if(_vanTyp.equals("KFTC")){
				Ic.onCertDialogReturn(_edtBUSINESS_NO.getText().toString(),
						_edtTERM_SN.getText().toString(),
						_edtBANK_CD.getText().toString(),
						_edtPASSWORD.getText().toString(),
						_edtMX_ID.getText().toString(),
						_vanTyp);

			}else{
				// For non-KFTC types the bank code, password and MX id go out as empty strings
				// even if the hidden fields contain text.
				Ic.onCertDialogReturn(_edtBUSINESS_NO.getText().toString(),
						_edtTERM_SN.getText().toString(),
						"","","",_vanTyp);
			}
			
			InputMethodManager imm = (InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder binder = _edtTERM_SN.getWindowToken();
			imm.hideSoftInputFromWindow(binder, 0);
            dismiss();
        }else if(v.getId() == R.id.btn_cd_cert_cancel){
			InputMethodManager imm = (InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder binder = _edtTERM_SN.getWindowToken();
			imm.hideSoftInputFromWindow(binder, 0);
			dismiss();
		}
	}
}
