// Stand-in for ShareSDK (cn.sharesdk.framework.Platform): a sign-in and share platform, with no service behind it.
package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.tencent.qzone.QZone;

/**
 * 第三方平台。没有可连接的服务：平台没有帐号时，资料与好友请求以onError回答；测试用setTestAccount给了帐号后以onComplete回答。
 * 分享不发送任何内容，直接以onComplete回答。回调在主线程执行，使用回答时设置的监听。
 */
public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	private static final int ACTION_GETTING_FRIEND_LIST = 2;
	private static final int ACTION_SHARE = 9;
	private static final Map<String, HashMap<String, Object>> USERS = new HashMap<String, HashMap<String, Object>>();
	private static final Map<String, List<Map<String, Object>>> FRIENDS = new HashMap<String, List<Map<String, Object>>>();

	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public abstract String getName();

	/**
	 * Gives the platform an account, as a test's signed-in user: gender as the platform writes it ("m"/"f" on
	 * Weibo, "男"/"女" on QZone); friends are the maps listFriend pages through ("id", "screen_name",
	 * "avatar_hd"). A null id takes the account away again.
	 */
	public static void setTestAccount(String platformName, String id, String name, String icon, String gender,
			boolean verified, List<Map<String, Object>> friends) {
		if (id == null) {
			USERS.remove(platformName);
			FRIENDS.remove(platformName);
			return;
		}
		HashMap<String, Object> user = new HashMap<String, Object>();
		user.put("id", id);
		user.put("gender", gender);
		if (QZone.NAME.equals(platformName)) {
			user.put("nickname", name);
			user.put("figureurl_qq_2", icon);
		} else {
			user.put("screen_name", name);
			user.put("avatar_large", icon);
			user.put("verified", verified);
		}
		USERS.put(platformName, user);
		FRIENDS.put(platformName, friends);
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Switches single sign-on through the platform's own app; there is no such app here, so it changes nothing. */
	public void SSOSetting(boolean disable) {
	}

	/** Answers with the account's profile (signing it in), or an error when the platform has no account. */
	public void showUser(String account) {
		HashMap<String, Object> user = USERS.get(getName());
		if (user != null) {
			db.userId = (String) user.get("id");
		}
		answer(ACTION_USER_INFOR, user == null ? null : new HashMap<String, Object>(user));
	}

	/** Answers with page number page (count per page) of the account's friends, under "users". */
	public void listFriend(int count, int page, String account) {
		List<Map<String, Object>> friends = FRIENDS.get(getName());
		HashMap<String, Object> res = null;
		if (friends != null) {
			int from = Math.min(page * count, friends.size());
			res = new HashMap<String, Object>();
			res.put("users", new ArrayList<Map<String, Object>>(friends.subList(from, Math.min(from + count, friends.size()))));
		}
		answer(ACTION_GETTING_FRIEND_LIST, res);
	}

	/**
	 * The params are ignored and every share completes at once; real ShareSDK sends the content to
	 * the platform.
	 */
	public void share(ShareParams params) {
		answer(ACTION_SHARE, new HashMap<String, Object>());
	}

	/** Forgets the signed-in user on this device. */
	public void removeAccount() {
		db.userId = null;
	}

	private void answer(final int action, final HashMap<String, Object> res) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener == null) {
				return;
			}
			if (res == null) {
				listener.onError(this, action, new IllegalStateException(getName() + " has no account here"));
			} else {
				listener.onComplete(this, action, res);
			}
		});
	}

	/**
	 * 分享内容。
	 */
	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void setText(String text) {
			params.put("text", text);
		}

		public void setTitle(String title) {
			params.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			params.put("titleUrl", titleUrl);
		}

		public void setImagePath(String imagePath) {
			params.put("imagePath", imagePath);
		}

		public void setSite(String site) {
			params.put("site", site);
		}
	}
}
