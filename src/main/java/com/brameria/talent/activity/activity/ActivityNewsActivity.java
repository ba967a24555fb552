/*
 * Shows the news of one event as a paged list: it loads the first page on open, reloads page 1 on
 * pull-down and appends the next page on pull-up. initView builds the list, its adapter and the
 * XListView listener. Every load goes through getNewsList, whose flag tells the callback which
 * list gesture to finish. Successful pages go to fillData, which appends them to the list shared
 * with the adapter and decides whether more pages may be loaded. toPage keeps the page number
 * across requests and is rolled back when a load-more fails.
 */
package com.brameria.talent.activity.activity;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.activity.bean.ActNews;
import com.brameria.talent.activity.bean.ActNewsList;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动新闻列表(extra "act_id")，下拉刷新、上拉加载更多
 */
public class ActivityNewsActivity extends BaseActivity {

	private int act_id;
	private XListView lv_general;
	private TextView tv_empty;
	private List<ActNews> list;
	private ActNewsAdapter adapter;
	/**
	 * Page number sent with the next request; it starts at 1 and the listener changes it before
	 * getNewsList reads it.
	 */
	private int toPage = 1;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_general);
	}

	@Override
	public void initView() {
		// Without the extra the id is -1, and it is still sent to the server as "-1".
		act_id = getIntent().getIntExtra("act_id", -1);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tvTitle)).setText("活动新闻");
		lv_general = (XListView) findViewById(R.id.lv_general);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		list = new ArrayList<ActNews>();
		adapter = new ActNewsAdapter(this, list);
		lv_general.setAdapter(adapter);
		// Pull-up stays off until fillData sees a full page.
		lv_general.setPullLoadEnable(false);
		lv_general.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				toPage = 1;
				getNewsList(1);
			}

			@Override
			public void onLoadMore() {
				// Incremented before the request so that getNewsList sends the next page number;
				// the callback decrements it again if that page fails.
				toPage++;
				getNewsList(2);
			}
		});
		getNewsList(0);
	}

	/** flag 0 第一次加载(显示进度框), 1 下拉刷新, 2 加载更多 */
	private void getNewsList(final int flag) {
		if (flag == 0) {
			showProgressDialog();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", act_id + "");// 活动编号
		params.put("toPage", toPage + "");
		Request request = RequestMaker.getInstance().getActNewsList(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ActNewsList>() {

			@Override
			public void onComplete(ActNewsList result, String resultString) {
				dismissProgressDialog();
				if (flag == 1) {
					lv_general.stopRefresh();
					lv_general.setRefreshTime();
					// The old items are cleared only when the refresh response arrives, so they
					// stay on screen while page 1 loads.
					list.clear();
					adapter.notifyDataSetChanged();
				} else if (flag == 2) {
					lv_general.stopLoadMore();
				}
				if (result != null) {
					if (result.errCode == 0) {
						fillData(result.list);
					} else {
						// A failed load-more undoes the increment, so the next pull-up asks for
						// the same page again; the same happens below when nothing could be
						// parsed.
						if (flag == 2) {
							toPage--;
						}
						showToast(result.msg);
					}
				} else {
					if (flag == 2) {
						toPage--;
					}
					showToast(R.string.service_not_available);
				}
			}
		});
	}

	/**
	 * Example: a page of 7 items turns pull-up off and a page of 10 turns it on; a null page turns
	 * it off and adds nothing.
	 */
	private void fillData(List<ActNews> news) {
		// 不足 10 条说明是最后一页
		lv_general.setPullLoadEnable(news != null && news.size() >= 10);
		if (news != null) {
			list.addAll(news);
		}
		adapter.notifyDataSetChanged();
		// The empty hint appears only when no items remain after merging; INVISIBLE keeps its
		// layout space.
		tv_empty.setVisibility(list.size() == 0 ? View.VISIBLE : View.INVISIBLE);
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

	/**
	 * 新闻条目：图片、标题、内容、来源、时间和回复数
	 */
	private static class ActNewsAdapter extends MyBaseAdapter<ActNews> {

		public ActNewsAdapter(Context context, List<ActNews> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are recycled by the list, and every call looks up and refills each field,
				// so no data from the previous row is left behind.
				convertView = View.inflate(context, R.layout.item_act_news, null);
			}
			ActNews news = list.get(position);
			((NetWorkImageView) convertView.findViewById(R.id.niv_image)).loadBitmap(news.imgUrl, R.drawable.noimage);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(news.title);
			((TextView) convertView.findViewById(R.id.tv_content)).setText(Html.fromHtml(news.content));
			((TextView) convertView.findViewById(R.id.tv_comment)).setText(news.source + "  " + news.addtime
					+ "  回复(" + news.replyNum + ")");
			return convertView;
		}
	}
}
