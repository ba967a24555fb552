// Stand-in for the app's own server: my page, my works, links and star-road events.
package stubs.server;

import static stubs.server.BackendServer.reply;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的主页与作品接口：主页数据（计数、是否关注/点赞）、背景图；发布的作品（type 1 图文、2 视频、3 音乐、4 文字）的
 * 列表、发布、修改、删除及删除其中的文件；带链接的作品（type 5）的列表、添加、修改、删除；星路事件的列表与添加。
 * 作品存于 State.works，列表每页 10 条，新的在前；增删改都回复该用户同类作品的第 1 页
 */
final class MeOps {

	static final int PAGE_SIZE = 10;

	private final State state;

	/** 用户 id → 星路事件 [{time, event}]，新的在前 */
	private final Map<String, JSONArray> events = new HashMap<String, JSONArray>();

	private MeOps(State state) {
		this.state = state;
	}

	static void register(BackendServer server) {
		MeOps ops = new MeOps(server.state);
		server.addOp("user_index", ops::index);
		server.addOp("user_editSkin", ops::editSkin);
		server.addOp("works_getUserRelease", (info, files) -> ops.page(info.getString("by_user_id"), info.getString("type"),
				info.getString("toPage")));
		server.addOp("works_addUserRelease", ops::addRelease);
		server.addOp("works_editUserRelease", ops::editRelease);
		server.addOp("works_delUserRelease", ops::delete);
		server.addOp("works_delUserFile", ops::delFile);
		server.addOp("works_getUserWorks", (info, files) -> ops.page(info.getString("by_user_id"), "5", info.getString("toPage")));
		server.addOp("works_addUserWorks", (info, files) -> ops.addRelease(info.fluentPut("type", "5"), files));
		server.addOp("works_editUserWorks", ops::editRelease);
		server.addOp("works_delUserWorks", ops::delete);
		server.addOp("works_getUserEvent", (info, files) -> ops.eventList(info.getString("by_user_id")));
		server.addOp("works_addUserEvent", ops::addEvent);
	}

	/**
	 * {user_id（看的人）, by_user_id（被看的人）}：资料与关注数、粉丝数、点赞数，isAttentionNum / isPraise 1 是 0 否；
	 * 他人来看时访问量加 1
	 */
	private JSONObject index(JSONObject info, Map<String, String> files) {
		String userId = info.getString("user_id");
		String byUserId = info.getString("by_user_id");
		JSONObject user = state.users.get(byUserId);
		if (user == null) {
			return reply(1, "该用户不存在");
		}
		if (!byUserId.equals(userId)) {
			user.put("visitorNum", user.getIntValue("visitorNum") + 1);
		}
		int attentionNum = 0;
		int fansNum = 0;
		for (String attention : state.attentions) {
			attentionNum += attention.startsWith(byUserId + ":") ? 1 : 0;
			fansNum += attention.endsWith(":" + byUserId) ? 1 : 0;
		}
		JSONObject reply = reply(0, "").fluentPutAll(user);
		reply.put("attentionNum", attentionNum);
		reply.put("fansNum", fansNum);
		reply.put("isAttentionNum", state.attentions.contains(userId + ":" + byUserId) ? 1 : 0);
		reply.put("isPraise", state.praises.contains("1:" + userId + ":" + byUserId) ? 1 : 0);
		return reply;
	}

	/** {user_id} 与文件 image：换主页背景，回复 skin */
	private JSONObject editSkin(JSONObject info, Map<String, String> files) {
		JSONObject user = state.users.get(info.getString("user_id"));
		if (user == null) {
			return reply(1, "该用户不存在");
		} else if (files.get("image") == null) {
			return reply(1, "请选择图片");
		}
		user.put("skin", files.get("image"));
		return reply(0, "更新成功").fluentPut("skin", user.getString("skin"));
	}

	/** 发布：{user_id, type, title, content}，文件 image（可多个）；带链接的作品 {user_id, title, content, url} */
	private JSONObject addRelease(JSONObject info, Map<String, String> files) {
		JSONObject user = state.users.get(info.getString("user_id"));
		int type = info.getIntValue("type");
		if (user == null) {
			return reply(1, "请先登录");
		} else if (type < 1 || type > 5) {
			return reply(1, "作品类型错误");
		} else if (isEmpty(info.getString("title"))) {
			return reply(1, "标题不能为空");
		} else if ((type == 1 || type == 2 || type == 3) && files.get("image") == null) {
			return reply(1, "请上传文件");
		} else if (type == 5 && isEmpty(info.getString("url"))) {
			return reply(1, "链接不能为空");
		}
		JSONObject work = new JSONObject(true);
		work.put("id", nextId(state.works.values()));
		work.put("userid", user.getString("userid"));
		work.put("username", user.getString("name"));
		work.put("type", type);
		work.put("title", info.getString("title"));
		work.put("content", info.getString("content"));
		work.put("addtime", now());
		work.put("uptime", work.getString("addtime"));
		work.put("praiseNum", 0);
		work.put("hot", 0);
		work.put("files", new JSONArray());
		if (type == 5) {
			addFile(work, info.getString("url"), 0);
		} else if (files.get("image") != null) {
			String[] urls = files.get("image").split(",");
			for (int i = 0; i < urls.length; i++) {
				addFile(work, urls[i], i);
			}
		}
		state.works.put(work.getString("id"), work);
		return page(work.getString("userid"), String.valueOf(type), "1");
	}

