/*
 * Starts a gallery pick or a camera capture from either an Activity or a support Fragment, and
 * turns the returned result into a local image path. Each start method first makes photo_dir and
 * names a new file in it. The caller must pass onActivityResult to
 * dealWithUploadImageOnActivityResult on the same instance, which matches the request code and
 * returns the path or null.
 */
package com.brameria.talent.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TakePhotoUtil {

	/**
	 * Exactly one of context and fragment is set, depending on the constructor used; the plain
	 * methods need context, and the FromFragment methods need fragment.
	 */
	private Activity context;
	private Fragment fragment;
	private File photo_dir = new File(
			Environment.getExternalStorageDirectory() + "/talent/Camera");
	/**
	 * Kept between starting the camera and handling its result, because the captured image is read
	 * from this file rather than from the returned Intent.
	 */
	private File mCurrentPhotoFile;
	/**
	 * Request codes sent with startActivityForResult and matched again in the result handler to
	 * tell a gallery pick from a camera capture.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;

	private String imgPath;

	public String getImgPath() {
		return imgPath;
	}

	public File getPhoto_dir() {
		return photo_dir;
	}

	public void setPhoto_dir(String photo_dir) {
		this.photo_dir = new File(photo_dir);
	}

	public TakePhotoUtil(Activity context) {
		this.context = context;
	}
	
	public TakePhotoUtil(Fragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * 从相册选择照片
	 */
	public void doPickPhotoFromGallery() {
		try {
			// mkdirs creates the folder on first use and does nothing if it already exists.
			photo_dir.mkdirs();
			mCurrentPhotoFile = new File(photo_dir, getPhotoFileName());

			final Intent intent = getPhotoPickIntent(mCurrentPhotoFile);
			// The pick intent lists photos from the media store, so the chosen image comes back as
			// a content URI in the result's data.
			context.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "not find photo", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 从相册选择照片
	 */
	public void doPickPhotoFromGalleryFromFragment() {
		try {
			photo_dir.mkdirs();
			mCurrentPhotoFile = new File(photo_dir, getPhotoFileName());

			final Intent intent = getPhotoPickIntent(mCurrentPhotoFile);
			fragment.startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(fragment.getActivity(), "not find photo", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 拍照获取图片
	 */
	public void doTakePhoto() {
		// 判断存储卡是否可以用，可用进行存储
		if (!SDcardUtil.isHasSdcard()) {
			showToast("没有SDCard");
			return;
		}
		try {
			photo_dir.mkdirs();
			mCurrentPhotoFile = new File(photo_dir, getPhotoFileName());

			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			context.startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("没有照相机程序");
		}
	}

	public void doTakePhotoFromFragment() {
		// 判断存储卡是否可以用，可用进行存储
		if (!SDcardUtil.isHasSdcard()) {
			showToast("没有SDCard");
			return;
		}
		try {
			photo_dir.mkdirs();
			mCurrentPhotoFile = new File(photo_dir, getPhotoFileName());

			Intent intent = getTakePickIntent(mCurrentPhotoFile);
			fragment.startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (ActivityNotFoundException e) {
			showToast("没有照相机程序");
		}
	}
	

	private void showToast(String message) {
		// 由Fragment创建时没有Activity，使用Fragment所在的Activity
		Toast.makeText(context != null ? context : fragment.getActivity(),
				message, Toast.LENGTH_SHORT).show();
	}

	public static String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal text, so names read IMG_, eight date digits, an underscore and
		// six time digits, then .jpg; two photos started in the same second get the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * 从相册选择图片的Intent
	 */
	public static Intent getPhotoPickIntent(File file) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		// Points at the external media store, where the user's photos are listed.
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		return intent;
	}

	/**
	 * 拍照获取图片
	 * 
	 * @param file
	 * @return
	 */
	public static Intent getTakePickIntent(File file) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE,
				null);
		// The file URI tells the camera app to write the full-size picture there instead of
		// returning a thumbnail in the result.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return intent;
	}

	public String dealWithUploadImageOnActivityResult(int requestCode,
			int resultCode, Intent data) {
		// A cancelled or failed result, or one for another request, gives null.
		imgPath = null;
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA:
				// 从相册选择照片之后的onActivityResult
				if (data != null) {
					try {
						// Uses whichever host was supplied to get a ContentResolver, which
						// ImageUtil uses to resolve the picked URI into a path.
						ContentResolver cr = null;
						if(context != null) {
							cr = context.getContentResolver();
						} else {
							cr = fragment.getActivity().getContentResolver();
						}

						imgPath = ImageUtil.getUriString(data.getData(), cr);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case CAMERA_WITH_DATA:
				// 调用相机程序拍照之后的onActivityResult
				try {
					// If no capture was started on this instance, mCurrentPhotoFile is null, so
					// the catch shows the retake toast and the result stays null.
					imgPath = mCurrentPhotoFile.getPath();
				} catch (Exception e) {
					e.printStackTrace();
					showToast("拍摄失败，请重新拍摄");
				}
				break;
			default:
				break;

			}
		}
		return imgPath;
	}

}
