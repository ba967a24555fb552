// Stand-in for xUtils 2 (com.lidroid.xutils.http.client.HttpRequest): holds the request method names.
package com.lidroid.xutils.http.client;

/**
 * 请求方式。
 */
public class HttpRequest {

	/**
	 * Only POST here; xUtils also has GET and others.
	 */
	public enum HttpMethod {
		POST
	}
}
