package com.brameria.talent.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.util.CrcUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;

/**
 * Register and log in through the app's own path: RequestMaker, HttpRequestAsyncTask and the op's parser, against the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRequestTest {

	private static BackendServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = BackendServer.start(8765);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Sends the request as the screens do and waits on the main looper for its listener. */
	static BaseResponse send(Request request) throws InterruptedException {
		final BaseResponse[] result = new BaseResponse[1];
		final boolean[] done = new boolean[1];
		SoftApplication.softApplication.requestNetWork(request, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {
			@Override
			public void onComplete(BaseResponse response, String resultString) {
				result[0] = response;
				done[0] = true;
			}
		});
		for (int i = 0; i < 500 && !done[0]; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("no answer", done[0]);
		return result[0];
	}

	static Map<String, String> params(String... keysAndValues) {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return params;
	}

	@Test
	public void registersAndLogsIn() throws Exception {
		RequestMaker maker = RequestMaker.getInstance();
		BaseResponse code = send(maker.getCodeReq(params("phone", "13900000001", "type", "1")));
		assertEquals(0, code.errCode);
		String pwd = CrcUtil.MD5("secret1");
		BaseResponse regist = send(maker.getRegistReq(params("phone", "13900000001", "pwd", pwd,
				"code", server.lastCaptcha("13900000001"))));
		assertEquals(0, regist.errCode);
		assertTrue(regist.getId() > 0);

		UserInfo user = (UserInfo) send(maker.getLoginReq(params("phone", "13900000001", "pwd", pwd)));
		assertEquals(0, user.errCode);
		assertEquals(String.valueOf(regist.getId()), user.getUserid());
	}

	@Test
	public void wrongPasswordComesBackAsTheServersMessage() throws Exception {
		RequestMaker maker = RequestMaker.getInstance();
		send(maker.getCodeReq(params("phone", "13900000002", "type", "1")));
		send(maker.getRegistReq(params("phone", "13900000002", "pwd", CrcUtil.MD5("secret2"),
				"code", server.lastCaptcha("13900000002"))));

		BaseResponse login = send(maker.getLoginReq(params("phone", "13900000002", "pwd", CrcUtil.MD5("wrong"))));
		assertNotNull(login);
		assertTrue(login.errCode != 0);
		assertEquals("密码错误", login.msg);
	}
}
