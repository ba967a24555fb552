/*
 * Runs one Request off the main thread. It encodes the fields as a form, sends them with GET in
 * the query string or with POST in the body, reads the reply and hands it to the request's parser.
 * The parsed object, or null after any exception, goes to OnCompleteListener on the main thread
 * together with the raw text. SoftApplication.requestNetWork builds each instance and executes it
 * once.
 */
package com.brameria.talent.framework.network;

import android.os.AsyncTask;

import com.brameria.talent.framework.network.ServerInterfaceDefinition.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求任务：后台发送表单并解析返回数据，在主线程回调结果
 */
public class HttpRequestAsyncTask extends AsyncTask<Void, Void, Object> {

	/**
	 * Milliseconds, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 20000;

	private Request request;
	@SuppressWarnings("rawtypes")
	private OnCompleteListener onCompleteListener;
	/**
	 * 服务器返回的原始数据，请求失败时为 null
	 */
	private String resultString;

	@SuppressWarnings("rawtypes")
	public HttpRequestAsyncTask(Request request, OnCompleteListener onCompleteListener) {
		this.request = request;
		this.onCompleteListener = onCompleteListener;
	}

	@Override
	protected Object doInBackground(Void... params) {
		try {
			// A null field value makes URLEncoder.encode throw, which ends in the catch below with
			// a null result.
			String query = encodeFields(request.getFields());
			HttpURLConnection conn;
			if (request.getOpt().getRequestMethod() == RequestMethod.GET) {
				conn = openConnection(request.getUrl() + "?" + query);
			} else {
				conn = openConnection(request.getUrl());
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			// resultString is set before parsing, so when parsing fails the listener still gets
			// the raw text along with a null result.
			resultString = readResponse(conn);
			return request.getParser().parse(resultString);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		onCompleteListener.onComplete(result, resultString);
	}

	private String encodeFields(Map<String, String> fields) throws IOException {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (builder.length() > 0) {
				// Example: fields id=5 and toPage=2 give "id=5&toPage=2", in the map's iteration
				// order.
				builder.append('&');
			}
			builder.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(field.getValue(), "UTF-8"));
		}
		return builder.toString();
	}

	public static HttpURLConnection openConnection(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/**
	 * 读取返回的正文（UTF-8），状态码不是 200 时抛出 IOException
	 */
	public static String readResponse(HttpURLConnection conn) throws IOException {
		try {
			// Any status other than 200 becomes an IOException and therefore a null result.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1) {
				body.write(buffer, 0, length);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// disconnect runs in finally, so the connection is released after both success and
			// failure.
			conn.disconnect();
		}
	}

	/**
	 * 请求完成的回调，result 为解析结果（失败时为 null），resultString 为服务器返回的原始数据
	 */
	public interface OnCompleteListener<T> {
		void onComplete(T result, String resultString);
	}
}
