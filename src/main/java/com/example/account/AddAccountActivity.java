/*
 * Screen for entering a new bill (amount, project text, remark and date) with the user's avatar
 * shown at the top. onCreate reads an optional prefilled project text, then findView wires views
 * and listeners, then fillData sets the avatar, a default date and the save handler. fillData uses
 * views found by findView, so that order is required. Pressing save checks the two required fields
 * and hands the edit views and a timestamp to AccountAddThread. saveTime is shared between
 * fillData and onClick.
 */
package com.example.account;

import android.app.Service;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.activity.parent.HandlerActivity;
import com.example.huoban.lazylist.ImageLoader;
import com.example.huoban.thread.AccountAddThread;
import com.example.huoban.util.AppUtil;
import com.example.huoban.widget.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

public class AddAccountActivity extends HandlerActivity implements
		View.OnClickListener {

	private TextView tvDate;
	private ImageView ivUser;
	private ImageLoader imageLoader;
	private ClearEditText tv_classify;
	private TextView titleComplete;
	private EditText edMoney, edProject, edRemark;
	private String saveTime;
	private String billContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the layout is set; when it is null or empty, fillData leaves edProject as
		// laid out.
		billContent = getIntent().getStringExtra("billContent");
		setContentView(R.layout.add_account_bill);
		initBar();
		findView(); 
		fillData();
	}

	private void findView() {
		titleBack.setOnClickListener(this);
		titleBar.setText("记一笔");
		titleAdd.setVisibility(View.GONE);
		titleComplete = (TextView) findViewById(R.id.title_complete);
		titleComplete.setVisibility(View.VISIBLE);
		titleComplete.setText("保存");

		ivUser = (ImageView) findViewById(R.id.ivUser);
		tvDate = (TextView) findViewById(R.id.tvDate);
		edMoney = (EditText) findViewById(R.id.edMoney);
		edProject = (EditText) findViewById(R.id.edProject);
		edRemark = (EditText) findViewById(R.id.edRemark);
		edMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so any typed amount is recoloured; the colour resource is
				// looked up on each call.
				int foot_orange = getResources().getColor(R.color.foot_orange);
				edMoney.setTextColor(foot_orange);
			}

		});
		// The keyboard request is delayed 600 ms because it usually has no effect before the
		// window has focus. It runs on the Timer's own thread, and cancels the timer so that thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager im = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
				im.showSoftInput(edMoney, 0);
				timer.cancel();
			}
		}, 600);

	}

	private void fillData() {
		imageLoader = new ImageLoader(this, dataManager, R.drawable.ren);
		String url = dataManager.readTempData("content");
		imageLoader.DisplayImage(url, ivUser);
		tvDate.setOnClickListener(this);
		// Today's date is filled in only when the layout left the field blank, and saveTime is set
		// in the same step so it matches what is shown.
		if (tvDate.getText().toString().trim().equals("")) {
			tvDate.setText(dataManager.getCurrentDate());
			saveTime = dataManager.getCurrentDate();
		}
		titleComplete.setOnClickListener(this);
		if (!TextUtils.isEmpty(billContent)) {
			edProject.setText(billContent);
		}
	} 

	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.tvDate:
			AppUtil.hideInputKeyboard(this);
			dataManager.dateDialog(this, tvDate);
			saveTime = tvDate.getText().toString().trim();
			break; 
		case R.id.title_back:
			finish();
			break;
		case R.id.title_complete:
			// Amount is checked first, then project; each failure shows its own toast and nothing
			// is submitted, while the remark may stay empty.
			if (edMoney.getText().toString().trim().equals("")) {
				dataManager.showToast(R.string.account_input_tip);
			} else if (edProject.getText().toString().trim().equals("")) {
				dataManager.showToast("请填写项目内容");
			} else {
				// A blank date view falls back to the current date, so string2Timestamp is not
				// given an empty string on this path.
				if (tvDate.getText().toString().trim().equals("")) {
					saveTime = dataManager.getCurrentDate();
				} else {
					saveTime = tvDate.getText().toString().trim();
				}
				// The EditText views themselves, not their strings, are passed along with the
				// converted date; threadStart then begins the request.
				AccountAddThread accountAddThread = new AccountAddThread(this,
						dataManager);
				accountAddThread.setParam(edMoney, edProject,
						dataManager.string2Timestamp(saveTime), edRemark);
				accountAddThread.threadStart();
			}
			break;
		default:
			break;
		}
	} 
}
