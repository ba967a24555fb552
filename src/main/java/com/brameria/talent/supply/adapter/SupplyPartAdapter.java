/*
 * Lists people who signed up for a post, showing their avatar, manifesto, sign-up time, a selected
 * or not-selected label and their name. When from is true, selected entries also show the phone
 * number, and tapping the name opens the dialer. Tapping any avatar opens either the user's own
 * page or another user's profile.
 */
package com.brameria.talent.supply.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.me.activity.MeActivity;
import com.brameria.talent.me.activity.OtherInfoActivity;
import com.brameria.talent.supply.bean.SupplyPart;

import java.util.List;

/**
 * 报名人列表
 * 
 */
public class SupplyPartAdapter extends MyBaseAdapter<SupplyPart> {

	/**
	 * When true, rows show the phone number of selected entries and let the user dial it; when
	 * false, only the name is shown.
	 */
	private boolean from;

	private List<SupplyPart> list;

	public SupplyPartAdapter(Context context, List<SupplyPart> list, boolean from) {
		super(context, list);
		this.list = list;
		this.from = from;
	}

	/**
	 * Overridden to keep this class's own list field, which getCount and getView read, instead of
	 * the one handed to the superclass.
	 */
	@Override
	public void setItemList(List<SupplyPart> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_detail_msg, null);
			holder = new ViewHolder();
			holder.image = (NetWorkImageView) convertView.findViewById(R.id.image);
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvMsg = (TextView) convertView.findViewById(R.id.tvMsg);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			holder.tvState = (TextView) convertView.findViewById(R.id.tvState);
			// The state label is made visible once, when the row is first built, so recycled rows
			// keep it visible.
			holder.tvState.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SupplyPart supplyPart = list.get(position);
		holder.image.loadBitmap(supplyPart.getHead(), R.drawable.default_avatar);
		holder.tvMsg.setText(supplyPart.getManifesto());
		holder.tvTime.setText(supplyPart.getAddtime());
		int opt = supplyPart.getOpt();
		// opt 0 reads as not selected, and any other value, not only 1, reads as selected.
		holder.tvState.setText(opt == 0 ? "未选中" : "已选中");
		if (from) {
			switch (opt) {
				case 0:
					// A recycled row may still carry the dial listener from an earlier opt-1 item,
					// so it is cleared here.
					holder.tvName.setText(supplyPart.getName());
					holder.tvName.setOnClickListener(null);
					holder.tvName.setClickable(false);
					break;
	
				case 1:
					holder.tvName.setText(supplyPart.getName() + "(" + supplyPart.getPhone() + ")");
					holder.tvName.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// ACTION_DIAL only fills the number into the phone app and does not
							// place the call itself.
							Intent sendIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + supplyPart.getPhone()));
							context.startActivity(sendIntent);
						}
					});
					break;
			}
		} else {
			holder.tvName.setText(supplyPart.getName());
		}
		
		holder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Uses the same own-or-other check as the opportunity list: the logged-in user's
				// id must match the entrant's to open MeActivity.
				if (SoftApplication.softApplication.getUserInfo().getUserid().equals(supplyPart.getUserid())) {
					intent.setClass(context, MeActivity.class);
				} else {
					intent.setClass(context, OtherInfoActivity.class);
					intent.putExtra("by_user_id", supplyPart.getUserid());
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
		
		TextView tvState;
	}
}
