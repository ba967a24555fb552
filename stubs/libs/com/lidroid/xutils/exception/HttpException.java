// Stand-in for xUtils 2 (com.lidroid.xutils.exception.HttpException): a failed request.
package com.lidroid.xutils.exception;

/**
 * 请求失败：网络错误或服务器的错误状态码。
 */
public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
