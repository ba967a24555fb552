// Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils): form posts and file downloads over HttpURLConnection.
package com.lidroid.xutils;

import java.io.File;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 网络请求工具：每个请求在自己的后台线程上执行，回调在主线程。
 */
public class HttpUtils {

	/** Sends params (a form, or multipart when they hold files) and hands back the reply text. */
	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		return start(new HttpHandler<T>(method, url, params, null, false, false, callBack));
	}

	/**
	 * Downloads url into target. autoResume asks for the rest of an existing file; autoRename
	 * renames the finished file to the name the reply gives (Content-Disposition).
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		return start(new HttpHandler<File>(null, url, null, target, autoResume, autoRename, callBack));
	}

	private static <T> HttpHandler<T> start(HttpHandler<T> handler) {
		// New thread per request; xUtils runs them on a bounded pool.
		new Thread(handler, "HttpUtils").start();
		return handler;
	}
}
