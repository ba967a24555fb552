/*
 * Changes the login password. It checks the three fields in order and stops with a toast at the
 * first problem, then sends the user id and both passwords run through CrcUtil.MD5. On success it
 * opens the login screen and finishes; otherwise it shows the server's message, or a busy notice
 * when there is no result.
 */
package com.brameria.talent.setting.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.util.CrcUtil;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改登录密码
 */
public class ModifyPwdActivity extends BaseActivity {

	private EditText et_oldPwd, et_newPwd, et_newConPwd;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_modify_pwd);
	}

	@Override
	public void initView() {
		et_oldPwd = (EditText) findViewById(R.id.et_oldPwd);
		et_newPwd = (EditText) findViewById(R.id.et_newPwd);
		et_newConPwd = (EditText) findViewById(R.id.et_newConPwd);

		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			InputUtils.hideSoftKey(this);
			finish();
			break;
		case R.id.btn_submit:
			modifyPwd();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks run in this order: old password present, new password present, new at least 6
	 * characters, confirmation present, confirmation equal to new. Input is trimmed first, so "
	 * abc12 " has 5 characters and is rejected.
	 */
	private void modifyPwd() {
		String oldPwd = et_oldPwd.getText().toString().trim();
		String newPwd = et_newPwd.getText().toString().trim();
		String newConPwd = et_newConPwd.getText().toString().trim();
		if (TextUtils.isEmpty(oldPwd)) {
			showToast("请输入旧密码");
			return;
		}
		if (TextUtils.isEmpty(newPwd)) {
			showToast("请输入新密码");
			return;
		}
		if (newPwd.length() < 6) {
			showToast("密码必须在6~16个字符之间!");
			return;
		}
		if (TextUtils.isEmpty(newConPwd)) {
			showToast("请确认新密码");
			return;
		}
		if (!newConPwd.equals(newPwd)) {
			showToast("两次新密码不一致!");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("id", softApplication.getUserInfo().getUserid());
		// Only the CrcUtil.MD5 output of each password goes into the request, not the typed text.
		params.put("newPwd", CrcUtil.MD5(newPwd));
		params.put("oldPwd", CrcUtil.MD5(oldPwd));
		Request request = RequestMaker.getInstance().getModPwdReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String json) {
				if (result != null) {
					if (result.errCode == 0) {
						showToast("修改成功,请您重新登录");
						// The user must sign in again with the new password; this screen closes so
						// back navigation does not return to it.
						Intent intent = new Intent(mAct, LoginActivity.class);
						startActivity(intent);
						finish();
					} else {
						showToast(result.msg);
						LogUtil.log(result.msg);
					}
				} else {
					// A null result, for example when no response could be parsed, shows a generic
					// busy message.
					showToast("服务器忙,请稍后重试");
					LogUtil.log("空");
				}
			}
		});
	}

}
