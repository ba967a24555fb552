/*
 * Fetches the mentor activities feed with no parameters, keeps only entries of type 1 from both of
 * the response's lists, and shows them with NewsAdapter. When none remain, it shows the
 * empty-state text instead. init sends the request; its callback stores the response and calls
 * initView, which builds the filtered list through initList before choosing which view to show.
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

/**
 * 导师——公益活动
 */
public class PublicGoodFragment extends BaseFragment{

	private ListView lv;
	private View view;
	private TextView tv_no;
	private List<MentorActivity> list;
	private MentorActivitiesList response;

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
				// Only a response with errCode 0 is displayed; a null result or an error code is
				// just logged, leaving both views as the layout defines them.
				if(result != null && result.errCode==0){
					response = result;
					initView();
				}else if(result == null ){
					LogUtil.log("空啦");
				}else{
					LogUtil.log(result.msg);
				}
			}
		});
	}

	private void initView() {
		initList();
		// An empty filtered list, for example when both lists hold only other types, falls through
		// to the empty-state text.
		if(list != null && list.size()!=0){
			lv.setVisibility(View.VISIBLE);
			tv_no.setVisibility(View.INVISIBLE);
			lv.setAdapter(new NewsAdapter(context, list, 1));
		}else{
			lv.setVisibility(View.INVISIBLE);
			tv_no.setVisibility(View.VISIBLE);
		}
	}

	private void initList() {
		 // Rebuilt from scratch on each call so entries never pile up; getList entries come before
		 // getLists entries, each kept in server order.
		 list = new ArrayList<MentorActivity>();
		List<MentorActivity> list1 = response.getList();
		List<MentorActivity> list2 = response.getLists();
		if(list1!=null){
			for (MentorActivity news : list1) {
				if(news.getType() == 1){
					list.add(news);
				}
			}
		}
		if(list2!=null){
			for (MentorActivity news : list2) {
				if(news.getType() == 1){
					list.add(news);
				}
			}
		}
	}

}
