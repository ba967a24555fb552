/*
 * Renders topic comments with an avatar, author line, text, time and an optional media thumbnail,
 * and reports taps on that thumbnail to an OnMediaClickListener. getView reads the list set in the
 * constructor or by setList, shows only the first attached file, and tags the thumbnail with the
 * row position. OnMyClickListener combines that tag with the file type captured at bind time and
 * passes both to the listener.
 */
package com.brameria.talent.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.activity.bean.TopicCommentDetail;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.util.ImageLoaderOpts;
import com.brameria.talent.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicCommentAdapter extends MyBaseAdapter<TopicCommentDetail> {

	private List<TopicCommentDetail> list;
	private Context context;
	private OnMediaClickListener listener;

	public TopicCommentAdapter(Context context, List<TopicCommentDetail> itemList) {
		super(context, itemList);
		this.context = context;
		this.list = itemList;
	}

	public void setList(List<TopicCommentDetail> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_topic_new, null);
			holder = new ViewHolder();
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_receiver = (TextView) convertView.findViewById(R.id.tv_receiver);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TopicCommentDetail topicCommentDetail = list.get(position);
		List<CommonFiles> files = topicCommentDetail.files;
		ImageLoader.getInstance().displayImage(topicCommentDetail.headA, holder.iv_avatar, ImageLoaderOpts.avatarOpt);
		// When nameB is present, the author line breaks and adds an indented 回复: nameB: reply
		// marker; otherwise it shows nameA alone.
		holder.tv_receiver.setText(topicCommentDetail.nameA
				+ (StringUtil.isNullOrEmpty(topicCommentDetail.nameB) ? "" : ("\n" + "    回复:" + topicCommentDetail.nameB
						+ ":")));
		// With no files the thumbnail is hidden; its earlier tag and click listener stay on it,
		// but a GONE view receives no taps.
		if (files == null || files.size() == 0) {
			holder.iv_type.setVisibility(View.GONE);
		} else {
			holder.iv_type.setVisibility(View.VISIBLE);
			CommonFiles commonFiles = files.get(0);
			// Type 0 loads the file URL as an image, while 1 and 2 show fixed video and audio
			// icons; any other type leaves the image untouched.
			switch (commonFiles.type) {
			case 0:
				ImageLoader.getInstance().displayImage(commonFiles.url, holder.iv_type, ImageLoaderOpts.commonOpt);
				break;
			case 1:// 视频
				holder.iv_type.setImageResource(R.drawable.shipin);
				break;
			case 2:
				holder.iv_type.setImageResource(R.drawable.yinyue);
				break;
			}
			// The position is stored as a boxed Integer and onClick unboxes it, so this tag must
			// be set before the listener can fire.
			holder.iv_type.setTag(position);
			holder.iv_type.setOnClickListener(new OnMyClickListener(commonFiles.type));
			
		}
		holder.tv_content.setText(StringUtil.isNullOrEmpty(topicCommentDetail.content) ? ""
				: topicCommentDetail.content);
		holder.tv_time.setText(StringUtil.isNullOrEmpty(topicCommentDetail.createtime) ? "" : topicCommentDetail.createtime);
		return convertView;
	}

	/**
	 * 对应MediaClickListener
	 */
	public class OnMyClickListener implements View.OnClickListener {

		// type=0 图片
		// type=1 视频
		// type=2 音频
		private int type = -1;

		public OnMyClickListener(int type) {
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// Only taps on iv_type are forwarded, and only when a listener is registered; position
			// and type come from the last bind of this view.
			int position = (Integer) v.getTag();
			switch (v.getId()) {
			case R.id.iv_type:
				if (listener != null) {
					listener.onMediaClick(position, type);
				}
				break;
			}
		}
	}

	private class ViewHolder {
		ImageView iv_avatar;
		ImageView iv_type;
		TextView tv_content;
		TextView tv_time;
		TextView tv_receiver;
	}

	public interface OnMediaClickListener {

		/**
		 * @param position
		 * @param type
		 *            // type=0 图片 type=1 视频 type=2 音频
		 */
		void onMediaClick(int position, int type);
	}

	public void setOnMediaClickListener(OnMediaClickListener listener) {
		this.listener = listener;
	}

	
}
