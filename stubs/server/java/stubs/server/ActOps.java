// Stand-in for the app's own server: events: lists, details, sign-up, votes, news and topic walls.
package stubs.server;

import static stubs.server.BackendServer.reply;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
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
 * 活动接口：活动列表与详情（图片/视频/音乐、新闻）、报名、评选投票、活动新闻、话题墙与话题评论（可带图片/语音/视频）。
 * 活动、评选名单、新闻和话题读自 /seed-act.json，其中的文件名换成服务器上的地址。
 * 报名的 isApply 与投票的 isVote 取界面所判断的值：0 未报名/未投，1 已报名/已投。
 */
final class ActOps {

	private static final int PAGE_SIZE = 10;

	/** 上传的字段名 → 评论文件的 type（0 图片 1 视频 2 音频） */
	private static final Map<String, Integer> COMMENT_FILE_TYPES = new HashMap<String, Integer>();

	static {
		COMMENT_FILE_TYPES.put("image", 0);
		COMMENT_FILE_TYPES.put("video", 1);
		COMMENT_FILE_TYPES.put("sound", 2);
	}

	private final BackendServer server;
	private final State state;

	/** 活动 id → 活动（Act 的字段，另有 news、votes、topics） */
	private final Map<Integer, JSONObject> events = new LinkedHashMap<Integer, JSONObject>();

	/** 活动 id → 报名的用户 id → 报名信息 */
	private final Map<Integer, Map<String, JSONObject>> applies = new HashMap<Integer, Map<String, JSONObject>>();

	/** 选手 id → 选手（评选 vote_id 记在 voteId） */
	private final Map<Integer, JSONObject> persons = new HashMap<Integer, JSONObject>();

	/** 选手 id → 投过票的用户 id */
	private final Map<Integer, Set<String>> voters = new HashMap<Integer, Set<String>>();

	/** 话题 id → 话题；话题 id → 评论（新的在前） */
	private final Map<Integer, JSONObject> topics = new HashMap<Integer, JSONObject>();
	private final Map<Integer, List<JSONObject>> comments = new HashMap<Integer, List<JSONObject>>();

	/** 种子里的文件名 → 地址 */
	private final Map<String, String> seedFiles = new HashMap<String, String>();

	private int lastApplyId;
	private int lastCommentId;

	private ActOps(BackendServer server) throws IOException {
		this.server = server;
		this.state = server.state;
		JSONObject seed = JSON.parseObject(new String(BackendServer.read(ActOps.class.getResourceAsStream("/seed-act.json")),
				StandardCharsets.UTF_8), Feature.OrderedField);
		for (Object item : seed.getJSONArray("events")) {
			JSONObject event = (JSONObject) item;
			int id = event.getIntValue("id");
			event.put("image", seedFile(event.getString("image")));
			event.put("visitorNum", 0);
			event.put("collect", 0);
			for (JSONObject file : list(event, "list")) {
				file.put("url", seedFile(file.getString("url")));
			}
			for (JSONObject news : list(event, "news")) {
				news.put("imgUrl", seedFile(news.getString("imgUrl")));
				news.put("activityId", id);
				news.put("replyNum", 0);
			}
			for (JSONObject vote : list(event, "votes")) {
				vote.put("activityId", String.valueOf(id));
				for (JSONObject person : list(vote, "person")) {
					person.put("voteId", vote.getIntValue("id"));
					persons.put(person.getIntValue("id"), person);
					voters.put(person.getIntValue("id"), new HashSet<String>());
				}
			}
			for (JSONObject topic : list(event, "topics")) {
				topic.put("image", seedFile(topic.getString("image")));
				topics.put(topic.getIntValue("id"), topic);
				comments.put(topic.getIntValue("id"), new ArrayList<JSONObject>());
			}
			events.put(id, event);
			applies.put(id, new LinkedHashMap<String, JSONObject>());
		}
	}

