/*
 * Lets the user type or confirm a scanned number, then either validates it as a barcode or looks
 * it up as a contact and reports back to the opening activity through a result code. The intent
 * action picks the orientation and layout in onCreate. The three buttons and the keyboard's Done
 * or Enter all lead to handleDecode or to finishing. A contact search runs on SearchContactThread,
 * which reports through mHandler to updateData, the only place that sets the success result.
 */
package com.example.huoban.scan;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.activity.parent.HandlerActivity;
import com.example.huoban.thread.chat.SearchContactThread;
import com.example.huoban.util.AppUtil;
import com.example.huoban.util.EditUtil;

/**
 * 扫一扫（DataManager.toPageScan 按 intent action 打开，竖屏 ACTION_PORTRAIT / 横屏 ACTION_LANDSCAPE）。
 * 替身：这里没有相机解码库，条码由 result 输入框给出（EditUtil 校验“扫描或输入的号码”）。
 * 号码是好友的手机号或用户名时查找联系人，找到后以 SCAN_SUCCESS(28) 返回，首页进入查找结果（页面35）；
 * “切换”以 SCAN_CHANGE(19) 返回另一方向的 action，首页据此重新打开扫描。
 */
public class CaptureActivity extends HandlerActivity implements View.OnClickListener {
	public static final String TAG = "CaptureActivity";
	public static final String ACTION_PORTRAIT = "com.example.huoban.scan." + MODE_PORTRAIT_CAPTURE;
	public static final String ACTION_LANDSCAPE = "com.example.huoban.scan." + MODE_LANDSCAPE_CAPTURE;
	private boolean isLandscape;
	private EditText result;// 扫描（输入）的号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any action other than ACTION_LANDSCAPE, including no action at all, gives the portrait
		// layout.
		isLandscape = ACTION_LANDSCAPE.equals(getIntent().getAction());
		if (isLandscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.capture_landscape);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.capture_portrait);
		}
		result = (EditText) findViewById(R.id.result);
		Button change = (Button) findViewById(R.id.change);
		Button cancel = (Button) findViewById(R.id.cancel);
		Button sure = (Button) findViewById(R.id.sure);
		// The button is labelled with the orientation it switches to, not the current one.
		change.setText(isLandscape ? R.string.vertical_screen : R.string.horizontal_screen);
		change.setOnClickListener(this);
		cancel.setOnClickListener(this);
		sure.setOnClickListener(this);
		result.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					handleDecode(result.getText().toString());
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change:
			// 换方向：首页收到 19 后按返回的 action 重新打开扫描
			setResult(SCAN_CHANGE, new Intent(isLandscape ? ACTION_PORTRAIT : ACTION_LANDSCAPE));
			finish();
			break;
		case R.id.cancel:
			// Finishing without setResult leaves the default RESULT_CANCELED, so the caller gets
			// no number.
			finish();
			break;
		case R.id.sure:
			handleDecode(result.getText().toString());
			break;
		default:
			break;
		}
	}

	/**
	 * 处理一个扫到的号码：13 位的居家条码只做校验（不是联系人），其余按手机号/用户名查找联系人
	 */
	protected void handleDecode(String code) {
		code = code.trim();
		if (code.equals("")) {
			dataManager.showToast(R.string.code_tip);
			return;
		}
		// A code of BARCODE_LENGTH characters that fails the phone check is treated as a barcode
		// and never searched. A valid phone number of that length still goes to the contact
		// search.
		if (code.length() == BARCODE_LENGTH && !EditUtil.checkPhone(code, this, dataManager)) {
			EditUtil.checkJiaBarcode(this, code, dataManager);
			return;
		}
		AppUtil.hideInputKeyboard(this);
		// The shared member list is emptied first so the results show only matches from this
		// search.
		dataManager.getMemberLists().clear();
		SearchContactThread thread = new SearchContactThread(this, dataManager);
		thread.setActivity(this, null);
		thread.setParam(code, null, mHandler);
		thread.threadStart();
	}

	/**
	 * 查找到联系人（SearchContactThread 的 what 1）
	 */
	@Override
	protected void updateData() {
		setResult(SCAN_SUCCESS);
		finish();
	}
}
