// Stand-in for xUtils 2 (com.lidroid.xutils.http.ResponseInfo): the outcome of a finished request.
package com.lidroid.xutils.http;

/**
 * 请求结果：发送请求时为回复文本，下载时为保存的文件。
 */
public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
