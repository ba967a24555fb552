/*
 * Sends a Request's fields and optional files as a multipart/form-data POST on a new thread. It
 * then parses the reply with the request's parser and reports success or failure on the main
 * thread. upLoadingImage starts the thread, and upload writes each field part, then each file part
 * under the FormFile's field name, then the closing boundary, before reading the response.
 * upLoadingImageArray only adapts the array listener to the single listener. The singleton keeps
 * one Handler bound to the main looper of the first Context passed in.
 */
package com.brameria.talent.framework.uploadimage;

import android.content.Context;
import android.os.Handler;

import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 上传文件：以 multipart/form-data 提交请求的字段和文件，后台发送，主线程回调
 */
public class UpLoadImageHelper {
	/**
	 * Each part starts with "--" plus this value, and the body ends with the same text followed by
	 * "--".
	 */
	private static final String BOUNDARY = "----TalentFormBoundary7MA4YWxkTrZu0gW";
	private static UpLoadImageHelper upLoadImageHelper;
	private Handler handler;

	private UpLoadImageHelper(Context context) {
		handler = new Handler(context.getMainLooper());
	}

	public static UpLoadImageHelper getInstance(Context context) {
		// Not synchronized; only the first Context given builds the Handler, and later contexts
		// are ignored.
		if (upLoadImageHelper == null) {
			upLoadImageHelper = new UpLoadImageHelper(context);
		}
		return upLoadImageHelper;
	}

	/**
	 * 上传，formFile 为 null 时只提交字段
	 */
	public <T> void upLoadingImage(final Request request, final FormFile formFile,
			final OnUploadImageCompleteListener<T> listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Any exception thrown while connecting, writing, reading or parsing is caught
					// below and reported through onUploadImageFailed.
					final T result = upload(request, formFile);
					// Both callbacks are posted to the main looper, so listeners may update views
					// directly.
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onUploadImageSuccess(result);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onUploadImageFailed();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 多个文件的上传
	 */
	public <T> void upLoadingImageArray(Request request, FormFile formFile,
			final OnUploadImageArrayCompleteListener<T> listener) {
		upLoadingImage(request, formFile, new OnUploadImageCompleteListener<T>() {
			@Override
			public void onUploadImageSuccess(T result) {
				listener.onUploadImageArraySuccess(result);
			}

			@Override
			public void onUploadImageFailed() {
				listener.onUploadImageArrayFailed();
			}
		});
	}

	@SuppressWarnings("unchecked")
	private <T> T upload(Request request, FormFile formFile) throws IOException {
		HttpURLConnection conn = HttpRequestAsyncTask.openConnection(request.getUrl());
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		// Each field becomes a text part: a boundary line, a Content-Disposition line with the
		// field name, a blank line, then the value. For example, key title and value Hi produce
		// name="title" and then Hi.
		for (Map.Entry<String, String> field : request.getFields().entrySet()) {
			write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
					+ "\"\r\n\r\n" + field.getValue() + "\r\n");
		}
		if (formFile != null) {
			for (Map.Entry<String, InputStream> file : formFile.getFiles().entrySet()) {
				write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + formFile.getName()
						+ "\"; filename=\"" + file.getKey() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				InputStream in = file.getValue();
				// Copies the stream in 4096-byte chunks until read returns -1 at end of stream.
				byte[] buffer = new byte[4096];
				int length;
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
				// The helper closes each stream after sending it, so a FormFile's streams are
				// spent after one upload.
				in.close();
				// Ends this file's part before the next boundary.
				write(out, "\r\n");
			}
		}
		// The closing delimiter ends the multipart body, and the output is closed before the
		// response is read.
		write(out, "--" + BOUNDARY + "--\r\n");
		out.close();
		// The cast is unchecked: the listener's T must match the type the request's parser
		// returns.
		return (T) request.getParser().parse(HttpRequestAsyncTask.readResponse(conn));
	}

	private void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes("UTF-8"));
	}

	public interface OnUploadImageCompleteListener<T> {
		void onUploadImageSuccess(T result);

		void onUploadImageFailed();
	}

	public interface OnUploadImageArrayCompleteListener<T> {
		void onUploadImageArraySuccess(T result);

		void onUploadImageArrayFailed();
	}
}
