/*
 * Shows each combo entry's text on a NumberPicker wheel and reports the chosen entry to the
 * hosting Activity through Icd_Combo. The tag is passed back with both the result and the cancel,
 * so one host can use this dialog for several fields.
 */
package com.ixtetec.mobile.dionysos.mpsi.custom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.entity.Entity_Combo;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Combo;

import java.util.ArrayList;

/**
 * Wheel of the combo's texts. OK hands the hosting Activity the chosen code, its text, the
 * display form "[code]text" and the caller's tag; cancel (button or back) reports
 * onDialogCancel(tag). The third constructor argument is "" at every caller and is not read.
 */
public class Cd_WheelCombo extends Cd_Base implements View.OnClickListener, DialogInterface.OnCancelListener{

	ArrayList<Entity_Combo> _arrEntityCombo;
	String _tag;
	NumberPicker _npkCombo;

	public Cd_WheelCombo(Context context, ArrayList<Entity_Combo> arrEntityCombo, String title, String tag) {
		super(context);
		_arrEntityCombo = arrEntityCombo;
		_tag = tag;
		// The listener is registered here, so the cancel button and the back key both reach
		// onDialogCancel.
		setOnCancelListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.cd_wheelcombo);
		// Wheel value i shows entry i, so getValue() can be used directly as the list index when
		// OK is pressed.
		String[] data = new String[_arrEntityCombo.size()];
		for(int i = 0; i < data.length; i++)
			data[i] = _arrEntityCombo.get(i).getData();
		_npkCombo = (NumberPicker)findViewById(R.id.npk_cd_wheelcombo);
		_npkCombo.setMinValue(0);
		_npkCombo.setMaxValue(data.length - 1);
		_npkCombo.setDisplayedValues(data);
		// Wrapping is off, so scrolling stops at the first and last entries.
		_npkCombo.setWrapSelectorWheel(false);
		findViewById(R.id.btn_cd_wheelcombo_ok).setOnClickListener(this);
		findViewById(R.id.btn_cd_wheelcombo_cancel).setOnClickListener(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_cd_wheelcombo_ok){
			Entity_Combo combo = _arrEntityCombo.get(_npkCombo.getValue());
			Icd_Combo Ic = (Icd_Combo) ((Activity)_context);
			// For example, code "01" with text "Cash" gives the display form "[01]Cash".
			Ic.onDialogReturn(combo.getCode(), combo.getData(), "[" + combo.getCode() + "]" + combo.getData(), _tag);
			dismiss();
		}else{
			// cancel() and not dismiss(), so the cancel listener reports the tag.
			cancel();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		((Icd_Combo) ((Activity)_context)).onDialogCancel(_tag);
	}
}
