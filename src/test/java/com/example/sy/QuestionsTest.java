/*
 * Runs the Q&A screens under Robolectric: before each test a user id and name go into the data
 * manager's temp data, then each test builds activities, taps their views and waits until the
 * asynchronous replies have changed the screen. A question moves from the ask screen to the user's
 * own list and on to the detail screen, and the server's answerQuestion adds an expert reply
 * partway through. Shared state lives in the temp data (userid, q_url) and in ShadowToast's record
 * of shown toasts. Tests that point q_url at a dead port must restore server.baseUrl() before any
 * later request is meant to succeed.
 */
package com.example.sy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.huoban.IndexActivity;
import com.example.huoban.R;
import com.example.huoban.ServerTestCase;
import com.example.huoban.model.Partner;
import com.example.sy.model.Question;
import com.example.sy.question.MakeQuestionsActivity;
import com.example.sy.question.QuestionDetailActivity;
import com.example.sy.question.QuestionsActivity;

/** The Q&A module (com.example.sy) against the stand-in, its host set by the q_url setting. */
public class QuestionsTest extends ServerTestCase {

	@Before
	public void logIn() {
		// Set before every test so each screen's requests go out as user 1.
		// failedRepliesAreShownToTheUser later changes userid to one the server does not know.
		dataManager.saveTempData("userid", "1");
		dataManager.saveTempData("username", "demo");
	}

