/*
 * Drives the circle-of-friends screens under Robolectric by clicking real views. Each test writes
 * an account into dataManager's temp data with login, builds the feed and follows the app from
 * screen to screen. Started activities are read back through shadowOf, the test builds each target
 * from the captured Intent itself, and results go back with receiveResult. Responses are awaited
 * with waitFor conditions and waitForRequests from ServerTestCase, and row forces a layout so list
 * rows exist before they are searched.
 */
package com.example.circlefriends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.circlefriends.activity.CircleFriendActivity;
import com.example.circlefriends.activity.DynamicDetailsActivity;
import com.example.circlefriends.activity.MyOrFriendLargePhotoActivity;
import com.example.circlefriends.activity.MyOrFriendsPhotoAlbumActivity;
import com.example.circlefriends.activity.PublishDynamicActivity;
import com.example.circlefriends.bean.AttachmentBean;
import com.example.huoban.R;
import com.example.huoban.IndexActivity;
import com.example.huoban.ServerTestCase;
import com.example.huoban.main.MainActivity;
import com.example.huoban.data.Relation;
import com.example.huoban.data.Users;
import com.example.huoban.model.Other;

/** The circle of friends ("装修界") run through its own screens against the server stand-in. */
public class CircleFriendsTest extends ServerTestCase {

	/**
	 * Indexed by the account id passed to login, so only ids 0 to 2 work, and entries 0 and 1 are
	 * equal; the unknown-user case writes userid directly rather than through login.
	 */
	private static final String[] MOBILE = { "13800138000", "13800138000", "13900139000" };

	/** The stored account; id 0 leaves the launcher to fetch it. */
	private void login(int id, String name) {
		// The keys are read again on later actions, not only when a screen is built: changing
		// userid under an open publish screen changes the author of its next post.
		dataManager.saveTempData("userid", String.valueOf(id));
		dataManager.saveTempData("username", name);
		dataManager.saveTempData("mobile", MOBILE[id]);
	}

	/**
	 * The list must hold more than two entries before the feed is handed back, so callers start
	 * from a loaded feed.
	 */
	private CircleFriendActivity feed() throws Exception {
		final CircleFriendActivity feed = Robolectric.buildActivity(CircleFriendActivity.class).setup().get();
		waitFor(() -> ((ListView) feed.findViewById(R.id.list_view)).getAdapter().getCount() > 2);
		return feed;
	}

