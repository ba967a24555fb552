/*
 * Shows one user's video works as a paged list. The first page is requested when the view is
 * created, later pages are appended on load-more, and the list is rebuilt from page one when the
 * fragment resumes again. The request callback, fillData and the list listeners share curPage,
 * canGetMore, canReload and list, so paging and the replace-or-append choice depend on the order
 * of those calls. Rows can be played, praised, edited or deleted, and praise and delete redraw the
 * list from the server's reply.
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
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.me.activity.EditWorksActivity;
import com.brameria.talent.me.adapter.UserVideoAdapter;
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

/**
 * 我的舞影视频
 * 
 */
public class DanceFragment extends BaseFragment {

	private XListView lv;

	private View view;

	private TextView tv;

	private UserVideoAdapter adapter;

	/**
	 * Read from the "by_user_id" argument in initView, so the fragment must be built through
	 * getInstance with that key.
	 */
	private String by_user_id;

	/**
	 * Sent as toPage; it starts at 1, rises by one on each load-more and falls back by one when
	 * that load fails.
	 */
	private int curPage = 1;

	/**
	 * Becomes false once a page returns fewer than 9 works; only onResume sets it back to true.
	 */
	private boolean canGetMore = true;
	private List<Works> list;
	/**
	 * When true, the next fillData clears the rows before adding the reply. onLoadMore sets it
	 * false so pages append; onResume and a failed load-more set it true.
	 */
	private boolean canReload;
	/**
	 * Notified at the end of every fillData call, whether rows were shown or the list turned out
	 * empty.
	 */
	private OnDataFinished onDataFinished;

	public void setOnDataFinished(OnDataFinished onDataFinished) {
		this.onDataFinished = onDataFinished;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.general_lv_fragment, null);

		initView();

