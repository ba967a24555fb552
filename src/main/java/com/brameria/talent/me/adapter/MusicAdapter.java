/*
 * Lists a user's music works with a title, a date, comment and praise counts, optional text, and
 * play, download and praise controls. A comment tap opens the work's detail screen directly.
 * Praise, play and download taps go through one shared click handler, which reads the row position
 * from the view's tag and passes it to whichever callback is registered. Callers register those
 * callbacks with the two setters; without them, these taps do nothing.
 */
package com.brameria.talent.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.me.activity.MineVideoDetaiActivity;
import com.brameria.talent.me.bean.Works;
import com.brameria.talent.me.utils.OnPraiseButtonClickListener;
import com.brameria.talent.util.StringUtil;

import java.util.List;

public class MusicAdapter extends MyBaseAdapter<Works> implements View.OnClickListener {
	private Context context;
	private List<Works> itemList;
	
	private OnPraiseButtonClickListener onPraiseButtonClickListener;
	private OnMineMusicButtonClickListener listener;

	public MusicAdapter(Context context) {
		super(context);
		this.context = context;
	}

	public MusicAdapter(Context context, List<Works> itemList) {
		super(context, itemList);
		this.context = context;
		this.itemList = itemList;
	}

	@Override
	public void setItemList(List<Works> itemList) {
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList != null ? itemList.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_me_music, null);
			vh = new ViewHolder();
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.btn_play = (ImageView) convertView.findViewById(R.id.btn_play);
			vh.btn_down = (ImageView) convertView.findViewById(R.id.btn_down);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
			vh.tv_comment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			vh.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final Works works = itemList.get(position);
		// The content is hidden when it is empty or equal to a fixed marker string, and shown
		// otherwise. Both branches set the visibility because rows are recycled.
		if (StringUtil.isNullOrEmpty(works.content)
				|| "*#\u7a7a#*".equals(works.content)) {
			vh.tv_content.setVisibility(View.GONE);
		} else {
			vh.tv_content.setVisibility(View.VISIBLE);
			vh.tv_content.setText(works.content);
		}
		vh.tv_title.setText(works.title);
		// Keeps the first 10 characters of the add time, so a 19-character timestamp shows only
		// its leading part; a value shorter than 10 characters throws.
		vh.tv_time.setText(works.addtime.substring(0, 10));
		vh.tv_comment.setText("评论(" + works.replyNum + ")");
		vh.tv_praise.setText("赞(" + works.praiseNum + ")");
		vh.tv_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MineVideoDetaiActivity.class);
				// The from value 2 goes with this music list; the video list sends 1.
				intent.putExtra("from", 2);
				intent.putExtra("worksDetail", works);
				context.startActivity(intent);
			}
		});
		// Each tag holds the position as an Integer, which onClick unboxes to tell the callback
		// which row was tapped.
		vh.tv_praise.setTag(Integer.valueOf(position));
		vh.tv_praise.setOnClickListener(this);
		
		vh.btn_play.setOnClickListener(this);
		vh.btn_play.setTag(Integer.valueOf(position));
		vh.btn_down.setOnClickListener(this);
		vh.btn_down.setTag(Integer.valueOf(position));
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_title, tv_time, tv_praise, tv_comment, tv_content;
		ImageView btn_play, btn_down;
	}

	@Override
	public void onClick(View v) {
		// Every view routed to this handler must carry an Integer tag, or this cast fails.
		final int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.btn_play:				// 播放
			if (listener != null) {
				listener.onPlayClick(position);
			}
			break;
		case R.id.tv_praise:
			if (onPraiseButtonClickListener != null) {
				onPraiseButtonClickListener.onPraiseClick(position);
			}
			break;
		case R.id.btn_down:				// 下载
			if (listener != null) {
				listener.onDownloadClick(position);
			}
			break;
		default:
			break;
		}
	}

	public void setOnPraiseButtonClickListener(
			OnPraiseButtonClickListener onPraiseButtonClickListener) {
		this.onPraiseButtonClickListener = onPraiseButtonClickListener;
	}
	
	public void setOnMusicButtonClickListener(
			final OnMineMusicButtonClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Play and download share this one listener, while praise uses the separate
	 * OnPraiseButtonClickListener.
	 */
	public static interface OnMineMusicButtonClickListener {
		void onPlayClick(int position);
		void onDownloadClick(int position);
	}
}
