/*
 * Binds a list of Works to rows showing the first image, title, content, date, and praise and
 * reply counts. Rows are recycled through a ViewHolder tag. Each praise label carries its row
 * index, so a tap reaches the registered OnPraiseButtonClickListener with that index.
 */
package com.brameria.talent.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.me.bean.Works;
import com.brameria.talent.me.utils.OnPraiseButtonClickListener;
import com.brameria.talent.util.ImageLoaderOpts;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图文作品列表: 第一张图、标题、内容、日期、赞数和评论数; 点赞交给 OnPraiseButtonClickListener
 */
public class ImageTextAdapter extends MyBaseAdapter<Works> implements View.OnClickListener {
	/**
	 * Kept apart from the base class's list. setList replaces only this one, and getCount and
	 * getView read only this one.
	 */
	private List<Works> itemList;
	private OnPraiseButtonClickListener onPraiseButtonClickListener;

	public ImageTextAdapter(Context context, List<Works> itemList) {
		super(context, itemList);
		this.itemList = itemList;
	}

	/**
	 * Rows change only after notifyDataSetChanged is called on this adapter.
	 */
	public void setList(List<Works> itemList) {
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return itemList != null ? itemList.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_me_imagetext, null);
			vh = new ViewHolder();
			vh.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
			vh.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Works works = itemList.get(position);
		// A work without files gets the empty-address placeholder.
		String url = works.files != null && works.files.size() > 0 ? works.files.get(0).url : null;
		ImageLoader.getInstance().displayImage(url, vh.iv_image, ImageLoaderOpts.commonOpt);
		vh.tv_title.setText(works.title);
		vh.tv_content.setText(works.content);
		// Keeps the first ten characters of addtime, so a shorter or null value throws.
		vh.tv_time.setText(works.addtime.substring(0, 10));
		vh.tv_comment.setText("评论(" + works.replyNum + ")");
		vh.tv_praise.setText("赞(" + works.praiseNum + ")");
		// The tag is set on every bind, so a recycled row reports its new position, not the one it
		// was first made for.
		vh.tv_praise.setTag(Integer.valueOf(position));
		vh.tv_praise.setOnClickListener(this);
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_image;
		TextView tv_title, tv_content, tv_time, tv_praise, tv_comment;
	}

	@Override
	public void onClick(View v) {
		// Taps before a listener is set are ignored.
		if (onPraiseButtonClickListener != null) {
			onPraiseButtonClickListener.onPraiseClick((Integer) v.getTag());
		}
	}

	public void setOnPraiseButtonClickListener(OnPraiseButtonClickListener onPraiseButtonClickListener) {
		this.onPraiseButtonClickListener = onPraiseButtonClickListener;
	}
}
