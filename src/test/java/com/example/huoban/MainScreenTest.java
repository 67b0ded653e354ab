/*
 * Covers start-up and how a login lasts, against the test server. register drives LoginActivity's
 * three-step form (mobile, user name, SMS code) to get the intent that opens IndexActivity.
 * restart relaunches MainActivity to see where a stored login leads. Other tests change stored
 * values such as userid, a_url or jiaid to force the offline, unknown-account and status -10
 * paths. They also check what the main screen starts, and drive the update dialog through a
 * failing download and a working one.
 */
package com.example.huoban;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.huoban.chat.MemberActivity;
import com.example.huoban.common.DataManager;
import com.example.huoban.dialog.DialogProgress;
import com.example.huoban.dialog.DialogVersion;
import com.example.huoban.login.LoginActivity;
import com.example.huoban.main.MainActivity;
import com.example.huoban.receiver.MessageBackReceiver;
import com.example.huoban.server.BackService;
import com.example.huoban.server.PushService;
import com.example.huoban.thread.PostSendThread;

import stubserver.StubServer;

/** Staying logged in, the forced logout (status -10) and the main screen's start-up, against the stub server. */
public class MainScreenTest extends ServerTestCase {

	/**
	 * Set by each register call; later assertions compare the push deviceID and the server's
	 * check_user_info against it.
	 */
	private String mobile;

	/** A new user registers through the login pages; returns the intent that opens the main screen. */
	private Intent register() throws Exception {
		// Eight digits from nanoTime: add 100000000 to nanoTime mod 100000000 and drop the leading
		// 1. For example, remainder 4321 gives "100004321", then "00004321", and the mobile
		// 13700004321. The same n also forms the user name "t9b" + n.
		String n = String.valueOf(100000000L + System.nanoTime() % 100000000L).substring(1);
		mobile = "137" + n;
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		waitFor(() -> login.findViewById(R.id.login_username) != null);
		// Every step reuses the login_username field, and its hint shows which step the form is
		// on, so each wait checks the hint.
		next(login, mobile);
		waitFor(() -> hint(login).equals(login.getString(R.string.hint_user_name)));
		next(login, "t9b" + n);
		waitFor(() -> hint(login).equals(login.getString(R.string.hint_login_code)));
		// The code is read back from the server's record of the last SMS sent to this mobile.
		next(login, StubServer.lastSms(mobile));
		Intent toIndex = nextActivity(login, IndexActivity.class);
		// finished: the system destroys it (its page fragments are kept for the whole process)
		controller.pause().stop().destroy();
		return toIndex;
	}

	private static String hint(Activity a) {
		return String.valueOf(((EditText) a.findViewById(R.id.login_username)).getHint());
	}

	private static void next(Activity a, String text) {
		((EditText) a.findViewById(R.id.login_username)).setText(text);
		assertTrue(a.findViewById(R.id.login_next).performClick());
	}

	private Intent nextActivity(Activity from, Class<?> expected) throws Exception {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		// A null expected class skips the check; the install intent uses this.
		if (expected != null) {
			assertEquals(expected.getName(), next[0].getComponent().getClassName());
		}
		return next[0];
	}

	/** Starts the app again from its launcher; returns the page it opens. */
	private Intent restart(Class<?> expected) throws Exception {
		return nextActivity(Robolectric.buildActivity(MainActivity.class).setup().get(), expected);
	}

