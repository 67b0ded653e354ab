/*
 * Shows the summary of the order held by DataManager's confirmed order. onActivityCreated gets the
 * DataManager first, because initView reads the order through it. initView then finds the views in
 * the host activity's layout and adds one SummaryLayout row per image and commodity pair. onStart,
 * which runs after onActivityCreated, fills the text and the discount rows again on each start.
 * onDestroy clears each row's cache.
 */
package com.example.huoban;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.model.Commodity;
import com.example.huoban.widget.SummaryLayout;

import java.util.ArrayList;

public class OrderSummaryActivity extends Fragment implements Const {

	public static final String TAG = "OrderSummaryActivity";
	private static OrderSummaryActivity instance = null;
	private DataManager dataManager;

	private TextView summaryUsername;
	private TextView summaryPhone;
	private TextView summaryAddress;
	private TextView summaryMessage;

	private TextView summaryDingjin;
	private TextView summaryInputamount;
	private TextView summaryFright;

	private TextView summaryDiscountTotal;
	private TextView summaryDiscount;
	private TextView summaryTotal;
	private TextView summaryTotalText;
	private TextView summaryDiscountText;
	private LinearLayout summaryLayout;
	private ActivityClickListener mListener;

	private ArrayList<SummaryLayout> layoutLists;

