/*
 * "More" page. Its ListView has a user-info header filled from DataManager temp data, a logout
 * footer, and MoreAdapter rows from getOtherLists(). A tap on the header opens the user info page.
 * A tap on any other row passes its Other type to toPage, which either goes through
 * DataManager.toPageActivity or starts an Intent directly. Logout asks for confirmation through
 * ShowDialog, writes is_login "2", starts LoginActivity and finishes the host activity.
 */
package com.example.huoban;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.circlefriends.activity.CircleFriendActivity;
import com.example.huoban.adapter.MoreAdapter;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.dialog.ShowDialog;
import com.example.huoban.dialog.ShowDialogListener;
import com.example.huoban.lazylist.ImageLoader;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.login.LoginActivity;
import com.example.huoban.model.Other;

import java.util.HashMap;

/**
 * 更多/我（page 7）：头部是用户信息（getOtherLists()的第一项，类型1），
 * 列表是其余项（MoreAdapter），底部是退出登录。
 */
public class MoreActivity extends Fragment implements Const {
	public static final String TAG = "MoreActivity";
	private DataManager dataManager;
	private ActivityClickListener mListener;

	public static MoreActivity newInstance() {
		return new MoreActivity();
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.more, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dataManager = DataManager.getInstance(getActivity());
		final ListView listView = (ListView) getView().findViewById(R.id.list_view);
		LayoutInflater inflater = LayoutInflater.from(getActivity());

		// 用户信息头部
		View head = inflater.inflate(R.layout.more_user_info, listView, false);
		ImageView userImage = (ImageView) head.findViewById(R.id.user_image);
		TextView userName = (TextView) head.findViewById(R.id.user_name);
		TextView userTitle = (TextView) head.findViewById(R.id.user_title);
		// readTempData's result has equals called on it directly, so it must not return null. A
		// blank nickname falls back to the username.
		String nickname = dataManager.readTempData("nickname");
		userName.setText(nickname.equals("") ? dataManager.readTempData("username") : nickname);
		userTitle.setText(dataManager.readTempData("mobile"));
		String avatar = dataManager.readTempData("content");
		// With no stored avatar, the header keeps the image from its layout. Otherwise the
		// lazylist ImageLoader loads the avatar into userImage.
		if (!avatar.equals("")) {
			new ImageLoader(getActivity(), dataManager, R.drawable.b_ren).DisplayImage(avatar, userImage);
		}
		// Header and footer are added before setAdapter, which older ListView versions require.
		listView.addHeaderView(head);

		// 退出登录
		View foot = inflater.inflate(R.layout.more_foot, listView, false);
		Button logOut = (Button) foot.findViewById(R.id.log_out);
		logOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logOut();
			}
		});
		// Passing false for isSelectable means the footer row does not deliver item clicks; only
		// its button reacts.
		listView.addFooterView(foot, null, false);

		listView.setAdapter(new MoreAdapter(getActivity(), dataManager.getOtherLists(), dataManager, mListener));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With one header, position 0 is the header and position 1 is adapter item 0.
				// getItemAtPosition already allows for that offset.
				if (position < listView.getHeaderViewsCount()) {
					dataManager.toPageActivity(mListener, USER_INFO_ACTIVITY);
					return;
				}
				Object item = parent.getItemAtPosition(position);
				// Anything that is not an Other, such as a null item, is ignored.
				if (item instanceof Other) {
					toPage(((Other) item).getType());
				}
			}
		});
	}

	/**
	 * 按setDefaultView里的类型打开页面
	 */
	private void toPage(int type) {
		// Type 1 goes to the same page as a header tap. Types outside 1 to 8 reach default and do
		// nothing.
		switch (type) {
		case 1:// 个人中心
			dataManager.toPageActivity(mListener, USER_INFO_ACTIVITY);
			break;
		case 2:// 装修圈
			startActivity(new Intent(getActivity(), CircleFriendActivity.class));
			break;
		case 3:// 我的账本
			dataManager.toPageActivity(mListener, ACCOUNT_ACTIVITY);
			break;
		case 4:// 我的计划（从更多进入）
			dataManager.toPageActivity(mListener, PLAN_NEW_ACTIVITY_FROM_MORE);
			break;
		case 5:// 我的预算
			dataManager.toPageActivity(mListener, BUDGET_ADD_ACTIVITY);
			break;
		case 6:// 采购清单
			dataManager.toPageActivity(mListener, PURCHASE_ACTIVITY);
			break;
		case 7:// 关于
			dataManager.toPageActivity(mListener, ABOUT_ACTIVITY);
			break;
		case 8:// 分享
			// The share text is offered through a chooser listing the apps that accept text/plain.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content));
			startActivity(Intent.createChooser(intent, getString(R.string.my_share)));
			break;
		default:
			break;
		}
	}

	/**
	 * 退出登录：确认后清除登录状态并回到登录页
	 */
	private void logOut() {
		ShowDialog showDialog = new ShowDialog(getActivity(), dataManager);
		showDialog.createQuitDialog(new ShowDialogListener() {
			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				HashMap<String, String> param = new HashMap<String, String>();
				// Only is_login is written here; the other temp data is not touched in this
				// method.
				param.put("is_login", "2");
				dataManager.saveTempData(param);
				Activity activity = getActivity();
				dataManager.toPageActivity(activity, LoginActivity.class.getName());
				// The host activity is finished after the login page is started.
				activity.finish();
			}
		}, R.string.log_out);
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
