// Stand-in for the app's own server: mentors, their works, circle, courses, students, academy events and treasures.
package stubs.server;

import static stubs.server.BackendServer.reply;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 导师接口：导师列表与主页、导师作品、圈子动态、课程、学员、导师学院活动（列表、搜索、发布、删除）、星宝铺（宝贝列表、图片、评论、分享计数）。
 * 导师是 role 4 的用户，从 /seed-mentor.json 读入 State 的用户，作品读入 State 的作品；关注、点赞、评论数取自 State。
 */
final class MentorOps {

	static final int PAGE_SIZE = 10;

	private final BackendServer server;
	private final State state;

	/** 种子文件名 → 服务器上的地址 */
	private final Map<String, String> fileUrls = new HashMap<String, String>();

	/** 导师 id → 学员 id */
	private final Map<String, List<String>> students = new HashMap<String, List<String>>();

	/** 圈子动态 {id, corId（圈子所属导师）, userId（发布人）, content, addtime, type}，新的在前 */
	private final List<JSONObject> circles = new ArrayList<JSONObject>();

	/** 课程 {id, userid, title, content, cover, url, addtime, praiseNum, width, length}，新的在前 */
	private final List<JSONObject> courses = new ArrayList<JSONObject>();

	/** 学院活动 {id, userid（发布人）, type 1 公益 2 品牌 3 票务 4 活动, title, content, url, uptime, isRecommend}，新的在前 */
	private final List<JSONObject> academy = new ArrayList<JSONObject>();

	/** 宝贝 {id, userid, title, price, oldprice, content, url, createtime, hot, shareNum, images [地址]}，新的在前 */
	private final List<JSONObject> treasures = new ArrayList<JSONObject>();

	/** 宝贝评论 {id, xingId, userA, userB, content, createtime}，新的在前 */
	private final List<JSONObject> treasureComments = new ArrayList<JSONObject>();

	private int lastId;
	private int lastWorkId = 1000;

	private MentorOps(BackendServer server) throws IOException {
		this.server = server;
		this.state = server.state;
		JSONObject seed = JSON.parseObject(new String(BackendServer.read(MentorOps.class.getResourceAsStream("/seed-mentor.json")),
				StandardCharsets.UTF_8), Feature.OrderedField);
		List<String> mentorIds = new ArrayList<String>();
		for (Object item : seed.getJSONArray("mentors")) {
			mentorIds.add(addMentor((JSONObject) item));
		}
		for (Object item : seed.getJSONArray("academy")) {
			JSONObject activity = (JSONObject) item;
			activity.put("id", ++lastId);
			activity.put("userid", mentorIds.get((Integer) activity.remove("mentor")));
			activity.put("url", file(activity.getString("url")));
			academy.add(0, activity);
		}
	}

	static void register(BackendServer server) {
		MentorOps ops;
		try {
			ops = new MentorOps(server);
		} catch (IOException e) {
			throw new IllegalStateException("mentor seed data cannot be read", e);
		}
		server.addOp("tutor_getTutor", ops::getTutor);
		server.addOp("tutor_idByTutor", ops::idByTutor);
		server.addOp("tutor_getTutorRelease", ops::getTutorRelease);
		server.addOp("user_getCircle", ops::getCircle);
		server.addOp("tutor_getMaster", ops::getMaster);
		server.addOp("user_getTutor", ops::getUserTutor);
		server.addOp("tutor_academy", (info, files) -> activityList(ops.academy));
		server.addOp("tutor_getActivityByLike", ops::getActivityByLike);
		server.addOp("tutor_addActivity", ops::addActivity);
		server.addOp("tutor_delActivity", ops::delActivity);
		server.addOp("xing_getXingList", ops::getXingList);
		server.addOp("xing_getXingInfo", ops::getXingInfo);
		server.addOp("xing_xingCommentList", ops::xingCommentList);
		server.addOp("xing_commentXing", ops::commentXing);
		server.addOp("xing_shareXing", ops::shareXing);
	}

