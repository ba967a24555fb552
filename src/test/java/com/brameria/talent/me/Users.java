package com.brameria.talent.me;

import static com.brameria.talent.TestSupport.params;
import static com.brameria.talent.TestSupport.send;

import android.graphics.Bitmap;

import com.brameria.talent.TestSupport;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.uploadimage.FormFile;
import com.brameria.talent.framework.uploadimage.UpLoadImageHelper;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.me.bean.WorksList;
import com.brameria.talent.util.CrcUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

/**
 * Users and works made over the stand-in's own ops, as the register and publish screens make them, so each test starts
 * from counts of its own.
 */
final class Users {

	/** address.db where AddressDao opens it, as LoginActivity copies it from the assets. */
	static void importAddressDb() throws IOException {
		// AddressDao opens the database at this path; copy it only once, and keep an existing
		// copy.
		File db = new File("/data/data/com.brameria.talent/databases/address.db");
		if (!db.exists()) {
			db.getParentFile().mkdirs();
			InputStream in = RuntimeEnvironment.getApplication().getAssets().open("address.db");
			Files.copy(in, db.toPath());
			in.close();
		}
	}

	/** A small JPEG as the camera or the gallery leaves it. */
	static File jpeg() throws IOException {
		File photo = File.createTempFile("photo", ".jpg");
		FileOutputStream out = new FileOutputStream(photo);
		// A 64 by 48 bitmap at quality 90 yields a real, decodable JPEG.
		Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return photo;
	}

	/** A file of the given size, as a recorder or the media store leaves it. */
	static File file(String name, int size) throws IOException {
		File file = new File(Files.createTempDirectory("media").toFile(), name);
		Files.write(file.toPath(), new byte[size]);
		return file;
	}

	/** What the stand-in serves at the url. */
	static byte[] download(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** Registers the phone, completes the profile with the nickname and logs in as the app does. */
	static UserInfo register(BackendServer server, String phone, String name) throws Exception {
		RequestMaker maker = RequestMaker.getInstance();
		send(maker.getCodeReq(params("phone", phone, "type", "1")));
		// The same fixed password is hashed in login, so the two must match.
		String pwd = CrcUtil.MD5("secret");
		int id = send(maker.getRegistReq(params("phone", phone, "pwd", pwd, "code", server.lastCaptcha(phone)))).getId();
		// Completing the profile sets the nickname that the pages show.
		send(maker.getDataReq(params("user_id", String.valueOf(id), "name", name, "sex", "女", "city", "北京", "dream", "梦想" + name,
				"trade_id", "2")));
		return login(phone);
	}

	static UserInfo login(String phone) throws Exception {
		UserInfo user = (UserInfo) send(RequestMaker.getInstance().getLoginReq(params("phone", phone, "pwd", CrcUtil.MD5("secret"))));
		// The logged-in user is global, so the last user registered or logged in is the one the
		// screens act as.
		SoftApplication.softApplication.setUserInfo(user);
		SoftApplication.softApplication.setLoginStatus(true);
		return user;
	}

	/** A work with one file (type 1 image-text, 2 video, 3 music), uploaded as the publish screens upload it. */
	static void addRelease(UserInfo user, String type, String title, File file) throws Exception {
		// An array, so the listener can set the flag; a failure leaves it unset, so only a success
		// ends the wait.
		final boolean[] done = new boolean[1];
		Request request = RequestMaker.getInstance().getAddReleaseReq(
				params("user_id", user.getUserid(), "title", title, "content", "介绍" + title, "type", type), type);
		UpLoadImageHelper.getInstance(RuntimeEnvironment.getApplication()).upLoadingImage(request,
				new FormFile("image", new FileInputStream(file), file.getName()),
				new UpLoadImageHelper.OnUploadImageCompleteListener<WorksList>() {

					@Override
					public void onUploadImageSuccess(WorksList result) {
						done[0] = true;
					}

					@Override
					public void onUploadImageFailed() {
					}
				});
		TestSupport.waitFor(() -> done[0]);
	}

	/** A words work (type 4), published as AddTextActivity does. */
	static WorksList addWords(UserInfo user, String title) throws Exception {
		// Words are sent without a file.
		return (WorksList) send(RequestMaker.getInstance().getAddReleaseReq(
				params("user_id", user.getUserid(), "title", title, "content", "内容" + title, "type", "4")));
	}
}
