/*
 * Drives the assistant, stage discussions, wallet, orders, trades, addresses and activation
 * screens end to end under Robolectric, against the stub server, using the inherited helpers
 * waitFor, toast, screenshot, shows and dataManager. Each test first calls register(), which
 * leaves the main IndexActivity in index. Helpers then read the fragment in R.id.main_layout, find
 * list rows by the text they display, and take the intent a screen started so build() can launch
 * the next activity. build() records every activity it launches, and the @After method tears them
 * down from last to first.
 */
package com.example.huoban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.assistant.AssistantActivity1;
import com.example.discuss.NewDiscussActivity;
import com.example.huoban.activity.parent.AddressAddActivity;
import com.example.huoban.login.LoginActivity;
import com.example.huoban.model.Discuss;
import com.example.process.AssistantNewActivity;

import stubserver.StubServer;

/** The assistant (stages, tips, discussions), the wallet, orders, trades and addresses, through the main screen. */
public class AssistantWalletTest extends ServerTestCase {

	/**
	 * Controllers from build(), in launch order; destroyActivities is the only reader and walks
	 * the list backwards.
	 */
	private final List<ActivityController<?>> built = new ArrayList<ActivityController<?>>();
	/**
	 * The main screen, set by register(); page(), openStage() and every test step on it need
	 * register() to have run first.
	 */
	private IndexActivity index;

	@After
	public void destroyActivities() {
		// Going from the end destroys later launches first, e.g. ContentAddActivity before
		// NewDiscussActivity before the IndexActivity that began the chain.
		for (int i = built.size() - 1; i >= 0; i--) {
			ActivityController<?> c = built.get(i);
			// Skips controllers whose activity is already destroyed, so the lifecycle is not
			// driven down a second time.
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
	}

	/**
	 * setup() takes the activity through create, start and resume before it is handed back; a null
	 * intent launches it plainly, as login and the offline assistant do.
	 */
	private <T extends Activity> T build(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		built.add(c);
		return c.get();
	}

	/** A new user registers through the login pages and lands on the main screen. */
	private void register() throws Exception {
		// Adding 100000000 and dropping the first digit keeps leading zeros in an 8-digit suffix,
		// e.g. a remainder of 42 gives "100000042" and then "00000042", so each run gets a new
		// phone number and user name.
		String n = String.valueOf(100000000L + System.nanoTime() % 100000000L).substring(1);
		// Login is one input field reused for each step; the step changes are detected by its hint
		// changing.
		LoginActivity login = build(LoginActivity.class, null);
		waitFor(() -> login.findViewById(R.id.login_username) != null);
		// First the phone number; the next step is ready once the hint asks for a user name.
		next(login, "136" + n);
		waitFor(() -> hint(login).equals(login.getString(R.string.hint_user_name)));
		next(login, "t5d" + n);
		waitFor(() -> hint(login).equals(login.getString(R.string.hint_login_code)));
		// The code the stub server recorded as sent by SMS to that phone completes the login.
		next(login, StubServer.lastSms("136" + n));
		// The main screen is built from the intent the login screen started, and its first page
		// must be PartnerActivity.
		index = build(IndexActivity.class, started(login, IndexActivity.class));
		waitPage(PartnerActivity.class);
	}

	/**
	 * String.valueOf turns a missing hint into "null", so the equals checks in register() never
	 * throw while polling.
	 */
	private static String hint(Activity a) {
		return String.valueOf(((EditText) a.findViewById(R.id.login_username)).getHint());
	}

	/**
	 * performClick returns true only when a click listener is set, so the assert also proves the
	 * next button is wired.
	 */
	private static void next(Activity a, String text) {
		((EditText) a.findViewById(R.id.login_username)).setText(text);
		assertTrue(a.findViewById(R.id.login_next).performClick());
	}

	/**
	 * getNextStartedActivity removes the intent from the shadow's queue, so each start is read
	 * once; the one-element array carries it out of the lambda, which cannot assign a local.
	 */
	private Intent started(Activity from, Class<?> type) throws Exception {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		// Fails at once if the screen started a different activity than the test expects.
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/**
	 * The main screen's pages are fragments placed in main_layout, even where their class names
	 * end in Activity.
	 */
	private Fragment page() {
		return index.getSupportFragmentManager().findFragmentById(R.id.main_layout);
	}

	/**
	 * A page counts as shown only when it is the right type and its view has been created, because
	 * callers search that view straight away.
	 */
	private void waitPage(Class<?> type) throws Exception {
		waitFor(() -> type.isInstance(page()) && page().getView() != null);
	}

	/**
	 * Throws ClassCastException if the view is not a TextView.
	 */
	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** Position of the list's row showing text, or -1. */
	private static int rowOf(ListView lv, String text) {
		// Each row is built fresh from the adapter with no view to recycle, so the search sees the
		// adapter's current data whatever is laid out on screen; the first match wins.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			if (shows(lv.getAdapter().getView(i, null, lv), text)) {
				return i;
			}
		}
		return -1;
	}

