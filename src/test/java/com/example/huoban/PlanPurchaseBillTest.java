/*
 * Drives the signed-in app through plan, purchase-list, bill and budget jobs from start to finish,
 * and every test begins with login(). The main screen shows each page as a fragment in
 * main_layout, and open or more switch between them. waitPage waits for the fragment's view and
 * then for every running request, so each step sees a finished load. Rows are found by rendering
 * the adapter's views and searching their text, and tap lays the window out so real touch events
 * land on a visible row. Bill editing runs in separate activities, which over and back bracket by
 * pausing and resuming the main screen, and partner posts requests as user 2 to change data behind
 * the app's back.
 */
package com.example.huoban;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;


import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.account.AddAccountActivity;
import com.example.account.UpDataAccountActivity;
import com.example.huoban.main.MainActivity;
import com.example.huoban.model.Other;
import com.example.huoban.modify.BudgetAddActivity;
import com.example.huoban.modify.PlanAddActivity;
import com.example.huoban.modify.PurchaseAddActivity;
import com.example.huoban.modify.PurchaseEditActivity;
import com.example.huoban.thread.parent.HttpJsonThread;

/** Plans, purchase lists, bills and the budget, driven through the main screen against the stub server. */
public class PlanPurchaseBillTest extends ServerTestCase {

	/**
	 * Kept so over and back can pause, stop, restart and resume the main screen around another
	 * activity.
	 */
	private ActivityController<IndexActivity> controller;
	private IndexActivity index;

	/** A returning user: the launcher signs in with the stored account and opens the main screen. */
	private void login() throws Exception {
		saveDemoLogin();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The launcher starts its next activity only after its start-up work, so this waits; with
		// a stored login that activity must be IndexActivity.
		Intent intent = next(main);
		assertEquals(IndexActivity.class.getName(), intent.getComponent().getClassName());
		// The launcher's own intent is reused, so IndexActivity starts with whatever it was given.
		controller = Robolectric.buildActivity(IndexActivity.class, intent).setup();
		index = controller.get();
	}

