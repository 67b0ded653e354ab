/*
 * Walks LoginActivity end to end against the stub server set up by ServerTestCase. The name or
 * mobile typed on the first page decides whether registration or the password page follows. SMS
 * codes are read back from StubServer, and success is judged by the intent that starts
 * IndexActivity and by values stored through dataManager. Every page is a fragment in
 * R.id.login_main_layout, so the helpers fill a field, press a button and then poll with waitFor
 * until the expected fragment is resumed. open() destroys any earlier login activity first, so a
 * test can restart the screen part-way through, and closeLogin repeats that after each test.
 */
package com.example.huoban.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.huoban.IndexActivity;
import com.example.huoban.R;
import com.example.huoban.ServerTestCase;

import stubserver.StubServer;

/** The way in: identify, register with the SMS code, log in, reset the password by SMS, leave. */
public class LoginJobsTest extends ServerTestCase {

	/**
	 * Seeded from the clock modulo 10000 so repeated runs are unlikely to reuse an account. Each
	 * test increments it before naming one, and mobiles pad it to four digits: serial 42 gives
	 * 13700000042.
	 */
	private static int serial = (int) (System.currentTimeMillis() % 10000);

	/**
	 * Held so closeLogin can drive the activity through pause, stop and destroy.
	 */
	private ActivityController<LoginActivity> controller;
	private LoginActivity login;

