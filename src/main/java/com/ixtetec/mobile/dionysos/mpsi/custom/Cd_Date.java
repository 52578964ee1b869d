/*
 * Dialog for choosing a date with year, month and day NumberPickers. When the year or month
 * changes, the day wheel's range is recomputed from that month's length. OK sends the date as one
 * string of year, month and day, together with the caller's id, to the hosting Activity through
 * Icd_Date. Today resets the wheels to the current date.
 */
package com.ixtetec.mobile.dionysos.mpsi.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Date;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaStringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Cd_Date extends Cd_Base implements NumberPicker.OnValueChangeListener, View.OnClickListener{
	
	/**
	 * The id defaults to an empty string, so the one-argument constructor still returns a non-null
	 * id.
	 */
	String _id = "";
	NumberPicker _npkYear;
	NumberPicker _npkMonth;
	NumberPicker _npkDay;
	DatePicker _datePicker;
	Button _ok;
	Button _cancel;
	Button _today;
	Calendar _cal;
	Context _context;

	public Cd_Date(Context context, String id) {
		super(context);
		this._context = context;
		this._id = id;
	}

	public Cd_Date(Context context) {
		super(context);
		this._context = context;
	}
	
	/**
	 * Resets all three wheels to the current date and fits the day range to the current month.
	 */
	private void setToday(){
		_cal = Calendar.getInstance();
		_npkYear.setValue(_cal.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, the picker runs 1..12
		_npkMonth.setValue(_cal.get(Calendar.MONTH) + 1);
		// the day range follows today's month, which the month wheel may have left shorter
		_npkDay.setMaxValue(_cal.getActualMaximum(Calendar.DATE));
		_npkDay.setValue(_cal.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cd_date);
		
		_npkYear = (NumberPicker)findViewById(R.id.cd_Date_Year);
		_npkMonth = (NumberPicker)findViewById(R.id.cd_Date_Month);
		_npkDay = (NumberPicker)findViewById(R.id.cd_Date_Day);

		// Years run from 2000 to 2100 and wrap around; months stop at 1 and 12 without wrapping.
		_npkYear.setMaxValue(2100);
		_npkYear.setMinValue(2000);
		_npkYear.setWrapSelectorWheel(true);
		_npkMonth.setMaxValue(12);
		_npkMonth.setMinValue(01);
		_npkMonth.setWrapSelectorWheel(false);
		_npkDay.setWrapSelectorWheel(true);
		
		_cal = Calendar.getInstance();
		// The day range starts from the current month's length; setToday and onValueChange adjust
		// it later.
		_npkDay.setMaxValue(_cal.getActualMaximum(Calendar.DATE));
		_npkDay.setMinValue(01);
		
		_ok = (Button)findViewById(R.id.btn_cdDate_Ok);
		_cancel = (Button)findViewById(R.id.btn_cdDate_Cancel);
		_today = (Button)findViewById(R.id.btn_cdDate_Today);
		
		// Only year and month get a value-change listener, because only they change the number of
		// days in a month.
		_npkYear.setOnValueChangedListener(this);
		_npkMonth.setOnValueChangedListener(this);
		
		_ok.setOnClickListener(this);
		_cancel.setOnClickListener(this);
		_today.setOnClickListener(this);
		
		super.onCreate(savedInstanceState);
		
		setToday();
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		
		// The month length comes from parsing the first day of the selected month. For example,
		// "2024-2-1 00:00:00" gives a getActualMaximum(DATE) of 29.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		String strDate = "";
		if(picker.getId() == R.id.cd_Date_Year){
			strDate = Integer.toString(newVal) + "-" + Integer.toString(_npkMonth.getValue()) + "-1 00:00:00";
			
			try {
				date = sdf.parse(strDate);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				int maxDay = cal.getActualMaximum(Calendar.DATE);
				// When the current day is past the new month's end, the day is reset to 1 before
				// the maximum shrinks. For example, the 31st followed by a switch to a 30-day
				// month gives day 1 and a maximum of 30.
				if(maxDay < _npkDay.getValue()){
					_npkDay.setValue(1);
				}
				_npkDay.setMaxValue(maxDay);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			
		}else if(picker.getId() == R.id.cd_Date_Month){
			
			strDate = Integer.toString(_npkYear.getValue()) + "-" + Integer.toString(newVal) + "-1 00:00:00";
			
			try {
				date = sdf.parse(strDate);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				int maxDay = cal.getActualMaximum(Calendar.DATE);
				if(maxDay < _npkDay.getValue()){
					_npkDay.setValue(1);
				}
				_npkDay.setMaxValue(maxDay);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_cdDate_Ok){
			Icd_Date Ic = (Icd_Date) ((Activity)_context);
			// Month and day each pass through leftFill with "0" and width 2 before they are
			// appended to the year, and the result goes back with the caller's id.
			Ic.onDialogReturn(Integer.toString(_npkYear.getValue()) + 
					BonaStringUtil.leftFill(Integer.toString(_npkMonth.getValue()), "0", 2) + 
					BonaStringUtil.leftFill(Integer.toString(_npkDay.getValue()), "0", 2), 
					_id);
			dismiss();
		}else if(v.getId() == R.id.btn_cdDate_Today){
			setToday();
		}else if(v.getId() == R.id.btn_cdDate_Cancel){
			dismiss();
		}
	}
}
