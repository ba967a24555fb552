/*
 * Lists followed users or followers with an avatar, a name and a follow-state label, and opens a
 * profile screen when the avatar is tapped. The type given at construction picks both the label
 * wording and the tap behaviour. Types 0 and 2 share one wording for one-way follows and types 1
 * and 3 share another. Types 2 and 3 also send a tap on the signed-in user to that user's own
 * page. The tap handler reads its entry from the list again at tap time instead of keeping the one
 * bound earlier.
 */
package com.brameria.talent.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.me.activity.MeActivity;
import com.brameria.talent.me.activity.OtherInfoActivity;
import com.brameria.talent.me.bean.AttOrFuns;
import com.brameria.talent.mentor.activity.MentorDetailNewActivity;
import com.brameria.talent.util.ImageLoaderOpts;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FunsAdapter extends MyBaseAdapter<AttOrFuns> {

	private List<AttOrFuns> itemList;
	/**
	 * The expected range is 0 to 3. With any other value the state label is not set, and a tap on
	 * a non-mentor entry opens nothing.
	 */
	private int type;

	private AttOrFuns attOrFuns;

	public FunsAdapter(Context context, List<AttOrFuns> itemList, int type) {
		super(context, itemList);
		this.itemList = itemList;
		this.type = type;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public void setItemList(List<AttOrFuns> itemList) {
		this.itemList = itemList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_funs_list, null);
			vh = new ViewHolder();
			vh.niv_head = (ImageView) convertView.findViewById(R.id.niv_head);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		attOrFuns = itemList.get(position);
		ImageLoader.getInstance().displayImage(attOrFuns.getHead(),
				vh.niv_head, ImageLoaderOpts.avatarOpt);
		vh.tv_name.setText(attOrFuns.getName());

		switch (type) {
		case 0:
		case 2:
			// An isEach value of 1 gives the same label in every type; any other value gives the
			// type-specific label.
			vh.tv_state.setText(attOrFuns.getIsEach() == 1 ? "相互关注" : "已经关注");
			break;
		case 1:
		case 3:
			vh.tv_state.setText(attOrFuns.getIsEach() == 1 ? "相互关注" : "暂未关注");
			break;
		}
		vh.niv_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final AttOrFuns attOrFuns = itemList.get(position);
				// role 4 is a mentor
				if (attOrFuns.getRole() == 4) {
					Intent intent = new Intent(context,
							MentorDetailNewActivity.class);
					intent.putExtra("mentor_id", attOrFuns.getFans() + "");
					context.startActivity(intent);
				} else {
					switch (type) {
					case 0:
					case 1:
						Intent intent = new Intent(context,
								OtherInfoActivity.class);
						// The id passed is the attention id, unless that is 0, in which case the
						// fans id is used; for example, attention 0 and fans 57 sends "57".
						intent.putExtra(
								"by_user_id",
								attOrFuns.getAttention() == 0 ? attOrFuns
										.getFans() + "" : attOrFuns
										.getAttention() + "");
						context.startActivity(intent);
						break;
					case 2:
					case 3:
						// The numeric ids are turned into text before they are compared with the
						// signed-in user's id. A match on either side opens the own-profile screen
						// and skips the other-user screen.
						String userId = SoftApplication.softApplication
								.getUserInfo().getUserid();
						if (((attOrFuns.getAttention() + "").equals(userId))
								|| ((attOrFuns.getFans() + "").equals(userId))) {
							Intent intent2 = new Intent(context,
									MeActivity.class);
							context.startActivity(intent2);
							return;
						}
						Intent intent2 = new Intent(context,
								OtherInfoActivity.class);
						intent2.putExtra(
								"by_user_id",
								attOrFuns.getAttention() == 0 ? attOrFuns
										.getFans() + "" : attOrFuns
										.getAttention() + "");
						context.startActivity(intent2);
						break;
					}
				}
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		ImageView niv_head;
		TextView tv_name;
		TextView tv_state;
	}

}
