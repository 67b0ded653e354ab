/*
 * Walks IndexActivity through its page ids and its back key for the demo account. Each page is
 * opened by id through DataManager.toPageActivity. settle then runs the main looper and waits for
 * server requests before the fragment in main_layout and MainActivity.position are checked.
 * everyPageOpens maps each id to the fragment class it should show and collects every failure
 * before a single assert. backKeyFollowsBacktoPrevious opens pages in a set order and checks where
 * the back key lands.
 */
package com.example.huoban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.example.account.AddAccountActivity;
import com.example.account.UpDataAccountActivity;
import com.example.huoban.chat.ChatListActivity;
import com.example.huoban.main.MainActivity;
import com.example.huoban.data.Plans;
import com.example.huoban.model.Account;
import com.example.huoban.model.Member;
import com.example.huoban.model.Order;

/** The main screen opens each page its page ids name, and the back key leads where backtoPrevious says. */
public class IndexPagesTest extends ServerTestCase {

	/**
	 * Built by login(), which every test must call first.
	 */
	private IndexActivity index;

	/** A returning user: the launcher signs in with the stored account and opens the main screen. */
	private void login() throws Exception {
		saveDemoLogin();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null);
		index = Robolectric.buildActivity(IndexActivity.class, next[0]).setup().get();
		// Ready only once PartnerActivity is in main_layout and has a view.
		waitFor(() -> page() instanceof PartnerActivity && page().getView() != null);
	}

	private Fragment page() {
		return index.getSupportFragmentManager().findFragmentById(R.id.main_layout);
	}

	/** Opens the page and lets its threads answer. */
	private Fragment open(int id) throws Exception {
		dataManager.toPageActivity(index, id);
		settle();
		return page();
	}

	private void settle() throws Exception {
		// Fifteen rounds of running queued main-looper tasks with 20 ms sleeps, about 300 ms in
		// all, let background threads post their results before waitForRequests.
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		waitForRequests();
	}

	private void back() throws Exception {
		// Back goes through the activity's onKeyDown, where the page decides where back leads.
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/** The page started an activity of this class, and that activity starts. */
	private void startsActivity(Class<? extends Activity> type) {
		// Consumes the started intent, so later checks only see newer starts.
		Intent intent = shadowOf(index).getNextStartedActivity();
		assertNotNull(type.getSimpleName(), intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(type, intent).setup();
	}

	@Test
	public void everyPageOpens() throws Exception {
		login();
		Map<Integer, Class<?>> pages = new LinkedHashMap<Integer, Class<?>>();
		// Index i holds page id i + 1, so byId[24] is page 25. The null entries (4, 5 and 34)
		// start activities instead and are checked after the loop.
		Class<?>[] byId = { PartnerActivity.class, AboutActivity.class, AccountActivity.class, null, null,
				com.example.huoban.chat.MemberActivity.class, MoreActivity.class, PlanNewActivity.class,
				com.example.huoban.modify.PlanAddActivity.class, com.example.huoban.modify.PlanEditActivity.class,
				PlanSuccessActivity.class, PurchaseActivity.class, com.example.huoban.modify.PurchaseAddActivity.class,
				com.example.huoban.modify.PurchaseEditActivity.class, PurchaseSuccessActivity.class,
				InvitationActivity.class, com.example.huoban.modify.MemberEditActivity.class,
				com.example.huoban.user.UserInfoActivity.class, MyWalletActivity.class, ModifyPasswordActivity.class,
				BudgetActivity.class, com.example.huoban.modify.BudgetAddActivity.class, ActivatActivity.class,
				WalletQueryActivity.class, com.example.huoban.modify.MemberAddActivity.class,
				com.example.huoban.modify.MemberEditActivity.class, com.example.huoban.modify.MemberListActivity.class,
				ContactActivity.class, com.example.process.AssistantNewActivity.class, OrderSummaryActivity.class,
				TransactionActivity.class, AddressListsActivity.class, com.example.huoban.chat.MemberInfoActivity.class,
				null, com.example.huoban.chat.MemberSearchActivity.class, com.example.huoban.user.UpdateSexActivity.class,
				com.example.huoban.user.ErWeiMaActivity.class, com.example.huoban.user.StageActivity.class,
				com.example.huoban.user.UserEditActivity.class, DiscoveryActivity.class };
		for (int i = 0; i < byId.length; i++) {
			pages.put(i + 1, byId[i]);
		}
		// Ids 46 and 47 show the same classes as 8 and 9; ids 41 to 45 are not opened.
		pages.put(46, PlanNewActivity.class);
		pages.put(47, com.example.huoban.modify.PlanAddActivity.class);
		Map<Integer, String> shots = new HashMap<Integer, String>();
		shots.put(1, "page_partner");
		shots.put(3, "page_account");
		shots.put(7, "page_more");
		shots.put(8, "page_plan");
		shots.put(28, "page_contact");
		shots.put(40, "page_discovery");
		shots.put(24, "page_orders");

		StringBuilder failed = new StringBuilder();
		for (Map.Entry<Integer, Class<?>> e : pages.entrySet()) {
			int id = e.getKey();
			if (e.getValue() == null) {
				continue;
			}
			// the selection the list page hands on before it opens these pages
			if (id == 11) {
				dataManager.setConfirmPlan(new Plans());
			} else if (id == 26 || id == 33) {
				// Pages 26 and 33 take the first locally stored member of the current user, so at
				// least one member must exist.
				ArrayList<Member> members = new ArrayList<Member>();
				dataManager.queryMemberData(members, dataManager.readTempData("userid"), null);
				dataManager.setConfirmMember(members.get(0));
			} else if (id == 30) {
				// Page 30 takes the first stored order.
				dataManager.setConfirmOrder((Order) dataManager.getOrderLists().get(0));
			}
			try {
				Fragment f = open(id);
				// The classes must match exactly; a subclass would fail.
				assertTrue("page " + id + " shows " + f, e.getValue() == f.getClass());
				// MainActivity.position holds the id of the last opened page.
				assertEquals(id, MainActivity.position);
				assertNotNull("page " + id, f.getView());
				if (shots.containsKey(id)) {
					screenshot(index, shots.get(id));
				}
			} catch (Throwable t) {
				t.printStackTrace();
				failed.append(id).append(": ").append(t).append('\n');
			}
		}
		// All failed ids are reported together in one message.
		assertEquals("", failed.toString());

		// pages whose work is an activity of its own
		open(4);
		startsActivity(AddAccountActivity.class);
		Account account = new Account();
		account.setBillAmount("12.50");
		account.setBillContent("油漆");
		account.setBillDate("2024-05-01");
		// Page 5 edits the confirmed account, so one is set before opening it.
		dataManager.setConfirmAccount(account);
		open(5);
		startsActivity(UpDataAccountActivity.class);
		// Page 34 starts ChatListActivity.
		open(34);
		startsActivity(ChatListActivity.class);
	}

	@Test
	public void backKeyFollowsBacktoPrevious() throws Exception {
		login();
		// sub-pages go back to their parent page
		int[][] toParent = { { 2, 7 }, { 20, 18 }, { 13, 12 }, { 31, 19 }, { 28, 25 }, { 47, 46 } };
		for (int[] pair : toParent) {
			open(pair[0]);
			back();
			assertEquals("back from " + pair[0], pair[1], MainActivity.position);
		}
		// where the same page came from decides: the account book from the partner page or from More
		open(1);
		open(3);
		back();
		assertEquals(1, MainActivity.position);
		open(7);
		open(3);
		back();
		assertEquals(7, MainActivity.position);
		// top pages ask whether to quit
		open(7);
		back();
		// Back on a top page shows a quit dialog instead of changing page.
		assertNotNull(ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// plan add goes back to the page it was opened from
		dataManager.setConfirmPlan(new Plans());
		for (int from : new int[] { 1, 11, 8 }) {
			open(from);
			open(9);
			back();
			assertEquals("back from 9 opened on " + from, from, MainActivity.position);
		}
	}
}