	private static View row(ListView lv, String text) {
		// The view is built anew on every call, which is why tests call row() again after an
		// action to see whether the data behind it changed.
		return lv.getAdapter().getView(rowOf(lv, text), null, lv);
	}

	private static void tapRow(ListView lv, String text) {
		// The row text doubles as the failure message, so a missing row names itself.
		int i = rowOf(lv, text);
		assertTrue(text, i >= 0);
		// Passes the position as the row id as well, and no view, to the list's item click
		// listener.
		lv.performItemClick(null, i, i);
	}

	/** The flow tab, the stage 装修中 / 水电改造, its pages; returns them. */
	private ViewFlipperActivity openStage() throws Exception {
		// The plan tab shows AssistantNewActivity, whose expandable list holds the stages.
		assertTrue(index.findViewById(R.id.radio_plan).performClick());
		waitPage(AssistantNewActivity.class);
		ExpandableListView stages = (ExpandableListView) index.findViewById(R.id.lvCate);
		// The stub data has exactly three stages; the wait also covers the adapter being set late.
		waitFor(() -> stages.getExpandableListAdapter() != null && stages.getExpandableListAdapter().getGroupCount() == 3);
		assertTrue(stages.expandGroup(1));
		// The child view is built straight from the adapter, so its text and listener can be
		// checked without a layout pass.
		View child = stages.getExpandableListAdapter().getChildView(1, 0, false, null, stages);
		assertEquals("水电改造", text(child.findViewById(R.id.child_text_view)));
		assertTrue(child.findViewById(R.id.child_text_view).performClick());
		// Tapping the stage starts ViewFlipperActivity, which callers drive from here on.
		return build(ViewFlipperActivity.class, started(index, ViewFlipperActivity.class));
	}

	// ------------------------------------------------------------------ the assistant

	@Test
	public void assistantTipsJob() throws Exception {
		register();
		ListView partner = (ListView) index.findViewById(R.id.xListView);
		tapRow(partner, index.getString(R.string.assistant_title));
		AssistantActivity1 assistant = build(AssistantActivity1.class, started(index, AssistantActivity1.class));
		ListView menu = (ListView) assistant.findViewById(R.id.listView);
		// The assistant menu holds four entries once loaded.
		waitFor(() -> menu.getAdapter().getCount() == 4);
		screenshot(assistant, "t5d-assistant");
		tapRow(menu, "监理服务");
		waitFor(() -> assistant.findViewById(R.id.look_supervisor_infor).getVisibility() == View.VISIBLE);
		assertTrue(text(assistant.findViewById(R.id.tvSupervisorName)).startsWith("监理"));
		// Back from the supervisor card must return to the same menu list.
		assertTrue(assistant.findViewById(R.id.title_back).performClick());
		assertEquals(View.VISIBLE, menu.getVisibility());
		tapRow(menu, "水电验收要点");
		waitFor(() -> assistant.findViewById(R.id.webView).getVisibility() == View.VISIBLE);
		assertEquals("水电验收要点", text(assistant.findViewById(R.id.title_bar)));
		// The first VIP application succeeds; the second one in a row gets the failure toast from
		// the server.
		assertTrue(assistant.findViewById(R.id.btnApplyVip).performClick());
		waitFor(() -> "申请vip成功".equals(toast()));
		assertTrue(assistant.findViewById(R.id.btnApplyVip).performClick());
		waitFor(() -> "申请vip服务失败，请稍后再试".equals(toast()));
	}

