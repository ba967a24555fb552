/*
 * Shows one user's image-and-text works as a paged list. Page one is loaded when the view is
 * created, and later pages are appended on load-more. The request callback, fillData and the list
 * listeners share curPage, canGetMore, canReload and list: canReload decides whether a reply
 * replaces or extends the rows, and canGetMore stops paging after a short page. Once the fragment
 * is destroyed, replies no longer add rows. A tap opens a detail screen, a long press offers edit
 * and delete, and praise and delete redraw the list from the server's reply.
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
import com.brameria.talent.me.activity.ImageTextDetailActivity;
import com.brameria.talent.me.adapter.ImageTextAdapter;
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
 * 我的舞影图文
 * 
 */
public class ImageTextFragment extends BaseFragment {

	private XListView lv;

	private View view;

	private TextView tv;

	private ImageTextAdapter adapter;
	/**
	 * Read from the "by_user_id" argument in initView, so getInstance must be given that key.
	 */
	private String by_user_id;
	private int curPage = 1;// 当前页
	/**
	 * Cleared when a page returns fewer than 10 works; only onResume sets it back to true.
	 */
	private boolean canGetMore = true;
	/**
	 * Set in onDestroy. Because replies arrive asynchronously, fillData checks it before adding
	 * rows.
	 */
	private boolean isOver = false;

	private List<Works> list;
	/**
	 * True makes fillData clear the rows first. onLoadMore sets it false, and onResume and a
	 * failed load-more set it true.
	 */
	private boolean canReload;
	private OnDataFinished onDataFinished;

	public void setOnDataFinished(OnDataFinished onDataFinished) {
		this.onDataFinished = onDataFinished;
	}

	public static ImageTextFragment getInstance(Bundle bundle) {

		ImageTextFragment imageTextFragment = new ImageTextFragment();
		imageTextFragment.setArguments(bundle);
		return imageTextFragment;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.general_lv_fragment, null);
		initView();
		return view;
	}

	private void initView() {

		list = new ArrayList<Works>();
		lv = (XListView) view.findViewById(R.id.lv_pnews);
		tv = (TextView) view.findViewById(R.id.tv_no);
		by_user_id = getArguments().getString("by_user_id");

		getImageTextData();
	}

	private void getImageTextData() {

		// Requests page curPage with type "1" for the signed-in user. The reply arrives as an
		// Object and is cast to WorksList.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SoftApplication.softApplication.getUserInfo().userid);
		params.put("by_user_id", by_user_id);
		params.put("type", "1");
		params.put("toPage", curPage + "");
		Request getImgTextReq = RequestMaker.getInstance().getUserReleaseReq(params);
		getNetWorkDate(getImgTextReq, new HttpRequestAsyncTask.OnCompleteListener<Object>() {

			@Override
			public void onComplete(Object result, String resultString) {

				WorksList response = (WorksList) result;
				if (response != null) {
					if (response.errCode == 0) {

						// A reply of 9 works ends paging, while 10 keeps load-more on.
						if (response.getList().size() < 10) {
							canGetMore = false;
						}

						// The list is shown first, and fillData switches back to the empty text if
						// no rows result.
						lv.setVisibility(View.VISIBLE);
						tv.setVisibility(View.INVISIBLE);
						fillData(response);
					} else {
						// A failed load-more steps curPage back so the same page is asked for next
						// time. A failure on page one changes no paging state, and the server's
						// message is shown as the toast.
						if (curPage > 1) {
							lv.stopLoadMore();
							curPage--;
							canReload = true;
						}
						showToast(response.msg);
					}
				} else {
					// No reply: the same page rollback applies, a generic toast is shown, and the
					// empty text appears only if no rows were ever loaded.
					if (curPage > 1) {
						lv.stopLoadMore();
						curPage--;
						canReload = true;
					}
					showToast(R.string.service_not_available);
					LogUtil.log("空");
					if (list.isEmpty()) {
						lv.setVisibility(View.INVISIBLE);
						tv.setVisibility(View.VISIBLE);
					}

				}

			}
		});
	}

	@Override
	public void onDestroy() {
		isOver = true;
		super.onDestroy();
	}

	private void fillData(WorksList response) {
		// The clear still runs after onDestroy; only the adding below is skipped then.
		if (canReload) {
			list.clear();
		}
		if (!isOver) {
			list.addAll(response.getList());
			if (list.size() == 0) {
				lv.setVisibility(View.INVISIBLE);
				tv.setVisibility(View.VISIBLE);
				LogUtil.log("空");
				if (onDataFinished != null) {
					onDataFinished.isFinish();
				}
			} else {
				if (adapter == null) {
					adapter = new ImageTextAdapter(getActivity(), list);
					lv.setAdapter(adapter);
				} else {
					adapter.setList(list);
					adapter.notifyDataSetChanged();
				}

				if (canGetMore) {
					lv.setPullLoadEnable(true);
				} else {
					lv.setPullLoadEnable(false);
				}

				if (onDataFinished != null) {
					onDataFinished.isFinish();
				}

				ViewUtils.setListViewHeightBasedOnChildren(lv);

				lv.setPullRefreshEnable(false);
				// Listeners are set again on every fillData call. Load-more requests the next page
				// only while canGetMore holds.
				lv.setXListViewListener(new XListView.IXListViewListener() {

					@Override
					public void onRefresh() {

					}

					@Override
					public void onLoadMore() {

						if (canGetMore) {
							canReload = false;
							curPage++;
							getImageTextData();
						} else {
							showToast("没有更多数据");
						}

					}
				});

				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						Intent intent = new Intent(context, ImageTextDetailActivity.class);
						intent.putExtra("from", 1);
						// Row positions are one past list indexes, so position 1 opens entry 0.
						// The work is passed as worksDetail, with from set to 1.
						intent.putExtra("worksDetail", (Serializable) list.get(position - 1));
						context.startActivity(intent);
					}
				});

				lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

						showHandleDialog(position);

						return true;
					}
				});

				// praiseWorks uses the adapter's position directly as a list index.
				adapter.setOnPraiseButtonClickListener(new OnPraiseButtonClickListener() {

					@Override
					public void onPraiseClick(int position) {
						praiseWorks(position);
					}
				});
			}
		}
	}

	/**
	 * The server's reply text sets the count. For example, praiseNum 7 becomes 8 on "点赞成功" and 6
	 * on "取消赞成功", and the analytics event is sent only for the first case.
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
					// Runs for any non-null reply, so the list is redrawn even when the count did
					// not change.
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
	 * First button edits, second deletes, third does nothing. Both actions read list at position
	 * minus one.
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
				intent.putExtra("detail", (Serializable) list.get(position - 1));
				// The editor gets the work at position minus one together with type 2.
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});

	}

	/**
	 * Deletes the work at row position minus one. On success the list is emptied and refilled from
	 * the reply's rows.
	 */
	private void delWorks(int position) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", list.get(position - 1).getId() + "");
		params.put("user_id", SoftApplication.softApplication.getUserInfo().getUserid());

		Request request = RequestMaker.getInstance().getDelReleaseReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<WorksList>() {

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

		// The first resume is skipped, because initView already asked for page one and canReload
		// starts false. Later resumes, or a resume after paging, reload page one and replace the
		// rows.
		if (canReload || curPage > 1) {
			curPage = 1;
			canGetMore = true;
			getImageTextData();
		}

		canReload = true;
	}

}
