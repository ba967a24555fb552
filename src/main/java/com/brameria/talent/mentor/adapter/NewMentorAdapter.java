/*
 * Shows mentors in rows of up to three avatar and name pairs, where each element of itemList is
 * one row. Rows of exactly three are view type 0 and other rows are type 1. Both types use the
 * item_mentor_new layout, and type 1 hides the slots it has no mentor for. On each bind, avatars
 * load from the mentors' head URLs with a default avatar in the meantime. Click listeners are set
 * that open LoginActivity when the application holds no user info, and otherwise open
 * MentorDetailNewActivity with the chosen mentor.
 */
package com.brameria.talent.mentor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.mentor.activity.MentorDetailNewActivity;
import com.brameria.talent.mentor.bean.MentorDetail;

import java.util.List;

public class NewMentorAdapter extends MyBaseAdapter<List<MentorDetail>> {
	/**
	 * Each inner list is one row, and its size decides both the row's view type and how many slots
	 * are shown.
	 */
	private List<List<MentorDetail>> itemList;

	public NewMentorAdapter(Context context) {
		super(context);
	}

	public NewMentorAdapter(Context context, List<List<MentorDetail>> itemList) {
		super(context, itemList);
		this.itemList = itemList;
	}

	@Override
	public void setItemList(List<List<MentorDetail>> itemList) {
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		// With no list there are no rows, so the list view makes no getView calls before a list is
		// given.
		return itemList != null ? itemList.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// For example, a row of three mentors gives type 0 and a row of two gives type 1, and the
		// list view recycles each type only into rows of the same type.
		if (itemList.get(position).size() == 3) {
			return 0;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type is worked out once, so that creating the view and binding it follow the same
		// branch.
		int type = getItemViewType(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case 0:
				// A type 0 row fills all three slots on every bind, so no visibility is changed
				// here.
				convertView = View.inflate(context, R.layout.item_mentor_new, null);
				holder.niv_avatar1 = (NetWorkImageView) convertView.findViewById(R.id.niv_avatar1);
				holder.tv_name1 = (TextView) convertView.findViewById(R.id.tv_name1);
				holder.niv_avatar2 = (NetWorkImageView) convertView.findViewById(R.id.niv_avatar2);
				holder.tv_name2 = (TextView) convertView.findViewById(R.id.tv_name2);
				holder.niv_avatar3 = (NetWorkImageView) convertView.findViewById(R.id.niv_avatar3);
				holder.tv_name3 = (TextView) convertView.findViewById(R.id.tv_name3);
				break;
			case 1:
				convertView = View.inflate(context, R.layout.item_mentor_new, null);
				holder.niv_avatar1 = (NetWorkImageView) convertView.findViewById(R.id.niv_avatar1);
				holder.tv_name1 = (TextView) convertView.findViewById(R.id.tv_name1);
				holder.niv_avatar2 = (NetWorkImageView) convertView.findViewById(R.id.niv_avatar2);
				holder.tv_name2 = (TextView) convertView.findViewById(R.id.tv_name2);
				holder.niv_avatar3 = (NetWorkImageView) convertView.findViewById(R.id.niv_avatar3);
				holder.tv_name3 = (TextView) convertView.findViewById(R.id.tv_name3);
				// Slots are hidden here when the view is first created, and set again on every
				// bind, since a type 1 view can be recycled into a type 1 row of another size.
				switch (itemList.get(position).size()) {
				case 1:
					holder.niv_avatar2.setVisibility(View.GONE);
					holder.tv_name2.setVisibility(View.GONE);
					holder.niv_avatar3.setVisibility(View.GONE);
					holder.tv_name3.setVisibility(View.GONE);
					break;
				case 2:
					holder.niv_avatar3.setVisibility(View.GONE);
					holder.tv_name3.setVisibility(View.GONE);
					break;

				default:
					break;
				}
				break;
			default:
				break;
			}
			// The holder travels with the view in its tag, so a recycled view is bound without
			// looking up its children again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The row's mentors are read again on each bind, and every listener below is set again, so
		// a recycled view opens only mentors of the row it now shows.
		List<MentorDetail> mentorList = itemList.get(position);
		switch (type) {
		case 0:
			// A type 0 row has exactly three mentors, so indexes 0 to 2 are present.
			final MentorDetail mentor1 = mentorList.get(0);
			final MentorDetail mentor2 = mentorList.get(1);
			final MentorDetail mentor3 = mentorList.get(2);
			holder.niv_avatar1.loadBitmap(mentor1.head, R.drawable.default_avatar, true);
			holder.tv_name1.setText(mentor1.name);
			holder.niv_avatar2.loadBitmap(mentor2.head, R.drawable.default_avatar, true);
			holder.tv_name2.setText(mentor2.name);
			holder.niv_avatar3.loadBitmap(mentor3.head, R.drawable.default_avatar, true);
			holder.tv_name3.setText(mentor3.name);
			// Each mentor is captured in a final local, so the listener opens the mentor from this
			// bind and not one from an earlier use of the view.
			holder.niv_avatar1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// User info is checked when the avatar is tapped, not when the row is bound,
					// so someone who signs in later reaches the detail screen from the same row
					// without a rebind.
					if(SoftApplication.softApplication.getUserInfo() == null){
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}else{
					Intent intent = new Intent(context, MentorDetailNewActivity.class);
					// The mentor goes into the intent under the key mentordetail, and the detail
					// screen must read that same key.
					intent.putExtra("mentordetail", mentor1);
					context.startActivity(intent);
					}
				}
			});
			holder.niv_avatar2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(SoftApplication.softApplication.getUserInfo() == null){
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}else{
					Intent intent = new Intent(context, MentorDetailNewActivity.class);
					intent.putExtra("mentordetail", mentor2);
					context.startActivity(intent);
					}
				}
			});
			holder.niv_avatar3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(SoftApplication.softApplication.getUserInfo() == null){
						Intent intent = new Intent(context, LoginActivity.class);
						context.startActivity(intent);
					}else{
					Intent intent = new Intent(context, MentorDetailNewActivity.class);
					intent.putExtra("mentordetail", mentor3);
					context.startActivity(intent);
					}
				}
			});
			break;
		case 1:
			int shortSize = mentorList.size();
			// Visibility comes from the row size on every bind. For example, a row of two shows
			// slots one and two, and a row of one shows only slot one.
			holder.niv_avatar2.setVisibility(shortSize > 1 ? View.VISIBLE : View.GONE);
			holder.tv_name2.setVisibility(shortSize > 1 ? View.VISIBLE : View.GONE);
			holder.niv_avatar3.setVisibility(shortSize > 2 ? View.VISIBLE : View.GONE);
			holder.tv_name3.setVisibility(shortSize > 2 ? View.VISIBLE : View.GONE);
			// Only the last row is bound by its actual size; earlier type 1 rows take the branch
			// below that reads three mentors.
			if (position == itemList.size() - 1) {
				final MentorDetail mentor1_1 = mentorList.get(0);
				// With one mentor, only slot one gets an image, a name and a listener; with two,
				// slots one and two do; other sizes bind nothing here.
				switch (mentorList.size()) {
				case 1:
					holder.niv_avatar1.loadBitmap(mentor1_1.head, R.drawable.default_avatar, true);
					holder.niv_avatar1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(SoftApplication.softApplication.getUserInfo() == null){
								Intent intent = new Intent(context, LoginActivity.class);
								context.startActivity(intent);
							}else{
							Intent intent = new Intent(context, MentorDetailNewActivity.class);
							intent.putExtra("mentordetail", mentor1_1);
							context.startActivity(intent);
							}
						}
					});
					holder.tv_name1.setText(mentor1_1.name);
					break;
				case 2:
					// The second mentor is read only in this case, because a one-mentor row has no
					// index 1.
					final MentorDetail mentor2_1 = mentorList.get(1);
					holder.niv_avatar1.loadBitmap(mentor1_1.head, R.drawable.default_avatar, true);
					holder.tv_name1.setText(mentor1_1.name);
					holder.niv_avatar2.loadBitmap(mentor2_1.head, R.drawable.default_avatar, true);
					holder.tv_name2.setText(mentor2_1.name);
					holder.niv_avatar1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(SoftApplication.softApplication.getUserInfo() == null){
								Intent intent = new Intent(context, LoginActivity.class);
								context.startActivity(intent);
							}else{
							Intent intent = new Intent(context, MentorDetailNewActivity.class);
							intent.putExtra("mentordetail", mentor1_1);
							context.startActivity(intent);
							}
						}
					});
					holder.niv_avatar2.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(SoftApplication.softApplication.getUserInfo() == null){
								Intent intent = new Intent(context, LoginActivity.class);
								context.startActivity(intent);
							}else{
							Intent intent = new Intent(context, MentorDetailNewActivity.class);
							intent.putExtra("mentordetail", mentor2_1);
							context.startActivity(intent);
							}
						}
					});
					break;

				default:
					break;
				}
			} else {
				// Rows other than the last are bound from their first three entries, as a type 0
				// row is.
				final MentorDetail mentor1_1 = mentorList.get(0);
				final MentorDetail mentor2_1 = mentorList.get(1);
				final MentorDetail mentor3_1 = mentorList.get(2);
				holder.niv_avatar1.loadBitmap(mentor1_1.head, R.drawable.default_avatar, true);
				holder.tv_name1.setText(mentor1_1.name);
				holder.niv_avatar2.loadBitmap(mentor2_1.head, R.drawable.default_avatar, true);
				holder.tv_name2.setText(mentor2_1.name);
				holder.niv_avatar3.loadBitmap(mentor3_1.head, R.drawable.default_avatar, true);
				holder.tv_name3.setText(mentor3_1.name);
				// These listeners follow the same rule as in type 0: login without user info,
				// otherwise the detail screen for the mentor captured in this bind.
				holder.niv_avatar1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(SoftApplication.softApplication.getUserInfo() == null){
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
						}else{
						Intent intent = new Intent(context, MentorDetailNewActivity.class);
						intent.putExtra("mentordetail", mentor1_1);
						context.startActivity(intent);
						}
					}
				});
				holder.niv_avatar2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(SoftApplication.softApplication.getUserInfo() == null){
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
						}else{
						Intent intent = new Intent(context, MentorDetailNewActivity.class);
						intent.putExtra("mentordetail", mentor2_1);
						context.startActivity(intent);
						}
					}
				});
				holder.niv_avatar3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(SoftApplication.softApplication.getUserInfo() == null){
							Intent intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);
						}else{
						Intent intent = new Intent(context, MentorDetailNewActivity.class);
						intent.putExtra("mentordetail", mentor3_1);
						context.startActivity(intent);
						}
					}
				});
			}
			break;
		default:
			break;
		}
		return convertView;
	}

	/**
	 * One holder class serves both view types, since both inflate item_mentor_new with the same
	 * three avatar and three name views.
	 */
	private static class ViewHolder {
		NetWorkImageView niv_avatar1, niv_avatar2, niv_avatar3;
		TextView tv_name1, tv_name2, tv_name3;
	}
}
