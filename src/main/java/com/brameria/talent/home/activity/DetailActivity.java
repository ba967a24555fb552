/*
 * Shows a detail screen whose comment list gets a CommentAdapter and whose clicks open other
 * screens: the picture frame opens PhotoWallActivity, the name row opens RegistStep2Activity with
 * extras, and the connect button opens ChatActivity. All wiring happens in
 * dealLogicBeforeInitView, while initView and dealLogicAfterInitView do nothing.
 */
package com.brameria.talent.home.activity;

import android.content.Intent;
import android.view.View;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.home.adapter.CommentAdapter;
import com.brameria.talent.regist.activity.RegistStep2Activity;
import com.brameria.talent.widget.PullToUpdataListView;

public class DetailActivity extends BaseActivity
{

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.detail);
	}

	@Override
	public void dealLogicBeforeInitView()
	{
		// Needs R.layout.detail set before this runs; otherwise findViewById returns null and
		// setOnClickListener throws.
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btn_connect).setOnClickListener(this);
		findViewById(R.id.llName).setOnClickListener(this);
		findViewById(R.id.fr_pic).setOnClickListener(this);

		PullToUpdataListView lv_comment = (PullToUpdataListView) findViewById(R.id.plv_comment);
		CommentAdapter adapter = new CommentAdapter(this);
		lv_comment.setAdapter(adapter);
	}

	@Override
	public void initView()
	{

	}

	@Override
	public void dealLogicAfterInitView()
	{

	}

	@Override
	public void onClickEvent(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_go_back:
				finish();
				break;
			case R.id.fr_pic:
				Intent intent2 = new Intent(DetailActivity.this, PhotoWallActivity.class);
				startActivity(intent2);
				break;

			case R.id.llName:
				// Passes from=1 and a fixed name to the registration step, and opens it with jump,
				// unlike the other cases, which use startActivity.
				Intent intent1 = new Intent(mAct, RegistStep2Activity.class);
				intent1.putExtra("from", 1);
				intent1.putExtra("name", "小伞");
				jump(intent1);
				break;
			case R.id.btn_connect:
				Intent intent = new Intent(DetailActivity.this, ChatActivity.class);
				startActivity(intent);
				break;
			default:

				break;
		}
	}

}
