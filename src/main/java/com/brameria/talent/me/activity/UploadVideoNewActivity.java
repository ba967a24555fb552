/*
 * Lets the user record a video or pick one from the device, then uploads it with a title and
 * description. The picker dialog starts one of two screens for a result, and onActivityResult
 * stores the returned path in the path field and shows the file's name and size. sureToIssue
 * checks the title and the path, then builds a multipart POST with the file and the form fields.
 * Once the server answers errCode 0, the screen closes with result code 0.
 */
package com.brameria.talent.me.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.network.ServerInterfaceDefinition;
import com.brameria.talent.me.bean.WorksList;
import com.brameria.talent.me.parser.UserWorksParser;
import com.brameria.talent.me.utils.TimeUtils;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.util.StringUtil;
import com.brameria.talent.widget.CustomDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 发布视频: 录制或从本地选取一个视频, 填写标题和描述后上传
 */
public class UploadVideoNewActivity extends BaseActivity {
	/**
	 * Request codes. onActivityResult uses them to decide whether name and size are computed from
	 * the file or taken from the returned extras.
	 */
	private static final int RECORD_VIDEO = 1;
	private static final int SELECT_VIDEO = 2;

	private CustomDialog customDialog;
	private EditText et_title;
	private EditText et_content;
	private TextView tv_name;
	private TextView tv_size;
	/**
	 * Empty until a screen returns a path, and sureToIssue refuses to upload while it is empty; a
	 * later choice overwrites it.
	 */
	private String path = "";

	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_upload_video);
	}

	@Override
	public void initView() {
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_size = (TextView) findViewById(R.id.tv_size);
		findViewById(R.id.iv_video).setOnClickListener(this);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			// Hides the soft keyboard that the title or description field may have opened, then
			// leaves without uploading.
			InputUtils.hideSoftKey(this);
			finish();
			break;
		case R.id.tv_ok:
			sureToIssue();
			break;
		case R.id.iv_video:
			showHandleDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 录制或选择视频; a new choice replaces the current one.
	 */
	private void showHandleDialog() {
		// Builds a fresh dialog on each tap and keeps it in the field, so the three click
		// listeners below dismiss the one currently shown.
		customDialog = new CustomDialog(this, R.layout.dialog_new_custom, R.style.dialog, true);
		TextView tv_image = (TextView) customDialog.findViewById(R.id.tv_image);
		TextView tv_video = (TextView) customDialog.findViewById(R.id.tv_video);
		// Only the record and pick options stay visible; the voice row of this layout is hidden.
		customDialog.findViewById(R.id.tv_voice).setVisibility(View.GONE);
		tv_image.setText("录制视频");
		tv_video.setText("从本地选取");
		tv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				Intent intent = new Intent(UploadVideoNewActivity.this, VideoActivity.class);
				// fromMe 1 makes the recorder hand back "path" and "duration" instead of opening the preview.
				intent.putExtra("fromMe", 1);
				startActivityForResult(intent, RECORD_VIDEO);
			}
		});
		tv_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				Intent intent = new Intent(UploadVideoNewActivity.this, MediaListForOneActivity.class);
				intent.putExtra("type", 2);
				startActivityForResult(intent, SELECT_VIDEO);
			}
		});
		customDialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both screens answer with result code 0, so a returned path is what marks a choice.
		if (data == null || StringUtil.isNullOrEmpty(data.getStringExtra("path"))) {
			return;
		}
		path = data.getStringExtra("path");
		tv_name.setVisibility(View.VISIBLE);
		tv_size.setVisibility(View.VISIBLE);
		if (requestCode == RECORD_VIDEO) {
			// The name is the text after the last slash, so /a/b/clip.mp4 gives clip.mp4. A path
			// without a slash is shown whole, because lastIndexOf gives -1 and the substring
			// starts at 0.
			tv_name.setText(path.substring(path.lastIndexOf("/") + 1));
			// The size is read from the file itself and formatted as a readable byte count; a
			// missing duration extra falls back to 0.
			tv_size.setText(Formatter.formatFileSize(this, new File(path).length()) + "  时长"
					+ TimeUtils.formatDuring(data.getLongExtra("duration", 0)));
		} else {
			// The picker supplies name and size as ready-made strings, so nothing is read from the
			// file here.
			tv_name.setText(data.getStringExtra("name"));
			tv_size.setText(data.getStringExtra("size"));
		}
	}

	/** 确认发布 **/
	private void sureToIssue() {
		String title = et_title.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		// Checks run title first, then video, so with both missing only the title prompt appears;
		// an empty description is allowed.
		if (TextUtils.isEmpty(title)) {
			showToast("请您输入标题!");
			return;
		}
		if (StringUtil.isNullOrEmpty(path)) {
			showToast("您还没有录制或选择视频!");
			return;
		}
		if (StringUtil.isNullOrEmpty(content)) {
			// 空描述用这个标记代替, 详情页不显示它
			content = "*#空#*";
		}
		// Text fields go through getOneFileParams, and the file with its type and name are added
		// to the same request body afterwards.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", softApplication.getUserInfo().getUserid());
		params.put("type", "2");
		params.put("title", title);
		params.put("content", content);
		RequestMaker maker = RequestMaker.getInstance();
		RequestParams requestParams = maker.getOneFileParams(params);
		requestParams.addBodyParameter("image", new File(path));
		requestParams.addBodyParameter("fileType", "2");
		requestParams.addBodyParameter("imageFileName", path.substring(path.lastIndexOf("/") + 1));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, maker.getUploadHost(ServerInterfaceDefinition.OPT_ADD_USERRELEASE),
				requestParams, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();
						// An empty body counts as a server failure without being parsed; otherwise
						// errCode 0 means the work was stored.
						WorksList result = StringUtil.isNullOrEmpty(responseInfo.result) ? null
								: new UserWorksParser().parse(responseInfo.result);
						if (result == null) {
							showToast(R.string.service_not_available);
						} else if (result.errCode == 0) {
							showToast("视频上传成功!");
							MobclickAgent.onEvent(UploadVideoNewActivity.this, "user_release_code");
							setResult(0);
							finish();
						} else {
							// Any other errCode shows the server's own message and keeps the form
							// for another try.
							showToast(result.msg);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failures hide the progress dialog opened in onStart and leave
						// the form filled, so the user can tap again.
						dismissProgressDialog();
						showToast("文件上传失败");
						LogUtil.log(msg);
					}
				});
	}
}
