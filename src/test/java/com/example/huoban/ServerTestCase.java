package com.example.huoban;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.example.huoban.common.DataManager;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the server stand-in on 127.0.0.1, its addresses set in
 * temp data as the update check would set them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ServerTestCase {

	protected static StubServer server;

	protected DataManager dataManager;

	@Before
	public void pointAtServer() {
		if (server == null) {
			server = StubServer.start(0);
		}
		dataManager = DataManager.getInstance(RuntimeEnvironment.getApplication());
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("a_url", server.baseUrl() + "/api/");
		param.put("update_host", server.baseUrl() + "/");
		param.put("t_url", "127.0.0.1:" + server.port());
		param.put("q_url", server.baseUrl());
		param.put("img_url", server.baseUrl() + "/files/");
		dataManager.saveTempData(param);
	}

	/** Runs the main looper (and so the threads' callbacks) until the condition holds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Draws the activity's window into target/screenshots/NAME.png. */
	protected void screenshot(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screenshots");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
