/*
 * Checks the add-friends screens against a stub backend with a test Weibo account. Before each
 * test, Sina or Tencent ids are bound to users 1 to 3, and user 1 logs in. The first test opens
 * the tabbed screen from settings and expects only the Sina follows that belong to app users to be
 * listed. It follows one of them, confirms the follow on the backend, then binds Tencent from its
 * tab and expects that follow to show. The second test opens the older single list, which shows
 * every Sina follow and can select all of them.
 */
package com.brameria.talent.setting;

import static com.brameria.talent.TestSupport.params;
import static com.brameria.talent.TestSupport.send;
import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.alibaba.fastjson.JSONObject;
import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.spfs.SharedPrefHelper;
import com.brameria.talent.login.bean.UserList;
import com.brameria.talent.setting.activity.AddFriendActivity;
import com.brameria.talent.setting.activity.AddFriendsActivity;
import com.brameria.talent.setting.activity.SettingActivity;
import com.brameria.talent.setting.fragment.SinaFriendsFragment;
import com.brameria.talent.setting.fragment.TencentFriendsFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/**
 * Adding friends: the Weibo follows who use the app, following them, binding Tencent from its tab; and the old list of
 * Weibo follows.
 */
@RunWith(RobolectricTestRunner.class)
public class AddFriendsTest {

	/**
	 * Started once for the class and stopped in stopServer; the binds sent before each test are
	 * stored on it.
	 */
	private static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@Before
	public void bindAndLogIn() throws Exception {
		RequestMaker maker = RequestMaker.getInstance();
		// users 2 and 3 use the app with their Weibo accounts bound; user 1 has bound Sina
		send(maker.getBindOthersReq(params("user_id", "2", "sid", "sina-2002", "type", "1", "sina_v", "1")));
		send(maker.getBindOthersReq(params("user_id", "3", "sid", "sina-3003", "type", "1", "sina_v", "0")));
		send(maker.getBindOthersReq(params("user_id", "3", "sid", "tq-3003", "type", "2")));
		send(maker.getBindOthersReq(params("user_id", "1", "sid", "sina-1001", "type", "1", "sina_v", "0")));
		TestSupport.login();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * Builds the follow records that setTestAccount takes: the screen name is 微博 plus the id, with
	 * an empty avatar, so follows("a") gives one map with id "a" and screen name 微博a.
	 */
	private static List<Map<String, Object>> follows(String... ids) {
		List<Map<String, Object>> follows = new ArrayList<Map<String, Object>>();
		for (String id : ids) {
			Map<String, Object> follow = new HashMap<String, Object>();
			follow.put("id", id);
			follow.put("screen_name", "微博" + id);
			follow.put("avatar_hd", "");
			follows.add(follow);
		}
		return follows;
	}

	/**
	 * Returns the first attached fragment of the given class, or null when the host has none.
	 */
	private static <T extends Fragment> T fragment(AddFriendsActivity host, Class<T> type) {
		for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment)) {
				return type.cast(fragment);
			}
		}
		return null;
	}

	/**
	 * Asks the adapter for a fresh row with no view to reuse, so each read reflects the adapter's
	 * current data.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void weiboFollowsWhoUseTheAppAreListedAndFollowed() throws Exception {
		// sina-9999 is bound to no user, so only two of these three follows should be listed.
		Platform.setTestAccount(SinaWeibo.NAME, "sina-1001", "小王微博", null, "m", false,
				follows("sina-2002", "sina-9999", "sina-3003"));
		Platform.setTestAccount(TencentWeibo.NAME, "tq-1001", "小王腾讯", null, "m", false, follows("tq-3003"));
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.tvAddFriend).performClick();
		Intent started = shadowOf(setting).getNextStartedActivity();
		assertEquals(AddFriendsActivity.class.getName(), started.getComponent().getClassName());

		AddFriendsActivity friends = Robolectric.buildActivity(AddFriendsActivity.class, started).setup().get();
		final ListView sina = (ListView) fragment(friends, SinaFriendsFragment.class).getView().findViewById(R.id.lv_sina);
		waitFor(() -> sina.getAdapter() != null && sina.getAdapter().getCount() == 2);
		// Listed names come from the backend users, not from the Weibo screen names that follows
		// builds.
		assertEquals("李丽", ((TextView) row(sina, 0).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("张杰", ((TextView) row(sina, 1).findViewById(R.id.tv_name)).getText().toString());
		// Follows the user in row 1, whose Sina id sina-3003 is checked on the backend below.
		row(sina, 1).findViewById(R.id.tv_add).performClick();
		waitFor(() -> "取消".equals(((TextView) row(sina, 1).findViewById(R.id.tv_add)).getText().toString()));
		// Asks the backend what user 1 sees for sina-3003; after the follow, isAttentionNum is
		// expected to be 1.
		JSONObject info = new JSONObject();
		info.put("user_id", "1");
		info.put("thirdparty", Arrays.asList("sina-3003"));
		info.put("type", "1");
		UserList stored = (UserList) send(RequestMaker.getInstance().getThirdFriendsList(info.toJSONString()));
		assertEquals(1, stored.users.get(0).isAttentionNum);

		// Tencent is not bound yet: its tab offers binding, after which its follows are listed
		friends.findViewById(R.id.tv_tencent).performClick();
		View tencentPage = fragment(friends, TencentFriendsFragment.class).getView();
		// No Tencent account is bound yet, so the no-bind panel shows.
		assertEquals(View.VISIBLE, tencentPage.findViewById(R.id.ll_noband).getVisibility());
		tencentPage.findViewById(R.id.btn_band).performClick();
		final ListView tencent = (ListView) tencentPage.findViewById(R.id.lv_sina);
		waitFor(() -> tencent.getAdapter() != null && tencent.getAdapter().getCount() == 1);
		// The one Tencent follow, tq-3003, belongs to user 3, who was already followed from the
		// Sina tab, so the row offers 取消.
		assertEquals("取消", ((TextView) row(tencent, 0).findViewById(R.id.tv_add)).getText().toString());
		// Binding stores the Tencent account's name.
		assertEquals("小王腾讯", SharedPrefHelper.getInstance().getTencentBindAccount());
	}

	@Test
	public void oldListShowsTheWeiboFollowsToSelect() throws Exception {
		// The bound Sina account name is stored before the screen opens.
		SharedPrefHelper.getInstance().setSinaBindAccount("小王微博");
		Platform.setTestAccount(SinaWeibo.NAME, "sina-1001", "小王微博", null, "m", false, follows("sina-2002", "sina-9999"));
		AddFriendActivity friends = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		final ListView list = (ListView) friends.findViewById(R.id.list);
		// The adapter count includes header and footer rows, so they are subtracted to leave the
		// two follows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
				- list.getFooterViewsCount() == 2);
		// Adapter positions include the header, so the follows sit at 1 and 2; this list shows the
		// raw Weibo names, including sina-9999, which no app user owns.
		assertEquals("微博sina-9999", ((TextView) row(list, 2).findViewById(R.id.tvName)).getText().toString());
		friends.findViewById(R.id.btnSelAll).performClick();
		assertTrue(((CheckBox) row(list, 1).findViewById(R.id.cbSel)).isChecked());
		assertTrue(((CheckBox) row(list, 2).findViewById(R.id.cbSel)).isChecked());
	}
}