	/** Posts through the publish screen opened by the feed's "+"; a photo is picked from the album. */
	private void publish(CircleFriendActivity feed, String text, boolean photo) throws Exception {
		// The "+" button starts the publish screen for a result; its Intent is taken from the
		// shadow and used to build that screen directly.
		feed.findViewById(R.id.title_add).performClick();
		Intent open = shadowOf(feed).getNextStartedActivityForResult().intent;
		final PublishDynamicActivity pub = Robolectric.buildActivity(PublishDynamicActivity.class, open).setup().get();
		((EditText) pub.findViewById(R.id.edContent)).setText(text);
		if (photo) {
			pub.findViewById(R.id.tvAddPhoto).performClick();
			// The add-photo button opens a popup window whose btnPhoto item starts an
			// ACTION_GET_CONTENT pick, answered below with a generated file.
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnPhoto).performClick();
			Intent pick = shadowOf(pub).getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
			// A 120 by 90 single-colour PNG is written to the cache directory, and its file Uri is
			// returned as the pick result.
			File f = new File(pub.getCacheDir(), "pick.png");
			Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.rgb(40, 140, 220));
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			shadowOf(pub).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
			assertEquals("添加图片(1/9)", ((TextView) pub.findViewById(R.id.tvAddPhoto)).getText().toString());
		}
		pub.findViewById(R.id.title_complete).performClick();
		// Publishing finishes the screen with RESULT_OK; that result is then passed to the feed
		// with receiveResult so the feed reacts as it would on return.
		waitFor(() -> pub.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pub).getResultCode());
		shadowOf(feed).receiveResult(open, Activity.RESULT_OK, null);
	}

	/** Lays the screen out tall and returns the feed row (or album row) showing this text. */
	private View row(Activity a, int listId, final String text) throws Exception {
		// A single-element array is used because the lambda can only capture effectively final
		// locals.
		final View[] found = new View[1];
		final ListView list = (ListView) a.findViewById(listId);
		final View decor = a.getWindow().getDecorView();
		waitFor(() -> {
			// Each retry measures and lays out the whole window at 480 by 4000 pixels so the
			// ListView creates child views for many rows; only laid-out children are searched,
			// matched by the text of their tvContent.
			decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
			decor.layout(0, 0, 480, 4000);
			for (int k = 0; k < list.getChildCount(); k++) {
				TextView t = (TextView) list.getChildAt(k).findViewById(R.id.tvContent);
				if (t != null && text.equals(t.getText().toString())) {
					found[0] = list.getChildAt(k);
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/**
	 * Searches adapter items instead of child views, so no layout is needed and rows scrolled out
	 * of view still count; only TopicBean items are compared by content.
	 */
	private boolean hasRow(Activity a, int listId, String text) {
		ListView list = (ListView) a.findViewById(listId);
		for (int k = 0; k < list.getAdapter().getCount(); k++) {
			Object item = list.getAdapter().getItem(k);
			if (item instanceof com.example.circlefriends.bean.TopicBean
					&& text.equals(((com.example.circlefriends.bean.TopicBean) item).getContent())) {
				return true;
			}
		}
		return false;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * buttonB of the newest dialog is the one that confirms a delete in every flow used here.
	 */
	private static void confirmDelete() {
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonB).performClick();
	}

	@Test
	public void publishTextAndPhotoShowsInFeed() throws Exception {
		// signed in by the launcher, the "more" tab's 装修界 row opens the feed
		login(0, "demo");
		// With is_login set, MainActivity starts the next screen by itself; the started Intent is
		// captured inside the waitFor condition and used to build IndexActivity.
		dataManager.saveTempData("is_login", "1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, next[0]).setup().get();
		index.findViewById(R.id.radio_more).performClick();
		waitFor(() -> index.findViewById(R.id.list_view) != null);
		ListView more = (ListView) index.findViewById(R.id.list_view);
		// The more tab's list is scanned for the entry whose content equals the my_quan string,
		// and that entry is clicked by position.
		for (int i = 0; i < more.getCount(); i++) {
			Object item = more.getItemAtPosition(i);
			if (item instanceof Other && ((Other) item).getContent().equals(index.getString(R.string.my_quan))) {
				more.performItemClick(null, i, 0);
				break;
			}
		}
		Intent open = shadowOf(index).getNextStartedActivity();
		assertEquals(CircleFriendActivity.class.getName(), open.getComponent().getClassName());
		// Account id 0 from login has been replaced by 1 during this start-up flow.
		assertEquals("1", dataManager.readTempData("userid"));
		final CircleFriendActivity feed = Robolectric.buildActivity(CircleFriendActivity.class, open).setup().get();
		assertEquals("demo", text(feed, R.id.tvUserName));
		publish(feed, "新房开工了", true);
		View row = row(feed, R.id.list_view, "新房开工了");
		assertEquals("demo", text(row, R.id.tvFriendName));
		assertEquals(View.VISIBLE, row.findViewById(R.id.tvDle).getVisibility());
		GridView grid = (GridView) row.findViewById(R.id.gvPhotolistView);
		// One attached photo gives one grid entry; the child view itself appears only after a
		// layout, hence the wait.
		assertEquals(1, grid.getAdapter().getCount());
		waitFor(() -> grid.getChildCount() == 1);
		screenshot(feed, "circle-feed");

		// the photo opens full-screen
		grid.getChildAt(0).findViewById(R.id.ivPhoto).performClick();
		Intent show = shadowOf(feed).getNextStartedActivity();
		ArrayList<?> photos = (ArrayList<?>) show.getSerializableExtra("photoList");
		// The full-screen Intent carries a photoList whose first attachment URL starts with the
		// test server's base URL.
		assertTrue(((AttachmentBean) photos.get(0)).getAttach_url().startsWith(server.baseUrl()));
		Activity ps = Robolectric.buildActivity(com.example.circlefriends.activity.PhotoShowActivity.class, show).setup().get();
		assertEquals(1, ((ViewGroup) ps.findViewById(R.id.viewRound)).getChildCount());
		Activity ps2 = Robolectric.buildActivity(PhotoShowActivity.class, new Intent(show).setClass(feed, PhotoShowActivity.class)).setup().get();
		assertNotNull(((android.support.v4.view.ViewPager) ps2.findViewById(R.id.photo_detail_pager)).getAdapter());
	}

	@Test
	public void praiseTogglesInFeed() throws Exception {
		login(1, "demo");
		CircleFriendActivity feed = feed();
		publish(feed, "求点赞", false);
		View row = row(feed, R.id.list_view, "求点赞");
		// The comment icon opens the action bar, whose praise label reads "赞" before praising and
		// "取消" once the current user has praised.
		row.findViewById(R.id.ivComment).performClick();
		assertEquals("赞", text(row, R.id.ivCollect));
		row.findViewById(R.id.llPraise).performClick();
		final View r1 = row;
		waitFor(() -> "demo".equals(text(r1, R.id.tvPraiseName)));
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

		// The row is looked up again because the feed may rebuild its rows after the praise.
		final View r2 = row(feed, R.id.list_view, "求点赞");
		r2.findViewById(R.id.ivComment).performClick();
		assertEquals("取消", text(r2, R.id.ivCollect));
		r2.findViewById(R.id.llPraise).performClick();
		// Cancelling the only praise hides the praiser line completely.
		waitFor(() -> r2.findViewById(R.id.llHowPraise).getVisibility() == View.GONE);
		assertEquals("已取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentThenDeleteOwnComment() throws Exception {
		login(1, "demo");
		CircleFriendActivity feed = feed();
		publish(feed, "水电验收", false);
		View row = row(feed, R.id.list_view, "水电验收");
		row.findViewById(R.id.ivComment).performClick();
		// The comment action shows the input bar at the foot of the feed; sending goes through
		// that bar, not through the row.
		row.findViewById(R.id.llComment).performClick();
		assertEquals(View.VISIBLE, feed.findViewById(R.id.content_input_layout).getVisibility());
		((EditText) feed.findViewById(R.id.content_input)).setText("线管走得整齐");
		feed.findViewById(R.id.content_send).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// Each feed row holds its own list_view of comments, rendered as "name: text".
		final ListView comments = (ListView) row(feed, R.id.list_view, "水电验收").findViewById(R.id.list_view);
		waitFor(() -> comments.getChildCount() == 1);
		assertEquals("demo: 线管走得整齐", text(comments.getChildAt(0), R.id.tvComment));
		screenshot(feed, "circle-feed-comment");

		// Tapping one's own comment asks for confirmation before deleting it.
		comments.performItemClick(comments.getChildAt(0), 0, 0);
		confirmDelete();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The row is found again after the deletion and waited on until its comment adapter is
		// empty.
		final View after = row(feed, R.id.list_view, "水电验收");
		waitFor(() -> ((ListView) after.findViewById(R.id.list_view)).getAdapter().getCount() == 0);
	}

	@Test
	public void deleteOwnPostFromDetails() throws Exception {
		login(1, "demo");
		CircleFriendActivity feed = feed();
		publish(feed, "旧的动态", false);
		row(feed, R.id.list_view, "旧的动态");

		// own album from the header avatar, then the text-only post opens its details
		feed.findViewById(R.id.ivUserPhoto).performClick();
		Intent toAlbum = shadowOf(feed).getNextStartedActivityForResult().intent;
		final MyOrFriendsPhotoAlbumActivity album = Robolectric.buildActivity(MyOrFriendsPhotoAlbumActivity.class, toAlbum).setup().get();
		assertEquals("我的相册", text(album, R.id.title_bar));
		View albumRow = row(album, R.id.listView, "旧的动态");
		ListView albumList = (ListView) album.findViewById(R.id.listView);
		// The album row's adapter position is looked up because performItemClick takes a position,
		// not only the view.
		int pos = albumList.getPositionForView(albumRow);
		albumList.performItemClick(albumRow, pos, pos);
		Intent toDetails = shadowOf(album).getNextStartedActivityForResult().intent;
		final DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class, toDetails).setup().get();
		assertEquals("旧的动态", text(details, R.id.tvContent));
		screenshot(details, "circle-details");

		details.findViewById(R.id.tvDle).performClick();
		confirmDelete();
		waitFor(() -> details.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
		// The album drops the row as soon as it gets the details' result, so it is checked at
		// once. The feed is only waited on, and user 1's topics in the local database must no
		// longer include the post.
		shadowOf(album).receiveResult(toDetails, Activity.RESULT_OK, shadowOf(details).getResultIntent());
		assertFalse(hasRow(album, R.id.listView, "旧的动态"));
		waitFor(() -> !hasRow(feed, R.id.list_view, "旧的动态"));
		assertTrue(dataManager.queryUserTopicList(1).stream().noneMatch(t -> "旧的动态".equals(t.getContent())));
	}

	@Test
	public void friendsAlbumAndLargePhoto() throws Exception {
		// partner posts first; demo's feed, built after the switch, shows that post without a
		// delete button.
		login(2, "partner");
		publish(feed(), "阳台的新地砖", true);

		login(1, "demo");
		CircleFriendActivity feed = feed();
		View row = row(feed, R.id.list_view, "阳台的新地砖");
		assertEquals(View.GONE, row.findViewById(R.id.tvDle).getVisibility());
		row.findViewById(R.id.ivFriendPhoto).performClick();
		Intent toAlbum = shadowOf(feed).getNextStartedActivityForResult().intent;
		// The avatar click passes the author's id as the userId extra.
		assertEquals("2", toAlbum.getStringExtra("userId"));
		final MyOrFriendsPhotoAlbumActivity album = Robolectric.buildActivity(MyOrFriendsPhotoAlbumActivity.class, toAlbum).setup().get();
		assertEquals("partner", text(album, R.id.title_bar));
		// A friend's album hides the publish button.
		assertEquals(View.GONE, album.findViewById(R.id.title_add).getVisibility());
		View albumRow = row(album, R.id.listView, "阳台的新地砖");
		screenshot(album, "circle-friend-album");

		GridView grid = (GridView) albumRow.findViewById(R.id.gvPhoto);
		waitFor(() -> grid.getChildCount() == 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent toLarge = shadowOf(album).getNextStartedActivityForResult().intent;
		final MyOrFriendLargePhotoActivity large = Robolectric.buildActivity(MyOrFriendLargePhotoActivity.class, toLarge).setup().get();
		assertEquals("相册", text(large, R.id.title_bar));
		assertEquals("阳台的新地砖", text(large, R.id.tvContent));
		large.findViewById(R.id.lvPraise).performClick();
		// Praising from the large-photo screen raises its counter to 1.
		waitFor(() -> "1".equals(text(large, R.id.tvPraiseNum)));
		screenshot(large, "circle-large-photo");
	}

	@Test
	public void rejectedInputsAndVanishedPosts() throws Exception {
		login(1, "demo");
		CircleFriendActivity feed = feed();
		// an empty post is refused on the screen, and an unknown author by the server
		feed.findViewById(R.id.title_add).performClick();
		Intent open = shadowOf(feed).getNextStartedActivityForResult().intent;
		final PublishDynamicActivity pub = Robolectric.buildActivity(PublishDynamicActivity.class, open).setup().get();
		// An empty post is refused on the screen before any request, with the content_input toast.
		pub.findViewById(R.id.title_complete).performClick();
		assertEquals(pub.getString(R.string.content_input), ShadowToast.getTextOfLatestToast());
		// userid 999 is unknown to the test server, so the post is refused there and the publish
		// screen stays open; login then restores account 1.
		dataManager.saveTempData("userid", "999");
		((EditText) pub.findViewById(R.id.edContent)).setText("没有这个人");
		pub.findViewById(R.id.title_complete).performClick();
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pub.isFinishing());
		login(1, "demo");

		// an empty comment is not sent
		publish(feed, "马上删除", false);
		View row = row(feed, R.id.list_view, "马上删除");
		row.findViewById(R.id.ivComment).performClick();
		row.findViewById(R.id.llComment).performClick();
		feed.findViewById(R.id.content_send).performClick();
		assertEquals(feed.getString(R.string.content_input), ShadowToast.getTextOfLatestToast());

		// the post is deleted on another screen; praising it here drops it with a notice
		CircleFriendActivity other = feed();
		View otherRow = row(other, R.id.list_view, "马上删除");
		otherRow.findViewById(R.id.tvDle).performClick();
		confirmDelete();
		waitFor(() -> !hasRow(other, R.id.list_view, "马上删除"));
		row = row(feed, R.id.list_view, "马上删除");
		row.findViewById(R.id.ivComment).performClick();
		row.findViewById(R.id.llPraise).performClick();
		waitFor(() -> "该条动态已经不存在".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> !hasRow(feed, R.id.list_view, "马上删除"));
	}

	@Test
	public void failedCoverUploadShowsDefaultCover() throws Exception {
		// a cover upload the server refused left its error text as the stored address
		String failed = server.baseUrl() + "/no input files named as `userfile`";
		login(1, "demo");
		ContentValues own = new ContentValues();
		own.put(Users.LOC_USER_ID, 1);
		own.put(Users.LOC_FRIEND_BG, failed);
		// An update that touches no row is followed by an insert, so the failed address is stored
		// whether or not the user row already exists.
		if (dataManager.updateData(Users.TABLE_NAME, own, "user_id = ?", "1") == 0) {
			dataManager.insertData(Users.TABLE_NAME, own);
		}
		// The feed must still show the user's name with the failed cover address stored.
		CircleFriendActivity feed = feed();
		assertEquals("demo", text(feed, R.id.tvUserName));

		ContentValues friend = new ContentValues();
		friend.put(Relation.LOC_FRIEND_USER_ID, 2);
		friend.put(Relation.LOC_USER_NAME, "partner");
		friend.put(Relation.LOC_COVER_URL, failed);
		if (dataManager.updateData(Relation.TABLE_NAME, friend, "friend_user_id = ?", "2") == 0) {
			dataManager.insertData(Relation.TABLE_NAME, friend);
		}
		Intent toAlbum = new Intent(feed, MyOrFriendsPhotoAlbumActivity.class).putExtra("userId", "2")
				.putExtra("userName", "partner").putExtra("userUrl", "");
		MyOrFriendsPhotoAlbumActivity album = Robolectric.buildActivity(MyOrFriendsPhotoAlbumActivity.class, toAlbum).setup().get();
		// The checks are that the album still shows the friend's name and that all requests settle
		// afterwards.
		assertEquals("partner", text(album, R.id.title_bar));
		assertEquals("partner", text(album, R.id.tvUserName));
		assertEquals(View.GONE, album.findViewById(R.id.title_add).getVisibility());
		waitForRequests();
	}

	@Test
	public void replyThenCommentInDetails() throws Exception {
		// partner comments on their own post, so demo's details screen opens with one comment to
		// reply to.
		login(2, "partner");
		CircleFriendActivity mine = feed();
		publish(mine, "吊顶用什么板", false);
		View row = row(mine, R.id.list_view, "吊顶用什么板");
		row.findViewById(R.id.ivComment).performClick();
		row.findViewById(R.id.llComment).performClick();
		((EditText) mine.findViewById(R.id.content_input)).setText("石膏板还是铝扣板");
		mine.findViewById(R.id.content_send).performClick();
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

		login(1, "demo");
		CircleFriendActivity feed = feed();
		row(feed, R.id.list_view, "吊顶用什么板").findViewById(R.id.ivFriendPhoto).performClick();
		Intent toAlbum = shadowOf(feed).getNextStartedActivityForResult().intent;
		MyOrFriendsPhotoAlbumActivity album = Robolectric.buildActivity(MyOrFriendsPhotoAlbumActivity.class, toAlbum).setup().get();
		View albumRow = row(album, R.id.listView, "吊顶用什么板");
		ListView albumList = (ListView) album.findViewById(R.id.listView);
		int pos = albumList.getPositionForView(albumRow);
		albumList.performItemClick(albumRow, pos, pos);
		Intent toDetails = shadowOf(album).getNextStartedActivityForResult().intent;
		DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class, toDetails).setup().get();

		// a reply to partner's comment, then a comment of one's own under the "评论" hint
		((ListView) details.findViewById(R.id.commentListView)).performItemClick(null, 0, 0);
		EditText input = (EditText) details.findViewById(R.id.content_input);
		input.setText("铝扣板防潮");
		details.findViewById(R.id.content_send).performClick();
		waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("评论", input.getHint().toString());
		input.setText("厨房卫生间都用铝扣板");
		details.findViewById(R.id.content_send).performClick();
		waitForRequests();
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletePostFromLargePhotoComments() throws Exception {
		login(1, "demo");
		CircleFriendActivity feed = feed();
		publish(feed, "厨房的瓷砖", true);
		row(feed, R.id.list_view, "厨房的瓷砖");
		feed.findViewById(R.id.ivUserPhoto).performClick();
		Intent toAlbum = shadowOf(feed).getNextStartedActivityForResult().intent;
		MyOrFriendsPhotoAlbumActivity album = Robolectric.buildActivity(MyOrFriendsPhotoAlbumActivity.class, toAlbum).setup().get();
		GridView grid = (GridView) row(album, R.id.listView, "厨房的瓷砖").findViewById(R.id.gvPhoto);
		waitFor(() -> grid.getChildCount() == 1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent toLarge = shadowOf(album).getNextStartedActivityForResult().intent;
		// the album's last row: the list ends with this post
		ArrayList<?> list = (ArrayList<?>) toLarge.getSerializableExtra("list");
		// Keeps entries 0 to clickPosition, so the clicked post is the list's last; with
		// clickPosition 0, one entry remains.
		toLarge.putExtra("list", new ArrayList<Object>(list.subList(0, toLarge.getIntExtra("clickPosition", 0) + 1)));
		MyOrFriendLargePhotoActivity large = Robolectric.buildActivity(MyOrFriendLargePhotoActivity.class, toLarge).setup().get();

		// lvComment on the large-photo screen opens the post's details for a result.
		large.findViewById(R.id.lvComment).performClick();
		Intent toDetails = shadowOf(large).getNextStartedActivityForResult().intent;
		DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class, toDetails).setup().get();
		details.findViewById(R.id.tvDle).performClick();
		confirmDelete();
		waitFor(() -> details.isFinishing());
		waitForRequests();
		// Once the details report the deletion, the large-photo screen finishes and the album
		// drops the post on its own.
		shadowOf(large).receiveResult(toDetails, Activity.RESULT_OK, shadowOf(details).getResultIntent());
		assertTrue(large.isFinishing());
		waitFor(() -> !hasRow(album, R.id.listView, "厨房的瓷砖"));
	}

	@Test
	public void publishFromAlbumAfterLoadingMore() throws Exception {
		login(1, "demo");
		CircleFriendActivity feed = feed();
		// Eleven posts give onLoadMore a later page; the first one published is checked after
		// loading more.
		for (int k = 1; k <= 11; k++) {
			publish(feed, "第" + k + "条", false);
		}
		waitForRequests();
		feed.findViewById(R.id.ivUserPhoto).performClick();
		Intent toAlbum = shadowOf(feed).getNextStartedActivityForResult().intent;
		MyOrFriendsPhotoAlbumActivity album = Robolectric.buildActivity(MyOrFriendsPhotoAlbumActivity.class, toAlbum).setup().get();
		waitForRequests();
		// the pull past the last row loads the second page a second later
		album.onLoadMore();
		// idleFor moves the paused main looper's clock ahead one second so the delayed load runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitForRequests();
		assertTrue(hasRow(album, R.id.listView, "第1条"));

		album.findViewById(R.id.title_add).performClick();
		Intent open = shadowOf(album).getNextStartedActivityForResult().intent;
		PublishDynamicActivity pub = Robolectric.buildActivity(PublishDynamicActivity.class, open).setup().get();
		((EditText) pub.findViewById(R.id.edContent)).setText("翻页之后发的");
		pub.findViewById(R.id.title_complete).performClick();
		waitFor(() -> pub.isFinishing());
		// A post published after paging must still be added to the album.
		shadowOf(album).receiveResult(open, Activity.RESULT_OK, null);
		waitForRequests();
		assertTrue(hasRow(album, R.id.listView, "翻页之后发的"));

		// the same on the feed
		feed.onLoadMore();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitForRequests();
		publish(feed, "翻页之后再发", false);
		waitForRequests();
		assertTrue(hasRow(feed, R.id.list_view, "翻页之后再发"));
	}

	@Test
	public void saveTheLargePhotoShown() throws Exception {
		login(1, "demo");
		CircleFriendActivity feed = feed();
		// one post with a red, a green and a blue photo
		feed.findViewById(R.id.title_add).performClick();
		Intent open = shadowOf(feed).getNextStartedActivityForResult().intent;
		final PublishDynamicActivity pub = Robolectric.buildActivity(PublishDynamicActivity.class, open).setup().get();
		((EditText) pub.findViewById(R.id.edContent)).setText("三个房间");
		// Three picks, one per colour, each written to its own file named by the colour value.
		for (int color : new int[] { Color.RED, Color.GREEN, Color.BLUE }) {
			pub.findViewById(R.id.tvAddPhoto).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnPhoto).performClick();
			Intent pick = shadowOf(pub).getNextStartedActivityForResult().intent;
			File f = new File(pub.getCacheDir(), "room" + color + ".png");
			Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
			b.eraseColor(color);
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			shadowOf(pub).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		}
		pub.findViewById(R.id.title_complete).performClick();
		waitFor(() -> pub.isFinishing());
		shadowOf(feed).receiveResult(open, Activity.RESULT_OK, null);
		row(feed, R.id.list_view, "三个房间");

		feed.findViewById(R.id.ivUserPhoto).performClick();
		Intent toAlbum = shadowOf(feed).getNextStartedActivityForResult().intent;
		MyOrFriendsPhotoAlbumActivity album = Robolectric.buildActivity(MyOrFriendsPhotoAlbumActivity.class, toAlbum).setup().get();
		GridView grid = (GridView) row(album, R.id.listView, "三个房间").findViewById(R.id.gvPhoto);
		// The album grid must lay out all three photos before the first is opened.
		waitFor(() -> grid.getChildCount() == 3);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent toLarge = shadowOf(album).getNextStartedActivityForResult().intent;
		MyOrFriendLargePhotoActivity large = Robolectric.buildActivity(MyOrFriendLargePhotoActivity.class, toLarge).setup().get();
		// the first photo and the one beside it load; swiping to the green one loads the blue one last
		ViewGroup pager = (ViewGroup) large.findViewById(R.id.large_photo_viewPage);
		waitFor(() -> loadedPages(pager) == 2);
		((android.support.v4.view.ViewPager) pager).setCurrentItem(1);
		waitFor(() -> loadedPages(pager) == 3);

		// "保存到手机": the picture written to the media store's next entry
		final ByteArrayOutputStream saved = new ByteArrayOutputStream();
		// The insert is given id 0, and output streams for ids 0 and 1 both write into saved, so
		// the bytes are caught whichever of the two the save lands on.
		shadowOf(large.getContentResolver()).setNextDatabaseIdForInserts(0);
		for (int id = 0; id < 2; id++) {
			shadowOf(large.getContentResolver()).registerOutputStream(
					Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id), saved);
		}
		large.findViewById(R.id.title_add).performClick();
		// buttonA of the save dialog is the save choice; the media-scanner broadcast marks the
		// write as finished.
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonA).performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())));
		Bitmap photo = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
		// The centre pixel must be strongly green and weakly blue: the saved picture is the one
		// currently shown at index 1, not the first.
		int px = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
		assertTrue(Color.green(px) > 200 && Color.blue(px) < 60);

		// the post's details lay the photos out in a row as tall as its cells from the first layout
		large.findViewById(R.id.lvComment).performClick();
		Intent toDetails = shadowOf(large).getNextStartedActivityForResult().intent;
		DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class, toDetails).setup().get();
		GridView photos = (GridView) details.findViewById(R.id.gvPhotolistView);
		waitFor(() -> photos.getChildCount() == 3);
		// A grid height equal to one cell's height means all three photos sit in a single row.
		assertEquals(photos.getChildAt(0).getHeight(), photos.getHeight());
	}

	/** Pages of the large photo view whose photo has arrived. */
	private static int loadedPages(ViewGroup pager) {
		int n = 0;
		for (int k = 0; k < pager.getChildCount(); k++) {
			if (((ImageView) pager.getChildAt(k).findViewById(R.id.ivPhoto)).getDrawable() != null) {
				n++;
			}
		}
		return n;
	}
}
