// Stand-in for the app's own server: news topics and items, and third-party account bindings.
package stubs.server;

import static stubs.server.BackendServer.reply;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 资讯接口：专题列表、专题下的星闻（每页 10 条，跟帖数 num 为 type 3 的评论数）、星闻详情（浏览数加 1），读自 /seed-info.json。
 * 设置里的第三方账号接口：绑定、解绑、取绑定信息（type 1 新浪、2 腾讯微博，绑定记在 State.logins 的 "sina:" / "tencent:" 下，
 * 与微博登录同一处），以及按微博 id 找出已绑定的用户（带当前用户是否已关注 isAttentionNum）。
 */
final class InfoOps {

	static final int PAGE_SIZE = 10;

	private static final String[] LOGIN_PREFIXES = { "", "sina:", "tencent:" };

	private final State state;

	/** 专题 id → 专题 {id, name, intro, cover}；星闻 id → 星闻（NewsInfo 的字段，dissertation 为专题 id） */
	private final Map<Integer, JSONObject> topics = new LinkedHashMap<Integer, JSONObject>();
	private final Map<Integer, JSONObject> news = new LinkedHashMap<Integer, JSONObject>();

	private InfoOps(BackendServer server) throws IOException {
		state = server.state;
		JSONObject seed = JSON.parseObject(new String(BackendServer.read(InfoOps.class.getResourceAsStream("/seed-info.json")),
				StandardCharsets.UTF_8), Feature.OrderedField);
		for (Object item : seed.getJSONArray("topics")) {
			JSONObject topic = (JSONObject) item;
			topic.put("cover", store(server, topic.getString("cover")));
			for (Object newsItem : (JSONArray) topic.remove("news")) {
				JSONObject seedNews = (JSONObject) newsItem;
				JSONObject newsInfo = new JSONObject(true);
				newsInfo.put("id", seedNews.getIntValue("id"));
				newsInfo.put("dissertation", topic.getIntValue("id"));
				newsInfo.put("isRecommend", 0);
				newsInfo.put("isDel", 0);
				newsInfo.put("title", seedNews.getString("title"));
				newsInfo.put("source", seedNews.getString("source"));
				newsInfo.put("addtime", seedNews.getString("addtime"));
				newsInfo.put("uptime", seedNews.getString("addtime"));
				newsInfo.put("imgUrl", store(server, seedNews.getString("image")));
				newsInfo.put("videoUrl", "");
				newsInfo.put("content", seedNews.getString("content"));
				newsInfo.put("collect", 0);
				newsInfo.put("visitorNum", 0);
				news.put(newsInfo.getInteger("id"), newsInfo);
			}
			topics.put(topic.getInteger("id"), topic);
		}
	}

