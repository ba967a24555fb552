/*
 * Shows a paged list of supply entries under a header grid of eight fixed categories, and lets the
 * user pull to refresh, load more, open an entry or start issuing a new one. getNewData requests
 * the page in curPage and passes a successful reply to fillData, which appends it to itemList,
 * creates or updates the adapter and sets the list listeners again. curPage, canGetMore and
 * itemList are shared by these callbacks, so each load path sets curPage before it calls
 * getNewData. Taps that need a user send anonymous users to LoginActivity, based on userInfo,
 * which onResume re-reads.
 */
package com.brameria.talent.supply.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import com.brameria.talent.supply.activity.SupplyGiveDetailsActivity;
import com.brameria.talent.supply.activity.SupplyIssueGiveActivity;
import com.brameria.talent.supply.adapter.KeyWordsAdapter;
import com.brameria.talent.supply.adapter.SupplyGiveAdapter;
import com.brameria.talent.supply.bean.SupplyDetail;
import com.brameria.talent.supply.bean.SupplyList;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListFragment2 extends BaseFragment {

	private View view;
	private List<SupplyDetail> itemList;
	private XListView lv;
	private SupplyGiveAdapter adapter;
	private View headerView;
	/**
	 * One-based page number sent as toPage; full reloads set it back to 1 and load-more moves it
	 * up by one.
	 */
	private int curPage = 1;
	/**
	 * Turns false once a page returns fewer than 10 items; it controls both pull-to-load and
	 * onLoadMore.
	 */
	private boolean canGetMore = true;
	/**
	 * Null means no user is logged in; re-read in onResume.
	 */
	private UserInfo userInfo;
	private EditText et_reason;
	private Button btn_ok;
	private Button btn_cancel;
	private TextView tv_issue;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.list_fragment, null);
		initView();
		return view;
	}

	/**
	 * Lets a caller force a reload. When the bundle's refresh flag is true, the page resets to 1,
	 * the current items are dropped at once and the list reloads as an initial load with a
	 * progress dialog. A missing flag reads as false and does nothing.
	 */
	public void setBundle(Bundle bundle) {
		boolean refresh = bundle.getBoolean("refresh");
		if (refresh) {
			curPage = 1;
			itemList.clear();
			getNewData(0);
		}
	}

	private void initView() {
		// itemList must exist before getNewData runs, and headerView must be inflated before
		// initGrid looks up the grid inside it.
		itemList = new ArrayList<SupplyDetail>();
		headerView = View.inflate(getActivity(), R.layout.header_supply_home,
				null);
		tv_issue = (TextView) view.findViewById(R.id.tv_issue);
		tv_issue.setText("我要给机会");
		lv = (XListView) view.findViewById(R.id.lv);
		this.view.findViewById(R.id.ll_issue).setOnClickListener(this);
		userInfo = SoftApplication.softApplication.getUserInfo();

		initGrid();
		// The header takes up a list position ahead of the data, which the item click handlers
		// offset for.
		lv.addHeaderView(headerView);

		getNewData(0);

	}

	/**
	 * Builds the header grid from eight fixed label and icon pairs. Their order sets the trade_id
	 * that MyItemClicker sends, so reordering them changes which category each tap opens.
	 */
	private void initGrid() {
		MyGridView gv_keywords = (MyGridView) headerView
				.findViewById(R.id.gv_keywords);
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
	 * loadType: 0 initial load, 1 pull refresh, 2 load more, 3 reload after issuing
	 */
	private void getNewData(final int loadType) {
		// Handles the reply by loadType. Types 1 and 3 clear itemList only when the reply arrives,
		// so the old rows stay visible until then, while type 2 appends. A successful page of
		// fewer than 10 items turns canGetMore off. A failed load-more decrements curPage to undo
		// the increment in onLoadMore: if page 3 is requested and fails, curPage goes back to 2.
		if (loadType == 0)
			showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("toPage", curPage + "");
		Request getSupplyList = RequestMaker.getInstance().getSupplyListReq(
				params);
		getNetWorkDate(getSupplyList, new HttpRequestAsyncTask.OnCompleteListener<SupplyList>() {

			@Override
			public void onComplete(SupplyList result, String resultString) {
				// Dismissed for every load type, although only type 0 shows the dialog.
				dismissProgressDialog();
				if (loadType == 1) {
					lv.stopRefresh();
					lv.setRefreshTime();
				}
				if (loadType == 1 || loadType == 3) {
					itemList.clear();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				// A null result and a nonzero errCode both count as failure; fillData runs only on
				// success.
				if (result != null && result.errCode == 0) {
					if (result.getListb().size() < 10)
						canGetMore = false;
					else
						canGetMore = true;
					fillData(result);
				} else {
					if (loadType == 2) {
						lv.stopLoadMore();
						curPage--;
					}
					// A null reply shows a no-data toast, and a nonzero errCode shows a
					// network-failure toast and logs the server message.
					if (result == null) {
						showToast("暂无数据");
						LogUtil.log("空啦");
					} else {
						showToast("获取失败,请检查网络");
						LogUtil.log(result.msg);
					}

				}
			}

		});
	}

	/**
	 * The adapter is created on the first successful load and reused after that. The refresh,
	 * click and long-press listeners are set again on each call, replacing the earlier ones.
	 */
	private void fillData(SupplyList supplyList) {
		List<SupplyDetail> listb = supplyList.getListb();
		itemList.addAll(listb);
		if (adapter == null) {
			adapter = new SupplyGiveAdapter(getActivity(), itemList);
			lv.setAdapter(adapter);
		} else {
			adapter.setList(itemList);
			adapter.notifyDataSetChanged();
		}
		if (canGetMore)
			lv.setPullLoadEnable(true);
		else
			lv.setPullLoadEnable(false);

		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A pull refresh always starts again from page 1.
				curPage = 1;
				getNewData(1);
			}

			@Override
			public void onLoadMore() {
				if (canGetMore) {
					// curPage is incremented before the request, and a failed request rolls it
					// back.
					curPage++;
					getNewData(2);
				} else {
					showToast("没有更多数据");
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Anonymous users are sent to login instead of the details screen.
				if (userInfo == null) {
					Intent intent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							SupplyGiveDetailsActivity.class);
					// Subtracts two to turn the clicked list position into an index in itemList,
					// skipping the rows placed ahead of the data, headerView among them.
					intent.putExtra("id", itemList.get(position - 2).getId());
					intent.putExtra("userid", itemList.get(position - 2)
							.getUserid());
					startActivity(intent);
				}
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				if (userInfo != null) {
					if (!itemList.get(position - 2).getUserid()
							.equals(userInfo.getUserid()))
						;
				}
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
	}

	/**
	 * Asks for a reason to end the entry at position. An empty or whitespace-only reason shows a
	 * toast and keeps the dialog open; otherwise the dialog closes and delSupply sends the reason.
	 */
	private void showDelDialog(final int position) {
		View view = View.inflate(getActivity(), R.layout.dialog_end_supply,
				null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final AlertDialog dialog = builder.create();
		dialog.setView(view);
		et_reason = (EditText) view.findViewById(R.id.et_reason);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		dialog.show();
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String reason = et_reason.getText().toString().trim();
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
	 * Sends an end request with the user's id, the entry's id and the reason. The user is read
	 * straight from the application, so a logged-in user is required. errCode 0 reports success
	 * and calls onResume, which re-reads userInfo; errCode 1 reports missing permission; any other
	 * nonzero code shows nothing.
	 */
	private void delSupply(int position, String reason) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id",
				SoftApplication.softApplication.getUserInfo().getUserid());
		params.put("id", itemList.get(position - 1).getId() + "");
		params.put("result", reason);
		Request request = RequestMaker.getInstance().getOverSupplyReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				if (result != null) {
					if (result.errCode == 0) {
						showToast("机会已经结束");

						onResume();
					} else if (result.errCode == 1)
						showToast("您没有这样的权限");
				} else {
					showToast("结束失败");
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		userInfo = SoftApplication.softApplication.getUserInfo();
	}

	@Override
	public void onClick(View v) {
		// Issuing needs a user. A logged-in user opens the issue screen with request code 1, and
		// onActivityResult handles its result.
		switch (v.getId()) {
		case R.id.ll_issue:
			if (userInfo == null) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(),
						SupplyIssueGiveActivity.class);
				startActivityForResult(intent, 1);
			}
		default:
			break;
		}
	}

	/**
	 * 活动返回响应
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("===2的执行了吗===");
		// Branches on resultCode, not requestCode: a result code of 1 reloads from page 1 as type
		// 3.
		switch (resultCode) {
		case 1:
			curPage = 1;
			getNewData(3);
			break;

		default:
			break;
		}
	}

	private class MyItemClicker implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// trade_id is the grid position plus one, so the first category sends 1 and the eighth
			// sends 8; mode 1 is sent along with it.
			if (userInfo == null) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(),
						SupplyClassActivity.class);
				intent.putExtra("trade_id", position + 1);
				intent.putExtra("mode", 1);
				baseFragmentActivity.startActivity(intent);
			}

		}
	}
}
