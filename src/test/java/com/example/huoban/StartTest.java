package com.example.huoban;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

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

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
		waitFor(() -> login.findViewById(R.id.login_next) != null);
		assertEquals(login.getString(R.string.next_button),
				((TextView) login.findViewById(R.id.login_next)).getText().toString());
		screenshot(login, "start");
	}
}
