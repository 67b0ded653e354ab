/*
 * Collects a discussion text and an optional second note, sends them through AddDiscussThread, and
 * closes the screen once HandlerActivity passes the thread's reply to refreshData. The title bar
 * views come from HandlerActivity and are set up by initBar, which runs before any of them is
 * touched. The back button only hides the keyboard and finishes, with no result set.
 */
package com.example.huoban;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.baidu.mobstat.StatService;
import com.example.huoban.activity.parent.HandlerActivity;
import com.example.huoban.thread.AddDiscussThread;
import com.example.huoban.util.AppUtil;

/**
 * 发表讨论：为当前阶段（dataManager.getConfirmCate()）发表一条讨论（AddDiscussThread type 1），
 * 成功后以结果码20返回，讨论页据此刷新。
 */
public class ContentAddActivity extends HandlerActivity {
	public static final String TAG = "ContentAddActivity";
	private EditText contentContent, contentMemo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_add);
		initBar();
		contentContent = (EditText) findViewById(R.id.content_content);
		contentMemo = (EditText) findViewById(R.id.content_memo);
		titleBar.setText(R.string.content_add);
		titleAdd.setVisibility(View.GONE);
		titleComplete.setVisibility(View.VISIBLE);
		titleComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtil.hideInputKeyboard(ContentAddActivity.this);
				finish();
			}
		});
	}

	private void send() {
		String content = contentContent.getText().toString().trim();
		String badContent = contentMemo.getText().toString().trim();
		// Both fields are trimmed, so whitespace-only text counts as empty; an empty second note
		// is sent as null rather than as an empty string.
		if (content.equals("")) {
			dataManager.showToast(R.string.content_input);
			return;
		}
		AddDiscussThread thread = new AddDiscussThread(this, dataManager, mHandler);
		thread.setParam(dataManager.getConfirmCate(), content,
				badContent.equals("") ? null : badContent, 1, 0, null, 0, null);
		thread.setActivity(this, null);
		thread.threadStart();
	}

	/**
	 * AddDiscussThread成功后发送what 7
	 */
	@Override
	protected void refreshData(Message msg) {
		// The message itself is not inspected: any call here hides the keyboard, sets result 20
		// and closes the screen.
		AppUtil.hideInputKeyboard(this);
		setResult(20);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