	static void register(BackendServer server) {
		InfoOps ops;
		try {
			ops = new InfoOps(server);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.addOp("info_getDissertation", ops::getDissertation);
		server.addOp("info_infoList", ops::infoList);
		server.addOp("info_idByInfo", ops::idByInfo);
		server.addOp("user_getUserBound", ops::getUserBound);
		server.addOp("user_bound", ops::bound);
		server.addOp("user_cancelBound", ops::cancelBound);
		server.addOp("user_getUserByThirdparty", ops::getUserByThirdparty);
	}

	private JSONObject getDissertation(JSONObject info, Map<String, String> files) {
		return reply(0, "").fluentPut("list", new JSONArray(new ArrayList<Object>(topics.values())));
	}

	/** {dissertation, toPage}，toPage 从 1 起 */
	private JSONObject infoList(JSONObject info, Map<String, String> files) {
		int page = info.getIntValue("toPage");
		JSONArray list = new JSONArray();
		int index = 0;
		for (JSONObject newsInfo : news.values()) {
			if (newsInfo.getIntValue("dissertation") == info.getIntValue("dissertation")) {
				if (index / PAGE_SIZE == page - 1) {
					list.add(withCommentCount(newsInfo));
				}
				index++;
			}
		}
		return reply(0, "").fluentPut("info", list);
	}

	/** {info_id, user_id} */
	private JSONObject idByInfo(JSONObject info, Map<String, String> files) {
		JSONObject newsInfo = news.get(info.getIntValue("info_id"));
		if (newsInfo == null) {
			return reply(1, "该资讯不存在");
		}
		newsInfo.put("visitorNum", newsInfo.getIntValue("visitorNum") + 1);
		return reply(0, "").fluentPutAll(withCommentCount(newsInfo));
	}

	/** {user_id} → sina、tencent 为绑定的微博 id，未绑定为空 */
	private JSONObject getUserBound(JSONObject info, Map<String, String> files) {
		String userid = info.getString("user_id");
		if (!state.users.containsKey(userid)) {
			return reply(1, "该用户不存在");
		}
		return reply(0, "").fluentPut("sina", boundId(userid, "1")).fluentPut("tencent", boundId(userid, "2"));
	}

	/** {user_id, sid, type, sina_v（新浪才有）}；换绑时原来的账号解除 */
	private JSONObject bound(JSONObject info, Map<String, String> files) {
		String userid = info.getString("user_id");
		String type = info.getString("type");
		String sid = info.getString("sid");
		if (!state.users.containsKey(userid)) {
			return reply(1, "该用户不存在");
		} else if (!"1".equals(type) && !"2".equals(type)) {
			return reply(1, "不支持的账号类型");
		} else if (sid == null || sid.isEmpty()) {
			return reply(1, "授权信息有误");
		}
		String login = LOGIN_PREFIXES[Integer.parseInt(type)] + sid;
		String owner = state.logins.get(login);
		if (owner != null && !owner.equals(userid)) {
			return reply(1, "该账号已绑定其他用户");
		}
		state.logins.remove(LOGIN_PREFIXES[Integer.parseInt(type)] + boundId(userid, type));
		state.logins.put(login, userid);
		if (info.containsKey("sina_v")) {
			state.users.get(userid).put("sina_v", info.getString("sina_v"));
		}
		return reply(0, "绑定成功");
	}

	/** {user_id, type} */
	private JSONObject cancelBound(JSONObject info, Map<String, String> files) {
		String userid = info.getString("user_id");
		String type = info.getString("type");
		if (!"1".equals(type) && !"2".equals(type)) {
			return reply(1, "不支持的账号类型");
		} else if (boundId(userid, type).isEmpty()) {
			return reply(1, "尚未绑定该账号");
		}
		state.logins.remove(LOGIN_PREFIXES[Integer.parseInt(type)] + boundId(userid, type));
		return reply(0, "解绑成功");
	}

	/** {user_id, thirdparty [微博 id], type}：这些微博 id 中已绑定本应用的用户 */
	private JSONObject getUserByThirdparty(JSONObject info, Map<String, String> files) {
		String userid = info.getString("user_id");
		String type = info.getString("type");
		if (!"1".equals(type) && !"2".equals(type)) {
			return reply(1, "不支持的账号类型");
		}
		JSONArray users = new JSONArray();
		for (Object sid : info.getJSONArray("thirdparty")) {
			String friendId = state.logins.get(LOGIN_PREFIXES[Integer.parseInt(type)] + sid);
			if (friendId != null && !friendId.equals(userid)) {
				JSONObject user = new JSONObject(true);
				user.putAll(state.users.get(friendId));
				user.put("isAttentionNum", state.attentions.contains(userid + ":" + friendId) ? 1 : 0);
				users.add(user);
			}
		}
		return reply(0, "").fluentPut("users", users);
	}

	/** 用户绑定的微博 id（type 1 新浪、2 腾讯），没有为 "" */
	private String boundId(String userid, String type) {
		String prefix = LOGIN_PREFIXES[Integer.parseInt(type)];
		for (Map.Entry<String, String> login : state.logins.entrySet()) {
			if (login.getKey().startsWith(prefix) && login.getValue().equals(userid)) {
				return login.getKey().substring(prefix.length());
			}
		}
		return "";
	}

	private JSONObject withCommentCount(JSONObject newsInfo) {
		JSONObject result = new JSONObject(true);
		result.putAll(newsInfo);
		result.put("num", state.commentCount("3", newsInfo.getString("id")));
		return result;
	}

	private static String store(BackendServer server, String name) throws IOException {
		return name.isEmpty() ? "" : server.storeFile(name, BackendServer.read(InfoOps.class.getResourceAsStream("/" + name)));
	}
}
