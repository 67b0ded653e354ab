/*
 * Shows one question with its first reply as the answer and later replies as plain lines, and lets
 * the poster delete it and a user praise the answer. setupViews renders the DbManager cache for
 * topicId at once, then loadDetail requests fresh data; every request goes through getParam, which
 * signs the JSON message. Three separate Task objects carry detail, delete and praise, and
 * doDbTask and refresh tell them apart by reference. The answer field, set only by show, is what
 * the praise button and its result act on.
 */
package com.example.sy.question;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.util.MD5Util;
import com.example.sy.base.activity.BaseActivity;
import com.example.sy.database.DbManager;
import com.example.sy.http.Task;
import com.example.sy.model.BaseQOResult;
import com.example.sy.model.DelQuestionMsgPlainText;
import com.example.sy.model.DoFavorMsgPlainText;
import com.example.sy.model.DoFavorResult;
import com.example.sy.model.Expert;
import com.example.sy.model.QuestionDetailMsgPlainText;
import com.example.sy.model.QuestionDetailReply;
import com.example.sy.model.QuestionDetailResult;
import com.example.sy.model.QuestionDetailResultData;
import com.example.sy.model.QuestionInfoDetail;
import com.example.sy.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 问题详情：问题、专家的回答和其他回复；自己的问题可以删除，回答可以点赞。
 * 打开时先显示本地缓存，再从问答服务器加载。extra "question_id" 为问题的 topic_id。
 */
