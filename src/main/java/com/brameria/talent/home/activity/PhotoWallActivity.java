/*
 * Shows a back button and a staggered grid of Constants.IMAGES, with each image paired with a
 * random value; the list is built once in initView and handed to a SearchAdapter.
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

public class PhotoWallActivity extends BaseActivity
{

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.act_photo_wall);
	}

	@Override
	public void initView()
	{

		StaggeredGridView gv_search = (StaggeredGridView) findViewById(R.id.gv_search);
		SearchAdapter adapter = new SearchAdapter(this);
		List<StaggleInfo> list = new ArrayList<StaggleInfo>();
		Random random = new Random();
		for (String item : Constants.IMAGES)
		{
			// random.nextInt(100) gives 0 to 99, so each value falls between 100 and 199; for
			// example, 37 gives 137. The values differ on every launch.
			list.add(new StaggleInfo(item, (random.nextInt(100) + 100)));
		}
		
		adapter.setItemList(list);
		gv_search.setAdapter(adapter);
		gv_search.setFastScrollEnabled(true);
		adapter.notifyDataSetChanged();
		// Back is the only click handled; any other id falls to the empty default.
		findViewById(R.id.btn_go_back).setOnClickListener(this);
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
