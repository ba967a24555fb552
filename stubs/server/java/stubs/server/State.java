package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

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
