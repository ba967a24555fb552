/*
 * Hosts two list fragments in a ViewPager below a two-tab strip and routes the title-bar actions
 * (menu, issue, search) according to the current page. curPosition tracks that page; both the tab
 * clicks and the page-change listener update it, and changeTab swaps the tab strip background to
 * match. The list fragments sit in static fields so the static onSupplyResult can ask the first
 * one to reload. Actions that need a user go to LoginActivity when userInfo is null, and userInfo
 * is re-read in onResume.
 */
package com.brameria.talent.supply.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.supply.activity.SupplyIssueGiveActivity;
import com.brameria.talent.supply.activity.SupplyIssueNeedActivity;
import com.brameria.talent.supply.activity.SupplySearchActivity;

import java.util.ArrayList;
import java.util.List;

public class SupplyFragment extends BaseFragment {

	private FragmentActivity parent;
	private View view;
	private ViewPager vp_supply;
	private List<Fragment> fragments;
	/**
	 * Static so onSupplyResult can reach it; initFragment sets it again each time this fragment's
	 * view is created.
	 */
	private static ListFragment1 listFragment1;
	private static ListFragment2 listFragment2;
	private LinearLayout ll_tab;
	private TextView tv_beg;
	private TextView tv_give;
	/**
	 * 0 for the first page and 1 for the second; it starts at 0 to match the pager's first page.
	 */
	private int curPosition;
	private UserInfo userInfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_supply, null);
		initView();
		return view;
	}

	private void initView() {
		parent = getActivity();
		vp_supply = (ViewPager) this.view.findViewById(R.id.vp_supply);
		this.view.findViewById(R.id.btn_menu).setOnClickListener(this);
		this.view.findViewById(R.id.ll_issue).setOnClickListener(this);
		ll_tab = (LinearLayout) this.view.findViewById(R.id.ll_tab);
		tv_beg = (TextView) this.view.findViewById(R.id.tv_beg);
		tv_give = (TextView) this.view.findViewById(R.id.tv_give);
		tv_beg.setOnClickListener(this);
		tv_give.setOnClickListener(this);
		this.view.findViewById(R.id.tv_issue).setOnClickListener(this);
		this.view.findViewById(R.id.et_search).setOnClickListener(this);
		userInfo = SoftApplication.softApplication.getUserInfo();
		initFragment();
	}

	private void initFragment() {
		fragments = new ArrayList<Fragment>();
		listFragment1 = new ListFragment1();
		listFragment2 = new ListFragment2();
		fragments.add(listFragment1);
		fragments.add(listFragment2);
		// The child fragment manager is used because the pages are nested inside this fragment.
		FragmentManager supportFragmentManager = getChildFragmentManager();
		MyPagerAdapter fragmentAdapter = new MyPagerAdapter(
				supportFragmentManager);
		vp_supply.setAdapter(fragmentAdapter);
		vp_supply.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				curPosition = position;
				changeTab(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu:
			// Toggles the application-wide popup. When it is not showing, showMenuPop runs first
			// and the popup then drops below rl_title, shifted right by two thirds of the screen
			// width; on a 1080-pixel screen that is 720.
			if (SoftApplication.softApplication.pop != null
					&& SoftApplication.softApplication.pop.isShowing()) {
				SoftApplication.softApplication.pop.dismiss();
			} else {
				showMenuPop(this.view.findViewById(R.id.btn_menu));
				SoftApplication.softApplication.pop.showAsDropDown(
						view.findViewById(R.id.rl_title), getScreenWidth() * 2
								/ 3, 0);
			}
			break;
		case R.id.tv_beg:
			// Tab clicks set curPosition and the background directly as well as moving the pager;
			// the page-change listener then sets the same values again.
			curPosition = 0;
			changeTab(0);
			vp_supply.setCurrentItem(0);
			break;
		case R.id.tv_give:
			curPosition = 1;
			changeTab(1);
			vp_supply.setCurrentItem(1);
			break;
		case R.id.tv_issue:
			if (userInfo == null) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				// Page 0 starts the need screen through the host activity with request code 1, so
				// its result goes to the activity and not to this fragment. Page 1 starts the give
				// screen without asking for a result.
				if (curPosition == 0) {
					Intent intent = new Intent(context,
							SupplyIssueNeedActivity.class);
					parent.startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(getActivity(),
							SupplyIssueGiveActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.et_search:
			if (userInfo == null) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), SupplySearchActivity.class);
				// Search opens with trade_id 0 and the current page index as mode.
				intent.putExtra("trade_id", 0);
				intent.putExtra("mode", curPosition);
				baseFragmentActivity.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns null while no fragments are set; otherwise position must be 0 or 1.
			return fragments == null || fragments.size() == 0 ? null
					: fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

	}

	/**
	 * Only positions 0 and 1 change the background; any other value leaves it unchanged.
	 */
	private void changeTab(int position) {
		switch (position) {
		case 0:
			ll_tab.setBackgroundResource(R.drawable.zuohong);
			break;
		case 1:
			ll_tab.setBackgroundResource(R.drawable.youhong);
			break;

		default:
			break;
		}
	}

	/**
	 * 需求发布返回
	 */
	public static void onSupplyResult(int requestCode, int resultCode,
			Intent data) {
		// Ignores its arguments and always asks listFragment1 to reload from page 1; initFragment
		// must have set listFragment1 first.
		Bundle bundle = new Bundle();
		bundle.putBoolean("refresh", true);
		listFragment1.setBundle(bundle);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Picks up a login or logout that happened while another screen was open.
		userInfo = SoftApplication.softApplication.getUserInfo();
	}
}
