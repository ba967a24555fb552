/*
 * Lists the stored schedule reminders from ScheduleDao and opens AlarmDetailActivity, either for a
 * tapped reminder or for a new one. The list is reloaded in onResume, so saves and deletes made in
 * the detail screen show up on return. The click handler reads the same list field the adapter was
 * given, so row positions match.
 */
package com.brameria.talent.setting.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.setting.AlarmBean;
import com.brameria.talent.setting.adapter.AlarmAdapter;
import com.brameria.talent.setting.dao.ScheduleDao;

import java.util.List;

/**
 * 日程提醒列表：点一行打开它的详情，右上角新建
 */
public class AlarmActivity extends BaseActivity {

	private ListView lv_alarm;
	private View tv_empty;
	private AlarmAdapter adapter;
	private ScheduleDao dao;
	private List<AlarmBean> list;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_alarm);
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.tv_add).setOnClickListener(this);
		lv_alarm = (ListView) findViewById(R.id.lv_alarm);
		tv_empty = findViewById(R.id.tv_empty);
		dao = new ScheduleDao(this);
		// The adapter starts with no items; onResume fills it before the list is shown.
		adapter = new AlarmAdapter(this, null);
		lv_alarm.setAdapter(adapter);
		lv_alarm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mAct, AlarmDetailActivity.class);
				// The detail screen loads the reminder by this id.
				intent.putExtra("extra", list.get(position).getId());
				// from 0 opens the detail screen for editing only; 1 would make it ring.
				intent.putExtra("from", 0);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying here rather than in initView refreshes the rows each time the screen comes back
		// to the front. An empty result shows tv_empty instead of the list.
		list = dao.queryAll();
		adapter.setItemList(list);
		adapter.notifyDataSetChanged();
		tv_empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		case R.id.tv_add:
			jump(AlarmDetailActivity.class);
			break;
		}
	}
}
