/*
 * Plays a local video file and sends it to the server together with a title and a description.
 * initView reads the path, an optional work id, prefilled text and a duration from the intent's
 * extras, then starts playback and shows the file's size and duration. Pressing upload takes one
 * of two routes depending on the id: with none, uploadVideo posts a new work through xUtils
 * HttpUtils; with one, editVideo sends an edit request with the file streamed through
 * UpLoadImageHelper. Both routes require a non-empty title and description before any network
 * call.
 */
package com.brameria.talent.me.activity;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.network.ServerInterfaceDefinition;
import com.brameria.talent.framework.uploadimage.FormFile;
import com.brameria.talent.framework.uploadimage.UpLoadImageHelper;
import com.brameria.talent.me.bean.WorksList;
import com.brameria.talent.me.parser.UserWorksParser;
import com.brameria.talent.me.utils.TimeUtils;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.util.StringUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * 播放视频并上传的界面
 */
public class PreViewVideoActivity extends BaseActivity {

	/**
	 * 播放组件
	 */
	private VideoView videoView;
	/**
	 * 视频 的路径
	 */
	private String videoPath;
	/**
	 * 媒体控制条
	 */
	private MediaController mc;
	/**
	 * 视频文件大小
	 */
	private TextView tv_size;
	/**
	 * 视频文件时间长度
	 */
	private TextView tv_duration;
	/**
	 * 作品名称
	 */
	private EditText et_title;
	/**
	 * 作品描述
	 */
	private EditText et_content;
	/**
	 * 作品 Id
	 */
	private String id;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_video_play);
	}

	@Override
	public void initView() {
		// getExtras() is read without a null check, so the launching intent must carry a bundle;
		// videoPath is needed for playback, for the size label and for both uploads.
		videoPath = getIntent().getExtras().getString("videoPath");
		// A null or empty id means a new work; any other value sends the upload button to the edit
		// route.
		id = getIntent().getExtras().getString("id");
		String title = getIntent().getExtras().getString("title");
		String content = getIntent().getExtras().getString("content");
		// The duration comes from the caller, not from the file; getLong gives 0 when the key is
		// absent.
		long duration = getIntent().getExtras().getLong("duration");

		videoView = (VideoView) findViewById(R.id.videoView);
		tv_size = (TextView) findViewById(R.id.tv_size);
		tv_duration = (TextView) findViewById(R.id.tv_duration);

		findViewById(R.id.btn_upload).setOnClickListener(this);
		findViewById(R.id.btn_go_back).setOnClickListener(this);

		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);

		et_title.setText(title);
		et_content.setText(content);

		mc = new MediaController(this);
		videoView.setMediaController(mc);
		videoView.setVideoPath(videoPath);

		// File.length() returns 0 for a file that does not exist, so the size label then shows
		// zero instead of failing.
		File file = new File(videoPath);
		long length = file.length();
		String size = Formatter.formatFileSize(this, length);
		tv_size.setText("大小" + size);

		tv_duration.setText("时长" + TimeUtils.formatDuring(duration));

		videoView.requestFocus();
		videoView.start();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		case R.id.btn_upload:
			// An empty string counts as no id, the same as null.
			if (id == null || "".equals(id)) {// 添加作品
				uploadVideo();
			} else {// 修改作品
				editVideo();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 修改视频的话,需要重新上传
	 */
	private void editVideo() {
		Map<String, String> params = new HashMap<String, String>();
		// user_id and id are put in before validation; if validation fails, the map is just
		// dropped and nothing is sent.
		params.put("user_id", softApplication.getUserInfo().getUserid());
		params.put("id", id);
		String mTitle = et_title.getText().toString().trim();
		String mContent = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(mTitle)) {
			showToast("请输入标题");
		} else if (TextUtils.isEmpty(mContent)) {
			showToast("请输入描述");
		} else {
			params.put("title", mTitle);
			params.put("content", mContent);
			Request req = RequestMaker.getInstance().getEditReleaseReq(params);
			// The stream is opened only after the request is built; if the file cannot be opened,
			// the exception is printed and no upload or message follows.
			try {
				FileInputStream inStream = new FileInputStream(videoPath);
				// 截取视频文件名
				String imgName = videoPath.substring(videoPath.lastIndexOf("/") + 1);
				// The video goes under the form field name "image", the same field that
				// uploadVideo uses for a new work.
				FormFile formFile = new FormFile("image", inStream, imgName);
				UpLoadImageHelper.getInstance(PreViewVideoActivity.this).upLoadingImage(req, formFile,
						new UpLoadImageHelper.OnUploadImageCompleteListener<WorksList>() {

							@Override
							public void onUploadImageSuccess(WorksList response) {
								showToast("视频上传成功");
								finish();
							}

							// A failure also closes the screen, so retrying means opening it
							// again.
							@Override
							public void onUploadImageFailed() {
								showToast("视频上传失败,请检查网络");
								finish();
							}
						});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Creates a new work: the form carries user_id, type "2", the title, the content and the video
	 * file in the "image" field, and is posted to the OPT_ADD_USERRELEASE upload address. The
	 * reply string is parsed by UserWorksParser; errCode 0 closes the screen, any other code shows
	 * the server's msg, and an unparsable reply shows the service-unavailable text.
	 */
	private void uploadVideo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", softApplication.getUserInfo().getUserid());
		params.put("type", "2");
		String mTitle = et_title.getText().toString().trim();
		String mContent = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(mTitle)) {
			showToast("请输入标题");
		} else if (TextUtils.isEmpty(mContent)) {
			showToast("请输入描述");
		} else {
			params.put("title", mTitle);
			params.put("content", mContent);
			HttpUtils http = new HttpUtils();
			RequestMaker requestMaker = RequestMaker.getInstance();
			RequestParams req = requestMaker.getOneFileParams(params);
			req.addBodyParameter("image", new File(videoPath));
			http.send(HttpRequest.HttpMethod.POST, requestMaker.getUploadHost(ServerInterfaceDefinition.OPT_ADD_USERRELEASE), req,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							showProgressDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dismissProgressDialog();
							// An empty reply body only closes the progress dialog and shows no
							// message.
							if (!StringUtil.isNullOrEmpty(responseInfo.result)) {
								WorksList result = (WorksList) new UserWorksParser().parse(responseInfo.result);
								if (result != null) {
									if (result.errCode == 0) {
										showToast("视频上传成功!");
										finish();
									} else {
										showToast(result.msg);
									}
								} else {
									showToast(R.string.service_not_available);
								}
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// The dialog opened in onStart is closed on both success and failure,
							// so it does not stay on screen.
							dismissProgressDialog();
							showToast("文件上传失败");
							LogUtil.log(msg);
							error.printStackTrace();
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							LogUtil.log(current / total + "进度.");
						};
					});
		}
	}

	@Override
	protected void onDestroy() {
		// The controller was built with this activity as its context; detaching and clearing it
		// drops that reference before the activity is destroyed.
		videoView.setMediaController(null);
		mc = null;
		super.onDestroy();
	}

}
