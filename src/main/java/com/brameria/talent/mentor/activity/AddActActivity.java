/*
 * Screen for publishing an activity. The user picks a type from a spinner and enters a title and
 * content, and issueAct checks them and posts them through the shared request layer. A reply with
 * errCode 0 opens MentorDetailActivity with the chosen type and closes this screen; any other
 * reply shows a toast.
 */
package com.brameria.talent.mentor.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.mentor.bean.MentorActivitiesList;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 发布活动界面
 */
public class AddActActivity extends BaseActivity {

	private EditText et_title;

	private EditText et_content;

	private Spinner spinner;

	/**
	 * Selected spinner position, sent as the type parameter. It stays 0 until a real choice is
	 * made.
	 */
	private int type;
	/**
	 * Spinner entries: index 0 is a prompt, so position 0 is rejected in issueAct and only
	 * positions 1 to 4 are ever sent as the type.
	 */
	private static final String[] TYPE = { "请选择", "公益", "品牌", "票务", "活动" };

	private String typeStr = "";

	private ImageButton btn_add;

	private ImageView iv;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_add_activity);
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btn_issue).setOnClickListener(this);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		spinner = (Spinner) findViewById(R.id.spinner);
		btn_add = (ImageButton) findViewById(R.id.btn_add);
		// The image area of the layout is hidden on this screen.
		findViewById(R.id.fl_image).setVisibility(View.GONE);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, TYPE);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				typeStr = (String) parent.getItemAtPosition(position);
				type = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			InputUtils.hideSoftKey(this);
			finish();
			break;
		case R.id.btn_issue:
			issueAct();
			break;
		}
	}

	/**
	 * 提交活动到后台
	 * 
	 */
	private void issueAct() {
		String title = et_title.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		// The checks run in order and stop at the first failure: type, then the trimmed title,
		// then the trimmed content, so input of only whitespace counts as empty.
		if (type == 0) {
			showToast("请选择正确的类型");
		} else if (TextUtils.isEmpty(title)) {
			showToast("标题不能为空!");
		} else if (TextUtils.isEmpty(content)) {
			showToast("内容不能为空!");
		} else {
			showProgressDialog();
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", softApplication.getUserInfo().getUserid());
			params.put("title", title);
			params.put("content", content);
			params.put("type", type + "");
			Request request = RequestMaker.getInstance().getAddActReq(params);
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<MentorActivitiesList>() {

						@Override
						public void onComplete(MentorActivitiesList result,
								String resultString) {
							dismissProgressDialog();
							// A null result and any nonzero errCode both count as failure and show
							// the same toast; only a non-null result has its message logged.
							if (result != null && result.errCode == 0) {
								showProgressDialog();
								showToast("发布成功");
								turnToMentor();
							} else {
								if (result == null) {
									LogUtil.log("空啦");
									showToast("发布失败!请检查网络");
								} else {
									LogUtil.log(result.msg);
									showToast("发布失败!请检查网络");
								}
							}
						}
					});

		}
	}

	/**
	 * Hands the selected type position to MentorDetailActivity and finishes this screen, so
	 * pressing back does not return to the filled form.
	 */
	private void turnToMentor() {
		Intent intent = new Intent(this, MentorDetailActivity.class);
		intent.putExtra("type", type);
		startActivity(intent);
		finish();

	}
}
