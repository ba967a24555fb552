/*
 * Renders a ranking list in which each row holds a group of users: row 0 one wide tile, rows 1 to
 * 5 two square tiles, and later rows three square tiles, all sized from the fragment's screen
 * width. getView inflates the layout for the row's view type, caches its views in a ViewHolder,
 * then binds names, praise counts and avatars loaded through ImageLoader. Avatar taps go to login,
 * the user's own page or another user's page. Praise taps go to the registered
 * OnPraisePressListener with a running index across all tiles.
 */
package com.brameria.talent.ranking.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.me.activity.MeActivity;
import com.brameria.talent.me.activity.OtherInfoActivity;
import com.brameria.talent.util.ImageLoaderOpts;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UserRankingAdapter extends MyBaseAdapter<List<UserInfo>> {

	/**
	 * Each element is one row's group of users. A type 0 row reads index 0, type 1 reads 0 and 1,
	 * and type 2 reads 0 to 2, so a shorter group throws IndexOutOfBoundsException in getView.
	 */
	private List<List<UserInfo>> itemList;
	private Context context;
	private BaseFragment baseFragment;
	private OnPraisePressListener listener;

	public UserRankingAdapter(Context context, List<List<UserInfo>> userlist,
			BaseFragment baseFragment) {
		super(context, userlist);
		// The adapter keeps its own reference, because getCount and getView read only this field.
		itemList = userlist;
		this.context = context;
		this.baseFragment = baseFragment;
	}

	// Row 0 shows one user, rows 1-5 show two users, later rows show three.
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else if (position > 0 && position < 6) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Swaps the list read by getCount and getView without calling notifyDataSetChanged, so the
	 * caller must refresh the list view afterwards.
	 */
	public void setList(List<List<UserInfo>> list) {
		itemList = list;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values from getItemViewType (0, 1, 2); ListView
		// recycles a convertView only into a row of the same type.
		return 3;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int type = getItemViewType(position);

		// A recycled convertView always comes from the same view type, so the holder in its tag
		// has the fields this type's layout needs.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case 0:
				convertView = View.inflate(context, R.layout.item_ranking_1,
						null);
				holder.niv_1 = (ImageView) convertView.findViewById(R.id.niv_1);
				holder.tv_name1 = (TextView) convertView
						.findViewById(R.id.tv_name1);
				holder.tv_hot1 = (TextView) convertView
						.findViewById(R.id.tv_hot1);
				holder.ll_praise1 = (LinearLayout) convertView
						.findViewById(R.id.ll_praise1);
				holder.fl_ranking = (FrameLayout) convertView
						.findViewById(R.id.fl_ranking);
				break;

			case 1:
				convertView = View.inflate(context, R.layout.item_ranking_2,
						null);
				holder.niv_1 = (ImageView) convertView.findViewById(R.id.niv_1);
				holder.niv_2 = (ImageView) convertView.findViewById(R.id.niv_2);

				holder.tv_name1 = (TextView) convertView
						.findViewById(R.id.tv_name1);
				holder.tv_hot1 = (TextView) convertView
						.findViewById(R.id.tv_hot1);
				holder.ll_praise1 = (LinearLayout) convertView
						.findViewById(R.id.ll_praise1);

				holder.tv_name2 = (TextView) convertView
						.findViewById(R.id.tv_name2);
				holder.tv_hot2 = (TextView) convertView
						.findViewById(R.id.tv_hot2);
				holder.ll_praise2 = (LinearLayout) convertView
						.findViewById(R.id.ll_praise2);
				holder.fl_ranking1 = (FrameLayout) convertView
						.findViewById(R.id.fl_ranking1);
				holder.fl_ranking2 = (FrameLayout) convertView
						.findViewById(R.id.fl_ranking2);
				break;

			case 2:
				convertView = View.inflate(context, R.layout.item_ranking_3,
						null);
				holder.niv_1 = (ImageView) convertView.findViewById(R.id.niv_1);
				holder.niv_2 = (ImageView) convertView.findViewById(R.id.niv_2);
				holder.niv_3 = (ImageView) convertView.findViewById(R.id.niv_3);

				holder.tv_name1 = (TextView) convertView
						.findViewById(R.id.tv_name1);
				holder.tv_hot1 = (TextView) convertView
						.findViewById(R.id.tv_hot1);
				holder.ll_praise1 = (LinearLayout) convertView
						.findViewById(R.id.ll_praise1);

				holder.tv_name2 = (TextView) convertView
						.findViewById(R.id.tv_name2);
				holder.tv_hot2 = (TextView) convertView
						.findViewById(R.id.tv_hot2);
				holder.ll_praise2 = (LinearLayout) convertView
						.findViewById(R.id.ll_praise2);

				holder.tv_name3 = (TextView) convertView
						.findViewById(R.id.tv_name3);
				holder.tv_hot3 = (TextView) convertView
						.findViewById(R.id.tv_hot3);
				holder.ll_praise3 = (LinearLayout) convertView
						.findViewById(R.id.ll_praise3);
				holder.fl_ranking3 = (FrameLayout) convertView
						.findViewById(R.id.fl_ranking3);
				holder.fl_ranking4 = (FrameLayout) convertView
						.findViewById(R.id.fl_ranking4);
				holder.fl_ranking5 = (FrameLayout) convertView
						.findViewById(R.id.fl_ranking5);
				break;

			}
			// The tag keeps the holder so later reuses of this view skip findViewById.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		List<UserInfo> userlist = itemList.get(position);

		if (position == 0) {
			UserInfo userInfo = userlist.get(0);
			holder.tv_name1.setText(userInfo.getName());
			holder.tv_hot1.setText(userInfo.getPraiseNum() + "");
			ImageLoader.getInstance().displayImage(userInfo.getHead(),
					holder.niv_1, ImageLoaderOpts.avatarOpt);
			holder.niv_1.setOnClickListener(new MyOnclickListener(context,
					userInfo));
			holder.ll_praise1.setOnClickListener(new OnPraiseClickListener(0,
					userInfo));
			// The top tile spans the full width with two thirds of it as height; for example, a
			// 1080 px screen gives 1080 x 720.
			holder.fl_ranking
					.setLayoutParams(new LinearLayout.LayoutParams(baseFragment
							.getScreenWidth(), baseFragment.getScreenWidth() * 2 / 3));
		} else {
			// Both multi-user row types read the first two users here; type 2 reads the third
			// inside its case.
			UserInfo userInfo1 = userlist.get(0);
			UserInfo userInfo2 = userlist.get(1);

			switch (type) {
			case 1:
				holder.tv_name1.setText(userInfo1.getName());
				holder.tv_hot1.setText(userInfo1.getPraiseNum() + "");
				ImageLoader.getInstance().displayImage(userInfo1.getHead(),
						holder.niv_1, ImageLoaderOpts.avatarOpt);

				holder.tv_name2.setText(userInfo2.getName());
				holder.tv_hot2.setText(userInfo2.getPraiseNum() + "");
				ImageLoader.getInstance().displayImage(userInfo2.getHead(),
						holder.niv_2, ImageLoaderOpts.avatarOpt);

				// Praise indices continue after the top user's 0: row 1 gives 1 and 2, and row 5
				// gives 9 and 10.
				holder.ll_praise1
						.setOnClickListener(new OnPraiseClickListener(
								position * 2 - 1, userInfo1));
				holder.ll_praise2
						.setOnClickListener(new OnPraiseClickListener(
								position * 2, userInfo2));
				// Half-width square tiles; for example, 1080 px gives 540 x 540.
				holder.fl_ranking1
						.setLayoutParams(new LinearLayout.LayoutParams(
								baseFragment.getScreenWidth() / 2, baseFragment
										.getScreenWidth() / 2));
				holder.fl_ranking2
						.setLayoutParams(new LinearLayout.LayoutParams(
								baseFragment.getScreenWidth() / 2, baseFragment
										.getScreenWidth() / 2));

				break;

			case 2:
				UserInfo userInfo3 = userlist.get(2);
				holder.tv_name1.setText(userInfo1.getName());
				holder.tv_hot1.setText(userInfo1.getPraiseNum() + "");
				ImageLoader.getInstance().displayImage(userInfo1.getHead(),
						holder.niv_1, ImageLoaderOpts.avatarOpt);

				holder.tv_name2.setText(userInfo2.getName());
				holder.tv_hot2.setText(userInfo2.getPraiseNum() + "");
				ImageLoader.getInstance().displayImage(userInfo2.getHead(),
						holder.niv_2, ImageLoaderOpts.avatarOpt);

				holder.tv_name3.setText(userInfo3.getName());
				holder.tv_hot3.setText(userInfo3.getPraiseNum() + "");
				ImageLoader.getInstance().displayImage(userInfo3.getHead(),
						holder.niv_3, ImageLoaderOpts.avatarOpt);
				// niv_3 exists only in the three-user layout, so its click listener is set here,
				// not after the switch.
				holder.niv_3.setOnClickListener(new MyOnclickListener(context,
						userInfo3));

				// Indices continue from row 5's 10: row 6 gives (6-2)*3-1 = 11, then 12 and 13,
				// and row 7 gives 14 to 16.
				holder.ll_praise1
						.setOnClickListener(new OnPraiseClickListener(
								(position - 2) * 3 - 1, userInfo1));
				holder.ll_praise2
						.setOnClickListener(new OnPraiseClickListener(
								(position - 2) * 3, userInfo2));
				holder.ll_praise3
						.setOnClickListener(new OnPraiseClickListener(
								(position - 2) * 3 + 1, userInfo3));

				// Third-width square tiles; for example, 1080 px gives 360 x 360.
				holder.fl_ranking3
						.setLayoutParams(new LinearLayout.LayoutParams(
								baseFragment.getScreenWidth() / 3, baseFragment
										.getScreenWidth() / 3));
				holder.fl_ranking4
						.setLayoutParams(new LinearLayout.LayoutParams(
								baseFragment.getScreenWidth() / 3, baseFragment
										.getScreenWidth() / 3));
				holder.fl_ranking5
						.setLayoutParams(new LinearLayout.LayoutParams(
								baseFragment.getScreenWidth() / 3, baseFragment
										.getScreenWidth() / 3));
				break;
			}
			// Listeners are rebuilt on every bind, so a recycled row never keeps the previous
			// user.
			holder.niv_1.setOnClickListener(new MyOnclickListener(context,
					userInfo1));
			holder.niv_2.setOnClickListener(new MyOnclickListener(context,
					userInfo2));
		}

		return convertView;
	}

	/**
	 * Only the fields found in the inflated layout are set. The others stay null, which is why
	 * each type touches only its own fields.
	 */
	private class ViewHolder {
		LinearLayout ll_praise1, ll_praise2, ll_praise3;
		ImageView niv_1, niv_2, niv_3;
		TextView tv_name1, tv_hot1, tv_name2, tv_hot2, tv_name3, tv_hot3;
		FrameLayout fl_ranking1, fl_ranking2, fl_ranking3, fl_ranking4,
				fl_ranking5, fl_ranking;
	}

	/**
	 * Opens a profile screen for the user captured at bind time.
	 */
	private class MyOnclickListener implements View.OnClickListener {

		private Context context;
		private UserInfo userInfo;

		public MyOnclickListener(Context context, UserInfo userInfo) {
			super();
			this.context = context;
			this.userInfo = userInfo;
		}

		@Override
		public void onClick(View v) {
			// With no logged-in user, the tap opens the login screen instead.
			if (SoftApplication.softApplication.getUserInfo() == null) {
				Intent intent = new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			} else {
				Intent intent = null;
				// The same userid opens the own-profile screen; any other opens OtherInfoActivity
				// with that id in the "by_user_id" extra.
				if (userInfo.userid.equals(SoftApplication.softApplication
						.getUserInfo().userid)) {
					intent = new Intent(context, MeActivity.class);
				} else {
					intent = new Intent(context, OtherInfoActivity.class);
					intent.putExtra("by_user_id", userInfo.getUserid());
				}
				context.startActivity(intent);
			}
		}

	}

	/**
	 * Captures the tile's running index and user when the row is bound, and hands them to the
	 * adapter's current listener when tapped.
	 */
	private class OnPraiseClickListener implements View.OnClickListener {
		private UserInfo userInfo;
		private int position;

		public OnPraiseClickListener(int position, UserInfo userInfo) {

			this.userInfo = userInfo;
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// With no listener registered, the tap does nothing.
			if (listener != null) {
				listener.onPraisePressed(position, userInfo);
			}
		}

	}

	public void setOnPraisePressListener(OnPraisePressListener listener) {
		this.listener = listener;
	}

	public interface OnPraisePressListener {
		void onPraisePressed(int position, UserInfo userInfo);
	}

}
