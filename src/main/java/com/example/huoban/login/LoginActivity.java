/*
 * Hosts the login flow as one fragment container whose pages are picked by a page id from 1 to 5.
 * Fragments ask for a page through OnSetActivityListener with a URI ending in that id. toPage
 * swaps the fragment in and records the id in MainActivity.position, which the back arrow and the
 * back key read to choose the previous page. A resize listener posts message 3 or 4 through
 * MyHandler to show or hide the header. On page 1, back opens a quit dialog that ends the process.
 */
package com.example.huoban.login;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.dialog.ShowDialog;
import com.example.huoban.dialog.ShowDialogListener;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.main.MainActivity;
import com.example.huoban.util.AppUtil;
import com.example.huoban.widget.ResizeLayout;

import java.lang.ref.WeakReference;

public class LoginActivity extends FragmentActivity implements
		ActivityClickListener, Const {
	public static final String TAG = "LoginActivity";

	private ImageView loginBack;
	private ImageView headImage;
	private RelativeLayout headMainLayout;

	public static int position;

	private MyHandler mHandler;
	private DataManager dataManager;

	/**
	 * Holds the activity weakly so queued messages do not keep it alive; a message that arrives
	 * after the activity is collected is dropped. A what of 3 shows the header, 4 hides it, and
	 * any other value is ignored.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<LoginActivity> mActivity;

		public MyHandler(LoginActivity activity) {
			mActivity = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity theActivity = mActivity.get();
			if (theActivity != null) {
				if (msg.what == 3) {
					theActivity.showHead();

				} else if (msg.what == 4) {
					theActivity.hideHead();
				}
			}
		}
	}

	private void showHead() {
		headImage.setVisibility(View.VISIBLE);
		headMainLayout.setVisibility(View.VISIBLE);
	}

	private void hideHead() {
		headImage.setVisibility(View.GONE);
		headMainLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		// initData runs first because the listeners set up later use mHandler and dataManager, and
		// initView must precede toPageCreate, which touches loginBack.
		initData();
		initView();
		initListener();
		toPageCreate(1);
	}

	private void initData() {
		if (mHandler == null) {
			mHandler = new MyHandler(this);
		}
		dataManager = DataManager.getInstance(this);
	}

	private void initView() {
		loginBack = (ImageView) findViewById(R.id.login_back);
		headImage = (ImageView) findViewById(R.id.head_image);
		headMainLayout = (RelativeLayout) findViewById(R.id.head_main_layout);

		loginBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backtoPrevious(MainActivity.position);
			}
		});
	}

	private void initListener() {
		ResizeLayout layout = (ResizeLayout) findViewById(R.id.login_layout);
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void resetLayout(boolean changed, int l, int t, int r, int b) {
				int height = dataManager.getDeviceHeight(LoginActivity.this);
				Log.i("log", "height=" + height);
				// With a device height of 1920, a bottom edge of 1800 exceeds 1720 and sends 3
				// (show the header); a bottom of 1000 sends 4 (hide it).
				int change = b > dataManager
						.getDeviceHeight(LoginActivity.this) - 200 ? 3 : 4;

				dataManager.sendMessage(mHandler, change);
			}
		});

		layout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction())  
				{
				// Only ACTION_DOWN hides the keyboard; returning false lets the layout's own touch
				// handling still run.
				case MotionEvent.ACTION_DOWN:
					AppUtil.hideInputKeyboard(LoginActivity.this);
					break;
				default:
					break;
				}

				return false;
			}
		});
	}

	/**
	 * The create page is the first page, so it hides the back arrow; the other pages show it.
	 */
	private void toPageCreate(int position) {
		loginBack.setVisibility(View.INVISIBLE);
		CreateActivity loginFragment = CreateActivity.newInstance_2();
		toPage(loginFragment, position);
	}

	private void toPageRegist(int position) {
		loginBack.setVisibility(View.VISIBLE);
		RegistActivity loginFragment = RegistActivity.newInstance_2();
		toPage(loginFragment, position);
	}

	private void toPageLogining(int position) {
		loginBack.setVisibility(View.VISIBLE);
		LoginingActivity loginFragment = LoginingActivity.newInstance_2();
		toPage(loginFragment, position);
	}

	private void toPageForgetPassword(int position) {
		loginBack.setVisibility(View.VISIBLE);
		ForgetPasswordActivity loginFragment = ForgetPasswordActivity.newInstance_2();
		toPage(loginFragment, position);
	}

	private void toPageForgetLogin(int position) {
		loginBack.setVisibility(View.VISIBLE);
		ForgetLoginActivity loginFragment = ForgetLoginActivity.newInstance_2();
		toPage(loginFragment, position);
	}

	private void toPage(Fragment fragment, int position) {
		// backtoPrevious reads this value, so it must be set on every page change. Each replace is
		// added to the back stack, and commitAllowingStateLoss avoids the exception a plain commit
		// throws after state has been saved.
		MainActivity.position = position;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.login_main_layout, fragment).addToBackStack(null)
				.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is mapped through backtoPrevious instead of being passed to super.onKeyDown, so the
		// default back handling does not run for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backtoPrevious(MainActivity.position);
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void OnSetActivityListener(Uri articleUri) {
		// parseId reads the URI's last path segment as a number; a URI ending in /3 opens the
		// logining page, and ids outside 1 to 5 change nothing.
		long pageId = ContentUris.parseId(articleUri);
		switch ((int) pageId) {
		case 1:
			toPageCreate(1);
			break;
		case 2:
			toPageRegist(2);
			break;
		case 3:
			toPageLogining(3);
			break;
		case 4:
			toPageForgetPassword(4);
			break;
		case 5:
			toPageForgetLogin(5);
			break;
		}
	}

	private void backtoPrevious(int position) {
		AppUtil.hideInputKeyboard(LoginActivity.this);
		// Page 3 goes back to page 1 when the status is 1 and to page 2 otherwise; page 4 returns
		// to 3 and page 5 to 4.
		switch (position) {
		case 1:
			showQuit(false);
			break;
		case 2:
			toPageCreate(1);
			break;
		case 3:
			if (dataManager.getConfirmLogin().getStatus() == 1) {
				toPageCreate(1);
			} else {
				toPageRegist(2);
			}
			break;
		case 4:
			toPageLogining(3);
			break;
		case 5:
			toPageForgetPassword(4);
			break;
		}
	}

	private void showQuit(boolean isSave) {
		ShowDialog showDialog = new ShowDialog(this, dataManager);
		showDialog.createQuitDialog(new ShowDialogListener() {
			@Override
			public void setPositiveAction(String notice) {
				super.setPositiveAction(notice);
				// Confirming kills this process and then exits the VM, so no lifecycle callbacks
				// follow.
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
		}, R.string.log_out);
	}
}
