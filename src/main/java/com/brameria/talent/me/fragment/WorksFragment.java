/*
 * Lists one user's works page by page in a PullToUpdataListView. A tap opens the first attached
 * file's URL, and a long press offers edit or delete. getData advances curPage before each
 * request, so counting starts at 0 and the first call asks for page 1. A successful response goes
 * to fillData, which appends to list or replaces it according to canReload. A page with fewer than
 * ten rows clears canGetMore, which disables the more footer and makes further more requests show
 * a toast.
 */
package com.brameria.talent.me.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.information.adapter.NewsAdapter;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.me.activity.EditWorksActivity;
import com.brameria.talent.me.bean.Works;
import com.brameria.talent.me.bean.WorksList;
import com.brameria.talent.me.utils.CustomDialogUtils;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.supply.view.ViewUtils;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.PullToUpdataListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorksFragment extends BaseFragment {

	private View view;
	private PullToUpdataListView lv;
	private String by_user_id;
	/**
	 * The last page requested; 0 means none yet, because getData increments it before sending.
	 */
	private int curPage = 0;
	private List<Works> list;
	private NewsAdapter adapter;
	private TextView tv;
	/**
	 * When true, the next fillData clears list first; onMore sets it to false so that a new page
	 * is appended.
	 */
	private boolean canReload;
	private boolean canGetMore = true;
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

	public static WorksFragment getInstance(Bundle bundle) {
		WorksFragment fragment = new WorksFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	private void initView() {
		list = new ArrayList<Works>();
		by_user_id = getArguments().getString("by_user_id");
		lv = (PullToUpdataListView) view.findViewById(R.id.lv_pnews);
		tv = (TextView) view.findViewById(R.id.tv_no);
		getData();
	}

	private void getData() {
		// Incrementing here means load-more callers never touch curPage: after page 2, the next
		// call requests page 3.
		curPage++;
		Map<String, String> map = new HashMap<String, String>();
		map.put("by_user_id", by_user_id);
		map.put("toPage", curPage + "");
		map.put("user_id", SoftApplication.softApplication.getUserInfo()
				.getUserid());
		Request request = RequestMaker.getInstance().getUserWorksReq(map);
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<WorksList>() {

					@Override
					public void onComplete(WorksList result, String resultString) {
						if (result != null && result.errCode == 0) {
							// Fewer than 10 rows, for example 4, marks the last page, and onMore
							// then only shows a toast.
							if (result.getList().size() < 10) {
								canGetMore = false;
							}
							fillData(result);
						} else if (curPage > 1) {
							// A failed load-more keeps the loaded rows and steps the page number
							// back.
							curPage--;
							// The next successful fillData will clear list before adding, so a
							// later reload replaces the rows.
							canReload = true;
							showToast(R.string.service_not_available);
						} else if (result == null) {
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
							LogUtil.log(result.msg);
						}
					}
				});
	}

	private void fillData(WorksList result) {
		if (canReload) {
			list.clear();
		}
		list.addAll(result.getList());
		// A zero-row result hides the list, even after a delete that leaves nothing, and still
		// notifies onDataFinished.
		if (list.size() == 0) {
			lv.setVisibility(View.INVISIBLE);
			tv.setVisibility(View.VISIBLE);
			LogUtil.log("没有内容");
			if (onDataFinished != null) {
				onDataFinished.isFinish();
			}
		} else {
			lv.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
			// The adapter is built once; later fills give it the same list and notify it.
			if (adapter == null) {
				adapter = new NewsAdapter(getActivity(), list, 4);
				lv.setAdapter(adapter);
			} else {
				adapter.setItemList(list);
				adapter.notifyDataSetChanged();
			}
			// canGetMore decides whether the more footer is enabled.
			if (canGetMore) {
				lv.setMoreEnable(true);
			} else {
				lv.setMoreEnable(false);
			}
			if (onDataFinished != null) {
				onDataFinished.isFinish();
			}
			lv.setOnMoreListener(new PullToUpdataListView.OnMoreListener() {

				@Override
				public void onMore() {
					if (canGetMore) {
						canReload = false;
						getData();
					} else {
						showToast("没有更多数据");
					}
					// Called right after getData returns, whether or not a request was sent.
					lv.onMoreComplete();
				}
			});
			ViewUtils.setListViewHeightBasedOnChildren(lv);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only the first file's url is used. A work with no files ignores the tap, and
					// position - 1 maps the reported row onto list.
					List<CommonFiles> files = list.get(position - 1).files;
					if (files != null && files.size() > 0) {
						String str = files.get(0).url;
						Uri uri = Uri.parse(str);
						// The catch covers startActivity failing, for example when no app handles
						// the URI, and shows a toast instead of crashing.
						try {
							Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							intent.addCategory("android.intent.category.BROWSABLE");
							intent.setData(uri);
							startActivity(intent);
						} catch (Exception e) {
							showToast("无法打开的链接!");
							e.printStackTrace();
						}
					}
				}
			});
			lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					showHandleDialog(position);
					return true;
				}
			});

		}
	}

	/**
	 * Opened by a long click. The first button opens EditWorksActivity with the work and type 5,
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
						intent.putExtra("type", 5);
						startActivity(intent);
					}
				});
	}

	/**
	 * Deletes the work by id for the signed-in user. On success list is cleared and refilled from
	 * the delete response through fillData; a failure keeps the rows and only shows a toast.
	 */
	private void delWorks(final int position) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", list.get(position - 1).getId() + "");
		map.put("user_id", SoftApplication.softApplication.getUserInfo()
				.getUserid());
		Request request = RequestMaker.getInstance().getDelWorksReq(map);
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
			curPage = 0;
			canGetMore = true;
			getData();
		}
		canReload = true;
	}

}
