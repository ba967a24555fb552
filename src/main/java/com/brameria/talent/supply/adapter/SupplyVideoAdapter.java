/*
 * Shows video entries as numbered rows, each with a thumbnail generated from the video URL.
 * setItemList builds a bitmap cache that runs parallel to the items. getView fills a missing
 * thumbnail on a background thread and posts the result back to the UI thread, and later binds
 * reuse the cached bitmap.
 */
package com.brameria.talent.supply.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.util.DensityUtil;
import com.brameria.talent.util.VideoBitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 机会 视频Adapter
 * 
 * 
 */
public class SupplyVideoAdapter extends MyBaseAdapter<CommonFiles> {

	private List<CommonFiles> itemList;

	/**
	 * Kept as an Activity for runOnUiThread; because of the constructor's cast, any non-Activity
	 * context fails with ClassCastException.
	 */
	private Activity context;

	private List<Bitmap> bitmaps;

	public SupplyVideoAdapter(Context context) {
		super(context);
		this.context = (Activity) context;
	}

	@Override
	public void setItemList(List<CommonFiles> itemList) {
		this.itemList = itemList;
		// Every slot starts as null, meaning not yet generated. The cache must be as long as the
		// item list, because getView indexes both by position.
		bitmaps = new ArrayList<Bitmap>();
		for (int i = 0; i < itemList.size(); i++) {
			bitmaps.add(null);
		}
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_video, null);
			holder = new ViewHolder();
			holder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_title.setText("视频" + (position + 1));

		final CommonFiles file = itemList.get(position);
		// Records which item this recycled row now shows, so a late thumbnail can tell whether the
		// row still belongs to it.
		holder.position = position;

		// 缩略图在后台线程生成，完成后回到主线程显示并缓存
		if (bitmaps.get(position) == null) {
			final ViewHolder holder1 = holder;
			holder1.iv_cover.setImageResource(R.drawable.image_loading);
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The target size is 300 by 140 dp, converted to pixels for the device.
					final Bitmap bitmap = VideoBitmapUtils.createVideoThumbnail(file.url, DensityUtil.dip2px(context, 300f), DensityUtil
							.dip2px(context, 140f));
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Skips setting the image if the row was recycled for another item
							// meanwhile, but still caches the bitmap. A null result stays null in
							// the cache, so the next bind tries again.
							if (holder1.position == position) {
								if (bitmap == null) {
									holder1.iv_cover.setImageResource(R.drawable.image_loading);
								} else {
									holder1.iv_cover.setImageBitmap(bitmap);
								}
							}
							bitmaps.set(position, bitmap);
						}
					});
				}
			}).start();
		} else {
			holder.iv_cover.setImageBitmap(bitmaps.get(position));
		}

		return convertView;
	}

	private class ViewHolder {

		ImageView iv_cover;

		TextView tv_title;

		int position;
	}

}