	@After
	public void closeLogin() {
		if (controller != null) {
			// The lifecycle steps must run in this order. The controller is kept afterwards, so
			// open() calls this again before building a new activity.
			controller.pause().stop().destroy();
		}
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void newNameRegistersWithTheSmsCodeAndOpensTheMainScreen() throws Exception {
		// Name and mobile share one serial, so each run of this test registers an unused pair.
		String name = "newbie" + (++serial), mobile = "1370000" + String.format("%04d", serial);
		open();
		next(R.id.login_username, name);
		// An unknown name leads to registration, whose page echoes the typed name.
		waitForPage(RegistActivity.class);
		assertEquals(name, text(R.id.login_content));
		next(R.id.login_username, mobile);
		waitForPage(LoginingActivity.class);
		// The stub server records the code it texted to this mobile, which stands in for reading
		// the SMS.
		String code = StubServer.lastSms(mobile);
		assertNotNull(code);
		next(R.id.login_username, code);
		landsOnIndex();
		// Registration stores the chosen name and the mobile locally.
		assertEquals(name, dataManager.readTempData("username"));
		assertEquals(mobile, dataManager.readTempData("mobile"));
		// the code became the password: the new account logs in with it. Meanwhile the old
		// page's resend countdown ticks on after its activity is gone.
		open();
		// Over a second of real time followed by an idle lets at least one tick of the old page's
		// countdown run after its activity was destroyed.
		Thread.sleep(1100);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The mobile is now a known account, so the flow skips registration and goes to the
		// password page.
		next(R.id.login_username, mobile);
		waitForPage(LoginingActivity.class);
		next(R.id.login_username, code);
		landsOnIndex();
	}

	@Test
	public void knownNameLogsInWithThePasswordAndOpensTheMainScreen() throws Exception {
		open();
		// "demo" is an existing account, so the password page, titled logining, follows at once.
		next(R.id.login_username, "demo");
		waitForPage(LoginingActivity.class);
		assertEquals(login.getString(R.string.logining), text(R.id.login_title));
		next(R.id.login_username, "123456");
		Intent index = landsOnIndex();
		// After login is_login holds "1" and mobile holds the number the server has for this
		// account.
		assertEquals("1", dataManager.readTempData("is_login"));
		assertEquals("13800138000", dataManager.readTempData("mobile"));
		// IndexActivity is built from the captured intent so the screen reached after login can be
		// rendered and saved as a screenshot.
		IndexActivity main = Robolectric.buildActivity(IndexActivity.class, index).setup().get();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		screenshot(main, "index-after-login");
	}

	@Test
	public void forgottenPasswordIsSentBySmsOnPagesFourAndFive() throws Exception {
		// A fresh account, so resetting its password touches no account other tests use.
		String mobile = someUser();
		open();
		next(R.id.login_username, mobile);
		waitForPage(LoginingActivity.class);
		page().getView().findViewById(R.id.login_forget).performClick();
		waitForPage(ForgetPasswordActivity.class);
		// The forget pages have their own input field and send button rather than login_next.
		next(R.id.forget_username, mobile, R.id.forget_send_password);
		waitForPage(ForgetLoginActivity.class);
		// The SMS carries the new password. The next page names the mobile it went to, and that
		// password logs in.
		String password = StubServer.lastSms(mobile);
		assertTrue(text(R.id.forget_content).contains(mobile));
		next(R.id.forget_username, password, R.id.forget_send_password);
		landsOnIndex();
		assertEquals(mobile, dataManager.readTempData("mobile"));
		open();// the page's countdown ticks on after its activity is gone
		Thread.sleep(1100);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void backGoesToThePageBeforeAndAsksToQuitOnTheFirst() throws Exception {
		String mobile = someUser();
		open();
		next(R.id.login_username, mobile);
		waitForPage(LoginingActivity.class);
		page().getView().findViewById(R.id.login_forget).performClick();
		waitForPage(ForgetPasswordActivity.class);
		next(R.id.forget_username, mobile, R.id.forget_send_password);
		waitForPage(ForgetLoginActivity.class);
		// Back retraces the forget pages to the password page. From there, status 1 (a known user)
		// returns to the first page.
		back();
		waitForPage(ForgetPasswordActivity.class);
		back();
		waitForPage(LoginingActivity.class);
		back(); // status 1: a known user goes back to the first page
		waitForPage(CreateActivity.class);
		next(R.id.login_username, "nobody" + (++serial));
		waitForPage(RegistActivity.class);
		next(R.id.login_username, "1340000" + String.format("%04d", serial));
		waitForPage(LoginingActivity.class);
		// The on-screen back button on the registration page acts like the back key.
		back(); // status 2: a new user goes back to registration
		waitForPage(RegistActivity.class);
		login.findViewById(R.id.login_back).performClick();
		waitForPage(CreateActivity.class);
		// On the first page back does not close the screen; it opens a quit dialog whose message
		// is log_out.
		back();
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		assertEquals(login.getString(R.string.log_out), ((TextView) quit.findViewById(R.id.message)).getText().toString());
	}

	// ------------------------------------------------------------------ what the user is told

	@Test
	public void emptyFieldWrongPasswordAndTakenNameAreToldApart() throws Exception {
		open();
		// Two spaces count as empty: the hint toast appears and the first page stays.
		next(R.id.login_username, "  ");
		assertEquals(login.getString(R.string.hint_username), ShadowToast.getTextOfLatestToast());
		assertTrue(page() instanceof CreateActivity);

		next(R.id.login_username, "13800138000");
		waitForPage(LoginingActivity.class);
		// An empty password gets its own hint toast, unlike a wrong one.
		next(R.id.login_username, "");
		assertEquals(login.getString(R.string.hint_password), ShadowToast.getTextOfLatestToast());
		// A wrong password is reported in an alert dialog rather than a toast, and the password
		// page stays.
		next(R.id.login_username, "wrong");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(login.getString(R.string.error_password),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(page() instanceof LoginingActivity);

		back();
		waitForPage(CreateActivity.class);
		next(R.id.login_username, "someone" + (++serial));
		waitForPage(RegistActivity.class);
		// A five-digit number is refused with phone_number_error.
		next(R.id.login_username, "12345");
		assertEquals(login.getString(R.string.phone_number_error), ShadowToast.getTextOfLatestToast());
		next(R.id.login_username, "13900139000"); // partner's mobile is taken
		// This toast is matched by its literal text, while the other messages come from string
		// resources.
		waitFor(() -> "用户名或手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(page() instanceof RegistActivity);
	}

	@Test
	public void wrongCodeIsRefusedResendSendsAMatchingOneAndATimeOutLeavesThePageUsable() throws Exception {
		String mobile = "1350000" + String.format("%04d", ++serial);
		open();
		next(R.id.login_username, "resend" + serial);
		waitForPage(RegistActivity.class);
		next(R.id.login_username, mobile);
		waitForPage(LoginingActivity.class);
		String first = StubServer.lastSms(mobile);
		// Any six digits that differ from the real code: 111111 if the code happens to be 000000,
		// else 000000.
		next(R.id.login_username, first.equals("000000") ? "111111" : "000000");
		assertEquals(login.getString(R.string.input_password_error), ShadowToast.getTextOfLatestToast());
		// the link turns into "resend" when its countdown ends
		TextView resend = (TextView) page().getView().findViewById(R.id.login_forget);
		// The link is disabled during the countdown. It becomes clickable again and reads resend
		// when the countdown ends.
		waitFor(() -> resend.isEnabled() && resend.getText().toString().equals(login.getString(R.string.resend)));
		resend.performClick();
		// Waiting until StubServer's latest SMS differs from the first code proves the resend
		// produced a new one.
		waitFor(() -> !first.equals(StubServer.lastSms(mobile)));
		String code = StubServer.lastSms(mobile);

		dataManager.saveTempData("a_url", "http://127.0.0.1:9/api/"); // nothing answers there
		next(R.id.login_username, code);
		// After the timeout the page shows time_out in login_tips, hides the progress bar and
		// re-enables next, so the user can simply press it again.
		waitFor(() -> login.getString(R.string.time_out).equals(text(R.id.login_tips)));
		assertEquals(View.GONE, page().getView().findViewById(R.id.login_progress).getVisibility());
		assertTrue(page().getView().findViewById(R.id.login_next).isEnabled());
		// With a_url restored, the same code goes through.
		pointAtServer();
		next(R.id.login_username, code);
		landsOnIndex();
	}

	// ------------------------------------------------------------------ driving the pages

	private void open() {
		closeLogin();
		controller = Robolectric.buildActivity(LoginActivity.class).setup();
		login = controller.get();
		// Idling runs the posted work that attaches the first page.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** An account of its own for the jobs that reset the password. */
	private String someUser() throws Exception {
		// Registers through dataManager.httpJsonExec with password "old". The reply must contain
		// "200" in quotes, the success status these tests rely on.
		String mobile = "1360000" + String.format("%04d", ++serial);
		JSONObject reg = new JSONObject().put("api_type", "register").put("login_name", "forgot" + serial)
				.put("mobile", mobile).put("password", "old");
		assertTrue(dataManager.httpJsonExec("api_jia_user/jia_user_operate", reg).contains("\"200\""));
		return mobile;
	}

	private Fragment page() {
		// isInstance is false for null, so waitForPage also works before any page has been added.
		return login.getSupportFragmentManager().findFragmentById(R.id.login_main_layout);
	}

	private void waitForPage(Class<?> type) throws Exception {
		// The page must also be resumed, so its views exist and its transition has completed.
		waitFor(() -> type.isInstance(page()) && page().isResumed());
	}

	private String text(int id) {
		return ((TextView) page().getView().findViewById(id)).getText().toString();
	}

	private void next(int field, String text) {
		// Most pages use login_next as their button.
		next(field, text, R.id.login_next);
	}

	/** Types into the shown page's field and presses its button. */
	private void next(int field, String text, int button) {
		((TextView) page().getView().findViewById(field)).setText(text);
		page().getView().findViewById(button).performClick();
	}

	private void back() {
		// A full down/up pair goes through dispatchKeyEvent, then idling applies the resulting
		// page change or dialog.
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		login.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private Intent landsOnIndex() throws Exception {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand out the intent it polled.
		// getNextStartedActivity consumes each intent, so this returns one started after any
		// already read.
		waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(IndexActivity.class.getName(), next[0].getComponent().getClassName());
		// Login must also finish itself so back cannot return to it.
		assertTrue(login.isFinishing());
		return next[0];
	}
}
