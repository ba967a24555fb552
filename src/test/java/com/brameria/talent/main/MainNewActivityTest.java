/*
 * Tests the main screen's start-up: saving the last GPS fix to preferences, switching between its
 * tabs, the back-press quit question, and the version check that offers an upgrade, downloads the
 * file and then rejects it. A fake last known location is placed on the shadow LocationManager
 * before the activity is built, so the fix is there when start-up reads it. The main looper is
 * idled after clicks so fragment transactions and dialog callbacks run before the assertions.
 */
package com.brameria.talent.main;

import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.activity.fragment.ActivityFragment;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.spfs.SharedPrefHelper;
import com.brameria.talent.home.fragment.HomeFragmentNew;
import com.brameria.talent.main.activity.MainNewActivity;
import com.brameria.talent.mentor.fragment.MentorFragmentNew;
import com.brameria.talent.ranking.fragment.RankingFragment;
import com.brameria.talent.supply.fragment.SupplyFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/**
 * Job 1, the program's start: the launcher's tabs, the saved location fix, the version check with its upgrade
 * download, and the question asked before quitting.
 */
@RunWith(RobolectricTestRunner.class)
public class MainNewActivityTest {

	private static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void startsWithItsTabsSavesTheFixAndAsksBeforeQuitting() throws Exception {
		// The fix has to be in place before the activity is built, because it is read during
		// start-up.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.4);
		fix.setLatitude(39.9);
		fix.setTime(System.currentTimeMillis());
		LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		// The coordinates are saved asynchronously and as strings, so the longitude is awaited and
		// the latitude compared as "39.9".
		waitFor(() -> "116.4".equals(SharedPrefHelper.getInstance().getLongitude()));
		assertEquals("39.9", SharedPrefHelper.getInstance().getLatitude());

		assertTrue(shownTab(activity) instanceof HomeFragmentNew);
		// Tabs and expected fragments are paired by index, and the order ends on rb_index so the
		// loop leaves the home tab showing.
		int[] tabs = { R.id.rb_ranking, R.id.rb_supply, R.id.rb_mentor, R.id.rb_activity, R.id.rb_index };
		Class<?>[] fragments = { RankingFragment.class, SupplyFragment.class, MentorFragmentNew.class,
				ActivityFragment.class, HomeFragmentNew.class };
		for (int i = 0; i < tabs.length; i++) {
			activity.findViewById(tabs[i]).performClick();
			// The fragment swap is posted to the main looper, so it must be idled before the shown
			// tab is read.
			shadowOf(activity.getMainLooper()).idle();
			assertEquals(fragments[i], shownTab(activity).getClass());
		}

		activity.onBackPressed();
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您确定退出吗？", shadowOf(quit).getMessage().toString());
		// The negative button dismisses the question and keeps the app running.
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		// The positive button both finishes the activity and kills the process, which
		// ShadowProcess records.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void newerVersionIsOfferedFetchedAndRefusedBySignatureCheck() throws Exception {
		// External storage is reported as mounted before start-up, so the upgrade path finds
		// storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(MainNewActivity.class).setup();
		// The dialog appears only after the version response arrives, and the lookup of
		// btn_upgrade_confirm tells the upgrade dialog apart from any other latest dialog.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_upgrade_confirm) != null);
		Dialog upgrade = ShadowDialog.getLatestDialog();
		// The release notes shown are the ones the server returns with its newer version.
		assertEquals("1. 新增星宝动态\n2. 修复若干问题",
				((TextView) upgrade.findViewById(R.id.tv_title_info)).getText().toString());

		upgrade.findViewById(R.id.btn_upgrade_confirm).performClick();
		// The download runs on its own thread; its "complete" message waits on the main looper, so the
		// file can be compared before the app checks it.
		File directory = new File(MainNewActivity.getFileCacheDirectory());
		// The bytes the server publishes, kept for comparison with what arrives.
		byte[] published = BackendServer.class.getResourceAsStream("/talent.apk").readAllBytes();
		File[] downloaded = null;
		// Polls at most 1000 times at 10 ms, about ten seconds, until a file exists and
		// isAppUpgrading has cleared.
		for (int i = 0; i < 1000 && (downloaded == null || downloaded.length == 0
				|| SoftApplication.softApplication.isAppUpgrading); i++) {
			Thread.sleep(10);
			downloaded = directory.listFiles();
		}
		// Exactly one file is downloaded, with the same bytes as the published one.
		assertEquals(1, downloaded.length);
		assertArrayEquals(published, Files.readAllBytes(downloaded[0].toPath()));

		// Once the looper delivers the completion message, the signature check rejects the file,
		// shows 升级失败 and deletes it.
		waitFor(() -> "升级失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(downloaded[0].exists());
	}

	/**
	 * Returns the visible fragment held in ll_container, or null when none is visible; null
	 * entries in the manager's list are skipped.
	 */
	private static Fragment shownTab(MainNewActivity activity) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.isVisible() && fragment.getId() == R.id.ll_container) {
				return fragment;
			}
		}
		return null;
	}
}
