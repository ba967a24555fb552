package com.brameria.talent.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.brameria.talent.TestSupport.params;
import static com.brameria.talent.TestSupport.send;

import com.brameria.talent.TestSupport;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.util.CrcUtil;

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
		server = TestSupport.startServer();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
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
