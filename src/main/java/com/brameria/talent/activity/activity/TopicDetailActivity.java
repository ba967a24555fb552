/*
 * Shows one topic, passed in as the "topicDetail" extra, with a paged list of its comments, and
 * lets the user post a comment that can carry one image, audio or video file. initView builds the
 * header, wires the listeners and loads page 1. getTopicCommentList fetches page toPage and hands
 * successful replies to fillData, which appends them to the list shared with the adapter. The
 * attachment dialogs, camera, recorder and pickers all write the shared path and type fields, and
 * sendComment reads them to build a multipart upload. After a successful send the screen resets
 * its input state and reloads the comments from page 1.
 */
package com.brameria.talent.activity.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.activity.adapter.TopicCommentAdapter;
import com.brameria.talent.activity.bean.ActTopicResponse;
import com.brameria.talent.activity.bean.TopicCommentDetail;
import com.brameria.talent.activity.bean.TopicCommentList;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.uploadimage.FormFile;
import com.brameria.talent.framework.uploadimage.UpLoadImageHelper;
import com.brameria.talent.home.bean.ChatMsgEntity;
import com.brameria.talent.home.util.SpeakButtonTouchListener;
import com.brameria.talent.me.activity.MediaListForOneActivity;
import com.brameria.talent.me.activity.VideoActivity;
import com.brameria.talent.select.Bimp;
import com.brameria.talent.select.TestPicActivity;
import com.brameria.talent.supply.activity.ShowImageActivity;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.util.ImageLoaderOpts;
import com.brameria.talent.util.ImageUtil;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.StringUtil;
import com.brameria.talent.widget.CustomDialog;
import com.brameria.talent.widget.XListView.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 话题详情
 * 
 */
public class TopicDetailActivity extends BaseActivity {
	private XListView lv_comment;
	private View headerView;
	private ImageView iv_handle, iv_show;
	private EditText et_msg;
	private TopicCommentAdapter adapter;
	/**
	 * Backing list shared with the adapter. fillData appends to it, tags 1 and 3 clear it, and row
	 * taps index into it with position - 2.
	 */
	List<TopicCommentDetail> list;
	private ActTopicResponse topicDetail;
	/**
	 * One-based page number sent as "toPage". onLoadMore increments it before the request and a
	 * failed load-more decrements it again; refresh and a successful send reset it to 1.
	 */
	private int toPage = 1;
	
	private ImageView iv_image, iv_music, iv_video;
	private LinearLayout ll_bottom;
	private CustomDialog customDialog;
	/**
	 * User id sent as "userB". It stays empty unless a comment row was tapped to reply, and it is
	 * cleared after a successful send.
	 */
	private String receiverId = "";
	/**
	 * Written only by the global layout listener below and read by the handle button.
	 */
	private boolean isKeyboardShow = false;

