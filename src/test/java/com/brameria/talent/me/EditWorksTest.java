/*
 * Edits works through the long-press menu on my page's lists, then checks the server afterwards.
 * editFromList long-presses the single work, picks edit in the dialog, and builds the editor from
 * the intent my page fires. Words get a new title, music gets a new file picked from the device's
 * media store, and a video is re-recorded and uploaded through the preview screen. Each test
 * registers its own user and finishes by reading the release list back from the server by type.
 */
package com.brameria.talent.me;

import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.me.activity.EditWorksActivity;
import com.brameria.talent.me.activity.MeActivity;
import com.brameria.talent.me.activity.MediaListForOneActivity;
import com.brameria.talent.me.activity.PreViewVideoActivity;
import com.brameria.talent.me.activity.VideoActivity;
import com.brameria.talent.me.bean.Works;
import com.brameria.talent.select.TestMediaStore;

import java.io.File;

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
 * Job 51: editing a work from its list's long press (EditWorksActivity): the text of words, and a music work whose
 * file is replaced by one picked on the device (/works_editUserRelease, then /works_delUserFile of the old one). The
 * link work's edit is in WorksListTest.
 */
@RunWith(RobolectricTestRunner.class)
public class EditWorksTest {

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
	public void editsTheTextOfWords() throws Exception {
		UserInfo me = Users.register(server, "13910000801", "改字的人");
		Users.addWords(me, "初稿");
		ActivityController<MeActivity> meController = Robolectric.buildActivity(MeActivity.class).setup();
		MeActivity meActivity = meController.get();
		WorksListTest.list(meActivity); // the first list is in before the page is used
		meActivity.findViewById(R.id.ll_works).performClick();
		MePageTest.popup().getContentView().findViewById(R.id.tv_word).performClick();
		final ListView words = WorksListTest.list(meActivity);
		// The three entries include the list's header and footer, which leaves one work at
		// position 1.
		waitFor(() -> words.getAdapter() != null && words.getAdapter().getCount() == 3);

		final EditWorksActivity edit = editFromList(meActivity, words);
		assertEquals("编辑文字", ((TextView) edit.findViewById(R.id.tvTitle)).getText().toString());
		((EditText) edit.findViewById(R.id.et_title)).setText("定稿");
		// My page is stopped while the editor is in front and restarted after the save, which
		// checks that it shows the new title when it comes back into view.
		meController.pause().stop();
		edit.findViewById(R.id.btn_issue).performClick();
		waitFor(() -> edit.isFinishing());
		meController.restart().resume();
		waitFor(() -> "定稿".equals(WorksListTest.title(words, 1)));
		// The server's type "4" list, the one read for words here, holds the new title.
		assertEquals("定稿", WorksListTest.release(me, "4").getList().get(0).title);
	}

	@Test
	public void replacesTheFileOfMusic() throws Exception {
		// Installs a media store for the picker to list; the inserted row gives one song a path, a
		// title and a size of 3000 bytes.
		TestMediaStore.install();
		File song = Users.file("new.mp3", 3000);
		ContentValues row = new ContentValues();
		row.put(MediaStore.Audio.Media.DATA, song.getPath());
		row.put(MediaStore.Audio.Media.TITLE, "新录的");
		row.put(MediaStore.Audio.Media.SIZE, "3000");
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
		UserInfo me = Users.register(server, "13910000802", "改歌的人");
		Users.addRelease(me, "3", "老歌", Users.file("old.mp3", 1000));
		MeActivity meActivity = Robolectric.buildActivity(MeActivity.class).setup().get();
		WorksListTest.list(meActivity); // the first list is in before the page is used
		meActivity.findViewById(R.id.ll_works).performClick();
		MePageTest.popup().getContentView().findViewById(R.id.tv_voice).performClick();
		final ListView music = WorksListTest.list(meActivity);
		waitFor(() -> music.getAdapter() != null && music.getAdapter().getCount() == 3);

		final EditWorksActivity edit = editFromList(meActivity, music);
		edit.findViewById(R.id.btn_select).performClick();
		Intent toPicker = shadowOf(edit).getNextStartedActivity();
		// The picker is built from the editor's intent, and its result code and intent are
		// delivered back to the editor by hand.
		MediaListForOneActivity picker = Robolectric.buildActivity(MediaListForOneActivity.class, toPicker).setup().get();
		ListView songs = (ListView) picker.findViewById(R.id.lv);
		// Tapping the first song sets the picker's result.
		songs.performItemClick(songs.getAdapter().getView(0, null, songs), 0, 0);
		shadowOf(edit).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The editor shows the title of the song that was picked.
		assertEquals("音乐名称:新录的", ((TextView) edit.findViewById(R.id.tv_name)).getText().toString());
		edit.findViewById(R.id.btn_issue).performClick();
		waitFor(() -> edit.isFinishing());

		Works work = WorksListTest.release(me, "3").getList().get(0);
		// After the save the work still has one file, and its 3000 bytes show it is the new song,
		// not the 1000-byte original.
		assertEquals(1, work.files.size());
		assertEquals(3000, Users.download(work.files.get(0).url).length);
	}

	/** A video re-recorded from the editor goes through PreViewVideoActivity, whose upload becomes the work's video. */
	@Test
	public void rerecordsAVideo() throws Exception {
		UserInfo me = Users.register(server, "13910000803", "重拍的人");
		Users.addRelease(me, "2", "初版", Users.file("first.mp4", 1000));
		MeActivity meActivity = Robolectric.buildActivity(MeActivity.class).setup().get();
		WorksListTest.list(meActivity); // the first list is in before the page is used
		meActivity.findViewById(R.id.ll_works).performClick();
		MePageTest.popup().getContentView().findViewById(R.id.tv_video).performClick();
		final ListView videos = WorksListTest.list(meActivity);
		waitFor(() -> videos.getAdapter() != null && videos.getAdapter().getCount() == 3);

		EditWorksActivity edit = editFromList(meActivity, videos);
		edit.findViewById(R.id.btn_record).performClick();
		// PublishTest.record runs the recorder from the editor's intent, and the recorder then
		// starts the preview.
		VideoActivity recorder = PublishTest.record(shadowOf(edit).getNextStartedActivity());
		Intent toPreview = shadowOf(recorder).getNextStartedActivity();
		final PreViewVideoActivity preview = Robolectric.buildActivity(PreViewVideoActivity.class, toPreview).setup().get();
		// The preview carries over the work's current title.
		assertEquals("初版", ((EditText) preview.findViewById(R.id.et_title)).getText().toString());
		((EditText) preview.findViewById(R.id.et_title)).setText("重拍版");
		preview.findViewById(R.id.btn_upload).performClick();
		waitFor(() -> preview.isFinishing());

		Works work = WorksListTest.release(me, "2").getList().get(0);
		assertEquals("重拍版", work.title);
		// The stored file is 4096 bytes, not the 1000 first uploaded, so the recording replaced
		// the old video.
		assertEquals(4096, Users.download(work.files.get(0).url).length);
	}

	private static EditWorksActivity editFromList(MeActivity meActivity, ListView list) {
		// Calls the long-click listener directly with position 1, the single work after the
		// header, and a freshly built row view.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 0);
		// The dialog's edit button starts the editor.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_edit).performClick();
		Intent toEdit = shadowOf(meActivity).getNextStartedActivity();
		return Robolectric.buildActivity(EditWorksActivity.class, toEdit).setup().get();
	}
}
