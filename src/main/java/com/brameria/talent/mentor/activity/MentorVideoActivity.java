/*
 * Lists one user's works of type "2" page by page in an XListView, and tapping a row opens the URL
 * of its first file. initView calls getMentorVideoData with flag 0; flag 1 refreshes and flag 2
 * loads the next page. Each successful reply goes to fillData, which creates the adapter on the
 * first call and reuses it afterwards. fillData also attaches the refresh and click listeners, so
 * they only exist after a reply has succeeded. Links on the app's own server open as video; other
 * links open as browsable links.
 */
package com.brameria.talent.mentor.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.mentor.adapter.MentorVideoAdatper;
import com.brameria.talent.mentor.bean.MentorWorksDetail;
import com.brameria.talent.mentor.bean.MentorWorksList;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 明师界面的视频界面
 */
public class MentorVideoActivity extends BaseActivity {
	private List<MentorWorksDetail> list;
	private XListView lv_mentor_works;
	private MentorVideoAdatper mAdapter;
	/**
	 * Page sent with each request: reset to 1 on refresh, raised for load-more and rolled back
	 * when that fails.
	 */
	private int toPage = 1;
	private String user_id;
	private TextView tvTitle;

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
		tvTitle.setText("视频");
		getMentorVideoData(0);
	}

	/**
	 * flag 0 is the first load with a progress dialog, 1 replaces the rows, and 2 appends the next
	 * page.
	 */
	private void getMentorVideoData(final int flag) {
		if (flag == 0) {
			showProgressDialog();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id",user_id);
		params.put("type", "2");
		params.put("toPage", toPage + "");
		Request request = RequestMaker.getInstance().getMentorWorks(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MentorWorksList>() {

			@Override
			public void onComplete(MentorWorksList result, String resultString) {
				dismissProgressDialog();
				if (flag == 1) {
					lv_mentor_works.stopRefresh();
					lv_mentor_works.setRefreshTime();
					list.clear();
					// On refresh the old rows are cleared before fillData appends page 1, so rows
					// are replaced rather than duplicated.
					mAdapter.notifyDataSetChanged();
				}
				if (result != null) {
					if (result.errCode == 0) {
						fillData(result);
					} else {
						if (flag == 2) {
							lv_mentor_works.stopLoadMore();
							// Rolling back keeps toPage on the last page that actually loaded.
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
			// Fewer than 10 items means no further page is requested.
			if (worksList.size() < 10) {
				lv_mentor_works.setPullLoadEnable(false);
			} else {
				lv_mentor_works.setPullLoadEnable(true);
			}
			list.addAll(worksList);
		} else {
			// An empty page also turns load-more off.
			lv_mentor_works.setPullLoadEnable(false);
		}
		if (mAdapter == null) {
			mAdapter = new MentorVideoAdatper(this, list);
			lv_mentor_works.setAdapter(mAdapter);
		} else {
			mAdapter.setList(list);
			mAdapter.notifyDataSetChanged();
		}
		// Listeners are set again on every successful reply; each call replaces the previous one.
		lv_mentor_works.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				toPage = 1;
				getMentorVideoData(1);
			}

			@Override
			public void onLoadMore() {
				toPage++;
				getMentorVideoData(2);
			}
		});
		lv_mentor_works.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the list header, so data rows run from 1 to list.size() and map to
				// list[position - 1]; anything outside that range is ignored.
				if (position < 1 || position > list.size()) {
					return;
				}
				MentorWorksDetail mentorWork = list.get(position - 1);
				List<CommonFiles> files = mentorWork.files;
				if (files != null && files.size() > 0) {
					Uri uri = Uri.parse(files.get(0).url);
					// Compares against the configured server address with its last four characters
					// removed; a match is played as video.
					if (uri.toString().startsWith(
							softApplication.getAppInfo().serverAddress.substring(0,
									softApplication.getAppInfo().serverAddress.length() - 4))) {
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setType("video/*");
						// setType clears any data already set, so setDataAndType sets the URI and
						// the video MIME type together.
						intent.setDataAndType(uri, "video/*");
						startActivityForResult(intent, 0);
					} else {
						// startActivity can throw if no app handles the link, for example
						// ActivityNotFoundException; the user then gets a toast instead of a
						// crash.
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
			}
		});
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			this.finish();
			break;

		default:
			break;
		}
	}

}
