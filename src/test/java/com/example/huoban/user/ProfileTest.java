/*
 * Checks the profile reached from IndexActivity's more tab against the stub server. Each test
 * registers a fresh account straight through dataManager, logs in through the real login pages and
 * opens the profile list. It then edits one item and checks the result in up to three places: the
 * row shown, the user_info that get_user_info returns, and the local copy in dataManager. Pages
 * are fragments in R.id.main_layout, so helpers poll with waitFor until the expected one is
 * resumed. Every activity built is kept in built so destroyActivities can tear down those still
 * alive, both after each test and mid-test before logging in again.
 */
package com.example.huoban.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.huoban.IndexActivity;
import com.example.huoban.ModifyPasswordActivity;
import com.example.huoban.R;
import com.example.huoban.ServerTestCase;
import com.example.huoban.album.AlbumActivity;
import com.example.huoban.login.LoginActivity;
import com.example.huoban.login.LoginingActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/** The profile (page 18) and its pages: nickname, sex, stage, password, avatar. */
public class ProfileTest extends ServerTestCase {

	/**
	 * Clock-seeded counter; each use increments it, giving login names like "p42", mobiles like
	 * 13300000042, and unique picture file names.
	 */
	private static int serial = (int) (System.currentTimeMillis() % 10000);

	/**
	 * Every activity controller build() creates, so none is left running after a test.
	 */
	private final List<ActivityController<?>> built = new ArrayList<ActivityController<?>>();
	private IndexActivity index;
	/**
	 * Mobile of the account newUser made last. logIn and serverUser both use it.
	 */
	private String mobile;

