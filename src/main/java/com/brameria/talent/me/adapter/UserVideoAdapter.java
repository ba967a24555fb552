/*
 * Lists a user's video works with a title, a date, comment and praise counts, and a thumbnail made
 * from the first attached file. Thumbnails are built on a background thread and posted back to the
 * UI thread through the Activity. They are then cached in a bitmap list that runs parallel to the
 * item list. The constructor and setList both reset that cache to one null slot per item, so
 * positions in the two lists line up.
 */
package com.brameria.talent.me.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.me.activity.MineVideoDetaiActivity;
import com.brameria.talent.me.bean.Works;
import com.brameria.talent.me.utils.OnPraiseButtonClickListener;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.util.DensityUtil;
import com.brameria.talent.util.VideoBitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class UserVideoAdapter extends MyBaseAdapter<Object> implements
		View.OnClickListener {
	private List<Works> itemList;
	private Activity context;

	public UserVideoAdapter(Context context, List<Works> itemList) {
		super(context);
		this.itemList = itemList;
		// The context must be an Activity, since results are posted back with runOnUiThread; any
		// other Context makes this cast fail.
		this.context = (Activity) context;
		bitmaps = new ArrayList<Bitmap>();
		// itemList must not be null here. Each slot starts empty and is filled when that row's
		// thumbnail is finished.
		for (int i = 0; i < itemList.size(); i++) {
			bitmaps.add(null);
		}
	}

	public void setList(List<Works> itemList) {
		this.itemList = itemList;
		bitmaps = new ArrayList<Bitmap>();
		for (int i = 0; i < itemList.size(); i++) {
			bitmaps.add(null);
		}
	}

	@Override
	public int getCount() {
		return itemList != null ? itemList.size() : 0;
	}

	/**
	 * Index i holds the thumbnail for item i, or null while no thumbnail has been made for it.
	 */
	private List<Bitmap> bitmaps;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_me_video, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tv_comment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			holder.tv_praise = (TextView) convertView
					.findViewById(R.id.tv_praise);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Works works = itemList.get(position);
		holder.tv_desc.setText(works.title);
		holder.tv_time.setText(works.addtime.substring(0, 10));
		holder.tv_comment.setText("评论(" + works.replyNum + ")");
		holder.tv_praise.setText("赞(" + works.praiseNum + ")");
		holder.tv_praise.setTag(position);
		holder.tv_praise.setOnClickListener(this);
		holder.tv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						MineVideoDetaiActivity.class);
				intent.putExtra("from", 1);
				intent.putExtra("worksDetail", works);
				context.startActivity(intent);
			}
		});

		final ViewHolder holder1 = holder;
		// The row's image view is tagged with its current work, so a thumbnail that arrives late
		// can check that the row still belongs to that work.
		holder.iv.setTag(works);

		final List<CommonFiles> files = works.files;
		if (files != null && files.size() > 0) {
			if (bitmaps.get(position) == null) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The target size is 300 by 140 dp, converted to pixels for this screen's
						// density.
						final Bitmap bitmap = VideoBitmapUtils
								.createVideoThumbnail(files.get(0).url,
										DensityUtil.dip2px(context, 300),
										DensityUtil.dip2px(context, 140));
						context.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// This compares by identity. If the row was recycled for another
								// work in the meantime, the bitmap is only cached and not shown.
								if (holder1.iv.getTag() == works) {
									holder1.iv.setImageBitmap(bitmap);
								}
								// The size check covers the case where setList shrank the cache
								// while the thread was running.
								if (position < bitmaps.size()) {
									bitmaps.set(position, bitmap);
								}
							}
						});
					}
				}).start();
				// This image is shown until the background result arrives.
				holder.iv.setImageResource(R.drawable.image_loading);
			} else {
				holder.iv.setImageBitmap(bitmaps.get(position));
			}
		}

		return convertView;
	}

	private static class ViewHolder {
		ImageView iv;
		TextView tv_desc;
		TextView tv_praise;
		TextView tv_comment;
		TextView tv_time;
	}

	private OnPraiseButtonClickListener listener;

	public void setOnPraiseButtonClickListener(
			OnPraiseButtonClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.tv_praise:
			if (listener != null) {
				listener.onPraiseClick(position);
			}
			break;
		default:
			break;
		}
	}

}
