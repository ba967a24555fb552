/*
 * Lets the user pick images from the device media store and appends their paths to Bimp.drr.
 * Opening the screen reads all images into albums and shows them in a list. Tapping an album swaps
 * the list for a grid of that album's images with checkboxes. Checked paths collect in selected,
 * and the count already in drr plus the newly checked ones is capped at max. OK appends selected
 * to drr and finishes. Back returns from the grid to the album list before it closes the screen.
 */
package com.brameria.talent.select;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.util.ImageLoaderOpts;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册选图：先列出相册，点开一个相册勾选图片，完成时把路径加入 Bimp.drr 并关闭。
 * 可选张数连同已选的最多 max 张（默认 9）。
 */
public class TestPicActivity extends BaseActivity {

	private ListView lv_bucket;
	private GridView gv_image;
	private TextView tvTitle;
	private int max;
	private List<ImageBucket> buckets;
	/**
	 * 本次勾选的图片路径
	 */
	private List<String> selected = new ArrayList<String>();

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_test_pic);
	}

	@Override
	public void initView() {
		// The cap is 9 when the caller passes no max extra.
		max = getIntent().getIntExtra("max", 9);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lv_bucket = (ListView) findViewById(R.id.lv_bucket);
		gv_image = (GridView) findViewById(R.id.gv_image);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
		// Albums are read once here and are not refreshed while the screen stays open.
		buckets = queryBuckets();
		BucketAdapter bucketAdapter = new BucketAdapter();
		bucketAdapter.setItemList(buckets);
		lv_bucket.setAdapter(bucketAdapter);
		lv_bucket.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A new adapter is built each time an album opens. The ImageItem objects and their
				// isSelected flags persist, so reopening an album shows earlier checks.
				ImageBucket bucket = buckets.get(position);
				tvTitle.setText(bucket.bucketName);
				ImageAdapter imageAdapter = new ImageAdapter();
				imageAdapter.setItemList(bucket.imageList);
				gv_image.setAdapter(imageAdapter);
				lv_bucket.setVisibility(View.GONE);
				gv_image.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 从媒体库读出所有图片，按相册分组，最新的在前
	 */
	private List<ImageBucket> queryBuckets() {
		// LinkedHashMap keeps albums in order of first appearance. The cursor is sorted newest
		// first, so the album holding the newest image comes first.
		Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 2 is the album name. Images with equal names are grouped together,
				// including a null name, which the map accepts as a key.
				String name = cursor.getString(2);
				ImageBucket bucket = map.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<ImageItem>();
					map.put(name, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				bucket.imageList.add(item);
				// count always matches the size of imageList and is the number shown beside the
				// album.
				bucket.count++;
			}
			cursor.close();
		}
		return new ArrayList<ImageBucket>(map.values());
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			onBackPressed();
			break;
		case R.id.tv_ok:
			// New paths are appended after those already in drr. drr then runs ahead of Bimp.bmp
			// until the grid's update loads them.
			Bimp.drr.addAll(selected);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 在相册里时回到相册列表，否则关闭
	 */
	@Override
	public void onBackPressed() {
		// The grid's visibility alone records whether an album or the album list is showing.
		if (gv_image.getVisibility() == View.VISIBLE) {
			gv_image.setVisibility(View.GONE);
			lv_bucket.setVisibility(View.VISIBLE);
			tvTitle.setText("相册");
		} else {
			finish();
		}
	}

	private class BucketAdapter extends MyBaseAdapter<ImageBucket> {

		BucketAdapter() {
			super(TestPicActivity.this);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_image_bucket, null);
			}
			ImageBucket bucket = list.get(position);
			// Each album's cover is its first image, the newest given the query order. Albums are
			// only created when an image is read, so every album has at least one.
			ImageLoader.getInstance().displayImage("file://" + bucket.imageList.get(0).imagePath,
					(ImageView) convertView.findViewById(R.id.iv_cover), ImageLoaderOpts.commonOpt);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(bucket.bucketName);
			((TextView) convertView.findViewById(R.id.tv_count)).setText(bucket.count + "张");
			return convertView;
		}
	}

	private class ImageAdapter extends MyBaseAdapter<ImageItem> {

		ImageAdapter() {
			super(TestPicActivity.this);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_check_image, parent, false);
			}
			final ImageItem item = list.get(position);
			ImageLoader.getInstance().displayImage("file://" + item.imagePath, (ImageView) convertView.findViewById(R.id.iv_image),
					ImageLoaderOpts.commonOpt);
			final CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_select);
			// Checked state comes from the item, not the recycled view, so every cell shows its
			// own item's state.
			cb.setChecked(item.isSelected);
			// A new listener replaces the old one on every bind, so it refers to this row's item
			// and checkbox.
			cb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The checkbox has already toggled when onClick runs, and a new check that
					// would reach past the cap is undone. For example, with max 9, 6 paths in drr
					// and 3 selected, 6 plus 3 reaches 9, so a fourth check is reverted and the
					// toast shown.
					if (cb.isChecked() && Bimp.drr.size() + selected.size() >= max) {
						cb.setChecked(false);
						showToast("最多选择" + max + "张图片");
						return;
					}
					item.isSelected = cb.isChecked();
					if (item.isSelected) {
						selected.add(item.imagePath);
					} else {
						// Unchecking is never blocked, and it removes the path by value.
						selected.remove(item.imagePath);
					}
				}
			});
			return convertView;
		}
	}
}
