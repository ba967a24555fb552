/*
 * Checks the picture picker against TestMediaStore seeded with three images in one "Camera"
 * bucket. The gallery is opened with a limit of two, the test tries to check all three, and
 * expects the third to be refused. It then confirms that the two chosen paths are in Bimp.drr. A
 * picking screen loads their thumbnails into Bimp.bmp, and the preview deletes from both lists
 * until it closes. Bimp's lists are static and shared, so the test clears them first.
 */
package com.brameria.talent.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.supply.activity.UploadAuditActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The picture picker's rules: no more than the allowed number of pictures, and the preview deletes one from both lists. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

	@Test
	public void keepsToTheLimitAndThePreviewDeletes() throws Exception {
		// Bimp's static lists outlive a test, so leftovers from other tests are cleared.
		Bimp.clearAll();
		TestMediaStore.install();
		// Each file gets the same decoded bytes; only the path in the DATA column and the shared
		// bucket name matter to the picker.
		for (String name : new String[] { "p1.png", "p2.png", "p3.png" }) {
			File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), java.util.Base64.getDecoder().decode(
					"iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mMwTjvzHxkzkC4AAP6wJkF0YaNSAAAAAElFTkSuQmCC"));
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DATA, file.getPath());
			row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		}

		// as TopicDetailActivity opens it, allowing two
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestPicActivity.class).putExtra("max", 2);
		// The max extra caps the selection at two.
		TestPicActivity gallery = Robolectric.buildActivity(TestPicActivity.class, intent).setup().get();
		ListView buckets = (ListView) gallery.findViewById(R.id.lv_bucket);
		// The bucket row counts its images, so three seeded rows give the 3张 label.
		assertEquals("3张", ((TextView) buckets.getAdapter().getView(0, null, buckets).findViewById(R.id.tv_count)).getText()
				.toString());
		buckets.performItemClick(null, 0, 0);
		GridView images = (GridView) gallery.findViewById(R.id.gv_image);
		for (int i = 0; i < 3; i++) {
			// The third click exceeds the limit of two.
			images.getAdapter().getView(i, null, images).findViewById(R.id.cb_select).performClick();
		}
		assertEquals("最多选择2张图片", ShadowToast.getTextOfLatestToast());
		// The refused third box stays unchecked.
		assertEquals(false, ((CheckBox) images.getAdapter().getView(2, null, images).findViewById(R.id.cb_select)).isChecked());
		gallery.findViewById(R.id.tv_ok).performClick();
		// OK hands the two checked paths to Bimp.drr.
		assertEquals(2, Bimp.drr.size());

		// back on a picking screen, its grid loads the thumbnails; tapping one previews it
		ActivityController<UploadAuditActivity> audit = Robolectric.buildActivity(UploadAuditActivity.class).setup();
		// Stopping and restarting runs the screen's resume path again, now with two paths in
		// Bimp.drr; the test then waits for both thumbnails to appear in Bimp.bmp.
		audit.pause().stop().restart().resume();
		TestSupport.waitFor(() -> Bimp.bmp.size() == 2);
		((GridView) audit.get().findViewById(R.id.gv_select_image)).performItemClick(null, 1, 0);
		PhotoActivity preview = Robolectric.buildActivity(PhotoActivity.class,
				shadowOf(audit.get()).getNextStartedActivity()).setup().get();
		// Tapping grid position 1 previews the second of two pictures, titled 2/2.
		assertEquals("2/2", ((TextView) preview.findViewById(R.id.tvTitle)).getText().toString());
		// Deleting the shown second picture should leave the first one, so its path is kept for
		// comparison.
		String kept = Bimp.drr.get(0);
		preview.findViewById(R.id.btn_del).performClick();
		assertEquals(1, Bimp.drr.size());
		assertEquals(1, Bimp.bmp.size());
		assertEquals(kept, Bimp.drr.get(0));
		preview.findViewById(R.id.btn_del).performClick();
		// Deleting the last picture closes the preview.
		assertTrue(preview.isFinishing());
		assertEquals(0, Bimp.drr.size());
	}
}
