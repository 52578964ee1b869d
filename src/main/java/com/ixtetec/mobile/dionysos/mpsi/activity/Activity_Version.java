/*
 * Shows the installed package's version name and code as "Ver.name(code)". For example, name 1.2
 * and code 12 show "Ver.1.2(12)". If the app's own package cannot be looked up, a fixed text is
 * shown instead.
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.ixtetec.mobile.dionysos.mpsi.R;

/**
 * 버전정보: the app's version name and code.
 */
public class Activity_Version extends Activity_Base {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version);

		TextView txtVersion = findViewById(R.id.txt_version);
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			txtVersion.setText("Ver." + packageInfo.versionName + "(" + packageInfo.versionCode + ")");
		} catch (PackageManager.NameNotFoundException e) {
			txtVersion.setText("unkown version");
		}
	}
}
