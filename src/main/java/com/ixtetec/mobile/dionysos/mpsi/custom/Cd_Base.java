/*
 * Base for the app's dialogs: the constructors request a window without a title bar, and onCreate
 * stretches the window to full width and content height before Dialog's own onCreate runs.
 */
package com.ixtetec.mobile.dionysos.mpsi.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class Cd_Base extends Dialog
{
	Context _context;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		super.onCreate(savedInstanceState);
	}

	public Cd_Base(Context context)
	{
		super(context);
		// The title feature is requested in the constructor because Android requires window
		// features to be set before content is added, which subclasses do in onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this._context = context;
	}
	public Cd_Base(Context context, int theme)
	{
		super(context, theme);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this._context = context;
	}
}
