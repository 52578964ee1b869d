/*
 * Numeric EditText that keeps its content shown with thousands commas while the user types, and
 * returns the plain digits on request. Each text change strips the commas, reformats the digits
 * through makeStringComma and writes the result back. strAmount remembers the last formatted text,
 * so the write-back does not start another round of formatting. The getters strip the commas again
 * before they return or parse the text.
 */
package com.ixtetec.mobile.dionysos.mpsi.uc;

import android.content.Context;
import android.text.InputType;
import android.text.Selection;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ixtetec.mobile.dionysos.mpsi.util.BonaNumberUtil;

import java.text.DecimalFormat;

public class uc_EditText_NumberComma extends EditText {
	/**
	 * Last formatted text written back. The setText call in onTextChanged fires onTextChanged
	 * again, and comparing against this value lets that second call see the text is already
	 * formatted and do nothing.
	 */
	String strAmount = "";

	public uc_EditText_NumberComma(Context context, AttributeSet attrs) {
		super(context, attrs);

		// In the layout editor preview the number input type and select-on-focus are not applied.
		if (isInEditMode() == false) {
			this.setInputType(InputType.TYPE_CLASS_NUMBER);
			this.setSelectAllOnFocus(true);
		}
	}

	// 텍스트 변화 시 콤마 처리
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		super.onTextChanged(s, start, before, count);
		if (!s.toString().equals(strAmount)) {
			String v = s.toString().replace(",", "");
			strAmount = makeStringComma(v);
			super.setText(strAmount);

			// Set cursor position
			Selection.setSelection(getText(), strAmount.length());
		}
	}

	// 콤마 해제

	public String getTextToString() {
		return super.getText().toString().replace(",", "");
	}

	/**
	 * Empty text gives 0, and so does any parse failure, for example a value past the int range
	 * such as 3,000,000,000.
	 */
	public int getTextToInteger() {
		try {
			if (getText().toString().equals("") == true)
				return 0;
			return Integer.parseInt(super.getText().toString()
					.replace(",", ""));
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0;
		}
	}

	public long getTextToLong() {
		try {
			if (getText().toString().equals("") == true)
				return 0;
			return Long
					.parseLong(super.getText().toString().replace(",", ""));
		} catch (Exception ex) {
			ex.printStackTrace();
			return 0;
		}
	}

	// 콤마 붙이기
	protected String makeStringComma(String str) {
		// Example: "1234567" becomes "1,234,567". If BonaNumberUtil.toInteger throws
		// NumberFormatException, value stays 0 and "0" is returned.
		if (str.length() == 0)
			return "";
		long value = 0;
		try {
			value = BonaNumberUtil.toInteger(str);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		DecimalFormat format = new DecimalFormat("###,###");

		return format.format(value);
	}
}
