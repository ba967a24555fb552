/*
 * Drives the side menu: it inflates the menu layout, wires the logout button, shows the user's
 * avatar and maps each radio button to one of nine fragment instances. A selected button sends its
 * fragment to the hosting MainActivity's switchContent. onResume re-reads the user info and
 * reloads the avatar only when the application's refreshNewHead flag is set, then clears that
 * flag.
 */
package com.brameria.talent.main.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.brameria.talent.R;
import com.brameria.talent.activity.fragment.ActivityFragment;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.cacheimage.BitmapLoader;
import com.brameria.talent.home.fragment.HomeFragment;
import com.brameria.talent.information.fragment.InforFragment;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.main.activity.MainActivity;
import com.brameria.talent.me.fragment.MeFragment;
import com.brameria.talent.me.view.CircleImageView;
import com.brameria.talent.mentor.fragment.MentorFragmentNew;
import com.brameria.talent.ranking.fragment.RankingFragment;
import com.brameria.talent.search.SearchFragment;
import com.brameria.talent.setting.fragment.SettingFragment;
import com.brameria.talent.supply.fragment.SupplyFragment;
import com.brameria.talent.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MainMenuFragment extends BaseFragment {
	private BitmapLoader loader;
	/**
	 * The inflated root view; the onClick parameter of the same name shadows it.
	 */
	private View v;
	private UserInfo userInfo;
	private CircleImageView iv_head;
	private RadioGroup radioGroup;
	/**
	 * The radio switch depends on this order: 0 Home, 1 Ranking, 2 Infor, 3 Supply, 4 MentorNew, 5
	 * Activity, 6 Me, 7 Setting, 8 Search.
	 */
	private List<Fragment> frags;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.log("onCreateView");
		// With a null parent, the root element's layout_ attributes are not applied.
		v = inflater.inflate(R.layout.menu_content, null);
		init();
		return v;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Logout opens LoginActivity and finishes the hosting activity; no user data is cleared
		// here.
		case R.id.btnLogOut:
			Intent intent = new Intent(baseFragmentActivity, LoginActivity.class);
			startActivity(intent);
			baseFragmentActivity.finish();
			break;

		default:
			break;
		}
	}

	private void init() {
		v.findViewById(R.id.btnLogOut).setOnClickListener(this);
		iv_head=(CircleImageView) v.findViewById(R.id.iv_head);
		// loadNewHead calls getHead on this value, so user info must already be stored when the
		// view is created.
		userInfo=SoftApplication.softApplication.getUserInfo();
        // New fragment instances are built on each onCreateView, so a recreated view gets fresh
        // ones.
        frags=new ArrayList<Fragment>();
        frags.add(new HomeFragment());
        frags.add(new RankingFragment());
        frags.add(new InforFragment());
        frags.add(new SupplyFragment());
        frags.add(new MentorFragmentNew());
        frags.add(new ActivityFragment());
        frags.add(new MeFragment());
        frags.add(new SettingFragment());
        frags.add(new SearchFragment());
        // Uses baseFragmentActivity, which onAttach sets before onCreateView runs.
        loader = BitmapLoader.getInstance(baseFragmentActivity);		
		loadNewHead();
		radioGroup=(RadioGroup) v.findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// For example, checking rb_mentor picks frags.get(4), the MentorFragmentNew
				// instance, and passes it to switchFragment.
				switch (checkedId) {
				case R.id.rb_rank:
					switchFragment(frags.get(1));
					break;
				case R.id.rb_index:
					switchFragment(frags.get(0));
					break;
				case R.id.rb_supply://智矿调配
					switchFragment(frags.get(3));
					break;
				case R.id.rb_mentor://我的导师
					switchFragment(frags.get(4));
					break;
				case R.id.rb_info://行业信息
					switchFragment(frags.get(2));
					break;
				case R.id.rb_act://活动中心
					switchFragment(frags.get(5));
					break;
				case R.id.rb_me://我的
					switchFragment(frags.get(6));
					break;
				case R.id.rb_find://搜索
					switchFragment(frags.get(8));
					break;
				case R.id.rb_setting:
					switchFragment(frags.get(7));
					break;
				default:
					break;
				}
				
			}
		});

	}

	private void loadNewHead() {
		// A non-null return is applied at once; the listener sets the image when a load finishes.
		Bitmap bitmap = loader.loadBitmap(userInfo.getHead(),
				new BitmapLoader.OnBitmapLoadFinishedListener() {
					@Override
					public void onBitmapLoadFinished(Bitmap imageBitmap,
							String imageUrl) {
						iv_head.setImageBitmap(imageBitmap);
					}
				});
		if (bitmap != null)
			iv_head.setImageBitmap(bitmap);
	}
	
	public void switchFragment(Fragment fragment) {
		// getActivity is null once the fragment is detached, so the switch is skipped then; the
		// cast requires the host to be MainActivity.
		if (getActivity() != null) {
			MainActivity aty = (MainActivity) getActivity();
			aty.switchContent(fragment);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The user info is re-read before any reload so the current head URL is used; clearing the
		// flag afterwards makes the reload happen once per request.
		userInfo=SoftApplication.softApplication.getUserInfo();
		if (SoftApplication.softApplication.refreshNewHead) {
			loadNewHead();
			SoftApplication.softApplication.refreshNewHead = false;
		}
	}

}
