/*
 * Fragment for editing a remark name. onActivityCreated pre-fills the field only when opened as
 * MEMBER_EDIT_ACTIVITY for a selected member with a real remark. It then wires the title bar's
 * complete button to UpdateNickNameThread. The thread receives the EditText itself together with
 * position, and which record gets updated is decided there. setParam must run before
 * onActivityCreated, since titleIndexComplete is used there without a null check.
 */
package com.example.huoban.modify;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.model.Member;
import com.example.huoban.thread.UpdateNickNameThread;
import com.example.huoban.util.AppUtil;

/**
 * 修改备注名：页面26 改当前联系人(getConfirmMember)的备注，页面17 改当前邀请(getConfirmInvitation)
 * 的备注。标题栏的完成按钮提交 api_family/update_nick_name，成功后回到联系人页。
 */
public class MemberEditActivity extends Fragment implements Const {
	public static final String TAG = "MemberEditActivity";
	private DataManager dataManager;
	private ActivityClickListener mListener;
	private TextView titleIndexComplete;
	private EditText memberEditTruename;// 备注名
	private int position;// 来自那个页面(17/26)

	public static final MemberEditActivity newInstance() {
		return new MemberEditActivity();
	}

	public void setParam(TextView titleIndexComplete, int position) {
		this.titleIndexComplete = titleIndexComplete;
		this.position = position;
		this.titleIndexComplete.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.member_edit, container, false);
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
		memberEditTruename = (EditText) getActivity().findViewById(R.id.member_edit_truename);
		Member member = dataManager.getConfirmMember();
		// A remark equal to the string "null" is treated like a missing one. For any other
		// position, or when no member is selected, the field starts empty.
		if (position == MEMBER_EDIT_ACTIVITY && member != null && member.getRemarkName() != null
				&& !member.getRemarkName().equals("null")) {
			memberEditTruename.setText(member.getRemarkName());
			// Puts the cursor after the pre-filled text so the user can append or delete from the
			// end.
			memberEditTruename.setSelection(memberEditTruename.getText().length());
		}
		titleIndexComplete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only names are rejected with a toast before the keyboard is hidden or
				// any request starts.
				if (memberEditTruename.getText().toString().trim().equals("")) {
					dataManager.showToast(R.string.user_input_tip);
					return;
				}
				AppUtil.hideInputKeyboard(getActivity());
				UpdateNickNameThread thread = new UpdateNickNameThread(getActivity(), dataManager);
				thread.setActivity(getActivity(), mListener);
				thread.setParam(mListener, memberEditTruename, position);
				thread.threadStart();
			}
		});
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