	@Test
	public void stagesAndDiscussionsJob() throws Exception {
		register();
		ViewFlipperActivity flipper = openStage();
		screenshot(index, "t5d-stages");
		// the stage page shows its knowledge; the assistant's other tab lists the stored materials
		ViewFlipper pages = (ViewFlipper) flipper.findViewById(R.id.view_flipper);
		assertTrue(text(pages.getCurrentView().findViewById(R.id.web_text)).contains("水电改造阶段的装修知识。"));
		index.findViewById(R.id.rbMaterial).performClick();
		ListView materials = (ListView) index.findViewById(R.id.lvMaterial);
		assertEquals(View.VISIBLE, materials.getVisibility());
		// The materials tab lists materials from more than one stage.
		assertTrue(rowOf(materials, "水电改造要点1") >= 0 && rowOf(materials, "入住验收要点2") >= 0);
		assertTrue(flipper.findViewById(R.id.set_cate).performClick());
		// Choosing this stage stores id 21, the same cate_id that discussionRules posts under.
		waitFor(() -> dataManager.getSetCateId() == 21);

		assertTrue(flipper.findViewById(R.id.view_content).performClick());
		NewDiscussActivity discuss = build(NewDiscussActivity.class, started(flipper, NewDiscussActivity.class));
		assertTrue(discuss.findViewById(R.id.title_add).performClick());
		ContentAddActivity add = build(ContentAddActivity.class, started(discuss, ContentAddActivity.class));
		((EditText) add.findViewById(R.id.content_content)).setText("水管用PPR");
		assertTrue(add.findViewById(R.id.title_complete).performClick());
		// The add screen finishes with result code 20 and stays open on an empty post.
		waitFor(() -> add.isFinishing());
		assertEquals(20, shadowOf(add).getResultCode());
		// The result is handed to the discussion screen by hand, matched with the request it
		// started, so it reloads its list.
		shadowOf(discuss).receiveResult(shadowOf(discuss).getNextStartedActivityForResult().intent, 20, null);
		ListView list = (ListView) discuss.findViewById(R.id.list_view);
		waitFor(() -> rowOf(list, "水管用PPR") >= 0);
		// reply to it
		assertTrue(row(list, "水管用PPR").findViewById(R.id.discuss_content).performClick());
		assertEquals(View.VISIBLE, discuss.findViewById(R.id.content_input_layout).getVisibility());
		((EditText) discuss.findViewById(R.id.content_input)).setText("还要打压");
		assertTrue(discuss.findViewById(R.id.content_send).performClick());
		// The adapter's own item object; the waits below watch it change in place after the reply
		// is sent.
		Discuss mine = (Discuss) list.getItemAtPosition(rowOf(list, "水管用PPR"));
		waitFor(() -> mine.getContentLists().size() == 1);
		assertEquals("还要打压", mine.getContentLists().get(0).getContent());
		// One reply also raises the discussion's reply count to 1.
		assertEquals(1, mine.getDiscussNum());
		screenshot(discuss, "t5d-discussions");
		// delete it
		assertTrue(row(list, "水管用PPR").findViewById(R.id.discuss_del).performClick());
		waitFor(() -> "删除成功".equals(toast()));
		// After deletion the adapter no longer has the row at all.
		assertEquals(-1, rowOf(list, "水管用PPR"));
	}

