/*
 * Tests the older home screens under Robolectric against a BackendServer: the image grids of
 * SearchActivity and PhotoWallActivity, the links out of DetailActivity, and ChatActivity's local
 * messages. tiles waits until every URL in Constants.IMAGES has a bitmap in ImageLoader's memory
 * cache, then returns the grid's tiles. The chat test sends text, then a camera photo written to
 * TestMediaStore.scanned, then a voice note recorded by holding a button. It then registers the
 * voice file with Robolectric's MediaPlayer so that tapping the note plays it.
 */
package com.brameria.talent.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.contant.Constants;
import com.brameria.talent.home.activity.ChatActivity;
import com.brameria.talent.home.activity.DetailActivity;
import com.brameria.talent.home.activity.PhotoWallActivity;
import com.brameria.talent.home.activity.SearchActivity;
import com.brameria.talent.home.adapter.ChatMsgAdapter;
import com.brameria.talent.home.bean.ChatMsgEntity;
import com.brameria.talent.home.util.MediaUtil;
import com.brameria.talent.regist.activity.RegistStep2Activity;
import com.brameria.talent.select.TestMediaStore;
import com.brameria.talent.util.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubs.server.BackendServer;

/**
 * Job 12: the old home's screens that the host starts: the image grids of SearchActivity and PhotoWallActivity, the
 * demo DetailActivity and the local ChatActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class OldHomeScreensTest {

	/**
	 * Shared by all tests: created before the first and stopped after the last.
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

	/** The grid's tiles, once every picture has been loaded from the stand-in. */
	private static ViewGroup tiles(Activity activity) throws Exception {
		// Both grid screens use gv_search, and the grid's first child is the view group holding
		// the tiles.
		final ViewGroup tiles = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.gv_search)).getChildAt(0);
		TestSupport.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Images load asynchronously; the grid is ready only when every URL has at least
				// one cached bitmap, whatever its size.
				for (String url : Constants.IMAGES) {
					if (MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty()) {
						return false;
					}
				}
				return true;
			}
		});
		return tiles;
	}

	@Test
	public void searchGridShowsTheStandInsImages() throws Exception {
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ViewGroup tiles = tiles(activity);
		// One tile per image URL.
		assertEquals(Constants.IMAGES.length, tiles.getChildCount());
		for (int i = 0; i < tiles.getChildCount(); i++) {
			int height = tiles.getChildAt(i).getLayoutParams().height;
			// Each tile's height must be at least 100 dp and below 200 dp, in pixels for this
			// screen's density.
			assertTrue(height >= DensityUtil.dip2px(activity, 100) && height < DensityUtil.dip2px(activity, 200));
		}
		for (String url : Constants.IMAGES) {
			// Every image URL points at the local server's port, so the pictures really come from
			// the test backend.
			assertTrue(url.startsWith("http://127.0.0.1:" + server.port() + "/app/data/"));
		}
	}

	@Test
	public void detailOpensThePhotoWallTheProfileStepAndTheChat() throws Exception {
		DetailActivity detail = Robolectric.buildActivity(DetailActivity.class).setup().get();
		detail.findViewById(R.id.fr_pic).performClick();
		Intent wall = shadowOf(detail).getNextStartedActivity();
		assertEquals(PhotoWallActivity.class.getName(), wall.getComponent().getClassName());
		PhotoWallActivity photoWall = Robolectric.buildActivity(PhotoWallActivity.class, wall).setup().get();
		// The photo wall's grid shows one tile per image, as the search grid does.
		assertEquals(Constants.IMAGES.length, tiles(photoWall).getChildCount());

		detail.findViewById(R.id.llName).performClick();
		Intent profile = shadowOf(detail).getNextStartedActivity();
		assertEquals(RegistStep2Activity.class.getName(), profile.getComponent().getClassName());
		// The name row starts RegistStep2Activity with from set to 1 and the shown name.
		assertEquals(1, profile.getIntExtra("from", 0));
		assertEquals("小伞", profile.getStringExtra("name"));

		detail.findViewById(R.id.btn_connect).performClick();
		assertEquals(ChatActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chatKeepsTextPhotoAndVoiceMessagesOnTheScreen() throws Exception {
		// External storage is reported as mounted, and TestMediaStore names the camera file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestMediaStore.install();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
		ListView messages = (ListView) chat.findViewById(R.id.lv_chat);
		ChatMsgAdapter adapter = (ChatMsgAdapter) messages.getAdapter();

		// an empty message is refused
		chat.findViewById(R.id.btn_send).performClick();
		// Sending with empty input only shows a toast and adds no message.
		assertEquals("您要说些什么呢？", ShadowToast.getTextOfLatestToast());
		assertEquals(0, adapter.getCount());

		((EditText) chat.findViewById(R.id.et_input)).setText("你好，想请你拍一组照片");
		chat.findViewById(R.id.btn_send).performClick();
		// A sent message clears the input.
		assertEquals("", ((EditText) chat.findViewById(R.id.et_input)).getText().toString());
		assertEquals("你好，想请你拍一组照片", ((TextView) adapter.getView(0, null, messages).findViewById(R.id.tv_chatcontent))
				.getText().toString());

		// the camera writes its picture to the file the app named (scanned in by the media store) and answers RESULT_OK
		chat.findViewById(R.id.btn_pic).performClick();
		chat.findViewById(R.id.btn_camera).performClick();
		Intent camera = shadowOf(chat).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is imitated by writing a 40 by 30 JPEG to the file the intent named.
		File photo = new File(TestMediaStore.scanned);
		FileOutputStream out = new FileOutputStream(photo);
		android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
		// The adapter now holds the text and the photo; message type 1 marks the photo and its
		// local path is the written file.
		assertEquals(2, adapter.getCount());
		ChatMsgEntity picture = adapter.getChatMsgEntityList().get(1);
		assertEquals(1, picture.getMsgType());
		assertEquals(photo.getPath(), picture.getNativePath());
		assertEquals(View.VISIBLE, adapter.getView(1, null, messages).findViewById(R.id.iv_content_pic).getVisibility());

		// press and hold to speak for a second and a half (Robolectric's recorder stands in for the microphone)
		chat.findViewById(R.id.btn_sound).performClick();
		// Running the main looper's pending tasks lets the switch to voice mode finish before the
		// press button is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		View speak = chat.findViewById(R.id.btn_press_speak);
		// Event times come from uptimeMillis, so the 1500 ms sleep is seen as the length of the
		// press.
		speak.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 2, 2, 0));
		Thread.sleep(1500);
		speak.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 2, 2, 0));
		assertEquals(3, adapter.getCount());
		ChatMsgEntity voice = adapter.getChatMsgEntityList().get(2);
		assertEquals(2, voice.getMsgType());
		// The voice message's duration is a whole number of at least 1.
		assertTrue(Integer.parseInt(voice.getTimeMillis()) >= 1);
		// The bubble shows the duration followed by a single quote mark.
		assertEquals(voice.getTimeMillis() + "'", ((TextView) adapter.getView(2, null, messages).findViewById(R.id.tv_chatcontent))
				.getText().toString());

		// tapping the voice note plays it
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getNativePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		adapter.getView(2, null, messages).findViewById(R.id.ll_chatcontent).performClick();
		// Running the looper lets the posted playback start before checking that the player plays
		// and the note animates.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(MediaUtil.getInstance().getMediaplayer().isPlaying());
		assertTrue(voice.isPlayVoiceAnim());
	}
}
