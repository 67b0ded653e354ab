/*
 * Checks the rules beneath the page tests directly on DataManager and the worker threads. It
 * covers PlanAddThread's parameters and signature, temp-data defaults and merging, relative and
 * plan dates, raw replies and the Time_Out result, the plan sync's row replacement with its
 * offline fallback, a thread switching its host's page, and ThreadHelper's threading. Parameters
 * are read through getParam without sending anything. Threads that must reach the server are
 * started, and their results are awaited with waitFor; pointAtDeadPort makes the server
 * unreachable.
 */
package com.example.huoban.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.net.ServerSocket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.ServerTestCase;
import com.example.huoban.data.Plans;
import com.example.huoban.login.LoginActivity;
import com.example.huoban.main.MainActivity;
import com.example.huoban.thread.PlanAddThread;
import com.example.huoban.thread.PlanListThread;
import com.example.huoban.thread.ValidateUserThread;
import com.example.huoban.thread.parent.ThreadHelper;
import com.example.huoban.thread.parent.ThreadHelperListener;
import com.example.huoban.widget.LoginEditText;

/** The rules the jobs rest on: signing, temp data, dates, the sync's bulk replace, HTTP, pages, threads. */
public class CoreRulesTest extends ServerTestCase {

	private static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		// %032x zero-pads the digest to 32 lowercase hex digits, because BigInteger drops leading
		// zeros; signum 1 keeps it positive.
		return String.format("%032x", new BigInteger(1, d));
	}

	/**
	 * Seconds since the epoch at hour:00:00 local time, dayOffset days from today; for example,
	 * secondsAt(1, 0) is the coming midnight. Leftover milliseconds are cut off by the division.
	 */
	private static long secondsAt(int dayOffset, int hour) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, dayOffset);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	private Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void planAddSignsItsSortedPairsAndSendsThePickedDateInSeconds() throws Exception {
		dataManager.saveTempData("userid", "5");
		Activity a = activity();
		EditText remark = new EditText(a), content = new EditText(a);
		TextView date = new TextView(a);
		remark.setText("a\nb");
		content.setText(" 买瓷砖 ");
		date.setText("2030-05-06");
		PlanAddThread t = new PlanAddThread(a, dataManager);
		t.setParam(remark, content, date, null, 8, false);
		// getParam builds the request body without sending it.
		JSONObject p = t.getParam();

		// The picked date is parsed with Const.sdfDate in the default zone and sent in seconds,
		// not milliseconds.
		String secs = String.valueOf(Const.sdfDate.parse("2030-05-06").getTime() / 1000);
		assertEquals(secs, p.getString("done_date"));
		assertEquals("2030-05-06", dataManager.getFormatDate(Const.sdfDate, p.getString("done_date")));
		// The content is trimmed before it is sent.
		assertEquals("买瓷砖", p.getString("plan_content"));
		// The signed string is every pair sorted by key and joined with &. The remark's newline
		// becomes [br], and a fixed suffix is added before hashing.
		String pairs = "auto_complete=1&done_date=" + secs + "&imei=" + dataManager.getPhoneDeviceId()
				+ "&plan_content=买瓷砖&remark=a[br]b&user_id=5";
		assertEquals(md5(pairs + "SIGN_SALT_PLACEHOLDER"), p.getString("sign"));
		// An empty date gives an empty timestamp rather than an error.
		assertEquals("", dataManager.string2Timestamp(""));
	}

	@Test
	public void tempDataIsNeverNullAndSavesMerge() throws Exception {
		// An unwritten key reads as "", and a thread's parameters carry that "" too.
		assertEquals("", dataManager.readTempData("never_written"));
		JSONObject fresh = new PlanListThread(activity(), dataManager, null, "", new ArrayList<Plans>()).getParam();
		assertEquals("", fresh.getString("user_id"));

		HashMap<String, String> m = new HashMap<String, String>();
		m.put("userid", "5");
		m.put("plan_time", "123");
		dataManager.saveTempData(m);
		// Saving a map and then a single key keeps both, so saves merge rather than replace.
		dataManager.saveTempData("familyId", "9");
		JSONObject p = new PlanListThread(activity(), dataManager, null, "", new ArrayList<Plans>()).getParam();
		assertEquals("5", p.getString("user_id"));
		// The stored plan_time is sent as the sync parameter.
		assertEquals("123", p.getString("sync"));
		assertEquals("9", dataManager.readTempData("familyId"));
	}

	@Test
	public void timeAgoAndPlanDates() {
		long now = System.currentTimeMillis() / 1000;
		assertEquals("刚刚", dataManager.jiSuanAll(now - 20 + ""));
		assertEquals("5分钟前", dataManager.jiSuanAll(now - 300 + ""));
		// 7300 seconds is 2.03 hours, so it shows as 2 hours; each threshold is probed just past
		// its boundary.
		assertEquals("2小时前", dataManager.jiSuanAll(now - 7300 + ""));
		assertEquals("3天前", dataManager.jiSuanAll(now - 3 * 86400 - 60 + ""));
		long old = now - 90 * 86400L;
		// Beyond the relative range, the plain date is shown.
		assertEquals(dataManager.getFormatDate(Const.sdfDate, old + ""), dataManager.jiSuanAll(old + ""));

		// PlanNewAdapter colours a plan as due when the text ends with 天: past, today and the next three days
		for (int d : new int[] { -2, 0, 1, 2, 3 }) {
			// Noon on each day keeps the check clear of midnight edges.
			assertTrue(d + "", dataManager.getShowPlanDate(secondsAt(d, 12) + "").endsWith("天"));
		}
		long later = secondsAt(10, 12);
		// Ten days ahead shows a Const.sDate date, with no day word.
		assertEquals(dataManager.getFormatDate(Const.sDate, later + ""), dataManager.getShowPlanDate(later + ""));
		assertFalse(dataManager.isTomorrowOrAfter((secondsAt(1, 0) - 1) * 1000L));
		// The boundary is the coming midnight in milliseconds: one second earlier counts as not
		// tomorrow.
		assertTrue(dataManager.isTomorrowOrAfter(secondsAt(1, 0) * 1000L));
		assertEquals("2014-03-02 10:20:30",
				dataManager.timestamp2String(dataManager.string2Timestamp("2014-03-02 10:20:30")));
	}

	@Test
	public void serverJsonComesBackUntouchedAndAnUnreachableServerIsTime_Out() throws Exception {
		JSONObject known = new JSONObject(dataManager.httpJsonExec("api_user/get_user_info",
				new JSONObject().put("mobile", "13800138000")));
		assertEquals("success", known.getString("msg"));
		assertEquals("13800138000", known.getJSONObject("data").getJSONObject("user_info").getString("mobile"));
		JSONObject unknown = new JSONObject(dataManager.httpJsonExec("api_user/get_user_info",
				new JSONObject().put("mobile", "13000000000")));
		assertEquals("用户不存在", unknown.getString("msg"));

		pointAtDeadPort();
		// An unreachable server yields the string "Time_Out" rather than an exception.
		assertEquals("Time_Out", dataManager.httpJsonExec("api_user/get_user_info", new JSONObject()));
	}

	private void pointAtDeadPort() throws Exception {
		// Binds a free port, reads its number and closes it, so nothing listens there and
		// connections are refused.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		dataManager.saveTempData(DataManager.KEY_API_URL, "http://127.0.0.1:" + port + "/api/");
	}

	@SuppressWarnings("unchecked")
	private ArrayList<Plans> syncPlans(Activity a) throws Exception {
		final Object[] got = new Object[1];
		// The handler runs on the main looper, which waitFor idles, so handleMessage stores the
		// list the thread posts.
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = msg.obj;
			}
		};
		new PlanListThread(a, dataManager, h, "", new ArrayList<Plans>()).threadStart();
		waitFor(() -> got[0] != null);
		return (ArrayList<Plans>) got[0];
	}

	private static Plans find(ArrayList<Plans> list, int planId) {
		Plans found = null;
		for (Plans p : list) {
			// Title rows are skipped; a duplicate id fails, and an absent id gives null.
			if (!p.isTitle() && p.getPlanId() == planId) {
				assertTrue("one row per plan", found == null);
				found = p;
			}
		}
		return found;
	}

	@Test
	public void planSyncReplacesLocalRowsAndFallsBackToThemOnTimeOut() throws Exception {
		JSONObject info = new JSONObject(dataManager.httpJsonExec("api_user/get_user_info",
				new JSONObject().put("mobile", "13800138000"))).getJSONObject("data").getJSONObject("user_info");
		String familyId = info.getJSONArray("family_id").getString(0);
		dataManager.saveTempData("userid", info.getString("user_id"));
		dataManager.saveTempData("familyId", familyId);
		Activity a = activity();

		// The nanoTime suffix keeps the content unique, since the server lives for the whole JVM.
		String text = "贴墙纸" + System.nanoTime();
		EditText remark = new EditText(a), content = new EditText(a);
		content.setText(text);
		PlanAddThread add = new PlanAddThread(a, dataManager);
		add.setParam(remark, content, new TextView(a), null, 8, false);
		add.threadStart();
		waitFor(() -> a.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));

		int planId = 0;
		for (Plans p : syncPlans(a)) {
			if (text.equals(p.getPlanContent())) {
				planId = p.getPlanId();
			}
		}
		assertNotEquals(0, planId);

		// a stale local copy, and a row the server does not send
		ContentValues stale = new ContentValues();
		stale.put("plan_content", "旧");
		// Exactly one local row must have changed, which proves the plan was stored locally.
		assertEquals(1, dataManager.updateData("plans", stale, "plan_id = ?", planId + ""));
		Plans localOnly = new Plans();
		// An id the server does not send, in the same family, so the sync's treatment of rows
		// missing from the reply is visible.
		localOnly.setPlanId(999999);
		localOnly.setFamilyId(Integer.parseInt(familyId));
		localOnly.setStatus(1);
		localOnly.setPlanContent("本地");
		dataManager.insertData("plans", dataManager.getPlanValues(localOnly));

		ArrayList<Plans> synced = syncPlans(a);
		// The server's content replaced the stale local copy.
		assertEquals(text, find(synced, planId).getPlanContent());
		// The row known only locally survives the sync.
		assertNotNull(find(synced, 999999));

		pointAtDeadPort();
		ArrayList<Plans> offline = syncPlans(a);
		assertEquals(a.getString(R.string.time_out), ShadowToast.getTextOfLatestToast());
		// Offline, the list comes from the local rows, which still hold the synced content.
		assertEquals(text, find(offline, planId).getPlanContent());
	}

	@Test
	public void aThreadsPageIdReachesTheHost() throws Exception {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = c.get();
		// The back button starts hidden; only the page switch below shows it.
		assertEquals(View.INVISIBLE, login.findViewById(R.id.login_back).getVisibility());
		// as CreateActivity starts it: an unknown name -> toPageActivity(listener, 2) -> the host's page 2
		LoginEditText name = new LoginEditText(login);
		// A unique name, so the server does not know the user.
		name.setText("nobody" + System.nanoTime());
		ValidateUserThread t = new ValidateUserThread(login, dataManager);
		t.setParam(new TextView(login), new TextView(login), new ProgressBar(login), login);
		t.setUserName(login, name, "create");
		t.threadStart();
		// MainActivity.position is static, so the switch can be read without holding the host.
		waitFor(() -> MainActivity.position == 2);
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_back).getVisibility());
		// Destroyed, as in StartTest, so later tests can attach the login pages again.
		c.pause().stop().destroy();
	}

	@Test
	public void threadHelperWorksOffTheMainThreadAndCallsBackOnItEachStart() throws Exception {
		final ArrayList<Thread> before = new ArrayList<Thread>(), after = new ArrayList<Thread>();
		ThreadHelper helper = new ThreadHelper(new ThreadHelperListener() {
			@Override
			public Bundle onBeforeEvent() {
				// onBeforeEvent runs off the main thread, so additions to before are synchronized;
				// onCallBack runs on the main thread, so after needs no lock.
				synchronized (before) {
					before.add(Thread.currentThread());
				}
				return new Bundle();
			}

			@Override
			public void onCallBack(Bundle result) {
				after.add(Thread.currentThread());
			}
		});
		helper.start();
		// A second start on the same helper must run the whole cycle again.
		helper.start();
		waitFor(() -> after.size() == 2);
		Thread main = Looper.getMainLooper().getThread();
		for (int i = 0; i < 2; i++) {
			assertNotEquals(main, before.get(i));
			assertEquals(main, after.get(i));
		}
	}
}
