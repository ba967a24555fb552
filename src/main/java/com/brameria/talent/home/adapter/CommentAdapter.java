/*
 * Binds each Comment in the list to an item_detail_msg row, showing the user's head image (default
 * avatar as fallback), name, content and time.
 */
package com.brameria.talent.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.common.bean.Comment;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;

/**
 * 详情页的评论列表：头像、名字、内容、时间
 */
public class CommentAdapter extends MyBaseAdapter<Comment> {

	public CommentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are inflated once and then recycled; every field is set on each call, so a recycled
		// row never keeps an earlier comment's text or image.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_detail_msg, null);
		}
		Comment comment = list.get(position);
		((NetWorkImageView) convertView.findViewById(R.id.image)).loadBitmap(comment.getUserhead(),
				R.drawable.default_avatar);
		((TextView) convertView.findViewById(R.id.tvName)).setText(comment.getName());
		((TextView) convertView.findViewById(R.id.tvMsg)).setText(comment.getContent());
		((TextView) convertView.findViewById(R.id.tvTime)).setText(comment.getTime());
		return convertView;
	}
}
