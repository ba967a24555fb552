/*
 * Lets the user pick images, by camera or from a gallery screen, and uploads them as proof files
 * for the record passed in as "id". Selected paths live in the static Bimp.drr list, which the
 * grid shows. On upload, each path is turned into a .jpeg of the same base name under
 * FileUtils.SDPATH, and those files are posted one after another; each success appends the
 * returned URL. When the last file succeeds, doUploadProve sends the joined URLs with type code 1
 * for each. Leaving the screen deletes the FileUtils directory and clears Bimp.
 */
package com.brameria.talent.supply.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.network.ServerInterfaceDefinition;
import com.brameria.talent.select.Bimp;
import com.brameria.talent.select.FileUtils;
import com.brameria.talent.select.GridAdapter;
import com.brameria.talent.select.PhotoActivity;
import com.brameria.talent.select.TestPicActivity;
import com.brameria.talent.supply.bean.UploadFileResponse;
import com.brameria.talent.supply.parser.UpLoadFileParser;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadAuditActivity extends BaseActivity {

	private GridView gv_select_image;
	private GridAdapter gridAdapter;
	private int id;
	/**
	 * Comma-prefixed lists of uploaded URLs and type codes, emptied at the start of every upload()
	 * call.
	 */
	private StringBuffer urlBuffer = new StringBuffer();
	private StringBuffer typeBuffer = new StringBuffer();;
	/**
	 * Files to post, rebuilt from Bimp.drr on each upload() call.
	 */
	private List<String> list;
	private int position;
	ListView lv;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_supply_audit);
	}

	@Override
	public void initView() {
		id = getIntent().getIntExtra("id", -1);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btn_upload).setOnClickListener(this);
		init();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			InputUtils.hideSoftKey(UploadAuditActivity.this);
			finish();
			break;
		case R.id.btn_upload:
			upload();
			break;
		default:
			break;
		}
	}

	private void upload() {
		list = new ArrayList<String>();
		for (int i = 0; i < Bimp.drr.size(); i++) {
			// Keeps only the base name between the last '/' and the last '.', so "/d/IMG_1.jpg"
			// gives "IMG_1" and the file sent is SDPATH + "IMG_1.jpeg".
			String Str = Bimp.drr.get(i).substring(
					Bimp.drr.get(i).lastIndexOf("/") + 1,
					Bimp.drr.get(i).lastIndexOf("."));
			list.add(new StringBuilder(String.valueOf(FileUtils.SDPATH)).append(
					Str + ".jpeg").toString());
		}
		// With no selection, a toast is shown and nothing is uploaded.
		if (list.size() == 0) {
			showToast("请上传相关审核文件!");
		} else {
			HttpUtils http = new HttpUtils();
			RequestMaker requestMaker = RequestMaker.getInstance();
			RequestParams req = new RequestParams();
			// Resetting the index and buffers lets a retry after a failed upload start again from
			// the first file with no leftover entries.
			position = 0;
			urlBuffer.setLength(0);
			typeBuffer.setLength(0);

			showProgressDialog();

			uploadFile(http, requestMaker, req);
		}
	}

	/**
	 * 提交审核文件
	 */
	private void doUploadProve() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", new StringBuilder(String.valueOf(id)).toString());
		// substring(1) drops the leading comma, so three uploads give a type list of "1,1,1".
		Request request = RequestMaker.getInstance()
				.uploadDementProve(params, urlBuffer.substring(1),
						typeBuffer.substring(1));
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
					@Override
					public void onComplete(SubBaseResponse result,
							String resultStr) {
						dismissProgressDialog();
						// Runs on every completion, whether or not the server accepted the proof.
						FileUtils.deleteDir();
						if (result != null) {
							// Error codes 0 and 1 are handled identically: same toast, then the
							// screen closes.
							if (result.errCode == 0) {
								showToast("文件上传成功,已进入后台审核,请您耐心等候!");
								finish();
							} else if (result.errCode == 1) {
								showToast("文件上传成功,已进入后台审核,请您耐心等候!");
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

	/**
	 * 文件上传
	 */
	private synchronized void uploadFile(final HttpUtils http,
			final RequestMaker requestMaker, final RequestParams req) {
		// A fresh RequestParams is built on every call, so each request carries only the current
		// file. position is a field and is reset by upload() at the start of each attempt.
		String lastPath = list.get(position);
		RequestParams fileReq = new RequestParams();
		// Each request carries one file in the "image" part, plus its name after the last '/'.
		fileReq.addBodyParameter("image", new File(lastPath));
		fileReq.addBodyParameter("imageFileName",
				lastPath.substring(lastPath.lastIndexOf("/") + 1));

		http.send(HttpRequest.HttpMethod.POST,
				requestMaker
						.getUploadHost(ServerInterfaceDefinition.OPT_UPLOAD_FILE),
				fileReq, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure stops the chain, so later files are not sent and doUploadProve
						// is not called.
						UploadAuditActivity.this.dismissProgressDialog();
						showToast("文件上传失败!请检查您的网络!");
						LogUtil.log(msg);
						error.printStackTrace();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!StringUtil.isNullOrEmpty(responseInfo.result)) {
							UpLoadFileParser parser = new UpLoadFileParser();
							UploadFileResponse response = parser
									.parse(responseInfo.result);
							urlBuffer.append("," + response.url);
							typeBuffer.append(",1");
							// Checks for the last file. With two files, position 1 gives 1 + 1 ==
							// 2, so the proof request is sent.
							if (position + 1 == list.size()) {
								doUploadProve();
							} else {
								position++;
								uploadFile(http, requestMaker, req);
							}
						}
					}
				});
	}

	@SuppressWarnings("deprecation")
	private void init() {
		gv_select_image = (GridView) findViewById(R.id.gv_select_image);
		// A colour of 0 is fully transparent, so pressed cells show no selector highlight.
		gv_select_image.setSelector(new ColorDrawable(0));
		gridAdapter = new GridAdapter(UploadAuditActivity.this, 5);
		gv_select_image.setAdapter(gridAdapter);
		gv_select_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The cell at index Bimp.bmp.size(), one past the last image, opens the source
				// chooser. Other cells open PhotoActivity with the tapped index under "ID".
				if (arg2 == Bimp.bmp.size()) {
					showHandleDialog();
				} else {
					Intent intent = new Intent(UploadAuditActivity.this,
							PhotoActivity.class);
					intent.putExtra("ID", arg2);
					startActivity(intent);
				}
			}
		});
	}

	private static final int TAKE_PICTURE = 0;
	private String path = "";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PICTURE:
			// -1 is Activity.RESULT_OK. The path that photo() recorded is added only when the
			// camera succeeded and fewer than nine paths are selected.
			if (Bimp.drr.size() < 9 && resultCode == -1) {
				Bimp.drr.add(path);
				gridAdapter.update();
			}
			break;
		}
	}

	@SuppressWarnings("unused")
	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	@Override
	protected void onRestart() {
		// PhotoActivity and TestPicActivity are started without expecting a result, so the grid is
		// refreshed whenever this screen returns to the front.
		gridAdapter.update();
		super.onRestart();
	}

	CustomDialog customDialog;

	/**
	 * 选择文件对话框
	 */
	private void showHandleDialog() {
		customDialog = new CustomDialog(this, R.layout.dialog_new_custom,
				R.style.dialog, true);
		TextView tv_image = (TextView) customDialog.findViewById(R.id.tv_image);
		TextView tv_video = (TextView) customDialog.findViewById(R.id.tv_video);
		TextView tv_voice = (TextView) customDialog.findViewById(R.id.tv_voice);
		TextView tv_cancel = (TextView) customDialog
				.findViewById(R.id.tv_cancel);

		// Only two choices are offered: the voice entry is hidden, and the other two are
		// relabelled for taking a photo and choosing from the album.
		tv_voice.setVisibility(View.GONE);

		tv_image.setText("拍照");
		tv_video.setText("从相册中选取");

		tv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing the dialog and clearing the field before acting means the dialog is
				// closed whichever option is taken.
				if (customDialog != null) {
					customDialog.dismiss();
					customDialog = null;
				}
				photo();
			}
		});
		tv_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (customDialog != null) {
					customDialog.dismiss();
					customDialog = null;
				}
				Intent intent = new Intent(UploadAuditActivity.this,
						TestPicActivity.class);
				startActivity(intent);
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (customDialog != null) {
					customDialog.dismiss();
					customDialog = null;
				}
			}
		});
		customDialog.show();
	}

	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Makes sure the temp directory exists before the camera is asked to write into it.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/tsinghuaCEO/temp");
		if (!file.exists()) {
			file.mkdirs();
		}
		File file1 = new File(Environment.getExternalStorageDirectory()
				+ "/tsinghuaCEO/temp", String.valueOf(System
				.currentTimeMillis()) + ".jpg");
		// The path is kept in a field because onActivityResult only learns whether the capture
		// succeeded. EXTRA_OUTPUT tells the camera app to write the photo to this file, named by
		// the current time in milliseconds.
		path = file1.getPath();
		Uri imageUri = Uri.fromFile(file1);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onDestroy() {
		// Removes the FileUtils directory and clears the shared Bimp selection, so the next
		// opening of this screen starts empty.
		FileUtils.deleteDir();
		Bimp.clearAll();
		super.onDestroy();
	}
}
