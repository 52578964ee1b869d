/*
 * Extends Cd_Date's year, month and day wheels so they can open at a given date instead of today.
 * All it adds is an initial value set after the parent builds the wheels.
 */
package com.ixtetec.mobile.dionysos.mpsi.custom;

import android.content.Context;
import android.os.Bundle;

/**
 * Year/month/day wheels (Cd_Date's) that open at the given "yyyyMMdd" date, or at today without
 * one, and return "yyyyMMdd" with the caller's tag ("" without one).
 */
public class Cd_WheelDate extends Cd_Date{

	String _date;

	public Cd_WheelDate(Context context) {
		super(context);
	}

	public Cd_WheelDate(Context context, String date, String tag) {
		super(context, tag);
		_date = date;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The parent's onCreate runs first because it creates the wheels that are set below.
		super.onCreate(savedInstanceState);
		// A null date or one shorter than eight characters keeps the parent's starting date.
		if(_date == null || _date.length() < 8)
			return;
		// Characters 0 to 3 are the year, 4 to 5 the month and 6 to 7 the day. Non-digits throw
		// NumberFormatException.
		_npkYear.setValue(Integer.parseInt(_date.substring(0, 4)));
		_npkMonth.setValue(Integer.parseInt(_date.substring(4, 6)));
		// sets the day range of that month
		onValueChange(_npkMonth, 0, _npkMonth.getValue());
		// The day is set only after the month's range has been updated, because NumberPicker keeps
		// values within its range, and a late day would otherwise be limited by the previous
		// range.
		_npkDay.setValue(Integer.parseInt(_date.substring(6, 8)));
	}
}
