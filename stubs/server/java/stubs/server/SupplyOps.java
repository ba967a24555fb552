// Stand-in for the app's own server: supply and demand posts, their works and takers.
package stubs.server;

import static stubs.server.BackendServer.reply;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 供求接口：求机会（type 1）与给机会（type 2）的发布、列表（按行业、城市、距离、关键字、发布人）、详情、编辑、结束，
 * 作品文件的上传和删除，给机会的参与、参与者列表与选中，以及给机会的审核文件。
 * 文件 type 1 图片 2 视频 3 音乐；机会 state 0 进行中 1 已结束。每页 10 条，新的在前。
 * 还没交过审核文件的用户发布给机会时回复 errCode 1 和机会 id；交了审核文件（/demand_prove）后该机会公开，
 * 此人以后的给机会直接发布（这里没有人工审核，交了即通过）。行业名即 State 的行业表。
 */
final class SupplyOps {

	private static final int PAGE_SIZE = 10;

	private final State state;

	/** 供求行业名，下标加 1 为 trade_id */
	private final List<String> trades = new ArrayList<String>();

	/** 机会 id → 机会（id, type, userid, title, content, area, trade_id, trade, sex, org, time, state, result, visitornum, collect, addtime, uptime, files） */
	private final Map<Integer, JSONObject> posts = new LinkedHashMap<Integer, JSONObject>();

	/** 等审核文件的给机会 id */
	private final Set<Integer> waiting = new HashSet<Integer>();

	/** 交过审核文件的用户 id */
	private final Set<String> proved = new HashSet<String>();

	/** 机会 id → 审核文件地址 */
	private final Map<Integer, List<String>> proofs = new HashMap<Integer, List<String>>();

	/** 参与 id → 参与（id, demand_id, userid, manifesto, addtime, opt, file） */
	private final Map<Integer, JSONObject> parts = new LinkedHashMap<Integer, JSONObject>();

	private int lastPostId;
	private int lastFileId;
	private int lastPartId;

	private SupplyOps(State state) {
		this.state = state;
		for (Object trade : state.trades) {
			trades.add(((JSONObject) trade).getString("name"));
		}
	}

	static void register(BackendServer server) {
		SupplyOps ops = new SupplyOps(server.state);
		server.addOp("demand_getDemand", ops::home);
		server.addOp("demand_demandByTrade", ops::byTrade);
		server.addOp("demand_getDemandByLike", ops::byKeyword);
		server.addOp("demand_demandByUser", ops::byUser);
		server.addOp("demand_demandById", ops::detail);
		server.addOp("demand_addNeed", (info, files) -> ops.add(1, info, files));
		server.addOp("demand_addGive", (info, files) -> ops.add(2, info, files));
		server.addOp("demand_editNeed", ops::editNeed);
		server.addOp("demand_overDemand", ops::over);
		server.addOp("demand_delDemandFile", ops::deleteFile);
		server.addOpenOp("demand_upLoadFile", ops::upload);
		server.addOp("demand_prove", ops::prove);
		server.addOp("demand_participant", ops::takePart);
		server.addOp("demand_getParticipantById", ops::participants);
		server.addOp("demand_optUser", ops::choose);
	}

	/** {toPage}：lista 求机会，listb 给机会 */
	private JSONObject home(JSONObject info, Map<String, String> files) {
		List<JSONObject> needs = new ArrayList<JSONObject>();
		List<JSONObject> gives = new ArrayList<JSONObject>();
		for (JSONObject post : open()) {
			(post.getIntValue("type") == 1 ? needs : gives).add(post);
		}
		return reply(0, "").fluentPut("lista", page(needs, info)).fluentPut("listb", page(gives, info));
	}

