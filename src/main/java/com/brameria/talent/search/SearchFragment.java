/*
 * Fills a staggered grid with every image in Constants.IMAGES, each given a random height, with
 * fast scroll turned on. The fragment is the click listener for its menu button, which toggles the
 * main activity's side menu.
 */
package com.brameria.talent.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brameria.talent.R;
import com.brameria.talent.contant.Constants;
import com.brameria.talent.home.adapter.SearchAdapter;
import com.brameria.talent.home.bean.StaggleInfo;
import com.brameria.talent.main.activity.MainActivity;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.widget.stagger.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 侧滑菜单里的搜索页：和 SearchActivity 一样的随机高度图片瀑布流，左上角按钮打开菜单
 */
public class SearchFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_search, null);
		v.findViewById(R.id.btn_menu).setOnClickListener(this);
		StaggeredGridView gv_search = (StaggeredGridView) v.findViewById(R.id.gv_search);
		SearchAdapter adapter = new SearchAdapter(getActivity());
		List<StaggleInfo> list = new ArrayList<StaggleInfo>();
		Random random = new Random();
		for (String item : Constants.IMAGES) {
			// nextInt(100) gives 0 to 99, so each height falls between 100 and 199. New heights
			// are drawn each time the view is created.
			list.add(new StaggleInfo(item, random.nextInt(100) + 100));
		}
		adapter.setItemList(list);
		gv_search.setAdapter(adapter);
		gv_search.setFastScrollEnabled(true);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The host activity is cast to MainActivity, so this fragment expects to be shown inside
		// it.
		case R.id.btn_menu:
			((MainActivity) getActivity()).toggle();
			break;

		default:
			break;
		}
	}
}