	@After
	public void destroyActivities() {
		for (ActivityController<?> c : built) {
			// The isDestroyed check lets this run twice in one test, as the password tests do
			// before logging in again.
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void profileShowsTheUserAndOpensItsPages() throws Exception {
		openProfile();
		assertEquals(index.getString(R.string.user_title), text(index, R.id.title_bar_textView));
		// A new account's nickname is its login name, "p" plus the serial, shown in the header and
		// on row 1. Sex 0 shows as info_8 on row 2.
		assertEquals("p" + serial, text(index, R.id.user_title));
		assertEquals("p" + serial, row(1));
		assertEquals(index.getString(R.string.info_8), row(2));
		screenshot(index, "profile");
		// Rows 1 to 5 open these pages in this order; row 0 is the avatar header.
		Class<?>[] pages = { UserEditActivity.class, UpdateSexActivity.class, StageActivity.class,
				ErWeiMaActivity.class, ModifyPasswordActivity.class };
		for (int i = 0; i < pages.length; i++) {
			click(i + 1);
			waitForPage(pages[i]);
			if (pages[i] == ErWeiMaActivity.class) {
				assertEquals(mobile, text(index, R.id.er_content));
				// The QR page shows the mobile as text and as a code. Its pixels pass through
				// ZXing's luminance source, binarizer and QR reader, and the decoded text must
				// equal the mobile.
				Bitmap qr = ((BitmapDrawable) ((ImageView) index.findViewById(R.id.er_image)).getDrawable()).getBitmap();
				int[] pixels = new int[qr.getWidth() * qr.getHeight()];
				qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
				assertEquals(mobile, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
			}
			// Back must return to the profile before the next row can be clicked.
			back();
			waitForPage(UserInfoActivity.class);
		}
	}

	@Test
	public void nicknameIsSavedOnTheServerAndShownOnTheProfile() throws Exception {
		openProfile();
		click(1);
		waitForPage(UserEditActivity.class);
		// The edit field starts with the current nickname.
		assertEquals("p" + serial, text(index, R.id.user_edit_truename));
		((EditText) index.findViewById(R.id.user_edit_truename)).setText("Nick" + serial);
		// complete saves and returns to the profile with save_success. The new nickname must then
		// appear on row 1, on the server and in the local user record.
		complete();
		waitForPage(UserInfoActivity.class);
		assertEquals(index.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
		assertEquals("Nick" + serial, row(1));
		assertEquals("Nick" + serial, serverUser().getString("nick"));
		assertEquals("Nick" + serial, dataManager.queryUserInfo(dataManager.readTempData("userid")).getNickName());
	}

	@Test
	public void sexIsSavedOnTheServerAndShownOnTheProfile() throws Exception {
		openProfile();
		click(2);
		waitForPage(UpdateSexActivity.class);
		ListView list = (ListView) index.findViewById(R.id.list_view);
		// Child 2 of the sex list is stored as 2 and shown as info_7, while child 0 is stored as 0
		// and shown as info_8.
		list.getChildAt(2).findViewById(R.id.image_view_layout).performClick();
		complete();
		waitForPage(UserInfoActivity.class);
		assertEquals(index.getString(R.string.info_7), row(2));
		assertEquals(2, serverUser().getInt("sex"));
		assertEquals(2, dataManager.queryUserInfo(dataManager.readTempData("userid")).getSex());
		// and back to "secret", code 0
		click(2);
		waitForPage(UpdateSexActivity.class);
		ListView again = (ListView) index.findViewById(R.id.list_view);
		again.getChildAt(0).findViewById(R.id.image_view_layout).performClick();
		complete();
		waitForPage(UserInfoActivity.class);
		assertEquals(index.getString(R.string.info_8), row(2));
		assertEquals(0, serverUser().getInt("sex"));
		assertEquals(0, dataManager.queryUserInfo(dataManager.readTempData("userid")).getSex());
	}

	@Test
	public void chosenStageIsSavedAndShownOnTheProfile() throws Exception {
		openProfile();
		click(3);
		waitForPage(StageActivity.class);
		GridView grid = (GridView) index.findViewById(R.id.grid_view);
		// The grid fills after the page resumes, so the test waits for more than one child before
		// reading it.
		waitFor(() -> grid.getChildCount() > 1);
		assertEquals(3, grid.getAdapter().getCount()); // the stages, not their steps
		// The title of the second stage is kept and later expected on row 3 and in the header
		// status.
		String stage = text(grid.getChildAt(1), R.id.item_text_title).trim();
		grid.getChildAt(1).findViewById(R.id.grid_layout).performClick();
		complete();
		waitForPage(UserInfoActivity.class);
		assertEquals(stage, row(3));
		waitFor(() -> (stage + "进行中......").equals(text(index, R.id.user_content)));
		// cate_id arrives as a JSON string inside the user record. Its last_cate_id must match the
		// value stored locally under "last_cate_id" plus the user id.
		JSONObject cate = new JSONObject(serverUser().getString("cate_id"));
		assertEquals(dataManager.readTempData("last_cate_id" + dataManager.readTempData("userid")),
				String.valueOf(cate.getInt("last_cate_id")));
	}

	@Test
	public void modifiedPasswordIsTheOneToLogInWith() throws Exception {
		openProfile();
		click(5);
		waitForPage(ModifyPasswordActivity.class);
		// newUser registered the account with 123456, which is the old password here.
		type(R.id.modify_old_password, "123456");
		type(R.id.modify_new_password, "secret" + serial);
		type(R.id.modify_confirm_password, "secret" + serial);
		complete();
		waitForPage(UserInfoActivity.class);
		assertEquals(index.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
		destroyActivities();
		// logIn asserts that IndexActivity starts, so this fails unless the new password is the
		// one the server now accepts.
		logIn(mobile, "secret" + serial);
	}

	@Test
	public void avatarFromTheAlbumIsStoredOnTheServerAndShown() throws Exception {
		openProfile();
		click(0);
		// Row 0 opens a popup. Its pick-picture entry starts AlbumActivity, which at once asks for
		// a picture with ACTION_GET_CONTENT.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.tvgetpicture).performClick();
		Intent toAlbum = shadowOf(index).getNextStartedActivity();
		assertEquals(AlbumActivity.class.getName(), toAlbum.getComponent().getClassName());
		AlbumActivity album = build(AlbumActivity.class, toAlbum);
		Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

		// Answers that request with a 900x600 blue picture. The album finishes once the upload
		// succeeds.
		shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(true)));
		waitFor(() -> album.isFinishing());
		assertEquals(album.getString(R.string.upload_picture_success), ShadowToast.getTextOfLatestToast());
		String avatar = serverUser().getString("avatar");
		// The avatar URL the server stores is also kept locally under "content".
		assertEquals(avatar, dataManager.readTempData("content"));
		try (InputStream in = new URL(avatar).openStream()) {
			Bitmap stored = android.graphics.BitmapFactory.decodeStream(in);
			// 900 px is over 640, and half of it, 450, fits.
			assertEquals(450, stored.getWidth()); // halved to fit 640
		}
		// shown on the profile, fetched from the server
		back();
		toProfile();
		ImageView shown = (ImageView) index.findViewById(R.id.user_image);
		// The header image is fetched asynchronously, so the test waits until its centre pixel
		// reads as blue.
		waitFor(() -> shown.getDrawable() instanceof BitmapDrawable && isBlue(((BitmapDrawable) shown.getDrawable()).getBitmap()));
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void blankNicknameAndBadPasswordsAreRefusedBeforeAnyCall() throws Exception {
		openProfile();
		click(1);
		waitForPage(UserEditActivity.class);
		// The clear button empties the field before the blank check is tried.
		index.findViewById(R.id.ibtn_clear).performClick();
		assertEquals("", text(index, R.id.user_edit_truename));
		// Spaces alone count as blank: user_input_tip appears and the edit page stays.
		type(R.id.user_edit_truename, "   ");
		complete();
		assertEquals(index.getString(R.string.user_input_tip), ShadowToast.getTextOfLatestToast());
		assertTrue(page() instanceof UserEditActivity);
		back();
		waitForPage(UserInfoActivity.class);

		click(5);
		waitForPage(ModifyPasswordActivity.class);
		type(R.id.modify_old_password, "123456");
		// A five-character password fails the length rule before the match is checked.
		type(R.id.modify_new_password, "12345");
		type(R.id.modify_confirm_password, "12345");
		complete();
		assertEquals(index.getString(R.string.password_length_error), ShadowToast.getTextOfLatestToast());
		// New "1234567" against confirm "12345" now passes the length rule but fails
		// modify_password_noequal.
		type(R.id.modify_new_password, "1234567");
		complete();
		assertEquals(index.getString(R.string.modify_password_noequal), ShadowToast.getTextOfLatestToast());
		assertTrue(page() instanceof ModifyPasswordActivity);
		destroyActivities();
		// Nothing was sent, so the original 123456 still logs in.
		logIn(mobile, "123456");
	}

	@Test
	public void avatarThatIsNoImageOrCannotBeSentIsNotStored() throws Exception {
		openProfile();
		// AlbumActivity is built directly here; it still requests a picture first.
		AlbumActivity album = build(AlbumActivity.class, new Intent(index, AlbumActivity.class));
		Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
		// A file that is no image gives upload_picture_error and closes the album.
		shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(false)));
		assertEquals(album.getString(R.string.upload_picture_error), ShadowToast.getTextOfLatestToast());
		assertTrue(album.isFinishing());

		album = build(AlbumActivity.class, new Intent(index, AlbumActivity.class));
		pick = shadowOf(album).getNextStartedActivityForResult().intent;
		// With nothing answering at a_url, the upload times out. The album stays open and the
		// server's avatar stays empty.
		dataManager.saveTempData("a_url", "http://127.0.0.1:9/api/"); // nothing answers there
		shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(true)));
		waitFor(() -> index.getString(R.string.time_out).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(album.isFinishing());
		pointAtServer();
		assertEquals("", serverUser().getString("avatar"));
		// a tap on the text tries again
		album.findViewById(R.id.loading).performClick();
		AlbumActivity retried = album;
		waitFor(() -> retried.isFinishing());
		assertEquals(serverUser().getString("avatar"), dataManager.readTempData("content"));
	}

	@Test
	public void stageSetOnAnotherPhoneIsShownAfterLogin() throws Exception {
		newUser();
		// Sets the stage on the server before this device logs in. user_id is sent as a string.
		JSONObject set = new JSONObject().put("user_id", String.valueOf(serverUser().getInt("user_id"))).put("cate_id", "2");
		assertTrue(dataManager.httpJsonExec("api_cate/set_user_cate", set).contains("success"));
		logIn(mobile, "123456");
		toProfile();
		// After login the profile header and row 3 show the stage the server sent.
		waitFor(() -> "装修中进行中......".equals(text(index, R.id.user_content)));
		assertEquals("装修中", row(3));
	}

	// ------------------------------------------------------------------ driving the app

	/** A new account (made on the server), logged in through the login pages, on its profile page. */
	private void openProfile() throws Exception {
		newUser();
		logIn(mobile, "123456");
		toProfile();
	}

	private void newUser() throws Exception {
		// Each call makes a new account with password 123456 and sets mobile to it.
		mobile = "1330000" + String.format("%04d", ++serial);
		JSONObject reg = new JSONObject().put("api_type", "register").put("login_name", "p" + serial)
				.put("mobile", mobile).put("password", "123456");
		assertTrue(dataManager.httpJsonExec("api_jia_user/jia_user_operate", reg).contains("\"200\""));
	}

	/** Logs in through the login pages and opens the main screen. */
	private void logIn(String name, String password) throws Exception {
		// Built with no intent. The login pages are driven by ids directly, as LoginActivity has
		// no page helper here.
		LoginActivity login = build(LoginActivity.class, null);
		waitFor(() -> login.findViewById(R.id.login_username) != null);
		type(login, R.id.login_username, name);
		login.findViewById(R.id.login_next).performClick();
		// The password field reuses the login_username id on the password page.
		waitFor(() -> login.getSupportFragmentManager().findFragmentById(R.id.login_main_layout) instanceof LoginingActivity
				&& login.getSupportFragmentManager().findFragmentById(R.id.login_main_layout).isResumed());
		type(login, R.id.login_username, password);
		login.findViewById(R.id.login_next).performClick();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(IndexActivity.class.getName(), next[0].getComponent().getClassName());
		// The main screen is built from the intent login started, so it opens as it would after a
		// real login.
		index = build(IndexActivity.class, next[0]);
	}

	/** The "more" tab, then the user header. */
	private void toProfile() throws Exception {
		index.findViewById(R.id.radio_more).performClick();
		waitForPage(com.example.huoban.MoreActivity.class);
		ListView more = (ListView) index.findViewById(R.id.list_view);
		// The first row of the more list is the user header that opens the profile.
		more.performItemClick(more.getChildAt(0), 0, 0);
		waitForPage(UserInfoActivity.class);
	}

	private <T extends Activity> T build(Class<T> type, Intent intent) {
		// Every controller is recorded so destroyActivities can reach it.
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		built.add(c);
		return c.get();
	}

	private Fragment page() {
		// The shown page is the fragment in main_layout; isInstance in waitForPage is false while
		// it is null.
		return index.getSupportFragmentManager().findFragmentById(R.id.main_layout);
	}

	private void waitForPage(Class<?> type) throws Exception {
		waitFor(() -> type.isInstance(page()) && page().isResumed());
	}

	/** Clicks a row of the profile list (0 is the avatar header). */
	private void click(int position) throws Exception {
		ListView list = (ListView) index.findViewById(R.id.user_list_view);
		// Rows appear after the adapter fills, so the test waits for the child. The position also
		// serves as the item id.
		waitFor(() -> list.getChildCount() > position);
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** The value shown on a row of the profile list. */
	private String row(int position) throws Exception {
		ListView list = (ListView) index.findViewById(R.id.user_list_view);
		waitFor(() -> list.getChildCount() > position);
		return text(list.getChildAt(position), R.id.item_text_content);
	}

	private void complete() throws Exception {
		index.findViewById(R.id.title_index_complete).performClick();
		waitFor(() -> true);
	}

	private void back() throws Exception {
		// Calls onKeyDown directly with only a down event, so IndexActivity's own back handling
		// decides the page shown.
		index.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		waitFor(() -> true);
	}

	private void type(int id, String text) {
		type(index, id, text);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** A picture in the album (blue, 900x600), or a file that is no image. */
	private Uri picture(boolean image) throws Exception {
		// Written to the cache directory with a serial in its name, so each call makes a new file.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + (++serial) + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			if (image) {
				// 900x600 filled with 0xff3366cc and saved as PNG. The other branch writes plain
				// text, which no image decoder accepts.
				Bitmap bitmap = Bitmap.createBitmap(900, 600, Bitmap.Config.ARGB_8888);
				bitmap.eraseColor(0xff3366cc);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} else {
				out.write("not a picture".getBytes());
			}
		}
		return Uri.fromFile(file);
	}

	private static boolean isBlue(Bitmap b) {
		// Samples the centre pixel. 0x3366cc has blue 0xcc above 0xb0 and red 0x33 below 0x60,
		// leaving room for lossy compression.
		int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		return android.graphics.Color.blue(p) > 0xb0 && android.graphics.Color.red(p) < 0x60; // 3366cc, after JPEG
	}

	/** The account as the server sends it at login. */
	private JSONObject serverUser() throws Exception {
		JSONObject ask = new JSONObject().put("from", "3").put("mobile", mobile);
		// Returns the data.user_info object from get_user_info for the current mobile.
		return new JSONObject(dataManager.httpJsonExec("api_user/get_user_info", ask)).getJSONObject("data")
				.getJSONObject("user_info");
	}
}