	/**
	 * Returns one static instance, created on the first call and reused afterwards, so every
	 * caller shares the same fragment and its fields.
	 */
	public static final OrderSummaryActivity newInstance() {
		if (instance == null) {
			instance = new OrderSummaryActivity();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");

		return inflater.inflate(R.layout.order_summary, container, false);
	}

	/**
	 * If the host activity does not implement ActivityClickListener, the cast fails, the trace is
	 * printed and mListener stays null.
	 */
	public void onAttach(Activity act) {
		super.onAttach(act);
		Log.i(TAG, "onAttach");
		try {
			mListener = (ActivityClickListener) act;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");

		// initData must run first because initView calls dataManager.getConfirmOrder().
		initData();
		initView();
	}

	private void initData() {
		dataManager = DataManager.getInstance(getActivity());
	}

	private void initView() {
		// These lookups search the host activity's view tree, so the ids must be present there by
		// the time onActivityCreated runs.
		summaryUsername = (TextView) getActivity().findViewById(
				R.id.summary_username);
		summaryPhone = (TextView) getActivity().findViewById(R.id.summary_phone);
		summaryAddress = (TextView) getActivity().findViewById(
				R.id.summary_address);
		summaryMessage = (TextView) getActivity().findViewById(
				R.id.summary_message);
		summaryDingjin = (TextView) getActivity().findViewById(
				R.id.summary_dingjin);
		summaryInputamount = (TextView) getActivity().findViewById(
				R.id.summary_inputamount);
		summaryFright = (TextView) getActivity().findViewById(
				R.id.summary_fright);

		summaryTotal = (TextView) getActivity().findViewById(
				R.id.summary_total);
		summaryDiscountTotal = (TextView) getActivity().findViewById(
				R.id.summary_discount_total);
		summaryDiscount = (TextView) getActivity().findViewById(
				R.id.summary_discount);

		summaryTotalText = (TextView) getActivity().findViewById(
				R.id.summary_total_text);
		summaryDiscountText = (TextView) getActivity().findViewById(
				R.id.summary_discount_text);

		summaryLayout = (LinearLayout) getActivity().findViewById(
				R.id.summary_layout);

		// The two lists are paired by index: image i goes with commodity i.
		ArrayList<String> imageLists = dataManager.getConfirmOrder()
				.getImageLists();
		ArrayList<Commodity> commodityLists = dataManager.getConfirmOrder()
				.getCommodityLists();

		layoutLists = new ArrayList<SummaryLayout>();

		// The loop is driven by imageLists, so commodityLists must hold at least as many entries
		// or get(i) throws.
		for (int i = 0; i < imageLists.size(); i++) {
			SummaryLayout sl = new SummaryLayout(getActivity());
			sl.setParam(imageLists.get(i), commodityLists.get(i), dataManager);
			layoutLists.add(sl);
			summaryLayout.addView(sl);
		}

	}

	/**
	 * Reads the confirmed order again on each call, so values that changed since the last start
	 * are shown.
	 */
	private void overLoadData() {

		// Starts at 100, the value that means no discount and hides the discount rows below.
		int discountOnThousand = 100;
		String userName = getActivity().getString(R.string.summary_username)
				+ " " + dataManager.getConfirmOrder().getUserName();
		String address = getActivity().getString(R.string.summary_address)
				+ " " + dataManager.getConfirmOrder().getUserAddress();
		String message = getActivity().getString(R.string.summary_comment)
				+ " " + dataManager.getConfirmOrder().getUserComment();

		String dingjin = "￥" + dataManager.getConfirmOrder().getDingjin();
		String inputAmount = "￥" + dataManager.getConfirmOrder().getInputAmount();
		String fright = "￥" + dataManager.getConfirmOrder().getrShippingFee();
		String total = "￥" + dataManager.getConfirmOrder().getOrderAmount();
		String amount = "￥" + dataManager.getConfirmOrder().getAmount();

		if (dataManager.getConfirmOrder().getDiscountOnThousand() != null
				&& !dataManager.getConfirmOrder().getDiscountOnThousand()
						.equals("")) {
			// The order's value is subtracted from 100 and the result is cut to an int: "15" gives
			// 85, shown as "85折", and "12.5" gives 87.5, cut to 87. A value that is not a number
			// makes parseDouble throw NumberFormatException out of onStart.
			discountOnThousand = (int) (discountOnThousand - Double
					.parseDouble(dataManager.getConfirmOrder()
							.getDiscountOnThousand()));

		}

		// Hides the discount and total rows when the discount works out to 100, for example from
		// "0", or when the amount is exactly "0.00". Any other amount string shows them.
		if (discountOnThousand == 100
				|| dataManager.getConfirmOrder().getAmount().equals("0.00")) {
			summaryDiscount.setText("");
			summaryTotal.setText("");
			summaryDiscount.setVisibility(View.GONE);
			summaryTotal.setVisibility(View.GONE);
			summaryTotalText.setVisibility(View.GONE);
			summaryDiscountText.setVisibility(View.GONE);

		} else {
			String discount = discountOnThousand + "折";
			summaryDiscount.setText(discount);
			summaryTotal.setText(amount);
			summaryDiscount.setVisibility(View.VISIBLE);
			summaryTotal.setVisibility(View.VISIBLE);
			summaryTotalText.setVisibility(View.VISIBLE);
			summaryDiscountText.setVisibility(View.VISIBLE);
		}

		setTextColor(summaryUsername, userName,
				getActivity().getString(R.string.summary_username),
				Color.argb(0xff, 0x4a, 0x4a, 0x4a));

		setTextColor(summaryAddress, address,
				getActivity().getString(R.string.summary_address),
				Color.argb(0xff, 0x4a, 0x4a, 0x4a));

		setTextColor(summaryMessage, message,
				getActivity().getString(R.string.summary_comment),
				Color.argb(0xff, 0x4a, 0x4a, 0x4a));

		summaryDingjin.setText(dingjin);
		summaryInputamount.setText(inputAmount);
		summaryFright.setText(fright);
		summaryDiscountTotal.setText(total);
		// The phone text is set without a label or colour split.
		summaryPhone.setText(dataManager.getConfirmOrder().getUserMobile());

	}

	/**
	 * Passes two spans to DataManager: the label, at offsets 0 to label.length(), in grey, and the
	 * value after it in the given colour. The +1 skips the space that overLoadData puts between
	 * them. For example, a 4-character label in 10-character content gives spans 0 to 4 and 5 to
	 * 10.
	 */
	private void setTextColor(TextView text, String content, String label,
			int color) {
		dataManager.setTextViewColor(text, content,
				Color.argb(0xff, 0x7e, 0x7e, 0x7e), 0, label.length(),
				label.length() + 1, content.length(), color);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");

		overLoadData();

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
		// Reports the resume to Baidu StatService; it is paired with the StatService.onPause call
		// in onPause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
		StatService.onPause(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(TAG, "onDestroy");

		// Walks the rows that initView built and clears each row's cache, skipping null entries.
		for(int i=0; i<layoutLists.size(); i++){
			SummaryLayout sL = layoutLists.get(i);
			if(sL != null){
				sL.clearCache();
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(TAG, "onDetach");
	}
}
