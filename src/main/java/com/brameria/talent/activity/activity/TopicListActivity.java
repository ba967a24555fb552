/*
 * Shows the topics of one activity, fetched page by page, as list rows that each hold up to two
 * topics, and opens TopicDetailActivity with the tapped topic. getTopicList takes a tag: 0 for the
 * first load, which shows a progress dialog; 1 for pull-to-refresh, which restarts at page 1 and
 * clears the rows when the answer arrives; and 2 for load more, which appends the next page. Rows
 * accumulate in list, which the adapter also receives.
 */
package com.brameria.talent.activity.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.activity.adapter.ActTopicAdapter;
import com.brameria.talent.activity.bean.ActTopicListResponse;
import com.brameria.talent.activity.bean.ActTopicResponse;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专题列表
 * 
 */
public class TopicListActivity extends BaseActivity {

	private XListView lv_topic;
	/**
	 * Page sent with the next request, starting at 1; refresh resets it, and load more advances it
	 * before asking.
	 */
	private int toPage = 1;
	private ActTopicAdapter adapter;
	/**
	 * Rows of one or two topics each; fillList appends to it, and only a refresh clears it.
	 */
	List<List<ActTopicResponse>> list;
	private int act_id;
	private TextView tv_empty;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_top_list);
	}

	@Override
	public void initView() {
		// Defaults to 0 when the caller passed no act_id.
		act_id = getIntent().getIntExtra("act_id", 0);
		lv_topic = (XListView) findViewById(R.id.lv_topic);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		list = new ArrayList<List<ActTopicResponse>>();
		// Both the list and the empty view stay hidden until the first answer decides which one to
		// show.
		lv_topic.setVisibility(View.INVISIBLE);
		tv_empty.setVisibility(View.INVISIBLE);
		adapter = new ActTopicAdapter(this, list);
		adapter.setOnTopicItemClickListener(new ActTopicAdapter.OnTopicItemClickListener() {
			@Override
			public void onTopicItemClick(ActTopicResponse topic) {
				if (topic != null) {
					Intent intent = new Intent(TopicListActivity.this,
							TopicDetailActivity.class);
					intent.putExtra("topicDetail", topic);
					startActivity(intent);
				}
			}
		});
		lv_topic.setAdapter(adapter);
		// Load more starts disabled, and fillList disables it again when a page has no topics.
		lv_topic.setPullLoadEnable(false);
		lv_topic.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				toPage = 1;
				getTopicList(1);
			}

			@Override
			public void onLoadMore() {
				toPage += 1;
				getTopicList(2);
			}
		});
		getTopicList(0);
	}

	private void getTopicList(final int tag) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("toPage", toPage + "");
		params.put("activityId", act_id + "");
		if(tag==0){
			showProgressDialog();
		}
		Request request = RequestMaker.getInstance().getActTopicList(params);
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<ActTopicListResponse>() {
					@Override
					public void onComplete(ActTopicListResponse result,
							String resultString) {
						// Clearing happens inside the callback, so the old rows stay visible until
						// the refresh answer arrives.
						if (tag == 1) {
							lv_topic.stopRefresh();
							lv_topic.setRefreshTime();
							list.clear();
							adapter.notifyDataSetChanged();
						}
						if (result != null) {
							if (result.errCode == 0) {
								fillList(result);
							} else {
								// A failed refresh leaves the list cleared.
								showEmpty();
								showToast(result.msg);
							}
						} else {
							showEmpty();
							showToast(R.string.service_not_available);
						}
						dismissProgressDialog();
					}
				});
	}

	private void showEmpty() {
		tv_empty.setVisibility(View.VISIBLE);
		lv_topic.setVisibility(View.INVISIBLE);
	}

	private void hideEmpty() {
		lv_topic.setVisibility(View.VISIBLE);
		tv_empty.setVisibility(View.INVISIBLE);
	}

	private void fillList(ActTopicListResponse result) {
		List<ActTopicResponse> topicList = result.list;
		if (topicList != null && topicList.size() >= 1) {
			// Group topics into rows of two
			for (int i = 0; i < topicList.size(); i += 2) {
				if (i + 2 > topicList.size()) {
					list.add(topicList.subList(i, (i + 1)));
				} else {
					list.add(topicList.subList(i, (i + 2)));
				}
			}
		} else {
			lv_topic.setPullLoadEnable(false);
		}
		// Decides on all accumulated rows, so an empty later page keeps the earlier rows on
		// screen.
		if (list.size() > 0) {
			hideEmpty();
		} else {
			showEmpty();
		}
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			finish();
			break;

		default:
			break;
		}
	}

}
