/*
 * Robolectric tests that open the settings screen against a backend server that is started once
 * for the whole class, with a fresh login before every test. The update tests click the update
 * entry and wait for the upgrade dialog. They then check either the install intent and the
 * downloaded bytes, or the toast shown when no SD card is present. The other tests check the push
 * switch and its stored state, the share flow from both the settings screen and the main screen's
 * settings tab, and the version shown on the About screen.
 */
package com.brameria.talent.setting;

import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.framework.spfs.SharedPrefHelper;
import com.brameria.talent.main.activity.MainActivity;
import com.brameria.talent.setting.activity.AboutActivity;
import com.brameria.talent.setting.activity.SettingActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/**
 * The settings page: update check and download from the stand-in, push on and off, sharing the app, About.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	/**
	 * Shared by every test in the class; assigned in startServer and stopped in stopServer, so
	 * data written by one test stays visible to later ones.
	 */
	private static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void logIn() throws Exception {
		// Runs before each test, so every screen opens with a logged-in user even if an earlier
		// test changed the session.
		TestSupport.login();
	}

	@Test
	public void updateIsDownloadedFromTheServerAndHandedToTheInstaller() throws Exception {
		// Set before the activity is built, so the download path sees a mounted card; the next
		// test sets the opposite state the same way.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.tvUpdate).performClick();
		// The update check answers asynchronously, so the test polls until the latest dialog
		// exists and is showing before reading its text.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog upgrade = ShadowDialog.getLatestDialog();
		assertEquals("1. 新增星宝动态\n2. 修复若干问题", ((TextView) upgrade.findViewById(R.id.tv_title_info)).getText().toString());
		upgrade.findViewById(R.id.btn_upgrade_confirm).performClick();
		// The download finishes off the main thread, so the test waits with
		// peekNextStartedActivity, which leaves the intent queued for getNextStartedActivity
		// below.
		waitFor(() -> shadowOf(setting).peekNextStartedActivity() != null);

		Intent install = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] served = BackendServer.class.getResourceAsStream("/talent.apk").readAllBytes();
		// Comparing whole byte arrays proves the file at the intent's data path holds the complete
		// package served from the /talent.apk resource, not a partial or empty file.
		assertArrayEquals(served, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void withoutAnSdCardTheDownloadFails() throws Exception {
		// With removed storage, confirming the upgrade must produce the toast awaited below, and
		// no install intent may be queued.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.tvUpdate).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_upgrade_confirm).performClick();
		waitFor(() -> "升级失败，请插入SD卡".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(setting).getNextStartedActivity());
	}

	@Test
	public void pushIsSwitchedOffAndOnAgain() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.sbPush).performClick();
		// After one click the stored push state is false and JPush reports itself stopped, so the
		// click updates both the preference and the SDK.
		assertFalse(SharedPrefHelper.getInstance().getPushState());
		assertTrue(JPushInterface.isPushStopped(setting));
		// A second activity is built so its switch starts from the persisted state; one click
		// there must turn push back on in both places.
		SettingActivity reopened = Robolectric.buildActivity(SettingActivity.class).setup().get();
		reopened.findViewById(R.id.sbPush).performClick();
		assertTrue(SharedPrefHelper.getInstance().getPushState());
		assertFalse(JPushInterface.isPushStopped(reopened));
	}

	@Test
	public void appIsSharedThroughWeibo() throws Exception {
		// one-key share from the settings page, before any location fix has been saved
		SharedPrefHelper.getInstance().setLatitude("");
		// Both coordinates are cleared so the share runs with empty location strings.
		SharedPrefHelper.getInstance().setLongitude("");
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.tvRecmmend).performClick();
		// Idling the main looper runs any work the share click posted before the second flow
		// starts.
		shadowOf(Looper.getMainLooper()).idle();

		// the old shell's settings page shares through its own menu
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.drain(); // the home page's reply arrives first
		// Switching to the settings tab and idling lets that tab's views exist, so tvRecmmend is
		// then found in the main activity's view tree.
		main.findViewById(R.id.rb_setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.tvRecmmend).performClick();
		// The latest dialog is the share menu opened by tvRecmmend; its ll_sina item triggers the
		// share whose result is checked below.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_sina).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// A successful share also dismisses the menu dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.tvAbout).performClick();
		// No wait is needed here: the About click queues its intent synchronously.
		Intent started = shadowOf(setting).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());
		// Built from the captured intent, so AboutActivity starts exactly as the settings screen
		// launched it.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
		assertEquals("达人 V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
	}
}
