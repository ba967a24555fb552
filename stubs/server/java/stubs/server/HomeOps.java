// Stand-in for the app's own server: the home tab, rankings, praises and follows.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 首页与排行接口：首页四栏（需求、活动、星榜用户、导师，各取前 5 条，取自供求、活动、导师各区的列表接口和用户数据）、
 * 人气用户排行（行业、性别、城市、距离筛选）、作品排行、点赞（再点一次取消）、关注与取消关注、关注/粉丝列表。
 * 关注记在 State.attentions（"关注者:被关注者"），点赞记在 State.praises（"type:点赞人:对象"）。
 * 另有几位用户读自 /seed-home.json。
 */
final class HomeOps {

	private static final int HOME_SIZE = 5;
	private static final int PAGE_SIZE = 10;

	private final BackendServer server;
	private final State state;

	private HomeOps(BackendServer server) throws IOException {
		this.server = server;
		this.state = server.state;
		JSONObject seed = JSON.parseObject(new String(BackendServer.read(HomeOps.class.getResourceAsStream("/seed-home.json")),
				StandardCharsets.UTF_8), Feature.OrderedField);
		for (Object item : seed.getJSONArray("users")) {
			JSONObject seedUser = (JSONObject) item;
			JSONObject user = state.newUser();
			String userid = user.getString("userid");
			state.passwords.put(userid, (String) seedUser.remove("pwd"));
			String head = (String) seedUser.remove("head");
			user.putAll(seedUser);
			user.put("head", server.storeFile(head, BackendServer.read(HomeOps.class.getResourceAsStream("/" + head))));
			state.updateDerived(user);
			state.logins.put("phone:" + user.getString("phone"), userid);
		}
	}

	static void register(BackendServer server) {
		HomeOps ops;
		try {
			ops = new HomeOps(server);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.addOp("user_home", ops::home);
		server.addOp("user_userHot", (info, files) -> reply(0, "").fluentPut("list", ops.hotUsers(info)));
		server.addOp("user_worksHot", ops::worksHot);
		server.addOp("user_praise", ops::praise);
		server.addOp("user_addAttention", ops::addAttention);
		server.addOp("user_cancelAttention", ops::cancelAttention);
		server.addOp("user_getAttention", (info, files) -> ops.attentionPage(info.getString("by_user_id"),
				info.getString("type"), info.getIntValue("toPage")));
	}

	/** {user_id}（游客为 "0"）→ demand、activity、user、tutor 各前 5 条 */
	private JSONObject home(JSONObject info, Map<String, String> files) {
		JSONObject page = new JSONObject().fluentPut("toPage", "1").fluentPut("user_id", info.getString("user_id"));
		List<JSONObject> demands = new ArrayList<JSONObject>();
		JSONObject supply = call("demand_getDemand", page);
		demands.addAll(list(supply, "lista"));
		demands.addAll(list(supply, "listb"));
		Collections.sort(demands, Comparator.comparingInt((JSONObject demand) -> demand.getIntValue("id")).reversed());
		JSONArray demand = new JSONArray();
		for (JSONObject item : first(demands)) {
			JSONObject entry = (JSONObject) item.clone();
			entry.put("visitorNum", String.valueOf(item.getIntValue(item.containsKey("visitornum") ? "visitornum" : "visitorNum")));
			demand.add(entry);
		}
		JSONObject reply = reply(0, "");
		reply.put("demand", demand);
		reply.put("activity", first(list(call("activity_getActivityList", page), "list")));
		reply.put("user", first(hotUsers(new JSONObject())));
		reply.put("tutor", first(list(call("tutor_getTutor", page), "list")));
		return reply;
	}

	/** 别的区的接口；尚无或失败时为 null */
	private JSONObject call(String opName, JSONObject info) {
		BackendServer.Op op = server.op(opName);
		JSONObject reply = op == null ? null : op.handle((JSONObject) info.clone(), Collections.<String, String>emptyMap());
		return reply != null && reply.getIntValue("errCode") == 0 ? reply : null;
	}

	private static List<JSONObject> list(JSONObject reply, String key) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (reply != null && reply.getJSONArray(key) != null) {
			for (Object item : reply.getJSONArray(key)) {
				list.add((JSONObject) item);
			}
		}
		return list;
	}

	private static List<JSONObject> first(List<JSONObject> list) {
		return list.subList(0, Math.min(HOME_SIZE, list.size()));
	}

