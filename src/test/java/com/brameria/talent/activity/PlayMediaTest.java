package com.brameria.talent.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.activity.activity.ActDetailNewActivity;
import com.brameria.talent.activity.activity.PlayMediaActivity;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.server.BackendServer;

/**
 * Job 40: an event video plays with the event's comments flying across it, and the user sends one.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayMediaTest {

	/**
	 * One server is shared by all tests in the class.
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

	/** Starts the player as the event's video tab does, and announces its surface as the device would. */
	private static PlayMediaActivity play(Intent intent) throws Exception {
		// The test environment creates no surface, so surfaceCreated is called on every callback
		// the screen registered, as the device would.
		PlayMediaActivity player = Robolectric.buildActivity(PlayMediaActivity.class, intent).setup().get();
		SurfaceView surface = (SurfaceView) player.findViewById(R.id.surfaceView1);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// Returns only after the 获取成功 toast, once the screen's first reply has arrived.
		TestSupport.waitFor(() -> "获取成功".equals(ShadowToast.getTextOfLatestToast()));
		return player;
	}

	private static String text(PlayMediaActivity player, int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	@Test
	public void playsTheVideoWithFlyingCommentsAndSendsOne() throws Exception {
		TestSupport.login();
		ActDetailNewActivity detail = EventDetailTest.openDetail(1);
		detail.findViewById(R.id.ll_act_video).performClick();
		((ListView) detail.findViewById(R.id.lv_works)).performItemClick(null, 0, 0);
		// The intent recorded from the video row is reused to start the player, so it carries the
		// same url and cor_id.
		Intent video = shadowOf(detail).getNextStartedActivity();
		// what the media player finds at the video's address: 100 s, ready at once
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getStringExtra("url")), new ShadowMediaPlayer.MediaInfo(100000, 0));

		PlayMediaActivity player = play(video);
		final SeekBar progress = (SeekBar) player.findViewById(R.id.skbProgress);
		// Each round moves the clock 200 ms so the progress updates run. It stops once the seek
		// bar has moved.
		TestSupport.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return progress.getProgress() > 0;
		});
		player.findViewById(R.id.btnShow).performClick();
		((EditText) player.findViewById(R.id.et_comment)).setText("这段舞太美了");
		player.findViewById(R.id.btnSend).performClick();
		// tvMe shows the sent text straight away, before the server replies.
		assertEquals("这段舞太美了", text(player, R.id.tvMe));
		// the sent comment flies across: the clock is moved on in steps, as a full idle would follow its frames
		for (int i = 0; i < 200 && !"评论成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
			// At most 200 rounds of 10 ms real time and 50 ms of clock, about 10 s of clock in
			// all.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		// Fails when the reply to the comment never came.
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// flying comments on and off again (the list loaded before the comment was sent: the screen's own lines fly);
		// the looper is not run while they fly, as they repeat without end
		player.findViewById(R.id.tv_show).performClick();
		assertEquals("关", text(player, R.id.tv_show));
		// Turned off again before the next player starts, so nothing keeps posting frames.
		player.findViewById(R.id.tv_show).performClick();

		// watched again, the event's comment flies first
		PlayMediaActivity again = play(video);
		again.findViewById(R.id.tv_show).performClick();
		// tv1 carries the first flying line.
		assertEquals("这段舞太美了", text(again, R.id.tv1));
		again.findViewById(R.id.tv_show).performClick();
	}
}
