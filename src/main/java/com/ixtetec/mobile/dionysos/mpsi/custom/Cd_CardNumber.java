/*
 * Dialog for editing a card number as four input fields of up to four characters each. The
 * constructor splits the given number into chunks, and onCreate puts the chunks into the fields
 * and attaches this object as text, key and click listener. As the user types or deletes,
 * afterTextChanged and onKey move focus to the next or previous field. OK joins the four fields
 * and hands the result to the hosting Activity, which must implement Icd_CardNumber, then hides
 * the keyboard and closes the dialog.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_CardNumber;

public class Cd_CardNumber extends Cd_Base implements TextWatcher, View.OnClickListener, View.OnKeyListener{


	/**
	 * The four chunks start empty, so fields the constructor does not reach stay blank.
	 */
	String _csn1 = "";
	String _csn2 = "";
	String _csn3 = "";
	String _csn4 = "";
	String _csn = "";
	String _id;

	Button _btnOk;
	Button _btnCancel;
	EditText _edtCsn1;
	EditText _edtCsn2;
	EditText _edtCsn3;
	EditText _edtCsn4;
	
	
	/**
	 * Splits csn into 4-character chunks from the left, and the last chunk gets the whole
	 * remainder. For "1234567890" (length 10) this gives "1234", "5678", "90" and an empty fourth
	 * chunk. For 16 characters it gives four chunks of four. A string longer than 16 puts
	 * everything after index 12 into _csn4. A null csn throws on length().
	 */
	public Cd_CardNumber(Context context, String csn, String id) {
		super(context);
		
		_id = id;
		_csn = csn;
		
		// Branches are checked from the longest length down, so each fixed-width substring stays
		// inside the string.
		if(csn.length() > 12){
			_csn4 = _csn.substring(12, _csn.length());
			_csn3 = _csn.substring(8, 12);
			_csn2 = _csn.substring(4, 8);
			_csn1 = _csn.substring(0,4);
		}else if(csn.length() > 8){
			_csn3 = _csn.substring(8, _csn.length());
			_csn2 = _csn.substring(4, 8);
			_csn1 = _csn.substring(0,4);
		}
		else if(csn.length() > 4){
			_csn2 = _csn.substring(4, _csn.length());
			_csn1 = _csn.substring(0,4);
		}else{
			_csn1 = _csn.substring(0, _csn.length());
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cd_cardnumber);
		
		
		Window window = getWindow();
		WindowManager.LayoutParams lpWindow = window.getAttributes();
		lpWindow.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lpWindow.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(lpWindow);
		
		_edtCsn1 = (EditText)findViewById(R.id.edt_cd_cardnumber_1);
		_edtCsn2 = (EditText)findViewById(R.id.edt_cd_cardnumber_2);
		_edtCsn3 = (EditText)findViewById(R.id.edt_cd_cardnumber_3);
		_edtCsn4 = (EditText)findViewById(R.id.edt_cd_cardnumber_4);
		_btnOk = (Button)findViewById(R.id.btn_cd_cardnumber_ok);
		_btnCancel = (Button)findViewById(R.id.btn_cd_cardnumber_cancel);
		
		_btnOk.setOnClickListener(this);
		_btnCancel.setOnClickListener(this);
		
		_edtCsn1.setText(_csn1);
		_edtCsn2.setText(_csn2);
		_edtCsn3.setText(_csn3);
		_edtCsn4.setText(_csn4);
		
		_edtCsn1.addTextChangedListener(this);
		_edtCsn2.addTextChangedListener(this);
		_edtCsn3.addTextChangedListener(this);
		_edtCsn4.addTextChangedListener(this);
		
		_edtCsn1.setOnKeyListener(this);
		_edtCsn2.setOnKeyListener(this);
		_edtCsn3.setOnKeyListener(this);
		_edtCsn4.setOnKeyListener(this);
		
		// The 100 ms delay makes the keyboard request for the first field run after onCreate has
		// returned instead of during it.
		_handler.sendEmptyMessageDelayed(555, 100);
	}

    @Override
    public void onBackPressed() {
        dismiss();
    }
	
	
	/**
	 * Message 555 is the only one handled; it forces the soft keyboard up on the first field.
	 */
	Handler _handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 555){
				InputMethodManager imm = (InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(_edtCsn1, InputMethodManager.SHOW_FORCED);
			}
		}
	};
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		// The listeners are detached while focus is moved and attached again at the end, so this
		// method does not re-enter itself for the same edit.
		_edtCsn1.removeTextChangedListener(this);
		_edtCsn2.removeTextChangedListener(this);
		_edtCsn3.removeTextChangedListener(this);
		_edtCsn4.removeTextChangedListener(this);
		

		// A cursor at position 4 means the fourth character was just typed. Focus then moves to
		// the next field, and its whole content is selected so the next key replaces it. The move
		// is posted so it runs after the current text change has finished.
		if(_edtCsn1.isFocused() && _edtCsn1.getSelectionEnd() == 4){
			_edtCsn2.post(new Runnable() {
				
				@Override
				public void run() {
					_edtCsn2.requestFocus();
					_edtCsn2.setSelection(0, _edtCsn2.getText().toString().length());
				}
			});
		}
		

		if(_edtCsn2.isFocused()){
			if(_edtCsn2.getSelectionEnd() == 4){
				_edtCsn3.post(new Runnable() {
					
					@Override
					public void run() {
						_edtCsn3.requestFocus();
						_edtCsn3.setSelection(0, _edtCsn3.getText().toString().length());
					}
				});
				
			}else if(_edtCsn2.getSelectionEnd() == 0 && _edtCsn2.length() == 0){

				_edtCsn1.post(new Runnable() {
					
					@Override
					public void run() {
						_edtCsn1.requestFocus();
						_edtCsn1.setSelection(_edtCsn1.getText().toString().length());
					}
				});
				
			}
		
		}
		

		if(_edtCsn3.isFocused()){
			if(_edtCsn3.getSelectionEnd() == 4){
				_edtCsn4.post(new Runnable() {
					
					@Override
					public void run() {
						_edtCsn4.requestFocus();
						_edtCsn4.setSelection(0, _edtCsn4.getText().toString().length());
					}
				});
				
			}else if(_edtCsn3.getSelectionEnd() == 0 && _edtCsn3.length() == 0){
				
				_edtCsn2.post(new Runnable() {
					
					@Override
					public void run() {
						_edtCsn2.requestFocus();
						_edtCsn2.setSelection(_edtCsn2.getText().toString().length());
					}
				});
			}
		}
		
	
		
		// The last field has no forward move; it can only send focus back to the third field.
		if(_edtCsn4.isFocused()){
			if(_edtCsn4.getSelectionEnd() == 0 && _edtCsn4.length() == 0){

				_edtCsn3.post(new Runnable() {
					
					@Override
					public void run() {
						_edtCsn3.requestFocus();
						_edtCsn3.setSelection(_edtCsn3.getText().toString().length());
					}
				});
			}
			
		}
		
				
		_edtCsn1.addTextChangedListener(this);
		_edtCsn2.addTextChangedListener(this);
		_edtCsn3.addTextChangedListener(this);
		_edtCsn4.addTextChangedListener(this);
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_cd_cardnumber_ok){
			// The dialog's context is cast to an Activity that implements Icd_CardNumber; any
			// other context throws ClassCastException.
			Icd_CardNumber Ic = (Icd_CardNumber) ((Activity)_context);
			_csn1 = _edtCsn1.getText().toString();
			_csn2 = _edtCsn2.getText().toString();
			_csn3 = _edtCsn3.getText().toString();
			_csn4 = _edtCsn4.getText().toString();
			// The full number is the plain concatenation of the field texts, with no length check.
			// It is passed along with each chunk and the caller's id.
			_csn = _csn1 + _csn2 + _csn3 + _csn4;
			Ic.onCardNumber(_csn, _csn1, _csn2, _csn3, _csn4, _id);
			InputMethodManager imm = (InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder binder = _edtCsn1.getWindowToken();
			imm.hideSoftInputFromWindow(binder, 0);
			
			dismiss();
		}else if(v.getId() == R.id.btn_cd_cardnumber_cancel){
			InputMethodManager imm = (InputMethodManager)_context.getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder binder = _edtCsn1.getWindowToken();
			imm.hideSoftInputFromWindow(binder, 0);
			dismiss();
		}
	}


	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		
		// Backspace in a field that is already empty changes no text, so afterTextChanged never
		// fires. This handler does the backward focus move for that case.
		if(keyCode == KeyEvent.KEYCODE_DEL){
			if(v.getId() == R.id.edt_cd_cardnumber_2){
				if(_edtCsn2.getText().length() == 0){
					_edtCsn1.post(new Runnable() {
						
						@Override
						public void run() {
							_edtCsn1.requestFocus();
							_edtCsn1.setSelection(_edtCsn1.getText().toString().length());
						}
					});
				}
			}else if(v.getId() == R.id.edt_cd_cardnumber_3){
				if(_edtCsn3.getText().length() == 0){
					_edtCsn2.post(new Runnable() {
						
						@Override
						public void run() {
							_edtCsn2.requestFocus();
							_edtCsn2.setSelection(_edtCsn2.getText().toString().length());
						}
					});
				}
			}else if(v.getId() == R.id.edt_cd_cardnumber_4){
				if(_edtCsn4.getText().length() == 0){
					_edtCsn3.post(new Runnable() {
						
						@Override
						public void run() {
							_edtCsn3.requestFocus();
							_edtCsn3.setSelection(_edtCsn3.getText().toString().length());
						}
					});
				}
			}
		}
		// Returning false leaves the key event unconsumed, so the normal delete handling still
		// runs.
		return false;
	}
	
}
