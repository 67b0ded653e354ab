/*
 * Bottom tab bar fragment. Four arrays with the same index layout map each radio id to a page
 * constant and to its normal and selected icons. onActivityCreated finds each button and gives it
 * a listener that highlights the tab and asks DataManager to switch page through the host's
 * listener. toggleImage may be called from outside before the views exist. It always records the
 * id in checkedId, and onActivityCreated applies that recorded id at its end.
 */
package com.example.huoban;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;

/**
 * 底部标签栏：伙伴、成员、流程、钱包、更多。点击标签打开对应页面，toggleImage只切换选中的图标。
 */
public class FootActivity extends Fragment implements Const {
	public static final String TAG = "FootActivity";

	// 标签id、对应页面、未选中图标、选中图标
	private static final int[] RADIO_IDS = { R.id.radio_partner,
			R.id.radio_account, R.id.radio_plan, R.id.radio_discovery,
			R.id.radio_more };
	/**
	 * PAGES, NORMAL_ICONS and SELECTED_ICONS must keep the same length and order as RADIO_IDS,
	 * because index i in each array describes the same tab.
	 */
	private static final int[] PAGES = { PARTNER_ACTIVITY, MEMBER_ACTIVITY, ASSISTANT_ACTIVITY, MY_WALLET_ACTIVITY, MORE_ACTIVITY };
	private static final int[] NORMAL_ICONS = { R.drawable.huoban_normal,
			R.drawable.lianxiren_normal, R.drawable.liucheng_normal,
			R.drawable.qianbao_normal, R.drawable.qita_normal };
	private static final int[] SELECTED_ICONS = { R.drawable.huoban_selected,
			R.drawable.lianxiren_selected, R.drawable.liucheng_selected,
			R.drawable.qianbao_selected, R.drawable.qita_selected };

	private DataManager dataManager;
	private ActivityClickListener mListener;
	/**
	 * The elements stay null until onActivityCreated fills them. toggleImage treats radios[0] ==
	 * null as meaning the views are not built yet.
	 */
	private RadioButton[] radios = new RadioButton[RADIO_IDS.length];
	// 视图建立前收到的选中标签，建立后再显示
	private int checkedId = R.id.radio_partner;

	public static FootActivity newInstance() {
		return new FootActivity();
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
		return inflater.inflate(R.layout.foot, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dataManager = DataManager.getInstance(getActivity());
		View view = getView();
		for (int i = 0; i < RADIO_IDS.length; i++) {
			radios[i] = (RadioButton) view.findViewById(RADIO_IDS[i]);
			// The values are copied into finals so that each listener keeps its own tab's page and
			// id.
			final int page = PAGES[i];
			final int radioId = RADIO_IDS[i];
			radios[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleImage(radioId);
					dataManager.toPageActivity(mListener, page);
				}
			});
		}
		// Applies the tab recorded by an earlier toggleImage call, or the default partner tab.
		toggleImage(checkedId);
	}

	/**
	 * 选中radioId对应的标签（图标与文字变为选中色），其余标签恢复未选中状态
	 */
	public void toggleImage(int radioId) {
		checkedId = radioId;
		// Only the styling is skipped here; checkedId was already saved above. getResources()
		// needs an attached activity, which is why getActivity() is checked too.
		if (radios[0] == null || getActivity() == null) {
			return;
		}
		for (int i = 0; i < RADIO_IDS.length; i++) {
			// For example, toggleImage(R.id.radio_plan) checks index 2, gives it liucheng_selected
			// and orange text, and resets the other four tabs. An id that is not in RADIO_IDS
			// leaves every tab unchecked.
			boolean checked = RADIO_IDS[i] == radioId;
			radios[i].setChecked(checked);
			radios[i].setCompoundDrawablesWithIntrinsicBounds(0,
					checked ? SELECTED_ICONS[i] : NORMAL_ICONS[i], 0, 0);
			radios[i].setTextColor(getResources().getColor(
					checked ? R.color.foot_orange : R.color.foot_black));
		}
	}
}
