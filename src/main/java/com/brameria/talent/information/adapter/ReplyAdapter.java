/*
 * Lists Reply items in item_detail_msg rows with the avatar hidden, showing the replier name,
 * content and time. A reply whose replier id equals commentAuthorId gets the owner tag appended to
 * its name.
 */
package com.brameria.talent.information.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.common.bean.Reply;
import com.brameria.talent.framework.activity.MyBaseAdapter;

import java.util.List;

/**
 * 评论的回复列表：回复人（评论人自己回复时标为楼主）、内容、时间
 */
public class ReplyAdapter extends MyBaseAdapter<Reply> {

	/**
	 * 被回复的那条评论的作者
	 */
	private String commentAuthorId;

	public ReplyAdapter(Context context, List<Reply> list, String commentAuthorId) {
		super(context, list);
		this.commentAuthorId = commentAuthorId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_detail_msg, null);
			// Hidden only on inflate; rows recycled by this adapter already have it hidden.
			convertView.findViewById(R.id.image).setVisibility(View.GONE);
		}
		Reply reply = list.get(position);
		String name = reply.getReplyername();
		// Uses exact string equality, and a null commentAuthorId tags no one.
		if (commentAuthorId != null && commentAuthorId.equals(reply.getReplyerid())) {
			name += "(楼主)";
		}
		((TextView) convertView.findViewById(R.id.tvName)).setText(name);
		((TextView) convertView.findViewById(R.id.tvMsg)).setText(reply.content);
		((TextView) convertView.findViewById(R.id.tvTime)).setText(reply.time);
		return convertView;
	}
}