	@Test
	public void discussionRules() throws Exception {
		register();
		// someone else's discussion on the stage
		JSONObject other = new JSONObject().put("cate_id", "21").put("content", "别人的讨论t5d").put("type", "1")
				.put("user_id", "1");
		assertEquals("success", new JSONObject(dataManager.httpJsonExec("api_discuss/add_discuss", other)).getString("msg"));
		ViewFlipperActivity flipper = openStage();
		assertTrue(flipper.findViewById(R.id.view_content).performClick());
		NewDiscussActivity discuss = build(NewDiscussActivity.class, started(flipper, NewDiscussActivity.class));
		ListView list = (ListView) discuss.findViewById(R.id.list_view);
		waitFor(() -> rowOf(list, "别人的讨论t5d") >= 0);
		// 赞 is counted, and the row drawn again keeps the count
		View zan = row(list, "别人的讨论t5d").findViewById(R.id.discuss_zan);
		assertTrue(zan.performClick());
		waitFor(() -> "1".equals(text(zan)));
		// A freshly built row still shows 1, so the count lives in the item data and not only in
		// the tapped view.
		assertEquals("1", text(row(list, "别人的讨论t5d").findViewById(R.id.discuss_zan)));
		// an empty reply is not sent
		assertTrue(row(list, "别人的讨论t5d").findViewById(R.id.discuss_content).performClick());
		assertTrue(discuss.findViewById(R.id.content_send).performClick());
		// No waitFor here: the empty-reply check answers at once, before any request.
		assertEquals(discuss.getString(R.string.content_input), toast());
		// only one's own discussion can be deleted
		assertTrue(row(list, "别人的讨论t5d").findViewById(R.id.discuss_del).performClick());
		waitFor(() -> "删除失败".equals(toast()));
		// After the refused delete the row is still listed.
		assertTrue(rowOf(list, "别人的讨论t5d") >= 0);
		// an empty post is not sent
		assertTrue(discuss.findViewById(R.id.title_add).performClick());
		ContentAddActivity add = build(ContentAddActivity.class, started(discuss, ContentAddActivity.class));
		assertTrue(add.findViewById(R.id.title_complete).performClick());
		assertEquals(discuss.getString(R.string.content_input), toast());
		// The add screen stays open, so nothing is posted.
		assertFalse(add.isFinishing());
	}

	@Test
	public void assistantShowsItsCacheWhenOffline() throws Exception {
		register();
		ListView partner = (ListView) index.findViewById(R.id.xListView);
		tapRow(partner, index.getString(R.string.assistant_title));
		AssistantActivity1 online = build(AssistantActivity1.class, started(index, AssistantActivity1.class));
		ListView first = (ListView) online.findViewById(R.id.listView);
		waitFor(() -> first.getAdapter().getCount() == 4);
		tapRow(first, "瓷砖空鼓怎么办");
		waitFor(() -> online.findViewById(R.id.webView).getVisibility() == View.VISIBLE);

		// Port 1 on localhost refuses connections, so the assistant built next works offline; the
		// online run just above read the article that the cache must now serve.
		dataManager.saveTempData("a_url", "http://127.0.0.1:1/api/");
		AssistantActivity1 assistant = build(AssistantActivity1.class, null);
		ListView menu = (ListView) assistant.findViewById(R.id.listView);
		waitFor(() -> menu.getAdapter().getCount() == 4);
		// an article read before comes from the cache, a supervisor's card does not
		tapRow(menu, "瓷砖空鼓怎么办");
		waitFor(() -> assistant.findViewById(R.id.webView).getVisibility() == View.VISIBLE);
		assertTrue(assistant.findViewById(R.id.title_back).performClick());
		tapRow(menu, "监理服务");
		// The supervisor card always asks the server, so offline it shows the network error and
		// stays hidden.
		waitFor(() -> "网络连接失败，请稍后再试".equals(toast()));
		assertEquals(View.GONE, assistant.findViewById(R.id.look_supervisor_infor).getVisibility());
	}

	// ------------------------------------------------------------------ wallet, orders, trades

