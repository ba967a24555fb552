package com.brameria.talent;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brameria.talent.main.activity.MainNewActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.BackendServer;

/**
 * The start command, not a test: starts the backend stand-in, launches the manifest's launcher activity in its host as
 * Android would, lets the home tab load its data and writes a picture of the screen to target/start.png (a tall
 * screen, so that every section of the home tab shows).
 * Run it with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1650dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		BackendServer server = TestSupport.startServer();
		try {
			// MAIN plus LAUNCHER, as the system sends it when the app icon is tapped.
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClass(org.robolectric.RuntimeEnvironment.getApplication(), MainNewActivity.class);
			MainNewActivity activity = Robolectric.buildActivity(MainNewActivity.class, launch).setup().get();
			// A fixed 300 rounds of a 10 ms sleep and an idle, about 3 s, lets replies reach the
			// main looper. Data arriving later does not appear in the picture.
			for (int i = 0; i < 300; i++) {
				Thread.sleep(10);
				shadowOf(android.os.Looper.getMainLooper()).idle();
			}
			View screen = activity.getWindow().getDecorView();
			// The picture takes the decor view's size, so the h1650dp qualifier sets its height.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/start.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screen written to " + png.getAbsolutePath());
		} finally {
			// Stops the server even when launching or writing fails, so the port is free for the
			// next run.
			server.stop();
		}
	}
}
