package com.brameria.talent.supply;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.brameria.talent.R;
import com.brameria.talent.TestSupport;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.network.ServerInterfaceDefinition;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.select.Bimp;
import com.brameria.talent.select.TestMediaStore;
import com.brameria.talent.supply.activity.SelectImageActivity;
import com.brameria.talent.supply.activity.UploadWorksActivity;
import com.brameria.talent.supply.parser.UpLoadFileParser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;

/**
 * What the supply tests share: the address database in place, users, posts made through the app's own requests, image
 * files as the camera or gallery leaves them, and attaching a camera shot as a work.
 */
final class SupplyTestSupport {

	/** A 4x4 PNG. */
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAQAAAAECAYAAACp8Z5+AAAAEklEQVR42mMwTjvzHxkzkC4AAP6wJkF0YaNSAAAAAElFTkSuQmCC");

	private SupplyTestSupport() {
	}

	/** address.db where AddressDao opens it, as LoginActivity copies it from the assets once installed. */
	static void importAddressDb() throws IOException {
		File db = new File("/data/data/com.brameria.talent/databases/address.db");
		// Copied only when missing, so a file left by an earlier test is kept; Files.copy would
		// throw on an existing target.
		if (!db.exists()) {
			db.getParentFile().mkdirs();
			InputStream in = RuntimeEnvironment.getApplication().getAssets().open("address.db");
			Files.copy(in, db.toPath());
			in.close();
		}
	}

	/** Logs in a seeded user (all three have the seeded password). */
	static UserInfo loginAs(String phone) throws Exception {
		UserInfo user = (UserInfo) TestSupport.send(RequestMaker.getInstance().getLoginReq(
				TestSupport.params("phone", phone, "pwd", TestSupport.SEEDED_PWD)));
		// Sets the session on the application directly, with no login screen involved.
		SoftApplication.softApplication.setUserInfo(user);
		SoftApplication.softApplication.setLoginStatus(true);
		return user;
	}

	/** Registers a new user with the captcha the stand-in logged, and logs it in. */
	static UserInfo registerAndLogin(BackendServer server, String phone) throws Exception {
		// The code is requested first so lastCaptcha has one for this phone to register with.
		TestSupport.send(RequestMaker.getInstance().getCodeReq(TestSupport.params("phone", phone, "type", "1")));
		TestSupport.send(RequestMaker.getInstance().getRegistReq(
				TestSupport.params("phone", phone, "pwd", TestSupport.SEEDED_PWD, "code", server.lastCaptcha(phone))));
		return loginAs(phone);
	}

	/** A picture on the device's storage. */
	static File image(String name) throws IOException {
		// A fixed name under DCIM: writing it again overwrites the earlier picture.
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), PNG);
		return file;
	}

	/** Uploads a file the way the publishing screens do and returns its address on the stand-in. */
	static String upload(File file) throws Exception {
		// Null until a callback answers; a failure sets an empty string so the wait ends and the
		// caller gets "".
		final String[] url = new String[1];
		RequestParams params = new RequestParams();
		params.addBodyParameter("image", file);
		params.addBodyParameter("imageFileName", file.getName());
		new HttpUtils().send(HttpMethod.POST, RequestMaker.getInstance().getUploadHost(ServerInterfaceDefinition.OPT_UPLOAD_FILE),
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						url[0] = new UpLoadFileParser().parse(info.result).url;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						url[0] = "";
					}
				});
		// HttpUtils answers asynchronously; this polls until either callback has run.
		TestSupport.waitFor(() -> url[0] != null);
		return url[0];
	}

	/** The logged-in user publishes a need; returns its id. */
	static int addNeed(String title, int tradeId, String area, String urls, String fileType) throws Exception {
		// Needs a logged-in user, or getUserInfo().getUserid() throws.
		Map<String, String> params = TestSupport.params("user_id", SoftApplication.softApplication.getUserInfo().getUserid(),
				"title", title, "content", title + "的介绍", "area", area, "trade_id", tradeId + "", "sex", "男");
		return TestSupport.send(RequestMaker.getInstance().getAddNeedSupplyReq(params, urls, fileType)).getId();
	}

	/** The logged-in user publishes a give with images (comma-joined urls) and hands in a proof when asked; returns its id. */
	static int addGive(String title, int tradeId, String area, String urls) throws Exception {
		Map<String, String> params = TestSupport.params("user_id", SoftApplication.softApplication.getUserInfo().getUserid(),
				"title", title, "org", "星探公司", "content", title + "的内容", "area", area, "trade_id", tradeId + "", "time",
				"2030-01-01~2030-02-01");
		BaseResponse reply = TestSupport.send(RequestMaker.getInstance().getAddGiveSupplyReq(params, urls,
				urls.replaceAll("[^,]+", "1")));
		// An errCode of 1 is answered with a proof image for the new id; the id is returned either
		// way.
		if (reply.errCode == 1) {
			TestSupport.send(RequestMaker.getInstance().uploadDementProve(TestSupport.params("id", reply.getId() + ""),
					upload(image("proof.png")), ""));
		}
		return reply.getId();
	}

	/** Starts the activity that the given one started last, as Android would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> startNext(Activity from) throws ClassNotFoundException {
		// Takes the intent off the shadow's queue, so a second call sees the next one; with none
		// started this gets null and throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The cast is unchecked: a T that does not match the started class fails only where the
		// caller uses it.
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Adds a camera shot as a new image work through the add cell of the host's works grid: UploadWorksActivity, then
	 * SelectImageActivity, whose camera writes the picture where it was asked to (TestMediaStore must be installed).
	 */
	static void attachCameraImage(Activity host, GridView works) throws Exception {
		// The last grid cell is taken as the add cell.
		works.performItemClick(null, works.getAdapter().getCount() - 1, 0);
		Intent toUpload = shadowOf(host).getNextStartedActivity();
		UploadWorksActivity upload = Robolectric.buildActivity(UploadWorksActivity.class, toUpload).setup().get();
		upload.findViewById(R.id.btn_up_new).performClick();
		latestDialog().findViewById(R.id.tv_image).performClick();
		Intent toSelect = shadowOf(upload).getNextStartedActivity();
		SelectImageActivity select = Robolectric.buildActivity(SelectImageActivity.class, toSelect).setup().get();
		GridView grid = (GridView) select.findViewById(R.id.gv_select_image);
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		latestDialog().findViewById(R.id.tv_image).performClick();
		Intent camera = shadowOf(select).getNextStartedActivity();
		// The picture must exist where TestMediaStore pointed the camera before the result is
		// delivered.
		Files.write(new File(TestMediaStore.scanned).toPath(), PNG);
		shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
		// Expects Bimp to have been empty before, as TakePartTest clears it.
		TestSupport.waitFor(() -> Bimp.bmp.size() == 1);
		select.findViewById(R.id.tv_ok).performClick();
		// Results go back up by hand, child to parent, each with the intent that started the child
		// and the code the child set.
		shadowOf(upload).receiveResult(toSelect, shadowOf(select).getResultCode(), null);
		shadowOf(host).receiveResult(toUpload, shadowOf(upload).getResultCode(), null);
	}
}