	private Intent next(Activity from) throws Exception {
		// A one-element array lets the lambda keep the intent it polled. getNextStartedActivity
		// removes the intent it returns, so it cannot simply be polled a second time.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Runs the activity the main screen started, then comes back to the main screen. */
	private <T extends Activity> T over(Class<T> type) throws Exception {
		Intent intent = next(index);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The main screen is paused and stopped as it would be when covered, so back can later
		// resume it through the same lifecycle.
		controller.pause().stop();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private void back(Activity from) throws Exception {
		// The covering activity finishes itself after its save or delete, and only then is the
		// main screen brought back.
		waitFor(() -> from.isFinishing());
		controller.restart().start().resume();
	}

	/** The "more" tab, then its entry named by the string. */
	private void more(int name) throws Exception {
		click(index, R.id.radio_more);
		waitPage(MoreActivity.class);
		ListView more = (ListView) index.findViewById(R.id.list_view);
		// Entries are matched by their text against the string resource, not by position; items
		// that are not Other are skipped.
		for (int i = 0; i < more.getCount(); i++) {
			Object item = more.getItemAtPosition(i);
			if (item instanceof Other && ((Other) item).getContent().equals(index.getString(name))) {
				// A null view is enough because only the position reaches the item listener here.
				more.performItemClick(null, i, 0);
				return;
			}
		}
		fail("no entry " + index.getString(name));
	}

	private Fragment page() {
		// Null until a page has been placed in main_layout.
		return index.getSupportFragmentManager().findFragmentById(R.id.main_layout);
	}

	private void waitPage(Class<?> type) throws Exception {
		// Both conditions are needed: the test looks views up through index.findViewById, which
		// finds nothing until the fragment's view exists.
		waitFor(() -> type.isInstance(page()) && page().getView() != null);
		waitForRequests();// the page's load is over before it is left
	}

	private void open(int page) {
		// Returns before the page has loaded, so callers follow with waitPage; purchaseJob uses
		// this to leave a page mid-load.
		dataManager.toPageActivity(index, page);
	}

	private static void click(Activity a, int id) {
		// performClick returns true only when a click listener ran, so the assertion also proves
		// the view was wired.
		assertTrue(a.findViewById(id).performClick());
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private ListView list() {
		return (ListView) index.findViewById(R.id.xListView);
	}

	/** Position in the page's list (headers counted) of the row showing text, or -1. */
	private int rowOf(String text) {
		ListView lv = list();
		// Starts past the header rows and renders each row fresh with no convertView, so rows that
		// are not on screen are found too. The first match wins, and comparing positions, as in
		// rowOf(x) > rowOf("已完成计划"), says that x lies below that group header.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			if (shows(lv.getAdapter().getView(i, null, lv), text)) {
				return i;
			}
		}
		return -1;
	}

	private View row(String text) {
		// A freshly inflated copy, not the on-screen child. Clicks on its buttons reach whatever
		// listeners getView attached.
		return list().getAdapter().getView(rowOf(text), null, list());
	}

	/** A finger tap on the row showing text. */
	private void tap(String text) throws Exception {
		View decor = index.getWindow().getDecorView();
		// Without a measured and laid-out window the ListView has no children to hit, so it is
		// given a fixed 480x800 size, the same as screenshot uses.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		ListView lv = list();
		// Children are indexed from the first visible row, so the adapter position is shifted by
		// it.
		View child = lv.getChildAt(rowOf(text) - lv.getFirstVisiblePosition());
		float x = child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up at the same point 50 ms apart form a tap; the idle that follows runs what
		// the ListView posted in response.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean planListLoaded() {
		// A missing row is also what an unloaded list shows, so absence is asserted only once this
		// reports the list as loaded, whether full or empty.
		return rowOf("后续") > 0 || text(index, R.id.tvEmpty).length() > 0;
	}

	/** The spent amount in the bill list's header "¥ spent[/budget]". */
	private double spent() {
		// substring(2) drops the leading "¥ " and split keeps the part before "/". For example, "¥
		// 350.0/50000.0" gives 350.0, and "¥ 350.0" with no budget gives 350.0 too.
		return Double.parseDouble(text(index, R.id.budget_amount).substring(2).split("/")[0]);
	}

	/** Searches the plan list for text, an undone plan without a date, until only its group shows. */
	private void search(String text) throws Exception {
		type(index, R.id.edit_search, text);
		enter();
		// The completed group's header vanishing shows that the filtered list has replaced the
		// full one, not just that the row exists.
		waitFor(() -> rowOf(text) > 0 && rowOf("已完成计划") < 0);
	}

	/** Presses Enter in the search box as a keyboard does: key down, then key up. */
	private void enter() {
		View search = index.findViewById(R.id.edit_search);
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	private static void confirm() {
		// Presses the positive button of the newest dialog only, so it must follow the click that
		// opened that dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
	}

	@Test
	public void planJob() throws Exception {
		// Add, search, edit, complete and delete one plan, then check that the deletion survives a
		// fresh sync and that a search sees the partner's later plans.
		login();
		more(R.string.my_plan);
		waitPage(PlanNewActivity.class);
		click(index, R.id.title_index_add);
		waitPage(PlanAddActivity.class);
		type(index, R.id.plan_content, "买瓷砖");
		type(index, R.id.plan_remark, "石英石\n深灰色");
		click(index, R.id.title_index_complete);
		// The save toast is checked before the page switch, because the form reports success
		// before the list reloads.
		waitFor(() -> index.getString(R.string.save_success).equals(toast()));
		waitPage(PlanNewActivity.class);
		waitFor(() -> rowOf("买瓷砖") > 0);
		screenshot(index, "plan_list");
		// a search that finds nothing, then 取消: the whole list again
		click(index, R.id.title_index_search);
		type(index, R.id.edit_search, "没有这个");
		enter();
		// The list was already loaded, so the row vanishing shows the search filter took effect.
		waitFor(() -> rowOf("买瓷砖") < 0);
		click(index, R.id.cancel_search);
		waitFor(() -> rowOf("买瓷砖") > 0);

		assertTrue(row("买瓷砖").findViewById(R.id.ivEdit).performClick());
		waitPage(PlanAddActivity.class);
		// The remark's newline survived the save and reload, even though the request carries it
		// encoded.
		assertEquals("买瓷砖", text(index, R.id.plan_content));
		assertEquals("石英石\n深灰色", text(index, R.id.plan_remark));
		type(index, R.id.plan_content, "买地砖");
		click(index, R.id.title_index_complete);
		waitPage(PlanNewActivity.class);
		waitFor(() -> rowOf("买地砖") > 0);

		assertTrue(row("买地砖").findViewById(R.id.ivComplete).performClick());
		waitFor(() -> "标记已完成".equals(toast()));
		// After completion the row moves below the completed-plans header.
		waitFor(() -> rowOf("买地砖") > rowOf("已完成计划"));

		assertTrue(row("买地砖").findViewById(R.id.ivDel).performClick());
		confirm();
		waitFor(() -> "删除成功!".equals(toast()));
		waitFor(() -> rowOf("买地砖") < 0);
		open(8);// 再同步一次：删除的计划不再回来
		waitPage(PlanNewActivity.class);
		// Waits for the resynced list before asserting the deleted plan is absent.
		waitFor(() -> planListLoaded());
		assertEquals(-1, rowOf("买地砖"));

		// 搜索过后伙伴加了计划、下拉刷新：再搜能搜到它
		partner("api_plan/insert_plan_info", "auto_complete", "2", "plan_content", "换水管");
		// Reopening the page pulls the partner's plan into the list.
		open(8);
		waitPage(PlanNewActivity.class);
		waitFor(() -> rowOf("换水管") > 0);
		click(index, R.id.title_index_search);
		search("换水管");
		// Added while the search is still active, so only a refresh can bring it in.
		partner("api_plan/insert_plan_info", "auto_complete", "2", "plan_content", "换门锁");
		((PlanNewActivity) page()).onRefresh();
		// The refresh's request must end before its rows can appear.
		waitForRequests();
		waitFor(() -> rowOf("换门锁") > 0);
		search("换门锁");
		// 删掉唯一的搜索结果，只剩一个标题行；取消搜索：其余计划都在，删掉的不在
		ShadowToast.reset();
		// Toasts were reset just above, so the wait below cannot match the first deletion's
		// identical toast.
		assertTrue(row("换门锁").findViewById(R.id.ivDel).performClick());
		confirm();
		waitFor(() -> "删除成功!".equals(toast()));
		waitFor(() -> rowOf("换门锁") < 0);
		click(index, R.id.cancel_search);
		waitFor(() -> rowOf("已完成计划") > 0);
		assertEquals(-1, rowOf("换门锁"));
		// Cancelling the search restores the other plans without bringing the deleted one back.
		assertTrue(rowOf("换水管") > 0);
	}

	@Test
	public void purchaseJob() throws Exception {
		// Add an item, mark it bought, delete it from the bought list, then check the pages
		// survive being left mid-load and that paging restarts after a refresh.
		login();
		more(R.string.purchase_title);
		waitPage(PurchaseActivity.class);
		click(index, R.id.title_index_add);
		waitPage(PurchaseAddActivity.class);
		type(index, R.id.purchase_content, "水泥十袋");
		click(index, R.id.title_index_complete);
		waitPage(PurchaseActivity.class);
		waitFor(() -> rowOf("水泥十袋") > 0);

		// Goes through the list's item-click listener with the real position, headers counted.
		list().performItemClick(row("水泥十袋"), rowOf("水泥十袋"), 0);
		waitPage(PurchaseEditActivity.class);
		assertEquals("水泥十袋", text(index, R.id.purchase_edit_content));
		click(index, R.id.purchase_edit_success);// 标记已买
		waitPage(PurchaseActivity.class);
		// The bought count shows in the list's laid-out views once the item has moved.
		waitFor(() -> shows(list(), index.getString(R.string.purchase_ready_success) + "(1)"));
		assertEquals(-1, rowOf("水泥十袋"));

		open(15);// 已购买
		waitPage(PurchaseSuccessActivity.class);
		waitFor(() -> rowOf("水泥十袋") > 0);
		tap("水泥十袋");
		waitPage(PurchaseEditActivity.class);
		click(index, R.id.purchase_edit_delete);
		confirm();
		waitPage(PurchaseActivity.class);
		// Cleared so the empty-list toast awaited below must come from this load.
		ShadowToast.reset();
		open(15);// 删掉最后一项后，已购买清单也空了
		waitPage(PurchaseSuccessActivity.class);
		waitFor(() -> index.getString(R.string.purchase_list_empty).equals(toast()));
		assertEquals(-1, rowOf("水泥十袋"));
		open(12);
		open(7);// 列表加载中离开
		// waitPage also waits for the abandoned load's request to finish.
		waitPage(MoreActivity.class);
		open(12);
		waitPage(PurchaseActivity.class);
		PurchaseActivity purchase = (PurchaseActivity) page();
		// Move to page 2 first, so that the refresh has paging to reset.
		purchase.onLoadMore();
		waitForRequests();
		purchase.onRefresh();// 下拉刷新后再加载更多：又是第 2 页
		waitForRequests();
		// Logs are cleared so the check below sees only the final load-more's request.
		ShadowLog.clear();
		purchase.onLoadMore();
		waitForRequests();
		assertTrue(ShadowLog.getLogsForTag(HttpJsonThread.TAG).stream()
				.anyMatch(l -> l.msg.contains("get_goods_list") && l.msg.contains("\"page\":\"2\"")));
	}

	@Test
	public void myAccountWithNoStoredUserIdOpensTheBudgetList() throws Exception {
		login();
		// The login's requests must finish before userid is blanked.
		waitForRequests();
		// An empty stored userid must still lead the my-account entry to the budget page.
		dataManager.saveTempData("userid", "");
		more(R.string.my_account);
		waitPage(BudgetActivity.class);
	}

	@Test
	public void billJob() throws Exception {
		login();
		open(3);
		waitPage(AccountActivity.class);
		waitFor(() -> list().getVisibility() == View.VISIBLE);
		// Compared as differences from the starting total, so bills already on the server do not
		// matter.
		double spent = spent();
		click(index, R.id.rl_remember_a);
		AddAccountActivity add = over(AddAccountActivity.class);
		type(add, R.id.edMoney, "120.5");
		type(add, R.id.edProject, "油漆");
		type(add, R.id.edRemark, "两桶");
		click(add, R.id.title_complete);
		back(add);
		waitPage(AccountActivity.class);
		waitFor(() -> rowOf("油漆") > 0);
		// Compared with a tolerance, since both sides are doubles built from parsed text.
		assertEquals(spent + 120.5, spent(), 0.001);
		screenshot(index, "bill_list");

		tap("油漆");
		UpDataAccountActivity edit = over(UpDataAccountActivity.class);
		assertEquals("油漆", text(edit, R.id.edProject));
		type(edit, R.id.edMoney, "80");
		click(edit, R.id.title_complete);
		back(edit);
		// The edit replaces 120.5 with 80 rather than adding, so the total is the start plus 80.
		waitFor(() -> spent() == spent + 80);

		tap("油漆");
		edit = over(UpDataAccountActivity.class);
		click(edit, R.id.btnDel);
		confirm();
		back(edit);
		// Deleting the bill brings the total back to its starting value exactly.
		waitFor(() -> spent() == spent);
		assertEquals(-1, rowOf("油漆"));
	}

	@Test
	public void budgetJob() throws Exception {
		login();
		more(R.string.my_budget);
		waitPage(BudgetAddActivity.class);
		type(index, R.id.budget_add, "50000");
		click(index, R.id.title_index_complete);
		waitPage(AccountActivity.class);
		// The budget is shown after the slash as a double, so 50000 appears as "50000.0".
		waitFor(() -> text(index, R.id.budget_amount).endsWith("/50000.0"));

		more(R.string.my_budget);// 预算 0 = 不设预算：头部只有已花费
		waitPage(BudgetAddActivity.class);
		type(index, R.id.budget_add, "0");
		click(index, R.id.title_index_complete);
		waitPage(AccountActivity.class);
		// Both conditions are needed: the header text is only meaningful once the list has loaded.
		waitFor(() -> list().getVisibility() == View.VISIBLE && !text(index, R.id.budget_amount).contains("/"));
	}

	@Test
	public void formsRefuseEmptyInput() throws Exception {
		login();
		open(8);
		waitPage(PlanNewActivity.class);
		click(index, R.id.title_index_add);
		waitPage(PlanAddActivity.class);
		click(index, R.id.title_index_complete);
		// No waitFor is used, because the check and its toast happen within the click itself.
		assertEquals(index.getString(R.string.plan_input_tip), toast());
		open(13);
		waitPage(PurchaseAddActivity.class);
		click(index, R.id.title_index_complete);
		assertEquals(index.getString(R.string.purchase_input_tip), toast());
		open(22);
		waitPage(BudgetAddActivity.class);
		click(index, R.id.title_index_complete);
		assertEquals(index.getString(R.string.hint_budget), toast());
		// Non-numeric text is refused with the same hint as empty input.
		type(index, R.id.budget_add, "1万");
		click(index, R.id.title_index_complete);
		assertEquals(index.getString(R.string.hint_budget), toast());
		assertTrue(page() instanceof BudgetAddActivity);

		// Built on its own because validation needs no page around it.
		AddAccountActivity add = Robolectric.buildActivity(AddAccountActivity.class).setup().get();
		click(add, R.id.title_complete);
		assertEquals(add.getString(R.string.account_input_tip), toast());
		type(add, R.id.edMoney, "5");
		click(add, R.id.title_complete);
		// An amount alone is not enough; the project text is also required, and the form stays
		// open.
		assertEquals("请填写项目内容", toast());
		assertFalse(add.isFinishing());
	}

	/** What the partner does on the other phone: a request as user 2 of the same family. */
	private void partner(String url, String... keyValues) throws Exception {
		// user_id comes first, then the arguments in key, value pairs; an odd count throws an
		// index error.
		JSONObject param = new JSONObject().put("user_id", "2");
		for (int i = 0; i < keyValues.length; i += 2) {
			param.put(keyValues[i], keyValues[i + 1]);
		}
		// The raw reply must contain "success", otherwise the partner's change did not happen.
		assertTrue(dataManager.httpJsonExec(url, param).contains("success"));
	}

	@Test
	public void partnersChangesReachTheFamilyLists() throws Exception {
		// Both changes are made before login, so the first sync already carries them.
		partner("api_plan/insert_plan_info", "auto_complete", "2", "plan_content", "选灯具");
		partner("api_bill/insert_bill_info", "bill_amount", "300", "bill_content", "灯具定金", "bill_date", "0",
				"bill_remark", "客厅灯");
		login();
		open(3);
		waitPage(AccountActivity.class);
		waitFor(() -> rowOf("灯具定金") > 0);
		// The bill row shows the remark with the "partner: " prefix.
		assertTrue(shows(row("灯具定金"), "partner: 客厅灯"));

		open(8);
		waitPage(PlanNewActivity.class);
		waitFor(() -> rowOf("选灯具") > 0);
		assertTrue(row("选灯具").findViewById(R.id.ivEdit).performClick());
		waitPage(PlanAddActivity.class);
		// The plan under edit, taken from getConfirmPlan, is deleted on the server while the form
		// is open.
		partner("api_plan/delete_plan_info", "plan_id", "" + dataManager.getConfirmPlan().getPlanId());
		type(index, R.id.plan_content, "选吊灯");
		click(index, R.id.title_index_complete);
		// The save is refused with the server's message, and the form stays on screen.
		waitFor(() -> "计划不存在".equals(toast()));
		assertTrue(page() instanceof PlanAddActivity);
		open(8);
		waitPage(PlanNewActivity.class);
		// Waits for the reloaded list before asserting the deleted plan is gone.
		waitFor(() -> planListLoaded());
		assertEquals(-1, rowOf("选灯具"));
	}

	@Test
	public void offlineListsShowWhatWasSynced() throws Exception {
		partner("api_plan/insert_plan_info", "auto_complete", "2", "plan_content", "约水电工");
		partner("api_bill/insert_bill_info", "bill_amount", "45", "bill_content", "开关面板", "bill_date", "0");
		login();
		open(8);
		waitPage(PlanNewActivity.class);
		waitFor(() -> rowOf("约水电工") > 0);
		open(3);
		waitPage(AccountActivity.class);
		waitFor(() -> rowOf("开关面板") > 0);

		// Port 1 on the loopback address has no server, so every request fails from here on.
		dataManager.saveTempData("a_url", "http://127.0.0.1:1/api/");
		open(8);
		waitPage(PlanNewActivity.class);
		// The page reports the timeout and still shows the rows saved by the earlier sync.
		waitFor(() -> index.getString(R.string.time_out).equals(toast()));
		waitFor(() -> rowOf("约水电工") > 0);
		// Reset so that the bill page must raise its own timeout toast.
		ShadowToast.reset();
		open(3);
		waitPage(AccountActivity.class);
		waitFor(() -> index.getString(R.string.time_out).equals(toast()));
		waitFor(() -> rowOf("开关面板") > 0);
	}
}
