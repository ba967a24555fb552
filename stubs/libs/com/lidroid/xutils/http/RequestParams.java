// Stand-in for xUtils 2 (com.lidroid.xutils.http.RequestParams): the body fields and files of a request.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 请求参数：文本字段按添加顺序全部发送；文件按字段名保存，同名只保留最后一个。有文件时以multipart/form-data发送。
 */
public class RequestParams {
	/**
	 * Only body fields and files are kept; xUtils' class also takes query-string parameters and
	 * headers, which this stub cannot send.
	 */
	private final List<String[]> bodyParams = new ArrayList<String[]>();
	private final Map<String, File> fileParams = new LinkedHashMap<String, File>();
	private final String boundary = UUID.randomUUID().toString();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		fileParams.put(name, file);
	}

	String contentType() {
		return fileParams.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8"
				: "multipart/form-data; boundary=" + boundary;
	}

	byte[] body() throws IOException {
		if (fileParams.isEmpty()) {
			StringBuilder form = new StringBuilder();
			for (String[] param : bodyParams) {
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param[0], "UTF-8")).append('=')
						.append(URLEncoder.encode(param[1], "UTF-8"));
			}
			return form.toString().getBytes("UTF-8");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String[] param : bodyParams) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param[0] + "\"\r\n\r\n"
					+ param[1] + "\r\n").getBytes("UTF-8"));
		}
		for (Map.Entry<String, File> file : fileParams.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.getKey() + "\"; filename=\""
					+ file.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			Files.copy(file.getValue().toPath(), out);
			out.write("\r\n".getBytes("UTF-8"));
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		return out.toByteArray();
	}
}