	/**
	 * The camera, recording and media-list results are matched in onActivityResult; the gallery
	 * pick comes back instead through Bimp.drr in onRestart.
	 */
	private static final int REQUEST_IMAGE_PHOTO = 1;
	private static final int REQUEST_IMAGE_SELECT = 2;
	private static final int REQUEST_MUSIC_SELECT = 3;
	private static final int REQUEST_VIDEO_TAKE = 4;
	private static final int REQUEST_VIDEO_SELECT = 5;
	private static final int REQUEST_IMAGE_SHOW = 6;
	/**
	 * Local path of the pending attachment, where empty means none. It is set by photo() before
	 * the camera starts, by onRestart, by the recorder callback and by onActivityResult, and
	 * cleared by the delete dialog, a cancelled capture and a successful send.
	 */
	private String path = "";
	/**
	 * Only showImageHandle sets this to true; the music and video dialogs set it to false.
	 * onRestart reads it to decide whether Bimp.drr holds a gallery pick for this screen.
	 */
	private boolean flag = false;//是否是拍照发评论
	/**
	 * Chooses both the preview-tap action and the multipart part in sendComment: -1 none, 0 image,
	 * 1 audio, 2 video. The adapter's onMediaClick uses its own codes, with 1 for video and 2 for
	 * audio.
	 */
	private int type = -1;//图片/音频/视频/其他,0表示图片

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_top_detail);
	}

	@Override
	public void initView() {
		// The header and every request read this object, so the extra must be present.
		topicDetail = (ActTopicResponse) getIntent().getSerializableExtra("topicDetail");

		findViewById(R.id.tv_send).setOnClickListener(this);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		
		iv_image = (ImageView) findViewById(R.id.iv_image);
		iv_music = (ImageView) findViewById(R.id.iv_music);
		iv_video = (ImageView) findViewById(R.id.iv_video);
		iv_show = (ImageView) findViewById(R.id.iv_show);
		
		findViewById(R.id.iv_image).setOnClickListener(this);
		findViewById(R.id.iv_music).setOnClickListener(this);
		findViewById(R.id.iv_video).setOnClickListener(this);
		findViewById(R.id.iv_show).setOnClickListener(this);
		
		// A long press on the preview offers to discard the pending attachment.
		iv_show.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showDeleteDialog();
				return true;
			}
		});
		
		lv_comment = (XListView) findViewById(R.id.lv_comment);
		iv_handle = (ImageView) findViewById(R.id.iv_handle);
		iv_handle.setOnClickListener(this);
		
		et_msg = (EditText) findViewById(R.id.et_msg);
		et_msg.setOnClickListener(this);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		
		final View ll_view = findViewById(R.id.ll_view);
		// Treats a height gap over 100 px between the root view and this layout as an open
		// keyboard. For example, a root of 1920 and a layout of 1200 give 720, so the flag is
		// true; a layout of 1880 gives 40, so it is false.
		ll_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int rootInvisibleHeight = ll_view.getRootView().getHeight() - ll_view.getHeight();
				if (rootInvisibleHeight > 100) {
					// 软键盘处于弹出状态
					isKeyboardShow = true;
				} else {
					// 软键盘隐藏
					isKeyboardShow = false;
				}
			}
		});
		
		headerView = View.inflate(this, R.layout.header_act_topic, null);
		ImageView iv_cover = (ImageView) headerView.findViewById(R.id.iv_cover);
		TextView tv_title = (TextView) headerView.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) headerView.findViewById(R.id.tv_content);
		ImageLoader.getInstance().displayImage(topicDetail.image, iv_cover, ImageLoaderOpts.commonOpt);
		tv_title.setText(topicDetail.name + "\n" + topicDetail.content);
		lv_comment.addHeaderView(headerView);
		
		list = new ArrayList<TopicCommentDetail>();
		adapter = new TopicCommentAdapter(this, list);
		lv_comment.setAdapter(adapter);
		// Load-more stays off until fillData sees a page of at least ten comments.
		lv_comment.setPullLoadEnable(false);
		adapter.setOnMediaClickListener(new TopicCommentAdapter.OnMediaClickListener() {
					
					@Override
					public void onMediaClick(int position, int type) {
						// Only the first attached file of the tapped comment is opened.
						if (list == null || list.size() < 1)
							return;
						TopicCommentDetail topicCommentDetail = list.get(position);
						List<CommonFiles> files = topicCommentDetail.files;
						if (files == null || files.size() == 0){
							return;
						}
						CommonFiles file = files.get(0);
						String path = file.url;
						
						switch (type) {
						case 0:
							//图片
							Intent intentPhoto = new Intent(TopicDetailActivity.this,ShowImageActivity.class);
							ArrayList<String> paths = new ArrayList<String>();
							paths.add(path);
							intentPhoto.putExtra("paths",paths);
							TopicDetailActivity.this.startActivity(intentPhoto);
							
							break;
						case 1:
							//视频
							Uri uri = Uri.parse(path);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setType("video/*");
							intent.setDataAndType(uri, "video/*");
							startActivityForResult(intent, 0);
							
							break;
						case 2:
							//音频
							Intent it = new Intent();
							it.setAction(android.content.Intent.ACTION_VIEW);
							it.setDataAndType(Uri.parse(path), "audio/mp3");
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(it);
							break;
						default:
							break;
						}
					}
				});
		
		// Refresh reloads page 1 with tag 1, which clears the old rows when the reply arrives.
		// Load-more advances the page with tag 2, which rolls the page back if the request fails.
		lv_comment.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				toPage = 1;
				getTopicCommentList(1);
			}

			@Override
			public void onLoadMore() {
				toPage++;
				getTopicCommentList(2);
			}
		});
		lv_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The first two rows are treated as headers, so row n maps to list index n - 2;
				// for example, position 2 is the first comment. Tapping a comment makes its author
				// the reply target, shows the name as a hint and opens the keyboard.
				if (position == 0 || position == 1) {
				} else {
					System.out.println(position);
					et_msg.requestFocus();
					String begin = "回复:" + list.get(position - 2).nameA;
					receiverId = list.get(position - 2).userA;
					et_msg.setHint(begin);
					et_msg.setSelection(0);
					InputUtils.showSoftInput(TopicDetailActivity.this);
				}
			}
		});
		// Tag 0 is the initial load and the only call that shows the progress dialog.
		getTopicCommentList(0);
		
	}

	private void showDeleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提醒");
		builder.setMessage("确定要删除这个文件吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				path = "";
				iv_show.setVisibility(View.GONE);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}

	/**
	 * The tag selects the follow-up work: 0 is the first load, 1 is pull-to-refresh, 2 is
	 * load-more and 3 is the reload after sending. Tags 1 and 3 clear the list inside the
	 * callback, so the old rows stay on screen until a reply arrives, even when that reply is a
	 * failure.
	 */
	private void getTopicCommentList(final int tag) {
		Map<String, String> params = new HashMap<String, String>();
		// 获取话题评论列表
		params.put("toPage", toPage + "");
		params.put("topicId", topicDetail.getId() + "");
		Request request = RequestMaker.getInstance().getActTopicComment(params);
		if (tag == 0)
			showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<TopicCommentList>() {
			@Override
			public void onComplete(TopicCommentList result, String resultString) {
				if (tag == 1) {
					list.clear();
					adapter.notifyDataSetChanged();
					lv_comment.stopRefresh();
					lv_comment.setRefreshTime();
				}
				if (tag == 3) {
					list.clear();
					adapter.notifyDataSetChanged();
				}
				if (result != null) {
					// An errCode of 0 means success; any other value shows the server's msg.
					if (result.errCode == 0) {
						fillData(result);
					} else {
						if (tag == 2) {
							lv_comment.stopLoadMore();
							toPage--;
						}
						showToast(result.msg);
					}
				} else {
					if (tag == 2) {
						lv_comment.stopLoadMore();
						toPage--;
					}
					showToast(R.string.service_not_available);
				}
				// Called for every tag, although only tag 0 opened the dialog.
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Appends the returned page and sets load-more from its size. For example, 10 comments enable
	 * it, while 7 comments or an empty or null list disable it.
	 */
	private void fillData(final TopicCommentList result) {
		List<TopicCommentDetail> commentList = result.list;
		if (commentList == null || commentList.size() == 0) {
			lv_comment.setPullLoadEnable(false);
		} else {
			if (commentList.size() < 10) {
				lv_comment.setPullLoadEnable(false);
			} else {
				lv_comment.setPullLoadEnable(true);
			}
			list.addAll(commentList);
		}
		// Passes the same list object the adapter was built with before telling it to redraw.
		adapter.setList(list);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			InputUtils.hideSoftKey(this);
			finish();
			break;
		case R.id.iv_handle:
			//根据键盘状态判断
			if (isKeyboardShow) {
				//键盘弹起
				InputUtils.hideSoftKey(this);
				ll_bottom.setVisibility(View.VISIBLE);
				
				return;
			}
			
			//键盘是关闭的
			switch (ll_bottom.getVisibility()) {
			case View.VISIBLE://左边框显示状态
				ll_bottom.setVisibility(View.GONE);
				break;
			case View.GONE://左边框不显示状态
				// If the preview is already showing, this branch leaves everything unchanged.
				if (iv_show.getVisibility() == View.GONE) {
					if (StringUtil.isNullOrEmpty(path)) {
						ll_bottom.setVisibility(View.VISIBLE);
					} else {
						//如果存在该图片,则要显示出来
						iv_show.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}
			break;
		case R.id.et_msg:
			//选中输入框时,应该隐藏掉左边的抽屉
			ll_bottom.setVisibility(View.GONE);
			break;
		case R.id.tv_send:
			sendComment();
			break;
		case R.id.iv_image:
			//照片
			showImageHandle();
			break;
		case R.id.iv_music:
			//音乐
			showMusicHandle();
			break;
		case R.id.iv_video:
			//视频
			showVideoHandle();
			break;
		case R.id.iv_show:
			switch (type) {
			case 0:
				//照片大图显示
				Intent intent = new Intent(this, ShowLocalPhotoActivity.class);
				intent.putExtra("path", path);
				startActivity(intent);
				break;
			case 1:
				//播放音乐
				Intent it = new Intent();
				it.setAction(android.content.Intent.ACTION_VIEW);
				it.setDataAndType(Uri.parse("file://" + path), "audio/mp3");
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(it);
				break;
			case 2:
				//播放视频
				Uri uri = Uri.parse(path);
				Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
				intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent2.setType("video/*");
				intent2.setDataAndType(uri, "video/*");
				startActivityForResult(intent2, 0);
				
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Reuses the shared three-option dialog with the voice row hidden and the labels changed.
	 * Recording goes to VideoActivity and picking goes to MediaListForOneActivity with type 2;
	 * both return a "path" extra to onActivityResult.
	 */
	private void showVideoHandle() {
		flag = false;
		customDialog = new CustomDialog(this, R.layout.dialog_new_custom, R.style.dialog, true);
		TextView tv_image = (TextView) customDialog.findViewById(R.id.tv_image);
		TextView tv_video = (TextView) customDialog.findViewById(R.id.tv_video);
		TextView tv_voice = (TextView) customDialog.findViewById(R.id.tv_voice);
		TextView tv_cancel = (TextView) customDialog.findViewById(R.id.tv_cancel);
		
		tv_voice.setVisibility(View.GONE);
		tv_image.setText("录制视频");
		tv_video.setText("从手机中选取");
		tv_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				ll_bottom.setVisibility(View.GONE);
				
				Intent intent = new Intent(TopicDetailActivity.this, VideoActivity.class);
				startActivityForResult(intent,REQUEST_VIDEO_TAKE);
			}
		});
		tv_video.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				ll_bottom.setVisibility(View.GONE);
				
				Intent intent = new Intent(TopicDetailActivity.this, MediaListForOneActivity.class);
				intent.putExtra("type", 2);
				startActivityForResult(intent,REQUEST_VIDEO_SELECT);
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				ll_bottom.setVisibility(View.GONE);
			}
		});
		customDialog.show();
	}

	/**
	 * Turns the first option into a press-and-hold recorder. The finished recording arrives
	 * through doSend and becomes the attachment without passing through onActivityResult. Picking
	 * from the phone uses MediaListForOneActivity with type 1.
	 */
	private void showMusicHandle() {
		flag = false;
		customDialog = new CustomDialog(this, R.layout.dialog_new_custom, R.style.dialog, true);
		TextView tv_image = (TextView) customDialog.findViewById(R.id.tv_image);
		TextView tv_video = (TextView) customDialog.findViewById(R.id.tv_video);
		TextView tv_voice = (TextView) customDialog.findViewById(R.id.tv_voice);
		TextView tv_cancel = (TextView) customDialog.findViewById(R.id.tv_cancel);
		
		tv_voice.setVisibility(View.GONE);
		tv_image.setText("按住说话");
		tv_video.setText("从手机中选取");

		SpeakButtonTouchListener touchListener = new SpeakButtonTouchListener(this, tv_image);
		touchListener.setListener(new SpeakButtonTouchListener.OnActionListener() {

			@Override
			public void onActioncancle() {
			}

			@Override
			public void onActionUp() {
				customDialog.dismiss();
			}

			@Override
			public void onActionDown() {

			}

			@Override
			public void doSend(String duration, String absolutePath, ChatMsgEntity entity) {
				// The recording's absolute path becomes the pending attachment, and the generic
				// audio icon serves as its preview.
				path = absolutePath;
				showImage();
				type = 1;
				iv_show.setImageResource(R.drawable.wodeyinyue);
			}
		});
		tv_image.setOnTouchListener(touchListener);
		tv_video.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				ll_bottom.setVisibility(View.GONE);
				
				Intent intent = new Intent(TopicDetailActivity.this, MediaListForOneActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, REQUEST_MUSIC_SELECT);
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
				ll_bottom.setVisibility(View.GONE);
			}
		});
		customDialog.show();
	}

	/**
	 * 使用相机或者相册
	 */
	private void showImageHandle() {
		// Marks that the next onRestart should read a gallery choice from Bimp.drr.
		flag = true;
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
					ll_bottom.setVisibility(View.GONE);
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
					ll_bottom.setVisibility(View.GONE);
				}
				// The gallery picker is started without a request code and limited to one image
				// through "max". Its choice is read in onRestart, not in onActivityResult.
				Intent intent = new Intent(TopicDetailActivity.this,TestPicActivity.class);
				intent.putExtra("max", 1);
				startActivity(intent);
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (customDialog != null) {
					customDialog.dismiss();
					customDialog = null;
					ll_bottom.setVisibility(View.GONE);
				}
			}
		});
		customDialog.show();

	}
	
	/**
	 * Creates the temp directory when it is absent and names the file after the current time in
	 * milliseconds. path is set before launch because the camera writes to EXTRA_OUTPUT, and
	 * onActivityResult decodes the image from that path instead of from the result intent.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/talent/temp");
		if (!file.exists()) {
			file.mkdirs();
		}
		File file1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/talent/temp",
				String.valueOf(System.currentTimeMillis()) + ".jpg");
		path = file1.getPath();
		Uri imageUri = Uri.fromFile(file1);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, REQUEST_IMAGE_PHOTO);
	}
	
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Only the image dialog's gallery flow fills Bimp.drr; the first entry becomes the
		// attachment and its preview is scaled through ImageUtil with 200.
		if (flag == true) {
			if (Bimp.drr != null && Bimp.drr.size() > 0) {
				path = Bimp.drr.get(0);
				showImage();
				type = 0;
				Bitmap bitmapInSize = ImageUtil.getBitmapInSize(BitmapFactory.decodeFile(path), 200);
				iv_show.setImageBitmap(bitmapInSize);
			}
		}
		// Cleared on every restart, so a later return to this screen does not attach the same
		// selection again.
		Bimp.drr.clear();
	}

	/**
	 * Halves the shorter side and crops from an offset that centers the longer side. For example,
	 * a 400x300 image gives wh = 150, retx = 50 and rety = 0, which yields a 150x150 region at
	 * (50, 0).
	 */
	private Bitmap getRectBitmap(Bitmap headBp) {
		int w = headBp.getWidth();
		int h = headBp.getHeight();

		int wh = w > h ? h : w;// 裁切后所取的正方形区域边长
		wh = wh / 2;
		int retx = w > h ? (w - h) / 2 : 0;// 基于原图，取正方形左上角x坐标
		int rety = w > h ? 0 : (h - w) / 2;

		Bitmap retBp = Bitmap.createBitmap(headBp, retx, rety, wh, wh, null, false);
		return retBp;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A cancelled capture clears the attachment. The preview is built from the file path
		// chosen in photo().
		case REQUEST_IMAGE_PHOTO:
			if (resultCode != RESULT_OK) {
				path = "";
				iv_show.setVisibility(View.GONE);
				break;
			}
			showImage();
			type = 0;
			// Decodes the file the camera wrote to the path chosen in photo().
			Bitmap bmp = ImageUtil.getBitmapInSize(BitmapFactory.decodeFile(path), 200);
			iv_show.setImageBitmap(bmp);
			break;
		// The media list returns the chosen file in the "path" extra. A null intent or empty
		// extras leaves any earlier attachment in place.
		case REQUEST_MUSIC_SELECT:
			if (data != null && data.getExtras() != null) {
				path = data.getExtras().getString("path");
				showImage();
				type = 1;
				iv_show.setImageResource(R.drawable.wodeyinyue);
			}
			break;
		// Both the video recorder and the video picker return "path", and both are handled the
		// same way.
		case REQUEST_VIDEO_TAKE:
			if (data != null && data.getExtras() != null) {
				path = data.getStringExtra("path");
				showImage();
				type = 2;
				iv_show.setImageResource(R.drawable.wodeshipin);
			}
			break;
		case REQUEST_VIDEO_SELECT:
			if (data != null && data.getExtras() != null) {
				path = data.getStringExtra("path");
				showImage();
				type = 2;
				iv_show.setImageResource(R.drawable.wodeshipin);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示图片/音频/视频
	 */
	private void showImage() {
		// Callers set type and the preview image after calling this.
		ll_bottom.setVisibility(View.GONE);
		iv_show.setVisibility(View.VISIBLE);
	}
	
	/**
	 * A comment needs text, an attachment or both; content is sent as an empty string when only a
	 * file is attached.
	 */
	private void sendComment() {
		String content = et_msg.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(path) && StringUtil.isNullOrEmpty(content)) {
			showToast("请输入评论内容!");
			return;
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userA", softApplication.getUserInfo().getUserid());
			params.put("content", content);
			params.put("topicId", topicDetail.getId() + "");
			
			// An empty receiverId sends a comment that does not reply to a user.
			params.put("userB", receiverId);
			Request request = RequestMaker.getInstance().addTopicComment(params);
			
			FormFile file = null;
			UpLoadImageHelper instance = UpLoadImageHelper.getInstance(this);
			try {
				// type chooses the form field name and upload filename. -1 sends no file.
				switch (type) {
				case -1:
					file = null;
					break;
				case 0:
					file = new FormFile("image", new FileInputStream(path), "image.jpg");
					break;
				case 1:
					file = new FormFile("sound", new FileInputStream(path), "sound.mp3");
					break;
				case 2:
					file = new FormFile("video", new FileInputStream(path), "video.mp4");
					break;
				default:
					break;
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			instance.upLoadingImage(request, file,
					new UpLoadImageHelper.OnUploadImageCompleteListener<TopicCommentList>() {

						@Override
						public void onUploadImageSuccess(TopicCommentList response) {
							if (response != null) {
								// On success, clears the text, preview, hint and reply target,
								// hides the keyboard and reloads page 1. Tag 3 clears the old rows
								// when the reply arrives.
								if (response.errCode == 0) {
									et_msg.setText("");
									iv_show.setVisibility(View.GONE);
									path = "";
									ll_bottom.setVisibility(View.GONE);
									toPage = 1;
									et_msg.setHint("");
									receiverId = "";
									
									InputUtils.hideSoftKey(TopicDetailActivity.this);
									
									getTopicCommentList(3);
								} else {
									showToast(response.msg);
								}
							} else {
								showToast(R.string.service_not_available);
							}
						}

						@Override
						public void onUploadImageFailed() {
							showToast("评论失败!");
						}
					});			
		}
	}
}
