/*
 * Searches posts by keyword and shows the result pages in an XListView; mode picks both the kind
 * searched and the detail screen opened. search(flag) serves three entry points — the search
 * button, pull-to-refresh and load-more — which share keyword, curPage and list. Results replace
 * the list except on load-more, which appends a page. Load-more is turned on only after a full
 * page of 10 comes back.
 */
package com.brameria.talent.supply.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.HttpRequestAsyncTask.OnCompleteListener;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.supply.adapter.SupplyAdapter;
import com.brameria.talent.supply.bean.SupplyDetail;
import com.brameria.talent.supply.bean.SupplyListByCondition;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 机会搜索：按关键字搜索求机会（mode 0）或给机会（mode 1）
 */
public class SupplySearchActivity extends BaseActivity {

	private EditText et_key;
	private XListView lv_search;
	private TextView tv_noData;
	private int mode;
	/**
	 * Set only by the search button, so refresh and load-more reuse the last submitted keyword
	 * even after the field is edited.
	 */
	private String keyword;
	/**
	 * The page last requested: load-more adds one, and every other search resets it to 1.
	 */
	private int curPage = 1;
	private List<SupplyDetail> list;
	private SupplyAdapter adapter;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_supply_search);
	}

	@Override
	public void initView() {
		mode = getIntent().getIntExtra("mode", 0);
		et_key = (EditText) findViewById(R.id.et_key);
		lv_search = (XListView) findViewById(R.id.lv_search);
		tv_noData = (TextView) findViewById(R.id.tv_noData);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
		list = new ArrayList<SupplyDetail>();
		adapter = new SupplyAdapter(mAct, mode, list);
		lv_search.setAdapter(adapter);
		// Off until a full page arrives.
		lv_search.setPullLoadEnable(false);
		lv_search.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				search(1);
			}

			@Override
			public void onLoadMore() {
				search(2);
			}
		});
		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第 0 行是列表头
				SupplyDetail detail = list.get(position - 1);
				// mode 0 opens need details and any other mode opens give details; both get the id
				// and the userid.
				Intent intent = new Intent(mAct, mode == 0 ? SupplyNeedDetailsActivity.class : SupplyGiveDetailsActivity.class);
				intent.putExtra("id", detail.getId());
				intent.putExtra("userid", detail.getUserid());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			InputUtils.hideSoftKey(this);
			finish();
			break;
		case R.id.btn_search:
			keyword = et_key.getText().toString().trim();
			if (TextUtils.isEmpty(keyword)) {
				showToast("请输入关键字");
			} else {
				InputUtils.hideSoftKey(this);
				search(0);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @param flag 0 新的搜索，1 下拉刷新，2 加载下一页
	 */
	private void search(final int flag) {
		// Before the first search there is nothing to refresh, so the pull indicator is just
		// stopped.
		if (keyword == null) {
			lv_search.stopRefresh();
			return;
		}
		// E.g. after page 2, load-more asks for page 3, while a refresh or a new search asks for
		// page 1.
		curPage = flag == 2 ? curPage + 1 : 1;
		if (flag == 0) {
			// Only a new search shows the dialog; refresh and load-more use the list's own
			// indicators.
			showProgressDialog();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		// type is mode plus one: 1 for mode 0, 2 for mode 1.
		params.put("type", (mode + 1) + "");
		params.put("toPage", curPage + "");
		Request request = RequestMaker.getInstance().getSupplyByKey(params);
		getNetWorkDate(request, new OnCompleteListener<SupplyListByCondition>() {

			@Override
			public void onComplete(SupplyListByCondition result, String resultString) {
				dismissProgressDialog();
				lv_search.stopRefresh();
				lv_search.stopLoadMore();
				// Cleared before the result is checked, so a failed new search or refresh shows
				// the no-data text, while a failed load-more keeps the items.
				if (flag != 2) {
					list.clear();
				}
				if (result != null && result.errCode == 0) {
					// A null page adds nothing and turns load-more off.
					List<SupplyDetail> page = result.getList();
					if (page != null) {
						list.addAll(page);
					}
					// 不足 10 条即最后一页
					lv_search.setPullLoadEnable(page != null && page.size() >= 10);
				} else {
					if (flag == 2) {
						// The failed page isn't counted, so the next load-more asks for it again.
						curPage--;
					}
					showToast(result == null ? getString(R.string.service_not_available) : result.msg);
				}
				adapter.notifyDataSetChanged();
				// INVISIBLE rather than GONE keeps the list's space in the layout.
				lv_search.setVisibility(list.size() == 0 ? View.INVISIBLE : View.VISIBLE);
				tv_noData.setVisibility(list.size() == 0 ? View.VISIBLE : View.INVISIBLE);
			}
		});
	}
}
