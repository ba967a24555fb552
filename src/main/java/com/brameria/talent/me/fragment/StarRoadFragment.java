/*
 * Loads one user's event list from the server when the view is created and shows it in a list. It
 * shows a no-data text instead when the request fails, returns an error code or yields no events.
 * getData sends only the by_user_id argument, and its callback routes to fillData or showNoData. A
 * filled list notifies the optional OnDataFinished listener.
 */
package com.brameria.talent.me.fragment;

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
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.me.adapter.NewEventAdapter;
import com.brameria.talent.me.bean.EventList;
import com.brameria.talent.me.bean.UserEvent;
import com.brameria.talent.me.bean.Works;
import com.brameria.talent.supply.view.ViewUtils;
import com.brameria.talent.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 明星之路 */
public class StarRoadFragment extends BaseFragment {

	private View view;
	private String by_user_id;
	private ListView lv_event ;
	private TextView tv_noData;
	/**
	 * Set by the first resume so that only later resumes reload; initView performs the first load.
	 */
	private boolean canReload;
	private OnDataFinished onDataFinished;
	
	public void setOnDataFinished(OnDataFinished onDataFinished) {
		this.onDataFinished = onDataFinished;
	}
	private List<Works> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.me_event, null);
		initView();
		return view;
	}
	/**
	 * The bundle should carry "by_user_id", which initView reads through getArguments.
	 */
	public static StarRoadFragment getInstance(Bundle bundle) {
		StarRoadFragment fragment = new StarRoadFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	private void initView() {
		list = new ArrayList<Works>();
		by_user_id = getArguments().getString("by_user_id");
		lv_event = (ListView) view.findViewById(R.id.lv_event);
		tv_noData = (TextView) view.findViewById(R.id.tv_noData);
		getData();
	}

	
	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("by_user_id", by_user_id);
		Request request = RequestMaker.getInstance().getUserEventReq(params );
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<EventList>() {
			
			@Override
			public void onComplete(EventList result, String resultString) {
				// A null result is treated as the service being unavailable, while a non-zero
				// errCode shows the server's own message.
				if (result != null) {
					if (result.errCode == 0) {
						fillData(result);
					} else {
						showNoData();
						showToast(result.msg);
						LogUtil.log(result.msg);
					}
				} else {
					showNoData();
					showToast(R.string.service_not_available);
					LogUtil.log("result为空了..");
				}
			}
		});
	}
	/**
	 * The local list holds the returned events; a null or empty list shows the no-data view and
	 * skips the listener.
	 */
	private void fillData(EventList result) {
		List<UserEvent> list = result.getList();//返回的事件列表
		if(list == null || list.size() == 0){
			showNoData();
		}else{
			tv_noData.setVisibility(View.INVISIBLE);
			lv_event.setVisibility(View.VISIBLE);
			// A new adapter is built on every successful load, so a reload replaces the shown rows
			// rather than adding to them.
			lv_event.setAdapter(new NewEventAdapter(getActivity(), list));
			if(onDataFinished!= null){
				onDataFinished.isFinish();
			}
			ViewUtils.setListViewHeightBasedOnChildren(lv_event);
		}
	}
	private void showNoData() {
		tv_noData.setVisibility(View.VISIBLE);
		lv_event.setVisibility(View.INVISIBLE);
		
	}
	@Override
	public void onResume() {
		super.onResume();
		if(canReload ){
			getData();
		}
		canReload = true;
	}

}
