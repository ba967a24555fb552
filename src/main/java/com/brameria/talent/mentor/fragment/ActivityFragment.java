/*
 * Shows mentor activities filtered to type 4. onCreateView inflates the shared list layout, and
 * init sends the activity request with an empty parameter map. Only a response with errCode 0 is
 * kept; initView then calls initList to merge both lists of that response into the field list, and
 * afterwards chooses between the ListView and the empty-state text. A null or failed response is
 * only logged, so the views stay as the layout defines them.
 */
package com.brameria.talent.mentor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.information.adapter.NewsAdapter;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.mentor.bean.MentorActivitiesList;
import com.brameria.talent.mentor.bean.MentorActivity;
import com.brameria.talent.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityFragment extends BaseFragment {
	private View view;
	private ListView lv;
	private MentorActivitiesList response;
	private TextView tv_no;
	private List<MentorActivity> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.general_lv_fragment, null);
		init();
		return view;
	}

	private void init() {
		lv = (ListView) view.findViewById(R.id.lv_pnews);
		tv_no = (TextView) view.findViewById(R.id.tv_no);
		Map<String, String> params = new HashMap<String, String>();
		Request request = RequestMaker.getInstance().getMentorActivityReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MentorActivitiesList>() {

			@Override
			public void onComplete(MentorActivitiesList result, String resultString) {
				// errCode 0 is the only success case. response is assigned before initView because
				// initList reads from it.
				if (result != null && result.errCode == 0) {
					response = result;
					initView();
				} else if (result == null) {
					LogUtil.log("空啦");
				} else {
					LogUtil.log(result.msg);
				}

			}
		});

	}

	private void initView() {
		initList();
		// An empty result, for example when neither list has a type-4 entry, shows tv_no in place
		// of the list.
		if (list == null || list.size() == 0) {
			lv.setVisibility(View.INVISIBLE);
			tv_no.setVisibility(View.VISIBLE);
		} else {
			lv.setVisibility(View.VISIBLE);
			tv_no.setVisibility(View.INVISIBLE);
			lv.setAdapter(new NewsAdapter(context, list, 3));
		}

	}

	/**
	 * Rebuilds list on every call, taking getList entries first and then getLists entries, and
	 * keeps only type 4. For example, types [2, 4] and [4] yield two entries in that order. An
	 * entry present in both lists is added twice.
	 */
	private void initList() {
		list = new ArrayList<MentorActivity>();
		List<MentorActivity> list_w = response.getList();
		List<MentorActivity> list_p = response.getLists();
		if (list_w != null) {
			for (MentorActivity wa : list_w) {
				if (wa.getType() == 4) {
					list.add(wa);
				}
			}
		}
		if (list_p != null) {
			for (MentorActivity pa : list_p) {
				if (pa.getType() == 4) {
					list.add(pa);
				}
			}
		}

	}

}
