/*
 * Drives contact, invitation, chat and discussion flows from start to finish. Each test relaunches
 * the app through MainActivity's auto-login for a chosen mobile, then switches the fragment in
 * IndexActivity's main_layout by page id. It taps views, waits for the background threads, and
 * checks toasts, list rows and the server's own answers. Users and confirmed contacts are created
 * directly through the app's HTTP transport before the UI runs. The chat tests bind BackService by
 * hand and play the partner over a raw socket that carries newline-ended JSON frames.
 */
package com.example.huoban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.discuss.NewDiscussActivity;
import com.example.huoban.chat.ChatListActivity;
import com.example.huoban.chat.MemberActivity;
import com.example.huoban.chat.MemberInfoActivity;
import com.example.huoban.chat.MemberSearchActivity;
import com.example.huoban.listview.XListView;
import com.example.huoban.main.MainActivity;
import com.example.huoban.model.Member;
import com.example.huoban.server.BackService;

/**
 * Contacts, invitations, chat and discussions, run through IndexActivity against the server
 * stand-in: demo (13800138000) and partner (13900139000) are one family; other users are
 * registered per test.
 */
public class ContactsChatTest extends ServerTestCase {

	/**
	 * Demo's mobile. The code treats demo as user id 1: the api calls pass user_id "1" for demo,
	 * and chat frames sent to demo use target 1.
	 */
	private static final String DEMO = "13800138000";
	/**
	 * Seeded from the clock modulo 100000, so separate runs start at different numbers. newUser
	 * pads it to eight digits and increments it, so one run never reuses a mobile; for example
	 * 4217 gives 13700004217.
	 */
	private static int nextMobile = (int) (System.currentTimeMillis() % 100000);

	/**
	 * The app started by the current test. login replaces it, and it stays null if a test never
	 * logs in.
	 */
	private ActivityController<IndexActivity> index;
	/**
	 * Only partnerOnline sets this, so tests without a live chat leave it null.
	 */
	private ServiceController<BackService> service;

