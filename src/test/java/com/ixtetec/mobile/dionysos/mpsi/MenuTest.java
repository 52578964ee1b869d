/*
 * Robolectric tests of the main menu and the screens it opens: database setup, the header, folders
 * and back navigation, the side panel, stored options, permissions, the help dialogs, the options
 * menu and the self-update. Most tests start Activity_Menu through startMenu and then drive the
 * paused main looper by hand with idle or waitFor. Background work and delayed posts show only
 * after the looper clock moves. The update tests serve a temporary folder through StubServer and
 * check which activity the menu starts next.
 */
package com.ixtetec.mobile.dionysos.mpsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixtetec.mobile.dionysos.mpsi.activity.Activity_UserOption;
import com.ixtetec.mobile.dionysos.mpsi.activity.Activity_Version;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_Help_Call;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_Help_Edu;
import com.ixtetec.mobile.dionysos.mpsi.entity.Entity_Menu;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaLocalDBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Polls done up to 400 times. Each miss sleeps 50 ms of real time, so background threads move
	 * on, then runs 50 ms of main-looper tasks. It gives up with AssertionError after about 20 s
	 * of wall time and 20 s of looper time.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Moves only the looper clock; background threads get no extra real time.
	 */
	static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private Activity_Menu startMenu() {
		// setup runs create, start and resume and makes the window visible, so views are laid out
		// and clickable when it returns.
		return Robolectric.buildActivity(Activity_Menu.class).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void firstStartMakesTheDbAndUpgradesItToVersion3() throws Exception {
		Activity_Menu menu = startMenu();
		Context app = RuntimeEnvironment.getApplication();
		// The version key exists only after the startup check has created its table; until then
		// the select throws, which counts as not done yet.
		waitFor(() -> {
			try {
				return "3".equals(BonaLocalDBUtil.simpleSelectKey(app, BonaLocalDBUtil.KEY_DB_VERSION));
			} catch (RuntimeException beforeTheCheckMadeDbInfo) {
				return false;
			}
		});
		// Each select fails if a column is missing, which proves the upgrades added MXNM, TERM_ID,
		// TOT_AMT, CONN3 and CANCEL_TID.
		BonaLocalDBUtil.getInstance(app).getLocalDb().rawQuery("SELECT MXNM, TERM_ID FROM BANK_CERT", null).close();
		BonaLocalDBUtil.getInstance(app).getLocalDb().rawQuery("SELECT TOT_AMT, CONN3 FROM BANK_RESULT", null).close();
		BonaLocalDBUtil.getInstance(app).getLocalDb().rawQuery("SELECT CANCEL_TID FROM CREDIT_PAY_RESULT", null).close();
		assertEquals("Ver.2.01.068(90)", text(menu, R.id.menu_tv_version));
	}

	@Test
	public void headerShowsTheFirstCertificatesMerchant() {
		Context app = RuntimeEnvironment.getApplication();
		// The database is copied and the certificate inserted before the menu starts, so the
		// header reads them on creation. The blanks around the name must come out trimmed.
		BonaLocalDBUtil.getInstance(app).copyDB(app);
		ContentValues cert = new ContentValues();
		cert.put("MXNM", " 디오니소스상회 ");
		BonaLocalDBUtil.getInstance(app).getLocalDb().insert("BANK_CERT", null, cert);
		assertEquals("디오니소스상회", text(startMenu(), R.id.tvBizNm));
	}

	@Test
	public void foldersOpenTheirLevelAndBackGoesUpThenExits() {
		Activity_Menu menu = startMenu();
		idle(500);
		GridView grid = menu.findViewById(R.id.gvMenu);
		// There are five entries at the top level. Item 0 is a folder: it replaces them with its
		// three children and adds itself to the path text.
		assertEquals(5, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		idle(500);
		assertEquals("Dionysos Pay > 주류결제 > ", text(menu, R.id.tvMenuName));
		assertEquals("Activity_Bank_Pay", ((Entity_Menu) grid.getAdapter().getItem(0)).getFORM_ID());
		assertEquals(3, grid.getAdapter().getCount());
		// The first back returns to the top level; only the second, with no level left to go up
		// to, finishes the activity.
		menu.onBackPressed();
		idle(500);
		assertEquals(5, grid.getAdapter().getCount());
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void sidePanelOpensAndCloses() {
		Activity_Menu menu = startMenu();
		View panel = menu.findViewById(R.id.lay_menu_slide_panel);
		menu.findViewById(R.id.img_menu_slide_button).performClick();
		// The margin is checked only after 500 ms of looper time, so the slide has finished.
		idle(500);
		assertTrue(((FrameLayout.LayoutParams) panel.getLayoutParams()).leftMargin > 0);
		// While the panel is open, back closes it instead of leaving the menu.
		menu.onBackPressed();
		idle(500);
		assertEquals(0, ((FrameLayout.LayoutParams) panel.getLayoutParams()).leftMargin);
		assertTrue(!menu.isFinishing());
	}

	@Test
	public void optionsAreStoredAtOnceAndTheMenuReloadsOnReturn() {
		Activity_Menu menu = startMenu();
		menu.findViewById(R.id.img_menu_option_button).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(Activity_UserOption.class.getName(), started.getComponent().getClassName());

		Activity_UserOption options = Robolectric.buildActivity(Activity_UserOption.class, started).setup().get();
		// No save step follows: each click and each keystroke is checked as already stored in the
		// preferences.
		options.findViewById(R.id.rdo_PG_BONA).performClick();
		options.findViewById(R.id.rdo_useroption_print_customer).performClick();
		TextView add1 = options.findViewById(R.id.edt_useroption_print_add1);
		shadowOf(options).setCurrentFocus(add1);
		// Focus is set first and characters are appended one at a time, the way typing feeds the
		// field.
		for (char c : "감사합니다 디오니소스 주류카드 결제를 이용해 주셔서".toCharArray()) {
			add1.append(String.valueOf(c));
		}
		assertEquals("BONA", options.getPreferences("SELECT_PG", ""));
		assertEquals("CUSTOMER", options.getPreferences("OPTION_PRINT", ""));
		// 32 units at most, a Hangul character counting 2: what does not fit is not taken
		assertEquals("감사합니다 디오니소스 주류카드  ", options.getPreferences("OPTION_PRINT_ADD1", ""));

		View servers = options.findViewById(R.id.useroption_layout_target_server);
		// The server panel stays hidden through four clicks and shows after the fifth; the check
		// before each click proves that.
		for (int i = 0; i < 5; i++) {
			assertEquals(View.GONE, servers.getVisibility());
			options.findViewById(R.id.useroption_btn_target_server).performClick();
		}
		assertEquals(View.VISIBLE, servers.getVisibility());

		// Returning a cancelled result makes the menu reload. Item 1 then opens a folder whose
		// first form follows the stored BONA choice.
		shadowOf(menu).receiveResult(started, Activity.RESULT_CANCELED, null);
		idle(500);
		GridView grid = menu.findViewById(R.id.gvMenu);
		grid.performItemClick(null, 1, 0);
		idle(500);
		assertEquals("Activity_Credit_Pay_BonaPG", ((Entity_Menu) grid.getAdapter().getItem(0)).getFORM_ID());
	}

	@Test
	public void optionsShowTheStoredTestServer() {
		// The preference is committed before the screen is built, so the screen reads it during
		// creation.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("TARGET_SERVER", "OCI").commit();
		Activity_UserOption options = Robolectric.buildActivity(Activity_UserOption.class).setup().get();
		assertTrue(((RadioButton) options.findViewById(R.id.useroption_rb_oci)).isChecked());
		assertEquals("OCI", options.getPreferences("TARGET_SERVER", ""));
	}

	@Test
	public void aDeniedPermissionLeadsToTheSettings() {
		// With this model, creating the screen must already have asked for permissions, and
		// denying every one must lead to the settings dialog holder.
		ReflectionHelpers.setStaticField(Build.class, "MODEL", "XPDA-A");
		Activity_UserOption options = Robolectric.buildActivity(Activity_UserOption.class).setup().get();
		ShadowActivity.PermissionsRequest asked = shadowOf(options).getLastRequestedPermission();
		int[] denied = new int[asked.requestedPermissions.length];
		java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
		options.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
		assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity", shadowOf(options).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void helpOpensTheManualAndTheSupportCall() {
		Activity_Menu menu = startMenu();
		menu.findViewById(R.id.lay_help_edu).performClick();
		// Each help button shows its own dialog subclass, and the manual dialog loads a fixed page
		// into its WebView.
		assertTrue(ShadowDialog.getLatestDialog() instanceof Cd_Help_Edu);
		// fetched over TLS, so nothing on the way can put script into the page
		assertEquals("https://www.erp-help.example/Mobile/pay/index.html", shadowOf((WebView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_help_edu)).getLastLoadedUrl());
		ShadowDialog.getLatestDialog().dismiss();

		menu.findViewById(R.id.lay_help_call).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertTrue(call instanceof Cd_Help_Call);
		// The dial button uses ACTION_DIAL, which only offers the number to the dialer and does
		// not place a call.
		call.findViewById(R.id.btn_cd_help_call_dial).performClick();
		Intent dial = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:15000000", dial.getDataString());
	}

	@Test
	public void optionsMenuShowsTheVersionAndClosesTheApp() {
		Activity_Menu menu = startMenu();
		// Menu item ids 1 and 3 are the version screen and exit. The version intent is built into
		// its own activity so its label can be read.
		shadowOf(menu).clickMenuItem(1);
		Intent version = shadowOf(menu).getNextStartedActivity();
		Activity_Version screen = Robolectric.buildActivity(Activity_Version.class, version).setup().get();
		assertEquals("Ver.2.01.068(90)", text(screen, R.id.txt_version));

		shadowOf(menu).clickMenuItem(3);
		Intent exit = shadowOf(menu).getNextStartedActivity();
		assertTrue(exit.getBooleanExtra("EXIT", false));
		assertTrue((exit.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(menu.isFinishing());
		// A menu started with the exit intent finishes during its own setup.
		assertTrue(Robolectric.buildActivity(Activity_Menu.class, exit).setup().get().isFinishing());
	}

	/** Offers version 91, whose package is signed with the given key (null: not a package), and accepts it; returns the first activity the menu starts after. */
	private Intent acceptUpdateSignedWith(String key) throws Exception {
		// Builds a web folder that offers version 91 with a 30000-byte file of zeros, and gives
		// the installed package a fixed signature. The downloaded file's signature is set through
		// setPackageArchiveInfo at its download path. With key null nothing is registered there,
		// so the file reads as no package. The server stops in finally, even when a wait times
		// out.
		File root = Files.createTempDirectory("web").toFile();
		new File(root, "dpay").mkdirs();
		Files.write(new File(root, "dpay/mpsi_version.txt").toPath(), "91\n".getBytes());
		Files.write(new File(root, "dpay/mpsi_v91.apk").toPath(), new byte[30000]);
		new File("/sdcard/Download").mkdirs();
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(pm).getInternalMutablePackageInfo(pkg).signatures = new Signature[] { new Signature("0a0b0c") };
		if (key != null) {
			PackageInfo apk = new PackageInfo();
			apk.packageName = pkg;
			apk.signatures = new Signature[] { new Signature(key) };
			shadowOf(pm).setPackageArchiveInfo("/sdcard/Download/mpsi_v91.apk", apk);
		}
		StubServer server = StubServer.start(root);
		try {
			// With TARGET_SERVER DOS, the version check goes to the server started above.
			RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString("TARGET_SERVER", "DOS").commit();
			Activity_Menu menu = startMenu();
			// earlier tests' update threads may still answer their own menus
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ((android.content.ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext() == menu
					&& "새로운 버전이 출시되었습니다.\n앱을 업데이트합니다.".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			// Accepting starts the download. The activity polled for below is whatever the menu
			// started once the download ended.
			offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			idle(100);
			Intent[] next = new Intent[1];
			waitFor(() -> (next[0] = shadowOf(menu).getNextStartedActivity()) != null);
			return next[0];
		} finally {
			server.stop();
		}
	}

	@Test
	public void aNewVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		// With the installed signature, the file is handed to the installer, and its length proves
		// all 30000 bytes arrived.
		Intent install = acceptUpdateSignedWith("0a0b0c");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(30000, new File(install.getData().getPath()).length());
	}

	@Test
	public void aDownloadThatIsNotThisAppsSignedPackageIsNotInstalled() throws Exception {
		// the menu goes on as without an update: the permissions are asked for
		assertEquals("com.gun0912.tedpermission.TedPermissionActivity", acceptUpdateSignedWith("0d0e0f").getComponent().getClassName());
		assertEquals("com.gun0912.tedpermission.TedPermissionActivity", acceptUpdateSignedWith(null).getComponent().getClassName());
	}

	@Test
	public void withoutAnUpdateThePermissionsAreAskedForAndTheTerminalAsksForItsOwn() throws Exception {
		ReflectionHelpers.setStaticField(Build.class, "MODEL", "XPDA-A");
		Activity_Menu menu = startMenu();
		// The terminal's printer permission is requested from the system first; the permission
		// library's screen follows later through the looper.
		assertTrue(java.util.Arrays.asList(shadowOf(menu).getLastRequestedPermission().requestedPermissions).contains("com.pos.permission.PRINTER"));
		Intent[] ted = new Intent[1];
		// Intents without a component are passed over, because the library's screen is started by
		// explicit class.
		waitFor(() -> (ted[0] = shadowOf(menu).getNextStartedActivity()) != null && ted[0].getComponent() != null);
		assertEquals("com.gun0912.tedpermission.TedPermissionActivity", ted[0].getComponent().getClassName());
	}
}