	@Test
	public void ordersJob() throws Exception {
		register();
		// The discovery tab opens the wallet, whose list leads to orders and trades.
		assertTrue(index.findViewById(R.id.radio_discovery).performClick());
		waitPage(MyWalletActivity.class);
		tapRow((ListView) index.findViewById(R.id.list_view), index.getString(R.string.order_summary));
		waitPage(WalletQueryActivity.class);
		ListView orders = (ListView) page().getView().findViewById(R.id.list_view);
		waitFor(() -> orders.getVisibility() == View.VISIBLE && orders.getAdapter().getCount() == 3);
		// Loading the orders stores the member id in temp data.
		assertTrue(dataManager.readTempData("memberId").length() > 0);
		screenshot(index, "t5d-orders");
		View lamp = row(orders, "示例建材馆");
		assertEquals(index.getString(R.string.cancel_order_2), text(lamp.findViewById(R.id.order_confirm)));
		assertTrue(lamp.findViewById(R.id.order_confirm).performClick());
		waitFor(() -> index.getString(R.string.cancel_order_2_success).equals(toast()));
		// Only this built view hides its button; the adapter's data is left as it was.
		assertEquals(View.GONE, lamp.findViewById(R.id.order_confirm).getVisibility());
		// the list is not reloaded: the same action again is refused by the server and the button stays
		View stale = row(orders, "示例建材馆");
		assertTrue(stale.findViewById(R.id.order_confirm).performClick());
		waitFor(() -> "当前订单状态不能进行此操作".equals(toast()));
		assertEquals(View.VISIBLE, stale.findViewById(R.id.order_confirm).getVisibility());
		View sofa = row(orders, "示例家居旗舰店");
		assertEquals(index.getString(R.string.receipet), text(sofa.findViewById(R.id.order_confirm)));
		assertTrue(sofa.findViewById(R.id.order_confirm).performClick());
		waitFor(() -> index.getString(R.string.receipt_success).equals(toast()));

		tapRow(orders, "示例家居旗舰店");
		waitPage(OrderSummaryActivity.class);
		// The summary for the sofa order lists both of its items.
		assertTrue(shows(page().getView(), "北欧布艺沙发") && shows(page().getView(), "实木茶几"));
		screenshot(index, "t5d-order_summary");
		// a deposit order's amount keeps its cents
		dataManager.toPageActivity(index, 19);
		waitPage(MyWalletActivity.class);
		tapRow((ListView) index.findViewById(R.id.list_view), index.getString(R.string.order_summary));
		waitPage(WalletQueryActivity.class);
		ListView again = (ListView) page().getView().findViewById(R.id.list_view);
		waitFor(() -> again.getVisibility() == View.VISIBLE && again.getAdapter().getCount() == 3);
		tapRow(again, "示例瓷砖店");
		waitPage(OrderSummaryActivity.class);
		// An amount of 5000.5 is shown as is, not rounded to whole yuan.
		assertEquals("￥5000.5", text(page().getView().findViewById(R.id.summary_total)));
	}

	@Test
	public void tradesJob() throws Exception {
		register();
		assertTrue(index.findViewById(R.id.radio_discovery).performClick());
		waitPage(MyWalletActivity.class);
		tapRow((ListView) index.findViewById(R.id.list_view), index.getString(R.string.buy_log));
		waitPage(TransactionActivity.class);
		ListView trades = (ListView) page().getView().findViewById(R.id.list_view);
		// The stub account has two payments; rows are checked by position, newest first.
		waitFor(() -> trades.getVisibility() == View.VISIBLE && trades.getAdapter().getCount() == 2);
		// payments show their order's state, newest first: the lamp paid, the sofa shipped
		assertEquals(index.getString(R.string.trade_111), text(trades.getAdapter().getView(0, null, trades).findViewById(R.id.item_text_content)));
		assertEquals(index.getString(R.string.trade_121), text(trades.getAdapter().getView(1, null, trades).findViewById(R.id.item_text_content)));
		// The recharge filter shows the single top-up, marked successful.
		assertTrue(index.findViewById(R.id.tran_recharge).performClick());
		waitFor(() -> trades.getVisibility() == View.VISIBLE && trades.getAdapter().getCount() == 1);
		View recharge = trades.getAdapter().getView(0, null, trades);
		assertEquals("充值", text(recharge.findViewById(R.id.item_text_view)));
		assertEquals(index.getString(R.string.pay_s), text(recharge.findViewById(R.id.item_text_content)));
		screenshot(index, "t5d-trades");
		// the cancelled lamp order is paid back: its refund is listed under 提现
		dataManager.toPageActivity(index, 19);
		waitPage(MyWalletActivity.class);
		tapRow((ListView) index.findViewById(R.id.list_view), index.getString(R.string.order_summary));
		waitPage(WalletQueryActivity.class);
		ListView orders = (ListView) page().getView().findViewById(R.id.list_view);
		waitFor(() -> orders.getVisibility() == View.VISIBLE && orders.getAdapter().getCount() == 3);
		// Cancelling the lamp order makes the server record a refund.
		assertTrue(row(orders, "示例建材馆").findViewById(R.id.order_confirm).performClick());
		waitFor(() -> index.getString(R.string.cancel_order_2_success).equals(toast()));
		dataManager.toPageActivity(index, 19);
		waitPage(MyWalletActivity.class);
		tapRow((ListView) index.findViewById(R.id.list_view), index.getString(R.string.buy_log));
		waitPage(TransactionActivity.class);
		ListView withdrawals = (ListView) page().getView().findViewById(R.id.list_view);
		assertTrue(index.findViewById(R.id.tran_withdrawal).performClick());
		waitFor(() -> withdrawals.getVisibility() == View.VISIBLE && withdrawals.getAdapter().getCount() == 1);
		View refund = withdrawals.getAdapter().getView(0, null, withdrawals);
		// The refund row's title begins with "退款 G" and shows the success status.
		assertTrue(text(refund.findViewById(R.id.item_text_view)).startsWith("退款 G"));
		assertEquals(index.getString(R.string.status_success), text(refund.findViewById(R.id.item_text_content)));
	}

