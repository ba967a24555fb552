/*
 * Renders opportunity rows from SupplyDetail items: avatar, title, trade, name, sex, age, content,
 * area and upload time. The avatar's click picks its target screen from the stored login state.
 * The protected setText helper lets subclasses call getView, keep the row it returns and overwrite
 * single fields.
 */
package com.brameria.talent.supply.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.me.activity.MeActivity;
import com.brameria.talent.me.activity.OtherInfoActivity;
import com.brameria.talent.supply.bean.SupplyDetail;
import com.brameria.talent.util.ImageLoaderOpts;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 机会--求机会列表 Adapter
 */
public class SupplyBegAdapter extends MyBaseAdapter<SupplyDetail> {

	public SupplyBegAdapter(Context context, List<SupplyDetail> list) {
		super(context, list);
	}

	public void setList(List<SupplyDetail> list) {
		setItemList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the root layout params of item_chance are not applied
			// from the list.
			convertView = View.inflate(context, R.layout.item_chance, null);
		}
		final SupplyDetail detail = list.get(position);
		ImageView iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
		// The avatar loads with the avatar display options, which differ from the common options
		// used for work images.
		ImageLoader.getInstance().displayImage(detail.getHead(), iv_head, ImageLoaderOpts.avatarOpt);
		iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点自己的头像进我的主页，点别人的进他的主页；未登录先登录
				UserInfo userInfo = SoftApplication.softApplication.getUserInfo();
				Intent intent;
				if (userInfo == null) {
					intent = new Intent(context, LoginActivity.class);
				} else if (userInfo.getUserid().equals(detail.getUserid())) {
					intent = new Intent(context, MeActivity.class);
				} else {
					intent = new Intent(context, OtherInfoActivity.class);
					// The poster's id goes under the by_user_id key.
					intent.putExtra("by_user_id", detail.getUserid());
				}
				context.startActivity(intent);
			}
		});
		setText(convertView, R.id.tv_title, detail.title);
		setText(convertView, R.id.tv_class, detail.trade);
		setText(convertView, R.id.tv_name, detail.getUsername());
		setText(convertView, R.id.tv_sex, detail.getSex());
		// Age gets the 岁 suffix, so 23 shows as 23岁.
		setText(convertView, R.id.tv_age, detail.getAge() + "岁");
		setText(convertView, R.id.tv_content, detail.content);
		setText(convertView, R.id.tv_area, "探星地点 : " + detail.area);
		setText(convertView, R.id.tv_time, detail.uptime);
		return convertView;
	}

	/**
	 * Finds a TextView in the row by id and sets its text. Subclasses call it after super.getView
	 * to replace fields.
	 */
	protected void setText(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
	}
}
