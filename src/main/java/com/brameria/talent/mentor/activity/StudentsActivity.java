/*
 * Loads and lists the people linked to the "by_user_id" extra through the tutors request with type
 * "2", shown in a PullToUpdataListView. initView starts one getData call, whose reply either fills
 * the list or shows a failure toast.
 */
package com.brameria.talent.mentor.activity;

import android.view.View;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.me.bean.AttFunList;
import com.brameria.talent.me.bean.AttOrFuns;
import com.brameria.talent.mentor.adapter.StudentsAdapter;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.PullToUpdataListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生
 */
public class StudentsActivity extends BaseActivity {

	private PullToUpdataListView plv_stus;

	private StudentsAdapter adapter;

	private String by_user_id;

	private List<AttOrFuns> list;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_mentor_stus);

	}

	@Override
	public void initView() {
		// getExtras is dereferenced, so the starting intent must carry extras; a missing key gives
		// a null by_user_id in the request.
		by_user_id = getIntent().getExtras().getString("by_user_id");
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		plv_stus = (PullToUpdataListView) findViewById(R.id.plv_stus);
		getData();
	}

	/** 获取数据 */
	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("by_user_id", by_user_id);
		params.put("type", "2");
		Request request = RequestMaker.getInstance().getTutorsReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<AttFunList>() {

			@Override
			public void onComplete(AttFunList result, String resultString) {
				// Null and error replies show the same failure toast; only the log differs: "空了"
				// for no reply, the server message otherwise.
				if (result != null && result.errCode == 0) {
					fillData(result);
				} else if (result == null) {
					showToast("获取失败");
					LogUtil.log("空了");
				} else {
					showToast("获取失败");
					LogUtil.log(result.msg);
				}
			}
		});

	}

	/** 填充数据 */
	private void fillData(AttFunList result) {
		list = result.getList();
		// The adapter is created on the first successful reply and wraps the list from that reply;
		// getData runs only from initView.
		if (adapter == null) {
			adapter = new StudentsAdapter(this, list);
			plv_stus.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		}
	}

}
