/*
 * Runs the whole app on Robolectric for a person to drive, instead of as a fixed test. start
 * serves a temporary web folder through StubServer; run sets the device and preferences, launches
 * the launcher activity and replays the steps. A private activity stack plays the system's back
 * stack: startActivity pushes, follow pops finishing activities and passes results down, and
 * settle advances the main looper while background threads get real time. After the launch and
 * after every step, the top screen, any open dialog and new toasts are printed as a view tree.
 */
package com.ixtetec.mobile.dionysos.mpsi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.ICPayApp;
import stub.StubServer;
import stub.VanServer;

/**
 * The start command: starts the app's launcher activity as Android would, on Robolectric, and lets
 * a person use it step by step. Left out of normal test runs; run it as
 * mvn -q test -Dtest=StartApp -Dsteps="click:img_menu_option_button;wait:500;back"
 * Options (system properties): model (Build.MODEL, default XPDA-A), pref.KEY=VALUE (entries of the
 * "pref" SharedPreferences before start; TARGET_SERVER defaults to DOS, the stand-ins), card (the
 * card in the terminal, see stub.IcCard), version (the
 * version the web server stand-in offers, default 90), png (a picture of the last screen), steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * Activities in start order, the top one last. Only this list decides which activity gets
	 * clicks, results and back presses.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/**
	 * How many shown toasts print has already reported, so each print covers only newer ones.
	 */
	private int toastsSeen;
	/**
	 * The last permission request already answered, compared by identity so each request is
	 * granted only once.
	 */
	private ShadowActivity.PermissionsRequest permissionsAsked;

	@Test
	public void start() throws Exception {
		File root = Files.createTempDirectory("dionysos-web").toFile();
		File dpay = new File(root, "dpay");
		dpay.mkdirs();
		String version = System.getProperty("version", "90");
		// The version file and a 64 KiB zero-filled package named after it, so the version check
		// and the download find a matching pair.
		Files.write(new File(dpay, "mpsi_version.txt").toPath(), version.getBytes());
		Files.write(new File(dpay, "mpsi_v" + version + ".apk").toPath(), new byte[64 * 1024]);
		// the offered file stands for this app's own package, signed as the app is
		PackageInfo apk = new PackageInfo();
		apk.packageName = RuntimeEnvironment.getApplication().getPackageName();
		apk.signatures = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(apk.packageName, PackageManager.GET_SIGNATURES).signatures;
		// The path is the one the download is written to; the archive info is looked up there, not
		// in the served folder.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo("/sdcard/Download/mpsi_v" + version + ".apk", apk);
		// a PG merchant for the BONA screens: business number 1234567890, password 1234
		new File(root, "pg").mkdirs();
		Files.write(new File(root, "pg/1234567890.json").toPath(), ("{\"password\":\"1234\",\"biz_key\":\"BK1234567890\",\"list\":["
				+ "{\"mid\":\"bona0001\",\"mid_name\":\"샘플주류\",\"addr\":\"서울특별시 중구 세종대로 1\",\"tel_no\":\"02-1234-5678\",\"rep_name\":\"김민준\",\"rep_tel\":\"010-1234-5678\",\"api_key\":\"key0001\"},"
				+ "{\"mid\":\"bona0002\",\"mid_name\":\"샘플상사\",\"addr\":\"서울특별시 중구 세종대로 2\",\"tel_no\":\"02-1234-5679\",\"rep_name\":\"이서연\",\"rep_tel\":\"010-1234-5679\",\"api_key\":\"key0002\"}]}")
				.getBytes(StandardCharsets.UTF_8));
		// Created up front as the download folder the archive info above points into.
		new File("/sdcard/Download").mkdirs();
		StubServer server = StubServer.start(root);
		try {
			run();
		} finally {
			// In finally, so the server stops even when a step throws.
			server.stop();
		}
	}

	private void run() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Devices runs before any preference or activity, so the first screen already sees the
		// model and, on SP500, the served managers.
		Devices.install(RuntimeEnvironment.getApplication(), System.getProperty("model", "XPDA-A"));
		SharedPreferences.Editor pref = app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
		pref.putString("TARGET_SERVER", "DOS");
		// on an unknown carrier, as here, the VAN and KFTC addresses are these settings
		pref.putString("Ixtetec_VanIp", "127.0.0.1");
		pref.putString("KFTC_VanIp", "127.0.0.1");
		pref.putString("KFTC_VanPort", "" + VanServer.KFTC_PORT);
		// These are applied after the defaults, so -Dpref.TARGET_SERVER=... replaces DOS. The
		// 5-character "pref." prefix is cut off: pref.A=b stores A as b.
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("pref.")) {
				pref.putString(key.substring(5), System.getProperty(key));
			}
		}
		// commit writes synchronously, so the launcher activity reads these values when it is
		// created.
		pref.commit();

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Request code -1 marks an activity that expects no result, so its finish sends nothing
		// back.
		startActivity(launch, -1);
		// 3.5 s gives the startup threads time before the first print.
		settle(3500);
		print("start");

		String steps = System.getProperty("steps", "");
		// Steps are separated by semicolons. Blank ones, as from a trailing ';', are skipped, and
		// each step gets 300 ms of settling.
		for (String step : steps.split(";")) {
			if (step.trim().isEmpty()) {
				continue;
			}
			step(step.trim());
			settle(300);
			print(step.trim());
			if (stack.isEmpty()) {
				System.out.println("== the app has closed");
				break;
			}
		}
		String png = System.getProperty("png");
		// No picture is saved once the app has closed, as no window is left to draw.
		if (png != null && !stack.isEmpty()) {
			savePicture(png);
		}
	}

	private Activity top() {
		// An empty stack throws IndexOutOfBoundsException, so callers check isEmpty first.
		return stack.get(stack.size() - 1).get();
	}

	private Dialog openDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The latest dialog counts only while it shows, so a dismissed one no longer catches finds
		// or back presses.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private void step(String step) throws Exception {
		// A step is verb or verb:arg, split at the first colon. For example, "type:edt_id=a:b"
		// gives the verb type and the argument edt_id=a:b.
		String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
		String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
		switch (verb) {
			case "click":
				find(arg).performClick();
				break;
			case "type": {
				// Split at the first '=' only, so the text may itself hold '='. Without any '=',
				// parts has one entry and parts[1] throws.
				String[] parts = arg.split("=", 2);
				View field = find(parts[0]);
				// a person taps into the field first
				field.requestFocus();
				shadowOf(top()).setCurrentFocus(field);
				((TextView) field).setText(parts[1]);
				break;
			}
			case "item": {
				String[] parts = arg.split("=", 2);
				int position = Integer.parseInt(parts[1]);
				View view = find(parts[0]);
				// A NumberPicker takes the number as its value. Any other view must be an
				// AdapterView, which gets an item click at that position with a freshly made item
				// view.
				if (view instanceof NumberPicker) {
					((NumberPicker) view).setValue(position);
					break;
				}
				AdapterView<?> list = (AdapterView<?>) view;
				list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
				break;
			}
			case "alert": {
				// Any argument other than negative or neutral presses the positive button.
				int which = arg.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : arg.equals("neutral") ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_POSITIVE;
				// android.app's and AndroidX's AlertDialog (the libraries' dialogs) both have getButton
				((View) openDialog().getClass().getMethod("getButton", int.class).invoke(openDialog(), which)).performClick();
				break;
			}
			case "sign": {
				// a stroke across the view, as a finger draws it
				View pad = find(arg);
				long t = android.os.SystemClock.uptimeMillis();
				int w = pad.getWidth(), h = pad.getHeight();
				// On a 400×200 pad: down at (40,100), then moves 10 ms apart at x 80 to 360,
				// alternating y 140 and 60, then up at (360,100) at 100 ms.
				pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.1f, h * 0.5f, 0));
				for (int i = 1; i <= 8; i++) {
					pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.1f + 0.1f * i), h * (i % 2 == 0 ? 0.3f : 0.7f), 0));
				}
				pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.9f, h * 0.5f, 0));
				break;
			}
			case "menu":
				// The argument is the menu item id handed to clickMenuItem.
				shadowOf(top()).clickMenuItem(Integer.parseInt(arg));
				break;
			case "back":
				// An open dialog gets back first, before the activity.
				if (openDialog() != null) {
					openDialog().onBackPressed();
				} else {
					top().onBackPressed();
				}
				break;
			case "wait":
				settle(Integer.parseInt(arg));
				break;
			default:
				throw new IllegalArgumentException("unknown step " + step);
		}
	}

	/** A view by its id name: in the open dialog if one shows, else in the top activity. */
	private View find(String idName) {
		// getIdentifier turns the name into the app's R.id value, so gvMenu becomes R.id.gvMenu.
		int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
		Dialog dialog = openDialog();
		View view = dialog != null ? dialog.getWindow().getDecorView().findViewById(id) : null;
		if (view == null) {
			view = top().findViewById(id);
		}
		if (view == null) {
			throw new IllegalArgumentException("no view " + idName);
		}
		return view;
	}

	/** Lets background threads run for ms while the main looper runs what falls due; follows activities. */
	private void settle(int ms) throws Exception {
		// The loop runs ms/50 + 1 rounds, so settle(300) gives 7 rounds: 350 ms of looper time and
		// about 350 ms of real time. follow after each round picks up activities started or
		// finished meanwhile.
		for (int waited = 0; waited <= ms; waited += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			follow();
			Thread.sleep(50);
		}
		// A last idle runs whatever is due at the final clock time without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
		follow();
	}

	/** Starts what the app started, and closes what it finished, passing results back. */
	private void follow() throws Exception {
		// There is nothing to follow once the app has closed.
		if (stack.isEmpty()) {
			return;
		}
		grantPermissions();
		// Activity.startActivity goes through startActivityForResult with code -1, so plain starts
		// show up here too. The loop keeps pushing until the new top has started nothing.
		ShadowActivity.IntentForResult started = shadowOf(top()).getNextStartedActivityForResult();
		while (started != null) {
			startActivity(started.intent, started.requestCode);
			started = stack.isEmpty() ? null : shadowOf(top()).getNextStartedActivityForResult();
		}
		if (!stack.isEmpty()) {
			// Checked again because an activity just started may have asked for permissions in its
			// onCreate.
			grantPermissions();
		}
		// Pops every finishing activity from the top down, so a chain of finishes in one round
		// unwinds at once.
		while (!stack.isEmpty() && top().isFinishing()) {
			ActivityController<? extends Activity> finished = stack.remove(stack.size() - 1);
			ShadowActivity shadow = shadowOf(finished.get());
			finished.pause().stop().destroy();
			System.out.println("== finished " + finished.get().getClass().getSimpleName());
			if (!stack.isEmpty()) {
				Activity below = top();
				// The code saved by startActivity decides whether the activity below gets a
				// result; -1, as for the launch, sends none.
				Integer requestCode = (Integer) finished.get().getIntent().getSerializableExtra("startapp.requestCode");
				if (requestCode != null && requestCode >= 0) {
					shadowOf(below).receiveResult(finished.get().getIntent(), shadow.getResultCode(), shadow.getResultIntent());
				}
				// restart and resume bring the uncovered activity back to the front, undoing the
				// pause and stop done when it was covered.
				stack.get(stack.size() - 1).restart().resume();
			}
		}
	}

	private void startActivity(Intent intent, int requestCode) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// grantPermissions answers permission requests, so the system's request screen is never
		// started.
		if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
			return;
		}
		// An implicit intent with ICPayApp's scheme is answered at once. The answer is aimed at
		// whichever activity of this app handles it, then started like any other.
		if (intent.getComponent() == null && intent.getData() != null && ICPayApp.SCHEME.equals(intent.getData().getScheme())) {
			System.out.println("== intent for the IC-payment app (stand-in): " + intent.getData());
			Intent answer = ICPayApp.answer(intent);
			System.out.println("== its answer: " + answer.getData());
			intent = answer.setComponent(new ComponentName(app, app.getPackageManager().resolveActivity(answer, 0).activityInfo.name));
		}
		// Implicit intents and intents for other packages are only logged, and the stack stays as
		// it was.
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
			System.out.println("== intent for another app: " + intent + " data=" + intent.getData());
			return;
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// As CLEAR_TOP asks, the earlier instance and everything above it are destroyed before a
		// new one is pushed. For example, on [Menu, Options, X], starting Menu this way leaves
		// only the new Menu.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i).get().getClass() == cls) {
					while (stack.size() > i) {
						stack.remove(stack.size() - 1).pause().stop().destroy();
					}
					break;
				}
			}
		}
		if (!stack.isEmpty()) {
			// The covered activity is paused and stopped; follow resumes it when it is uncovered.
			stack.get(stack.size() - 1).pause().stop();
		}
		// The request code travels on the intent, so follow can read it back when this activity
		// finishes.
		intent.putExtra("startapp.requestCode", requestCode);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		stack.add(controller);
		System.out.println("== started " + cls.getSimpleName());
		// An activity that finishes during setup, such as a menu given the exit extra, is popped
		// at once.
		if (controller.get().isFinishing()) {
			follow();
		}
	}

	/** The system's permission dialog: the person allows what the top activity asked for. */
	private void grantPermissions() {
		ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
		if (request == null || request == permissionsAsked) {
			return;
		}
		permissionsAsked = request;
		// A fresh int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
		// permission is reported as granted.
		int[] results = new int[request.requestedPermissions.length];
		// Also granted on the application, so later permission checks agree with the result
		// delivered.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		System.out.println("== permissions allowed: " + String.join(", ", request.requestedPermissions));
		top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
	}

	private void print(String after) {
		StringBuilder out = new StringBuilder("\n==== after: " + after + "\n");
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++) {
			out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		if (stack.isEmpty()) {
			System.out.println(out);
			return;
		}
		// The activity's tree comes first, then any showing dialog: an alert dialog as its title,
		// message and visible buttons, any other dialog as its own tree.
		out.append("activity ").append(top().getClass().getSimpleName()).append('\n');
		tree(top().getWindow().getDecorView(), 1, out);
		Dialog dialog = openDialog();
		if (dialog != null) {
			out.append("dialog ").append(dialog.getClass().getSimpleName()).append('\n');
			if (dialog instanceof AlertDialog) {
				AlertDialog alert = (AlertDialog) dialog;
				out.append("  title: ").append(shadowOf(alert).getTitle()).append('\n');
				out.append("  message: ").append(shadowOf(alert).getMessage()).append('\n');
				for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
					View button = alert.getButton(which);
					if (button != null && button.getVisibility() == View.VISIBLE) {
						out.append("  button ").append(which == AlertDialog.BUTTON_POSITIVE ? "positive" : which == AlertDialog.BUTTON_NEGATIVE ? "negative" : "neutral")
								.append(": ").append(((TextView) button).getText()).append('\n');
					}
				}
			} else {
				tree(dialog.getWindow().getDecorView(), 1, out);
			}
		}
		System.out.println(out);
	}

	private void tree(View view, int depth, StringBuilder out) {
		// Hidden and gone views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		if (view.getId() > 0) {
			try {
				// An id without a resource name prints as # followed by the number.
				id = view.getResources().getResourceEntryName(view.getId());
			} catch (Exception e) {
				id = "#" + view.getId();
			}
		}
		// Groups without an id are left out, and their children stay at the same depth, so plain
		// wrappers do not deepen the listing.
		boolean plain = id.isEmpty() && view instanceof ViewGroup;
		if (!plain) {
			for (int i = 0; i < depth; i++) {
				out.append("  ");
			}
			out.append(id.isEmpty() ? "-" : id).append(" (").append(view.getClass().getSimpleName()).append(')');
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				out.append(" \"").append(((TextView) view).getText()).append('"');
			}
			if (view instanceof CompoundButton) {
				out.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
			}
			if (!view.isEnabled()) {
				out.append(" disabled");
			}
			out.append('\n');
		}
		if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			// Items come from the adapter, not from the list's children, so rows that were never
			// laid out are listed too. Each item gets a new view, two levels deeper.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				for (int d = 0; d <= depth; d++) {
					out.append("  ");
				}
				out.append("item ").append(i).append(":\n");
				tree(list.getAdapter().getView(i, null, list), depth + 2, out);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				tree(((ViewGroup) view).getChildAt(i), plain ? depth : depth + 1, out);
			}
		}
	}

	private void savePicture(String path) throws Exception {
		Dialog dialog = openDialog();
		View view = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
		// createBitmap rejects zero sizes, so a view that was never laid out still gives a 1×1
		// picture.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		// Drawing yields real pixels because the class runs in native graphics mode.
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture saved to " + path);
	}
}
