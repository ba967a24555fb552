/*
 * Lists the vote groups of one activity in an expandable list with every group expanded, and lets
 * the user support one person in a group. getVoteList loads the groups with the user id, and
 * fillData hands them to the adapter. support sends the vote and, on success, updates the local
 * copy instead of reloading. The progress dialog opened by each request is dismissed on every
 * outcome.
 */
package com.brameria.talent.activity.activity;

import android.view.View;
import android.widget.ExpandableListView;

import com.brameria.talent.R;
import com.brameria.talent.activity.adapter.ActVoteAdapter;
import com.brameria.talent.activity.bean.ActVote;
import com.brameria.talent.activity.bean.ActVoteList;
import com.brameria.talent.activity.bean.Person;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动-投票列表
 *
 */
public class VoteListActivity extends BaseActivity{

	private ExpandableListView elv_vote;
	private int act_id;
	/**
	 * Null until the first successful load; support indexes into it by the adapter's group and
	 * child positions, so it relies on a click coming only after fillData.
	 */
	private List<ActVote> list;
	private ActVoteAdapter adapter;
	
	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_act_vote);
	}

	@Override
	public void initView() {
		// Defaults to -1 when the caller passed no act_id.
		act_id = getIntent().getIntExtra("act_id", -1);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		elv_vote=(ExpandableListView) findViewById(R.id.elv_vote);
		// Removes the default expand arrow.
		elv_vote.setGroupIndicator(null);
		adapter=new ActVoteAdapter(this);
		adapter.setOnSupportClickListener(new ActVoteAdapter.OnSupportClickListener() {
			@Override
			public void onSupportClick(int groupPosition,int childPosition) {
				//点赞
				support(groupPosition,childPosition);
			}
		});
		elv_vote.setAdapter(adapter);
		getVoteList();
	}
	
	private void support(final int groupPosition,final int childPosition) {
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		// Sends the person's id, the vote group's id and the current user's id.
		params.put("id", list.get(groupPosition).person.get(childPosition).getId()+"");
		params.put("vote_id", list.get(groupPosition).getId()+"");
		params.put("user_id", softApplication.getUserInfo().userid);
		Request request = RequestMaker.getInstance().supportActUser(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					if (result.errCode == 0) {
						// On success the person's count goes up by one and isVote becomes 1
						// locally, so the screen updates without another request; the adapter's
						// setTotal is called before the redraw.
						adapter.setTotal();
						list.get(groupPosition).person.get(childPosition).num++;
						ActVote actVote = list.get(groupPosition);
						Person person = actVote.person.get(childPosition);
						person.isVote=1;
						actVote.person.set(childPosition, person);
						list.set(groupPosition, actVote);
						adapter.notifyDataSetChanged();
					} else {
						showToast(result.msg);
					}
				} else {
					showToast(R.string.service_not_available);
				}
			}
		});
	}

	private void getVoteList() {
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", act_id+"");
		params.put("user_id", softApplication.getUserInfo().userid);
		Request request = RequestMaker.getInstance().getActVoteList(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ActVoteList>() {
					@Override
					public void onComplete(ActVoteList result, String resultString) {
						if (result != null) {
							if (result.errCode == 0) {
								fillData(result);
							}else{
								dismissProgressDialog();
								showToast(result.msg);
							}
						}else{
							dismissProgressDialog();
							showToast(R.string.service_not_available);
						}
					}
				});

	}

	private void fillData(ActVoteList result) {
		// The adapter gets the same list object that support later modifies, so those changes show
		// after notifyDataSetChanged.
		list = result.list;
		adapter.setList(list);
		adapter.notifyDataSetChanged();
		// Expands each group so every person is visible at once.
		for(int i=0;i<list.size();i++){
			elv_vote.expandGroup(i);
		}
		dismissProgressDialog();
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		default:
			break;
		}
	}

	
}
