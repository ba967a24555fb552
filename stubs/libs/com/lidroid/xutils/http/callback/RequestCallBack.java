// Stand-in for xUtils 2 (com.lidroid.xutils.http.callback.RequestCallBack): request callbacks, called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 请求回调，均在主线程执行：开始、进度（上传或下载的字节数）、成功、失败。
 */
public abstract class RequestCallBack<T> {

	/** Called once before the transfer starts; nothing by default. */
	public void onStart() {
	}

	/** Called as bytes go out (isUploading) or come in; total is -1 when unknown. Nothing by default. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
