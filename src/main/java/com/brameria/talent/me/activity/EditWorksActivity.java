/*
 * Screen for editing an existing work. The intent carries its kind in "type" (1 text, 2
 * image-text, 3 music, 4 video, 5 link) and its current data in the serialized "detail". initView
 * fills the title and content and sets up controls per type, and the issue button hands off to one
 * issue method per type. Each issue method checks title and content, then either sends a plain
 * edit request through getNetWorkDate or, when a new media file is pending, uploads it as
 * multipart through xUtils HttpUtils and then calls deleteReleaseFile, which closes the screen
 * once the old file is removed. The path field is shared: the camera, the file picker, the video
 * recorder and the voice recorder write it, and the upload branches read it, while chosen images
 * live in the static Bimp lists shared with the grid adapter and the picker screens.
 */
package com.brameria.talent.me.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.cacheimage.BitmapLoader;
import com.brameria.talent.framework.cacheimage.BitmapLoader.OnBitmapLoadFinishedListener;
import com.brameria.talent.framework.network.HttpRequestAsyncTask.OnCompleteListener;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.network.ServerInterfaceDefinition;
import com.brameria.talent.home.bean.ChatMsgEntity;
import com.brameria.talent.home.util.SpeakButtonTouchListener;
import com.brameria.talent.home.util.SpeakButtonTouchListener.OnActionListener;
import com.brameria.talent.me.bean.Works;
import com.brameria.talent.me.bean.WorksList;
import com.brameria.talent.me.parser.UserWorksParser;
import com.brameria.talent.me.utils.TimeUtils;
import com.brameria.talent.me.view.MyGridView;
import com.brameria.talent.select.BigPicGridAdapter;
import com.brameria.talent.select.Bimp;
import com.brameria.talent.select.FileUtils;
import com.brameria.talent.select.PhotoActivity;
import com.brameria.talent.select.TestPicActivity;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.util.StringUtil;
import com.brameria.talent.widget.CustomDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑作品
 * 
 */
public class EditWorksActivity extends BaseActivity {
	private ListView lv;

	private int type;// 1编辑文字,2编辑图文,3编辑音乐,4编辑视频,5编辑带链接的作品

	/**
	 * In music mode a touch listener on btn_record drives voice recording; in video mode a click
	 * opens VideoActivity; other modes give it no listener here.
	 */
	private Button btn_record, btn_select;
	private TextView tvTitle;
	private EditText et_title, et_content, et_url;
	/**
	 * Handed to SpeakButtonTouchListener as its view in music mode.
	 */
	private FrameLayout fl_image;
	/**
	 * Show the outcome of a recording or of a picked file; hidden until one arrives.
	 */
	private TextView tv_name, tv_size;

	/**
	 * Made visible only for image-text works, but init() builds its adapter for every type.
	 */
	private MyGridView gv_select_image;
	private BigPicGridAdapter gridAdapter;
	/**
	 * The work's existing first image, passed to BigPicGridAdapter; it may still be null when
	 * init() first runs and is filled in by the loader callback.
	 */
	private Bitmap bitmap;

	/**
	 * Cleared to null whenever it is dismissed, so showHandleDialog builds a fresh dialog each
	 * time.
	 */
	private CustomDialog customDialog;// 拍照框

