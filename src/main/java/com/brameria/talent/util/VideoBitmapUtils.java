package com.brameria.talent.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import java.util.HashMap;

/**
 * 视频缩略图工具: 从网络视频地址取一帧并缩放, 需在子线程调用
 */
public class VideoBitmapUtils {

	/**
	 * Returns a frame of the video at url scaled and cropped to width x height, or null when the
	 * video cannot be read.
	 */
	public static Bitmap createVideoThumbnail(String url, int width, int height) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// The form that takes a header map lets setDataSource read a network url, not only a
			// local path.
			retriever.setDataSource(url, new HashMap<String, String>());
			bitmap = retriever.getFrameAtTime();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// Release runs in finally, so a failed read still frees the retriever.
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bitmap == null) {
			return null;
		}
		// OPTIONS_RECYCLE_INPUT recycles the full frame, leaving only the center-cropped scaled
		// copy.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}
}