public class QuestionDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Sent as app_id in all three messages built here.
	 */
	private static final String APP_ID = "101";

	private DataManager dataManager;
	/**
	 * Read once from the "question_id" extra; it keys the cache read, both requests, the cache
	 * delete and the read-list entry.
	 */
	private String topicId;
	/** 第一条回复，即专家的回答 */
	private QuestionDetailReply answer;

	/**
	 * These are compared with == in doDbTask and refresh, so each must stay its own instance;
	 * sharing one would send every result down the first matching branch.
	 */
	private Task detailTask = new Task();
	private Task delTask = new Task();
	private Task favorTask = new Task();

	private TextView tvContent;
	private TextView tvName;
	private TextView tvTime;
	private TextView tvDel;
	private ImageView ivNoAnswer;
	private LinearLayout answerLayout;
	private TextView tvExpertName;
	private TextView tvExpertWorkTime;
	private TextView tvExpertAnswer;
	private TextView tvExpertTime;
	private TextView tvFavor;
	private TextView tvDoFavor;
	private LinearLayout replyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sy_question_detail_activity);
		dataManager = DataManager.getInstance(this);
		topicId = getIntent().getStringExtra("question_id");
		setupViews();
	}

	@Override
	protected void setupViews() {
		((ImageButton) findViewById(R.id.ibtn_left)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.question);
		tvContent = (TextView) findViewById(R.id.tv_content);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvDel = (TextView) findViewById(R.id.tv_del);
		tvDel.setOnClickListener(this);
		ivNoAnswer = (ImageView) findViewById(R.id.iv_no_answer);
		answerLayout = (LinearLayout) findViewById(R.id.question_header_layout);
		tvExpertName = (TextView) findViewById(R.id.tv_expert_name);
		tvExpertWorkTime = (TextView) findViewById(R.id.tv_expert_work_time);
		tvExpertAnswer = (TextView) findViewById(R.id.tv_expert_answer);
		tvExpertTime = (TextView) findViewById(R.id.tv_expert_time);
		tvFavor = (TextView) findViewById(R.id.tvFavor);
		tvDoFavor = (TextView) findViewById(R.id.tv_do_favor);
		tvDoFavor.setOnClickListener(this);
		replyLayout = (LinearLayout) findViewById(R.id.question_footer);

		// Element 0 holds the cached detail and element 1 its Expert. With no cache, show(null,
		// null) hides the delete button, the answer block and the no-answer image until the
		// request returns.
		Object[] cache = DbManager.getQuestionDetail(this, topicId);
		if (cache != null && cache[0] != null) {
			show((QuestionDetailResultData) cache[0], (Expert) cache[1]);
		} else {
			show(null, null);
		}
		loadDetail();
	}

	private void loadDetail() {
		QuestionDetailMsgPlainText msg = new QuestionDetailMsgPlainText();
		msg.app_id = APP_ID;
		msg.topic_id = topicId;
		msg.user_name = dataManager.readTempData("username");
		detailTask.taskQuery = Const.URL_GET_QUESTION_REPLY_LIST;
		detailTask.resultDataClass = QuestionDetailResult.class;
		detailTask.taskHttpType = 1;
		detailTask.taskParam = getParam(Utils.objectToJson(msg));
		showProgress(null, R.string.waiting, true);
		doTask(detailTask);
	}

	private void delete() {
		DelQuestionMsgPlainText msg = new DelQuestionMsgPlainText();
		msg.app_id = APP_ID;
		msg.topic_id = topicId;
		delTask.taskQuery = Const.URL_DEL_QUESTION;
		delTask.resultDataClass = BaseQOResult.class;
		delTask.taskHttpType = 1;
		delTask.taskParam = getParam(Utils.objectToJson(msg));
		showProgress(null, R.string.waiting, false);
		doTask(delTask);
	}

	private void doFavor() {
		// A reply already marked "1" is not sent again. refresh sets this flag after a successful
		// praise, so a second tap only shows the toast.
		if ("1".equals(answer.is_like)) {
			dataManager.showToast(R.string.has_favoured);
			return;
		}
		DoFavorMsgPlainText msg = new DoFavorMsgPlainText();
		msg.app_id = APP_ID;
		msg.reply_id = answer.reply_id;
		msg.user_name = dataManager.readTempData("username");
		favorTask.taskQuery = Const.URL_QUESTION_REPLY_DO_FAVOUR;
		favorTask.resultDataClass = DoFavorResult.class;
		favorTask.taskHttpType = 1;
		favorTask.taskParam = getParam(Utils.objectToJson(msg));
		// Unlike the other two requests, this one shows no progress dialog, so refresh has none to
		// dismiss for this task.
		doTask(favorTask);
	}

	/**
	 * 问答服务器的参数，签名同问题列表
	 */
	private HashMap<String, String> getParam(String msgPlaintext) {
		// sign_info is the MD5 of the auth_info JSON, the message JSON and salt_key joined in that
		// order; timestamp is added but not signed. dataManager.salt must already be set, because
		// both of its fields are read here.
		HashMap<String, String> map = new HashMap<String, String>();
		String auth_info = Utils.objectToJson(dataManager.salt.auth_info);
		map.put("auth_info", auth_info);
		map.put("sign_method", "MD5");
		map.put("msg_plaintext", msgPlaintext);
		map.put("sign_info", MD5Util.MD5(auth_info + msgPlaintext + dataManager.salt.salt_key));
		map.put("timestamp", Utils.getTimeStamp());
		return map;
	}

	private void show(QuestionDetailResultData data, Expert expert) {
		// Cleared first because show runs twice, once for the cache and once for the server data;
		// without this the replies would be added a second time and a stale answer could still be
		// praised.
		replyLayout.removeAllViews();
		answer = null;
		if (data == null || data.result == null || data.result.topic_info == null) {
			tvDel.setVisibility(View.GONE);
			answerLayout.setVisibility(View.GONE);
			ivNoAnswer.setVisibility(View.GONE);
			return;
		}
		QuestionInfoDetail info = data.result.topic_info;
		tvContent.setText(info.title);
		tvName.setText(info.poster_name);
		tvTime.setText(Utils.formatTime(info.create_time));
		// Delete appears only when the poster name equals the stored username; a null poster name
		// hides it.
		tvDel.setVisibility(info.poster_name != null
				&& info.poster_name.equals(dataManager.readTempData("username")) ? View.VISIBLE : View.GONE);
		List<QuestionDetailReply> replies = data.result.reply_list;
		if (replies == null || replies.isEmpty()) {
			answerLayout.setVisibility(View.GONE);
			ivNoAnswer.setVisibility(View.VISIBLE);
			return;
		}
		ivNoAnswer.setVisibility(View.GONE);
		answerLayout.setVisibility(View.VISIBLE);
		// The first reply fills the answer block and the loop below starts at index 1, so with
		// three replies the screen shows one answer and two added lines.
		answer = replies.get(0);
		tvExpertName.setText(answer.replyer_name);
		tvExpertAnswer.setText(answer.content);
		tvExpertTime.setText(Utils.formatTime(answer.reply_time));
		if (expert != null && Utils.strIsNotEmpty(expert.work_years)) {
			tvExpertWorkTime.setText(getString(R.string.work_time, expert.work_years));
		} else {
			tvExpertWorkTime.setText("");
		}
		showFavor();
		for (int i = 1; i < replies.size(); i++) {
			QuestionDetailReply reply = replies.get(i);
			TextView tv = new TextView(this);
			tv.setText(reply.replyer_name + "：" + reply.content);
			tv.setPadding(0, 8, 0, 8);
			replyLayout.addView(tv);
		}
	}

	private void showFavor() {
		// A missing like count shows as "0"; the button background depends only on whether is_like
		// is "1".
		tvFavor.setText(answer.like == null ? "0" : answer.like);
		tvDoFavor.setBackgroundResource("1".equals(answer.is_like) ? R.drawable.bg_favor_undo : R.drawable.bg_favor_do);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_left:
			finish();
			break;
		case R.id.tv_del:
			new AlertDialog.Builder(this).setMessage(R.string.is_delete)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							delete();
						}
					}).setNegativeButton(android.R.string.cancel, null).show();
			break;
		case R.id.tv_do_favor:
			// answer is null while there are no replies, so the tap is ignored.
			if (answer != null) {
				doFavor();
			}
			break;
		}
	}

	@Override
	public void doDbTask(Task task) {
		// The detail result is stored together with the current userid, and a delete removes the
		// cached copy for topicId. The praise task has no step here because refresh saves the
		// reply itself.
		if (task == detailTask) {
			DbManager.saveQuestionDetailToDB(this, ((QuestionDetailResult) task.result).msg_plaintext,
					dataManager.readTempData("userid"));
		} else if (task == delTask) {
			DbManager.delQuestionDetail(this, topicId);
		}
	}

	@Override
	protected void refresh(Object... param) {
		// The first argument is cast to the finished Task; the identity checks below choose the
		// branch.
		Task task = (Task) param[0];
		if (task == detailTask) {
			dismissProgress();
			// 已读，问题列表和伙伴页的提示不再显示
			if (dataManager.questionBeReadedIDList == null) {
				dataManager.questionBeReadedIDList = new ArrayList<String>();
			}
			if (!dataManager.questionBeReadedIDList.contains(topicId)) {
				dataManager.questionBeReadedIDList.add(topicId);
			}
			QuestionDetailResultData data = ((QuestionDetailResult) task.result).msg_plaintext;
			Expert expert = null;
			// The expert record is looked up in the database by the first reply's replyer_name;
			// with no replies, none is looked up.
			if (data.result != null && data.result.reply_list != null && data.result.reply_list.size() > 0) {
				expert = DbManager.getExpert(this, data.result.reply_list.get(0).replyer_name);
			}
			show(data, expert);
		} else if (task == delTask) {
			dismissProgress();
			dataManager.showToast(R.string.delete_success);
			// 我的问题列表重新加载
			sendBroadcast(new Intent(QuestionsActivity.QUESTIONS_LIST_REFRESH_FOR_NEW_PUBLISH));
			finish();
		} else if (task == favorTask && answer != null) {
			DoFavorResult result = (DoFavorResult) task.result;
			// The count from the server replaces the local one only when it is non-empty, but
			// is_like becomes "1" either way; the reply is then saved to the database and the
			// button redrawn.
			if (result.msg_plaintext != null && result.msg_plaintext.result != null
					&& Utils.strIsNotEmpty(result.msg_plaintext.result.like)) {
				answer.like = result.msg_plaintext.result.like;
			}
			answer.is_like = "1";
			DbManager.saveReplyToDB(topicId, answer, this);
			showFavor();
			dataManager.showToast(R.string.do_favor_success);
		}
	}

	@Override
	protected void getDataFailed(Object... param) {
	}
}
