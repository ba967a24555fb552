/*
 * Shows a paged list of a mentor's image-and-text works for the user id in the launching intent,
 * and opens a tapped entry's images full screen. initView starts the first fetch, and each reply
 * goes through the request callback into fillData. fillData appends rows to the shared list,
 * creates or updates the adapter, and installs the refresh, load-more and item-click handlers.
 * toPage is shared state: refresh resets it to 1, and load-more raises it before the request, with
 * the callback lowering it again on failure. These handlers are only installed after the first
 * successful reply.
 */
package com.brameria.talent.mentor.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.mentor.adapter.MentorImageAdapter;
import com.brameria.talent.mentor.bean.MentorWorksDetail;
import com.brameria.talent.mentor.bean.MentorWorksList;
import com.brameria.talent.supply.activity.ShowImageActivity;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 辅导员 ： 图文
 * 
 */
public class MentorImageActivity extends BaseActivity {

	private String user_id;
	private TextView tvTitle;
	private XListView lv_mentor_works;
	private MentorImageAdapter mAdapter;
	private int toPage = 1;
	private List<MentorWorksDetail> list;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.mentor_general_works);
	}

	@Override
	public void initView() {
		user_id = getIntent().getStringExtra("user_id");
		list = new ArrayList<MentorWorksDetail>();
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lv_mentor_works = (XListView) findViewById(R.id.lv_mentor_works);
		tvTitle.setText("图文");
		getMentorImageData(0);
	}

	/**
	 * flag == 0 显示对话框 flag == 1 刷新 flag == 2 加载更多
	 */
	private void getMentorImageData(int flag) {
		if (flag == 0) {
			showProgressDialog();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("type", "1");
		params.put("toPage", String.valueOf(toPage));
		Request request = RequestMaker.getInstance().getMentorWorks(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MentorWorksList>() {

			@Override
			public void onComplete(MentorWorksList result, String resultString) {
				// The dialog is dismissed for every flag, including refresh and load-more calls
				// that never showed it.
				dismissProgressDialog();
				if (flag == 1) {
					lv_mentor_works.stopRefresh();
					lv_mentor_works.setRefreshTime();
					// On refresh, list is cleared only once the reply arrives, so the old items
					// stay on screen while page 1 loads. A failed refresh still leaves list empty,
					// and the adapter is told at once.
					list.clear();
					// No null check is needed on mAdapter, because the refresh handler that passes
					// flag 1 is only installed by fillData after mAdapter exists.
					mAdapter.notifyDataSetChanged();
				}
				if (null != result) {
					if (result.errCode == 0) {
						fillData(result);
					} else {
						// Only load-more rolls toPage back, so a retry asks for the same page: if
						// page 2 fails, toPage returns to 1 and the next load-more asks for 2
						// again.
						if (flag == 2) {
							lv_mentor_works.stopLoadMore();
							toPage--;
						}
						showToast(result.msg);
					}
				} else {
					if (flag == 2) {
						lv_mentor_works.stopLoadMore();
						toPage--;
					}
					showToast(R.string.service_not_available);
				}
			}
		});
	}

	private void fillData(MentorWorksList result) {
		List<MentorWorksDetail> worksList = result.list;
		if (worksList != null && worksList.size() > 0) {
			// Ten rows count as a full page: a reply of 7 rows turns load-more off, 10 keeps it
			// on, and an empty reply turns it off.
			if (worksList.size() < 10) {
				lv_mentor_works.setPullLoadEnable(false);
			} else {
				lv_mentor_works.setPullLoadEnable(true);
			}
			list.addAll(worksList);
		} else {
			lv_mentor_works.setPullLoadEnable(false);
		}
		// The adapter is built on the first successful reply and afterwards just handed the same
		// accumulated list again.
		if (mAdapter == null) {
			mAdapter = new MentorImageAdapter(this, list);
			lv_mentor_works.setAdapter(mAdapter);
		} else {
			mAdapter.setItemList(list);
			mAdapter.notifyDataSetChanged();
		}
		lv_mentor_works.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				toPage = 1;
				getMentorImageData(1);
			}

			@Override
			public void onLoadMore() {
				// The page is advanced before the request goes out, so the request carries the new
				// page number; a failed load-more steps it back.
				toPage += 1;
				getMentorImageData(2);
			}
		});
		lv_mentor_works.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) {
				// pos counts one row ahead of list, so the first data row, pos 1, maps to list
				// index 0.
				showBigPic(list.get(pos - 1).files);
			}
		});
	}

	/**
	 * Collects each file's url into a path list for ShowImageActivity; an entry with no files does
	 * nothing.
	 */
	private void showBigPic(List<CommonFiles> files) {
		if (files == null || files.size() == 0) {
			return;
		}
		ArrayList<String> paths = new ArrayList<String>();
		for (CommonFiles commonFiles : files) {
			paths.add(commonFiles.url);
		}
		Intent intent = new Intent(this, ShowImageActivity.class);
		intent.putExtra("paths", paths);
		startActivity(intent);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:// 点击返回按钮
			finish();
			break;

		default:
			break;
		}
	}
}
