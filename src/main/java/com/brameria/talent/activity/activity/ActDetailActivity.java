/*
 * Shows one activity's title, text and picture, and lets the user start a video from it. initView
 * binds the views, reads the act_id extra and calls getData. getData posts a detail request with
 * that id and the current user's id; the callback stores the result in act and fills the views.
 * The play button depends on act having been loaded: until a request succeeds act stays null and
 * play reports that there is no video.
 */
package com.brameria.talent.activity.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.activity.bean.Act;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.framework.network.HttpRequestAsyncTask.OnCompleteListener;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class ActDetailActivity extends BaseActivity {

	private int act_id;
	private TextView tv_title;
	private TextView tv_content;
	private NetWorkImageView niv_img;
	private Act act;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_activity_detail);
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btn_play).setOnClickListener(this);
		niv_img = (NetWorkImageView) findViewById(R.id.niv_img);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		// The extras must carry an int under act_id; if the key is missing, getInt returns 0 and
		// that id is sent as it is.
		act_id = getIntent().getExtras().getInt("act_id");
		getData();
	}

	private void getData() {
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", act_id+"");
		params.put("user_id", softApplication.getUserInfo().userid);
		Request request = RequestMaker.getInstance().getActDetailReq(params);
		getNetWorkDate(request, new OnCompleteListener<Act>() {

			@Override
			public void onComplete(Act result, String resultString) {
				// The progress dialog closes before the branches, so it goes away on success, on a
				// server error and on an empty response alike.
				dismissProgressDialog();
				if (result != null) {
					// errCode 0 means success; any other code leaves act unchanged, so the views
					// keep whatever they showed before.
					if (result.errCode == 0) {
						act = result;
						fillData();
					} else {
						showToast("获取失败");
						LogUtil.log(result.msg);
					}
				} else {
					showToast("获取失败");
					LogUtil.log("空啦");
				}
			}
		});
	}

	private void fillData() {
		tv_title.setText(act.title);
		tv_content.setText(act.content);
		niv_img.loadBitmap(act.image, R.drawable.noimage);
	}

	/**
	 * Handles the back button and the play button; other clicks fall to default and do nothing.
	 */
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		case R.id.btn_play:
			play();
			break;
		default:
			break;
		}
	}

	/**
	 * Plays the activity's first video, as the newer detail screen does; without one it only
	 * tells so.
	 */
	private void play() {
		String url = null;
		if (act != null && act.list != null) {
			for (CommonFiles file : act.list) {
				if (file.type == 2) {// 视频
					url = file.url;
					break;
				}
			}
		}
		if (url == null) {
			showToast("暂无视频!");
			return;
		}
		Intent intent = new Intent(ActDetailActivity.this,
				PlayMediaActivity.class);
		intent.putExtra("url", url);
		// cor_id carries the same activity id that the detail request used.
		intent.putExtra("cor_id", act_id);
		startActivity(intent);
	}

}
