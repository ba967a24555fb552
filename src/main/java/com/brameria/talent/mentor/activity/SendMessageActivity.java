/*
 * Posts a message of type "2" to the user named by the "user_id" extra, sent from the logged-in
 * user, and closes with RESULT_OK once the server accepts it. On failure it stays open with the
 * text kept, so the user can retry.
 */
package com.brameria.talent.mentor.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.util.InputUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送留言
 */
public class SendMessageActivity extends BaseActivity {

	private EditText et_content;

	/**
	 * The recipient id; it is sent as cor_id, while the request's user_id field carries the
	 * sender.
	 */
	private String user_id;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_send_msg);
	}

	@Override
	public void initView() {
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		user_id = getIntent().getStringExtra("user_id");
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_send:// 发送留言
			sendMsg();
			break;
		case R.id.btn_back:
			InputUtils.hideSoftKey(this);
			finish();
			break;
		}
	}

	/** 留言 */
	private void sendMsg() {
		// Whitespace-only input trims to empty and is rejected before any request.
		String content = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入留言内容!");
			return;
		}
		showProgressDialog();

		Map<String, String> params = new HashMap<String, String>();
		params.put("cor_id", user_id);// 留言对象的ID
		params.put("type", "2");// 留言类型
		params.put("content", content);// 留言内容
		// Requires a logged-in user, since the sender id is read from getUserInfo.
		params.put("user_id", softApplication.getUserInfo().getUserid());
		Request request = RequestMaker.getInstance().getSendCommentReq(params);

		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {

			@Override
			public void onComplete(BaseResponse result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					if (result.errCode == 0) {
						showToast("留言发送成功");
						// The caller sees RESULT_OK only after the server accepts the message;
						// leaving through back gives the default result.
						setResult(Activity.RESULT_OK);
						finish();
					} else {
						showToast(result.msg);
					}
				} else {
					showToast(R.string.service_not_available);
				}
			}
		});

	}

}
