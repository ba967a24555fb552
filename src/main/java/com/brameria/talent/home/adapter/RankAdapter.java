/*
 * Lays out a ranking ListView in which each row shows one group of users taken from a list of
 * lists. Row 0 uses a layout with one large slot, and later rows alternate between two three-slot
 * layouts, odd rows in one and even rows in the other. An empty list yields a single message row.
 * Tapping a user's picture opens the user's own profile screen, or another user's screen with that
 * user's id.
 */
package com.brameria.talent.home.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.me.activity.MeActivity;
import com.brameria.talent.me.activity.OtherInfoActivity;
import com.brameria.talent.util.DensityUtil;

import java.util.List;

/**
 * 
 * 排行榜 ListView 数据适配器
 */
public class RankAdapter extends BaseAdapter {

	private Activity context;

	/**
	 * The outer index is the row. Row 0 reads only entry 0, and every other row reads entries 0 to
	 * 2, so those inner lists need at least three entries, some of which may be null.
	 */
	private List<List<UserInfo>> list;

	/**
	 * Row width in pixels. Each row's height is 80% of it, for example 1000 gives 800.
	 */
	private int width;

	/**
	 * Leaves the list unset; setList must be called before the adapter is attached, since getCount
	 * reads the list directly.
	 */
	public RankAdapter(Activity context, int width) {
		super();
		this.context = context;
		this.width = width;
	}

	public RankAdapter(Activity context, int width, List<List<UserInfo>> list) {
		super();
		this.context = context;
		this.width = width;
		this.list = list;
	}

