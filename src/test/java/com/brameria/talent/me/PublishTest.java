/*
 * Robolectric tests that publish each kind of work from my page and then find it both in my page's
 * lists and in the server's release list. The publish menu's Intent is taken from MeActivity, the
 * matching screen is built from it, and every result between screens, from camera, picker,
 * recorder or gallery, is passed back by hand with receiveResult, because Robolectric starts no
 * activity on its own. menu, pickDate and record are shared steps; record is also the way into the
 * recorder for both video screens. Bimp and TestMediaStore hold static state, which the first
 * tests reset or install before use.
 */
package com.brameria.talent.me;

import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.me.activity.AddTextActivity;
import com.brameria.talent.me.activity.MeActivity;
import com.brameria.talent.me.activity.MediaListForOneActivity;
import com.brameria.talent.me.activity.PreViewVideoActivity;
import com.brameria.talent.me.activity.UploadImageActivity;
import com.brameria.talent.me.activity.UploadVideoActivity;
import com.brameria.talent.me.activity.UploadVideoNewActivity;
import com.brameria.talent.me.activity.UploadVoiceActivity;
import com.brameria.talent.me.activity.VideoActivity;
import com.brameria.talent.me.bean.Works;
import com.brameria.talent.me.bean.WorksList;
import com.brameria.talent.select.Bimp;
import com.brameria.talent.select.TestMediaStore;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/**
 * Job 50 (and 52): publishing from my page's menu: image-text, words and a star-road event (AddTextActivity), music
 * (UploadVoiceActivity, picked), video (UploadVideoNewActivity recording with VideoActivity; UploadVideoActivity with
 * PreViewVideoActivity) and a picture (UploadImageActivity); each appears in its list.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	/**
	 * Shared by every test in the class and started once before any of them, so each test
	 * registers its own user.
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

	@Test
	public void publishesImageTextWordsAndAnEvent() throws Exception {
		// Bimp keeps the chosen bitmaps in static state; clearing it keeps a picture from another
		// test out of the count of 1 waited for below.
		Bimp.clearAll();
		// Installs the test media store; its scanned path is where the camera's photo is written
		// below.
		TestMediaStore.install();
		UserInfo me = Users.register(server, "13910000601", "发布者");
		// The controller is kept so that my page can be paused, stopped and restarted around the
		// publish screen, as when another screen covers it.
		ActivityController<MeActivity> meController = Robolectric.buildActivity(MeActivity.class).setup();
		MeActivity meActivity = meController.get();
		WorksListTest.list(meActivity); // the first list is in before the page is used

		// image-text, with a photo the camera takes
		Intent toAdd = menu(meActivity, R.id.btn_img);
		// My page is stopped while the add screen is in front.
		meController.pause().stop();
		ActivityController<AddTextActivity> addController = Robolectric.buildActivity(AddTextActivity.class, toAdd).setup();
		final AddTextActivity add = addController.get();
		((EditText) add.findViewById(R.id.et_title)).setText("舞台照");
		((EditText) add.findViewById(R.id.et_content)).setText("昨晚的演出");
		((GridView) add.findViewById(R.id.gv_select_image)).performItemClick(null, 0, 0);
		// The dialog's tv_image entry starts the camera; its Intent is read next.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_image).performClick();
		Intent camera = shadowOf(add).getNextStartedActivity();
		// The add screen is stopped while the camera is in front.
		addController.pause().stop();
		// Copies a real JPEG into TestMediaStore.scanned, so that the file is in place before the
		// camera result arrives.
		Files.write(new File(TestMediaStore.scanned).toPath(), Files.readAllBytes(Users.jpeg().toPath()));
		// The camera result carries no data Intent, so the screen has only the written file to go
		// by.
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		// Restarted after the result is delivered, the order a returning screen sees.
		addController.restart().resume();
		// The photo is in once Bimp holds exactly one bitmap.
		waitFor(() -> Bimp.bmp.size() == 1);
		add.findViewById(R.id.btn_issue).performClick();
		waitFor(() -> add.isFinishing());
		// Forwards the add screen's result code to my page as the answer to the menu's Intent.
		shadowOf(meActivity).receiveResult(toAdd, shadowOf(add).getResultCode(), null);
		// Resuming my page reloads its list, which should now hold the new work.
		meController.restart().resume();
		final ListView images = WorksListTest.list(meActivity);
		// One work plus the two extra rows gives 3.
		waitFor(() -> images.getAdapter() != null && images.getAdapter().getCount() == 3);
		assertEquals("舞台照", WorksListTest.title(images, 1));
		// The server's newest picture work must carry a file ending in .jpeg.
		assertTrue(WorksListTest.release(me, "1").getList().get(0).files.get(0).url.endsWith(".jpeg"));

		// words
		toAdd = menu(meActivity, R.id.btn_words);
		// My page is not paused here; the words screen is simply built from the menu's Intent.
		final AddTextActivity words = Robolectric.buildActivity(AddTextActivity.class, toAdd).setup().get();
		((EditText) words.findViewById(R.id.et_title)).setText("随笔");
		((EditText) words.findViewById(R.id.et_content)).setText("今天练了三小时");
		words.findViewById(R.id.btn_issue).performClick();
		waitFor(() -> words.isFinishing());
		meActivity.findViewById(R.id.ll_works).performClick();
		// Switching the works tab to words loads that list.
		MePageTest.popup().getContentView().findViewById(R.id.tv_word).performClick();
		final ListView wordList = WorksListTest.list(meActivity);
		waitFor(() -> wordList.getAdapter() != null && wordList.getAdapter().getCount() == 3);
		assertEquals("随笔", WorksListTest.title(wordList, 1));

		// a star-road event (job 52)
		toAdd = menu(meActivity, R.id.btn_event);
		final AddTextActivity event = Robolectric.buildActivity(AddTextActivity.class, toAdd).setup().get();
		// Clicking et_title opens a date picker for the start date; et_title2 does the same for
		// the end date.
		event.findViewById(R.id.et_title).performClick();
		// DatePickerDialog months run from 0, so month 8 shows as 09 and month 0 as 01 in the time
		// text checked below.
		pickDate(2014, 8, 1);
		event.findViewById(R.id.et_title2).performClick();
		pickDate(2015, 0, 31);
		((EditText) event.findViewById(R.id.et_content)).setText("在北京学舞蹈");
		event.findViewById(R.id.btn_issue).performClick();
		waitFor(() -> event.isFinishing());
		meActivity.findViewById(R.id.ll_road).performClick();
		// Lets the star road fragment swap in before its list is looked up.
		waitFor(() -> true);
		final ListView road = (ListView) meActivity.findViewById(R.id.lv_event);
		// The event list has no extra rows, so a single event gives a count of 1.
		waitFor(() -> road.getAdapter() != null && road.getAdapter().getCount() == 1);
		// The row view is built straight from the adapter with no view to reuse, so its text can
		// be read without layout.
		TextView time = (TextView) road.getAdapter().getView(0, null, road).findViewById(R.id.tv_time);
		assertEquals("2014-09-01\n2015-01-31", time.getText().toString());
	}

	@Test
	public void publishesMusicPickedOnTheDevice() throws Exception {
		// The media store is installed before a row is inserted, so the row lands in the store the
		// picker reads.
		TestMediaStore.install();
		// A 2048-byte file, whose size is checked again after downloading it from the server.
		File song = Users.file("song.mp3", 2048);
		ContentValues row = new ContentValues();
		row.put(MediaStore.Audio.Media.DATA, song.getPath());
		row.put(MediaStore.Audio.Media.TITLE, "我的歌");
		row.put(MediaStore.Audio.Media.SIZE, "2048");
		// Inserting path, title and size into the audio table is what makes the song show up in
		// the picker.
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
		UserInfo me = Users.register(server, "13910000602", "歌手");
		MeActivity meActivity = Robolectric.buildActivity(MeActivity.class).setup().get();
		WorksListTest.list(meActivity); // the first list is in before the page is used

		Intent toVoice = menu(meActivity, R.id.btn_music);
		final UploadVoiceActivity voice = Robolectric.buildActivity(UploadVoiceActivity.class, toVoice).setup().get();
		((EditText) voice.findViewById(R.id.et_title)).setText("新歌");
		voice.findViewById(R.id.iv_video).performClick();
		// The tv_select entry starts MediaListForOneActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_select).performClick();
		Intent toPicker = shadowOf(voice).getNextStartedActivity();
		MediaListForOneActivity picker = Robolectric.buildActivity(MediaListForOneActivity.class, toPicker).setup().get();
		ListView songs = (ListView) picker.findViewById(R.id.lv);
		// Clicking the first song sets the picker's result, which is then handed back to the voice
		// screen.
		songs.performItemClick(songs.getAdapter().getView(0, null, songs), 0, 0);
		shadowOf(voice).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The name shown is the media row's title, not the file name.
		assertEquals("我的歌", ((TextView) voice.findViewById(R.id.tv_name)).getText().toString());
		voice.findViewById(R.id.tv_ok).performClick();
		waitFor(() -> voice.isFinishing());

		meActivity.findViewById(R.id.ll_works).performClick();
		MePageTest.popup().getContentView().findViewById(R.id.tv_voice).performClick();
		final ListView music = WorksListTest.list(meActivity);
		waitFor(() -> music.getAdapter() != null && music.getAdapter().getCount() == 3);
		assertEquals("新歌", WorksListTest.title(music, 1));
		Works work = WorksListTest.release(me, "3").getList().get(0);
		// The downloaded file is 2048 bytes, so the whole song went up.
		assertEquals(2048, Users.download(work.files.get(0).url).length);
		// The play button starts ACTION_VIEW on the work's file URL.
		music.getAdapter().getView(1, null, music).findViewById(R.id.btn_play).performClick();
		Intent play = shadowOf(meActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(work.files.get(0).url, play.getDataString());
	}

	@Test
	public void publishesRecordedVideos() throws Exception {
		UserInfo me = Users.register(server, "13910000603", "拍视频的人");
		MeActivity meActivity = Robolectric.buildActivity(MeActivity.class).setup().get();
		WorksListTest.list(meActivity); // the first list is in before the page is used

		Intent toVideo = menu(meActivity, R.id.btn_video);
		final UploadVideoNewActivity upload = Robolectric.buildActivity(UploadVideoNewActivity.class, toVideo).setup().get();
		((EditText) upload.findViewById(R.id.et_title)).setText("练舞");
		upload.findViewById(R.id.iv_video).performClick();
		// In this screen's dialog the tv_image entry starts the recorder.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_image).performClick();
		Intent toRecorder = shadowOf(upload).getNextStartedActivity();
		// record writes 4096 bytes into the recording file, the length checked after download.
		VideoActivity recorder = record(toRecorder);
		shadowOf(upload).receiveResult(toRecorder, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
		upload.findViewById(R.id.tv_ok).performClick();
		waitFor(() -> upload.isFinishing());

		meActivity.findViewById(R.id.ll_works).performClick();
		MePageTest.popup().getContentView().findViewById(R.id.tv_video).performClick();
		final ListView videos = WorksListTest.list(meActivity);
		waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getCount() == 3);
		assertEquals("练舞", ((TextView) videos.getAdapter().getView(1, null, videos).findViewById(R.id.tv_desc)).getText().toString());
		Works work = WorksListTest.release(me, "2").getList().get(0);
		assertEquals(4096, Users.download(work.files.get(0).url).length);
		// A click on the video row starts a player on the work's file URL.
		videos.performItemClick(videos.getAdapter().getView(1, null, videos), 1, 0);
		Intent play = shadowOf(meActivity).getNextStartedActivity();
		assertEquals(work.files.get(0).url, play.getDataString());

		// the old screen: record, then preview (whose back button closes it) and upload there
		UploadVideoActivity old = Robolectric.buildActivity(UploadVideoActivity.class).setup().get();
		((EditText) old.findViewById(R.id.et_title)).setText("旧版上传");
		((EditText) old.findViewById(R.id.et_content)).setText("预览后上传");
		// The old screen starts the recorder from btn_record.
		old.findViewById(R.id.btn_record).performClick();
		toRecorder = shadowOf(old).getNextStartedActivity();
		recorder = record(toRecorder);
		shadowOf(old).receiveResult(toRecorder, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
		// When the recording result comes back, the old screen starts the preview screen.
		Intent toPreview = shadowOf(old).getNextStartedActivity();
		// A first preview is built only to show that its back button finishes it.
		PreViewVideoActivity leaving = Robolectric.buildActivity(PreViewVideoActivity.class, toPreview).setup().get();
		leaving.findViewById(R.id.btn_go_back).performClick();
		assertTrue(leaving.isFinishing());
		// A second preview is built from the same Intent; it must carry over the title typed on
		// the old screen.
		final PreViewVideoActivity preview = Robolectric.buildActivity(PreViewVideoActivity.class, toPreview).setup().get();
		assertEquals("旧版上传", ((EditText) preview.findViewById(R.id.et_title)).getText().toString());
		preview.findViewById(R.id.btn_upload).performClick();
		waitFor(() -> preview.isFinishing());
		List<Works> list = WorksListTest.release(me, "2").getList();
		assertEquals("旧版上传", list.get(0).title);
		// Both videos count: the recorded one and the one uploaded from the preview.
		assertEquals(2, list.size());
	}

	@Test
	public void publishesAPictureWithTheOldScreen() throws Exception {
		UserInfo me = Users.register(server, "13910000604", "摄影");
		final UploadImageActivity upload = Robolectric.buildActivity(UploadImageActivity.class).setup().get();
		((EditText) upload.findViewById(R.id.et_title)).setText("风景");
		upload.findViewById(R.id.iv_image).performClick();
		// In this screen's dialog the tv_video entry opens the gallery.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_video).performClick();
		Intent gallery = shadowOf(upload).getNextStartedActivity();
		// The picked picture is handed in as a file Uri to a JPEG.
		shadowOf(upload).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(Users.jpeg())));
		upload.findViewById(R.id.tv_ok).performClick();
		waitFor(() -> upload.isFinishing());
		WorksList list = WorksListTest.release(me, "1");
		assertEquals("风景", list.getList().get(0).title);
		// The picture work holds exactly one file.
		assertEquals(1, list.getList().get(0).files.size());
	}

	/** Opens my page's publish menu and picks one entry; returns the screen it starts. */
	private static Intent menu(MeActivity meActivity, int entry) {
		// Opens the publish popup; popup() then returns it so one entry can be picked.
		meActivity.findViewById(R.id.btn_upload).performClick();
		MePageTest.popup().getContentView().findViewById(entry).performClick();
		// Robolectric returns and removes the oldest started Intent not yet read, so any earlier
		// start by my page must already have been read.
		return shadowOf(meActivity).getNextStartedActivity();
	}

	private static void pickDate(int year, int month, int day) {
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Sets the date on the dialog, then confirms it with the positive button.
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main looper, so work the confirm posts is done before the next field is
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Records with VideoActivity: the run writes what the camera records into the file the recorder was given. */
	static VideoActivity record(Intent toRecorder) throws Exception {
		// Built from the Intent the upload screen started, so the recorder gets that screen's
		// settings.
		VideoActivity recorder = Robolectric.buildActivity(VideoActivity.class, toRecorder).setup().get();
		// The first click starts recording, which creates a file under talent/video on external
		// storage.
		recorder.findViewById(R.id.start).performClick();
		// Lists the recordings so the file just created can be found among those left by earlier
		// calls.
		File[] recorded = new File(android.os.Environment.getExternalStorageDirectory(), "talent/video").listFiles();
		File newest = recorded[0];
		for (File file : recorded) {
			// Keeps a file only if it is empty and at least as new as the current pick, so earlier
			// recordings already holding 4096 bytes are passed over.
			newest = file.lastModified() >= newest.lastModified() && file.length() == 0 ? file : newest;
		}
		// Writes 4096 zero bytes, what the camera would have recorded.
		Files.write(newest.toPath(), new byte[4096]);
		// The second click stops the recording and finishes the recorder with its result.
		recorder.findViewById(R.id.start).performClick();
		assertTrue(recorder.isFinishing());
		return recorder;
	}
}
