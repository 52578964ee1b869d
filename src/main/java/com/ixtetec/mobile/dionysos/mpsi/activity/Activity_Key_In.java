/*
 * Collects a keyed-in card number and expiry and returns them to the calling activity. The amount
 * and installment plan arrive as intent extras and are only displayed. Tapping the card fields
 * opens Cd_CardNumber, whose result reaches onCardNumber; bindCSN then splits the stored number
 * across four fields. Tapping the expiry field opens Cd_WheelMonth, whose value reaches
 * onDialogReturn. The run button checks the entity and returns csn, yy and mm with result code 1.
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_CardNumber;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_WheelMonth;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit.Entity_CreditPay;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_CardNumber;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Month;

public class Activity_Key_In extends Activity_Base implements View.OnClickListener, TextWatcher, Icd_CardNumber, Icd_Month
{
	//카드번호 컨트롤
	TextView _edtCSN1;
	TextView _edtCSN2;
	TextView _edtCSN3;
	TextView _edtCSN4;

	//유효기간 컨트롤
	EditText _edtYYMM;
	//결제금액
	EditText _edtSUM;
	//할부구분
	EditText _edtQUOTA;
	//결제 버튼
	Button _btnRUN;

	//카드번호정보
	Cd_CardNumber _cdCardNumber;
	//카드 유효기간 선택
	Cd_WheelMonth _cdMonth;
	//결제 데이타 객체
	Entity_CreditPay _entityCreditPay;

	ViewGroup _layBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_key_in);
		
		_layBack = (ViewGroup) findViewById(R.id.lay_cd_keyin);

		// Holds the card number and expiry between dialog callbacks until the run button checks
		// them.
		_entityCreditPay = new Entity_CreditPay();

		_edtSUM = (EditText) findViewById(R.id.uedt_key_in_SUM_AMT);
		_edtCSN1 = (TextView) findViewById(R.id.edt_key_in_CSN1);
		_edtCSN2 = (TextView) findViewById(R.id.edt_key_in_CSN2);
		_edtCSN3 = (TextView) findViewById(R.id.edt_key_in_CSN3);
		_edtCSN4 = (TextView) findViewById(R.id.edt_key_in_CSN4);
		_edtYYMM = (EditText) findViewById(R.id.edt_key_in_YYMM);
		_edtQUOTA = (EditText) findViewById(R.id.edt_key_in_QUOTA);

		_btnRUN = (Button) findViewById(R.id.btn_key_in_RUN);

		_btnRUN.setOnClickListener(this);

		_edtCSN1.setOnClickListener(this);
		_edtCSN2.setOnClickListener(this);
		_edtCSN3.setOnClickListener(this);
		_edtCSN4.setOnClickListener(this);
		_edtYYMM.setOnClickListener(this);

		try
		{
			// The amount is read as a long and prefixed with the won sign, so 15000 shows as
			// "￦15000"; if the extras are missing the NullPointerException is caught and the
			// fields stay blank.
			_edtSUM.setText("￦" + getIntent().getExtras().getLong("SUM_AMT"));
			_edtQUOTA.setText("[" + getIntent().getExtras().getString("QUOTA") + "]" + getIntent().getExtras().getString("QUOTA_NM"));
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	}


	
	//입력된 값을 intent로 호출한 액티비티에 넘기기
	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.edt_key_in_YYMM)
		{
			// Target "YYMM" is the tag onDialogReturn matches when the month dialog returns.
			_cdMonth = new Cd_WheelMonth(Activity_Key_In.this, "", "YYMM");
			_cdMonth.show();
		}
		else if (v.getId() == R.id.btn_key_in_RUN)
		{
			if (("" + _entityCreditPay.getSUM_AMT()).equals(""))
			{
				Toast.makeText(Activity_Key_In.this, "결제액이 입력되지 않았습니다.", Toast.LENGTH_SHORT).show();
				return;
			}
			// A number with fewer than 14 digits is rejected before anything is returned.
			if (_entityCreditPay.getCARD_NO().length() < 14)
			{
				Toast.makeText(Activity_Key_In.this, "카드번호를 확인해 주세요.", Toast.LENGTH_SHORT).show();
				return;
			}
			if (_entityCreditPay.getEXPIRY_YY().equals("") || _entityCreditPay.getEXPIRY_MM().equals(""))
			{
				Toast.makeText(Activity_Key_In.this, "카드 유효기한를 확인해 주세요.", Toast.LENGTH_SHORT).show();
				return;
			}
			
			//값을 모투 넘겨 줘야 함.
			Intent intent = new Intent();
			intent.putExtra("csn", _entityCreditPay.getCARD_NO());
			intent.putExtra("yy", _entityCreditPay.getEXPIRY_YY());
			intent.putExtra("mm", _entityCreditPay.getEXPIRY_MM());
			
			// Result code 1 is not Activity.RESULT_OK, so the caller must test for 1 to read the
			// extras.
			setResult(1, intent);
			finish();
		}
		else if (v.getId() == R.id.edt_key_in_CSN1 || v.getId() == R.id.edt_key_in_CSN2 || v.getId() == R.id.edt_key_in_CSN3 || v.getId() == R.id.edt_key_in_CSN4)
		{
			// The current number is passed so the dialog opens with what was already entered.
			_cdCardNumber = new Cd_CardNumber(Activity_Key_In.this, _entityCreditPay.getCARD_NO(), "");
			_cdCardNumber.show();
		}
	}

	@Override
	public void onCardNumber(String csn, String CSN1, String CSN2, String CSN3, String CSN4, String target)
	{
		//csn for display
		_entityCreditPay.setCARD_NO(csn);

		bindCSN();
	}

	private void bindCSN()
	{
		String csn = _entityCreditPay.getCARD_NO();

		// Splits in groups of four, for example 16 digits go 4/4/4/4; 10 digits fill CSN1 and CSN2
		// and put 2 in CSN3 while CSN4 is cleared; anything past 12 digits goes into CSN4.
		if (csn.length() > 12)
		{
			_edtCSN4.setText(csn.substring(12, csn.length()));
			_edtCSN3.setText(csn.substring(8, 12));
			_edtCSN2.setText(csn.substring(4, 8));
			_edtCSN1.setText(csn.substring(0, 4));
		}
		else if (csn.length() > 8)
		{
			_edtCSN4.setText("");
			_edtCSN3.setText(csn.substring(8, csn.length()));
			_edtCSN2.setText(csn.substring(4, 8));
			_edtCSN1.setText(csn.substring(0, 4));
		}
		else if (csn.length() > 4)
		{
			_edtCSN4.setText("");
			_edtCSN3.setText("");
			_edtCSN2.setText(csn.substring(4, csn.length()));
			_edtCSN1.setText(csn.substring(0, 4));
		}
		else
		{
			_edtCSN4.setText("");
			_edtCSN3.setText("");
			_edtCSN2.setText("");
			_edtCSN1.setText(csn.substring(0, csn.length()));
		}
	}

	@Override
	public void onDialogReturn(String value, String target)
	{
		if (target.equals("YYMM"))
		{
			// Characters 2–3 of the returned value are stored as the two-digit year and 4–5 as the
			// month, then shown as MM/YY.
			_entityCreditPay.setEXPIRY_YY(value.substring(2, 4));
			_entityCreditPay.setEXPIRY_MM(value.substring(4, 6));

			_edtYYMM.setText(_entityCreditPay.getEXPIRY_MM() + "/" + _entityCreditPay.getEXPIRY_YY());
		}
	}

	/**
	 * The TextWatcher callbacks do nothing.
	 */
	@Override
	public void afterTextChanged(Editable s)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
