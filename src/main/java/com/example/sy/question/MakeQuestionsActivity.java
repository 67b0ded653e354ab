/*
 * Collects a question from a text box and submits it through BaseActivity's task mechanism.
 * setupViews binds the back and send buttons and keeps the text box and the sync checkbox for
 * publish. publish checks the text, fills the one shared Task and calls doTask. The overridden
 * refresh dismisses the progress dialog, shows a toast, broadcasts the list-refresh action that
 * QuestionsActivity defines, and finishes the screen.
 */
package com.example.sy.question;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.common.DataManager;
import com.example.sy.base.activity.BaseActivity;
import com.example.sy.http.Task;
import com.example.sy.model.MakeQuestionResult;

import java.util.HashMap;

/**
 * 提问：把问题发到主服务器（由它转给问答服务器），成功后通知问题列表刷新。
 */
public class MakeQuestionsActivity extends BaseActivity implements View.OnClickListener {

	private DataManager dataManager;
	private EditText etQuestion;
	private CheckBox cbUpdateToCircle;
	/**
	 * One Task is reused for every send; publish overwrites all four of its fields each time, so
	 * nothing from an earlier attempt carries into the next.
	 */
	private Task task = new Task();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sy_activity_make_question);
		dataManager = DataManager.getInstance(this);
		setupViews();
	}

	@Override
	protected void setupViews() {
		((ImageButton) findViewById(R.id.ibtn_left)).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText(R.string.i_make_questions);
		findViewById(R.id.tv_make_question).setOnClickListener(this);
		etQuestion = (EditText) findViewById(R.id.make_question_headline);
		cbUpdateToCircle = (CheckBox) findViewById(R.id.cb);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_left:
			finish();
			break;
		case R.id.tv_make_question:
			publish();
			break;
		}
	}

	private void publish() {
		// The text is trimmed first, so text made only of spaces counts as empty and only the
		// toast is shown.
		String content = etQuestion.getText().toString().trim();
		if (content.length() == 0) {
			dataManager.showToast(R.string.describle_question);
			return;
		}
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("content", content);
		param.put("imei", dataManager.getPhoneDeviceId());
		// The checkbox state is sent as "1" when checked and "0" otherwise.
		param.put("is_sync", cbUpdateToCircle.isChecked() ? "1" : "0");
		param.put("user_id", dataManager.readTempData("userid"));
		param.put("user_name", dataManager.readTempData("username"));
		task.taskQuery = "api_question/add_question?";
		task.resultDataClass = MakeQuestionResult.class;
		task.taskHttpType = 1;
		task.taskParam = param;
		showProgress(null, R.string.waiting, false);
		doTask(task);
	}

	@Override
	protected void refresh(Object... param) {
		dismissProgress();
		dataManager.showToast(R.string.make_questions_success);
		sendBroadcast(new Intent(QuestionsActivity.QUESTIONS_LIST_REFRESH_FOR_NEW_PUBLISH));
		finish();
	}

	@Override
	protected void getDataFailed(Object... param) {
	}
}
