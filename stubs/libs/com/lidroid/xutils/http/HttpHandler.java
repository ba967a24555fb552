// Stand-in for xUtils 2 (com.lidroid.xutils.http.HttpHandler): one running request, which can be cancelled.
package com.lidroid.xutils.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 请求执行者：在后台线程发送请求或下载文件，进度与结果在主线程回调；取消后不再回调。
 */
public class HttpHandler<T> implements Runnable {
	private final HttpMethod method;
	private final String url;
	private final RequestParams params;
	private final String target;
	private final boolean autoResume;
	private final boolean autoRename;
	private final RequestCallBack<T> callBack;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;

	/** With a null target the request sends params by method; otherwise it downloads url into target. */
	public HttpHandler(HttpMethod method, String url, RequestParams params, String target, boolean autoResume,
			boolean autoRename, RequestCallBack<T> callBack) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.target = target;
		this.autoResume = autoResume;
		this.autoRename = autoRename;
		this.callBack = callBack;
	}

	/** Stops the transfer at its next chunk; no callback follows. */
	public void cancel(boolean mayInterruptIfRunning) {
		// The mayInterruptIfRunning argument is ignored, so a blocked connect or read runs on
		// until it returns; xUtils' handler interrupts its worker thread when the argument is
		// true.
		cancelled = true;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		post(() -> callBack.onStart());
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			File file = target == null ? null : new File(target);
			long done = 0;
			if (file == null) {
				conn.setRequestMethod(method.name());
				byte[] body = params.body();
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", params.contentType());
				conn.setFixedLengthStreamingMode(body.length);
				try (OutputStream out = conn.getOutputStream()) {
					copy(new ByteArrayInputStream(body), out, body.length, 0, true);
				}
			} else if (autoResume && file.exists()) {
				done = file.length();
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				String message = code == 416 ? "maybe the file has downloaded completely" : conn.getResponseMessage();
				fail(new HttpException(code + " " + conn.getResponseMessage(), null), message);
				return;
			}
			long length = conn.getContentLengthLong();
			Object result;
			if (file == null) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copy(conn.getInputStream(), out, length, 0, false);
				result = out.toString("UTF-8");
			} else {
				boolean append = code == HttpURLConnection.HTTP_PARTIAL;
				done = append ? done : 0;
				file.getAbsoluteFile().getParentFile().mkdirs();
				try (OutputStream out = new FileOutputStream(file, append)) {
					copy(conn.getInputStream(), out, length < 0 ? -1 : done + length, done, false);
				}
				String disposition = conn.getHeaderField("Content-Disposition");
				if (autoRename && !cancelled && disposition != null && disposition.contains("filename=")) {
					String name = disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim();
					File renamed = new File(file.getAbsoluteFile().getParentFile(), new File(name).getName());
					file = file.renameTo(renamed) ? renamed : file;
				}
				result = file;
			}
			final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
			post(() -> callBack.onSuccess(info));
		} catch (IOException e) {
			fail(new HttpException(e.getMessage(), e), e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Copies in to out, reporting progress about every 1% (at least 64 KB) and at the end. */
	private void copy(InputStream in, OutputStream out, final long total, long current, final boolean uploading)
			throws IOException {
		byte[] buffer = new byte[8192];
		long reported = current;
		for (int count; !cancelled && (count = in.read(buffer)) != -1;) {
			out.write(buffer, 0, count);
			current += count;
			if (current - reported >= Math.max(total / 100, 65536) || current == total) {
				final long loaded = current;
				reported = current;
				post(() -> callBack.onLoading(total, loaded, uploading));
			}
		}
		in.close();
	}

	private void fail(final HttpException error, final String message) {
		post(() -> callBack.onFailure(error, message));
	}

	private void post(final Runnable step) {
		mainHandler.post(() -> {
			if (!cancelled) {
				step.run();
			}
		});
	}
}
