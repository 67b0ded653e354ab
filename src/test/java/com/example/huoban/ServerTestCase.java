/*
 * Base class for the Robolectric tests. It starts one StubServer per JVM on a free port and,
 * before each test, stores the server's addresses in DataManager's temp data. waitFor polls a
 * condition while running the main looper, and waitForRequests finds the app's requests by
 * scanning every thread's stack for ThreadHelper frames. The remaining helpers store a demo login,
 * read toasts and view text, and render screenshots.
 */
package com.example.huoban;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.huoban.common.DataManager;
import com.example.huoban.thread.parent.ThreadHelper;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the server stand-in on 127.0.0.1, its addresses set in
 * temp data as the update check would set them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ServerTestCase {

	/**
	 * Static, so one server and one graphics warm-up serve every test in the JVM; start(0) lets
	 * the system pick the port.
	 */
	protected static StubServer server;

	protected DataManager dataManager;

	@Before
	public void pointAtServer() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
			warmUpGraphics();
		}
		// a request left from the test before would hand DataManager that test's application
		waitFor(() -> !requestRunning());
		// Fetched after the wait, so it belongs to this test's application.
		dataManager = DataManager.getInstance(RuntimeEnvironment.getApplication());
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("a_url", server.baseUrl() + "/api/");
		param.put("update_host", server.baseUrl() + "/");
		// t_url holds host and port with no scheme, unlike the other four entries.
		param.put("t_url", "127.0.0.1:" + server.port());
		param.put("q_url", server.baseUrl());
		param.put("img_url", server.baseUrl() + "/files/");
		dataManager.saveTempData(param);
	}

	/**
	 * The native graphics look their Java classes up once, on first use: let that be this thread,
	 * not a page's background thread that may still be decoding when the test JVM exits.
	 */
	private static void warmUpGraphics() throws Exception {
		File file = File.createTempFile("warm", ".png");
		FileOutputStream out = new FileOutputStream(file);
		// A real PNG is written, then decoded once by path and once by file descriptor, so both
		// decode routes do their first-use lookups here.
		Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		BitmapFactory.decodeFile(file.getPath());
		FileInputStream in = new FileInputStream(file);
		BitmapFactory.decodeFileDescriptor(in.getFD());
		in.close();
		file.delete();
	}

	/** Runs the main looper (and so the threads' callbacks) until the condition holds. */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// A 15-second limit; past it the assertion fails with "timed out".
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Runs the main looper before each check, so answers posted by background threads are
			// delivered first.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The short sleep lets background threads progress between checks.
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until no request of the app is left running and every answer is handed on. */
	protected void waitForRequests() throws Exception {
		do {
			// Handing an answer on in idle can start another request, so the loop repeats until
			// none is running after an idle.
			waitFor(() -> !requestRunning());
			shadowOf(Looper.getMainLooper()).idle();
		} while (requestRunning());
	}

	private static boolean requestRunning() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				// A prefix match, so nested and inner classes of ThreadHelper also count as a
				// running request.
				if (frame.getClassName().startsWith(ThreadHelper.class.getName())) {
					return true;
				}
			}
		}
		return false;
	}

	/** A returning user: the demo account's login as the launcher finds it stored. */
	protected void saveDemoLogin() {
		HashMap<String, String> saved = new HashMap<String, String>();
		saved.put("is_login", "1");
		// The userid "0" with is_login "1" is what makes the launcher skip the login page.
		saved.put("userid", "0");
		saved.put("username", "demo");
		saved.put("mobile", "13800138000");
		dataManager.saveTempData(saved);
	}

	/** The text of the latest toast. */
	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The text of the activity's TextView id. */
	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Whether v, or a view inside it, shows text. */
	protected static boolean shows(View v, String text) {
		// contains rather than equals, so labels that carry a count or a prefix still match.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Draws the activity's window into target/screenshots/NAME.png. */
	protected void screenshot(Activity activity, String name) throws Exception {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// Uses the same fixed 480x800 size as tap, so screenshots are the same size on every run.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		view.draw(new Canvas(bitmap));
		// Relative to the working directory, and created if missing.
		File dir = new File("target/screenshots");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