	/**
	 * The work being edited. Its id goes with every edit request, and for image-text works
	 * files.get(0) gives both the preview image and the id of the file deleteReleaseFile removes.
	 */
	private Works detail;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_add_work);
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btn_issue).setOnClickListener(this);
		btn_record = (Button) findViewById(R.id.btn_record);
		btn_select = (Button) findViewById(R.id.btn_select);
		btn_select.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		et_url = (EditText) findViewById(R.id.et_url);
		fl_image = (FrameLayout) findViewById(R.id.fl_image);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_size = (TextView) findViewById(R.id.tv_size);
		gv_select_image = (MyGridView) findViewById(R.id.gv_select_image);
		gv_select_image.setSelector(new ColorDrawable(0));

		// getExtras() must not be null. A type outside 1..5 gets no type-specific setup, and the
		// issue button then calls nothing.
		type = getIntent().getExtras().getInt("type");
		// Must be present: the next lines dereference it straight away.
		detail = (Works) getIntent().getSerializableExtra("detail");
		et_title.setText(detail.title);
		et_content.setText(detail.content);
		switch (type) {
		case 1:
			tvTitle.setText("编辑文字");
			break;
		case 2:
			tvTitle.setText("编辑图文");
			// The synchronous return is whatever is ready now and may be null. The listener
			// updates the field later and rebuilds the grid adapter if init() has already run.
			bitmap = BitmapLoader.getInstance(this).loadBitmap(detail.files.get(0).url, new OnBitmapLoadFinishedListener() {
				@Override
				public void onBitmapLoadFinished(Bitmap bitmap, String url) {
					if (bitmap != null) {
						EditWorksActivity.this.bitmap = bitmap;
						if (gridAdapter != null) {
							// Rebuilds the adapter so the grid shows the newly arrived bitmap.
							init();
						}
					}
				}
			});
			// Only image-text works show the image grid.
			gv_select_image.setVisibility(View.VISIBLE);
			break;
		case 3:
			tvTitle.setText("编辑音乐");
			btn_record.setText("录制新音乐");
			btn_select.setText("从文件选择");
			// Music mode records by touch, not click, so the btn_record click branch in
			// onClickEvent never runs here.
			recordNewVoice();
			break;
		case 4:
			tvTitle.setText("编辑视频");
			// Only video mode puts a click listener on btn_record, so the btn_record click case
			// runs only for type 4.
			btn_record.setOnClickListener(this);
			btn_record.setText("录制新视频");
			btn_select.setText("从文件选择");
			break;
		case 5:
			// Link works show the URL field, which only issueWork reads.
			et_url.setVisibility(View.VISIBLE);
			break;
		}
		// Runs for every type, so gridAdapter is non-null afterwards; the bitmap callback,
		// onActivityResult and onRestart all depend on this.
		init();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			// The keyboard is hidden before finishing so it does not linger over the previous
			// screen.
			InputUtils.hideSoftKey(this);
			finish();
			break;
		case R.id.btn_record:// 录制新视频
			Intent intent = new Intent(this, VideoActivity.class);
			// The recorder's result returns with request code 101 and is handled in
			// onActivityResult.
			intent.putExtra("detail", detail);
			startActivityForResult(intent, 101);
			break;
		case R.id.btn_select:// 从文件中选取音乐或视频,或者图片
			Intent intent2 = new Intent(this, MediaListForOneActivity.class);
			// The picker gets type minus two: music (3) becomes 1, video (4) becomes 2, image-text
			// (2) becomes 0. Its result returns with request code 100.
			intent2.putExtra("type", type - 2);
			startActivityForResult(intent2, 100);
			break;
		case R.id.btn_issue:// 编辑
			if (type == 1) {// 文字
				issueWords();
			} else if (type == 2) {// 图文
				issueImage();
			} else if (type == 3) {// 音乐
				issueMusic();
			} else if (type == 4) {// 视频
				issueVideo();
			} else if (type == 5) {// 带链接的作品
				issueWork();
			}
			break;

		}
	}

	/**
	 * 带链接的作品编辑
	 */
	private void issueWork() {
		// Link works always use the plain edit request; they never upload a file.
		String mTitle = et_title.getText().toString().trim();
		String mContent = et_content.getText().toString().trim();
		String mUrl = et_url.getText().toString().trim();// 链接

		// user_id and id go in before the checks; if a check fails the map is simply dropped.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", softApplication.getUserInfo().getUserid());
		params.put("id", detail.id + "");
		// The checks run in order, and only the first empty field produces a toast.
		if (TextUtils.isEmpty(mTitle)) {
			showToast("标题不能为空");
		} else if (TextUtils.isEmpty(mContent)) {
			showToast("内容不能为空");
		} else if (TextUtils.isEmpty(mUrl)) {
			showToast("内容不能为空");
		} else {
			params.put("title", mTitle);
			params.put("content", mContent);
			params.put("url", mUrl);

			// Uses getEditWorksReq, while the other issue methods use getEditReleaseReq.
			Request request = RequestMaker.getInstance().getEditWorksReq(params);

			getNetWorkDate(request, new OnCompleteListener<WorksList>() {
				public void onComplete(WorksList result, String msg) {
					// A null result counts as the service being unavailable, a nonzero errCode
					// shows the server's message, and only errCode 0 closes the screen.
					if (result != null) {
						if (result.errCode == 0) {
							showToast("修改成功!");
							EditWorksActivity.this.finish();
						} else {
							showToast(result.msg);
							LogUtil.log(result.msg);
						}
					} else {
						showToast(R.string.service_not_available);
						LogUtil.log("空");
					}
				}
			});
		}
	}

	/**
	 * 录制新音乐
	 */
	private void recordNewVoice() {
		// Of the four callbacks only doSend acts; down, up and cancel do nothing.
		SpeakButtonTouchListener listener = new SpeakButtonTouchListener(this, fl_image);
		listener.setListener(new OnActionListener() {

			@Override
			public void onActionUp() {
			}

			@Override
			public void onActionDown() {
			}

			@Override
			public void onActioncancle() {
			}

			@Override
			public void doSend(String voiceTime, String fileName, ChatMsgEntity entity) {
				// Once path is set, issueMusic takes the upload branch instead of the plain edit
				// request.
				path = fileName;
				tv_name.setVisibility(View.VISIBLE);
				tv_name.setText("录制成功,文件时长" + voiceTime + "'");
			}
		});
		findViewById(R.id.btn_record).setOnTouchListener(listener);
	}

	/**
	 * 视频编辑
	 */
	private void issueVideo() {
		String mTitle = et_title.getText().toString().trim();
		String mContent = et_content.getText().toString().trim();

		// Same validation and parameters as the text edit; the only difference is whether a new
		// video file is pending.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", softApplication.getUserInfo().getUserid());
		params.put("id", ((Works) detail).id + "");
		if (TextUtils.isEmpty(mTitle)) {
			showToast("标题不能为空");
		} else if (TextUtils.isEmpty(mContent)) {
			showToast("内容不能为空");
		} else {
			params.put("title", mTitle);
			params.put("content", mContent);

			Request request = RequestMaker.getInstance().getEditReleaseReq(params);
			// No pending file means a text-only edit. Otherwise the file at path is uploaded along
			// with the same parameters.
			if (StringUtil.isNullOrEmpty(path)) {
				getNetWorkDate(request, new OnCompleteListener<WorksList>() {
					public void onComplete(WorksList result, String msg) {
						if (result != null) {
							if (result.errCode == 0) {
								showToast("修改成功!");
								EditWorksActivity.this.finish();
							} else {
								showToast(result.msg);
								LogUtil.log(result.msg);
							}
						} else {
							showToast(R.string.service_not_available);
							LogUtil.log("空");
						}
					}
				});
			} else {
				HttpUtils http = new HttpUtils();
				RequestMaker requestMaker = RequestMaker.getInstance();
				// The common parameters come from getOneFileParams. The file goes in the "image"
				// field, and imageFileName is the last path segment, e.g. "/a/b/clip.mp4" gives
				// "clip.mp4".
				RequestParams reqParams = requestMaker.getOneFileParams(params);
				reqParams.addBodyParameter("image", new File(path));
				reqParams.addBodyParameter("fileType", "2"); // 视频
				reqParams.addBodyParameter("imageFileName", path.substring(path.lastIndexOf("/") + 1));
				// Posted to the upload host for OPT_EDIT_USERRELEASE, not through getNetWorkDate,
				// so progress dialogs are managed here in onStart and in the end callbacks.
				http.send(HttpMethod.POST, requestMaker.getUploadHost(ServerInterfaceDefinition.OPT_EDIT_USERRELEASE), reqParams, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgressDialog();
						showToast("视频编辑失败");
						LogUtil.log(arg1);
						arg0.printStackTrace();
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// Both values are longs, so the quotient is whole: 500 of 1000 bytes logs
						// 0, 1000 of 1000 logs 1.
						LogUtil.log(current / total + "进度.");
					}

					@Override
					public void onStart() {
						showProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgressDialog();
						// Runs on every successful HTTP response, before the body is checked.
						FileUtils.deleteDir();
						if (!StringUtil.isNullOrEmpty(responseInfo.result)) {
							WorksList result = new UserWorksParser().parse(responseInfo.result);
							if (result.errCode == 0) {
								showToast("视频编辑成功!");
								// Does not finish here; the screen closes only when
								// deleteReleaseFile's own request returns errCode 0.
								deleteReleaseFile();// 删除文件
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
	}

	/**
	 * 音乐编辑
	 */
	private void issueMusic() {
		String mTitle = et_title.getText().toString().trim();
		String mContent = et_content.getText().toString().trim();

		// Mirrors issueVideo step for step, with fileType "3" for audio and audio wording in the
		// toasts.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", softApplication.getUserInfo().getUserid());
		params.put("id", ((Works) detail).id + "");
		if (TextUtils.isEmpty(mTitle)) {
			showToast("标题不能为空");
		} else if (TextUtils.isEmpty(mContent)) {
			showToast("内容不能为空");
		} else {
			params.put("title", mTitle);
			params.put("content", mContent);

			Request request = RequestMaker.getInstance().getEditReleaseReq(params);

			// A path from the voice recorder or the file picker (request 100) sends this down the
			// upload branch.
			if (StringUtil.isNullOrEmpty(path)) {
				getNetWorkDate(request, new OnCompleteListener<WorksList>() {
					public void onComplete(WorksList result, String msg) {
						if (result != null) {
							if (result.errCode == 0) {
								showToast("修改成功!");
								EditWorksActivity.this.finish();
							} else {
								showToast(result.msg);
								LogUtil.log(result.msg);
							}
						} else {
							showToast(R.string.service_not_available);
							LogUtil.log("空");
						}
					}
				});
			} else {
				HttpUtils http = new HttpUtils();
				RequestMaker requestMaker = RequestMaker.getInstance();
				RequestParams reqParams = requestMaker.getOneFileParams(params);
				reqParams.addBodyParameter("image", new File(path));
				reqParams.addBodyParameter("fileType", "3"); // 音频
				reqParams.addBodyParameter("imageFileName", path.substring(path.lastIndexOf("/") + 1));
				http.send(HttpMethod.POST, requestMaker.getUploadHost(ServerInterfaceDefinition.OPT_EDIT_USERRELEASE), reqParams, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgressDialog();
						showToast("音乐编辑失败");
						LogUtil.log(arg1);
						arg0.printStackTrace();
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
						FileUtils.deleteDir();
						if (!StringUtil.isNullOrEmpty(responseInfo.result)) {
							WorksList result = new UserWorksParser().parse(responseInfo.result);
							if (result.errCode == 0) {
								showToast("音乐编辑成功!");
								deleteReleaseFile();// 删除文件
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
	}

	/**
	 * 文字编辑
	 */
	private void issueWords() {
		String mTitle = et_title.getText().toString().trim();
		String mContent = et_content.getText().toString().trim();

		// Text works never upload; a plain edit request is always sent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", softApplication.getUserInfo().getUserid());
		params.put("id", ((Works) detail).id + "");
		if (TextUtils.isEmpty(mTitle)) {
			showToast("标题不能为空");
		} else if (TextUtils.isEmpty(mContent)) {
			showToast("内容不能为空");
		} else {
			params.put("title", mTitle);
			params.put("content", mContent);

			Request request = RequestMaker.getInstance().getEditReleaseReq(params);

			getNetWorkDate(request, new OnCompleteListener<WorksList>() {
				public void onComplete(WorksList result, String msg) {
					if (result != null) {
						if (result.errCode == 0) {
							showToast("修改成功!");
							EditWorksActivity.this.finish();
						} else {
							showToast(result.msg);
							LogUtil.log(result.msg);
						}
					} else {
						showToast(R.string.service_not_available);
						LogUtil.log("空");
					}
				}
			});
		}
	}

	/**
	 * 图文编辑
	 */
	private void issueImage() {

		String mTitle = et_title.getText().toString().trim();
		String mContent = et_content.getText().toString().trim();

		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", softApplication.getUserInfo().getUserid());
		params.put("id", ((Works) detail).id + "");
		if (TextUtils.isEmpty(mTitle)) {
			showToast("标题不能为空");
		} else if (TextUtils.isEmpty(mContent)) {
			showToast("内容不能为空");
		} else {
			params.put("title", mTitle);
			params.put("content", mContent);

			Request request = RequestMaker.getInstance().getEditReleaseReq(params);

			// Each entry in Bimp.drr is mapped to a .jpeg of the same base name under
			// FileUtils.SDPATH, e.g. "/x/y/photo1.jpg" gives SDPATH + "photo1.jpeg". Each entry
			// needs a dot after its last slash, or substring throws.
			List<String> paths = new ArrayList<String>();
			for (int i = 0; i < Bimp.drr.size(); i++) {
				String Str = Bimp.drr.get(i).substring(Bimp.drr.get(i).lastIndexOf("/") + 1, Bimp.drr.get(i).lastIndexOf("."));
				paths.add(FileUtils.SDPATH + Str + ".jpeg");
			}
			// With no images selected, only the text is edited.
			if (paths.size() == 0) {
				getNetWorkDate(request, new OnCompleteListener<WorksList>() {
					public void onComplete(WorksList result, String msg) {
						if (result != null) {
							if (result.errCode == 0) {
								showToast("修改成功!");
								EditWorksActivity.this.finish();
							} else {
								showToast(result.msg);
								LogUtil.log(result.msg);
							}
						} else {
							showToast(R.string.service_not_available);
							LogUtil.log("空");
						}
					}
				});
			} else {
				// Only the first image is uploaded, and it overwrites the shared path field.
				path = paths.get(0);

				HttpUtils http = new HttpUtils();
				RequestMaker requestMaker = RequestMaker.getInstance();
				RequestParams reqParams = requestMaker.getOneFileParams(params);
				reqParams.addBodyParameter("image", new File(path));
				reqParams.addBodyParameter("fileType", "1"); // 图片
				reqParams.addBodyParameter("imageFileName", path.substring(path.lastIndexOf("/") + 1));
				http.send(HttpMethod.POST, requestMaker.getUploadHost(ServerInterfaceDefinition.OPT_EDIT_USERRELEASE), reqParams, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dismissProgressDialog();
						showToast("图文编辑失败");
						LogUtil.log(arg1);
						arg0.printStackTrace();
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
						// As in the other uploads, this runs before the response is examined.
						FileUtils.deleteDir();
						if (!StringUtil.isNullOrEmpty(responseInfo.result)) {
							WorksList result = new UserWorksParser().parse(responseInfo.result);
							if (result.errCode == 0) {
								showToast("图文编辑成功!");
								deleteReleaseFile();// 删除文件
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
	}

	/**
	 * 删除文件
	 */
	private void deleteReleaseFile() {

		Map<String, String> params = new HashMap<String, String>();
		// Removes the work's first existing file by its id. The screen closes only on errCode 0;
		// on any other result it stays open with no message.
		params.put("id", ((CommonFiles) detail.files.get(0)).id + "");
		Request request = RequestMaker.getInstance().deleteReleaseFile(params);
		getNetWorkDate(request, new OnCompleteListener<SubBaseResponse>() {
			public void onComplete(SubBaseResponse result, String msg) {
				if (result != null) {
					if (result.errCode == 0) {
						EditWorksActivity.this.finish();
					}
				}
			}
		});
	}

	/**
	 * 加载控件
	 */
	private void init() {
		// Builds a new adapter on every call so that the current bitmap, possibly null, is passed
		// in. update() runs before the adapter is attached.
		gridAdapter = new BigPicGridAdapter(this, 1, bitmap);
		gridAdapter.update();
		gv_select_image.setAdapter(gridAdapter);
		gv_select_image.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The slot right after the last image opens the add dialog; any other slot
				// previews that image. With 3 images, positions 0–2 preview and position 3 adds.
				if (position == Bimp.bmp.size()) {
					showHandleDialog();
				} else {
					Intent intent = new Intent(EditWorksActivity.this, PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Request code for the camera intent started by photo().
	 */
	private final static int TAKE_PICTURE = 0;
	/**
	 * Shared pending-file path. It is written by photo(), the picker and video results, the voice
	 * recorder and issueImage, and a non-empty value switches music and video edits to uploading.
	 */
	private String path;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PICTURE:
			// -1 is Activity.RESULT_OK. The camera result is added only while fewer than 9 images
			// are held, and path was set by photo() before the camera opened.
			if (Bimp.drr.size() < 9 && resultCode == -1) {
				Bimp.drr.add(path);
				gridAdapter.notifyDataSetChanged();
			}
			break;
		case 100:
			// A non-empty name replaces the pending path with the picked file. An empty name
			// leaves path unchanged and reports that the file was not changed.
			if (data != null && data.getExtras() != null) {
				String name = data.getExtras().getString("name");
				String path1 = data.getExtras().getString("path");
				String size = data.getExtras().getString("size");
				if (!TextUtils.isEmpty(name)) {
					path = path1;
					tv_name.setVisibility(View.VISIBLE);
					tv_name.setText("音乐名称:" + name);
					tv_size.setVisibility(View.VISIBLE);
					tv_size.setText("音乐大小:" + size);
				} else {
					tv_name.setVisibility(View.VISIBLE);
					tv_name.setText("文件没有修改!");
				}
			}
			break;
		case 101:
			if (data != null && data.getExtras() != null) {
				// The recorded video becomes the pending file. A missing duration falls back to 0
				// before formatting.
				String path1 = data.getStringExtra("path");
				long time = data.getLongExtra("duration", 0);
				path = path1;
				tv_name.setVisibility(View.VISIBLE);
				tv_name.setText("视频录制成功!时长:" + TimeUtils.formatDuring(time));
			}
			break;
		}
	}

	public String getString(String s) {
		String path = null;
		if (s == null) {
			return "";
		}
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	@Override
	protected void onRestart() {
		// Screens started with startActivity, such as TestPicActivity and PhotoActivity, return no
		// result, so the grid is refreshed here when this screen comes back.
		gridAdapter.update();
		super.onRestart();
	}

	/**
	 * Reuses a three-option dialog layout: the voice option is hidden and the other two are
	 * relabelled as take photo and choose from album.
	 */
	private void showHandleDialog() {
		customDialog = new CustomDialog(this, R.layout.dialog_new_custom, R.style.dialog, true);
		TextView tv_image = (TextView) customDialog.findViewById(R.id.tv_image);
		TextView tv_video = (TextView) customDialog.findViewById(R.id.tv_video);
		TextView tv_voice = (TextView) customDialog.findViewById(R.id.tv_voice);
		TextView tv_cancel = (TextView) customDialog.findViewById(R.id.tv_cancel);

		tv_voice.setVisibility(View.GONE);
		tv_image.setText("拍照");
		tv_video.setText("从相册中选取");

		tv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (customDialog != null) {
					customDialog.dismiss();
					customDialog = null;
				}
				// The dialog is dismissed before the camera opens, so it is not still showing on
				// return.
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
				// Started without a result code; the chosen images show up through onRestart.
				Intent intent = new Intent(EditWorksActivity.this, TestPicActivity.class);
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

	/**
	 * The capture file is named by the current time in milliseconds, in a temp folder under
	 * external storage that is created if missing. Its path is stored before launch so the
	 * TAKE_PICTURE result can add it to Bimp.drr.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(Environment.getExternalStorageDirectory() + "/tsinghuaCEO/temp");
		if (!file.exists()) {
			file.mkdirs();
		}
		File file2 = new File(Environment.getExternalStorageDirectory() + "/tsinghuaCEO/temp", String.valueOf(System.currentTimeMillis()) + ".jpg");
		path = file2.getPath();
		Uri imageUri = Uri.fromFile(file2);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

}