		return view;
	}

	public static DanceFragment getInstance(Bundle bundle) {

		DanceFragment d = new DanceFragment();
		d.setArguments(bundle);
		return d;

	}

	/**
	 * Runs from onCreateView, so every new view starts with an empty list and asks for page one at
	 * once.
	 */
	private void initView() {

		list = new ArrayList<Works>();
		by_user_id = getArguments().getString("by_user_id");

		lv = (XListView) view.findViewById(R.id.lv_pnews);

		tv = (TextView) view.findViewById(R.id.tv_no);

		getVideoData();

	}

	private void getVideoData() {

		// Requests page curPage of by_user_id's works with type "2", sent on behalf of the
		// signed-in user.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SoftApplication.softApplication.getUserInfo().userid);
		params.put("by_user_id", by_user_id);
		params.put("type", "2");
		params.put("toPage", curPage + "");
		Request getImgTextReq = RequestMaker.getInstance().getUserReleaseReq(params);
		getNetWorkDate(getImgTextReq, new HttpRequestAsyncTask.OnCompleteListener<WorksList>() {

			@Override
			public void onComplete(WorksList result, String resultString) {

				if (result != null && result.errCode == 0) {

					// A short page marks the end: a reply of 8 works turns load-more off, while 9
					// leaves it on.
					if (result.getList().size() < 9) {
						canGetMore = false;
					}
					fillData(result);
				} else if (curPage > 1) {
					// A failed load-more keeps the loaded rows and steps the page number back.
					lv.stopLoadMore();
					curPage--;
					canReload = true;
					showToast(R.string.service_not_available);
				} else if (result == null) {
					LogUtil.log("空");
					if (list.isEmpty()) {
						lv.setVisibility(View.INVISIBLE);
						tv.setVisibility(View.VISIBLE);
					}
				} else {
					// Server error on the first page: the empty text is shown when no rows exist,
					// and the toast is shown in every case.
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

	private void fillData(WorksList response) {
		if (canReload) {
			list.clear();
		}
		list.addAll(response.getList());

		// This branch creates no adapter, so the praise callback further down is set only once
		// there are rows.
		if (list.size() == 0) {
			lv.setVisibility(View.INVISIBLE);
			tv.setVisibility(View.VISIBLE);
			LogUtil.log("空");
			if (onDataFinished != null) {
				onDataFinished.isFinish();
			}
		} else {
			lv.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
			// The adapter is built once on this same list object; later calls only hand the list
			// back to it and redraw.
			if (adapter == null) {
				adapter = new UserVideoAdapter(context, list);
				lv.setAdapter(adapter);
			} else {
				adapter.setList(list);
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
			lv.setXListViewListener(new XListView.IXListViewListener() {

				@Override
				public void onRefresh() {

				}

				@Override
				public void onLoadMore() {

					if (canGetMore) {
						canReload = false;
						curPage++;
						getVideoData();
					} else {
						showToast("没有更多数据");
					}
				}
			});

			ViewUtils.setListViewHeightBasedOnChildren(lv);

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

					Uri uri = Uri.parse(list.get(position - 1).files.get(0).url);
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// setType clears the uri set just before, so setDataAndType below is what
					// leaves the intent holding both the uri and the type.
					i.setType("video/*");
					i.setDataAndType(uri, "video/*");
					startActivityForResult(i, 0);

				}
			});

			lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					showHandleDialog(position);
					// consume the long press so the item click does not also fire
					return true;
				}
			});

			// The adapter reports its own position, and praiseWorks uses it directly as a list
			// index.
			adapter.setOnPraiseButtonClickListener(new OnPraiseButtonClickListener() {

				@Override
				public void onPraiseClick(int position) {
					praiseWorks(position);
				}
			});

		}
	}

	/**
	 * The server's reply text decides the local count. For example, praiseNum 5 becomes 6 on
	 * "点赞成功" and 4 on "取消赞成功", and stays 5 on any other text.
	 */
	private void praiseWorks(final int position) {
		showProgressDialog();
		final Works works = list.get(position);

		Map<String, String> params = new HashMap<String, String>();
		params.put("cor_id", works.getId() + "");// 作品的id
		params.put("user_id", SoftApplication.softApplication.getUserInfo().getUserid());// 发送人id为自已的id
		params.put("type", "2");// type为1代表给人点赞，2为给作品点赞
		Request request = RequestMaker.getInstance().getAddPraiseReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					if ("点赞成功".equals(result.msg)) {
						works.praiseNum = works.praiseNum + 1;
						MobclickAgent.onEvent(getActivity(), "praise_code");
					} else if ("取消赞成功".equals(result.msg)) {
						works.praiseNum = works.praiseNum - 1;
					}
					// The work is written back and the list redrawn even when the text matched
					// neither case.
					list.set(position, works);
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				} else {
					showToast(R.string.service_not_available);
				}
			}
		});
	}

	/**
	 * First button opens the editor, second deletes, third does nothing. position is the raw row
	 * position, and both actions subtract one before reading list.
	 */
	private void showHandleDialog(final int position) {
		CustomDialogUtils utils = new CustomDialogUtils(context);
		utils.createDialogForThreeButton();
		utils.setOnButtonClickListener(new CustomDialogUtils.OnDialogButtonClickListener() {

			@Override
			public void onThirdButtonClick() {

			}

			@Override
			public void onSecondButtonClick() {

				delWorks(position);
			}

			@Override
			public void onFirstButtonClick() {

				Intent intent = new Intent(getActivity(), EditWorksActivity.class);
				// Sends the work at position minus one, with type 4, to the editor; the work must
				// be Serializable for this cast.
				intent.putExtra("detail", (Serializable) list.get(position - 1));
				intent.putExtra("type", 4);
				startActivity(intent);
			}
		});
	}

	private void delWorks(int position) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", list.get(position - 1).getId() + "");
		params.put("user_id", SoftApplication.softApplication.getUserInfo().getUserid());

		Request request = RequestMaker.getInstance().getDelReleaseReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<WorksList>() {

			@Override
			public void onComplete(WorksList result, String resultString) {

				if (result != null && result.errCode == 0) {
					// On success, the reply's rows replace every existing row, because the list is
					// emptied before fillData adds them.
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

	/**
	 * The first resume after creation skips the reload, because initView already asked for page
	 * one and canReload is still false. Later resumes, or any resume after paging, reload page one
	 * and replace the old rows.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (canReload || curPage > 1) {
			curPage = 1;
			canGetMore = true;
			getVideoData();
		}
		canReload = true;
	}
}
