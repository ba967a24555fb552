// Stand-in for the app's own server: the data it keeps in memory.
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 服务器的内存数据：用户（资料、登录方式、密码）、短信验证码，以及启动时从种子数据读入的行业和发布的版本
 */
final class State {

	/** 用户 id → 资料（UserInfo 的字段） */
	final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();

	/** 用户 id → 密码（MD5） */
	final Map<String, String> passwords = new HashMap<String, String>();

	/** "phone:手机号"、"sina:微博 id"、"qq:QQ id" → 用户 id */
	final Map<String, String> logins = new HashMap<String, String>();

	/** 手机号 → 最近发出的验证码 */
	final Map<String, String> captchas = new HashMap<String, String>();

	/** 评论 {commentid, type, cor_id, userid, content, time, replies [{replyerid, receive, content, time}]}，新的在前（CommentOps） */
	final List<JSONObject> comments = new ArrayList<JSONObject>();

	/**
	 * 作品 id → 作品（Works 的字段：id, userid, type 1 图文 2 视频 3 音乐 4 文字 5 链接, title, content, addtime, uptime,
	 * praiseNum, hot, files [{id, url, type, addtime, corId}]），先发的在前；增删改在 MeOps，点赞（type 2）改 praiseNum
	 */
	final Map<String, JSONObject> works = new LinkedHashMap<String, JSONObject>();

	/** 关注关系 "关注者 id:被关注者 id" */
	final Set<String> attentions = new LinkedHashSet<String>();

	/** 点赞 "type:点赞人 id:对象 id"（type 1 用户，点赞改该用户的 praiseNum；type 2 作品） */
	final Set<String> praises = new HashSet<String>();

	/** 行业 [{id, name}] */
	final JSONArray trades;

	/** 发布的版本 {versionCode, versionName, url, change_log, share} */
	final JSONObject version;

	private int lastUserId;

	State(BackendServer server, JSONObject seed) throws IOException {
		trades = seed.getJSONArray("trades");
		version = seed.getJSONObject("version");
		String apk = (String) version.remove("apk");
		version.put("url", server.storeFile(apk, BackendServer.read(State.class.getResourceAsStream("/" + apk))));
		for (Object item : seed.getJSONArray("users")) {
			JSONObject seedUser = (JSONObject) item;
			String userid = seedUser.getString("userid");
			lastUserId = Math.max(lastUserId, Integer.parseInt(userid));
			JSONObject user = newProfile(userid);
			passwords.put(userid, (String) seedUser.remove("pwd"));
			user.putAll(seedUser);
			updateDerived(user);
			logins.put("phone:" + user.getString("phone"), userid);
		}
	}

	/** 某对象的评论数：type 为评论类型（2 留言、3 资讯、4 供求、5 活动媒体、6 圈子、8 导师作品、9 用户作品），corId 为对象 id */
	int commentCount(String type, String corId) {
		int count = 0;
		for (JSONObject comment : comments) {
			if (comment.getString("type").equals(type) && comment.getString("cor_id").equals(corId)) {
				count++;
			}
		}
		return count;
	}

	/** 新建用户，资料未完善（state 0） */
	JSONObject newUser() {
		return newProfile(String.valueOf(++lastUserId));
	}

	/** 由 trade_id 和 birthday 算出 tradeName 和 age */
	void updateDerived(JSONObject user) {
		user.put("tradeName", "");
		for (Object trade : trades) {
			if (((JSONObject) trade).getString("id").equals(user.getString("trade_id"))) {
				user.put("tradeName", ((JSONObject) trade).getString("name"));
			}
		}
		String birthday = user.getString("birthday");
		if (birthday.matches("\\d{4}.*")) {
			user.put("age", Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(birthday.substring(0, 4)));
		}
	}

	private JSONObject newProfile(String userid) {
		JSONObject user = new JSONObject(true);
		user.put("userid", userid);
		user.put("state", 0);
		for (String field : UserOps.PROFILE_FIELDS) {
			user.put(field, "");
		}
		user.put("head", "");
		user.put("skin", "");
		user.put("age", 0);
		user.put("sina_v", "0");
		user.put("lon", "");
		user.put("lat", "");
		user.put("praiseNum", 0);
		user.put("visitorNum", 0);
		user.put("hot", 0);
		users.put(userid, user);
		return user;
	}
}