	private Dialog waitDialog(Class<? extends Dialog> type) throws Exception {
		// Waits until the latest dialog is of this type and showing.
		waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	// ------------------------------------------------------------------ staying logged in

	@Test
	public void storedLoginOpensTheMainScreenAtTheNextStart() throws Exception {
		register();
		assertEquals("1", dataManager.readTempData("is_login"));
		restart(IndexActivity.class);
	}

	@Test
	public void storedLoginRefusedOrOfflineFallsBackAsTheCodeSays() throws Exception {
		register();
		// server unreachable: the local user opens the main screen, an unknown one the login page
		dataManager.saveTempData("a_url", "http://127.0.0.1:1/api/");
		restart(IndexActivity.class);
		String userid = dataManager.readTempData("userid");
		// Offline with a userid the device does not know, the app falls back to the login page.
		dataManager.saveTempData("userid", "999999");
		restart(LoginActivity.class);
		// server reachable but it does not know the stored account
		dataManager.saveTempData("userid", userid);
		// userid and the server URL are restored, but jiaid, username and mobile are ones the
		// server does not know.
		dataManager.saveTempData("a_url", server.baseUrl() + "/api/");
		dataManager.saveTempData("jiaid", "999999");
		dataManager.saveTempData("username", "nobody-t9b");
		dataManager.saveTempData("mobile", "13000000009");
		restart(LoginActivity.class);
	}

	@Test
	public void statusMinus10LogsTheUserOutToTheLoginPage() throws Exception {
		Intent toIndex = register();
		// the server no longer knows the account: the partner page's message call gets status -10
		dataManager.saveTempData("userid", "999999");
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, toIndex).setup().get();
		// The dialog is found by its message view, because it appears only after the partner
		// page's call returns.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
		Dialog quit = ShadowDialog.getLatestDialog();
		assertEquals("用户不存在，请重新登录", ((TextView) quit.findViewById(R.id.message)).getText().toString());
		assertTrue(quit.findViewById(R.id.positiveButton).performClick());
		// The positive button stores is_login "2" (it is "1" after register), starts LoginActivity
		// and finishes the main screen.
		assertEquals("2", dataManager.readTempData("is_login"));
		nextActivity(index, LoginActivity.class);
		assertTrue(index.isFinishing());
	}

	// ------------------------------------------------------------------ the main screen

