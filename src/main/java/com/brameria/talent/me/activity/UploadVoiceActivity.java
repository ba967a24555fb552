/*
 * Lets the user attach one audio file and post it with a title and optional text. The file is
 * either recorded through the speak button in a choice dialog or picked from a media list screen.
 * The shared field path holds the attachment: onActivityResult and showPlay set it, and the delete
 * dialog clears it. Whether path is empty decides if tapping the audio icon opens the choice
 * dialog or the delete prompt. sureToIssue checks the title and path, sends a multipart POST with
 * the file, and closes the screen on success.
 */
package com.brameria.talent.me.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.network.ServerInterfaceDefinition;
import com.brameria.talent.home.bean.ChatMsgEntity;
import com.brameria.talent.home.util.SpeakButtonTouchListener;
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
 * 上传录音页面
 */
public class UploadVoiceActivity extends BaseActivity {
	/**
	 * Rebuilt on every showHandleDialog call, so its listeners always dismiss the most recent
	 * instance.
	 */
	CustomDialog customDialog;
	/** 内容 **/
	private EditText et_content;
	/** 标题 **/
	private EditText et_title;
	/** 录音按钮 **/
	private ImageView iv_video;
	private TextView tv_name;
	private TextView tv_size;
	/**
	 * Absolute path of the attached audio file, where an empty string means nothing is attached.
	 * It starts empty rather than null so the checks in onClickEvent and sureToIssue see "no
	 * file".
	 */
	private String path = "";


	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_upload_voice);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		iv_video = (ImageView) findViewById(R.id.iv_video);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_size = (TextView) findViewById(R.id.tv_size);
		iv_video.setOnClickListener(this);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for any request code and result code, so only these null checks filter the result.
		// A reply without a "path" extra leaves path null, which sureToIssue also treats as
		// nothing attached.
		if (data != null) {
			if (data.getExtras() != null) {
				// Every extra is read as a string, so the size label shows whatever text the
				// picker sent.
				String musicName = data.getExtras().getString("name");
				String musicPath = data.getExtras().getString("path");
				String musicSize = data.getExtras().getString("size");
				tv_name.setVisibility(View.VISIBLE);
				tv_size.setVisibility(View.VISIBLE);
				iv_video.setImageResource(R.drawable.heyy);
				tv_name.setText(musicName);
				tv_size.setText(musicSize);
				path = musicPath;
			}
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			InputUtils.hideSoftKey(this);
			finish();
			break;
		case R.id.tv_ok:
			sureToIssue();
			break;
		case R.id.iv_video:
			// An empty path means nothing is attached yet, so the user is offered record-or-pick.
			// Otherwise the current file must be removed first.
			if (StringUtil.isNullOrEmpty(path)) {
				showHandleDialog();
			} else {
				showDeleteDialog();
			}
			playVoice();
			break;
		default:
			break;
		}
	}

	/**
	 * 要求删除当前的文件再重新录音
	 */
	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提醒");
		builder.setMessage("确定删除这个文件吗?");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Restores the empty-state icon and hides both labels so the screen matches the
				// cleared path.
				iv_video.setImageResource(R.drawable.yy);
				tv_name.setText("");
				tv_name.setVisibility(View.GONE);
				tv_size.setText("");
				tv_size.setVisibility(View.GONE);
				path = "";
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 弹出方法选择对话框
	 */
	private void showHandleDialog() {
		// The dialog offers three choices: hold-to-record, pick from the list, and cancel.
		customDialog = new CustomDialog(this, R.layout.dialog_video_voice, R.style.dialog, true);
		TextView tv_speak = (TextView) customDialog.findViewById(R.id.tv_speak);
		TextView tv_select = (TextView) customDialog.findViewById(R.id.tv_select);
		TextView tv_cancel = (TextView) customDialog.findViewById(R.id.tv_cancel);
		// This listener handles touches on tv_speak. When a recording finishes, doSend delivers
		// its length and file path.
		SpeakButtonTouchListener buttonTouchListener = new SpeakButtonTouchListener(this, tv_speak);
		buttonTouchListener.setListener(new SpeakButtonTouchListener.OnActionListener() {
			@Override
			public void onActionUp() {
				customDialog.dismiss();
			}

			@Override
			public void onActionDown() {

			}

			@Override
			public void onActioncancle() {

			}

			@Override
			public void doSend(String voiceTime, String voicePath, ChatMsgEntity lastEntity) {
				// The name is the text after the last slash, so "/a/b/c.amr" gives "c.amr".
				showPlay(voicePath.substring(voicePath.lastIndexOf("/") + 1), voiceTime, voicePath);
			}
		});
		tv_speak.setOnTouchListener(buttonTouchListener);
		tv_select.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				selectMusic();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.show();
	}

	private void playVoice() {

	}

	/**
	 * 选择音乐
	 */
	private void selectMusic() {
		Intent intent = new Intent(UploadVoiceActivity.this, MediaListForOneActivity.class);
		// The chosen file comes back through onActivityResult, which ignores the request code 0
		// used here.
		intent.putExtra("type", 1);
		startActivityForResult(intent, 0);
	}

	/** 确认发布 **/
	private void sureToIssue() {
		Map<String, String> params = new HashMap<String, String>();
		// The user id comes from the stored user info, and type "3" is sent with every voice post.
		params.put("user_id", softApplication.getUserInfo().getUserid());
		params.put("type", "3");
		String title = et_title.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		// The title is checked before the attachment, and both checks return before any network
		// work starts.
		if (TextUtils.isEmpty(title)) {
			showToast("请您输入标题!");
			return;
		}
		if (("".equals(path) || path == null)) {
			showToast("您还没有录制或选择音乐!");
			return;
		}
		if (StringUtil.isNullOrEmpty(content)) {
			// Empty content is replaced by a fixed marker, so the server always receives a
			// non-empty content field.
			content = "*#空#*";
		}

		params.put("title", title);
		params.put("content", content);
		HttpUtils http = new HttpUtils();
		RequestMaker maker = RequestMaker.getInstance();
		// RequestMaker builds the base parameters, and the file is then added under "image" with
		// fileType "3".
		RequestParams requestParams = maker.getOneFileParams(params);
		requestParams.addBodyParameter("image", new File(path));
		requestParams.addBodyParameter("fileType", "3");
		// Sends only the bare file name, for example "c.amr" for "/a/b/c.amr".
		requestParams.addBodyParameter("imageFileName", path.substring(path.lastIndexOf("/") + 1));
		// onStart shows the progress dialog before sending, and both onFailure and onSuccess
		// dismiss it.
		http.send(HttpRequest.HttpMethod.POST, maker.getUploadHost(ServerInterfaceDefinition.OPT_ADD_USERRELEASE),
				requestParams, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgressDialog();
						showToast("文件上传失败");
						LogUtil.log(msg);
						error.printStackTrace();
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						LogUtil.log(current / total + "进度.");
					}

					@Override
					public void onStart() {
						showProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();
						showToast("上传成功");
						// Each successful post is counted as an analytics event before the screen
						// closes.
						MobclickAgent.onEvent(UploadVoiceActivity.this, "user_release_code");
						finish();

					}
				});
	}
	/**
	 * Shows the attachment state for a freshly recorded file. The size is read from disk and
	 * turned into a readable string such as kilobytes by Formatter.formatFileSize.
	 */
	private void showPlay(String voiceName, String voiceTime, String voicePath) {
		tv_name.setVisibility(View.VISIBLE);
		tv_size.setVisibility(View.VISIBLE);
		iv_video.setImageResource(R.drawable.heyy);
		tv_name.setText("音频1");
		File file = new File(voicePath);
		long length = file.length();
		String fileSizeString = Formatter.formatFileSize(this, length);
		tv_size.setText(fileSizeString);
		path = voicePath;

	}
}