	static void register(BackendServer server) {
		ActOps ops;
		try {
			ops = new ActOps(server);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.addOp("activity_getActivityList", ops::getActivityList);
		server.addOp("activity_activityById", ops::activityById);
		server.addOp("activity_apply", ops::apply);
		server.addOp("activity_getApply", ops::getApply);
		server.addOp("activity_vote", ops::vote);
		server.addOp("activity_getNewsList", ops::getNewsList);
		server.addOp("topic_getTopicWall", ops::getTopicWall);
		server.addOp("topic_getTopicComment", ops::getTopicComment);
		server.addOp("topic_commentTopic", ops::commentTopic);
	}

	/** {toPage} → list：活动的基本字段，每页 10 条 */
	private JSONObject getActivityList(JSONObject info, Map<String, String> files) {
		JSONArray list = new JSONArray();
		for (JSONObject event : page(new ArrayList<JSONObject>(events.values()), info)) {
			list.add(basic(event));
		}
		return reply(0, "").fluentPut("list", list);
	}

	/** {id, user_id} → 活动详情：isApply、新闻、文件；来访人数加一 */
	private JSONObject activityById(JSONObject info, Map<String, String> files) {
		JSONObject event = events.get(info.getIntValue("id"));
		if (event == null) {
			return reply(1, "活动不存在");
		}
		event.put("visitorNum", event.getIntValue("visitorNum") + 1);
		JSONObject reply = reply(0, "").fluentPutAll(basic(event));
		reply.put("isApply", applies.get(event.getIntValue("id")).containsKey(info.getString("user_id")) ? 1 : 0);
		reply.put("news", shownNews(event));
		reply.put("list", list(event, "list"));
		return reply;
	}

	/** {id, user_id, name, phone, sex, age, area, manifesto} → 报名编号 id */
	private JSONObject apply(JSONObject info, Map<String, String> files) {
		Map<String, JSONObject> eventApplies = applies.get(info.getIntValue("id"));
		String userid = info.getString("user_id");
		if (eventApplies == null) {
			return reply(1, "活动不存在");
		} else if (!state.users.containsKey(userid)) {
			return reply(1, "该用户不存在");
		} else if (eventApplies.containsKey(userid)) {
			return reply(1, "您已经报过名了");
		} else if (empty(info.getString("name")) || info.getString("phone") == null || !info.getString("phone").matches("1\\d{10}")) {
			return reply(1, "请填写姓名和正确的手机号");
		}
		JSONObject apply = new JSONObject(true);
		apply.put("id", ++lastApplyId);
		apply.put("activityId", info.getIntValue("id"));
		apply.put("userId", userid);
		for (String field : new String[] { "name", "phone", "sex", "age", "area", "manifesto" }) {
			apply.put(field, info.getString(field));
		}
		apply.put("addtime", now());
		eventApplies.put(userid, apply);
		return reply(0, "报名成功").fluentPut("id", apply.getIntValue("id"));
	}

	/** {id 活动, user_id} → list：评选及其选手，isVote 为该用户是否投过这位选手 */
	private JSONObject getApply(JSONObject info, Map<String, String> files) {
		JSONObject event = events.get(info.getIntValue("id"));
		if (event == null) {
			return reply(1, "活动不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject vote : list(event, "votes")) {
			JSONObject actVote = new JSONObject(true);
			actVote.putAll(vote);
			JSONArray people = new JSONArray();
			for (JSONObject person : list(vote, "person")) {
				people.add(person(person, event.getIntValue("id"), info.getString("user_id")));
			}
			actVote.put("person", people);
			list.add(actVote);
		}
		return reply(0, "").fluentPut("list", list);
	}

	/** {id 选手, vote_id, user_id}：每人对每位选手只能投一票 */
	private JSONObject vote(JSONObject info, Map<String, String> files) {
		JSONObject person = persons.get(info.getIntValue("id"));
		String userid = info.getString("user_id");
		if (person == null || person.getIntValue("voteId") != info.getIntValue("vote_id")) {
			return reply(1, "选手不存在");
		} else if (!state.users.containsKey(userid)) {
			return reply(1, "该用户不存在");
		} else if (!voters.get(person.getIntValue("id")).add(userid)) {
			return reply(1, "您已经投过票了");
		}
		person.put("num", person.getIntValue("num") + 1);
		return reply(0, "投票成功").fluentPut("id", person.getIntValue("id"));
	}

	/** {id 活动, toPage} → list：显示的新闻，每页 10 条 */
	private JSONObject getNewsList(JSONObject info, Map<String, String> files) {
		JSONObject event = events.get(info.getIntValue("id"));
		if (event == null) {
			return reply(1, "活动不存在");
		}
		return reply(0, "").fluentPut("list", page(shownNews(event), info));
	}

	/** {toPage, activityId} → list：活动的话题，每页 10 条 */
	private JSONObject getTopicWall(JSONObject info, Map<String, String> files) {
		JSONObject event = events.get(info.getIntValue("activityId"));
		if (event == null) {
			return reply(1, "活动不存在");
		}
		return reply(0, "").fluentPut("list", page(list(event, "topics"), info));
	}

	/** {toPage, topicId} → list：话题的评论，新的在前，每页 10 条 */
	private JSONObject getTopicComment(JSONObject info, Map<String, String> files) {
		List<JSONObject> topicComments = comments.get(info.getIntValue("topicId"));
		if (topicComments == null) {
			return reply(1, "话题不存在");
		}
		return reply(0, "").fluentPut("list", page(topicComments, info));
	}

	/** {userA, content, topicId, userB} 及上传的 image / sound / video：发表评论，userB 非空时为回复该用户 */
	private JSONObject commentTopic(JSONObject info, Map<String, String> files) {
		List<JSONObject> topicComments = comments.get(info.getIntValue("topicId"));
		JSONObject userA = state.users.get(info.getString("userA"));
		String userB = info.getString("userB");
		if (topicComments == null) {
			return reply(1, "话题不存在");
		} else if (userA == null || !empty(userB) && !state.users.containsKey(userB)) {
			return reply(1, "该用户不存在");
		} else if (empty(info.getString("content")) && files.isEmpty()) {
			return reply(1, "请输入评论内容");
		}
		JSONObject comment = new JSONObject(true);
		comment.put("id", ++lastCommentId);
		comment.put("content", info.getString("content"));
		comment.put("createtime", now());
		putUser(comment, "A", userA);
		putUser(comment, "B", empty(userB) ? null : state.users.get(userB));
		JSONArray commentFiles = new JSONArray();
		for (Map.Entry<String, String> file : files.entrySet()) {
			commentFiles.add(new JSONObject(true).fluentPut("type", COMMENT_FILE_TYPES.get(file.getKey())).fluentPut("url",
					file.getValue()));
		}
		comment.put("files", commentFiles);
		topicComments.add(0, comment);
		return reply(0, "评论成功").fluentPut("id", comment.getIntValue("id"));
	}

	/** 评论里的 userX、usernameX、headX、nameX；没有该用户时为空 */
	private static void putUser(JSONObject comment, String side, JSONObject user) {
		comment.put("user" + side, user == null ? "" : user.getString("userid"));
		comment.put("username" + side, user == null ? "" : user.getString("username"));
		comment.put("head" + side, user == null ? "" : user.getString("head"));
		comment.put("name" + side, user == null ? "" : user.getString("name"));
	}

	/** Person 的字段：名字和头像取自用户资料 */
	private JSONObject person(JSONObject person, int activityId, String userid) {
		JSONObject user = state.users.get(person.getString("userId"));
		JSONObject reply = new JSONObject(true);
		reply.put("id", person.getIntValue("id"));
		reply.put("userId", person.getString("userId"));
		reply.put("userName", user.getString("name"));
		reply.put("userHead", user.getString("head"));
		reply.put("name", user.getString("username"));
		reply.put("sex", user.getString("sex"));
		reply.put("age", user.getString("age"));
		reply.put("manifesto", person.getString("manifesto"));
		reply.put("activityId", activityId);
		reply.put("num", person.getIntValue("num"));
		reply.put("type", 1);
		reply.put("pass", 1);
		reply.put("isVote", voters.get(person.getIntValue("id")).contains(userid) ? 1 : 0);
		return reply;
	}

	/** 活动本身的字段（不含新闻、文件、评选和话题） */
	private static JSONObject basic(JSONObject event) {
		JSONObject act = new JSONObject(true);
		act.putAll(event);
		act.remove("list");
		act.remove("news");
		act.remove("votes");
		act.remove("topics");
		return act;
	}

	private static List<JSONObject> shownNews(JSONObject event) {
		List<JSONObject> shown = new ArrayList<JSONObject>();
		for (JSONObject news : list(event, "news")) {
			if (news.getIntValue("isShow") == 1) {
				shown.add(news);
			}
		}
		return shown;
	}

	/** toPage 从 1 开始，空或 0 当作第 1 页 */
	private static List<JSONObject> page(List<JSONObject> all, JSONObject info) {
		int from = (Math.max(1, info.getIntValue("toPage")) - 1) * PAGE_SIZE;
		return all.subList(Math.min(from, all.size()), Math.min(from + PAGE_SIZE, all.size()));
	}

	/** 对象中的数组字段，没有时为空 */
	private static List<JSONObject> list(JSONObject object, String key) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray array = object.getJSONArray(key);
		if (array != null) {
			for (Object item : array) {
				list.add((JSONObject) item);
			}
		}
		return list;
	}

	/** 种子里的文件存入服务器（同名只存一次），返回地址 */
	private String seedFile(String name) throws IOException {
		if (!seedFiles.containsKey(name)) {
			seedFiles.put(name, server.storeFile(name, BackendServer.read(ActOps.class.getResourceAsStream("/" + name))));
		}
		return seedFiles.get(name);
	}

	private static boolean empty(String text) {
		return text == null || text.trim().isEmpty();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
