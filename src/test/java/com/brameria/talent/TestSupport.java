package com.brameria.talent;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.login.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.server.BackendServer;

/**
 * What the tests share: the backend stand-in on the port the app's server address names, waiting for the main looper
 * until a request has come back, and a logged-in user.
 */
public class TestSupport {

	/** Seeded user: phone 13800000001, password 123456. */
	public static final String SEEDED_PHONE = "13800000001";
	/**
	 * Passed unchanged as the pwd parameter by login().
	 */
	public static final String SEEDED_PWD = "e10adc3949ba59abbe56e057f20f883e";

	public static BackendServer startServer() throws Exception {
		// The port comes from the server.port system property, defaulting to 8765. It must match
		// the port in the app's server address.
		return BackendServer.start(Integer.getInteger("server.port", 8765));
	}

	/** Runs the main looper until the condition holds (network replies arrive on it), for at most 10 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Runs 1000 rounds of a 10 ms sleep, about 10 s. The condition is checked after each idle,
		// so a condition that already holds returns without sleeping.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		assertTrue("timed out", false);
	}

	/** Waits until the requests sent so far have come back (they run one after another) and hands their replies on. */
	public static void drain() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks in order, so this task runs only after every task queued
		// before it. The idle that follows delivers their results. This covers only requests sent
		// on that executor.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		assertTrue("timed out", done.await(10, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends the request as the screens do and returns what its listener was handed. */
	public static BaseResponse send(Request request) throws Exception {
		// Arrays let the anonymous listener write back. done is kept apart from result because the
		// response may be null.
		final BaseResponse[] result = new BaseResponse[1];
		final boolean[] done = new boolean[1];
		SoftApplication.softApplication.requestNetWork(request, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {
			@Override
			public void onComplete(BaseResponse response, String resultString) {
				result[0] = response;
				done[0] = true;
			}
		});
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return done[0];
			}
		});
		return result[0];
	}

	public static Map<String, String> params(String... keysAndValues) {
		Map<String, String> params = new HashMap<String, String>();
		// Arguments are read as key/value pairs. A duplicate key keeps its last value, and an odd
		// count throws on the missing value.
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return params;
	}

	/** Logs the seeded user in over /user_login, as LoginActivity does, and returns it. */
	public static UserInfo login() throws Exception {
		UserInfo user = (UserInfo) send(RequestMaker.getInstance().getLoginReq(params("phone", SEEDED_PHONE, "pwd", SEEDED_PWD)));
		// Sets the user and the login flag as the login screen does, so screens opened afterwards
		// see a logged-in user.
		SoftApplication.softApplication.setUserInfo(user);
		SoftApplication.softApplication.setLoginStatus(true);
		return user;
	}
}
