/*
 * Binds Comment items to item_detail_msg rows showing avatar, name, content and time, and makes
 * each avatar open a profile screen. The list comes from the constructor or setList, and getCount
 * treats a null list as empty. A tapped avatar opens MeActivity when the comment's user id equals
 * the logged-in user's id from SoftApplication. Otherwise it opens OtherInfoActivity with that id
 * under by_user_id.
 */
package com.brameria.talent.information.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.common.bean.Comment;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.me.activity.MeActivity;
import com.brameria.talent.me.activity.OtherInfoActivity;

import java.util.List;

/**
 * 帖子评论的适配器
 * 
 */

public class NewsCommentAdapter extends MyBaseAdapter<Comment> {

	private BaseActivity context;

	private List<Comment> itemList;

	/**
	 * Replaces the reference only; nothing is redrawn until notifyDataSetChanged is called.
	 */
	public void setList(List<Comment> itemList) {
		this.itemList = itemList;
	}

	public NewsCommentAdapter(BaseActivity context) {
		super(context);
		this.context = context;
	}

	public NewsCommentAdapter(BaseActivity context, List<Comment> itemList) {
		super(context, itemList);
		this.context = context;
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList != null ? itemList.size() : 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_detail_msg, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (NetWorkImageView) convertView.findViewById(R.id.image);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvMsg = (TextView) convertView.findViewById(R.id.tvMsg);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Assumes a non-null list, which holds whenever getCount returned a positive size.
		final Comment comment = itemList.get(position);
		viewHolder.image.loadBitmap(comment.getUserhead(), R.drawable.default_avatar);
		viewHolder.tvName.setText(comment.getName());
		// Only an empty string is replaced with the 无评价内容 placeholder; other content, null
		// included, goes to setText unchanged.
		viewHolder.tvMsg.setText("".equals(comment.getContent()) ? "无评价内容" : comment.getContent());
		viewHolder.tvTime.setText(comment.getTime());
		viewHolder.tvTime.setVisibility(View.VISIBLE);
		// A new listener is set on every bind, so a recycled row's avatar opens the profile of the
		// comment it now shows.
		viewHolder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				if (comment.getUserid().equals(SoftApplication.softApplication.getUserInfo().getUserid())) {
					intent = new Intent(context, MeActivity.class);
				} else {
					intent = new Intent(context, OtherInfoActivity.class);
					intent.putExtra("by_user_id", comment.getUserid());
				}
				context.startActivity(intent);

			}
		});
		return convertView;
	}

	private static class ViewHolder {
		NetWorkImageView image;
		TextView tvName;
		TextView tvMsg;
		TextView tvTime;
	}

}
