/*
 * Exercises an event's topic wall and a topic's comment thread under Robolectric against a
 * BackendServer, with a login and TestMediaStore installed before each test. openTopic builds the
 * wall for event 1, taps a cover and builds the topic screen from the intent that tap started.
 * send types a comment, taps send and polls until the list has the expected count with the new
 * text on top. Attachments come from three sources: a camera shot written to
 * TestMediaStore.scanned, a voice file written under the names the recorder may use, and a video
 * path returned in a result intent.
 */
package com.brameria.talent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.activity.activity.TopicDetailActivity;
import com.brameria.talent.activity.activity.TopicListActivity;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.select.TestMediaStore;
import com.brameria.talent.supply.activity.ShowImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/**
 * Job 38: an event's topic wall, a topic's comments, and adding one (to the topic or in reply to a commenter) with a
 * photo, a recorded voice note or a video attached.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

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
		TestSupport.login();
		// Installed after login so that camera intents name a file the test can write to through
		// TestMediaStore.scanned.
		TestMediaStore.install();
	}

	/** Opens the topic wall of event 1 and taps the topic at that place (two to a row). */
	private static TopicDetailActivity openTopic(int index) throws Exception {
		// Always opens event 1's wall; index picks the topic among those the backend returns for
		// it.
		TopicListActivity wall = Robolectric.buildActivity(TopicListActivity.class,
				EventDetailTest.forEvent(TopicListActivity.class, 1)).setup().get();
		final ListView topics = (ListView) wall.findViewById(R.id.lv_topic);
		// Row 0 is not a topic row, so the wait needs more than two children before row 1 and the
		// covers in it can be tapped.
		TestSupport.waitFor(() -> topics.getChildCount() > 2);
		// Two topics share a row after row 0: index 0 is row 1's left cover, 1 its right cover,
		// and 2 is row 2's left cover.
		View row = row(topics, 1 + index / 2);
		row.findViewById(index % 2 == 0 ? R.id.iv_cover1 : R.id.iv_cover2).performClick();
		// The cover tap only records an intent; the topic screen is built from it so it gets the
		// same extras the wall sent.
		return Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(wall).getNextStartedActivity()).setup().get();
	}

	private static View row(ListView list, int position) {
		// Converts an adapter position to a child index, since a ListView only holds views for
		// visible rows; the result is null when the row is off screen.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Types the text, sends it and waits until the list shows that many comments. */
	private static ListView send(TopicDetailActivity topic, String text, final int comments) throws Exception {
		((EditText) topic.findViewById(R.id.et_msg)).setText(text);
		topic.findViewById(R.id.tv_send).performClick();
		final ListView list = (ListView) topic.findViewById(R.id.lv_comment);
		// The adapter holds three rows besides the comments and the newest comment sits at
		// position 2; for 1 comment the count must be 4. The text check makes sure the new row is
		// the one drawn, not an older one.
		TestSupport.waitFor(() -> list.getAdapter().getCount() - 3 == comments && row(list, 2) != null
				&& text.equals(((TextView) row(list, 2).findViewById(R.id.tv_content)).getText().toString()));
		return list;
	}

	/** Writes a file as the device would (a seeded sample stands for what it records). */
	private static void writeFile(String path, String resource) throws Exception {
		// Creates the missing parent directories first, because Files.copy does not create them.
		new File(path).getParentFile().mkdirs();
		// The resource is read from the test classpath, and REPLACE_EXISTING lets repeated writes
		// of the same path overwrite the earlier copy.
		Files.copy(TopicTest.class.getResourceAsStream("/" + resource), Paths.get(path), StandardCopyOption.REPLACE_EXISTING);
	}

	/** Decodes the camera's shot as the device does (native graphics). */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void commentsOnATopicAndRepliesToACommenterWithAPhoto() throws Exception {
		// 舞者丽丽 (user 2) comments first
		UserInfo other = (UserInfo) TestSupport.send(RequestMaker.getInstance().getLoginReq(
				TestSupport.params("phone", "13800000002", "pwd", TestSupport.SEEDED_PWD)));
		// Switches the app's current user to user 2, so the first comment comes from someone other
		// than the default login.
		SoftApplication.softApplication.setUserInfo(other);
		TopicDetailActivity first = openTopic(0);
		assertEquals("我的才艺故事\n说说你是怎么走上才艺之路的",
				((TextView) first.findViewById(R.id.tv_title)).getText().toString());
		// The first comment makes the count 1, which the later wait and the reply both rely on.
		send(first, "我从小学跳舞", 1);

		// Switches back to the default user and reopens the topic, so the list is reloaded from
		// the backend with the other user's comment.
		TestSupport.login();
		TopicDetailActivity topic = openTopic(0);
		ListView list = (ListView) topic.findViewById(R.id.lv_comment);
		TestSupport.waitFor(() -> list.getAdapter().getCount() - 3 == 1 && row(list, 2) != null);
		// Tapping the comment at position 2 makes it the reply target, shown as the input's hint.
		list.performItemClick(row(list, 2), 2, 0);
		assertEquals("回复:舞者丽丽", ((EditText) topic.findViewById(R.id.et_msg)).getHint().toString());

		// a shot cancelled in the camera attaches nothing
		topic.findViewById(R.id.iv_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_image).performClick();
		// A cancelled camera result with no data must leave the preview hidden.
		shadowOf(topic).receiveResult(shadowOf(topic).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(View.GONE, topic.findViewById(R.id.iv_show).getVisibility());

		// The second try repeats the same dialog path, this time answering with a photo.
		topic.findViewById(R.id.iv_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_image).performClick();
		Intent camera = shadowOf(topic).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// the camera writes its shot to the file named by its output (scanned in by the media store)
		FileOutputStream shot = new FileOutputStream(TestMediaStore.scanned);
		Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, shot);
		shot.close();
		// RESULT_OK comes with null data, so the screen has to read the shot from the file it
		// named rather than from the intent.
		shadowOf(topic).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(View.VISIBLE, topic.findViewById(R.id.iv_show).getVisibility());

		// The reply is the second comment, so it becomes the newest row at position 2.
		send(topic, "加油", 2);
		View reply = row(list, 2);
		assertEquals("星探小王\n    回复:舞者丽丽:", ((TextView) reply.findViewById(R.id.tv_receiver)).getText().toString());
		assertEquals("加油", ((TextView) reply.findViewById(R.id.tv_content)).getText().toString());
		// Sending clears the attachment preview.
		assertEquals(View.GONE, topic.findViewById(R.id.iv_show).getVisibility());
		reply.findViewById(R.id.iv_type).performClick();
		Intent photo = shadowOf(topic).getNextStartedActivity();
		assertEquals(ShowImageActivity.class.getName(), photo.getComponent().getClassName());
		// Tapping the comment's attachment icon opens ShowImageActivity with the photo as the
		// first entry of its paths list.
		assertTrue(photo.getStringArrayListExtra("paths").get(0).endsWith(".jpg"));
	}

	@Test
	public void attachesARecordedVoiceNoteAndAVideo() throws Exception {
		TopicDetailActivity topic = openTopic(1);
		topic.findViewById(R.id.iv_music).performClick();
		View speak = ShadowDialog.getLatestDialog().findViewById(R.id.tv_image);
		long pressed = System.currentTimeMillis();
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// the microphone fills the file the recorder was given (named by the time of the press) while the button is held
		File cache = topic.getExternalCacheDir() != null ? topic.getExternalCacheDir() : topic.getCacheDir();
		// The recorder's file is named by the millisecond of the press, which the test cannot know
		// exactly, so a sample is written under every millisecond from before the press to now.
		for (long time = pressed; time <= System.currentTimeMillis(); time++) {
			writeFile(new File(cache, "voice_" + time + ".amr").getPath(), "act-music.mp3");
		}
		// Holds the button for 1100 ms of wall time, the same span the ACTION_UP event's time
		// gives.
		Thread.sleep(1100);
		speak.dispatchTouchEvent(MotionEvent.obtain(0, 1100, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.VISIBLE, topic.findViewById(R.id.iv_show).getVisibility());
		ListView list = send(topic, "听我唱", 1);
		row(list, 2).findViewById(R.id.iv_type).performClick();
		Intent voice = shadowOf(topic).getNextStartedActivity();
		// The voice comment opens with type audio/mp3 and a data URL ending in .mp3, even though
		// the recorded file was named .amr.
		assertEquals("audio/mp3", voice.getType());
		assertTrue(voice.getDataString().endsWith(".mp3"));

		topic.findViewById(R.id.iv_video).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_image).performClick();
		Intent recorder = shadowOf(topic).getNextStartedActivity();
		String clip = new File(topic.getCacheDir(), "clip.mp4").getPath();
		writeFile(clip, "act-video.mp4");
		// The recorder answers with result code 0 and the clip's path in the path extra.
		shadowOf(topic).receiveResult(recorder, 0, new Intent().putExtra("path", clip));
		// Empty text still sends because the video is attached, raising the count to 2.
		send(topic, "", 2);
		row(list, 2).findViewById(R.id.iv_type).performClick();
		Intent video = shadowOf(topic).getNextStartedActivity();
		assertEquals("video/*", video.getType());
		assertTrue(video.getDataString().endsWith(".mp4"));
	}
}
