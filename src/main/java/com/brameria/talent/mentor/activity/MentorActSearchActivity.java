/*
 * On opening, loads the activity list with an empty query and shows only the entries whose
 * recommend flag is 1, merged from both lists in the reply. The search button instead sends the
 * trimmed key as "keyword" and shows the reply's getList() items with no filtering. Both paths
 * store a successful reply in the shared response field, which initList and fillList then read.
 * Each path toggles the ListView and the no-data text so that only one of them is visible, and a
 * null reply or a nonzero errCode shows the no-data text and logs.
 */
package com.brameria.talent.mentor.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.information.adapter.NewsAdapter;
import com.brameria.talent.mentor.bean.MentorActivitiesList;
import com.brameria.talent.mentor.bean.MentorActivity;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动广场搜索
 * */
public class MentorActSearchActivity extends BaseActivity {
	private EditText et_key;
	private ListView lv_search;
	private TextView tv_noData;
	/**
	 * Last successful reply from either request; initList and fillList read it, so they may only
	 * run after it has been set.
	 */
	private MentorActivitiesList response;
	/**
	 * Recommended items built by initList; fillList uses a local of the same name, so a search
	 * never updates this field.
	 */
	private List<MentorActivity> list;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_mentor_search);

	}

	@Override
	public void initView() {
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		et_key = (EditText) findViewById(R.id.et_key);
		tv_noData = (TextView) findViewById(R.id.tv_noData);
		lv_search = (ListView) findViewById(R.id.lv_search);
		getData();

	}

	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		Request request = RequestMaker.getInstance().getMentorActivityReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MentorActivitiesList>() {

			@Override
			public void onComplete(MentorActivitiesList result, String flag) {
				// errCode 0 is the only success case; a null reply and a server error both fall
				// back to the no-data view and differ only in what is logged.
				if (result != null && result.errCode == 0) {
					response = result;
					init();
				} else if (result == null) {
					lv_search.setVisibility(View.INVISIBLE);
					tv_noData.setVisibility(View.VISIBLE);
					LogUtil.log("空啦");
				} else {
					lv_search.setVisibility(View.INVISIBLE);
					tv_noData.setVisibility(View.VISIBLE);
					LogUtil.log(result.msg);
				}

			}
		});
	}

	private void init() {
		initList();
		// Empty also covers the case where nothing passes the filter, e.g. three items all with
		// isRecommend 0 give size 0 and show the no-data text.
		if (list == null || list.size() == 0) {
			lv_search.setVisibility(View.INVISIBLE);
			tv_noData.setVisibility(View.VISIBLE);
		} else {
			lv_search.setVisibility(View.VISIBLE);
			tv_noData.setVisibility(View.INVISIBLE);
			NewsAdapter adapter = new NewsAdapter(this, list, 1);
			lv_search.setAdapter(adapter);
		}

	}

	private void initList() {
		list = new ArrayList<MentorActivity>();
		// Items from getList() are added before those from getLists(), each in reply order; an
		// item present in both lists would be shown twice.
		List<MentorActivity> houList = response.getList();
		List<MentorActivity> wjList = response.getLists();
		if (houList != null) {
			for (MentorActivity activity : houList) {
				if (activity.getIsRecommend() == 1) {
					list.add(activity);
				}
			}
		}
		if (wjList != null) {
			for (MentorActivity activity : wjList) {
				if (activity.getIsRecommend() == 1) {
					list.add(activity);
				}
			}
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			InputUtils.hideSoftKey(this);
			finish();
			break;
		case R.id.btn_search:
			searchAct();
			// Runs after searchAct() has only queued the request, so the keyboard hides while the
			// query is still running. The key box's own token is used, since getCurrentFocus() can
			// return null if no view has focus.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_key.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
	}

	private void searchAct() {
			String key = et_key.getText().toString().trim();
			// The key is trimmed first, so "  " becomes empty and only raises a toast, with no
			// request and no progress dialog.
			if(TextUtils.isEmpty(key)){
				showToast("请输入关键字");
			}else{
				showProgressDialog("正在查询请稍后");
				Map<String,String> params=new HashMap<String, String>();
				params.put("keyword", key);
				Request request=RequestMaker.getInstance().getSearchActReq(params);
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MentorActivitiesList>() {

					@Override
					public void onComplete(MentorActivitiesList result, String flag) {
						// Dismissed before branching so the dialog closes on every outcome,
						// including a null reply.
						dismissProgressDialog();
						if (result != null && result.errCode == 0) {
							response = result;
							fillList();
						} else if (result == null) {
							lv_search.setVisibility(View.INVISIBLE);
							tv_noData.setVisibility(View.VISIBLE);
							// Search failures also set the no-data text, which getData's failure
							// branches leave unchanged.
							tv_noData.setText("暂无记录");
							LogUtil.log("空啦");
						} else {
							lv_search.setVisibility(View.INVISIBLE);
							tv_noData.setVisibility(View.VISIBLE);
							tv_noData.setText("暂无记录");
							LogUtil.log(result.msg);
						}

					}
				});
			}
		
		
	}
	private void fillList(){
		// Unlike initList, there is no isRecommend filter and getLists() is ignored.
		List<MentorActivity> list = response.getList();
		if (list == null || list.size() == 0) {
			lv_search.setVisibility(View.INVISIBLE);
			tv_noData.setVisibility(View.VISIBLE);
			tv_noData.setText("暂无记录");
		} else {
			lv_search.setVisibility(View.VISIBLE);
			tv_noData.setVisibility(View.INVISIBLE);
			NewsAdapter adapter = new NewsAdapter(this, list, 1);
			lv_search.setAdapter(adapter);
		}
	}
}
