/*
 * Shows a paged list of supply requests under a header grid of eight trade categories, and lets a
 * poster end their own entry. initView builds the header and requests the first page. getNewData
 * sends toPage=curPage and hands a successful SupplyList to fillData, which appends lista to
 * itemList and installs the refresh, load-more, click and long-click handlers. curPage, canGetMore
 * and itemList are shared state that these callbacks update between requests. Taps on the grid,
 * the list or the issue button open LoginActivity while userInfo is null.
 */
package com.brameria.talent.supply.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.me.view.MyGridView;
import com.brameria.talent.supply.KeyWordsBean;
import com.brameria.talent.supply.activity.SupplyClassActivity;
import com.brameria.talent.supply.activity.SupplyIssueNeedActivity;
import com.brameria.talent.supply.activity.SupplyNeedDetailsActivity;
import com.brameria.talent.supply.adapter.KeyWordsAdapter;
import com.brameria.talent.supply.adapter.SupplyBegAdapter;
import com.brameria.talent.supply.bean.SupplyDetail;
import com.brameria.talent.supply.bean.SupplyList;
import com.brameria.talent.util.DensityUtil;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: ListFragment1
 * @Description: 供求-列表-演艺圈
 */
public class ListFragment1 extends BaseFragment {

	private View view;
	private XListView lv;
    private SupplyBegAdapter adapter;
    private TextView tv_issue;

	/**
	 * Backing rows for the adapter: fillData appends each page, so the list grows across load-more
	 * calls until a refresh path clears it.
	 */
	private List<SupplyDetail> itemList = new ArrayList<SupplyDetail>();
	/**
	 * Last parsed response, overwritten on every completion.
	 */
	private SupplyList lists;

