/*
 * Transactions page: shows the balance from temp data and one of three trade lists. Creating the
 * views, or tapping a tab, calls loadData with type 1, 2 or 3. loadData recolours the tabs, gives
 * TradeAdapter a new empty list, hides the list view and starts TransactionThread with that same
 * list. A handler message with what 1 refreshes the adapter and shows the list. TradeAdapter turns
 * each trade's status code into display text according to its trade type.
 */
package com.example.huoban;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.model.Trade;
import com.example.huoban.thread.TransactionThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 我的交易（page 31）：余额和三类流水——交易记录（1）、充值（2）、提现（3），由TransactionThread加载。
 */
public class TransactionActivity extends Fragment implements Const {
	public static final String TAG = "TransactionActivity";
	/**
	 * The order here sets the type: index i is type i + 1.
	 */
	private static final int[] TAB_IDS = { R.id.tran_log, R.id.tran_recharge, R.id.tran_withdrawal };
	private DataManager dataManager;
	private ActivityClickListener mListener;
	private MyHandler mHandler;
	private TradeAdapter tradeAdapter;
	private ListView listView;
	private TextView[] tabs = new TextView[TAB_IDS.length];

	public static TransactionActivity newInstance() {
		return new TransactionActivity();
	}

	private static class MyHandler extends Handler {
		private WeakReference<TransactionActivity> mActivity;

		public MyHandler(TransactionActivity activity) {
			mActivity = new WeakReference<TransactionActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			TransactionActivity theActivity = mActivity.get();
			if (theActivity != null && msg.what == 1) {
				// This redraws whatever list the adapter holds now. Rows added to a list that has
				// since been replaced are never shown.
				theActivity.tradeAdapter.notifyDataSetChanged();
				theActivity.listView.setVisibility(View.VISIBLE);
			}
		}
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
		return inflater.inflate(R.layout.transaction, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dataManager = DataManager.getInstance(getActivity());
		mHandler = new MyHandler(this);
		View view = getView();
		TextView tranAmount = (TextView) view.findViewById(R.id.tran_amount);
		String balance = dataManager.readTempData("balance");
		// A blank balance shows ￥0; any other stored text is shown unchanged, so "12.5" becomes
		// ￥12.5.
		tranAmount.setText("￥" + (balance.equals("") ? "0" : balance));
		listView = (ListView) view.findViewById(R.id.list_view);
		tradeAdapter = new TradeAdapter(getActivity(), new ArrayList<Trade>());
		listView.setAdapter(tradeAdapter);
		for (int i = 0; i < TAB_IDS.length; i++) {
			tabs[i] = (TextView) view.findViewById(TAB_IDS[i]);
			// tran_log maps to type 1, tran_recharge to 2 and tran_withdrawal to 3.
			final int type = i + 1;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadData(type);
				}
			});
		}
		// The log tab (type 1) is loaded first.
		loadData(1);
	}

	/**
	 * 切换流水类型并重新加载第一页
	 */
	private void loadData(int type) {
		for (int i = 0; i < tabs.length; i++) {
			// For example, type 2 colours index 1 orange and the other two tabs black.
			tabs[i].setTextColor(getResources().getColor(
					i == type - 1 ? R.color.foot_orange : R.color.foot_black));
		}
		// 每次加载一个新列表：切换前那次加载迟到的行不混进来
		ArrayList<Trade> trades = new ArrayList<Trade>();
		// The lists field can be assigned directly because TradeAdapter is nested in this class.
		// The same list object is then handed to the thread below.
		tradeAdapter.lists = trades;
		tradeAdapter.notifyDataSetChanged();
		listView.setVisibility(View.GONE);
		TransactionThread thread = new TransactionThread(getActivity(), dataManager, mHandler);
		// adapterCount 0：服务端的list总按数组解析
		thread.setParam(trades, 1, type, 0);
		thread.setActivity(getActivity(), mListener);
		thread.threadStart();
	}

	/**
	 * 流水行：备注、日期、金额、状态（adapter_transaction）
	 */
	private static class TradeAdapter extends BaseAdapter {
		/** 充值状态码0-3、提现状态码0-2对应的文字 */
		private static final int[] DEPOSIT_STATES = { R.string.pay_r, R.string.pay_s, R.string.pay_f, R.string.pay_o };
		/**
		 * Each array is indexed by the numeric status code, so the order of its entries matters.
		 */
		private static final int[] WITHDRAWAL_STATES = { R.string.status_submitted, R.string.status_success, R.string.status_failed };
		private Context context;
		private ArrayList<Trade> lists;

		TradeAdapter(Context context, ArrayList<Trade> lists) {
			this.context = context;
			this.lists = lists;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Every text field is set on every call, so a recycled row never keeps an old
				// value.
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_transaction, parent, false);
			}
			Trade trade = lists.get(position);
			((TextView) convertView.findViewById(R.id.item_text_view)).setText(trade.getTradeMemo());
			((TextView) convertView.findViewById(R.id.item_date)).setText(trade.getTradeDate());
			((TextView) convertView.findViewById(R.id.item_text_amount)).setText("￥" + trade.getTradeAmount());
			((TextView) convertView.findViewById(R.id.item_text_content)).setText(statusText(trade));
			return convertView;
		}

		private String statusText(Trade trade) {
			String status = trade.getTradeStatus();
			if (status == null) {
				// A null status is passed to setText as is.
				return status;
			}
			if (trade.getTradeType() != 1) {
				// Type 2 uses the four deposit strings. Every other type except 1 uses the three
				// withdrawal strings.
				int[] states = trade.getTradeType() == 2 ? DEPOSIT_STATES : WITHDRAWAL_STATES;
				// Only a single digit counts as a code; anything else becomes states.length, fails
				// the bound check and is shown raw. Examples: deposit "1" gives pay_s, deposit "5"
				// gives "5", withdrawal "3" gives "3", and "10" gives "10".
				int code = status.matches("\\d") ? Integer.parseInt(status) : states.length;
				return code < states.length ? context.getString(states[code]) : status;
			}
			int resId;
			// For type 1, only the seven listed codes have strings. Any other status, such as
			// "200", is shown unchanged.
			switch (status) {
			case "100":
				resId = R.string.trade_100;
				break;
			case "111":
				resId = R.string.trade_111;
				break;
			case "121":
				resId = R.string.trade_121;
				break;
			case "201":
				resId = R.string.trade_201;
				break;
			case "301":
				resId = R.string.trade_301;
				break;
			case "401":
				resId = R.string.trade_401;
				break;
			case "999":
				resId = R.string.trade_999;
				break;
			default:
				return status;
			}
			return context.getString(resId);
		}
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
