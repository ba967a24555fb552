// Stand-in for the app's own server: one request's form fields and uploaded files.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一次请求的表单：查询串、url 编码的正文或 multipart 正文中的字段；multipart 的文件部分存入服务器，记下地址
 */
final class FormRequest {

	final Map<String, String> fields = new HashMap<String, String>();

	/** 表单字段名 → 文件地址，同名的多个文件以逗号连接 */
	final Map<String, String> files = new LinkedHashMap<String, String>();

	static FormRequest read(HttpExchange exchange, BackendServer server) throws IOException {
		FormRequest form = new FormRequest();
		form.readUrlEncoded(exchange.getRequestURI().getRawQuery());
		byte[] body = BackendServer.read(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length()).split(";")[0].replace("\"", "");
			form.readMultipart(body, boundary, server);
		} else {
			form.readUrlEncoded(new String(body, StandardCharsets.UTF_8));
		}
		return form;
	}

	private void readUrlEncoded(String text) throws UnsupportedEncodingException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
	}

	/** 各部分以 "--boundary" 分隔，头与内容之间空一行，最后以 "--boundary--" 结束 */
	private void readMultipart(byte[] body, String boundary, BackendServer server) throws IOException {
		byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int partStart = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
		while (partStart >= 0 && body[partStart + delimiter.length - 2] != '-') {
			int headerStart = partStart + delimiter.length;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			int partEnd = indexOf(body, delimiter, headerEnd + 4);
			String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
			String name = headerParameter(headers, "name");
			String fileName = headerParameter(headers, "filename");
			byte[] content = Arrays.copyOfRange(body, headerEnd + 4, partEnd);
			if (fileName == null) {
				fields.put(name, new String(content, StandardCharsets.UTF_8));
			} else {
				files.merge(name, server.storeFile(fileName, content), (first, second) -> first + "," + second);
			}
			partStart = partEnd + 2;
		}
	}

	private static String headerParameter(String headers, String key) {
		Matcher matcher = Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"").matcher(headers);
		return matcher.find() ? matcher.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = from; i <= data.length - pattern.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j]) {
				j++;
			}
			if (j == pattern.length) {
				return i;
			}
		}
		return -1;
	}
}
