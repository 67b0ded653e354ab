/*
 * Fragment offering three ways to add a contact: search by a typed phone number or username, jump
 * to the CONTACT_ACTIVITY page, or open the QR scanner in portrait mode. The search button and the
 * keyboard's search or enter action both go through search(). search() validates the input, clears
 * DataManager's shared member list and starts SearchContactThread. Views are found through the
 * host activity, so this works only after the fragment's inflated layout has been added to it,
 * which is why the lookups happen in onActivityCreated.
 */
package com.example.huoban.modify;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.scan.CaptureActivity;
import com.example.huoban.thread.chat.SearchContactThread;
import com.example.huoban.util.AppUtil;

/**
 * 添加联系人（页面25）：按手机号或用户名查找（结果在页面35），从手机通讯录邀请（页面28），
 * 或扫描对方的二维码（扫描页返回 28 后也进入页面35）。
 */
public class MemberAddActivity extends Fragment implements Const, View.OnClickListener {
	public static final String TAG = "MemberAddActivity";
	private DataManager dataManager;
	private ActivityClickListener mListener;
	private EditText memberUsername;// 手机号/用户名
	private TextView memberSearch;// 查找按钮
	private TextView memberContact;// 手机通讯录
	private TextView memberSaomiao;// 扫一扫

	public static final MemberAddActivity newInstance() {
		return new MemberAddActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.member_add, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (ActivityClickListener) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		dataManager = DataManager.getInstance(getActivity());
		memberUsername = (EditText) getActivity().findViewById(R.id.member_username);
		memberSearch = (TextView) getActivity().findViewById(R.id.member_username_invite);
		memberContact = (TextView) getActivity().findViewById(R.id.member_contact);
		memberSaomiao = (TextView) getActivity().findViewById(R.id.member_saomiao);
		memberSearch.setOnClickListener(this);
		memberContact.setOnClickListener(this);
		memberSaomiao.setOnClickListener(this);
		memberUsername.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles both the soft keyboard's search action and a hardware enter key. event
				// is null for a plain IME action, hence the null check. Returning true consumes
				// the action; any other action returns false and gets default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; only the three ids registered in onActivityCreated reach a
		// branch.
		switch (v.getId()) {
		case R.id.member_username_invite:
			search();
			break;
		case R.id.member_contact:
			dataManager.toPageActivity(mListener, CONTACT_ACTIVITY);
			break;
		case R.id.member_saomiao:
			dataManager.toPageScan(getActivity(), CaptureActivity.ACTION_PORTRAIT);
			break;
		default:
			break;
		}
	}

	private void search() {
		String search = memberUsername.getText().toString().trim();
		// Whitespace-only input shows a toast and no request is made.
		if (search.equals("")) {
			dataManager.showToast(R.string.member_username_mobile);
			return;
		}
		AppUtil.hideInputKeyboard(getActivity());
		// The member list shared through DataManager is emptied before each new search starts, so
		// no entries from an earlier search remain in it.
		dataManager.getMemberLists().clear();
		SearchContactThread thread = new SearchContactThread(getActivity(), dataManager);
		// The thread is given both the host activity and the listener, and it takes over the
		// request and what follows.
		thread.setActivity(getActivity(), mListener);
		thread.setParam(search, mListener, null);
		thread.threadStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
