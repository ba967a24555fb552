/*
 * Checks the music works on the ranking tab against a BackendServer shared by the class.
 * publishSong uploads one small song as user 2, and a static flag lets later tests reuse that
 * upload instead of repeating it. openMusicRanking opens the works page, picks position 2 of the
 * class popup and polls until the song's row is drawn. Rows are found by title after laying the
 * list out with UserRankingTest.layOut, and server-side counts are read back through song(). The
 * tests cover opening a work and feeding back its counts, toggling praise, and playing and
 * downloading the song.
 */
package com.brameria.talent.ranking;

import static com.brameria.talent.TestSupport.params;
import static com.brameria.talent.TestSupport.send;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.network.ServerInterfaceDefinition;
import com.brameria.talent.main.activity.MainNewActivity;
import com.brameria.talent.me.activity.MineVideoDetaiActivity;
import com.brameria.talent.me.bean.Works;
import com.brameria.talent.me.bean.WorksList;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/**
 * Job 14: the ranking tab's hot works by class; open a work, praise it, play and download music from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkRankingTest {

	private static final String SONG = "夏夜的歌";
	/**
	 * These fixed bytes are uploaded; both the play URL and the downloaded file must return them
	 * byte for byte.
	 */
	private static final byte[] SONG_BYTES = "ID3 a short song".getBytes();

	private static BackendServer server;
	/**
	 * The flag is set only after the upload succeeds, so if a test fails during the upload, the
	 * next test uploads again.
	 */
	private static boolean published;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** User 2 publishes a song as UploadVoiceActivity sends it: the work's fields and the file in "image". */
	private static void publishSong() throws Exception {
		if (published) {
			return;
		}
		// The upload takes a File, so the bytes are first written to a file in the app's cache
		// directory.
		File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
		Files.write(song.toPath(), SONG_BYTES);
		RequestMaker maker = RequestMaker.getInstance();
		// The work is sent with type "3", the same type song() later passes to the hot list, so
		// the upload lands in the list that song() searches.
		RequestParams request = maker.getOneFileParams(params("user_id", "2", "type", "3", "title", SONG, "content", "原创"));
		request.addBodyParameter("image", song);
		request.addBodyParameter("fileType", "3");
		// A one-element array lets the anonymous callback set a flag that the enclosing method can
		// then poll.
		final boolean[] done = new boolean[1];
		new HttpUtils().send(HttpRequest.HttpMethod.POST, maker.getUploadHost(ServerInterfaceDefinition.OPT_ADD_USERRELEASE),
				request, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						done[0] = true;
					}

					// A failed upload leaves done false, so only the wait below notices the
					// failure.
					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return done[0];
			}
		});
		published = true;
	}

	/** Opens the works page of the ranking tab and picks the music class from the class menu. */
	private static ListView openMusicRanking(final MainNewActivity activity) throws Exception {
		activity.findViewById(R.id.rb_ranking).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.findViewById(R.id.ll_work) != null;
			}
		});
		// Clicking ll_work switches the tab to its works page; the class button is clicked only
		// after that switch.
		activity.findViewById(R.id.ll_work).performClick();
		activity.findViewById(R.id.btn_class).performClick();
		ListView classes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lv);
		classes.performItemClick(classes.getChildAt(2), 2, 2);
		final ListView list = (ListView) activity.findViewById(R.id.lv_works);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The poll waits until the song's own row is drawn, not merely until the list has
				// some rows.
				return row(list, SONG) != null;
			}
		});
		return list;
	}

	/** The row showing the work of that title, after laying the list out on a tall screen. */
	private static View row(ListView list, String title) {
		UserRankingTest.layOut(list);
		// Only rows that currently have child views are scanned; if none shows the title the
		// method returns null, and openMusicRanking's poll relies on that.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView shown = (TextView) list.getChildAt(i).findViewById(R.id.tv_title);
			if (shown != null && shown.getText().toString().equals(title)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static String praiseText(ListView list) {
		return ((TextView) row(list, SONG).findViewById(R.id.tv_praise)).getText().toString();
	}

	/**
	 * Fetches the type-3 hot list as seen by the given user id and returns the song by title; it
	 * throws AssertionError if the song is absent.
	 */
	private static Works song(String userId) throws Exception {
		WorksList works = (WorksList) send(RequestMaker.getInstance().getWorksHotListReq(params("type", "3", "user_id", userId)));
		for (Works work : works.getList()) {
			if (SONG.equals(work.title)) {
				return work;
			}
		}
		throw new AssertionError("no song");
	}

	@Test
	public void musicRankingOpensAWorkAndTakesBackItsCounts() throws Exception {
		publishSong();
		TestSupport.login();
		MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		final ListView list = openMusicRanking(activity);
		assertEquals("赞(0)", praiseText(list));

		View row = row(list, SONG);
		// The child index plus the first visible position gives the adapter position, and the id
		// is passed as 0.
		list.performItemClick(row, list.indexOfChild(row) + list.getFirstVisiblePosition(), 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(MineVideoDetaiActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("from", 0));
		assertEquals(SONG, ((Works) detail.getSerializableExtra("worksDetail")).title);

		// the detail screen hands back its counts with result code 1000
		shadowOf(activity).receiveResult(detail, 1000, new Intent().putExtra("replyNum", 2).putExtra("praiseNum", 1));
		// The returned praiseNum of 1 must replace the shown count, so the row changes from "赞(0)"
		// to "赞(1)".
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return praiseText(list).equals("赞(1)");
			}
		});
	}

	@Test
	public void praisingASongCountsAndTheSecondTapTakesItBack() throws Exception {
		publishSong();
		TestSupport.login();
		MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		final ListView list = openMusicRanking(activity);
		// The count is read from the server before the tap, and the expected texts are built from
		// it: with before = 0, the row must go from 赞(1) back to 赞(0).
		final int before = song("1").praiseNum;
		row(list, SONG).findViewById(R.id.tv_praise).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return praiseText(list).equals("赞(" + (before + 1) + ")");
			}
		});
		assertEquals(before + 1, song("1").praiseNum);
		// After the first tap, the server must also report isPraise as 1 for user "1".
		assertEquals(1, song("1").isPraise);

		row(list, SONG).findViewById(R.id.tv_praise).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return praiseText(list).equals("赞(" + before + ")");
			}
		});
		assertEquals(before, song("1").praiseNum);
	}

	@Test
	public void aSongPlaysAndDownloadsFromTheStandIn() throws Exception {
		publishSong();
		// External storage is reported as mounted before the download; the file is expected at
		// talent/download/<title>.mp3 under the external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class).setup().get();
		ListView list = openMusicRanking(activity);

		row(list, SONG).findViewById(R.id.btn_play).performClick();
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("audio/mp3", play.getType());
		// The play intent's data is a URL the test can open directly, and reading it must yield
		// the uploaded bytes unchanged.
		InputStream served = new URL(play.getData().toString()).openStream();
		assertArrayEquals(SONG_BYTES, readAll(served));

		row(list, SONG).findViewById(R.id.btn_down).performClick();
		final File target = new File(Environment.getExternalStorageDirectory(), "talent/download/" + SONG + ".mp3");
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The toast is the only completion signal the test has for the download, so it
				// polls for that toast before reading the file.
				return "恭喜您下载成功!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertArrayEquals(SONG_BYTES, Files.readAllBytes(target.toPath()));
	}

	private static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// The loop stops at the first read that returns no bytes; read returns -1 at the end of
		// the stream.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
