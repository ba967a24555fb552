/*
 * Collects a sign-up form for one event, checks the name and phone, and posts all fields to the
 * server. initView binds the inputs and the two buttons, onClickEvent sends the submit button to
 * signUp, and signUp builds the request and waits for the callback. On success the screen sets
 * result code 1 and closes. On a server error, or when nothing could be parsed, it only shows a
 * message and stays open.
 */
package com.brameria.talent.activity.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.util.VerifyCheck;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动报名：填写报名信息提交，成功后以结果码 1 返回活动详情
 */
public class ActivitySignupActivity extends BaseActivity {

	private int act_id;
	private EditText et_name, et_phone, et_age, et_area, et_manifesto;
	private RadioGroup rg_sex;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_signup);
	}

	@Override
	public void initView() {
		// -1 is used when the caller passed no event id.
		act_id = getIntent().getIntExtra("act_id", -1);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_age = (EditText) findViewById(R.id.et_age);
		et_area = (EditText) findViewById(R.id.et_area);
		et_manifesto = (EditText) findViewById(R.id.et_manifesto);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		case R.id.btn_submit:
			signUp();
			break;
		default:
			break;
		}
	}

	/** 提交报名 */
	private void signUp() {
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		// Only the name and phone are checked; age, area and manifesto are sent even when empty.
		if (isNull(name)) {
			showToast("请输入姓名!");
			return;
		}
		if (!VerifyCheck.isMobilePhoneVerify(phone)) {
			showToast("请输入正确的手机号码!");
			return;
		}
		// The dialog is shown only after validation passes, so a rejected form never leaves it
		// open.
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", act_id + "");// 活动编号
		// The user id comes from the logged-in user held by SoftApplication.
		params.put("user_id", softApplication.getUserInfo().getUserid());
		params.put("name", name);
		params.put("phone", phone);
		// Any state other than the female button checked, including no button checked, sends "男".
		params.put("sex", rg_sex.getCheckedRadioButtonId() == R.id.rb_female ? "女" : "男");
		params.put("age", et_age.getText().toString().trim());
		params.put("area", et_area.getText().toString().trim());
		params.put("manifesto", et_manifesto.getText().toString().trim());
		Request request = RequestMaker.getInstance().signUpActivity(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					if (result.errCode == 0) {
						showToast("报名成功");
						// 结果码 1 表示报名成功
						setResult(1);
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