	public void setList(List<List<UserInfo>> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// An empty list still reports one row so that getView can show the no-records message.
		return list.size() == 0 ? 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0, 1, 2, 3 and 4 map to types 2, 0, 1, 0 and 1.
		if (position == 0) {
			return 2;
		} else if (position % 2 == 0) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Three types so the ListView only hands back a convertView inflated from the same layout.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// The placeholder is created fresh and has no tag, so if it is recycled later, the tag
		// check below inflates a proper row instead of reusing it.
		if (list.size() == 0) {// 没有内容
			TextView tv = new TextView(context);
			tv.setTextColor(Color.BLACK);
			view = tv;
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 300)));
			tv.setGravity(Gravity.CENTER);
			tv.setText("没有记录,请修改筛选条件!");
		} else {
			final ViewHolder holder;
			int viewType = getItemViewType(position);
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				switch (viewType) {
				case 0:
					convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_2, null);
					// The cast truncates, for example a width of 721 gives 576.8 and then 576.
					convertView.setLayoutParams(new AbsListView.LayoutParams(width, (int) (width * 0.80)));
					holder.iv_1 = (NetWorkImageView) convertView.findViewById(R.id.iv_1);
					holder.tv_name_1 = (TextView) convertView.findViewById(R.id.tv_name_1);
					holder.tv_praise_1 = (TextView) convertView.findViewById(R.id.tv_praise_1);
					holder.tv_visit_1 = (TextView) convertView.findViewById(R.id.tv_visit_1);
					holder.iv_2 = (NetWorkImageView) convertView.findViewById(R.id.iv_2);
					holder.tv_name_2 = (TextView) convertView.findViewById(R.id.tv_name_2);
					holder.tv_praise_2 = (TextView) convertView.findViewById(R.id.tv_praise_2);
					holder.tv_visit_2 = (TextView) convertView.findViewById(R.id.tv_visit_2);
					holder.iv_3 = (NetWorkImageView) convertView.findViewById(R.id.iv_3);
					holder.tv_name_3 = (TextView) convertView.findViewById(R.id.tv_name_3);
					holder.tv_praise_3 = (TextView) convertView.findViewById(R.id.tv_praise_3);
					holder.tv_visit_3 = (TextView) convertView.findViewById(R.id.tv_visit_3);
					break;
				case 1:
					convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_4, null);
					convertView.setLayoutParams(new AbsListView.LayoutParams(width, (int) (width * 0.80)));
					holder.iv_1 = (NetWorkImageView) convertView.findViewById(R.id.iv_1);
					holder.tv_name_1 = (TextView) convertView.findViewById(R.id.tv_name_1);
					holder.tv_praise_1 = (TextView) convertView.findViewById(R.id.tv_praise_1);
					holder.tv_visit_1 = (TextView) convertView.findViewById(R.id.tv_visit_1);
					holder.iv_2 = (NetWorkImageView) convertView.findViewById(R.id.iv_2);
					holder.tv_name_2 = (TextView) convertView.findViewById(R.id.tv_name_2);
					holder.tv_praise_2 = (TextView) convertView.findViewById(R.id.tv_praise_2);
					holder.tv_visit_2 = (TextView) convertView.findViewById(R.id.tv_visit_2);
					holder.iv_3 = (NetWorkImageView) convertView.findViewById(R.id.iv_3);
					holder.tv_name_3 = (TextView) convertView.findViewById(R.id.tv_name_3);
					holder.tv_praise_3 = (TextView) convertView.findViewById(R.id.tv_praise_3);
					holder.tv_visit_3 = (TextView) convertView.findViewById(R.id.tv_visit_3);
					break;
				case 2:
					convertView = LayoutInflater.from(context).inflate(R.layout.item_rank_1, null);
					convertView.setLayoutParams(new AbsListView.LayoutParams(width, (int) (width * 0.80)));
					holder.iv_1 = (NetWorkImageView) convertView.findViewById(R.id.iv_1);
					holder.tv_name_1 = (TextView) convertView.findViewById(R.id.tv_name_1);
					holder.tv_praise_1 = (TextView) convertView.findViewById(R.id.tv_praise_1);
					holder.tv_visit_1 = (TextView) convertView.findViewById(R.id.tv_visit_1);
					break;
				default:
					break;
				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			List<UserInfo> userlist = list.get(position);

			// The one-slot layout fills only the first slot, so only entry 0 is read here.
			if (position == 0) { // 第一排，一个人
				UserInfo userInfo = userlist.get(0);
				holder.tv_name_1.setText(userInfo.getName());
				holder.tv_praise_1.setText(userInfo.getHot() + "");
				holder.tv_visit_1.setText(userInfo.getVisitorNum() + "");
				// The picture comes from a fixed local drawable, not from the user's data.
				holder.iv_1.setImageResource(R.drawable.test5);
				holder.iv_1.setOnClickListener(new ItemClicker(userInfo));
			} else {
				// All three entries are read before any null checks, so a shorter inner list
				// throws IndexOutOfBoundsException here.
				UserInfo userInfo_1 = userlist.get(0);
				UserInfo userInfo_2 = userlist.get(1);
				UserInfo userInfo_3 = userlist.get(2);

				// Odd and even rows fill their slots the same way and differ only in layout and
				// drawables.
				switch (viewType) {
				case 0:

					// A null entry clears its slot, so a recycled row does not keep the previous
					// user's text and click target.
					if (userInfo_1 != null) {
						holder.tv_name_1.setText(userInfo_1.getName());
						holder.tv_praise_1.setText(userInfo_1.getHot() + "");
						holder.tv_visit_1.setText(userInfo_1.getVisitorNum() + "");
						holder.iv_1.setImageResource(R.drawable.test4);
						holder.iv_1.setOnClickListener(new ItemClicker(userInfo_1));
					} else {
						clearSlot(holder.iv_1, holder.tv_name_1, holder.tv_praise_1, holder.tv_visit_1);
					}
					if (userInfo_2 != null) {
						holder.tv_name_2.setText(userInfo_2.getName());
						holder.tv_praise_2.setText(userInfo_2.getHot() + "");
						holder.tv_visit_2.setText(userInfo_2.getVisitorNum() + "");
						holder.iv_2.setImageResource(R.drawable.test1);
						holder.iv_2.setOnClickListener(new ItemClicker(userInfo_2));
					} else {
						clearSlot(holder.iv_2, holder.tv_name_2, holder.tv_praise_2, holder.tv_visit_2);
					}
					if (userInfo_3 != null) {
						holder.tv_name_3.setText(userInfo_3.getName());
						holder.tv_praise_3.setText(userInfo_3.getHot() + "");
						holder.tv_visit_3.setText(userInfo_3.getVisitorNum() + "");
						holder.iv_3.setImageResource(R.drawable.test3);
						holder.iv_3.setOnClickListener(new ItemClicker(userInfo_3));
					} else {
						clearSlot(holder.iv_3, holder.tv_name_3, holder.tv_praise_3, holder.tv_visit_3);
					}

					break;
				case 1:

					// Same as the odd-row case but with other drawables.
					if (userInfo_1 != null) {
						holder.tv_name_1.setText(userInfo_1.getName());
						holder.tv_praise_1.setText(userInfo_1.getHot() + "");
						holder.tv_visit_1.setText(userInfo_1.getVisitorNum() + "");
						holder.iv_1.setImageResource(R.drawable.test3);
						holder.iv_1.setOnClickListener(new ItemClicker(userInfo_1));
					} else {
						clearSlot(holder.iv_1, holder.tv_name_1, holder.tv_praise_1, holder.tv_visit_1);
					}
					if (userInfo_2 != null) {
						holder.tv_name_2.setText(userInfo_2.getName());
						holder.tv_praise_2.setText(userInfo_2.getHot() + "");
						holder.tv_visit_2.setText(userInfo_2.getVisitorNum() + "");
						holder.iv_2.setImageResource(R.drawable.test2);
						holder.iv_2.setOnClickListener(new ItemClicker(userInfo_2));
					} else {
						clearSlot(holder.iv_2, holder.tv_name_2, holder.tv_praise_2, holder.tv_visit_2);
					}
					if (userInfo_3 != null) {
						holder.tv_name_3.setText(userInfo_3.getName());
						holder.tv_praise_3.setText(userInfo_3.getHot() + "");
						holder.tv_visit_3.setText(userInfo_3.getVisitorNum() + "");
						holder.iv_3.setImageResource(R.drawable.test3);
						holder.iv_3.setOnClickListener(new ItemClicker(userInfo_3));
					} else {
						clearSlot(holder.iv_3, holder.tv_name_3, holder.tv_praise_3, holder.tv_visit_3);
					}

					break;
				default:
					break;
				}

			}
			view = convertView;
		}
		return view;
	}

	/**
	 * For a row from the one-slot layout, only the first slot's fields are filled and the rest
	 * stay null.
	 */
	static class ViewHolder {
		NetWorkImageView iv_1;
		TextView tv_name_1, tv_praise_1, tv_visit_1;
		NetWorkImageView iv_2;
		TextView tv_name_2, tv_praise_2, tv_visit_2;
		NetWorkImageView iv_3;
		TextView tv_name_3, tv_praise_3, tv_visit_3;
	}

	/**
	 * Clears the texts and the click target but leaves the picture that the view already shows.
	 */
	private void clearSlot(NetWorkImageView iv, TextView name, TextView praise, TextView visit) {
		name.setText("");
		praise.setText("");
		visit.setText("");
		iv.setOnClickListener(null);
	}

	/**
	 * Compares ids with equals, so the tapped user's id must not be null. A match opens MeActivity
	 * with no extras, and any other id opens OtherInfoActivity with the id under "by_user_id".
	 */
	private void turnToDetail(UserInfo userInfo) {
		Intent intent = new Intent();
		if (userInfo.getUserid().equals(SoftApplication.softApplication.getUserInfo().getUserid())) {
			intent.setClass(context, MeActivity.class);
		} else {
			intent.setClass(context, OtherInfoActivity.class);
			intent.putExtra("by_user_id", userInfo.getUserid());
		}
		context.startActivity(intent);
	}

	/**
	 * A new instance is created on every bind, so a recycled slot opens the user now shown in it.
	 */
	private class ItemClicker implements View.OnClickListener {
		UserInfo userInfo;

		public ItemClicker(UserInfo userInfo) {
			this.userInfo = userInfo;
		}

		@Override
		public void onClick(View v) {
			turnToDetail(userInfo);
		}
	}
}
