/*
 * Binds UserInfo rows to list items showing an avatar, name, badge, dream line and a follow or
 * cancel button. Button clicks go out to an OnAttentionClickListener as row positions. The adapter
 * keeps its own list, filled through setList, which both getCount and getView read.
 */
package com.brameria.talent.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.util.ImageLoaderOpts;
import com.brameria.talent.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 第三方好友适配器
 * 
 */
public class FriendsAdapter extends MyBaseAdapter<UserInfo> {

	/**
	 * These fields hide the base class's list and context. With the one-argument constructor only
	 * setList supplies rows, and getCount reports zero until it does.
	 */
	private List<UserInfo> list;
	private Context context;
	private OnAttentionClickListener listener;

	public FriendsAdapter(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The adapter is not notified, so the caller calls notifyDataSetChanged after replacing the
	 * list.
	 */
	public void setList(List<UserInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_third_friend, null);
			holder = new ViewHolder();
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_isv = (ImageView) convertView.findViewById(R.id.iv_isv);
			holder.tv_dream = (TextView) convertView.findViewById(R.id.tv_dream);
			holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserInfo userInfo = list.get(position);
		ImageLoader.getInstance().displayImage(userInfo.getHead(), holder.iv_avatar, ImageLoaderOpts.avatarOpt);
		// Only the string "1" shows the badge. Otherwise the image is cleared so a recycled row
		// does not keep an earlier user's badge.
		if ("1".equals(userInfo.getSina_v())) {
			holder.iv_isv.setImageResource(R.drawable.index_like);
		} else {
			holder.iv_isv.setImageBitmap(null);
		}
		holder.tv_name.setText(userInfo.getUsername());
		holder.tv_dream.setText(StringUtil.isNullOrEmpty(userInfo.getDream()) ? "他没有填写梦想哦!" : userInfo.getDream());
		// The tag carries the row position, which onClick reads back, because the listener itself
		// stores only whether the click follows or cancels.
		holder.tv_add.setTag(position);
		// An isAttentionNum of 0 shows the follow label and routes the click to onAttentionClick.
		// Any other value shows the cancel label and routes to onCancelClick.
		if (userInfo.isAttentionNum == 0) {
			holder.tv_add.setText("关注");
			holder.tv_add.setOnClickListener(new OnFriendClickListener(true));
		} else {
			holder.tv_add.setText("取消");
			holder.tv_add.setOnClickListener(new OnFriendClickListener(false));
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
		ImageView iv_isv;
		TextView tv_dream;
		TextView tv_add;
	}

	/**
	 * 关注点击事件
	 * 
	 */
	private class OnFriendClickListener implements View.OnClickListener {

		private boolean isAdd;

		public OnFriendClickListener(boolean isAdd) {
			this.isAdd = isAdd;
		}

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			switch (v.getId()) {
			case R.id.tv_add:
				// With no listener set, the click does nothing.
				if (listener != null) {
					if (isAdd) {
						listener.onAttentionClick(position);
					} else {
						listener.onCancelClick(position);
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 关注/取消关注事件监听器
	 */
	public void setOnAttentionClickListener(OnAttentionClickListener listener) {
		this.listener = listener;
	}

	public interface OnAttentionClickListener {
		/** 关注事件 */
		void onAttentionClick(int position);

		/** 取消关注事件 */
		void onCancelClick(int position);
	}

}
