// Stand-in for the app's own server: accounts: captcha, register, login, passwords, trades, profile, version.
package stubs.server;

import static stubs.server.BackendServer.reply;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.Random;

/**
 * 用户接口：验证码、注册、手机号/微博/QQ 登录、找回和修改密码、行业列表、完善资料、版本检测
 */
final class UserOps {

	/** 完善资料时保存的字段（RegistStep2Activity、EditInfoFragment 发送的参数，user_id 除外） */
	static final String[] PROFILE_FIELDS = { "name", "username", "sex", "city", "address", "phone", "trade_id", "dream",
			"evaluate", "birthday", "position", "constellation", "school", "hobby", "speciality", "introduce", "email",
			"wechat" };

	private final State state;
	private final Random random = new Random();

	private UserOps(State state) {
		this.state = state;
	}

	static void register(BackendServer server) {
		UserOps ops = new UserOps(server.state);
		server.addOp("user_sendCaptcha", ops::sendCaptcha);
		server.addOp("user_register", ops::register);
		server.addOp("user_login", ops::login);
		server.addOp("user_retrievePwd", ops::retrievePwd);
		server.addOp("user_upPassword", ops::upPassword);
		server.addOp("user_getTrade", ops::getTrade);
		server.addOp("user_completeData", ops::completeData);
		server.addOp("user_sinaLogin", (info, files) -> ops.thirdPartyLogin("sina:" + info.getString("sid"), info));
		server.addOp("user_qqLogin", (info, files) -> ops.thirdPartyLogin("qq:" + info.getString("qid"), info));
		server.addOp("user_version", ops::version);
	}

	/** type 1 注册（已注册则 40003），type 2 找回密码（须已注册）；验证码存入状态并打印 */
	private JSONObject sendCaptcha(JSONObject info, Map<String, String> files) {
		String phone = info.getString("phone");
		String type = info.getString("type");
		boolean registered = state.logins.containsKey("phone:" + phone);
		if (phone == null || !phone.matches("1\\d{10}")) {
			return reply(1, "请输入正确的手机号");
		} else if ("1".equals(type) && registered) {
			return reply(40003, "该手机号已注册");
		} else if ("2".equals(type) && !registered) {
			return reply(1, "该手机号尚未注册");
		} else if (!"1".equals(type) && !"2".equals(type)) {
			return reply(1, "验证码类型错误");
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		state.captchas.put(phone, code);
		System.out.println("[server] 验证码 " + phone + ": " + code);
		return reply(0, "验证码已发送");
	}

	private JSONObject register(JSONObject info, Map<String, String> files) {
		String phone = info.getString("phone");
		if (state.logins.containsKey("phone:" + phone)) {
			return reply(40003, "该手机号已注册");
		} else if (!checkCaptcha(phone, info.getString("code"))) {
			return reply(1, "验证码错误");
		}
		JSONObject user = state.newUser();
		String userid = user.getString("userid");
		user.put("phone", phone);
		state.passwords.put(userid, info.getString("pwd"));
		state.logins.put("phone:" + phone, userid);
		return reply(0, "注册成功").fluentPut("id", Integer.parseInt(userid));
	}

	/** 未注册 400011，密码错误 1 */
	private JSONObject login(JSONObject info, Map<String, String> files) {
		String userid = state.logins.get("phone:" + info.getString("phone"));
		if (userid == null) {
			return reply(400011, "该用户不存在");
		} else if (!state.passwords.get(userid).equalsIgnoreCase(info.getString("pwd"))) {
			return reply(1, "密码错误");
		}
		return userReply(userid, "登录成功");
	}

	private JSONObject retrievePwd(JSONObject info, Map<String, String> files) {
		String phone = info.getString("phone");
		String userid = state.logins.get("phone:" + phone);
		if (userid == null) {
			return reply(1, "该手机号尚未注册");
		} else if (!checkCaptcha(phone, info.getString("code"))) {
			return reply(1, "验证码错误");
		}
		state.passwords.put(userid, info.getString("newPwd"));
		return reply(0, "密码修改成功");
	}

	/** ModifyPwdActivity：{id, oldPwd, newPwd} */
	private JSONObject upPassword(JSONObject info, Map<String, String> files) {
		String password = state.passwords.get(info.getString("id"));
		if (password == null) {
			return reply(1, "该用户不存在");
		} else if (!password.equalsIgnoreCase(info.getString("oldPwd"))) {
			return reply(1, "原密码错误");
		}
		state.passwords.put(info.getString("id"), info.getString("newPwd"));
		return reply(0, "修改成功");
	}

	private JSONObject getTrade(JSONObject info, Map<String, String> files) {
		return reply(0, "").fluentPut("trade", state.trades);
	}

	/** 保存资料，上传的文件为头像，之后 state 为 1 */
	private JSONObject completeData(JSONObject info, Map<String, String> files) {
		JSONObject user = state.users.get(info.getString("user_id"));
		if (user == null) {
			return reply(1, "该用户不存在");
		}
		for (String field : PROFILE_FIELDS) {
			if (info.containsKey(field)) {
				user.put(field, info.getString(field));
			}
		}
		if (!files.isEmpty()) {
			user.put("head", files.values().iterator().next());
		}
		user.put("state", 1);
		state.updateDerived(user);
		return userReply(user.getString("userid"), "资料完善成功");
	}

	/** 找到或新建绑定该账号的用户；新用户 state 为 0，待完善资料 */
	private JSONObject thirdPartyLogin(String login, JSONObject info) {
		String userid = state.logins.get(login);
		if (userid == null) {
			userid = state.newUser().getString("userid");
			state.logins.put(login, userid);
		}
		if (info.containsKey("sina_v")) {
			state.users.get(userid).put("sina_v", info.getString("sina_v"));
		}
		return userReply(userid, "登录成功");
	}

	/** 发布的版本高于请求的 version 时 errCode 0 并给出下载地址，否则 errCode 1 */
	private JSONObject version(JSONObject info, Map<String, String> files) {
		JSONObject reply = info.getIntValue("version") < state.version.getIntValue("versionCode") ? reply(0, "发现新版本")
				: reply(1, "当前已是最新版本");
		reply.putAll(state.version);
		return reply;
	}

	private boolean checkCaptcha(String phone, String code) {
		boolean right = code != null && code.equals(state.captchas.get(phone));
		if (right) {
			state.captchas.remove(phone);
		}
		return right;
	}

	private JSONObject userReply(String userid, String msg) {
		return reply(0, msg).fluentPutAll(state.users.get(userid));
	}
}
