// Stand-in for the app's own server: the HTTP host serving each op at /app/<op>, with state in memory.
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's own server (setting server_address = http://127.0.0.1:8765/app), one process, state in memory.
 * Each op of ServerInterfaceDefinition is served at /app/&lt;op&gt;: form fields info (the params as JSON text) and auth
 * (MD5 of info + "talent-dev"), url-encoded, in the query, or multipart with file parts; the reply is JSON with
 * errCode (0 = done) and msg. Uploaded files are served back under /app/upload/&lt;name&gt;. Seeded from /seed.json.
 * Ops are registered by name with addOp, one class per area (UserOps).
 */
public class BackendServer {

	/** 路径前缀：服务器地址的最后一段 */
	static final String CONTEXT = "/app";

	private static final String AUTH_SECRET = "talent-dev";

	/** 一个接口：请求参数 info 与上传文件（表单字段名 → 地址，同名多个以逗号连接）→ 回复 */
	interface Op {
		JSONObject handle(JSONObject info, Map<String, String> files);
	}

	private final HttpServer httpServer;
	private final File uploadDirectory;
	private final Map<String, Op> ops = new HashMap<String, Op>();
	private final Set<String> openOps = new HashSet<String>();
	private int fileCount;
	final State state;

	private BackendServer(int port) throws IOException {
		httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		uploadDirectory = Files.createTempDirectory("talent-upload").toFile();
		state = new State(this, JSON.parseObject(new String(read(BackendServer.class.getResourceAsStream("/seed.json")), StandardCharsets.UTF_8), Feature.OrderedField));
		UserOps.register(this);
		ActOps.register(this);
		MeOps.register(this);
		CommentOps.register(this);
		InfoOps.register(this);
		HomeOps.register(this);
		SupplyOps.register(this);
		MentorOps.register(this);
		httpServer.createContext(CONTEXT + "/", this::serve);
		httpServer.start();
	}

	public static BackendServer start(int port) {
		try {
			BackendServer server = new BackendServer(port);
			System.out.println("[server] listening on " + server.baseUrl());
			return server;
		} catch (IOException e) {
			throw new IllegalStateException("backend stand-in cannot start on port " + port, e);
		}
	}

	public static void main(String[] args) {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
	}

	public int port() {
		return httpServer.getAddress().getPort();
	}

	public void stop() {
		httpServer.stop(0);
	}

	/** 最近发给该手机号的短信验证码，没有则为 null */
	public synchronized String lastCaptcha(String phone) {
		return state.captchas.get(phone);
	}

	/** 服务器地址，如 http://127.0.0.1:8765/app */
	String baseUrl() {
		return "http://127.0.0.1:" + port() + CONTEXT;
	}

	void addOp(String name, Op op) {
		ops.put(name, op);
	}

	/** 不带 info 和 auth 的接口（只上传文件，如 demand_upLoadFile） */
	void addOpenOp(String name, Op op) {
		ops.put(name, op);
		openOps.add(name);
	}

	/** 已注册的接口，没有则为 null（首页取各区的列表） */
	Op op(String name) {
		return ops.get(name);
	}

	/** 保存上传的文件，返回它的地址 */
	synchronized String storeFile(String originalName, byte[] content) throws IOException {
		int dot = originalName.lastIndexOf('.');
		String name = ++fileCount + (dot < 0 ? "" : originalName.substring(dot).toLowerCase());
		Files.write(new File(uploadDirectory, name).toPath(), content);
		return baseUrl() + "/upload/" + name;
	}

	static JSONObject reply(int errCode, String msg) {
		JSONObject reply = new JSONObject(true);
		reply.put("errCode", errCode);
		reply.put("msg", msg);
		return reply;
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(CONTEXT.length() + 1);
		if (path.matches("data/\\w[\\w.-]*") && BackendServer.class.getResource("/" + path.substring(5)) != null) {
			// 示例文件（stubs/server/data 里的图片等），按文件名取，如 contant.Constants.IMAGES
			String type = URLConnection.guessContentTypeFromName(path);
			send(exchange, 200, type == null ? "application/octet-stream" : type, read(BackendServer.class.getResourceAsStream("/" + path.substring(5))));
			return;
		}
		if (path.startsWith("upload/")) {
			File file = new File(uploadDirectory, path.substring("upload/".length()));
			if (!file.isFile() || !file.getParentFile().equals(uploadDirectory)) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				String type = URLConnection.guessContentTypeFromName(file.getName());
				send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
			}
			return;
		}
		JSONObject reply;
		try {
			FormRequest form = FormRequest.read(exchange, this);
			reply = dispatch(path, form.fields, form.files);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = reply(500, "服务器错误");
		}
		send(exchange, 200, "application/json;charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private synchronized JSONObject dispatch(String opName, Map<String, String> fields, Map<String, String> files) {
		String info = fields.get("info");
		JSONObject reply;
		Op op = ops.get(opName);
		if (op == null) {
			reply = reply(404, "接口不存在: " + opName);
		} else if (info == null ? !openOps.contains(opName) : !md5(info + AUTH_SECRET).equals(fields.get("auth"))) {
			reply = reply(1, "auth failed");
		} else {
			// 表单里 info 之外的字段（如 urls、fileType）也交给接口，与 info 的参数同名时以 info 为准
			JSONObject params = JSON.parseObject(info == null ? "{}" : info);
			for (Map.Entry<String, String> field : fields.entrySet()) {
				if (!field.getKey().equals("info") && !field.getKey().equals("auth")) {
					params.putIfAbsent(field.getKey(), field.getValue());
				}
			}
			reply = op.handle(params, files);
		}
		System.out.println("[server] /" + opName + " " + info + (files.isEmpty() ? "" : " " + files) + " -> " + reply.toJSONString());
		return reply;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
