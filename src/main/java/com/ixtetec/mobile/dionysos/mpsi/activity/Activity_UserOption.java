/*
 * Shows a settings screen whose radio buttons and three text fields read and write string
 * preferences through getPreferences and setPreferences from Activity_Base. onCreate builds the
 * views and registers this activity as the listener for every radio button, text field and the
 * version button. loadViewFromData then sets each control from stored values, falling back to
 * fixed defaults. A radio button writes its key as soon as it is checked, and afterTextChanged
 * trims an extra print line to a weight of 32 before saving it. The version button doubles as a
 * hidden switch that reveals the target-server radio group after five taps within five seconds.
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.ixtetec.mobile.dionysos.mpsi.R;

public class Activity_UserOption extends Activity_Base implements CompoundButton.OnCheckedChangeListener, TextWatcher, View.OnClickListener
{
	RadioButton _rdoPrintY, _rdoPrintN, _rdoPrintA;
	RadioButton _rdoPrintAll, _rdoPrintCustomer, _rdoPrintMerchant;
	RadioButton _rdoCreditPrintY, _rdoCreditPrintN;
	RadioButton _rdoPG_KCP, _rdoPG_BONA;
	EditText _edtAdd1, _edtAdd2, _edtAdd3;

	// 타겟 서버
	RadioButton rbPROD;	// 실서버
	RadioButton rbOCI; // OCI 테스트
	RadioButton rbDOS; // DOS 테스트
	Button _btnTargetServer;
	LinearLayout layoutTargetServer; // 타켓 서버라디오 그룹

	/**
	 * These hold the tap count and start time of the current five-second window in
	 * checkShowTargetServer; because firstTime starts at 0, the first tap always opens a new
	 * window.
	 */
	int serverClickCount = 0;
	long firstTime = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		initLayout();
		loadViewFromData();
	}
	/**
	 * Orientation changes call this again, so it re-inflates the layout and fetches every view
	 * again before attaching listeners.
	 */
	private void initLayout()
	{
		setContentView(R.layout.activity_useroption);

		_rdoPrintA      = (RadioButton) findViewById(R.id.rdo_useroption_bluetooth_print_A);
		_rdoPrintY      = (RadioButton) findViewById(R.id.rdo_useroption_bluetooth_print_Y);
		_rdoPrintN      = (RadioButton) findViewById(R.id.rdo_useroption_bluetooth_print_N);
		_rdoPG_KCP      = (RadioButton) findViewById(R.id.rdo_PG_KCP);
		_rdoPG_BONA     = (RadioButton) findViewById(R.id.rdo_PG_BONA);
		_rdoPrintAll       = (RadioButton) findViewById(R.id.rdo_useroption_print_all);
		_rdoPrintCustomer  = (RadioButton) findViewById(R.id.rdo_useroption_print_customer);
		_rdoPrintMerchant  = (RadioButton) findViewById(R.id.rdo_useroption_print_merchant);
		_rdoCreditPrintY = (RadioButton) findViewById(R.id.rdo_useroption_credit_print_Y);
		_rdoCreditPrintN = (RadioButton) findViewById(R.id.rdo_useroption_credit_print_N);
		_edtAdd1        = (EditText)        findViewById(R.id.edt_useroption_print_add1);
		_edtAdd2        = (EditText)        findViewById(R.id.edt_useroption_print_add2);
		_edtAdd3        = (EditText)        findViewById(R.id.edt_useroption_print_add3);

		_rdoPG_KCP     .setOnCheckedChangeListener(this);
		_rdoPG_BONA    .setOnCheckedChangeListener(this);
		_rdoPrintA    .setOnCheckedChangeListener(this);
		_rdoPrintY    .setOnCheckedChangeListener(this);
		_rdoPrintN    .setOnCheckedChangeListener(this);
		_rdoPrintAll      .setOnCheckedChangeListener(this);
		_rdoPrintCustomer .setOnCheckedChangeListener(this);
		_rdoPrintMerchant .setOnCheckedChangeListener(this);
		_rdoCreditPrintY.setOnCheckedChangeListener(this);
		_rdoCreditPrintN.setOnCheckedChangeListener(this);
		_edtAdd1       .addTextChangedListener(this);
		_edtAdd2       .addTextChangedListener(this);
		_edtAdd3       .addTextChangedListener(this);

		/**
		 * 서버 타겟 클릭 이벤트
		 */
		rbPROD = (RadioButton) findViewById(R.id.useroption_rb_prod);
		rbOCI = (RadioButton) findViewById(R.id.useroption_rb_oci);
		rbDOS = (RadioButton) findViewById(R.id.useroption_rb_dos);

		rbPROD.setOnCheckedChangeListener(this);
		rbOCI.setOnCheckedChangeListener(this);
		rbDOS.setOnCheckedChangeListener(this);

		_btnTargetServer = (Button) findViewById(R.id.useroption_btn_target_server);
		_btnTargetServer.setOnClickListener(this);

		layoutTargetServer = (LinearLayout) findViewById(R.id.useroption_layout_target_server);
		// This runs after _btnTargetServer is assigned because loadVersion writes the version text
		// onto that button.
		loadVersion();
	}

	/**
	 * Listeners are already attached, so each setChecked(true) here also reaches onCheckedChanged
	 * and stores the same value again, while setChecked(false) calls return early there.
	 */
	private void loadViewFromData()
	{
		// Each group's stored value selects one button; a value that matches none of the options
		// leaves that group with nothing checked.
		_rdoPrintA.setChecked(getPreferences("OPTION_BLUETOOTH_PRINT", "Y").equals("A"));
		_rdoPrintY.setChecked(getPreferences("OPTION_BLUETOOTH_PRINT", "Y").equals("Y"));
		_rdoPrintN.setChecked(getPreferences("OPTION_BLUETOOTH_PRINT", "Y").equals("N"));
		_rdoPrintAll     .setChecked(getPreferences("OPTION_PRINT", "ALL").equals("ALL"));
		_rdoPrintCustomer.setChecked(getPreferences("OPTION_PRINT", "ALL").equals("CUSTOMER"));
		_rdoPrintMerchant.setChecked(getPreferences("OPTION_PRINT", "ALL").equals("MERCHANT"));
		_rdoCreditPrintY.setChecked(getPreferences("OPTION_CREDIT_PRINT", "Y").equals("Y"));
		_rdoCreditPrintN.setChecked(getPreferences("OPTION_CREDIT_PRINT", "Y").equals("N"));
		_edtAdd1.setText(getPreferences("OPTION_PRINT_ADD1", ""));
		_edtAdd2.setText(getPreferences("OPTION_PRINT_ADD2", ""));
		_edtAdd3.setText(getPreferences("OPTION_PRINT_ADD3", ""));

		// 서버 로드
		if(getPreferences("TARGET_SERVER", "PROD").equals("DOS")) {
			rbDOS.setChecked(true);
		} else if(getPreferences("TARGET_SERVER", "PROD").equals("OCI")) {
			rbOCI.setChecked(true);
		} else {
			rbPROD.setChecked(true);
		}

		// PG 로드
		if(getPreferences("SELECT_PG", "KCP").equals("KCP")) {
			_rdoPG_KCP.setChecked(true);
		} else {
			_rdoPG_BONA.setChecked(true);
		}

	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// The screen is rebuilt from preferences for both orientations, so a target-server group
		// revealed before the change is not carried over to the fresh layout.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			initLayout();
			loadViewFromData();
		}
	}

	@Override
	public void onAlertDialog(DialogInterface dialog, int which, String tag)
	{
		super.onAlertDialog(dialog, which, tag);
	}

	@Override
	public void onAlertCancel(DialogInterface dialog, String tag)
	{

	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
	{
		// Switching a group fires once for the button turned off and once for the one turned on;
		// only the turned-on call writes, so no key is ever cleared.
		if(!checked)
			return;

		switch (compoundButton.getId())
		{
			case R.id.rdo_PG_KCP  : setPreferences("SELECT_PG", "KCP"); break;
			case R.id.rdo_PG_BONA : setPreferences("SELECT_PG", "BONA"); break;

			case R.id.rdo_useroption_bluetooth_print_A  : setPreferences("OPTION_BLUETOOTH_PRINT", "A"); break;
			case R.id.rdo_useroption_bluetooth_print_Y  : setPreferences("OPTION_BLUETOOTH_PRINT", "Y"); break;
			case R.id.rdo_useroption_bluetooth_print_N  : setPreferences("OPTION_BLUETOOTH_PRINT", "N"); break;

			case R.id.rdo_useroption_print_all        : setPreferences("OPTION_PRINT", "ALL"); break;
			case R.id.rdo_useroption_print_customer   : setPreferences("OPTION_PRINT", "CUSTOMER"); break;
			case R.id.rdo_useroption_print_merchant   : setPreferences("OPTION_PRINT", "MERCHANT"); break;

			case R.id.rdo_useroption_credit_print_Y   : setPreferences("OPTION_CREDIT_PRINT", "Y"); break;
			case R.id.rdo_useroption_credit_print_N   : setPreferences("OPTION_CREDIT_PRINT", "N"); break;

			// 타겟 서버
			case R.id.useroption_rb_prod :
				setPreferences("TARGET_SERVER", "PROD");
				break;
			case R.id.useroption_rb_dos :
				setPreferences("TARGET_SERVER", "DOS");
				break;
			case R.id.useroption_rb_oci :
				setPreferences("TARGET_SERVER", "OCI");
				break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// This computes the weight of the edited text: each character counts 1, plus 1 more when
		// its default-charset encoding is longer than one byte, so "AB" followed by three Hangul
		// characters weighs 2 + 6 = 8.
		int subStrLen = 0;
		String reStr =  s.toString();

		// The listeners are removed so the setText below does not re-enter this method, and they
		// are added back at the end.
		_edtAdd1.removeTextChangedListener(this);
		_edtAdd2.removeTextChangedListener(this);
		_edtAdd3.removeTextChangedListener(this);

		subStrLen = reStr.length();
		for(int i = 0; i < reStr.length(); ++i)
		{
			if(reStr.substring(i, i + 1).getBytes().length > 1)
				subStrLen++;
		}

		// With 20 Hangul characters the weight is 40; each character dropped from the end
		// subtracts 2, so four are dropped and 16 remain at weight 32.
		if(subStrLen > 32)
		{
			// Characters are dropped from the end, each by its own weight, until the text fits.
			while(subStrLen > 32)
			{
				subStrLen -= reStr.substring(reStr.length() - 1).getBytes().length > 1 ? 2 : 1;
				reStr = reStr.substring(0, reStr.length() - 1);
			}
			// The Editable does not say which field changed, so the focused field is taken as the
			// source; if none of the three has focus, the text is neither rewritten nor saved.
			if(getCurrentFocus() == _edtAdd1)
				_edtAdd1.setText(reStr);
			else if(getCurrentFocus() == _edtAdd2)
				_edtAdd2.setText(reStr);
			else if(getCurrentFocus() == _edtAdd3)
				_edtAdd3.setText(reStr);
		}
		// This saves the trimmed text, or the unchanged text when it weighed 32 or less, under the
		// key of the focused field.
		if(getCurrentFocus() == _edtAdd1)
			setPreferences("OPTION_PRINT_ADD1", reStr);
		else if(getCurrentFocus() == _edtAdd2)
			setPreferences("OPTION_PRINT_ADD2", reStr);
		else if(getCurrentFocus() == _edtAdd3)
			setPreferences("OPTION_PRINT_ADD3", reStr);

		_edtAdd1.addTextChangedListener(this);
		_edtAdd2.addTextChangedListener(this);
		_edtAdd3.addTextChangedListener(this);
	}

	// 5초 안에 다섯 번 탭했는지 확인하는 함수
	private boolean checkShowTargetServer() {

		// The window is measured from the first tap: taps at 0, 1, 2, 3 and 4 seconds return true
		// on the fifth, while a tap 5 seconds or more after the first restarts the count at 1.
		// After a success both values reset, so five new taps are needed.
		if(System.currentTimeMillis() - firstTime < 5000) {
			++serverClickCount;
			if(serverClickCount >= 5) {
				serverClickCount = 0;
				firstTime = 0L;
				return true;
			}
		} else {
			firstTime = System.currentTimeMillis();
			serverClickCount = 1;
		}
		return false;
	}

	// 버전 불러오기
	private void loadVersion() {
		PackageInfo packageInfo = null;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// The button shows the installed versionName and versionCode, for example "1.2.0
			// (Build 12)"; if looking up this app's package throws NameNotFoundException, a fixed
			// text is shown instead.
			_btnTargetServer.setText(packageInfo.versionName + " (Build " + packageInfo.versionCode + ")");
		} catch (PackageManager.NameNotFoundException e) {
			_btnTargetServer.setText("unkown version");
		}
	}

	@Override
	public void onClick(View view) {
		// This reveals the target-server group once checkShowTargetServer counts five quick taps,
		// and nothing in this class hides it again.
		if(view.getId() == R.id.useroption_btn_target_server) {
			if(checkShowTargetServer()){
				layoutTargetServer.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