	/**
	 * 资料已完善的非导师用户，按点赞数、访问量从高到低；trade_id、sex、city 非空时只要相同的，length（米）非空时只要
	 * lon/lat 周围该距离内的
	 */
	private List<JSONObject> hotUsers(JSONObject info) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject user : state.users.values()) {
			if (user.getIntValue("state") == 1 && user.getIntValue("role") != 4 && matches(user, info, "trade_id")
					&& matches(user, info, "sex") && matches(user, info, "city") && near(user, info)) {
				list.add(user);
			}
		}
		Collections.sort(list, Comparator.comparingInt((JSONObject user) -> user.getIntValue("praiseNum"))
				.thenComparingInt(user -> user.getIntValue("visitorNum")).reversed());
		return list;
	}

	private static boolean matches(JSONObject user, JSONObject info, String key) {
		String wanted = info.getString(key);
		return wanted == null || wanted.isEmpty() || wanted.equals(user.getString(key));
	}

	private static boolean near(JSONObject user, JSONObject info) {
		String length = info.getString("length");
		if (length == null || length.isEmpty()) {
			return true;
		}
		try {
			double lat1 = Math.toRadians(Double.parseDouble(info.getString("lat")));
			double lat2 = Math.toRadians(Double.parseDouble(user.getString("lat")));
			double lon = Math.toRadians(Double.parseDouble(user.getString("lon")) - Double.parseDouble(info.getString("lon")));
			double distance = 6371000 * Math.acos(Math.min(1, Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1) * Math.cos(lat2) * Math.cos(lon)));
			return distance <= Double.parseDouble(length);
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** {type 1 图片 2 视频 3 音乐 4 文字, user_id} → 该类作品按点赞数从高到低，带作者名、评论数、isPraise */
	private JSONObject worksHot(JSONObject info, Map<String, String> files) {
		List<JSONObject> works = new ArrayList<JSONObject>();
		for (JSONObject work : state.works.values()) {
			if (work.getString("type").equals(info.getString("type"))) {
				JSONObject entry = (JSONObject) work.clone();
				JSONObject author = state.users.get(work.getString("userid"));
				entry.put("username", author == null ? "" : author.getString("name"));
				entry.put("replyNum", state.commentCount("9", work.getString("id")));
				entry.put("isPraise", state.praises.contains("2:" + info.getString("user_id") + ":" + work.getString("id")) ? 1 : 0);
				works.add(entry);
			}
		}
		Collections.sort(works, Comparator.comparingInt((JSONObject work) -> work.getIntValue("praiseNum")).reversed());
		return reply(0, "").fluentPut("list", works);
	}

	/**
	 * {cor_id, user_id, type}：赞过再点即取消。type 1 用户、2 作品时改其 praiseNum；其余类型（5 圈子等）只记下。
	 * 回复 "点赞成功" 或 "取消赞成功"
	 */
	private JSONObject praise(JSONObject info, Map<String, String> files) {
		String type = info.getString("type");
		String corId = info.getString("cor_id");
		JSONObject target = "1".equals(type) ? state.users.get(corId) : "2".equals(type) ? state.works.get(corId) : new JSONObject();
		if (!state.users.containsKey(info.getString("user_id"))) {
			return reply(1, "请先登录");
		} else if (target == null || corId == null) {
			return reply(1, "点赞的对象不存在");
		}
		String key = type + ":" + info.getString("user_id") + ":" + corId;
		boolean added = state.praises.add(key);
		if (!added) {
			state.praises.remove(key);
		}
		if ("1".equals(type) || "2".equals(type)) {
			target.put("praiseNum", target.getIntValue("praiseNum") + (added ? 1 : -1));
		}
		return reply(0, added ? "点赞成功" : "取消赞成功");
	}

	/** {user_id 关注者, by_user_id 被关注者} */
	private JSONObject addAttention(JSONObject info, Map<String, String> files) {
		String userId = info.getString("user_id");
		String byUserId = info.getString("by_user_id");
		if (!state.users.containsKey(userId)) {
			return reply(1, "请先登录");
		} else if (!state.users.containsKey(byUserId)) {
			return reply(1, "该用户不存在");
		} else if (userId.equals(byUserId)) {
			return reply(1, "不能关注自己");
		} else if (!state.attentions.add(userId + ":" + byUserId)) {
			return reply(1, "已经关注过了");
		}
		return reply(0, "关注成功");
	}

	/** {user_id, by_user_id} → 取消后回复 user_id 的关注列表第 1 页（AttOrFunsActivity 以它为新的第一页） */
	private JSONObject cancelAttention(JSONObject info, Map<String, String> files) {
		String userId = info.getString("user_id");
		if (!state.attentions.remove(userId + ":" + info.getString("by_user_id"))) {
			return reply(1, "尚未关注该用户");
		}
		return attentionPage(userId, "1", 1).fluentPut("msg", "取消关注成功");
	}

	/**
	 * type 1：userId 关注的人，每条 fans 为那人的 id、attention 为 0；type 2：userId 的粉丝，attention 为粉丝的 id，
	 * 互相关注时 fans 也为粉丝的 id（可取消关注），否则为 0。isEach 1 为互相关注，role 4 为导师。每页 10 条
	 */
	private JSONObject attentionPage(String userId, String type, int toPage) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (String attention : state.attentions) {
			String[] pair = attention.split(":");
			boolean follows = "1".equals(type) && pair[0].equals(userId);
			boolean fan = "2".equals(type) && pair[1].equals(userId);
			if (follows || fan) {
				String otherId = follows ? pair[1] : pair[0];
				boolean each = state.attentions.contains(follows ? otherId + ":" + userId : userId + ":" + otherId);
				JSONObject other = state.users.get(otherId);
				JSONObject row = new JSONObject(true);
				row.put("head", other.getString("head"));
				row.put("name", other.getString("name"));
				row.put("isEach", each ? 1 : 0);
				row.put("role", other.getIntValue("role"));
				row.put("fans", follows || each ? Integer.parseInt(otherId) : 0);
				row.put("attention", follows ? 0 : Integer.parseInt(otherId));
				rows.add(row);
			}
		}
		int from = Math.min(rows.size(), (Math.max(toPage, 1) - 1) * PAGE_SIZE);
		return reply(0, "").fluentPut("list", rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE)));
	}
}
