/*
 * Hosts a single tab page, titled by the one CONTENT entry, that shows EditInfoFragment inside a
 * ViewPager with a TabPageIndicator. The back button hides the soft keyboard before finishing.
 */
package com.brameria.talent.me.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.me.fragment.EditInfoFragment;
import com.brameria.talent.supply.adapter.PagerAdapter;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.widget.viewIndicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class EditInfoActivity extends BaseActivity {
	private static final String[] CONTENT = new String[] { "个人资料" };

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_me_edit);
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);

		List<Fragment> frags = new ArrayList<Fragment>();
		// The fragment list and CONTENT are passed together to PagerAdapter, so they hold one
		// entry each.
		frags.add(new EditInfoFragment());

		pager.setAdapter(new PagerAdapter(getSupportFragmentManager(), frags,
				CONTENT));
		// The indicator takes its tabs from the pager, so the pager needs its adapter set first.
		indicator.setViewPager(pager);

	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			InputUtils.hideSoftKey(this);
			finish();
			break;
		default:
			break;
		}
	}
}
