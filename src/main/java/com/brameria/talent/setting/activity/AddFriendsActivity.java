/*
 * Hosts a Sina Weibo friends fragment and a Tencent Weibo friends fragment in one container, and
 * switches between them with two tabs. Both fragments are added once and afterwards only shown or
 * hidden. After setup the screen requests the user's account bindings. It then hands each fragment
 * a bundle saying whether that account is bound and with which id.
 */
package com.brameria.talent.setting.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.setting.bean.BindInfoResponse;
import com.brameria.talent.setting.fragment.SinaFriendsFragment;
import com.brameria.talent.setting.fragment.TencentFriendsFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加好友：新浪微博、腾讯微博两个标签页，先取绑定信息，再交给两个好友页（已绑定则列出好友，否则提示绑定）
 */
public class AddFriendsActivity extends BaseActivity {

	private TextView tv_sina, tv_tencent;
	private SinaFriendsFragment sinaFragment;
	private TencentFriendsFragment tencentFragment;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_add_friends);
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		tv_sina = (TextView) findViewById(R.id.tv_sina);
		tv_tencent = (TextView) findViewById(R.id.tv_tencent);
		tv_sina.setOnClickListener(this);
		tv_tencent.setOnClickListener(this);
		sinaFragment = new SinaFriendsFragment();
		tencentFragment = new TencentFriendsFragment();
		// Both fragments go into the same container in one transaction. showTab then only toggles
		// visibility, so each fragment keeps its state across tab switches.
		getSupportFragmentManager().beginTransaction().add(R.id.fl_friends, sinaFragment)
				.add(R.id.fl_friends, tencentFragment).commit();
		// The Sina tab is shown first.
		showTab(true);
		getBindInfo();
	}

	private void showTab(boolean sina) {
		// The tab views use selected state for highlighting, and exactly one of them is selected
		// at a time.
		tv_sina.setSelected(sina);
		tv_tencent.setSelected(!sina);
		getSupportFragmentManager().beginTransaction().show(sina ? sinaFragment : tencentFragment)
				.hide(sina ? tencentFragment : sinaFragment).commit();
	}

	private void getBindInfo() {
		Map<String, String> params = new HashMap<String, String>();
		// The user id is the only parameter sent.
		params.put("user_id", softApplication.getUserInfo().getUserid());
		Request request = RequestMaker.getInstance().getUserBindListReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<BindInfoResponse>() {

			@Override
			public void onComplete(BindInfoResponse result, String resultString) {
				// A null result means no parsed response, and a nonzero errCode shows the server's
				// message. Only errCode 0 hands the bindings to the fragments.
				if (result == null) {
					showToast(R.string.service_not_available);
				} else if (result.errCode != 0) {
					showToast(result.msg);
				} else {
					Bundle sina = new Bundle();
					// The account counts as bound when isNull rejects the returned id. The id
					// itself is passed along unchanged either way.
					sina.putBoolean("sina", !isNull(result.getSina()));
					sina.putString("sinaId", result.getSina());
					sinaFragment.setBundle(sina);
					Bundle tencent = new Bundle();
					tencent.putBoolean("tencent", !isNull(result.getTencent()));
					tencent.putString("tencentId", result.getTencent());
					tencentFragment.setBundle(tencent);
				}
			}
		});
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		case R.id.tv_sina:
			showTab(true);
			break;
		case R.id.tv_tencent:
			showTab(false);
			break;
		}
	}
}