	/** 种子中的一位导师：资料加入用户，作品加入 State 的作品，其余留在本类；返回新用户的 id */
	private String addMentor(JSONObject seed) throws IOException {
		JSONObject user = state.newUser();
		String userid = user.getString("userid");
		List<String> studentIds = new ArrayList<String>();
		for (Object id : (JSONArray) seed.remove("students")) {
			studentIds.add((String) id);
		}
		students.put(userid, studentIds);
		for (Object item : (JSONArray) seed.remove("works")) {
			JSONObject work = (JSONObject) item;
			work.put("id", ++lastWorkId);
			work.put("userid", userid);
			work.put("username", seed.getString("name"));
			work.put("uptime", work.getString("addtime"));
			work.put("praiseNum", 0);
			work.put("hot", 0);
			JSONArray workFiles = new JSONArray();
			for (Object name : work.getJSONArray("files")) {
				JSONObject workFile = new JSONObject(true);
				workFile.put("id", lastWorkId * 10 + workFiles.size());
				workFile.put("url", file((String) name));
				workFile.put("type", work.getIntValue("type"));
				workFile.put("addtime", work.getString("addtime"));
				workFile.put("corId", String.valueOf(lastWorkId));
				workFiles.add(workFile);
			}
			work.put("files", workFiles);
			state.works.put(String.valueOf(lastWorkId), work);
		}
		seed.put("tsNum", studentIds.size());// 学员数
		seed.put("num", seed.getJSONArray("courses").size());// 教学（课程）数
		for (Object item : (JSONArray) seed.remove("courses")) {
			JSONObject course = (JSONObject) item;
			course.put("id", ++lastId);
			course.put("userid", userid);
			course.put("cover", file(course.getString("cover")));
			course.put("url", file(course.getString("url")));
			courses.add(0, course);
		}
		for (Object item : (JSONArray) seed.remove("circle")) {
			JSONObject circle = (JSONObject) item;
			circle.put("id", ++lastId);
			circle.put("corId", userid);
			circle.put("userId", circle.containsKey("userid") ? circle.remove("userid") : userid);
			circle.put("type", 1);
			circles.add(0, circle);
		}
		for (Object item : (JSONArray) seed.remove("treasures")) {
			JSONObject treasure = (JSONObject) item;
			treasure.put("id", ++lastId);
			treasure.put("userid", userid);
			treasure.put("url", file(treasure.getString("url")));
			treasure.put("shareNum", 0);
			JSONArray images = new JSONArray();
			for (Object name : treasure.getJSONArray("images")) {
				images.add(file((String) name));
			}
			treasure.put("images", images);
			treasures.add(0, treasure);
		}
		seed.put("head", file(seed.getString("head")));
		user.putAll(seed);
		user.put("state", 1);
		user.put("role", 4);
		state.updateDerived(user);
		return userid;
	}

	/** 种子文件存到服务器上，返回地址；空名返回空串 */
	private String file(String name) throws IOException {
		if (name == null || name.isEmpty()) {
			return "";
		}
		String url = fileUrls.get(name);
		if (url == null) {
			url = server.storeFile(name, BackendServer.read(MentorOps.class.getResourceAsStream("/" + name)));
			fileUrls.put(name, url);
		}
		return url;
	}

