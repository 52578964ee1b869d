/*
 * Month picker dialog built on Cd_Date. onCreate hides the day wheel and, when given a string of
 * at least six characters, sets the year wheel from its first four and the month wheel from the
 * next two. The OK button sends the year and the month back to the hosting Activity through
 * Icd_Month, together with the tag kept by Cd_Date as _id; every other click goes to Cd_Date.
 */
package com.ixtetec.mobile.dionysos.mpsi.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Month;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaStringUtil;

/**
 * Year/month wheels (Cd_Date's without the day) that open at the given "yyyyMM", or at the
 * current month for "", and return "yyyyMM" with the caller's tag through Icd_Month.
 */
public class Cd_WheelMonth extends Cd_Date{

	/**
	 * Start value from the constructor; only onCreate reads it.
	 */
	String _month;

	public Cd_WheelMonth(Context context, String month, String tag) {
		super(context, tag);
		_month = month;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_npkDay.setVisibility(View.GONE);
		// Null or shorter input leaves the wheels as Cd_Date's onCreate set them. A non-digit
		// prefix makes parseInt throw NumberFormatException.
		if(_month == null || _month.length() < 6)
			return;
		_npkYear.setValue(Integer.parseInt(_month.substring(0, 4)));
		_npkMonth.setValue(Integer.parseInt(_month.substring(4, 6)));
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_cdDate_Ok){
			// The cast throws ClassCastException unless the dialog's context is an Activity
			// implementing Icd_Month.
			Icd_Month Ic = (Icd_Month) ((Activity)_context);
			// The month goes through leftFill with "0" and width 2 so the value keeps the
			// six-character shape, e.g. year 2024 and month 3 give "2024" + "03" = "202403".
			Ic.onDialogReturn(Integer.toString(_npkYear.getValue()) + BonaStringUtil.leftFill(Integer.toString(_npkMonth.getValue()), "0", 2), _id);
			dismiss();
		}else{
			super.onClick(v);
		}
	}
}
