/*
 * Checks a mentor's image, video and music screens and the detail of a words work. The open helper
 * builds a screen with the mentor id as "user_id" and waits for rows. Images open
 * ShowImageActivity with their paths, and video and music start intents for the device's player
 * with urls on the test server. A music download is compared byte for byte with the resource the
 * server serves. A comment on a words work is checked on screen, on the server and back on the
 * mentor page.
 */
package com.brameria.talent.mentor;

import static com.brameria.talent.TestSupport.params;
import static com.brameria.talent.TestSupport.send;
import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.common.bean.CommentList;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.mentor.activity.MentorDetailNewActivity;
import com.brameria.talent.mentor.activity.MentorImageActivity;
import com.brameria.talent.mentor.activity.MentorMusicActivity;
import com.brameria.talent.mentor.activity.MentorVideoActivity;
import com.brameria.talent.mentor.activity.MentorWordsDetailActivity;
import com.brameria.talent.mentor.bean.MentorWorksDetail;
import com.brameria.talent.supply.activity.ShowImageActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/**
 * Job 28: a mentor's works — images (full screen), videos and music (played by the device's player, music downloaded
 * from the stand-in) and a words work's detail with its comments (type 8).
 */
@RunWith(RobolectricTestRunner.class)
public class MentorWorksTest {

	/**
	 * One server for the class; its port is also used to check video urls.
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

	/**
	 * Generic over the screen class, because all three works screens share the list id
	 * lv_mentor_works and take the mentor id as "user_id".
	 */
	private static <T extends Activity> T open(Class<T> screen, String mentorId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("user_id", mentorId);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.lv_mentor_works);
		// More than two rows must load, so that positions 1 and 2 can be read straight away.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return activity;
	}

	@Test
	public void imagesOpenFullScreenAndVideosAndMusicPlay() throws Exception {
		String lin = Mentors.find(Mentors.LIN).userid;
		MentorImageActivity images = open(MentorImageActivity.class, lin);
		ListView list = (ListView) images.findViewById(R.id.lv_mentor_works);
		// 新的在前：第二行是两张图的「片场花絮」
		assertEquals("片场花絮", Mentors.text(list, 2, R.id.tv_title));
		// The work at position 2 has two images. Clicking it must pass both paths to the
		// full-screen viewer, the first ending in .png.
		list.performItemClick(null, 2, 2);
		Intent full = shadowOf(images).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), full.getComponent().getClassName());
		ArrayList<?> paths = (ArrayList<?>) full.getSerializableExtra("paths");
		assertEquals(2, paths.size());
		assertTrue(((String) paths.get(0)).endsWith(".png"));

		MentorVideoActivity videos = open(MentorVideoActivity.class, lin);
		((ListView) videos.findViewById(R.id.lv_mentor_works)).performItemClick(null, 1, 1);
		Intent video = shadowOf(videos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("video/*", video.getType());
		// The video url must point at this test server's upload path, built from its port.
		assertTrue(video.getDataString().startsWith("http://127.0.0.1:" + server.port() + "/app/upload/"));

		MentorMusicActivity music = open(MentorMusicActivity.class, lin);
		list = (ListView) music.findViewById(R.id.lv_mentor_works);
		// Play is a button inside the row, so the row view is built from the adapter and its
		// button is clicked instead of the row.
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_play).performClick();
		Intent play = shadowOf(music).getNextStartedActivity();
		assertEquals("audio/mp3", play.getType());
		assertTrue(play.getDataString().endsWith(".mp3"));
	}

	@Test
	public void musicIsDownloadedFromTheStandIn() throws Exception {
		MentorMusicActivity music = open(MentorMusicActivity.class, Mentors.find(Mentors.LIN).userid);
		// Deletes any earlier download first, so the comparison checks a file written by this run.
		File target = new File(Environment.getExternalStorageDirectory(), "talent/download/台词朗读.mp3");
		target.delete();
		ListView list = (ListView) music.findViewById(R.id.lv_mentor_works);
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_down).performClick();
		waitFor(() -> "恭喜您下载成功!".equals(ShadowToast.getTextOfLatestToast()));
		// The expected bytes are those of the test resource the server serves for this track.
		byte[] served = Files.readAllBytes(new File(MentorWorksTest.class.getResource("/mentor-music.mp3").toURI()).toPath());
		assertArrayEquals(served, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void aWordsWorkIsCommented() throws Exception {
		TestSupport.login();
		String lin = Mentors.find(Mentors.LIN).userid;
		MentorDetailNewActivity page = MentorDetailNewActivityTest.open(lin);
		ListView words = (ListView) page.findViewById(R.id.lv_mentor_detail);
		// 第二篇「表演的第一课」没有图片
		words.performItemClick(null, 3, 3);
		// The words work opens with its MentorWorksDetail as "detail"; its title confirms which
		// row was clicked.
		Intent opened = shadowOf(page).getNextStartedActivity();
		MentorWorksDetail work = (MentorWorksDetail) opened.getSerializableExtra("detail");
		assertEquals("表演的第一课", work.title);

		ActivityController<MentorWordsDetailActivity> controller = Robolectric.buildActivity(MentorWordsDetailActivity.class, opened).setup();
		MentorWordsDetailActivity detail = controller.get();
		assertEquals("表演从观察生活开始。", ((TextView) detail.findViewById(R.id.tv_desc)).getText().toString());
		// This work has no images, so the image grid's adapter is empty.
		assertEquals(0, ((GridView) detail.findViewById(R.id.gv_image)).getAdapter().getCount());
		final ListView comments = (ListView) detail.findViewById(R.id.lv_news);
		((EditText) detail.findViewById(R.id.et_content)).setText("写得真好");
		shadowOf(detail).setCurrentFocus(detail.findViewById(R.id.et_content));
		detail.findViewById(R.id.btn_send).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// 头两行是列表自带的头和作品头
		assertEquals("写得真好", Mentors.text(comments, 2, R.id.tvMsg));
		assertEquals("评论(1)", ((TextView) detail.findViewById(R.id.tv_tie)).getText().toString());
		// Reads type 8 comments for this work from the server; the first comment must be the one
		// just sent.
		CommentList stored = (CommentList) send(RequestMaker.getInstance().getCommentsReq(params("type", "8", "cor_id", work.getId() + "", "toPage", "1")));
		assertEquals("写得真好", stored.getComment().get(0).getContent());

		detail.onBackPressed();
		// The back press sets the detail's result. Delivering it to the page under the opening
		// intent must update row 3's comment count to 1.
		shadowOf(page).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertTrue(Mentors.text(words, 3, R.id.tv_tie).endsWith("评论(1)"));
	}
}
