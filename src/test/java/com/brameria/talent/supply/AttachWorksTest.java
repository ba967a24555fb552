/*
 * Attaches works to a participation in another user's give by tapping through chains of
 * Robolectric activities. Each step records the intent a screen started, builds the next screen
 * from it, and finally replays results down the chain with back. takePart clears SupplyWorksCache,
 * Bimp and the media store, creates the give as user 1, and then switches to user 2.
 * SupplyWorksCache.beanList is the static shared list counted between steps. complete sends the
 * participation and reads the stored file list from BackendServer, whose order and type codes the
 * tests assert.
 */
package com.brameria.talent.supply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.network.ServerInterfaceDefinition;
import com.brameria.talent.me.activity.MediaListActivity;
import com.brameria.talent.select.Bimp;
import com.brameria.talent.select.TestMediaStore;
import com.brameria.talent.supply.activity.MineImageActivity;
import com.brameria.talent.supply.activity.MineVideoActivity;
import com.brameria.talent.supply.activity.MineVoiceActivity;
import com.brameria.talent.supply.activity.SelectVideoActivity;
import com.brameria.talent.supply.activity.SelectVoiceActivity;
import com.brameria.talent.supply.activity.TakePartInSupplyActivity;
import com.brameria.talent.supply.activity.UploadWorksActivity;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.supply.bean.SupplyPart;
import com.brameria.talent.supply.bean.SupplyPartList;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/**
 * Job 24: attaching works through UploadWorksActivity: a new photo, picked music and a recorded video, or my images,
 * videos and music already on the stand-in; taking part in a give then sends them all.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachWorksTest {

	/**
	 * One server for the class; takePart adds a fresh give for each test, so the tests do not
	 * share a give.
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

	/** The screen for taking part in a new give of user 1, as user 2. */
	private static TakePartInSupplyActivity takePart() throws Exception {
		// Static lists outlive a test within the same JVM, so they are emptied before each screen
		// is built.
		SupplyWorksCache.clearAll();
		Bimp.clearAll();
		TestMediaStore.install();
		TestSupport.login();
		// The give is created while logged in as user 1, then the login switches, so the
		// participant is not the owner.
		int id = SupplyTestSupport.addGive("作品展示机会", 1, "北京市", "");
		SupplyTestSupport.loginAs("13800000002");
		// The give id travels as the demandId extra, which complete reads back to query the same
		// give.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakePartInSupplyActivity.class).putExtra("demandId", id);
		return Robolectric.buildActivity(TakePartInSupplyActivity.class, intent).setup().get();
	}

	/** Taps the add cell of the works grid and returns the UploadWorksActivity it opens, with its intent. */
	private static UploadWorksActivity addWork(TakePartInSupplyActivity take, Intent[] opened) {
		GridView works = (GridView) take.findViewById(R.id.gv_add_works);
		// The add cell is the last grid item, at getCount() - 1; with no works yet that is
		// position 0.
		works.performItemClick(null, works.getAdapter().getCount() - 1, 0);
		// The started intent is stored in opened[0] so the caller can use it as intents[0] when
		// back returns results to the participation screen.
		opened[0] = shadowOf(take).getNextStartedActivity();
		return Robolectric.buildActivity(UploadWorksActivity.class, opened[0]).setup().get();
	}

	/** Hands each finished screen's result back to the one that started it (screens[i + 1] by intents[i]), innermost first. */
	private static void back(Activity[] screens, Intent[] intents) {
		// Goes from the innermost pair outward so a middle screen can set its own result after
		// receiving the inner one. For example, with three screens it first hands screens[2]'s
		// result to screens[1] by intents[1], then screens[1]'s to screens[0] by intents[0].
		// intents needs at least screens.length - 1 entries.
		for (int i = screens.length - 1; i > 0; i--) {
			shadowOf(screens[i - 1]).receiveResult(intents[i - 1], shadowOf(screens[i]).getResultCode(),
					shadowOf(screens[i]).getResultIntent());
		}
	}

	/** Sends the participation (manifesto plus the attached works) and returns the files the stand-in keeps for it. */
	private static List<CommonFiles> complete(final TakePartInSupplyActivity take) throws Exception {
		((EditText) take.findViewById(R.id.et_manifesto)).setText("请看我的作品");
		// Waiting for isFinishing makes sure the send has completed before the participation list
		// is read.
		take.findViewById(R.id.btn_complete).performClick();
		TestSupport.waitFor(take::isFinishing);
		// Queries the participations of the give whose id came in as demandId; 0 is used only if
		// that extra is missing.
		SupplyPartList parts = (SupplyPartList) TestSupport.send(RequestMaker.getInstance().getParticipateListReq(
				TestSupport.params("id", take.getIntent().getIntExtra("demandId", 0) + "")));
		// Each test creates a new give and sends one participation to it, so that participation is
		// the first entry.
		SupplyPart part = parts.getList().get(0);
		return part.getFile();
	}

	/** Visits the music picker and, through its add cell, attaches the song at that row of the device's media list. */
	private static void pickSong(TakePartInSupplyActivity take, int row) throws Exception {
		// Slot 0 is participation to upload, slot 1 is upload to voice picker, and slot 2 is voice
		// picker to media list.
		Intent[] intents = new Intent[3];
		UploadWorksActivity upload = addWork(take, intents);
		upload.findViewById(R.id.btn_up_new).performClick();
		SupplyTestSupport.latestDialog().findViewById(R.id.tv_voice).performClick();
		intents[1] = shadowOf(upload).getNextStartedActivity();
		SelectVoiceActivity voice = Robolectric.buildActivity(SelectVoiceActivity.class, intents[1]).setup().get();
		GridView voices = (GridView) voice.findViewById(R.id.gv_voice);
		// The last cell of the voice grid is its add cell; tapping it opens the dialog whose
		// tv_select entry opens the media list.
		voices.performItemClick(null, voices.getAdapter().getCount() - 1, 0);
		SupplyTestSupport.latestDialog().findViewById(R.id.tv_select).performClick();
		intents[2] = shadowOf(voice).getNextStartedActivity();
		MediaListActivity media = Robolectric.buildActivity(MediaListActivity.class, intents[2]).setup().get();
		ListView songs = (ListView) media.findViewById(R.id.lv);
		// The row view is built straight from the adapter and its checkbox tapped; row chooses
		// which inserted song is checked.
		songs.getAdapter().getView(row, null, songs).findViewById(R.id.cb_check).performClick();
		media.findViewById(R.id.tv_ok).performClick();
		// The media list's result goes to the voice picker first, so its OK can set its own
		// result; only then is the whole chain replayed back to the participation screen.
		back(new Activity[] { voice, media }, new Intent[] { intents[2] });
		voice.findViewById(R.id.tv_ok).performClick();
		back(new Activity[] { take, upload, voice }, intents);
	}

	/** Visits the video picker and attaches the clip the recorder leaves; with no clip, goes back instead. */
	private static UploadWorksActivity recordVideo(TakePartInSupplyActivity take, String clip) throws Exception {
		// Slot 0 is participation to upload and slot 1 is upload to video picker; the recorder's
		// intent is answered directly.
		Intent[] intents = new Intent[2];
		UploadWorksActivity upload = addWork(take, intents);
		upload.findViewById(R.id.btn_up_new).performClick();
		SupplyTestSupport.latestDialog().findViewById(R.id.tv_video).performClick();
		intents[1] = shadowOf(upload).getNextStartedActivity();
		SelectVideoActivity video = Robolectric.buildActivity(SelectVideoActivity.class, intents[1]).setup().get();
		// A null clip taps back on the picker without recording; the caller then checks that the
		// upload screen is still open.
		if (clip == null) {
			video.findViewById(R.id.btn_go_back).performClick();
		} else {
			GridView videos = (GridView) video.findViewById(R.id.gv_voice);
			videos.performItemClick(null, videos.getAdapter().getCount() - 1, 0);
			SupplyTestSupport.latestDialog().findViewById(R.id.tv_speak).performClick();
			Intent recorder = shadowOf(video).getNextStartedActivity();
			File file = SupplyTestSupport.image(clip);
			// The recorder's result carries the clip's path and a duration of 3, with result code
			// 0.
			shadowOf(video).receiveResult(recorder, 0, new Intent().putExtra("path", file.getPath()).putExtra("duration", 3L));
			video.findViewById(R.id.tv_ok).performClick();
		}
		// Results are replayed in both branches, so the upload screen also receives the result of
		// going back.
		back(new Activity[] { take, upload, video }, intents);
		return upload;
	}

	@Test
	public void attachesANewPhotoPickedMusicAndRecordedVideosEachOnce() throws Exception {
		TakePartInSupplyActivity take = takePart();
		// Two songs go into the media store through the activity's resolver before any picker
		// opens, so the media list has rows 0 and 1.
		for (String name : new String[] { "song.mp3", "rain.mp3" }) {
			ContentValues song = new ContentValues();
			song.put(MediaStore.Audio.Media.DATA, SupplyTestSupport.image(name).getPath());
			song.put(MediaStore.Audio.Media.TITLE, name);
			song.put(MediaStore.Audio.Media.SIZE, "2048");
			take.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
		}

		// The camera photo is attached first, so it is the first file sent.
		SupplyTestSupport.attachCameraImage(take, (GridView) take.findViewById(R.id.gv_add_works));
		// each visit to a picker attaches only what was chosen on it
		pickSong(take, 0);
		pickSong(take, 1);
		// One photo plus one song per visit makes 3; a later visit does not re-add the song chosen
		// earlier.
		assertEquals(3, SupplyWorksCache.beanList.size());
		recordVideo(take, "clip.mp4");
		recordVideo(take, "stage.mp4");
		// Two recorded clips bring the count to 5.
		assertEquals(5, SupplyWorksCache.beanList.size());
		// going back with nothing chosen keeps the user on the upload screen
		assertEquals(false, recordVideo(take, null).isFinishing());

		// Files are sent in attach order: type 1 for the photo, 3 for each song and 2 for each
		// clip, with song and clip urls keeping their extensions.
		List<CommonFiles> sent = complete(take);
		assertEquals(5, sent.size());
		assertEquals(1, sent.get(0).type);
		assertEquals(3, sent.get(1).type);
		assertEquals(3, sent.get(2).type);
		assertEquals(2, sent.get(3).type);
		assertEquals(2, sent.get(4).type);
		assertEquals(true, sent.get(1).url.endsWith(".mp3"));
		assertEquals(true, sent.get(4).url.endsWith(".mp4"));
	}

	/** A work of user 2 with one file, published as the me screens publish it. */
	private static void publishWork(String type, String title, File file) throws Exception {
		// A one-element array lets the anonymous callback set a flag that the waitFor lambda
		// reads. Both success and failure set it, so the wait ends either way, and a failed upload
		// shows up in the later list counts.
		final boolean[] done = new boolean[1];
		// The text fields go through getOneFileParams; the file is added as the image body part,
		// with its name in imageFileName.
		RequestParams params = RequestMaker.getInstance().getOneFileParams(
				TestSupport.params("user_id", "2", "type", type, "title", title, "content", ""));
		params.addBodyParameter("image", file);
		params.addBodyParameter("imageFileName", file.getName());
		new HttpUtils().send(HttpMethod.POST, RequestMaker.getInstance().getUploadHost(ServerInterfaceDefinition.OPT_ADD_USERRELEASE),
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						done[0] = true;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						done[0] = true;
					}
				});
		TestSupport.waitFor(() -> done[0]);
	}

	@Test
	public void attachesMyImagesVideosAndMusicFromTheStandIn() throws Exception {
		TakePartInSupplyActivity take = takePart();
		// Published as user 2, the participant, with type codes 1, 2 and 3; the same codes are
		// asserted for the image, video and music files sent.
		publishWork("1", "舞台照", SupplyTestSupport.image("stage.png"));
		publishWork("2", "舞蹈视频", SupplyTestSupport.image("dance.mp4"));
		publishWork("3", "原创歌曲", SupplyTestSupport.image("mine.mp3"));

		Intent[] intents = new Intent[2];
		UploadWorksActivity upload = addWork(take, intents);
		upload.findViewById(R.id.ll_image).performClick();
		intents[1] = shadowOf(upload).getNextStartedActivity();
		final MineImageActivity images = Robolectric.buildActivity(MineImageActivity.class, intents[1]).setup().get();
		final GridView grid = (GridView) images.findViewById(R.id.gridview);
		// The grid fills asynchronously; waiting for one item makes sure the published image is
		// listed before it is selected.
		TestSupport.waitFor(() -> grid.getAdapter().getCount() == 1);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.cb_select).performClick();
		images.findViewById(R.id.btn_up_new).performClick();
		back(new Activity[] { take, upload, images }, intents);

		// Video and music follow the same steps, differing only in the entry tapped and the picker
		// class built from the started intent.
		for (int entry : new int[] { R.id.ll_video, R.id.ll_music }) {
			upload = addWork(take, intents);
			upload.findViewById(entry).performClick();
			intents[1] = shadowOf(upload).getNextStartedActivity();
			final Activity picker = entry == R.id.ll_video
					? Robolectric.buildActivity(MineVideoActivity.class, intents[1]).setup().get()
					: Robolectric.buildActivity(MineVoiceActivity.class, intents[1]).setup().get();
			final ListView list = (ListView) picker.findViewById(R.id.lv);
			// The ListView's adapter is a HeaderViewListAdapter, so the wrapped adapter is used to
			// count and build only the work rows, without header views.
			final ListAdapter titles = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			TestSupport.waitFor(() -> titles.getCount() == 1);
			titles.getView(0, null, list).findViewById(R.id.cb_select).performClick();
			picker.findViewById(R.id.btn_ok).performClick();
			back(new Activity[] { take, upload, picker }, intents);
		}
		// One image, one video and one music work give 3 entries in the cache.
		assertEquals(3, SupplyWorksCache.beanList.size());

		// The order follows the picks: image (.png), then video (.mp4), then music (.mp3).
		List<CommonFiles> sent = complete(take);
		assertEquals(3, sent.size());
		assertEquals(1, sent.get(0).type);
		assertEquals(2, sent.get(1).type);
		assertEquals(3, sent.get(2).type);
		assertEquals(true, sent.get(0).url.endsWith(".png"));
		assertEquals(true, sent.get(1).url.endsWith(".mp4"));
		assertEquals(true, sent.get(2).url.endsWith(".mp3"));
	}
}
