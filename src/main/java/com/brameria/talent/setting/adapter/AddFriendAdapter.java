/*
 * Binds FriendBean rows to checkable list items showing each friend's name and avatar. Each row's
 * checkbox is kept in step with the bean's selected flag. Rows are recycled through a Holder kept
 * in the view tag, and selection lives on the beans, so it survives scrolling.
 */
package com.brameria.talent.setting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.setting.FriendBean;

import java.util.List;

public class AddFriendAdapter extends MyBaseAdapter<FriendBean> {

	public AddFriendAdapter(Context context, List<FriendBean> itemList) {
		super(context, itemList);
	}

	/**
	 * A recycled row passed back by Android is reused and every field is rebound from the bean at
	 * position, using the inherited list and context.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder item;
		if (view == null) {
			item = new Holder();
			view = View.inflate(context, R.layout.item_setting_friend_add, null);
			item.cbSel = (CheckBox) view.findViewById(R.id.cbSel);
			item.tvFrom = (TextView) view.findViewById(R.id.tvFrom);
			item.tvName = (TextView) view.findViewById(R.id.tvName);
			item.ivAvatar = (NetWorkImageView) view.findViewById(R.id.ivAvatar);
			view.setTag(item);
		} else {
			item = (Holder) view.getTag();
		}
		FriendBean bean = list.get(position);
		item.tvName.setText(bean.getName());
		item.ivAvatar.loadBitmap(bean.getHeadUrl(), R.drawable.default_avatar);
		// The new listener is set before setChecked; otherwise a recycled row's old listener would
		// fire and write this row's state into a different bean.
		item.cbSel.setOnCheckedChangeListener(new MyChecker(position));
		item.cbSel.setChecked(bean.isSelected());
		return view;
	}

	private class MyChecker implements CompoundButton.OnCheckedChangeListener {
		int position;

		public MyChecker(int position) {
			this.position = position;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			list.get(position).setSelected(isChecked);
		}
	}

	class Holder {
		CheckBox cbSel;
		TextView tvFrom;
		NetWorkImageView ivAvatar;
		TextView tvName;
	}
}
