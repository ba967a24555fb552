/*
 * Shows a paged course list for the user id passed as the "cor_id" extra, on an XListView with
 * pull-to-refresh and load-more. getMentorCourseData's flag picks the mode: 0 is the first load
 * with a progress dialog, 1 a refresh, 2 a load-more. toPage is the shared page counter: refresh
 * resets it to 1, load-more advances it, and a failed load-more rolls it back. fillData appends
 * each page to the shared list and sets the list's listeners, and tapping a row opens the detail
 * screen with that course.
 */
package com.brameria.talent.mentor.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.mentor.adapter.MentorCourseAdapter;
import com.brameria.talent.mentor.bean.MentorCourseDetail;
import com.brameria.talent.mentor.bean.MentorCourseList;
import com.brameria.talent.widget.XListView.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 名师课程列表
 */
public class MentorCourseActivity extends BaseActivity {

	//标题
	private TextView tvTitle;
	private XListView lv_mentor_works;
	//课程列表
	private List<MentorCourseDetail> list;
	//课程列表适配器
	private MentorCourseAdapter mAdapter;
	//课程属于哪个名师
	private String user_id;
	//参数cor_id也代表了是哪个明师
	//默认页码
	private int toPage = 1;
	//列表头部
	private View headerView;
	private ViewPager vp_header;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.mentor_general_works);
	}

	@Override
	public void initView() {
		user_id = getIntent().getStringExtra("cor_id");
		list = new ArrayList<MentorCourseDetail>();
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);	
		lv_mentor_works = (XListView) findViewById(R.id.lv_mentor_works);
		tvTitle.setText("星宝铺");	
		headerView = View.inflate(MentorCourseActivity.this, R.layout.header_pager, null);
		vp_header = (ViewPager) headerView.findViewById(R.id.vp_header);
		
		// The adapter receives the same list object that fillData appends to and refresh clears.
		mAdapter = new MentorCourseAdapter(MentorCourseActivity.this, list);
		lv_mentor_works.setAdapter(mAdapter);
		
		getMentorCourseData(0);
	}
	
	private void getMentorCourseData(final int flag){
		if(flag == 0){
			showProgressDialog();
		}
		
		Map<String, String> params = new HashMap<String, String>();
		// by_user_id is the course owner from the extra, while user_id is the signed-in user's id.
		params.put("by_user_id", user_id);
		params.put("toPage", toPage+"");
		params.put("user_id", softApplication.getUserInfo().userid);
		Request request = RequestMaker.getInstance().getMentorCourse(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MentorCourseList>() {

			@Override
			public void onComplete(MentorCourseList result, String resultString) {
				// Called for every flag, though only flag 0 shows the dialog.
				dismissProgressDialog();
				// The list is cleared only when the reply comes back, so on refresh the old items
				// stay visible until then; the adapter is told at once.
				if(flag == 1){
					lv_mentor_works.stopRefresh();
					lv_mentor_works.setRefreshTime();
					list.clear();
					mAdapter.notifyDataSetChanged();
				}
				// A failed refresh has already cleared the list above, so it leaves the list empty
				// until the next success.
				if(result != null){
					if(result.errCode == 0){
						fillData(result);
					}else{
						// Undoes the increment made in onLoadMore, e.g. toPage 3 falls back to 2
						// so the next load-more asks for page 3 again.
						if(flag == 2){
							lv_mentor_works.stopLoadMore();
							toPage--;
						}
						showToast(result.msg);
					}
				}else{
					if(flag == 2){
						lv_mentor_works.stopLoadMore();
						toPage--;
					}
					showToast(R.string.service_not_available);
				}
			}
		});
	}

	private void fillData(MentorCourseList result){
		final List<MentorCourseDetail> newList = result.list;
		
		if(newList != null && newList.size() > 0){
			// A page with fewer than 10 items is taken as the last one, e.g. 7 items turn
			// load-more off; a full page of 10 keeps it on, and if the next page is empty the else
			// branch turns it off.
			if(newList.size() < 10){
				lv_mentor_works.setPullLoadEnable(false);
			}else{
				lv_mentor_works.setPullLoadEnable(true);
			}
			list.addAll(newList);
		}else{
			lv_mentor_works.setPullLoadEnable(false);
		}
		
		mAdapter.setList(list);
		mAdapter.notifyDataSetChanged();
		
		
		// Refresh and load-more only work after the first successful reply, since the listeners
		// are set here; each later success sets them again.
		lv_mentor_works.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				toPage = 1;
				getMentorCourseData(1);
			}
			
			@Override
			public void onLoadMore() {
				// toPage advances before the request and is rolled back if the load-more fails.
				toPage++;
				getMentorCourseData(2);
			}
		});
		
		lv_mentor_works.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MentorCourseActivity.this, MentorCourseDetailActivity.class);
				// position minus 1 skips the XListView header row, so position 1 maps to list
				// index 0.
				intent.putExtra("detail", (Serializable)list.get(position-1));
				startActivity(intent);
			}
		});
		
	}
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			this.finish();
			break;

		default:
			break;
		}
	}

}
