/*
 * Builds the same staggered image grid as PhotoWallActivity, with random values from 100 to 199
 * per image, but does so in dealLogicBeforeInitView over the search layout; back is the only
 * handled click.
 */
package com.brameria.talent.home.activity;

import android.view.View;

import com.brameria.talent.R;
import com.brameria.talent.contant.Constants;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.home.adapter.SearchAdapter;
import com.brameria.talent.home.bean.StaggleInfo;
import com.brameria.talent.widget.stagger.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchActivity extends BaseActivity
{

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.search);
	}

	@Override
	public void dealLogicBeforeInitView()
	{
		// Every view lookup happens in this hook, so R.layout.search must already be set, or
		// findViewById returns null.
		StaggeredGridView gv_search = (StaggeredGridView) findViewById(R.id.gv_search);
		SearchAdapter adapter = new SearchAdapter(this);
		List<StaggleInfo> list = new ArrayList<StaggleInfo>();
		Random random = new Random();
		for (String item : Constants.IMAGES)
		{
			// For example, nextInt returning 0 gives 100 and returning 99 gives 199.
			list.add(new StaggleInfo(item, (random.nextInt(100) + 100)));
		}
		
		adapter.setItemList(list);
		gv_search.setAdapter(adapter);
		gv_search.setFastScrollEnabled(true);
		adapter.notifyDataSetChanged();
		findViewById(R.id.btn_go_back).setOnClickListener(this);
	}

	@Override
	public void initView()
	{

	}

	@Override
	public void dealLogicAfterInitView()
	{

	}

	@Override
	public void onClickEvent(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_go_back:
				finish();
				break;

			default:
				break;
		}
	}

}
