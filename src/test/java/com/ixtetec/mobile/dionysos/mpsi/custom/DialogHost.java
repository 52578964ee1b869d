/*
 * Stands in for a screen by implementing every dialog callback interface, so any dialog under test
 * can be handed this activity. Each callback appends one entry to calls: the callback's name
 * followed by its arguments, joined by "|". For example, onDialogPinReturn("123456") logs
 * pin|123456.
 */
package com.ixtetec.mobile.dionysos.mpsi.custom;

import android.app.Activity;

import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.*;

import java.util.ArrayList;

/** Test host: opens the dialogs as the screens do and records every callback as one line. */
public class DialogHost extends Activity implements Icd_InputNumber, Icd_Mx, Icd_Password, Icd_Pin, Icd_Sign, Icd_Combo, Icd_Date, Icd_Month, Icd_CardNumber {
	/**
	 * Ordered log that the tests read; the last entry is the most recent callback.
	 */
	public final ArrayList<String> calls = new ArrayList<String>();
	/**
	 * Set only by onDialogMxReturn, so a test can inspect the picked cert beyond its MXID.
	 */
	public Entity_BankCert cert;

	void add(Object... parts) {
		StringBuilder sb = new StringBuilder();
		// The separator goes only between parts, so an empty last argument still leaves a trailing
		// "|", as in mx|B|.
		for (Object p : parts) sb.append(sb.length() == 0 ? "" : "|").append(p);
		calls.add(sb.toString());
	}

	public void onNumberCdDialogReturn(String digits, long number, String tag) { add("number", digits, number, tag); }
	public void onDialogMxReturn(Entity_BankCert c, String extra) { cert = c; add("mx", c.getMXID(), extra); }
	public void onDialogPasswordReturn(String value) { add("password", value); }
	public void onDialogPasswordCancel() { add("passwordCancel"); }
	public void onDialogPinReturn(String value) { add("pin", value); }
	public void onDialogPinCancel() { add("pinCancel"); }
	public void onSignPadReturn(String path) { add("sign", path); }
	public void onDialogReturn(String code, String data, String display, String tag) { add("combo", code, data, display, tag); }
	public void onDialogCancel(String tag) { add("comboCancel", tag); }
	/**
	 * The date and month dialogs both report through this method, so both are logged as date.
	 */
	public void onDialogReturn(String value, String tag) { add("date", value, tag); }
	public void onCardNumber(String full, String p1, String p2, String p3, String p4, String id) { add("card", full, p1, p2, p3, p4, id); }
}
