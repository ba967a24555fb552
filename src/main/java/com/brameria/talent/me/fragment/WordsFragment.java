/*
 * Lists the type 4 works one user has released, page by page, and lets the viewer like, edit or
 * delete them. getWordsData requests page curPage for by_user_id on behalf of the signed-in user.
 * A successful response goes to fillData, which appends to list or replaces it depending on
 * canReload, then rewires the click, long-click, load-more and praise handlers. canGetMore turns
 * false once a page returns fewer than ten rows. onResume resets curPage and the flags, so coming
 * back to the screen reloads from page 1.
 */
package com.brameria.talent.me.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.me.activity.EditWorksActivity;
import com.brameria.talent.me.activity.TextDetailsActivity;
import com.brameria.talent.me.adapter.WordsAdapter;
import com.brameria.talent.me.bean.Works;
import com.brameria.talent.me.bean.WorksList;
import com.brameria.talent.me.utils.CustomDialogUtils;
import com.brameria.talent.me.utils.OnPraiseButtonClickListener;
import com.brameria.talent.supply.view.ViewUtils;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.XListView.XListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WordsFragment extends BaseFragment {

	private View view;
	private XListView lv;
	private String by_user_id;
	private int curPage = 1;
	private List<Works> list;
	private WordsAdapter adapter;
	private TextView tv;
	/**
	 * When true, the next fillData clears list before adding, so the response replaces the rows
	 * instead of extending them; load-more sets it to false.
	 */
	private boolean canReload;
	/**
	 * Cleared when a page brings fewer than 10 works. It decides both the pull-to-load footer and
	 * whether onLoadMore sends a request.
	 */
	private boolean canGetMore = true;
	/**
	 * Optional callback; fillData calls isFinish on it on both the empty path and the non-empty
	 * path.
	 */
	private OnDataFinished onDataFinished;

	public void setOnDataFinished(OnDataFinished onDataFinished) {
		this.onDataFinished = onDataFinished;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.general_lv_fragment, null);
		initView();
		return view;
	}

	public static WordsFragment getInstance(Bundle bundle) {
		WordsFragment fragment = new WordsFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	private void initView() {
		list = new ArrayList<Works>();
		by_user_id = getArguments().getString("by_user_id");
		lv = (XListView) view.findViewById(R.id.lv_pnews);
		tv = (TextView) view.findViewById(R.id.tv_no);
		getWordsData();
	}

	private void getWordsData() {
		Map<String, String> map = new HashMap<String, String>();
		// user_id is the signed-in viewer and by_user_id is the profile owner, so getUserInfo()
		// must return a user here.
		map.put("user_id", SoftApplication.softApplication.getUserInfo().userid);
		map.put("by_user_id", by_user_id);
		map.put("type", "4");
		// curPage is sent as it stands; callers set it beforehand, as onLoadMore and onResume do.
		map.put("toPage", curPage + "");
		Request request = RequestMaker.getInstance().getUserReleaseReq(map);
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<Object>() {

					@Override
					public void onComplete(Object result, String resultString) {
						// The listener is typed Object, so this cast assumes the request yields a
						// WorksList; a null result stays null through the cast.
						WorksList iRes = (WorksList) result;
						if (iRes != null && iRes.errCode == 0) {
							// A short page, for example 7 rows, sets canGetMore to false, so the
							// next onLoadMore shows a toast instead of requesting another page.
							if (iRes.getList().size() < 10) {
								canGetMore = false;
							}
							fillData(iRes);
						} else if (curPage > 1) {
							// A failed load-more keeps the loaded rows and steps the page number
							// back.
							lv.stopLoadMore();
							curPage--;
							// The next successful fillData will clear list before adding, so a
							// later reload replaces the rows rather than duplicating them.
							canReload = true;
							showToast(R.string.service_not_available);
						} else if (iRes == null) {
							LogUtil.log("空");
							if (list.isEmpty()) {
								lv.setVisibility(View.INVISIBLE);
								tv.setVisibility(View.VISIBLE);
							}
						} else {
							if (list.isEmpty()) {
								lv.setVisibility(View.INVISIBLE);
								tv.setVisibility(View.VISIBLE);
							}
							showToast("暂无记录");
							LogUtil.log(iRes.msg);
						}
					}
				});
	}

	private void fillData(WorksList iRes) {
		if (canReload) {
			list.clear();
		}
		// With canReload false, as after loading page 2, 10 new rows join the 10 already shown to
		// give 20.
		list.addAll(iRes.getList());
		if (list.size() == 0) {
			lv.setVisibility(View.INVISIBLE);
			tv.setVisibility(View.VISIBLE);
			LogUtil.log("空");
			if (onDataFinished != null) {
				onDataFinished.isFinish();
			}
		} else {
			// Both views are set explicitly because an earlier empty result may have hidden the
			// list.
			lv.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
			// The adapter is built once; later fills give it the same list and notify it.
			if (adapter == null) {
				adapter = new WordsAdapter(getActivity(), list);
				lv.setAdapter(adapter);
			} else {
				adapter.setItemList(list);
				adapter.notifyDataSetChanged();
			}
			if (onDataFinished != null) {
				onDataFinished.isFinish();
			}
			if (canGetMore) {
				lv.setPullLoadEnable(true);
			} else {
				lv.setPullLoadEnable(false);
			}
			lv.setPullRefreshEnable(false);
			// The listeners are set again on every fill, and each one replaces the one set before
			// it.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(getActivity(),
							TextDetailsActivity.class);
					intent.putExtra("from", 0);
					intent.putExtra("worksDetail",
							(Serializable) list.get(position - 1));
					startActivity(intent);
				}
			});
			lv.setXListViewListener(new XListView.IXListViewListener() {

				@Override
				public void onRefresh() {

				}

				@Override
				public void onLoadMore() {
					// When canReload is false the new page is appended; curPage is advanced here
					// because getWordsData sends it unchanged.
					if (canGetMore) {
						canReload = false;
						curPage++;
						getWordsData();
					} else {
						showToast("没有更多数据");
					}
				}
			});
			ViewUtils.setListViewHeightBasedOnChildren(lv);
			lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					showHandleDialog(position);
					return true;
				}
			});
			adapter.setOnPraiseButtonClickListener(new OnPraiseButtonClickListener() {
				
				@Override
				public void onPraiseClick(int position) {
					praiseWorks(position);
				}
			});
		}
	}

	/**
	 * Sends a like toggle for the work at position and adjusts its local count from the server's
	 * reply. One fixed message adds one and logs a praise_code analytics event, another fixed
	 * message subtracts one, and any other message leaves the count unchanged. The adapter is
	 * refreshed in all three cases, and a null reply only shows a toast. The progress dialog is
	 * dismissed before either branch runs.
	 */
	private void praiseWorks(final int position) {
		showProgressDialog();
		final Works works = list.get(position);
		Map<String, String> map = new HashMap<String, String>();
		map.put("cor_id", works.getId() + "");
		map.put("user_id", SoftApplication.softApplication.getUserInfo()
				.getUserid());
		map.put("type", "2");
		Request request = RequestMaker.getInstance().getAddPraiseReq(map);
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

					@Override
					public void onComplete(SubBaseResponse result,
							String resultString) {
						dismissProgressDialog();
						if (result != null) {
							if ("点赞成功".equals(result.msg)) {
								works.praiseNum++;
								MobclickAgent.onEvent(getActivity(),"praise_code");
							} else if ("取消赞成功".equals(result.msg)) {
								works.praiseNum--;
							}
							list.set(position, works);
							adapter.setItemList(list);
							adapter.notifyDataSetChanged();
						} else {
							showToast(R.string.service_not_available);
						}
					}
				});
	}

	/**
	 * Opened by a long click. The first button opens EditWorksActivity with the work and type 1,
	 * the second deletes the work, and the third does nothing.
	 */
	private void showHandleDialog(final int position) {
		CustomDialogUtils customDialogUtils = new CustomDialogUtils(context);
		customDialogUtils.createDialogForThreeButton();
		customDialogUtils
				.setOnButtonClickListener(new CustomDialogUtils.OnDialogButtonClickListener() {

					@Override
					public void onThirdButtonClick() {
					}

					@Override
					public void onSecondButtonClick() {
						delWorks(position);
					}

					@Override
					public void onFirstButtonClick() {
						Intent intent = new Intent(getActivity(),
								EditWorksActivity.class);
						intent.putExtra("detail", (Serializable) list.get(position - 1));
						intent.putExtra("type", 1);
						startActivity(intent);
					}
				});
	}

	/**
	 * Deletes the work by id for the signed-in user. On success list is cleared and the delete
	 * response goes through fillData, so afterwards the screen shows whatever list that response
	 * carries. A failure keeps the rows and only shows a toast.
	 */
	private void delWorks(final int position) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", list.get(position - 1).getId() + "");
		map.put("user_id", SoftApplication.softApplication.getUserInfo()
				.getUserid());
		Request request = RequestMaker.getInstance().getDelReleaseReq(map);
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<WorksList>() {

					@Override
					public void onComplete(WorksList result, String resultString) {
						if (result != null && result.errCode == 0) {
							list.clear();
							showToast("删除成功");
							fillData(result);
						} else if (result == null) {
							showToast("删除失败");
							LogUtil.log("空的");
						} else {
							showToast("删除失败");
							LogUtil.log(result.msg);
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (canReload || curPage > 1) {
			canReload = true;
			// pages start at 1; getWordsData does not advance the page itself
			curPage = 1;
			canGetMore = true;
			getWordsData();
		}
		canReload = true;
	}
}