	/**
	 * {type, trade_id, sex, city, lon, lat, length, toPage}：空的条件不限；city 比对机会地点（"全国" 处处算），
	 * length 为米，按提问者的 lon/lat 与发布人的位置算距离
	 */
	private JSONObject byTrade(JSONObject info, Map<String, String> files) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject post : open()) {
			JSONObject user = state.users.get(post.getString("userid"));
			if (post.getString("type").equals(info.getString("type")) && post.getString("trade_id").equals(info.getString("trade_id"))
					&& (empty(info.getString("sex")) || info.getString("sex").equals(post.getString("sex")))
					&& (empty(info.getString("city")) || info.getString("city").equals(post.getString("area"))
							|| "全国".equals(post.getString("area")))
					&& (empty(info.getString("length")) || distance(info, user) <= Double.parseDouble(info.getString("length")))) {
				found.add(post);
			}
		}
		return reply(0, "").fluentPut("list", page(found, info));
	}

	/** {keyword, type, toPage}：标题或内容含关键字 */
	private JSONObject byKeyword(JSONObject info, Map<String, String> files) {
		String keyword = info.getString("keyword");
		if (empty(keyword)) {
			return reply(1, "请输入关键字");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject post : open()) {
			if (post.getString("type").equals(info.getString("type"))
					&& (post.getString("title").contains(keyword) || post.getString("content").contains(keyword))) {
				found.add(post);
			}
		}
		return reply(0, "").fluentPut("list", page(found, info));
	}

	/** {user_id, type（可无）, toPage（可无，无则全部）}：某人发布的机会 */
	private JSONObject byUser(JSONObject info, Map<String, String> files) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject post : open()) {
			if (post.getString("userid").equals(info.getString("user_id"))
					&& (empty(info.getString("type")) || post.getString("type").equals(info.getString("type")))) {
				found.add(post);
			}
		}
		return reply(0, "").fluentPut("list", info.containsKey("toPage") ? page(found, info) : views(found));
	}

	/** {id, user_id}：机会详情，别人来看时浏览数加 1 */
	private JSONObject detail(JSONObject info, Map<String, String> files) {
		JSONObject post = posts.get(info.getIntValue("id"));
		if (post == null) {
			return reply(1, "该机会不存在");
		}
		if (!post.getString("userid").equals(info.getString("user_id"))) {
			post.put("visitornum", post.getIntValue("visitornum") + 1);
		}
		return reply(0, "").fluentPutAll(view(post));
	}

	/**
	 * 求机会 {user_id, title, content, area, trade_id, sex}，给机会 {user_id, title, org, content, area, trade_id, time}；
	 * 作品为表单的 urls 与 fileType（逗号分隔、一一对应），或 multipart 的 image 文件与 fileType
	 */
	private JSONObject add(int type, JSONObject info, Map<String, String> files) {
		JSONObject user = state.users.get(info.getString("user_id"));
		int tradeId = info.getIntValue("trade_id");
		if (user == null) {
			return reply(1, "请先登录");
		} else if (empty(info.getString("title"))) {
			return reply(1, "请输入标题");
		} else if (tradeId < 1 || tradeId > trades.size()) {
			return reply(1, "请选择行业");
		} else if (type == 2 && empty(info.getString("time"))) {
			return reply(1, "请选择起始时间");
		}
		JSONObject post = new JSONObject(true);
		post.put("id", ++lastPostId);
		post.put("type", type);
		post.put("userid", user.getString("userid"));
		post.put("state", 0);
		post.put("result", "");
		post.put("visitornum", 0);
		post.put("collect", 0);
		post.put("addtime", now());
		post.put("files", new JSONArray());
		if (type == 1) {
			post.put("sex", empty(info.getString("sex")) ? user.getString("sex") : info.getString("sex"));
		} else {
			post.put("org", value(info, "org"));
			post.put("time", info.getString("time"));
		}
		update(post, info);
		addFiles(post, files.containsKey("image") ? files.get("image") : info.getString("urls"), info.getString("fileType"));
		posts.put(post.getIntValue("id"), post);
		if (type == 2 && !proved.contains(user.getString("userid"))) {
			waiting.add(post.getIntValue("id"));
			return reply(1, "请先上传审核文件").fluentPut("id", post.getIntValue("id"));
		}
		return reply(0, "发布成功").fluentPut("id", post.getIntValue("id"));
	}

	/** {id, user_id, title, content, area, trade_id} 与新作品 urls、fileType：回复改后的整条机会 */
	private JSONObject editNeed(JSONObject info, Map<String, String> files) {
		JSONObject post = posts.get(info.getIntValue("id"));
		int tradeId = info.getIntValue("trade_id");
		if (post == null || post.getIntValue("type") != 1) {
			return reply(1, "该机会不存在");
		} else if (!post.getString("userid").equals(info.getString("user_id"))) {
			return reply(1, "您没有这样的权限");
		} else if (empty(info.getString("title"))) {
			return reply(1, "请输入标题");
		} else if (tradeId < 1 || tradeId > trades.size()) {
			return reply(1, "请选择行业");
		}
		update(post, info);
		addFiles(post, info.getString("urls"), info.getString("fileType"));
		return reply(0, "编辑成功").fluentPutAll(view(post));
	}

	/** {user_id, id, result}：发布人结束机会 */
	private JSONObject over(JSONObject info, Map<String, String> files) {
		JSONObject post = posts.get(info.getIntValue("id"));
		if (post == null) {
			return reply(1, "该机会不存在");
		} else if (!post.getString("userid").equals(info.getString("user_id"))) {
			return reply(1, "您没有这样的权限");
		} else if (post.getIntValue("state") != 0) {
			return reply(1, "该机会已经结束");
		} else if (empty(info.getString("result"))) {
			return reply(1, "请您输入结束原因");
		}
		post.put("state", 1);
		post.put("result", info.getString("result"));
		return reply(0, "机会已经结束");
	}

	/** {id}：删除机会里的一个作品文件 */
	private JSONObject deleteFile(JSONObject info, Map<String, String> files) {
		for (JSONObject post : posts.values()) {
			JSONArray postFiles = post.getJSONArray("files");
			for (int i = 0; i < postFiles.size(); i++) {
				if (postFiles.getJSONObject(i).getIntValue("id") == info.getIntValue("id")) {
					postFiles.remove(i);
					return reply(0, "删除成功");
				}
			}
		}
		return reply(1, "该文件不存在");
	}

	/** multipart 的 image 文件（imageFileName 为文件名）：回复它的地址 url */
	private JSONObject upload(JSONObject info, Map<String, String> files) {
		String url = files.get("image");
		return url == null ? reply(1, "没有收到文件") : reply(0, "上传成功").fluentPut("url", url);
	}

	/** {id} 与 urls：给机会的审核文件；收到后机会公开，发布人以后的给机会直接发布 */
	private JSONObject prove(JSONObject info, Map<String, String> files) {
		JSONObject post = posts.get(info.getIntValue("id"));
		if (post == null || post.getIntValue("type") != 2) {
			return reply(2, "该机会不存在");
		} else if (empty(info.getString("urls"))) {
			return reply(2, "请上传审核文件");
		}
		List<String> urls = proofs.containsKey(post.getIntValue("id")) ? proofs.get(post.getIntValue("id")) : new ArrayList<String>();
		for (String url : info.getString("urls").split(",")) {
			urls.add(url);
		}
		proofs.put(post.getIntValue("id"), urls);
		proved.add(post.getString("userid"));
		waiting.remove(post.getIntValue("id"));
		return reply(0, "审核文件已收到");
	}

	/** {id（机会）, user_id, manifesto} 与作品 urls、fileType：参与进行中的给机会，每人一次 */
	private JSONObject takePart(JSONObject info, Map<String, String> files) {
		JSONObject post = posts.get(info.getIntValue("id"));
		String userid = info.getString("user_id");
		if (post == null || post.getIntValue("type") != 2 || waiting.contains(post.getIntValue("id"))) {
			return reply(1, "该机会不存在");
		} else if (!state.users.containsKey(userid)) {
			return reply(1, "请先登录");
		} else if (post.getString("userid").equals(userid)) {
			return reply(1, "不能参与自己发布的机会");
		} else if (post.getIntValue("state") != 0) {
			return reply(1, "机会已结束");
		} else if (empty(info.getString("manifesto"))) {
			return reply(1, "请您输入机会宣言");
		}
		for (JSONObject part : parts.values()) {
			if (part.getIntValue("demand_id") == post.getIntValue("id") && part.getString("userid").equals(userid)) {
				return reply(1, "您已经参与过了");
			}
		}
		JSONObject part = new JSONObject(true);
		part.put("id", ++lastPartId);
		part.put("demand_id", post.getIntValue("id"));
		part.put("userid", userid);
		part.put("manifesto", info.getString("manifesto"));
		part.put("addtime", now());
		part.put("opt", 0);
		part.put("files", new JSONArray());
		addFiles(part, info.getString("urls"), info.getString("fileType"));
		parts.put(part.getIntValue("id"), part);
		return reply(0, "参与成功").fluentPut("id", part.getIntValue("id"));
	}

	/** {id（机会）}：参与者（用户资料加 id 参与 id、manifesto、addtime、opt、file），新的在前 */
	private JSONObject participants(JSONObject info, Map<String, String> files) {
		if (!posts.containsKey(info.getIntValue("id"))) {
			return reply(1, "该机会不存在");
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject part : parts.values()) {
			if (part.getIntValue("demand_id") == info.getIntValue("id")) {
				JSONObject view = new JSONObject(true);
				view.putAll(state.users.get(part.getString("userid")));
				view.putAll(part);
				view.put("file", view.remove("files"));
				list.add(0, view);
			}
		}
		return reply(0, "").fluentPut("list", list);
	}

	/** {ids}：选中参与者（逗号分隔的参与 id），opt 置 1 */
	private JSONObject choose(JSONObject info, Map<String, String> files) {
		List<JSONObject> chosen = new ArrayList<JSONObject>();
		for (String id : value(info, "ids").split(",")) {
			JSONObject part = parts.get(id.matches("\\d+") ? Integer.valueOf(id) : null);
			if (part == null) {
				return reply(1, "参与者不存在");
			}
			chosen.add(part);
		}
		for (JSONObject part : chosen) {
			part.put("opt", 1);
		}
		return reply(0, "选中成功");
	}

	/** 写入标题、内容、地点、行业，更新时间 */
	private void update(JSONObject post, JSONObject info) {
		post.put("title", info.getString("title"));
		post.put("content", value(info, "content"));
		post.put("area", value(info, "area"));
		post.put("trade_id", info.getString("trade_id"));
		post.put("trade", trades.get(info.getIntValue("trade_id") - 1));
		post.put("uptime", now());
	}

	/** 逗号分隔的地址与类型一一对应加入 files（类型缺了算图片） */
	private void addFiles(JSONObject owner, String urls, String types) {
		if (empty(urls)) {
			return;
		}
		String[] typeList = empty(types) ? new String[0] : types.split(",");
		String[] urlList = urls.split(",");
		for (int i = 0; i < urlList.length; i++) {
			JSONObject file = new JSONObject(true);
			file.put("id", ++lastFileId);
			file.put("url", urlList[i]);
			file.put("type", i < typeList.length ? Integer.parseInt(typeList[i].trim()) : 1);
			file.put("addtime", now());
			file.put("corId", owner.getString("id"));
			owner.getJSONArray("files").add(file);
		}
	}

	/** 公开的机会（不含等审核文件的），新的在前 */
	private List<JSONObject> open() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject post : posts.values()) {
			if (!waiting.contains(post.getIntValue("id"))) {
				list.add(0, post);
			}
		}
		return list;
	}

	private List<JSONObject> page(List<JSONObject> all, JSONObject info) {
		int from = (Math.max(1, info.getIntValue("toPage")) - 1) * PAGE_SIZE;
		return views(all.subList(Math.min(from, all.size()), Math.min(from + PAGE_SIZE, all.size())));
	}

	private List<JSONObject> views(List<JSONObject> list) {
		List<JSONObject> views = new ArrayList<JSONObject>();
		for (JSONObject post : list) {
			views.add(view(post));
		}
		return views;
	}

	/** 回复里的机会：发布人的资料（usertrade 为其行业）加机会本身的字段 */
	private JSONObject view(JSONObject post) {
		JSONObject user = state.users.get(post.getString("userid"));
		JSONObject view = new JSONObject(true);
		view.putAll(user);
		view.put("usertrade", user.getString("tradeName"));
		view.putAll(post);
		return view;
	}

	/** 提问者（info 的 lon/lat）到用户所在位置的距离，米；任一方没有位置时为无穷远 */
	private static double distance(JSONObject info, JSONObject user) {
		if (empty(info.getString("lon")) || empty(info.getString("lat")) || empty(user.getString("lon")) || empty(user.getString("lat"))) {
			return Double.MAX_VALUE;
		}
		double lat1 = Math.toRadians(Double.parseDouble(info.getString("lat")));
		double lat2 = Math.toRadians(Double.parseDouble(user.getString("lat")));
		double dLon = Math.toRadians(Double.parseDouble(user.getString("lon")) - Double.parseDouble(info.getString("lon")));
		double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	private static String value(JSONObject info, String key) {
		return info.getString(key) == null ? "" : info.getString(key);
	}

	private static boolean empty(String text) {
		return text == null || text.trim().isEmpty();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
