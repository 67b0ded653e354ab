/*
 * Placeholder fragment for the chat page that only launches ChatListActivity and, once the user
 * returns, sends the host activity a back key press. This routes navigation back to the page it
 * came from.
 */
package com.example.huoban.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;

/**
 * 聊天（页面34）。聊天界面是 ChatListActivity（它要接收聊天广播），这里打开它，
 * 回来后按返回键的规则回到来源页（伙伴页或联系人信息）。
 */
public class ChatActivity extends Fragment implements Const {
	public static final String TAG = "ChatActivity";
	/**
	 * Tracks whether this fragment instance has already launched the chat screen.
	 */
	private boolean isOpened;

	public static final ChatActivity newInstance() {
		return new ChatActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// The first resume opens the chat list; every later resume means the user came back, so a
		// back key down is sent to the host.
		if (!isOpened) {
			isOpened = true;
			DataManager.getInstance(getActivity()).toPageActivityResult(getActivity(),
					ChatListActivity.class.getName());
		} else {
			getActivity().onKeyDown(KeyEvent.KEYCODE_BACK,
					new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}
}
