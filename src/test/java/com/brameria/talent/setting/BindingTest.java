/*
 * Drives BindingOthersActivity under Robolectric against a BackendServer and checks three things:
 * the state labels, the toasts, and the bind list the server returns. Each test sets the accounts
 * through Platform.setTestAccount before building the activity, so setup() and every later click
 * see those accounts. The @Before login runs ahead of each test. bound() reads back the server's
 * record for a user id, so what the screen shows can be compared with what was stored.
 */
package com.brameria.talent.setting;

import static com.brameria.talent.TestSupport.params;
import static com.brameria.talent.TestSupport.send;
import static com.brameria.talent.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.spfs.SharedPrefHelper;
import com.brameria.talent.setting.activity.BindingOthersActivity;
import com.brameria.talent.setting.bean.BindInfoResponse;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/**
 * Binding and unbinding Sina and Tencent Weibo, each platform given its signed-in account by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

	/**
	 * One server instance serves both tests; it is started before the first and stopped after the
	 * last.
	 */
	private static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void logIn() throws Exception {
		TestSupport.login();
	}

	/**
	 * Sends the bind-list request for userId and casts the reply; the cast throws
	 * ClassCastException if send returns another type.
	 */
	private static BindInfoResponse bound(String userId) throws Exception {
		return (BindInfoResponse) send(RequestMaker.getInstance().getUserBindListReq(params("user_id", userId)));
	}

	@Test
	public void bindsBothWeibosAndUnbindsSina() throws Exception {
		// Both accounts are registered before the activity is built, so its first load and the
		// later row clicks use them.
		Platform.setTestAccount(SinaWeibo.NAME, "sina-1001", "小王微博", null, "m", true, null);
		Platform.setTestAccount(TencentWeibo.NAME, "tq-1001", "小王腾讯", null, "m", false, null);
		BindingOthersActivity binding = Robolectric.buildActivity(BindingOthersActivity.class).setup().get();
		final TextView sina = (TextView) binding.findViewById(R.id.tv_sinaState);
		final TextView tencent = (TextView) binding.findViewById(R.id.tv_tencentState);
		// Both labels must read "未绑定" before any click, so the clicks start from the unbound
		// state.
		waitFor(() -> "未绑定".equals(sina.getText().toString()) && "未绑定".equals(tencent.getText().toString()));

		// Waiting on each label after its click keeps the next click from overlapping the previous
		// bind request.
		binding.findViewById(R.id.ll_sina).performClick();
		waitFor(() -> "已绑定".equals(sina.getText().toString()));
		binding.findViewById(R.id.ll_tencent).performClick();
		waitFor(() -> "已绑定".equals(tencent.getText().toString()));
		// The account ids are checked on the server, and the display names in SharedPrefHelper.
		assertEquals("sina-1001", bound("1").getSina());
		assertEquals("tq-1001", bound("1").getTencent());
		assertEquals("小王微博", SharedPrefHelper.getInstance().getSinaBindAccount());
		assertEquals("小王腾讯", SharedPrefHelper.getInstance().getTencentBindAccount());

		// Clicking a row that is already bound opens a confirmation dialog rather than binding
		// again; its positive button unbinds.
		binding.findViewById(R.id.ll_sina).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "未绑定".equals(sina.getText().toString()));
		// The unbound Sina entry comes back as an empty string, and the Tencent binding is
		// untouched.
		assertEquals("", bound("1").getSina());
		assertEquals("tq-1001", bound("1").getTencent());
	}

	@Test
	public void weiboBoundToAnotherUserOrNotSignedInIsNotBound() throws Exception {
		// User 2 binds sina-2002 directly on the server first, so the later click by the logged-in
		// user hits an account already bound elsewhere.
		send(RequestMaker.getInstance().getBindOthersReq(params("user_id", "2", "sid", "sina-2002", "type", "1", "sina_v", "0")));
		Platform.setTestAccount(SinaWeibo.NAME, "sina-2002", "丽丽微博", null, "f", false, null);
		// A Tencent account with all null fields makes the click end in the "授权失败" toast instead
		// of a bind.
		Platform.setTestAccount(TencentWeibo.NAME, null, null, null, null, false, null);
		BindingOthersActivity binding = Robolectric.buildActivity(BindingOthersActivity.class).setup().get();
		final TextView sina = (TextView) binding.findViewById(R.id.tv_sinaState);
		waitFor(() -> "未绑定".equals(sina.getText().toString()));

		binding.findViewById(R.id.ll_sina).performClick();
		waitFor(() -> "绑定失败!该账号已绑定其他用户".equals(ShadowToast.getTextOfLatestToast()));
		binding.findViewById(R.id.ll_tencent).performClick();
		waitFor(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
		// The ll_renren row only shows a toast, so the toast is read right after the click with no
		// wait.
		binding.findViewById(R.id.ll_renren).performClick();
		assertEquals("暂不支持", ShadowToast.getTextOfLatestToast());
		// The failed bind leaves user 1 unbound, user 2's binding intact and the label unchanged.
		assertEquals("", bound("1").getSina());
		assertEquals("sina-2002", bound("2").getSina());
		assertEquals("未绑定", sina.getText().toString());
	}
}
