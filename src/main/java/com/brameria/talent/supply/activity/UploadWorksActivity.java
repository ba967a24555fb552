/*
 * Offers two ways into a user's works: the image, voice and video rows open the user's existing
 * lists, and the new-upload button opens a dialog that picks a local image, voice or video
 * selector. Each destination is started for a result under its own request code. onActivityResult
 * closes this screen only when the matching list in SupplyWorksCache holds at least one entry, so
 * backing out of a picker with nothing chosen leaves the user here.
 */
package com.brameria.talent.supply.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.supply.SupplyWorksCache;
import com.brameria.talent.widget.CustomDialog;

/**
 * 我的作品类
 * 
 */
public class UploadWorksActivity extends BaseActivity {

	/**
	 * Request codes 1 to 3 tag the local pickers launched from the dialog, and 4 to 6 tag the
	 * existing-works lists opened from the rows. They must stay distinct, because onActivityResult
	 * tells the six cases apart only by this number.
	 */
	private static final int UPLOAD_IMAGE_NATIVE = 1;

	private static final int UPLOAD_VIDEO_NATIVE = 2;

	private static final int UPLOAD_VOICE_NATIVE = 3;
	
	private static final int UPLOAD_IMAGE_NETWORK = 4;

	private static final int UPLOAD_VIDEO_NETWORK = 5;

	private static final int UPLOAD_VOICE_NETWORK = 6;

	/**
	 * Holds the selection dialog only while it is open; each dialog option clears it after
	 * dismissing.
	 */
	private CustomDialog dialog;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.upload_files);
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btn_up_new).setOnClickListener(this);
		findViewById(R.id.ll_image).setOnClickListener(this);
		findViewById(R.id.ll_music).setOnClickListener(this);
		findViewById(R.id.ll_video).setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		case R.id.ll_image:
			Intent intenti = new Intent(UploadWorksActivity.this, MineImageActivity.class);
			startActivityForResult(intenti, UPLOAD_IMAGE_NETWORK);
			break;
		case R.id.ll_music:
			Intent intentm = new Intent(UploadWorksActivity.this, MineVoiceActivity.class);
			startActivityForResult(intentm, UPLOAD_VOICE_NETWORK);
			break;
		case R.id.ll_video:
			Intent intentv = new Intent(UploadWorksActivity.this, MineVideoActivity.class);
			startActivityForResult(intentv, UPLOAD_VIDEO_NETWORK);
			break;
		case R.id.btn_up_new:
			showSelectDialog();
			break;
		default:
			break;
		}
	}

	private void showSelectDialog() {
		// A new dialog is built on every tap of the new-upload button, so the listeners below are
		// bound only to this instance's views.
		dialog = new CustomDialog(UploadWorksActivity.this, R.layout.dialog_new_custom, R.style.dialog, true);
		TextView tv_image = (TextView) dialog.findViewById(R.id.tv_image);
		TextView tv_voice = (TextView) dialog.findViewById(R.id.tv_voice);
		TextView tv_video = (TextView) dialog.findViewById(R.id.tv_video);
		TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
		tv_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the picker starts, so it is not left showing over
				// this screen when the picker returns; the voice, video and cancel options follow
				// the same pattern.
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Intent intent = new Intent(UploadWorksActivity.this, SelectImageActivity.class);
				startActivityForResult(intent, UPLOAD_IMAGE_NATIVE);
			}
		});
		tv_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Intent intent = new Intent(UploadWorksActivity.this, SelectVoiceActivity.class);
				startActivityForResult(intent, UPLOAD_VOICE_NATIVE);
			}
		});
		tv_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				Intent intent = new Intent(UploadWorksActivity.this, SelectVideoActivity.class);
				startActivityForResult(intent, UPLOAD_VIDEO_NATIVE);
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
		dialog.show();
	}

	// 只有处理成功后才 返回上一个页面

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent = new Intent();
		// resultCode and data are not consulted, and the decision rests on SupplyWorksCache alone.
		// For example, returning from the image picker with nativeImageList holding two files
		// finishes this screen, while an empty list keeps it open.
		switch (requestCode) {
		case UPLOAD_IMAGE_NATIVE:
			if (SupplyWorksCache.nativeImageList.size() != 0) {
				finish();
			}
			break;
		case UPLOAD_VIDEO_NATIVE:
			if (SupplyWorksCache.nativeVideoList.size() != 0) {
				finish();
			}
			break;
		case UPLOAD_VOICE_NATIVE:
			if (SupplyWorksCache.nativeMusicList.size() != 0) {
				finish();
			}
			break;
		case UPLOAD_IMAGE_NETWORK:
			if (SupplyWorksCache.netImageList.size() != 0) {
				finish();
			}
			break;
		case UPLOAD_VIDEO_NETWORK:
			if (SupplyWorksCache.netVideoList.size() != 0) {
				finish();
			}
			break;
		case UPLOAD_VOICE_NETWORK:
			if (SupplyWorksCache.netMusicList.size() != 0) {
				finish();
			}
			break;
		}
	}

}