	private View headerView;
	private UserInfo userInfo;
	/**
	 * Page number sent as toPage; it starts at 1, is incremented before a load-more and is stepped
	 * back if that load fails.
	 */
	private int curPage = 1;
	/**
	 * Set from the size of the last successful page; false disables pull-to-load and makes
	 * onLoadMore show a toast instead of sending a request.
	 */
	private boolean canGetMore = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.list_fragment, null);
		initView();
		return view;
	}


	/**
	 * When the bundle's refresh flag is true, this resets to page 1, empties the list at once and
	 * reloads with action 0; a false or absent flag does nothing.
	 */
	public void setBundle(Bundle bundle) {
		boolean refresh = bundle.getBoolean("refresh");
		if (refresh) {
			showProgressDialog();
			curPage = 1;
			itemList.clear();
			if (adapter != null)
				adapter.notifyDataSetChanged();
			getNewData(0);
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// The header is inflated before initGrid so the grid can be found inside it. It is added
		// to the list before fillData calls setAdapter, which older Android versions require for
		// header views.
		headerView = View.inflate(getActivity(), R.layout.header_supply_home, null);
		tv_issue = (TextView) view.findViewById(R.id.tv_issue);
		tv_issue.setText("我要求机会");
		lv = (XListView) view.findViewById(R.id.lv);
		view.findViewById(R.id.ll_issue).setOnClickListener(this);
		// Read here and again in onResume; click handlers check it for null before opening
		// anything other than login.
		userInfo = SoftApplication.softApplication.getUserInfo();
		initGrid();
		lv.addHeaderView(headerView);
		getNewData(0);
	}

	private void initGrid() {
		MyGridView gv_keywords = (MyGridView) headerView.findViewById(R.id.gv_keywords);
		List<KeyWordsBean> keyList = new ArrayList<KeyWordsBean>();
		keyList.add(new KeyWordsBean("演员", R.drawable.supply1));
		keyList.add(new KeyWordsBean("歌手", R.drawable.supply2));
		keyList.add(new KeyWordsBean("主持人", R.drawable.supply3));
		keyList.add(new KeyWordsBean("导演", R.drawable.supply4));
		keyList.add(new KeyWordsBean("模特", R.drawable.supply5));
		keyList.add(new KeyWordsBean("化妆", R.drawable.supply6));
		keyList.add(new KeyWordsBean("编剧", R.drawable.supply7));
		keyList.add(new KeyWordsBean("其他", R.drawable.supply8));
		KeyWordsAdapter adapter = new KeyWordsAdapter(getActivity());
		adapter.setWidth(getScreenWidth());
		adapter.setItemList(keyList);
		gv_keywords.setAdapter(adapter);
		gv_keywords.setOnItemClickListener(new MyItemClicker());
	}
	
	/**
	 * 
	 * @ClassName: MyItemClicker
	 * @Description: 选择分类的监听实现
	 */
	private class MyItemClicker implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			if (userInfo == null)
			{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(getActivity(), SupplyClassActivity.class);
				// Positions 0 to 7 map to trade_id 1 to 8 in the order the keyword list is built
				// in initGrid; mode is fixed at 0 here.
				intent.putExtra("trade_id", position+1);
				intent.putExtra("mode", 0);
				baseFragmentActivity.startActivity(intent);
			}
		}
	}
	
	/**
	 * @Description: 请求网络获取数据
	 * @param action
	 *            1表示下拉刷新 2 表示加载更多 3供求刷新
	 */
	private void getNewData(final int action) {
		// Action 0, the initial or bundle-triggered load, neither resets curPage nor clears rows
		// here. Action 3 restarts from page 1, and action 1 relies on onRefresh having already
		// reset curPage.
		if (action == 3) {
			curPage = 1;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("toPage", curPage + "");
		Request getSupplyList = RequestMaker.getInstance().getSupplyListReq(params);
		getNetWorkDate(getSupplyList, new HttpRequestAsyncTask.OnCompleteListener<Object>() {

			@Override
			public void onComplete(Object result, String resultString) {

				// Clearing happens only when the response arrives, so the old rows stay visible
				// while the request is in flight; the adapter is told at once.
				if (action == 1) {
					// 停止刷新
					lv.stopRefresh();
					// 更新刷新时间
					lv.setRefreshTime();
				}
				if (action == 1 || action == 3) {
					itemList.clear();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}

				// The listener is typed Object, so the response is cast to SupplyList; a null
				// result fails the check below and takes the error branch.
				lists = (SupplyList) result;
				if (lists != null && lists.errCode == 0) {
					// A page shorter than ten rows is treated as the last. For example, 7 rows
					// sets canGetMore false and disables pull-to-load, while exactly 10 keeps it
					// enabled even if the next page then comes back empty.
					if (lists.getLista().size() < 10) {
						canGetMore = false;
					} else {
						canGetMore = true;
					}
					fillData(lists);
				} else {
					// A failed load-more undoes its increment so the retry asks for the same page:
					// onLoadMore raised curPage from 2 to 3, the failure returns it to 2, and the
					// next load-more requests 3 again.
					if (action == 2) {
						lv.stopLoadMore();
						curPage--;
					}
					// A null result shows the no-data toast; a non-null one with a nonzero errCode
					// shows the network toast and logs the server's msg.
					if (result == null) {
						showToast("暂无数据");
						LogUtil.log("空啦");
					} else {
						showToast("获取失败,请检查网络");
						LogUtil.log(lists.msg);
					}
				}
				// Runs on both branches, so the progress dialog opened by setBundle is closed
				// whether or not the load succeeded.
				dismissProgressDialog();
			}
		});
	}
	
	/**
	 * 
	 * @Description: 填充数据显示
	 * @param lists
	 *            void
	 */
	private void fillData(SupplyList lists) {
		// Rows are appended in arrival order: after page 2 arrives, itemList holds pages 1 and 2.
		List<SupplyDetail> lista = lists.getLista();
		itemList.addAll(lista);

		// The adapter is created on the first successful page and reused afterwards, with setList
		// given the same itemList reference before the notify.
		if (adapter == null) {
			adapter = new SupplyBegAdapter(getActivity(), itemList);
			lv.setAdapter(adapter);
		} else {
			adapter.setList(itemList);
			adapter.notifyDataSetChanged();
		}

		// 设置是否加载更多
		if (canGetMore) {
			lv.setPullLoadEnable(true);
		} else {
			lv.setPullLoadEnable(false);
		}
		// 设置IXListViewListener 实现刷新和加载更多
		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// curPage is reset before the request so that pull-to-refresh fetches page 1.
				curPage = 1;
				getNewData(1);
			}

			@Override
			public void onLoadMore() {
				// canGetMore reflects the last successful page, so after a short page no request
				// is sent.
				if (canGetMore) {
					curPage++;
					getNewData(2);
				} else {
					showToast("没有更多数据");
				}
			}
		});
		// OnItemClickListener响应事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (userInfo == null) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), SupplyNeedDetailsActivity.class);
					// position counts header rows, so subtracting 2 maps the first data row, at
					// position 2, to itemList index 0.
					intent.putExtra("id", itemList.get(position - 2).getId());
					intent.putExtra("userid", itemList.get(position - 2).getUserid());
					startActivity(intent);
				}
			}
		});

		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (userInfo != null) {
					// Only the row's author can end it: the row's userid must equal the current
					// user's id, which is read fresh from the application.
					if (itemList.get(position - 2).getUserid().equals(SoftApplication.softApplication.getUserInfo().getUserid())) {
						showDelDialog(position);
					}
				}

				// Returning true consumes the long press, so no item click follows it, even when
				// the dialog is not shown.
				return true;
			}
		});
	}

	/**
	 * 结束自己发布的招聘需求的dialog提示
	 */
	private EditText et_reason;
	/**
	 * These views are reassigned on each showDelDialog call, so they refer to the most recently
	 * opened dialog.
	 */
	private Button btn_ok;
	private Button btn_cancel;

	private void showDelDialog(final int position) {
		View view = View.inflate(getActivity(), R.layout.dialog_end_supply, null);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_dialog);
		final Dialog dialog = new Dialog(baseFragmentActivity, R.style.loading_dialog);
		// The dialog width is fixed at 300dp, converted to pixels for the screen density; its
		// height wraps the content.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.show();
		dialog.setContentView(layout, params);

		et_reason = (EditText) view.findViewById(R.id.et_reason);

		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				et_reason.setInputType(0);
			}
		});

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String reason = et_reason.getText().toString().trim();
				// An empty or whitespace-only reason keeps the dialog open with a prompt; only a
				// non-empty reason dismisses it and sends the request.
				if (TextUtils.isEmpty(reason)) {
					showToast("请您输入结束原因");
				} else {
					dialog.dismiss();
					delSupply(position, reason);
				}
			}
		});
	}

	/**
	 * 
	 * @Description: 删除供求信息
	 * @param position
	 * @param reason
	 *            void
	 */
	private void delSupply(int position, String reason) {
		// Sends user_id, the row id and the typed reason as result; position is the list position
		// captured by the long press.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SoftApplication.softApplication.getUserInfo().getUserid());
		// 列表含两个头部视图，与点击处理的下标偏移一致
		params.put("id", itemList.get(position - 2).getId() + "");
		params.put("result", reason);
		com.brameria.talent.framework.network.Request request = RequestMaker.getInstance().getOverSupplyReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				if (result != null) {
					// errCode 0 shows success and calls onResume; errCode 1 shows the server's
					// msg, and any other nonzero code shows nothing.
					if (result.errCode == 0) {
						showToast("机会已经结束");
						onResume();
					} else {
						if (result.errCode == 1) {
							showToast(result.msg);
						}
					}
				} else {
					showToast("结束失败");
				}

			}
		});
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	    // Re-reading here lets a login or logout done on another screen take effect in this
	    // fragment's click checks.
	    userInfo = SoftApplication.softApplication.getUserInfo();
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// With no user this opens login; otherwise it opens the issue screen for a result through
		// the host activity, with request code 1.
		case R.id.ll_issue:
			if (userInfo == null)
			{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			else
			{
				Intent intent = new Intent(getActivity(), SupplyIssueNeedActivity.class);
				baseFragmentActivity.startActivityForResult(intent, 1);
			}
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 is handled, and requestCode is not examined; it reloads from page 1
        // with action 3, replacing the current rows.
        switch (resultCode)
        {
        case 1:
        	getNewData(3);
        	break;
        }
		
	}

}
