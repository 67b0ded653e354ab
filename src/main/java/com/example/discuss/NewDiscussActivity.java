/*
 * Shows the discussion thread list for the category from getConfirmCate, loaded by
 * GetDiscussThread into discussLists. The adapter holds that same list, so the list is cleared and
 * refilled in place, never replaced. A reply is sent with AddDiscussThread for the item the
 * adapter reports as current. The HandlerActivity callbacks updateData and refreshData redraw the
 * list and hide the input bar. Pull-to-refresh and resultData both clear the list and reload it.
 */
package com.example.discuss;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.huoban.ContentAddActivity;
import com.example.huoban.R;
import com.example.huoban.activity.parent.HandlerActivity;
import com.example.huoban.adapter.DiscussAdapter;
import com.example.huoban.listview.RefreshListView;
import com.example.huoban.model.Content;
import com.example.huoban.model.Discuss;
import com.example.huoban.thread.AddDiscussThread;
import com.example.huoban.thread.GetDiscussThread;
import com.example.huoban.util.AppUtil;

import java.util.ArrayList;

/**
 * 显示讨论
 * 
 */
public class NewDiscussActivity extends HandlerActivity implements RefreshListView.IXListViewListener {
	public static final String TAG = "DiscussActivity";
	private RefreshListView mRefreshListView;
	private ArrayList<Discuss> discussLists;
	private DiscussAdapter newDiscussAdapter;
	private EditText contentInput;
	private TextView contentSend;
	private RelativeLayout contentInputLayout;
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.setNoTitle(this);
		setContentView(R.layout.discuss);
		initData();
		initBar();
		initView();
	}

	/**
	 * The list must exist before initView passes it to the adapter. getData starts filling it
	 * here.
	 */
	private void initData() {
		discussLists = new ArrayList<Discuss>();
		getData();
	}

	private void getData() {
		GetDiscussThread getDiscussThread = new GetDiscussThread(this, dataManager, mHandler);
		getDiscussThread.setParam(discussLists, dataManager.getConfirmCate());
		getDiscussThread.setActivity(this, null);
		getDiscussThread.threadStart();
	}

	private void initView() {
		mRefreshListView = (RefreshListView) findViewById(R.id.list_view);
		// Pull-up loading is off, which is why onLoadMore does nothing.
		mRefreshListView.setPullLoadEnable(false);// 禁止上拉加载更多
		mRefreshListView.setXListViewListener(this);
		contentInputLayout = (RelativeLayout) findViewById(R.id.content_input_layout);
		contentInput = (EditText) findViewById(R.id.content_input);
		contentSend = (TextView) findViewById(R.id.content_send);
		newDiscussAdapter = new DiscussAdapter(this, this, dataManager);
		newDiscussAdapter.setParam(discussLists, contentInputLayout, contentInput, mRefreshListView);
		titleBar.setText(R.string.discuss);
		titleComplete.setVisibility(View.GONE);
		titleAdd.setVisibility(View.VISIBLE);
		mRefreshListView.setAdapter(newDiscussAdapter);
		titleAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 产品讨论添加界面
				dataManager.toPageActivityResult(NewDiscussActivity.this, ContentAddActivity.class.getName());
			}
		});

		contentSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The blank check uses trimmed text, but the untrimmed text is what gets sent.
				if (contentInput.getText().toString().trim().equals("")) {
					dataManager.showToast(R.string.content_input);
				} else {
					String content = contentInput.getText().toString();
					int type = 2;
					// getCurrentCount must be a valid index into discussLists. With 3 discussions
					// it must be 0 to 2, or get throws.
					count = newDiscussAdapter.getCurrentCount();
					int lastDiscussId = discussLists.get(count).getDiscussId();
					String date;
					ArrayList<Content> contentLists = discussLists.get(count).getContentLists();
					// The date sent is the discussion's own time when it has no replies, and
					// otherwise the time of its first reply (index 0).
					if (contentLists == null || contentLists.size() == 0) {
						date = discussLists.get(count).getDiscussTime();
					} else {// 有讨论内容
						date = contentLists.get(0).getDiscussTime();
					}
					AddDiscussThread addDiscussThread = new AddDiscussThread(NewDiscussActivity.this, dataManager,
							mHandler);
					addDiscussThread.setParam(dataManager.getConfirmCate(), content, null, type, lastDiscussId, date,
							count, discussLists);
					addDiscussThread.setActivity(NewDiscussActivity.this, null);
					addDiscussThread.threadStart();
				}
			}
		});
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Returns result code 21 with an empty intent to the caller.
				setResult(21, intent);
				finish();
			}
		});
		contentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, final boolean hasFocus) {
				// Waits 100 ms, then, only when the input gains focus, shows the keyboard and
				// scrolls to the adapter's current position.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						if (hasFocus) {
							imm.showSoftInput(contentInput, 0);
							int position = newDiscussAdapter.getCurrentPosition();
							mRefreshListView.setSelection(position);
						}
					}
				}, 100);
			}
		});
	}

	/**
	 * 添加评论
	 * 
	 * @param content
	 */
	public void sendDiscuss(String content) {
		// Runs the same steps as the send button, using the given content and skipping the blank
		// check.
		int type = 2;
		count = newDiscussAdapter.getCurrentCount();
		int lastDiscussId = discussLists.get(count).getDiscussId();
		String date;
		ArrayList<Content> contentLists = discussLists.get(count).getContentLists();
		if (contentLists == null || contentLists.size() == 0) {
			date = discussLists.get(count).getDiscussTime();
		} else {// 有讨论内容
			date = contentLists.get(0).getDiscussTime();
		}
		AddDiscussThread addDiscussThread = new AddDiscussThread(NewDiscussActivity.this, dataManager, mHandler);
		addDiscussThread.setParam(dataManager.getConfirmCate(), content, null, type, lastDiscussId, date, count,
				discussLists);
		addDiscussThread.setActivity(NewDiscussActivity.this, null);
		addDiscussThread.threadStart();
	}

	/**
	 * Closes the pull header and sets the refresh time label to "just now".
	 */
	private void onLoad() {
		mRefreshListView.stopRefresh();
		mRefreshListView.stopLoadMore();
		mRefreshListView.setRefreshTime("刚刚");
	}

	@Override
	protected void resultData() {
		super.resultData();
		discussLists.clear();
		getData();
	}

	@Override
	protected void updateData() {
		super.updateData();
		newDiscussAdapter.notifyDataSetChanged();
		contentInput.setText("");
		contentInputLayout.setVisibility(View.GONE);
		onLoad();
	}

	@Override
	protected void refreshData(Message msg) {
		super.refreshData(msg);
		// Unlike updateData, this also hides the keyboard and does not stop the refresh header.
		newDiscussAdapter.notifyDataSetChanged();
		contentInput.setText("");
		contentInputLayout.setVisibility(View.GONE);
		AppUtil.hideInputKeyboard(this);
	}

	@Override
	public void onRefresh() {
		discussLists.clear();
		getData();
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The StatService resume and pause calls are made as a pair so that page time is counted.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
