/*
 * With no stored login, the launcher's start-up ends by starting LoginActivity. The test checks
 * that page's next button and saves the window as the "start" screenshot.
 */
package com.example.huoban;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.widget.TextView;

import com.example.huoban.login.LoginActivity;
import com.example.huoban.main.MainActivity;

/** The start: the launcher prepares the data and, with no stored login, opens the login page. */
public class StartTest extends ServerTestCase {

	@Test
	public void launcherOpensTheLoginPage() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());

		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, next[0]).setup();
		LoginActivity login = controller.get();
		// The button is waited for rather than read at once, because the page may build it after
		// setup.
		waitFor(() -> login.findViewById(R.id.login_next) != null);
		assertEquals(login.getString(R.string.next_button),
				((TextView) login.findViewById(R.id.login_next)).getText().toString());
		screenshot(login, "start");
		// the login pages are one instance each for the process: let the next test attach them again
		controller.pause().stop().destroy();
	}
}
