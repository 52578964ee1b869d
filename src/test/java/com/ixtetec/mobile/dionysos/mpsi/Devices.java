/*
 * Sets up the Robolectric environment as a given terminal before the app runs. install sets the
 * model and creates DCIM for every model. Only on SP500 does it also register two manager objects
 * on the application's context and on each activity's context. install must run before the first
 * activity is created, because the lifecycle callback reaches only activities created after it is
 * registered.
 */
package com.ixtetec.mobile.dionysos.mpsi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.bluebirdcorp.payment.kcash.KCashManager;
import com.bluebirdcorp.printer.InnerPrinterManager;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.File;

/**
 * Makes the Robolectric host one of the terminals (for tests and the start command): Build.MODEL,
 * the DCIM folder of the terminal's storage, and on "SP500" the vendor managers the device serves
 * as system services ("bluebird_kcash", "bluebird_inner_printer"), handed to the application and
 * to every activity before its onCreate. The card in the slot is stub.IcCard's (-Dcard=...).
 */
public class Devices {

	public static void install(Application app, String model) {
		ShadowBuild.setModel(model);
		// mkdirs on a folder that already exists just returns false, so a repeated install does
		// nothing more here.
		new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
		if (!"SP500".equals(model))
			return;
		// Created once, outside the callback, so every context is served the same two objects and
		// sees whatever state earlier screens left on them.
		final KCashManager kCash = new KCashManager();
		final InnerPrinterManager printer = new InnerPrinterManager();
		serve(app.getBaseContext(), kCash, printer);
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPreCreated(Activity activity, Bundle state) {
				// Each activity has a base context of its own, and the services are set per
				// context, so each activity is served again.
				serve(activity.getBaseContext(), kCash, printer);
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle state) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	private static void serve(Context context, KCashManager kCash, InnerPrinterManager printer) {
		// Shadow.extract is given the base context because the ContextImpl shadow lives there; an
		// Activity or Application wrapper would fail this cast.
		ShadowContextImpl shadow = Shadow.extract(context);
		shadow.setSystemService("bluebird_kcash", kCash);
		shadow.setSystemService("bluebird_inner_printer", printer);
	}
}