	/** 修改：{user_id, id, title, content[, url]}，带文件 image 时新文件排在作品的文件最前（旧文件由 /works_delUserFile 删） */
	private JSONObject editRelease(JSONObject info, Map<String, String> files) {
		JSONObject work = state.works.get(info.getString("id"));
		if (work == null) {
			return reply(1, "该作品不存在");
		} else if (!work.getString("userid").equals(info.getString("user_id"))) {
			return reply(1, "只能修改自己的作品");
		}
		for (String field : new String[] { "title", "content" }) {
			if (info.containsKey(field)) {
				work.put(field, info.getString(field));
			}
		}
		if (work.getIntValue("type") == 5 && !isEmpty(info.getString("url"))) {
			work.getJSONArray("files").getJSONObject(0).put("url", info.getString("url"));
		}
		if (files.get("image") != null) {
			String[] urls = files.get("image").split(",");
			for (int i = 0; i < urls.length; i++) {
				addFile(work, urls[i], i);
			}
		}
		work.put("uptime", now());
		return page(work.getString("userid"), work.getString("type"), "1");
	}

	/** {id, user_id} */
	private JSONObject delete(JSONObject info, Map<String, String> files) {
		JSONObject work = state.works.get(info.getString("id"));
		if (work == null) {
			return reply(1, "该作品不存在");
		} else if (!work.getString("userid").equals(info.getString("user_id"))) {
			return reply(1, "只能删除自己的作品");
		}
		state.works.remove(info.getString("id"));
		return page(work.getString("userid"), work.getString("type"), "1");
	}

	/** {id}：文件 id */
	private JSONObject delFile(JSONObject info, Map<String, String> files) {
		for (JSONObject work : state.works.values()) {
			JSONArray workFiles = work.getJSONArray("files");
			for (int i = 0; i < workFiles.size(); i++) {
				if (workFiles.getJSONObject(i).getString("id").equals(info.getString("id"))) {
					workFiles.remove(i);
					return reply(0, "删除成功");
				}
			}
		}
		return reply(1, "该文件不存在");
	}

	/** 用户某类作品的第 toPage 页（从 1 起，小于 1 按 1），评论数为该作品的评论（type 9）数 */
	private JSONObject page(String userId, String type, String toPage) {
		int page = isEmpty(toPage) ? 1 : Math.max(1, Integer.parseInt(toPage));
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject work : state.works.values()) {
			if (work.getString("userid").equals(userId) && work.getString("type").equals(type)) {
				mine.add(0, work);
			}
		}
		JSONArray list = new JSONArray();
		for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
			JSONObject work = (JSONObject) mine.get(i).clone();
			work.put("replyNum", state.commentCount("9", work.getString("id")));
			list.add(work);
		}
		return reply(0, "").fluentPut("list", list);
	}

	/** {user_id, time（"开始~结束"）, event} */
	private JSONObject addEvent(JSONObject info, Map<String, String> files) {
		String userId = info.getString("user_id");
		if (!state.users.containsKey(userId)) {
			return reply(1, "请先登录");
		} else if (isEmpty(info.getString("time")) || isEmpty(info.getString("event"))) {
			return reply(1, "时间和内容不能为空");
		}
		JSONObject event = new JSONObject(true);
		event.put("time", info.getString("time"));
		event.put("event", info.getString("event"));
		events.computeIfAbsent(userId, id -> new JSONArray()).add(0, event);
		return eventList(userId);
	}

	private JSONObject eventList(String userId) {
		return reply(0, "").fluentPut("list", events.getOrDefault(userId, new JSONArray()));
	}

	/** 把文件放在作品的第 index 个；文件的类型随作品：1 图片、2 视频、3 音频，带链接的作品为 0 */
	private void addFile(JSONObject work, String url, int index) {
		int type = work.getIntValue("type");
		JSONObject file = new JSONObject(true);
		List<JSONObject> allFiles = new ArrayList<JSONObject>();
		for (JSONObject each : state.works.values()) {
			allFiles.addAll(each.getJSONArray("files").toJavaList(JSONObject.class));
		}
		allFiles.addAll(work.getJSONArray("files").toJavaList(JSONObject.class));
		file.put("id", nextId(allFiles));
		file.put("url", url);
		file.put("type", type <= 3 ? type : 0);
		file.put("addtime", now());
		file.put("corId", work.getString("id"));
		work.getJSONArray("files").add(index, file);
	}

	/** 比已有的最大 id 大 1（导师区的种子作品也在 State.works 中） */
	private static int nextId(Collection<JSONObject> items) {
		int max = 0;
		for (JSONObject item : items) {
			max = Math.max(max, item.getIntValue("id"));
		}
		return max + 1;
	}

	private static boolean isEmpty(String text) {
		return text == null || text.trim().isEmpty();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