	@Test
	public void walletOfAnUnknownMemberStaysClosed() throws Exception {
		register();
		assertTrue(index.findViewById(R.id.radio_discovery).performClick());
		waitPage(MyWalletActivity.class);
		// The user id is replaced after the wallet page has loaded, so only the order query sees
		// an unknown member.
		dataManager.saveTempData("userid", "999999");
		tapRow((ListView) index.findViewById(R.id.list_view), index.getString(R.string.order_summary));
		waitFor(() -> toast() != null && toast().contains("激活"));
		// The refused query leaves the wallet page in place, with a toast about activation.
		assertTrue(page() instanceof MyWalletActivity);
	}

	// ------------------------------------------------------------------ addresses, activation

	@Test
	public void addressesJob() throws Exception {
		register();
		// Page 32 is the address list; its list must show the stub's saved address before the add
		// button is tried.
		dataManager.toPageActivity(index, 32);
		waitPage(AddressListsActivity.class);
		ListView list = (ListView) index.findViewById(R.id.xListView);
		waitFor(() -> list.getVisibility() == View.VISIBLE && rowOf(list, "幸福路88号") >= 0);
		assertTrue(index.findViewById(R.id.title_index_add).performClick());
		AddressAddActivity add = build(AddressAddActivity.class, started(index, AddressAddActivity.class));
		screenshot(add, "t5d-address_add");
	}

	@Test
	public void activationCodeCountdown() throws Exception {
		register();
		// Page 23 is the activation page.
		dataManager.toPageActivity(index, 23);
		waitPage(ActivatActivity.class);
		assertTrue(index.findViewById(R.id.active_code_view).performClick());
		// Without a password the code button only asks for one.
		assertEquals(index.getString(R.string.active_password), toast());
		((EditText) index.findViewById(R.id.active_password)).setText("123456");
		assertTrue(index.findViewById(R.id.active_code_view).performClick());
		// With a password the button is disabled while the countdown runs, and its text begins
		// with 9.
		assertFalse(index.findViewById(R.id.active_code_view).isEnabled());
		waitFor(() -> text(index.findViewById(R.id.active_time)).startsWith("9"));
		screenshot(index, "t5d-activat");
		// leaving the page while the countdown runs: its next ticks find no page
		dataManager.toPageActivity(index, 19);
		waitPage(MyWalletActivity.class);
		// Gives the running countdown time to fire after its page is gone; the test passes if
		// nothing throws meanwhile, and the trivial waitFor passes on its first check.
		Thread.sleep(1100);
		waitFor(() -> true);
	}
}