	/** 第 toPage 页（从 1 起，每页 10 条），toPage 为空时第 1 页 */
	static <T> List<T> page(List<T> all, String toPage) {
		int page = toPage == null || toPage.isEmpty() ? 1 : Integer.parseInt(toPage);
		int from = Math.min((page - 1) * PAGE_SIZE, all.size());
		return all.subList(from, Math.min(from + PAGE_SIZE, all.size()));
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private boolean isMentor(String userid) {
		JSONObject user = state.users.get(userid);
		return user != null && user.getIntValue("role") == 4;
	}

	/** MentorDetail 的字段；关注数、粉丝数和 viewer 是否已关注取自 State 的关注关系 */
	private JSONObject mentorDetail(JSONObject user, String viewer) {
		String userid = user.getString("userid");
		JSONObject mentor = new JSONObject(true);
		for (String field : new String[] { "userid", "head", "sex", "birthday", "company", "school", "tradeName", "representative",
				"role", "name", "username", "achievement", "manifesto", "birthplace", "hot", "introduce", "visitorNum" }) {
			mentor.put(field, user.get(field));
		}
		int attentionNum = 0;
		int fansNum = 0;
		for (String attention : state.attentions) {
			attentionNum += attention.startsWith(userid + ":") ? 1 : 0;
			fansNum += attention.endsWith(":" + userid) ? 1 : 0;
		}
		mentor.put("attentionNum", attentionNum);
		mentor.put("fansNum", fansNum);
		mentor.put("isAttentionNum", state.attentions.contains(viewer + ":" + userid) ? 1 : 0);
		return mentor;
	}

	/** {toPage, user_id}：导师列表，热度高的在前 */
	private JSONObject getTutor(JSONObject info, Map<String, String> files) {
		List<JSONObject> mentors = new ArrayList<JSONObject>();
		for (JSONObject user : state.users.values()) {
			if (user.getIntValue("role") == 4) {
				mentors.add(user);
			}
		}
		mentors.sort((first, second) -> second.getIntValue("hot") - first.getIntValue("hot"));
		JSONArray list = new JSONArray();
		for (JSONObject user : page(mentors, info.getString("toPage"))) {
			list.add(mentorDetail(user, info.getString("user_id")));
		}
		int page = Math.max(1, info.getIntValue("toPage"));
		return reply(0, "").fluentPut("list", list).fluentPut("first", (page - 1) * PAGE_SIZE).fluentPut("pageSize", PAGE_SIZE);
	}

	/** {by_user_id（导师）, user_id（访客）}：导师资料，别人来看时访客数加 1 */
	private JSONObject idByTutor(JSONObject info, Map<String, String> files) {
		String mentorId = info.getString("by_user_id");
		if (!isMentor(mentorId)) {
			return reply(1, "该导师不存在");
		}
		JSONObject user = state.users.get(mentorId);
		if (!mentorId.equals(info.getString("user_id"))) {
			user.put("visitorNum", user.getIntValue("visitorNum") + 1);
		}
		JSONObject reply = reply(0, "");
		reply.putAll(mentorDetail(user, info.getString("user_id")));
		return reply;
	}

	/** {user_id, type 1 图文 2 视频 3 音乐 4 文字, toPage}：该用户某类作品，新的在前，评论数为导师作品评论（type 8）的条数 */
	private JSONObject getTutorRelease(JSONObject info, Map<String, String> files) {
		List<JSONObject> works = new ArrayList<JSONObject>();
		for (JSONObject work : state.works.values()) {
			if (work.getString("userid").equals(info.getString("user_id")) && work.getString("type").equals(info.getString("type"))) {
				works.add(0, work);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject work : page(works, info.getString("toPage"))) {
			JSONObject item = new JSONObject(true);
			for (String field : new String[] { "id", "type", "userid", "addtime", "title", "content", "files" }) {
				item.put(field, work.get(field));
			}
			item.put("replyNum", state.commentCount("8", work.getString("id")));
			list.add(item);
		}
		return reply(0, "").fluentPut("list", list);
	}

	/** {by_user_id（圈子所属导师）, user_id（访客）, toPage}：圈子动态，赞（type 5）与评论（type 6）取自 State */
	private JSONObject getCircle(JSONObject info, Map<String, String> files) {
		List<JSONObject> posts = new ArrayList<JSONObject>();
		for (JSONObject circle : circles) {
			if (circle.getString("corId").equals(info.getString("by_user_id"))) {
				posts.add(circle);
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject circle : page(posts, info.getString("toPage"))) {
			String id = circle.getString("id");
			JSONObject poster = state.users.get(circle.getString("userId"));
			JSONObject item = new JSONObject(true);
			item.putAll(circle);
			item.put("userName", poster.getString("name"));
			item.put("userHead", poster.getString("head"));
			int praiseNum = 0;
			for (String praise : state.praises) {
				praiseNum += praise.startsWith("5:") && praise.endsWith(":" + id) ? 1 : 0;
			}
			item.put("praiseNum", praiseNum);
			item.put("isPraise", state.praises.contains("5:" + info.getString("user_id") + ":" + id) ? 1 : 0);
			item.put("replyNum", state.commentCount("6", id));
			list.add(item);
		}
		return reply(0, "").fluentPut("list", list);
	}

	/** {by_user_id（导师）, toPage, user_id}：导师的课程 */
	private JSONObject getMaster(JSONObject info, Map<String, String> files) {
		List<JSONObject> mentorCourses = new ArrayList<JSONObject>();
		for (JSONObject course : courses) {
			if (course.getString("userid").equals(info.getString("by_user_id"))) {
				mentorCourses.add(course);
			}
		}
		return reply(0, "").fluentPut("list", new JSONArray(new ArrayList<Object>(page(mentorCourses, info.getString("toPage")))));
	}

	/** {by_user_id, type}：type 2 该导师的学员，type 1 该用户拜的导师；AttOrFuns 的字段，fans 为学员，attention 为导师 */
	private JSONObject getUserTutor(JSONObject info, Map<String, String> files) {
		String userid = info.getString("by_user_id");
		String type = info.getString("type");
		if (!"1".equals(type) && !"2".equals(type)) {
			return reply(1, "类型错误");
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, List<String>> entry : students.entrySet()) {
			for (String student : entry.getValue()) {
				boolean match = "2".equals(type) ? entry.getKey().equals(userid) : student.equals(userid);
				if (match) {
					JSONObject user = state.users.get("2".equals(type) ? student : entry.getKey());
					JSONObject item = new JSONObject(true);
					item.put("head", user.getString("head"));
					item.put("name", user.getString("name"));
					item.put("role", user.getIntValue("role"));
					item.put("isEach", state.attentions.contains(student + ":" + entry.getKey())
							&& state.attentions.contains(entry.getKey() + ":" + student) ? 1 : 0);
					item.put("fans", Integer.parseInt(student));
					item.put("attention", Integer.parseInt(entry.getKey()));
					list.add(item);
				}
			}
		}
		return reply(0, "").fluentPut("list", list);
	}

	/** MentorActivitiesList：list 为给出的活动，lists 留空 */
	private static JSONObject activityList(List<JSONObject> activities) {
		return reply(0, "").fluentPut("list", new JSONArray(new ArrayList<Object>(activities))).fluentPut("lists", new JSONArray());
	}

	/** {keyword}：标题或内容含关键字的学院活动 */
	private JSONObject getActivityByLike(JSONObject info, Map<String, String> files) {
		String keyword = info.getString("keyword");
		if (keyword == null || keyword.trim().isEmpty()) {
			return reply(1, "请输入关键字");
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject activity : academy) {
			if (activity.getString("title").contains(keyword.trim()) || activity.getString("content").contains(keyword.trim())) {
				found.add(activity);
			}
		}
		return activityList(found);
	}

	/** {user_id, title, content, type 1-4}：发布学院活动，回复全部活动 */
	private JSONObject addActivity(JSONObject info, Map<String, String> files) {
		int type = info.getIntValue("type");
		if (!state.users.containsKey(info.getString("user_id"))) {
			return reply(1, "请先登录");
		} else if (type < 1 || type > 4) {
			return reply(1, "请选择正确的类型");
		} else if (isEmpty(info.getString("title")) || isEmpty(info.getString("content"))) {
			return reply(1, "标题和内容不能为空");
		}
		JSONObject activity = new JSONObject(true);
		activity.put("id", ++lastId);
		activity.put("userid", info.getString("user_id"));
		activity.put("type", type);
		activity.put("title", info.getString("title"));
		activity.put("content", info.getString("content"));
		activity.put("url", "");
		activity.put("uptime", today());
		activity.put("isRecommend", 0);
		academy.add(0, activity);
		return activityList(academy).fluentPut("msg", "发布成功");
	}

	/** {user_id, id}：删除自己发布的学院活动，回复剩下的同类活动 */
	private JSONObject delActivity(JSONObject info, Map<String, String> files) {
		JSONObject activity = find(academy, info.getString("id"));
		if (activity == null) {
			return reply(1, "活动不存在");
		} else if (!activity.getString("userid").equals(info.getString("user_id"))) {
			return reply(1, "只能删除自己发布的活动");
		}
		academy.remove(activity);
		List<JSONObject> sameType = new ArrayList<JSONObject>();
		for (JSONObject other : academy) {
			if (other.getIntValue("type") == activity.getIntValue("type")) {
				sameType.add(other);
			}
		}
		return activityList(sameType).fluentPut("msg", "删除成功");
	}

	/** {toPage, user_id（导师）}：hotList 为热门宝贝（全部），normalList 为该页宝贝 */
	private JSONObject getXingList(JSONObject info, Map<String, String> files) {
		List<JSONObject> mentorTreasures = new ArrayList<JSONObject>();
		JSONArray hotList = new JSONArray();
		for (JSONObject treasure : treasures) {
			if (treasure.getString("userid").equals(info.getString("user_id"))) {
				mentorTreasures.add(treasure);
				if (treasure.getIntValue("hot") == 1) {
					hotList.add(treasureDetail(treasure));
				}
			}
		}
		JSONArray normalList = new JSONArray();
		for (JSONObject treasure : page(mentorTreasures, info.getString("toPage"))) {
			normalList.add(treasureDetail(treasure));
		}
		return reply(0, "").fluentPut("hotList", hotList).fluentPut("normalList", normalList);
	}

	/** TreasureDetailResponse 的字段，img 为第一张图片 */
	private JSONObject treasureDetail(JSONObject treasure) {
		JSONObject item = new JSONObject(true);
		for (String field : new String[] { "id", "title", "price", "oldprice", "content", "url", "createtime", "shareNum" }) {
			item.put(field, treasure.get(field));
		}
		JSONArray images = treasure.getJSONArray("images");
		item.put("img", images.isEmpty() ? "" : images.get(0));
		item.put("commentNum", treasureComments(treasure.getString("id")).size());
		return item;
	}

	/** {xingId}：宝贝的图片 */
	private JSONObject getXingInfo(JSONObject info, Map<String, String> files) {
		JSONObject treasure = find(treasures, info.getString("xingId"));
		if (treasure == null) {
			return reply(1, "宝贝不存在");
		}
		JSONArray list = new JSONArray();
		for (Object url : treasure.getJSONArray("images")) {
			list.add(new JSONObject(true).fluentPut("url", url).fluentPut("type", 1).fluentPut("corId", treasure.getString("id")));
		}
		return reply(0, "").fluentPut("list", list);
	}

	private List<JSONObject> treasureComments(String xingId) {
		List<JSONObject> comments = new ArrayList<JSONObject>();
		for (JSONObject comment : treasureComments) {
			if (comment.getString("xingId").equals(xingId)) {
				comments.add(comment);
			}
		}
		return comments;
	}

	/** {xingId, toPage}：宝贝评论，TopicCommentDetail 的字段（A 为评论人，B 为被回复人） */
	private JSONObject xingCommentList(JSONObject info, Map<String, String> files) {
		if (find(treasures, info.getString("xingId")) == null) {
			return reply(1, "宝贝不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject comment : page(treasureComments(info.getString("xingId")), info.getString("toPage"))) {
			JSONObject item = new JSONObject(true);
			item.put("id", comment.get("id"));
			item.put("content", comment.get("content"));
			item.put("createtime", comment.get("createtime"));
			for (String side : new String[] { "A", "B" }) {
				JSONObject user = state.users.get(comment.getString("user" + side));
				item.put("user" + side, comment.getString("user" + side));
				item.put("username" + side, user == null ? "" : user.getString("username"));
				item.put("head" + side, user == null ? "" : user.getString("head"));
				item.put("name" + side, user == null ? "" : user.getString("name"));
			}
			item.put("files", new JSONArray());
			list.add(item);
		}
		return reply(0, "").fluentPut("list", list);
	}

	/** {userA（评论人）, content, xingId, userB（被回复人，可空）} */
	private JSONObject commentXing(JSONObject info, Map<String, String> files) {
		if (!state.users.containsKey(info.getString("userA"))) {
			return reply(1, "请先登录");
		} else if (find(treasures, info.getString("xingId")) == null) {
			return reply(1, "宝贝不存在");
		} else if (isEmpty(info.getString("content"))) {
			return reply(1, "评论内容不能为空");
		}
		JSONObject comment = new JSONObject(true);
		comment.put("id", ++lastId);
		comment.put("xingId", info.getString("xingId"));
		comment.put("userA", info.getString("userA"));
		comment.put("userB", info.getString("userB") == null ? "" : info.getString("userB"));
		comment.put("content", info.getString("content"));
		comment.put("createtime", CommentOps.now());
		treasureComments.add(0, comment);
		return reply(0, "评论成功");
	}

	/** {xingId}：分享次数加 1 */
	private JSONObject shareXing(JSONObject info, Map<String, String> files) {
		JSONObject treasure = find(treasures, info.getString("xingId"));
		if (treasure == null) {
			return reply(1, "宝贝不存在");
		}
		treasure.put("shareNum", treasure.getIntValue("shareNum") + 1);
		return reply(0, "分享成功");
	}

	private static JSONObject find(List<JSONObject> items, String id) {
		for (JSONObject item : items) {
			if (item.getString("id").equals(id)) {
				return item;
			}
		}
		return null;
	}

	private static boolean isEmpty(String text) {
		return text == null || text.trim().isEmpty();
	}
}
