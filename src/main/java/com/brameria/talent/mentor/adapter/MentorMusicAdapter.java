/*
 * Binds MentorWorksDetail items into rows showing title, content and add time, each row with a
 * play button and a download button. The adapter is the click listener for both buttons. getView
 * stores the row's data position as each button's tag, and onClick reads that tag back and
 * forwards it to the registered OnMusicButtonClickListener, so callers receive a list index rather
 * than a view.
 */
package com.brameria.talent.mentor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.mentor.bean.MentorWorksDetail;

/**
 * 名师音乐作品列表适配器，播放和下载的点击交给 OnMusicButtonClickListener，参数为数据的位置
 */
public class MentorMusicAdapter extends MyBaseAdapter<MentorWorksDetail> implements View.OnClickListener {

	private OnMusicButtonClickListener listener;

	public MentorMusicAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Listeners are attached only when a row is first inflated. Recycled rows keep them, and
		// only their tags change below.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_mentor_music, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.btn_play = (ImageView) convertView.findViewById(R.id.btn_play);
			holder.btn_down = (ImageView) convertView.findViewById(R.id.btn_down);
			holder.btn_play.setOnClickListener(this);
			holder.btn_down.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MentorWorksDetail works = list.get(position);
		holder.tv_title.setText(works.title);
		holder.tv_content.setText(works.content);
		holder.tv_time.setText(works.addtime);
		// 按钮记住所在行的数据位置
		holder.btn_play.setTag(position);
		holder.btn_down.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Clicks before a listener is set are ignored. The field is read on every click, so the
		// listener can be set or replaced at any time.
		if (listener == null) {
			return;
		}
		// The tag is the Integer set in getView. It is set again on every bind, so a recycled
		// button reports the position it currently shows.
		int position = (Integer) v.getTag();
		switch (v.getId()) {
		case R.id.btn_play:// 播放
			listener.onPlayClick(position);
			break;
		case R.id.btn_down:// 下载
			listener.onDownloadClick(position);
			break;
		default:
			break;
		}
	}

	public void setOnMusicButtonClickListener(OnMusicButtonClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Both callbacks receive the index into the adapter's list. For example, a click in the third
	 * row passes 2.
	 */
	public static interface OnMusicButtonClickListener {
		void onPlayClick(int pos);

		void onDownloadClick(int pos);
	}

	private static class ViewHolder {
		TextView tv_title, tv_content, tv_time;
		ImageView btn_play, btn_down;
	}
}