	@Test
	public void askFromThePartnerPageAndFindItInMyQuestions() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		waitFor(() -> index.findViewById(R.id.xListView) != null);
		ListView partner = (ListView) index.findViewById(R.id.xListView);
		// Taps every row whose Partner has id 100, which should start the Q&A list. If no row
		// matches, nothing is started and next has no intent to follow.
		for (int i = 0; i < partner.getCount(); i++) {
			Object row = partner.getItemAtPosition(i);
			if (row instanceof Partner && ((Partner) row).getId() == 100) {
				// No row view is passed, and the position doubles as the item id.
				partner.performItemClick(null, i, i);
			}
		}
		QuestionsActivity list = next(index, QuestionsActivity.class);
		list.findViewById(R.id.make_question_button).performClick();
		MakeQuestionsActivity ask = next(list, MakeQuestionsActivity.class);
		screenshot(ask, "qa-ask");
		ask(ask, "墙面开裂怎么办");
		// The list was built before the question was sent, so this waits for that same activity to
		// show the new question on its own.
		waitFor(() -> firstMine(list) != null && "墙面开裂怎么办".equals(firstMine(list).title));
		screenshot(list, "qa-list");
	}

	@Test
	public void answerIsShownAndTakesOneLike() throws Exception {
		ask(Robolectric.buildActivity(MakeQuestionsActivity.class).setup().get(), "水管漏水");
		QuestionsActivity list = Robolectric.buildActivity(QuestionsActivity.class).setup().get();
		waitFor(() -> firstMine(list) != null && "水管漏水".equals(firstMine(list).title));
		// The topic id is kept for answering on the server and for the read-list check at the end.
		String id = firstMine(list).topic_id;
		// The answer is added after the list has loaded, so the detail screen can show it only by
		// fetching it again.
		server.answerQuestion(id, "专家王", "先关总阀再换接头");
		ListView mine = (ListView) list.findViewById(R.id.myQuestionlist);
		// Row 1 is used because position 0 is the list header. Clicking the row's view starts the
		// detail screen.
		mine.getAdapter().getView(1, null, mine).performClick();
		QuestionDetailActivity detail = next(list, QuestionDetailActivity.class);
		waitFor(() -> "先关总阀再换接头".equals(text(detail, R.id.tv_expert_answer)));
		assertEquals("水管漏水", text(detail, R.id.tv_content));
		detail.findViewById(R.id.tv_do_favor).performClick();
		waitFor(() -> "1".equals(text(detail, R.id.tvFavor)));
		// A second tap shows has_favoured and leaves the count at 1, so each user gets one like
		// per question.
		detail.findViewById(R.id.tv_do_favor).performClick();
		assertEquals(detail.getString(R.string.has_favoured), ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(detail, R.id.tvFavor));
		// Opening the detail must record the topic id in questionBeReadedIDList.
		assertTrue(dataManager.questionBeReadedIDList.contains(id));
		screenshot(detail, "qa-detail");
	}

	@Test
	public void deletingOwnQuestionTakesItOffMyQuestions() throws Exception {
		ask(Robolectric.buildActivity(MakeQuestionsActivity.class).setup().get(), "要删掉的问题");
		QuestionsActivity list = Robolectric.buildActivity(QuestionsActivity.class).setup().get();
		waitFor(() -> firstMine(list) != null && "要删掉的问题".equals(firstMine(list).title));
		String id = firstMine(list).topic_id;
		QuestionDetailActivity detail = Robolectric.buildActivity(QuestionDetailActivity.class,
				new Intent().putExtra("question_id", id)).setup().get();
		// The test waits for tv_del to be VISIBLE before tapping it, because the detail screen
		// shows it only after loading.
		waitFor(() -> detail.findViewById(R.id.tv_del).getVisibility() == View.VISIBLE);
		// The tap opens a confirm dialog, and its positive button is what actually sends the
		// delete.
		detail.findViewById(R.id.tv_del).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> detail.isFinishing());
		// The list may become empty (firstMine gives null) or show a different question first.
		// Either way, the deleted id must be gone.
		waitFor(() -> firstMine(list) == null || !id.equals(firstMine(list).topic_id));
	}

	/** Without a salt the screen still opens and tells why; the next Q&A screen fetches it again. */
	@Test
	public void saltFailureIsToldAndFetchedAgainLater() throws Exception {
		// Nothing listens on port 1 of the loopback host, so the salt request fails.
		dataManager.saveTempData("q_url", "http://127.0.0.1:1");
		Robolectric.buildActivity(QuestionsActivity.class).setup();
		// This is checked right after setup with no waiting, so the salt failure toast must be
		// shown while the screen is being set up. The get_data_error toast comes later, from the
		// list's own request.
		assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.salt_request_failed)));
		waitFor(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.get_data_error)));
		// The salt key stays null after the failure, which is why the next Q&A screen asks for it
		// again.
		assertNull(dataManager.salt.salt_key);

		dataManager.saveTempData("q_url", server.baseUrl());
		Robolectric.buildActivity(QuestionDetailActivity.class, new Intent().putExtra("question_id", "0")).setup();
		// Asserted without waiting: the detail screen gets the salt during setup, even for
		// question id "0".
		assertNotNull(dataManager.salt.salt_key);
	}

	/** A refused ask or detail keeps the screen and shows the server's reason; an empty ask is not sent. */
	@Test
	public void failedRepliesAreShownToTheUser() throws Exception {
		MakeQuestionsActivity ask = Robolectric.buildActivity(MakeQuestionsActivity.class).setup().get();
		ask.findViewById(R.id.tv_make_question).performClick();
		// Read straight after the click, because an empty headline is refused locally and no reply
		// is awaited.
		assertEquals(ask.getString(R.string.describle_question), ShadowToast.getTextOfLatestToast());
		// The server does not know this id, so it refuses the ask, and its message is shown as the
		// toast text.
		dataManager.saveTempData("userid", "999999");
		((EditText) ask.findViewById(R.id.make_question_headline)).setText("没有这个用户");
		ask.findViewById(R.id.tv_make_question).performClick();
		waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		// After a refusal the screen stays open, whereas ask() relies on a successful send closing
		// it.
		assertFalse(ask.isFinishing());

		Robolectric.buildActivity(QuestionDetailActivity.class, new Intent().putExtra("question_id", "999999")).setup();
		waitFor(() -> "问题不存在".equals(ShadowToast.getTextOfLatestToast()));
		// Whatever dialog the detail screen opened last must be closed once the refusal arrives.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** A load-more the server can't answer: a pull to refresh then shows page 1 alone, and the next load-more brings that page. */
	@Test
	public void failedLoadMoreLeavesRefreshAndNextPageRight() throws Exception {
		// Eleven questions make a first page of ten plus a second page that holds only the oldest
		// one, 翻页0.
		for (int i = 0; i < 11; i++) {
			ask(Robolectric.buildActivity(MakeQuestionsActivity.class).setup().get(), "翻页" + i);
		}
		QuestionsActivity list = Robolectric.buildActivity(QuestionsActivity.class).setup().get();
		waitFor(() -> firstMine(list) != null && "翻页10".equals(firstMine(list).title));
		waitForRequests();
		ListView mine = (ListView) list.findViewById(R.id.myQuestionlist);
		failedLoadMore(mine);
		// This is the last data row, just above the footer. A different object at that position
		// after the refresh shows the list was rebuilt.
		Object last = mine.getAdapter().getItem(mine.getAdapter().getCount() - 2);
		list.onRefresh();
		// The check compares object identity, so a rebuilt row holding the same question still
		// counts as a change.
		waitFor(() -> mine.getAdapter().getItem(mine.getAdapter().getCount() - 2) != last);
		// 12 is 1 header + 10 rows of page 1 + 1 footer. Rows from the failed load-more attempt
		// must not remain.
		assertEquals(12, mine.getAdapter().getCount()); // the header, page 1, the footer
		failedLoadMore(mine);
		// Position 11 is the footer. With the server reachable again, this load-more must ask for
		// page 2 even after two failed attempts.
		mine.getAdapter().getView(11, null, mine).performClick();
		waitFor(() -> mine.getAdapter().getItem(11) instanceof Question);
		// Page 2 holds only the oldest question, so it lands at position 11, just after page 1.
		assertEquals("翻页0", ((Question) mine.getAdapter().getItem(11)).title);
	}

	/** Taps the list's footer (load more) while the Q&A server can't be reached. */
	private void failedLoadMore(ListView list) throws Exception {
		dataManager.saveTempData("q_url", "http://127.0.0.1:1");
		// Toasts are counted rather than compared by text, because get_data_error may already be
		// the latest toast from an earlier failure.
		int toasts = ShadowToast.shownToastCount();
		// The footer is the adapter's last position, and tapping it asks for the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(list.getContext().getString(R.string.get_data_error), ShadowToast.getTextOfLatestToast());
		// q_url is restored at once so the test's later requests reach the server again.
		dataManager.saveTempData("q_url", server.baseUrl());
	}

	private void ask(MakeQuestionsActivity ask, String title) throws Exception {
		((EditText) ask.findViewById(R.id.make_question_headline)).setText(title);
		ask.findViewById(R.id.tv_make_question).performClick();
		// A successful send closes the ask screen. If the send is refused, this wait never ends.
		waitFor(() -> ask.isFinishing());
	}

	@SuppressWarnings("unchecked")
	private <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the intent the given activity started last and checks its target class before
		// building from it, so the intent's extras reach the new screen.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The newest of "my questions", null while the list shows its empty picture. */
	private static Question firstMine(QuestionsActivity list) {
		ListView mine = (ListView) list.findViewById(R.id.myQuestionlist);
		// Position 0 is the header, so the newest question sits at position 1.
		return mine == null ? null : (Question) mine.getItemAtPosition(1);
	}
}