	@Test
	public void mainScreenAfterLoginShowsThePartnerPageAndStartsItsCalls() throws Exception {
		Intent toIndex = register();
		// Clears the logs so the PostSendThread search below only sees this start.
		ShadowLog.clear();
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, toIndex).setup().get();
		waitFor(() -> index.getSupportFragmentManager().findFragmentById(R.id.main_layout) instanceof PartnerActivity);
		assertTrue(index.getSupportFragmentManager().findFragmentById(R.id.foot_layout) instanceof FootActivity);
		assertEquals(index.getString(R.string.partner_title),
				((TextView) index.findViewById(R.id.title_bar_textView)).getText().toString());

		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadowApp = shadowOf(app);
		// receiver for the back-service's broadcasts, push service by mobile, bound back-service
		assertTrue(shadowApp.getReceiversForIntent(new Intent(DataManager.MESSAGE_ACTION)).stream()
				.anyMatch(r -> r instanceof MessageBackReceiver));
		assertTrue(shadowApp.getAllStartedServices().stream()
				.anyMatch(i -> i.getComponent().getClassName().equals(PushService.class.getName())));
		// PushService's preferences keep the user's mobile as deviceID.
		assertEquals(mobile, app.getSharedPreferences(PushService.TAG, Context.MODE_PRIVATE).getString("deviceID", ""));
		assertTrue(shadowApp.getBoundServiceConnections().contains(((CrashApplication) app).getConn()));
		// savedata.html answered for this user (jia id)
		String jiaid = dataManager.readTempData("jiaid");
		waitFor(() -> ShadowLog.getLogsForTag(PostSendThread.TAG).stream()
				.anyMatch(l -> l.msg.contains("userid=" + jiaid) && l.msg.contains("success")));
		// the update check saved the addresses of its XML; with no newer version there is no prompt
		waitFor(() -> !dataManager.readTempData("c_port").equals(""));
		// The update check rewrites the stored addresses from the server's XML.
		assertEquals(server.baseUrl() + "/api/", dataManager.readTempData("a_url"));
		assertEquals(server.baseUrl() + "/hb.apk", dataManager.readTempData("host"));
		assertEquals("127.0.0.1:" + server.port(), dataManager.readTempData("t_url"));
		assertFalse(ShadowDialog.getLatestDialog() instanceof DialogVersion);
		JSONObject ask = new JSONObject().put("login_name", mobile);
		// The server knows the login name just registered.
		assertEquals("success", new JSONObject(dataManager.httpJsonExec("api_user/check_user_info", ask)).getString("msg"));
		screenshot(index, "main-screen");
	}

	@Test
	public void tappingTheMembersTabAgainKeepsTheContactList() throws Exception {
		saveDemoLogin();
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, restart(IndexActivity.class)).setup().get();
		// The second tap, on the tab already shown, must also leave the contact list visible.
		for (int i = 0; i < 2; i++) {
			assertTrue(index.findViewById(R.id.radio_account).performClick());
			waitFor(() -> index.getSupportFragmentManager().findFragmentById(R.id.main_layout) instanceof MemberActivity
					&& index.findViewById(R.id.xListView).getVisibility() == View.VISIBLE);
		}
	}

	@Test
	public void backServiceConnectsWhereTheUpdateCheckSays() throws Exception {
		Robolectric.buildActivity(IndexActivity.class, register()).setup();
		waitFor(() -> !dataManager.readTempData("c_port").equals(""));
		List<String> frames = new ArrayList<String>();
		Context app = RuntimeEnvironment.getApplication();
		// Collects the "message" extra of every broadcast on MESSAGE_ACTION.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				frames.add(intent.getStringExtra("message"));
			}
		}, new IntentFilter(DataManager.MESSAGE_ACTION), Context.RECEIVER_NOT_EXPORTED);
		// a friend writes while the user is offline; the frame waits for the user's login
		try (Socket friend = new Socket(dataManager.readTempData("c_url"),
				Integer.parseInt(dataManager.readTempData("c_port")))) {
			OutputStream out = friend.getOutputStream();
			// A frame from uid 1 to this user, sent before any BackService exists.
			out.write(("{\"action\":\"20002\",\"uid\":1,\"target\":" + dataManager.readTempData("userid")
					+ ",\"data\":\"hello\"}\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			// A short pause so the frame reaches the server before the user's connection starts.
			Thread.sleep(200);
			// The service is only created, not bound, and the waiting frame must still come
			// through as a broadcast.
			Robolectric.buildService(BackService.class, ((CrashApplication) app).getmServiceIntent()).create();
			waitFor(() -> frames.stream().anyMatch(f -> f.contains("\"data\":\"hello\"")));
		}
	}

	@Test
	public void newerVersionIsAskedForDownloadedAndInstalled() throws Exception {
		byte[] apk = "t9b new apk".getBytes(StandardCharsets.UTF_8);
		try {
			Intent toIndex = register();
			// the offered APK is missing: the download fails and nothing is installed
			server.offerUpdate("9.9", null);
			IndexActivity first = Robolectric.buildActivity(IndexActivity.class, toIndex).setup().get();
			assertTrue(waitDialog(DialogVersion.class).findViewById(R.id.positiveButton).performClick());
			waitFor(() -> first.getString(R.string.load_error).equals(ShadowToast.getTextOfLatestToast()));
			// After a failed download, no install activity is started.
			assertNull(shadowOf(first).getNextStartedActivity());

			// The same intent opens a fresh IndexActivity, and each start runs the update check
			// again.
			server.offerUpdate("9.9", apk);
			IndexActivity index = Robolectric.buildActivity(IndexActivity.class, toIndex).setup().get();
			Dialog ask = waitDialog(DialogVersion.class);
			assertTrue(((TextView) ask.findViewById(R.id.title)).getText().toString().contains("9.9"));
			assertTrue(ask.findViewById(R.id.positiveButton).performClick());
			// A progress dialog is shown while the APK downloads.
			assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DialogProgress));
			Intent install = nextActivity(index, null);
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The file at the intent's data path must hold exactly the offered bytes.
			assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		} finally {
			// Puts the offer back to version 1.0 with no APK, so later tests' update checks do not
			// see 9.9.
			server.offerUpdate("1.0", null);
		}
	}
}
