/*
 * Lets the user take or pick one picture, enter a title and optional description, and post it as a
 * type 1 work. The dialog hands off to TakePhotoUtil, and its result in onActivityResult sets
 * imgPath and a small preview. issueImage checks the title and picture, opens the file as the
 * "image" part and uploads it through UpLoadImageHelper. An errCode of 0 sets result 0 and closes
 * the screen; any other outcome shows a message and keeps the form.
 */
package com.brameria.talent.me.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.uploadimage.FormFile;
import com.brameria.talent.framework.uploadimage.UpLoadImageHelper;
import com.brameria.talent.me.bean.WorksList;
import com.brameria.talent.util.ImageUtil;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.StringUtil;
import com.brameria.talent.util.TakePhotoUtil;
import com.brameria.talent.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传图片(旧): 拍照或从相册选一张图片, 填写标题和描述后发布为图文作品
 */
public class UploadImageActivity extends BaseActivity {
	private CustomDialog customDialog;
	private EditText et_title;
	private EditText et_content;
	private ImageView iv_image;
	private TakePhotoUtil photoUtils;
	private String imgPath;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_upload_image);
	}

	@Override
	public void initView() {
		photoUtils = new TakePhotoUtil(this);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		iv_image.setOnClickListener(this);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			InputUtils.hideSoftKey(this);
			finish();
			break;
		case R.id.tv_ok:
			issueImage();
			break;
		case R.id.iv_image:
			showHandleDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 拍照或从相册选取
	 */
	private void showHandleDialog() {
		// Builds a new dialog on every tap. tv_image and tv_video are relabelled as the take-photo
		// and pick-from-gallery buttons, and the voice row is hidden.
		customDialog = new CustomDialog(this, R.layout.dialog_new_custom, R.style.dialog, true);
		TextView tv_image = (TextView) customDialog.findViewById(R.id.tv_image);
		TextView tv_video = (TextView) customDialog.findViewById(R.id.tv_video);
		customDialog.findViewById(R.id.tv_voice).setVisibility(View.GONE);
		tv_image.setText("拍照");
		tv_video.setText("从相册中选取");
		tv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				photoUtils.doTakePhoto();
			}
		});
		tv_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				photoUtils.doPickPhotoFromGallery();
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
		// A cancelled pick keeps the picture chosen before.
		String picked = photoUtils.dealWithUploadImageOnActivityResult(requestCode, resultCode, data);
		if (!StringUtil.isNullOrEmpty(picked)) {
			imgPath = picked;
			iv_image.setImageBitmap(ImageUtil.parseBitmapToLittle(imgPath));
		}
	}

	/**
	 * 发布图片作品 (type 1, 一个文件)
	 */
	private void issueImage() {
		// Both texts are trimmed, so a title of only spaces counts as empty.
		String title = et_title.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			showToast("标题不能为空!");
			return;
		}
		if (StringUtil.isNullOrEmpty(imgPath)) {
			showToast("请上传图片!");
			return;
		}
		// The description may be empty; only the title and picture are required.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", softApplication.getUserInfo().getUserid());
		params.put("title", title);
		params.put("content", content);
		params.put("type", "1");
		Request request = RequestMaker.getInstance().getAddReleaseReq(params, "1");
		FormFile formFile;
		try {
			// The file name is the text after the last slash, so /sdcard/DCIM/a.jpg is sent as
			// a.jpg. The helper closes this stream after sending it.
			formFile = new FormFile("image", new FileInputStream(imgPath), imgPath.substring(imgPath.lastIndexOf("/") + 1));
		} catch (FileNotFoundException e) {
			showToast("文件上传失败");
			return;
		}
		showProgressDialog();
		UpLoadImageHelper.getInstance(this).upLoadingImage(request, formFile,
				new UpLoadImageHelper.OnUploadImageCompleteListener<WorksList>() {

					@Override
					public void onUploadImageSuccess(WorksList response) {
						// The helper posts callbacks to the main thread, which is why views,
						// toasts and finish are used directly here.
						dismissProgressDialog();
						// A null parsed response shows the service-unavailable string.
						if (response == null) {
							showToast(R.string.service_not_available);
						} else if (response.errCode == 0) {
							showToast("恭喜您发布成功!");
							MobclickAgent.onEvent(UploadImageActivity.this, "user_release_code");
							// Result code 0 is set before closing, and the caller receives that
							// value.
							setResult(0);
							finish();
						} else {
							showToast(response.msg);
						}
					}

					@Override
					public void onUploadImageFailed() {
						// Connection, write and parse errors all end here with one generic
						// message.
						dismissProgressDialog();
						showToast("文件上传失败");
					}
				});
	}
}
