/*
 * Shows a ranked list of Works in one of four layouts, chosen by the type set before binding. Type
 * 0 loads the first file as an image, 1 shows a video frame cut on a background thread, 2 adds
 * play and download buttons, and 3 shows the text content. Every row shows its 1-based rank,
 * title, date and praise count. The adapter is the click listener for praise, play and download:
 * it tags each view with its position and forwards clicks to OnRankingButtonPressListener. Video
 * frames are cached in a map keyed by URL, and each finished frame triggers notifyDataSetChanged.
 */
package com.brameria.talent.ranking.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.me.bean.Works;
import com.brameria.talent.util.DensityUtil;
import com.brameria.talent.util.ImageLoaderOpts;
import com.brameria.talent.util.VideoBitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 热门作品排行. type: 0 图片, 1 视频, 2 音乐 (播放、下载), 3 文字. 按钮回调的位置是列表下标
 */
public class ImageRankingAdapter extends MyBaseAdapter<Works> implements View.OnClickListener {
	private List<Works> itemList;
	private int type;
	private OnRankingButtonPressListener listener;
	/** 视频缩略图, 以视频地址为键; 值为 null 表示正在生成 */
	private Map<String, Bitmap> thumbnails = new HashMap<String, Bitmap>();
	/**
	 * Bound to the looper of the thread that constructs the adapter. Worker results are posted
	 * through it, so the map write and notifyDataSetChanged run on that thread.
	 */
	private Handler handler = new Handler();

	public ImageRankingAdapter(Context context) {
		super(context);
	}

	/**
	 * Does not refresh the list. getCount reads itemList directly, so a null list gives zero rows.
	 */
	public void setList(List<Works> itemList) {
		this.itemList = itemList;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int getCount() {
		return itemList != null ? itemList.size() : 0;
	}

	/**
	 * Every row reports the current type, so a row inflated for one type is only recycled into
	 * rows of that type. getViewTypeCount returns 4 to cover values 0 to 3.
	 */
	@Override
	public int getItemViewType(int position) {
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			// Types 0 and 1 share the image layout. A view absent from a layout is looked up as
			// null, and each such field is used only by the types whose layout has it.
			int layout = type == 2 ? R.layout.item_rank_music : type == 3 ? R.layout.item_rank_words : R.layout.item_rank_image;
			convertView = View.inflate(context, layout, null);
			vh = new ViewHolder();
			vh.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			vh.iv = (ImageView) convertView.findViewById(R.id.iv);
			vh.btn_play = (ImageView) convertView.findViewById(R.id.btn_play);
			vh.btn_down = (ImageView) convertView.findViewById(R.id.btn_down);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Works works = itemList.get(position);
		// Only the first file's URL is used. With no files the URL is null, and it is passed on as
		// is.
		String url = works.files != null && works.files.size() > 0 ? works.files.get(0).url : null;
		// Rank is position plus one, so position 0 shows 1.
		vh.tv_rank.setText(String.valueOf(position + 1));
		vh.tv_title.setText(works.title);
		// Keeps the first ten characters of addtime, such as the date part of a year-month-day
		// time string.
		vh.tv_time.setText(works.addtime.substring(0, 10));
		vh.tv_praise.setText("赞(" + works.praiseNum + ")");
		// Tag and listener are set again on every bind, so a recycled praise view reports its
		// current position.
		vh.tv_praise.setTag(Integer.valueOf(position));
		vh.tv_praise.setOnClickListener(this);
		switch (type) {
		case 0:
			ImageLoader.getInstance().displayImage(url, vh.iv, ImageLoaderOpts.commonOpt);
			break;
		case 1:
			showThumbnail(vh.iv, url);
			break;
		case 2:
			vh.btn_play.setTag(Integer.valueOf(position));
			vh.btn_play.setOnClickListener(this);
			vh.btn_down.setTag(Integer.valueOf(position));
			vh.btn_down.setOnClickListener(this);
			break;
		case 3:
			vh.tv_content.setText(works.content);
			break;
		}
		return convertView;
	}

	/**
	 * Shows the cached frame of the video, or the loading image while a background thread cuts it;
	 * the list is redrawn when the frame is ready.
	 */
	private void showThumbnail(ImageView iv, final String url) {
		// A key with a null value marks a frame in progress. A URL that is pending or cached
		// therefore never starts another thread, and rebinding meanwhile shows the loading image.
		if (!thumbnails.containsKey(url)) {
			thumbnails.put(url, null);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The frame is requested at 120 by 80 dp converted to pixels. Whatever comes
					// back, null included, is stored under the URL.
					final Bitmap bitmap = VideoBitmapUtils.createVideoThumbnail(url, DensityUtil.dip2px(context, 120),
							DensityUtil.dip2px(context, 80));
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The map write happens on the handler's thread. notifyDataSetChanged
							// rebinds the visible rows so they pick up the new frame.
							thumbnails.put(url, bitmap);
							notifyDataSetChanged();
						}
					});
				}
			}).start();
		}
		Bitmap bitmap = thumbnails.get(url);
		if (bitmap != null) {
			iv.setImageBitmap(bitmap);
		} else {
			iv.setImageResource(R.drawable.image_loading);
		}
	}

	private static class ViewHolder {
		TextView tv_rank, tv_title, tv_time, tv_praise, tv_content;
		ImageView iv, btn_play, btn_down;
	}

	@Override
	public void onClick(View v) {
		// Clicks before a listener is set are dropped.
		if (listener == null) {
			return;
		}
		// Each clickable view gets an Integer tag in getView, which this cast reads back.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.tv_praise:
			listener.onPraiseClick(position);
			break;
		case R.id.btn_play:
			listener.onPlayMusicClick(position);
			break;
		case R.id.btn_down:
			listener.onDownloadClick(position);
			break;
		default:
			break;
		}
	}

	public void setOnRankingButtonPressListener(OnRankingButtonPressListener listener) {
		this.listener = listener;
	}

	public interface OnRankingButtonPressListener {
		void onPraiseClick(int position);

		void onPlayMusicClick(int position);

		void onDownloadClick(int position);
	}
}