	@After
	public void closeApp() {
		// Both null checks are needed because closeApp runs after every test, including tests that
		// fail before login or never bind the back-service.
		if (service != null) {
			service.destroy();
		}
		if (index != null) {
			index.pause().stop().destroy();
		}
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void searchAUserInviteAndTheOtherAccepts() throws Exception {
		// The user is registered before demo logs in, so the search on page 25 (MemberAddActivity)
		// has something to find.
		String mobile = newUser();
		login(DEMO);
		page(25);
		text(R.id.member_username, mobile);
		view(R.id.member_username_invite).performClick();
		waitFor(() -> current() instanceof MemberSearchActivity);
		ListView found = (ListView) view(R.id.xListView);
		// The count must be exactly 1, because the mobile is new to this run.
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(null, 0, 0);
		waitFor(() -> current() instanceof MemberInfoActivity);
		TextView send = (TextView) view(R.id.member_send_message);
		// For someone who is not yet a contact, this button reads add_member. In
		// chatWithAContactOverTheBackService the same view reads send_message for a confirmed
		// contact.
		assertEquals(str(R.string.add_member), send.getText().toString());
		send.performClick();
		waitFor(() -> current() instanceof PartnerActivity);
		assertEquals(str(R.string.invitation_success), ShadowToast.getTextOfLatestToast());

		// the invited user sees the invitation on the partner feed and accepts it
		login(mobile);
		ListView feed = (ListView) view(R.id.xListView);
		// Polls until the invitation row appears, because the feed is filled by background calls.
		waitFor(() -> texts(feed, R.id.item_text_view).contains("联系人邀请"));
		// the invitation comes first, the summaries keep their rows
		assertEquals(Arrays.asList("联系人邀请", "我要提问", "装修助手", "计划", "记账", "家人"),
				texts(feed, R.id.item_text_view).subList(1, 7));
		// Clicks the adapter position of the row found by its text, so the index includes any row
		// the adapter counts before it.
		feed.performItemClick(null, texts(feed, R.id.item_text_view).indexOf("联系人邀请"), 0);
		waitFor(() -> current() instanceof InvitationActivity);
		ListView inbox = (ListView) view(R.id.list_view);
		waitFor(() -> inbox.getAdapter().getCount() == 1);
		// row() builds a fresh row from the adapter, so the click runs the adapter's own listener
		// for that row.
		row(inbox, 0).findViewById(R.id.item_add).performClick();
		waitFor(() -> inbox.getAdapter().getCount() == 0);
		assertEquals(str(R.string.invitation_add_success), ShadowToast.getTextOfLatestToast());
		// The inviter shows on the new user's list under demo's login name.
		assertTrue(contacts().contains("demo"));

		login(DEMO);
		// Registered users appear as "u" plus their mobile, the login name that newUser gives
		// them.
		assertTrue(contacts().contains("u" + mobile));
		screenshot(index.get(), "contacts");
	}

	@Test
	public void editAContactsRemarkName() throws Exception {
		// newContact confirms the contact on the server, so demo's list already holds it when it
		// loads.
		String mobile = newContact();
		login(DEMO);
		openContact("u" + mobile);
		// beizhuButton in the info page's more menu opens the remark editor; the wait is for its
		// field to appear.
		moreMenu().findViewById(R.id.beizhuButton).performClick();
		waitFor(() -> view(R.id.member_edit_truename) != null);
		text(R.id.member_edit_truename, "小王");
		view(R.id.title_index_complete).performClick();
		// Waits both for the return to the contact list and for the new remark to replace
		// "u"+mobile.
		waitFor(() -> current() instanceof MemberActivity && contacts().contains("小王"));
		assertEquals(str(R.string.save_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteAContactBySwipingItsRow() throws Exception {
		String mobile = newContact();
		login(DEMO);
		// The position is counted in adapter rows; rowView maps it to the on-screen child.
		int position = contacts().indexOf("u" + mobile);
		XListView list = (XListView) view(R.id.xListView);
		View row = rowView(list, position);
		// The vertical centre of the row, so every touch of the swipe stays inside it.
		float y = row.getTop() + row.getHeight() / 2f;
		// Swipes left from x=400 to x=40. The moves go 380, 360, … 40, eighteen in all, across the
		// 480-pixel-wide layout that rowView applied.
		touch(list, MotionEvent.ACTION_DOWN, 400, y);
		for (int x = 380; x >= 40; x -= 20) {
			touch(list, MotionEvent.ACTION_MOVE, x, y);
		}
		touch(list, MotionEvent.ACTION_UP, 40, y);
		// The swipe list must report the row as opened before its hidden action button can be
		// tapped.
		assertTrue(list.isOpened(position));
		row.findViewById(R.id.example_row_b_action_3).performClick();
		waitFor(() -> !contacts().contains("u" + mobile));
		assertEquals(str(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		// Checked on the server from the other side: the removed user's own contact list is empty
		// as well.
		assertEquals(0, api("api_contact/get_contact_list", "user_id", uid(mobile)).getJSONObject("data")
				.getJSONArray("contact_list").length());
		// Leaving for page 1 first matters because contacts() only opens page 6 when
		// MemberActivity is not already showing.
		page(1);
		page(6); // reloaded from the server and the local copy
		assertFalse(contacts().contains("u" + mobile));
		// partner is still listed, so only the swiped contact was removed.
		assertTrue(contacts().contains("partner"));
	}

	@Test
	public void inviteAContactIntoTheFamily() throws Exception {
		String mobile = newContact();
		login(DEMO);
		// Demo's family id, read before the invite. The invited user must end up with this same
		// id.
		String family = dataManager.readTempData("familyId");
		openContact("u" + mobile);
		// The more menu's positive button asks for confirmation, and the confirm popup's positive
		// button sends the family invitation.
		moreMenu().findViewById(R.id.positiveButton).performClick();
		popup().findViewById(R.id.positiveButton).performClick();
		waitFor(() -> current() instanceof PartnerActivity);
		assertEquals(str(R.string.invitation_success), ShadowToast.getTextOfLatestToast());

		login(mobile);
		// A freshly registered user starts in a family of its own.
		assertFalse(family.equals(dataManager.readTempData("familyId")));
		// Page 16 is InvitationActivity, where the family invitation waits.
		page(16);
		ListView inbox = (ListView) view(R.id.list_view);
		waitFor(() -> inbox.getAdapter().getCount() == 1);
		row(inbox, 0).findViewById(R.id.item_add).performClick();
		// Accepting moves the user into demo's family, and plan_time is left at "0".
		waitFor(() -> family.equals(dataManager.readTempData("familyId")));
		assertEquals("0", dataManager.readTempData("plan_time"));
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chatWithAContactOverTheBackService() throws Exception {
		login(DEMO);
		// The back-service is bound before the partner connects, so the demo side can hear the
		// partner coming online.
		Socket partner = partnerOnline();
		// Reads the partner's side line by line, which matches the newline framing that write()
		// uses.
		BufferedReader in = new BufferedReader(new InputStreamReader(partner.getInputStream(), StandardCharsets.UTF_8));
		// the online notice (20003) reaches the receiver, which stores the partner's connection id
		waitFor(() -> !member("partner").getConId().equals(""));

		openContact("partner");
		TextView send = (TextView) view(R.id.member_send_message);
		assertEquals(str(R.string.send_message), send.getText().toString());
		send.performClick();
		// Robolectric records started activities instead of launching them, so the chat screen is
		// built here from the captured intent.
		Intent next = shadowOf(index.get()).getNextStartedActivity();
		assertEquals(ChatListActivity.class.getName(), next.getComponent().getClassName());
		ChatListActivity chat = Robolectric.buildActivity(ChatListActivity.class, next).setup().get();
		((EditText) chat.findViewById(R.id.chat_input)).setText("今天去看瓷砖");
		chat.findViewById(R.id.chat_send).performClick();
		// Other frames may come first on the partner's socket, so reading continues until one has
		// action 20002. readLine blocks with no timeout.
		JSONObject got = new JSONObject(in.readLine());
		while (!got.getString("action").equals("20002")) {
			got = new JSONObject(in.readLine());
		}
		// The sender shows as uid 1, which is demo.
		assertEquals(1, got.getInt("uid"));
		assertEquals("今天去看瓷砖", got.getString("data"));

		// The partner answers demo (target 1) over its own socket.
		write(partner, "{\"action\":\"20002\",\"target\":1,\"data\":\"好的，下午三点\"}");
		ListView list = (ListView) chat.findViewById(R.id.listView);
		waitFor(() -> texts(list, R.id.tv_chatcontent).contains("好的，下午三点"));
		// The list keeps send order, so demo's own message comes first.
		assertEquals("今天去看瓷砖", texts(list, R.id.tv_chatcontent).get(0));
		screenshot(chat, "chat");

		// the partner feed shows the conversation with its last message
		page(1);
		ListView feed = (ListView) view(R.id.xListView);
		// Waits on item_text_content, the feed row field that shows the conversation's last
		// message.
		waitFor(() -> texts(feed, R.id.item_text_content).contains("好的，下午三点"));
		partner.close();
	}

	@Test
	public void postADiscussionAndReplyToIt() throws Exception {
		login(DEMO);
		// Page 29 is AssistantNewActivity, whose lvCate list holds the stages.
		page(29);
		ExpandableListView stages = (ExpandableListView) view(R.id.lvCate);
		// The adapter is filled asynchronously, so the wait is for at least one group.
		waitFor(() -> stages.getExpandableListAdapter() != null && stages.getExpandableListAdapter().getGroupCount() > 0);
		// Builds group 0's first child view directly, so the click works without expanding the
		// list.
		stages.getExpandableListAdapter().getChildView(0, 0, false, null, stages).findViewById(R.id.child_text_view)
				.performClick();
		// started() checks the class of the next started activity and builds it. Each click starts
		// the next screen: flipper, then discuss, then add.
		Activity flipper = started(index.get(), ViewFlipperActivity.class);
		flipper.findViewById(R.id.view_content).performClick();
		NewDiscussActivity discuss = (NewDiscussActivity) started(flipper, NewDiscussActivity.class);
		discuss.findViewById(R.id.title_add).performClick();
		Activity add = started(discuss, ContentAddActivity.class);
		((EditText) add.findViewById(R.id.content_content)).setText("地砖选哪种好？");
		add.findViewById(R.id.title_complete).performClick();
		waitFor(() -> add.isFinishing());
		// 20 is the result code ContentAddActivity sets when it finishes after saving.
		assertEquals(20, shadowOf(add).getResultCode());
		// These activities are built separately, so Robolectric does not deliver add's result on
		// its own. The test hands result 20 back to discuss with the intent that discuss started.
		shadowOf(discuss).receiveResult(shadowOf(discuss).getNextStartedActivityForResult().intent, 20, null);

		ListView list = (ListView) discuss.findViewById(R.id.list_view);
		waitFor(() -> texts(list, R.id.content).contains("地砖选哪种好？"));
		// This index is reused after the reply, when the same row is built again to read its
		// replies.
		int row = texts(list, R.id.content).indexOf("地砖选哪种好？");
		row(list, row).findViewById(R.id.discuss_content).performClick();
		// Tapping the post shows the reply box; sending hides it again (GONE) once the reply is
		// done.
		assertEquals(View.VISIBLE, discuss.findViewById(R.id.content_input_layout).getVisibility());
		((EditText) discuss.findViewById(R.id.content_input)).setText("防滑的");
		discuss.findViewById(R.id.content_send).performClick();
		waitFor(() -> discuss.findViewById(R.id.content_input_layout).getVisibility() == View.GONE);
		// Replies sit in a nested ListView, the first child of list_layout in the rebuilt row.
		ListView replies = (ListView) ((ViewGroup) row(list, row).findViewById(R.id.list_layout)).getChildAt(0);
		assertEquals(Arrays.asList("防滑的"), texts(replies, R.id.tv_content));
	}

	// ------------------------------------------------------------------ rules and error paths

	@Test
	public void searchAndInviteRefusals() throws Exception {
		login(DEMO);
		page(25);
		// With the field empty, the page refuses locally and shows the member_username_mobile
		// hint.
		view(R.id.member_username_invite).performClick();
		assertEquals(str(R.string.member_username_mobile), ShadowToast.getTextOfLatestToast());
		text(R.id.member_username, "nobody-here");
		view(R.id.member_username_invite).performClick();
		// search_failed may appear in a dialog or a popup window; popupOrDialogShows accepts
		// either.
		waitFor(() -> popupOrDialogShows(str(R.string.search_failed)));
		assertTrue(current() instanceof com.example.huoban.modify.MemberAddActivity);

		// a second invitation while the first is pending is refused with the app's own text
		String mobile = newUser();
		// The same invitation is sent twice. The second is refused while the first is still
		// pending.
		for (int i = 0; i < 2; i++) {
			page(25);
			text(R.id.member_username, mobile);
			view(R.id.member_username_invite).performClick();
			waitFor(() -> current() instanceof MemberSearchActivity);
			((ListView) view(R.id.xListView)).performItemClick(null, 0, 0);
			waitFor(() -> current() instanceof MemberInfoActivity);
			// The toast count is taken before each tap, so the wait ends only on the toast that
			// tap produced.
			int toasts = ShadowToast.shownToastCount();
			view(R.id.member_send_message).performClick();
			waitFor(() -> ShadowToast.shownToastCount() > toasts);
		}
		// The latest toast comes from the second invitation.
		assertEquals(str(R.string.invitation_four), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusingAnInvitationDropsItAndThePendingContact() throws Exception {
		String mobile = newUser();
		// Demo (user 1) invites the new user straight through the server, without demo's UI.
		api("api_contact/add_contact_invite", "user_id", "1", "login_name", mobile);
		login(mobile);
		page(16);
		ListView inbox = (ListView) view(R.id.list_view);
		waitFor(() -> inbox.getAdapter().getCount() == 1);
		// item_delete refuses the invitation, unlike item_add in the accepting tests.
		row(inbox, 0).findViewById(R.id.item_delete).performClick();
		waitFor(() -> inbox.getAdapter().getCount() == 0);
		assertEquals(str(R.string.delete_success), ShadowToast.getTextOfLatestToast());
		JSONArray demoContacts = api("api_contact/get_contact_list", "user_id", "1").getJSONObject("data")
				.getJSONArray("contact_list");
		// Each of demo's contacts is compared by mobile, so the pending entry must be gone as
		// well.
		for (int i = 0; i < demoContacts.length(); i++) {
			assertFalse(mobile.equals(demoContacts.getJSONObject(i).getString("mobile")));
		}
	}

	@Test
	public void chatRefusesBlankTextAndSendingWithoutAConnection() throws Exception {
		// partnerOnline is not called, so no back-service is bound and service stays null.
		login(DEMO);
		openContact("partner");
		view(R.id.member_send_message).performClick();
		ChatListActivity chat = Robolectric
				.buildActivity(ChatListActivity.class, shadowOf(index.get()).getNextStartedActivity()).setup().get();
		EditText input = (EditText) chat.findViewById(R.id.chat_input);
		// Whitespace alone counts as blank: two spaces get the content_input toast.
		input.setText("  ");
		chat.findViewById(R.id.chat_send).performClick();
		assertEquals(str(R.string.content_input), ShadowToast.getTextOfLatestToast());
		// no back-service bound: the text stays in the box and nothing is stored
		input.setText("在吗");
		chat.findViewById(R.id.chat_send).performClick();
		assertEquals(str(R.string.network_exception), ShadowToast.getTextOfLatestToast());
		assertEquals("在吗", input.getText().toString());
		assertEquals(0, ((ListView) chat.findViewById(R.id.listView)).getAdapter().getCount());
	}

	@Test
	public void aMessageFromSomeoneElseWhileChattingIsStoredUnreadForTheFeed() throws Exception {
		String mobile = newContact();
		login(DEMO);
		// The partner comes online before demo opens a chat with a different contact.
		Socket partner = partnerOnline();
		openContact("u" + mobile);
		view(R.id.member_send_message).performClick();
		ChatListActivity chat = Robolectric
				.buildActivity(ChatListActivity.class, shadowOf(index.get()).getNextStartedActivity()).setup().get();
		// The partner (uid 2) writes to demo while demo's open chat is with the new contact.
		write(partner, "{\"action\":\"20002\",\"target\":1,\"data\":\"别忘了买灯\"}");
		page(1);
		ListView feed = (ListView) view(R.id.xListView);
		waitFor(() -> texts(feed, R.id.item_text_content).contains("别忘了买灯"));
		// The open chat stays empty because the message belongs to another conversation.
		assertEquals(0, ((ListView) chat.findViewById(R.id.listView)).getAdapter().getCount());
		int row = texts(feed, R.id.item_text_content).indexOf("别忘了买灯");
		// The partner's feed row shows one unread message.
		assertEquals("1", ((TextView) row(feed, row).findViewById(R.id.item_text_num)).getText().toString());
		partner.close();
	}

	// ------------------------------------------------------------------ helpers

	/** Starts the app as a user who logged in before (the launcher's auto-login) and opens the main screen. */
	private IndexActivity login(String mobile) throws Exception {
		// Destroys the previous app instance so a test can switch users several times.
		if (index != null) {
			index.pause().stop().destroy();
		}
		HashMap<String, String> param = new HashMap<String, String>();
		// Only is_login and mobile identify the user here; userid starts at "0" and jiaid and
		// username start empty.
		param.put("is_login", "1");
		param.put("userid", "0");
		param.put("jiaid", "");
		param.put("username", "");
		param.put("mobile", mobile);
		dataManager.saveTempData(param);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A one-element array lets the polling lambda keep the captured intent, since lambdas
		// capture only effectively final locals.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		// A stored login must lead to IndexActivity; if the login page opens instead, the test
		// fails here.
		assertEquals(IndexActivity.class.getName(), next[0].getComponent().getClassName());
		index = Robolectric.buildActivity(IndexActivity.class, next[0]).setup();
		waitFor(() -> current() instanceof PartnerActivity);
		return index.get();
	}

	private void page(int id) throws Exception {
		index.get().OnSetActivityListener(ContentUris.withAppendedId(Uri.parse("content://huoban/page"), id));
		// Waits for both the new fragment and its view, because the swap happens asynchronously.
		waitFor(() -> current() != null && current().getView() != null);
	}

	private Fragment current() {
		// main_layout holds the page fragment currently shown, or null before any page is shown.
		return index.get().getSupportFragmentManager().findFragmentById(R.id.main_layout);
	}

	private View view(int id) {
		return index.get().findViewById(id);
	}

	private void text(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	private String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static View row(ListView list, int position) {
		// A new row view with no convert view. It is not attached to the list and has no layout
		// position, so touches use rowView instead.
		return list.getAdapter().getView(position, null, list);
	}

	/** The texts of view id in each row of the list (positions as the adapter counts them, headers included). */
	private static List<String> texts(ListView list, int id) {
		List<String> out = new ArrayList<String>();
		Adapter adapter = list.getAdapter();
		// Returns an empty list when there is no adapter yet. Rows without a TextView under that
		// id give null, so indexes still match adapter positions.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View v = adapter.getView(i, null, list).findViewById(id);
			out.add(v instanceof TextView ? ((TextView) v).getText().toString() : null);
		}
		return out;
	}

	/**
	 * Depth-first search through a view tree for a TextView whose text contains the given text as
	 * a substring.
	 */
	private static boolean hasText(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The names on the contact list (page 6), once it has loaded. */
	private List<String> contacts() throws Exception {
		// Opens page 6 only when it is not already shown, so repeated calls read the same list
		// without reloading it.
		if (!(current() instanceof MemberActivity)) {
			page(6);
		}
		ListView list = (ListView) view(R.id.xListView);
		// The list becomes visible once it has loaded, and the wait relies on that.
		waitFor(() -> list.getVisibility() == View.VISIBLE);
		return texts(list, R.id.item_text_content);
	}

	/** Taps the contact's row on page 6 and waits for its info page. */
	private void openContact(String name) throws Exception {
		int position = contacts().indexOf(name);
		// A contact is never at position 0, so the check both confirms the name was found and
		// excludes that first row. The failure message lists the current names.
		assertTrue(name + " not in " + contacts(), position > 0);
		ListView list = (ListView) view(R.id.xListView);
		// A press and release at the same point, 10 px below the row's top, so the swipe list
		// takes it as a tap.
		float y = rowView(list, position).getTop() + 10;
		touch(list, MotionEvent.ACTION_DOWN, 50, y);
		touch(list, MotionEvent.ACTION_UP, 50, y);
		waitFor(() -> current() instanceof MemberInfoActivity);
	}

	/** The row shown at this adapter position, after laying the screen out. */
	private View rowView(ListView list, int position) {
		// Measures and lays out the window at 480×800 so list children exist with real positions.
		// The child index is the adapter position minus the first visible position; for example,
		// position 3 with first visible 0 is child 3.
		View decor = index.get().getWindow().getDecorView();
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event at (x, y) with no meta state, recycled after it is dispatched.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private Member member(String userName) {
		ArrayList<Member> members = new ArrayList<Member>();
		// Reads the current user's members from local data, not from the server.
		dataManager.queryMemberData(members, dataManager.readTempData("userid"), null);
		for (Member m : members) {
			if (userName.equals(m.getFriendUserName())) {
				return m;
			}
		}
		// Fails the test when no member has that friend user name.
		throw new AssertionError("no " + userName);
	}

	/** The "more" menu of the member info page. */
	private View moreMenu() {
		// title_index_add opens the menu as a popup window, which is then read back as the latest
		// popup.
		view(R.id.title_index_add).performClick();
		return popup();
	}

	private View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private boolean popupOrDialogShows(String text) {
		// The dialog is checked first, then the latest popup window.
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && hasText(d.getWindow().getDecorView(), text)) {
			return true;
		}
		android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p != null && p.isShowing() && hasText(p.getContentView(), text);
	}

	private Activity started(Activity from, Class<? extends Activity> type) {
		// peek leaves the intent queued, unlike getNextStartedActivity, which consumes it.
		Intent next = shadowOf(from).peekNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Binds the app to its back-service (as Android would) and puts the partner online on a socket of its own. */
	private Socket partnerOnline() throws Exception {
		// c_port is saved by the start-up update check, so connecting has to wait for it.
		waitFor(() -> !dataManager.readTempData("c_port").equals(""));
		CrashApplication app = (CrashApplication) RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(BackService.class).create();
		// The app's own connection receives the binder from onBind by hand, as the system would
		// deliver it.
		app.getConn().onServiceConnected(new ComponentName(app, BackService.class),
				service.get().onBind(app.getmServiceIntent()));
		// Retries the heartbeat until BackService reports the send went through, meaning its
		// socket is up.
		waitFor(() -> app.getBackService().sendMessage(BackService.HEART_BEAT));
		Socket partner = new Socket("127.0.0.1", Integer.parseInt(dataManager.readTempData("c_port")));
		// The partner's first frame, action 20001 with uid 2, on its own connection to the same
		// port.
		write(partner, "{\"action\":\"20001\",\"uid\":2}");
		return partner;
	}

	private static void write(Socket s, String frame) throws Exception {
		OutputStream out = s.getOutputStream();
		// The newline marks the end of the frame, matching readLine on the receiving side.
		out.write((frame + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** Calls the server stand-in directly (as the other side would), through the app's own transport. */
	private JSONObject api(String path, String... keyValues) throws Exception {
		JSONObject param = new JSONObject();
		// Reads keys and values in pairs; for example ("user_id", "1") gives {"user_id":"1"}. An
		// odd count makes keyValues[i + 1] throw.
		for (int i = 0; i < keyValues.length; i += 2) {
			param.put(keyValues[i], keyValues[i + 1]);
		}
		return new JSONObject(dataManager.httpJsonExec(path, param));
	}

	/** Registers a new user "u<mobile>" and returns the mobile. */
	private String newUser() throws Exception {
		String mobile = "137" + String.format("%08d", nextMobile++);
		// Every registered user has the login name "u" plus the mobile and the same password.
		api("api_jia_user/jia_user_operate", "api_type", "register", "mobile", mobile, "login_name", "u" + mobile,
				"password", "123456");
		return mobile;
	}

	private String uid(String mobile) throws Exception {
		return api("api_user/get_user_info", "mobile", mobile).getJSONObject("data").getJSONObject("user_info")
				.getString("user_id");
	}

	/** A new user who is already demo's confirmed contact (invited and accepted through the server). */
	private String newContact() throws Exception {
		String mobile = newUser();
		String uid = uid(mobile);
		// Demo invites the user. Since the user is new, the first invitation on its list is this
		// one.
		api("api_contact/add_contact_invite", "user_id", "1", "login_name", mobile);
		JSONObject inv = api("api_family/get_invitation_list", "user_id", uid).getJSONObject("data")
				.getJSONArray("invitation_list").getJSONObject(0);
		// op "1" with the invitation's family_log_id accepts it on the user's behalf, with demo as
		// main_uid.
		api("api_contact/process_contact_invite", "user_id", uid, "op", "1", "family_log_id",
				inv.getString("family_log_id"), "main_uid", "1");
		return mobile;
	}
}
