/*
 * Backs a sectioned list of plans in which rows flagged as titles are drawn as section labels and
 * the other rows as expandable plan rows. Each plan row has complete, delete, edit and add-bill
 * buttons. notifyUpdate replaces the rows and collapses every row, and getView reads those rows
 * and the expansion flags; its buttons hand the row list and this adapter to background threads.
 * The filter searches a snapshot taken on the first search after a load, then sends its sectioned
 * result through dataManager to the handler with code 3 instead of setting the rows itself. An
 * identity set of lists the adapter built lets notifyUpdate tell those lists from a fresh load and
 * keep the snapshot only for them.
 */
package com.example.huoban.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.account.AddAccountActivity;
import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.data.Plans;
import com.example.huoban.dialog.ShowDialog;
import com.example.huoban.dialog.ShowDialogListener;
import com.example.huoban.lazylist.ImageLoader;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.thread.PlanCompleteThread;
import com.example.huoban.thread.PlanDeleteThread;
import com.example.huoban.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class PlanNewAdapter extends BaseAdapter implements Filterable, Const {

	/**
	 * View type codes returned by getItemViewType; they must stay within 0 to getViewTypeCount()
	 * minus 1, so they are 0 and 1 for the two row kinds.
	 */
	final int TYPE_LABEL = 0;
	final int TYPE_CONTENT = 1;
	private LayoutInflater mInflater;
	private ArrayList<Plans> planLists = new ArrayList<Plans>();
	private DataManager dataManager;
	private Handler mHandler;
	private Activity activity;
	/**
	 * One flag per row of planLists, labels included, indexed by position and rebuilt to all false
	 * by notifyUpdate.
	 */
	private Vector<Boolean> isExpand = new Vector<Boolean>();
	/**
	 * Position of the single expanded row, or -1 when none is open; the row click handler uses it
	 * to close the previous row, so at most one row is open.
	 */
	private int lastExpandPosition = -1;
	private ImageLoader imageLoader;
	/**
	 * Status sent by the complete button: 2 when the row was 1, otherwise 1.
	 */
	private int status;
	/**
	 * Shared by all content rows: getView points it at the current row's holder before filling it,
	 * and the listeners do not read it.
	 */
	ContentViewHolder holder = null;

	public PlanNewAdapter(ArrayList<Plans> planLists, DataManager dataManager,
			Activity activity, Handler mHandler) {
		this.dataManager = dataManager;
		this.activity = activity;
		this.mHandler = mHandler;
		mInflater = activity.getLayoutInflater();
		imageLoader = new ImageLoader(activity, dataManager, R.drawable.ren);
	}

	public void notifyUpdate(List<Plans> planLists) {
		// Rows from a load are what the next search looks through; the filter's own result and
		// the rows a delete left are not.
		if (!ownRows.remove(planLists)) {
			mOriginalValues = null;
		}
		// The incoming rows are copied element by element into the adapter's own list, so a null
		// argument leaves the adapter empty.
		if (this.planLists != null) {
			this.planLists.clear();
		}
		if (planLists != null) {
			this.planLists.addAll(planLists);
		}
		isExpand.clear();
		// Sizing isExpand to the new row count keeps setElementAt in the row click handler within
		// range.
		for (int i = 0; i < this.planLists.size(); i++) {
			isExpand.add(false);
		}
		// all items start collapsed again
		lastExpandPosition = -1;
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return planLists.size();
	}

	@Override
	public Object getItem(int position) {
		return planLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it changes whenever rows shift.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Plans bean = planLists.get(position);
		int type = getItemViewType(position);
		switch (type) {
		case TYPE_LABEL:
			LabelViewHolder lHolder;
			// Because getItemViewType separates labels from plan rows, a recycled view here
			// carries a LabelViewHolder.
			if (convertView == null) {
				lHolder = new LabelViewHolder();
				convertView = mInflater.inflate(R.layout.plan_type_lable, null);
				lHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvPlanTypeLable);
				lHolder.tvTodayEmpty = (TextView) convertView
						.findViewById(R.id.tvEmpty);
				lHolder.planFullLine = convertView
						.findViewById(R.id.planFullLine);
				convertView.setTag(lHolder);
			} else {
				lHolder = (LabelViewHolder) convertView.getTag();
			}
			lHolder.tvTitle.setText(bean.getTitleName());
			int count;
			// A label at position 0 followed directly by another label, or by nothing, means the
			// first section has no rows.
			if (position == 0 && (planLists.size() == 1 || planLists.get(1).isTitle())) {
				count = 0;
				// The loop covers every row, labels included, and counts those with planDoneDate 0
				// and a status other than 2; three is then taken off. With 5 such rows the message
				// reports 2 plans without a time, and with 3 or fewer it shows the rest message.
				for (int i = 0; i < planLists.size(); i++) {
					if (planLists.get(i).getPlanDoneDate() == 0
							&& planLists.get(i).getStatus() != 2)
						count++;
				}
				count -= 3;
				if (count > 0) {
					lHolder.tvTodayEmpty.setText(Html.fromHtml("今天没有安排呐，<br>"
							+ "但是您有" + count + "条未设定时间的计划"));
				} else {
					lHolder.tvTodayEmpty.setText(Html.fromHtml("今天没有安排呐，<br>"
							+ "终于可以休息下了～～"));
				}
				lHolder.tvTodayEmpty.setVisibility(View.VISIBLE);
				lHolder.planFullLine.setVisibility(View.VISIBLE);
			} else {
				lHolder.tvTodayEmpty.setVisibility(View.GONE);
				lHolder.planFullLine.setVisibility(View.GONE);
			}
			break;
		case TYPE_CONTENT:
			if (convertView == null) {
				holder = new ContentViewHolder();
				convertView = mInflater.inflate(R.layout.plan_content_item,
						null);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.tvContent);
				holder.tvDate = (TextView) convertView
						.findViewById(R.id.tvDate);
				holder.tvRemark = (TextView) convertView
						.findViewById(R.id.tvRemark);
				holder.ivDel = (ImageView) convertView.findViewById(R.id.ivDel);
				holder.ivEdit = (ImageView) convertView
						.findViewById(R.id.ivEdit);
				holder.ivComplete = (ImageView) convertView
						.findViewById(R.id.ivComplete);
				holder.ivAddBill = (ImageView) convertView
						.findViewById(R.id.ivAddBill);
				holder.viewContent = convertView
						.findViewById(R.id.viewContent);
				holder.viewRemark = convertView.findViewById(R.id.viewRemark);
				holder.ivImage = (ImageView) convertView
						.findViewById(R.id.ivImage);
				holder.planLine = convertView.findViewById(R.id.planLine);
				holder.planFullLine = convertView
						.findViewById(R.id.planFullLine);
				convertView.setTag(holder);
			} else {
				holder = (ContentViewHolder) convertView.getTag();
			}

			// The last row of the list or of a section gets the full-width line, and a row with
			// another plan below it gets the short line. For rows [label, A, B, label, C], A gets
			// planLine while B and C get planFullLine.
			if (position + 1 == planLists.size()) {
				holder.planLine.setVisibility(View.GONE);
				holder.planFullLine.setVisibility(View.VISIBLE);
			} else if (planLists.get(position + 1).isTitle()) {
				holder.planLine.setVisibility(View.GONE);
				holder.planFullLine.setVisibility(View.VISIBLE);
			} else {
				holder.planLine.setVisibility(View.VISIBLE);
				holder.planFullLine.setVisibility(View.GONE);
			}

			// The portrait is hidden for the signed-in user's own plans and shown for other users'
			// plans; the ids are compared as strings.
			String userid = dataManager.readTempData("userid");
			if (userid.equals(planLists.get(position).getUserId() + "")) {
				holder.ivImage.setVisibility(View.GONE);
			} else {
				holder.ivImage.setVisibility(View.VISIBLE);
			}
			String portrait = dataManager.queryFamilyUser(planLists
					.get(position).getUserId());
			imageLoader.DisplayImage(portrait, holder.ivImage);

			holder.tvContent.setText(bean.getPlanContent());

			// Status 1 shows the planned date through getShowPlanDate, in orange when that text
			// ends with 天; any other status shows doneDate formatted with sDate.
			if (bean.getStatus() == 1) {
				if (dataManager.getShowPlanDate(bean.getPlanDoneDate() + "")
						.endsWith("天")) {
					holder.tvDate.setTextColor(activity.getResources().getColor(
							R.color.foot_orange));
				} else {
					holder.tvDate.setTextColor(activity.getResources().getColor(
							R.color.plan_date_color));
				}
				holder.tvDate.setText(dataManager.getShowPlanDate(bean
						.getPlanDoneDate() + ""));
			} else {
				holder.tvDate.setTextColor(activity.getResources().getColor(
						R.color.plan_date_color));
				holder.tvDate.setText(dataManager.getFormatDate(sDate,
						bean.getDoneDate() + ""));
			}

			if (TextUtils.isEmpty(bean.getRemark())) {
				holder.tvRemark.setVisibility(View.GONE);
			} else {
				holder.tvRemark.setVisibility(View.VISIBLE);
				holder.tvRemark.setText(Html.fromHtml("备注：" + "<br>"
						+ bean.getRemark()));
			}

			// A tap first closes the open row, then either leaves this row closed if it was the
			// open one or opens it. For example, with row 2 open, tapping 5 sets 2 false and 5
			// true and records 5; tapping 5 again records -1.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (lastExpandPosition != -1) {
						isExpand.setElementAt(false, lastExpandPosition);
					}

					if (lastExpandPosition == position) {
						isExpand.setElementAt(false, position);
						lastExpandPosition = -1;
					} else {
						isExpand.setElementAt(true, position);
						lastExpandPosition = position;
					}
					notifyDataSetChanged();
				}
			});

			// flag is never set, so onTouch always returns false and the touch still reaches the
			// click listener; a touch down only hides the soft keyboard.
			convertView.setOnTouchListener(new View.OnTouchListener() {
				boolean flag = false;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						AppUtil.hideInputKeyboardA(activity);
						break;
					case MotionEvent.ACTION_UP:
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					}
					return flag;
				}
			});

			// The bounds check skips the expansion state for a position past the end of isExpand,
			// and the recycled view then keeps the state it had.
			if (position < isExpand.size()) {
				if (isExpand.get(position)) {
					holder.viewRemark.setVisibility(View.VISIBLE);
					holder.tvContent.setSingleLine(false);
				} else {
					holder.viewRemark.setVisibility(View.GONE);
					holder.tvContent.setSingleLine(true);
				}
			}

			if (bean.getStatus() == 1) {
				holder.ivComplete.setImageResource(R.drawable.plan_complete);
			} else {
				holder.ivComplete.setImageResource(R.drawable.plan_undo);
			}

			holder.ivComplete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The status is read from planLists at click time, not from bean, and the
					// opposite is sent: 1 becomes 2 and anything else becomes 1.
					if (planLists.get(position).getStatus() == 1) {
						status = 2;
					} else {
						status = 1;
					}
					StatService.onEvent(activity, "btn_plan_complete",
							"计划-任务完成按钮点击总数/点击总uv");
					PlanCompleteThread planCompleteThread = new PlanCompleteThread(
							activity, dataManager, mHandler);
					planCompleteThread.setActivity(activity, null);
					// The thread gets the live planLists and this adapter along with the position.
					planCompleteThread.setParam(status, position, planLists,
							PlanNewAdapter.this);
					planCompleteThread.threadStart();
				}
			});

			holder.ivDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowDialog showDialog = new ShowDialog(activity,
							dataManager);
					showDialog.createTipsDialog(new ShowDialogListener() {
						@Override
						public void setPositiveAction(String name) {
							// On confirm the thread gets a copy of the rows, not planLists itself.
							// The copy is registered in ownRows so that, if it comes back through
							// notifyUpdate, the search snapshot is kept, and the deleted plan is
							// taken out of that snapshot so a later search leaves it out.
							PlanDeleteThread planDeleteThread = new PlanDeleteThread(
									activity, dataManager, mHandler);
							planDeleteThread.setActivity(activity, null);
							String plan = bean.getPlanContent();
							ArrayList<Plans> planList = new ArrayList<Plans>();
							planList.addAll(planLists);
							ownRows.add(planList);
							if (mOriginalValues != null) {
								mOriginalValues.remove(bean);
							}
							planDeleteThread.setParam(position, planList,
									PlanNewAdapter.this, plan);
							planDeleteThread.threadStart();
						}

						@Override
						public void setOnCancelAction(String name) {
						}
					}, R.string.is_delete, true);
				}
			});

			holder.ivEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row is stored in dataManager before the plan editor opens; the activity
					// must implement ActivityClickListener or the cast throws.
					dataManager.setConfirmPlan(planLists.get(position));
					dataManager.toPageActivity((ActivityClickListener) activity,
							PLAN_ADD_ACTIVITY);
				}
			});

			holder.ivAddBill.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							AddAccountActivity.class);
					// Opens the bill screen with the plan text in its billContent extra.
					intent.putExtra("billContent", planLists.get(position)
							.getPlanContent());
					activity.startActivity(intent);
				}
			});

			break;
		}
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// A row is a label exactly when isTitle is true, and getView relies on this to choose the
		// holder type.
		if (planLists.get(position).isTitle()) {
			return TYPE_LABEL;
		} else {
			return TYPE_CONTENT;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Two types, matching TYPE_LABEL and TYPE_CONTENT, so list recycling never hands a label
		// view to a plan row.
		return 2;
	}

	class LabelViewHolder {
		private TextView tvTitle, tvTodayEmpty;
		private View planFullLine;
	}

	class ContentViewHolder {
		private TextView tvContent, tvDate, tvRemark;
		private ImageView ivDel, ivEdit, ivComplete, ivImage, ivAddBill;
		private View viewContent, viewRemark, planLine, planFullLine;
	}

	/**
	 * The rows the filter searches: null until the first search after a load, and reset to null by
	 * notifyUpdate for any list not in ownRows.
	 */
	private ArrayList<Plans> mOriginalValues;
	// the rows this adapter made itself and has not had back yet: search results, or what a
	// delete left
	private final Set<List<Plans>> ownRows = Collections
			.newSetFromMap(new IdentityHashMap<List<Plans>, Boolean>());

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			/**
			 * 检索
			 * 
			 * @param constraint
			 * 
			 * @param results
			 */
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// The result list is registered before it is sent, so notifyUpdate keeps the
				// snapshot when it gets this same object back; the adapter's rows are not changed
				// here.
				if (planLists != null) {
					ArrayList<Plans> arrayList = (ArrayList<Plans>) results.values;
					ownRows.add(arrayList);
					dataManager.sendMessage(mHandler, 3, arrayList);
				}
			}

			// Under the Filter contract this runs on a worker thread, and its result reaches
			// publishResults on the UI thread.
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				List<Plans> FilteredArrList = new ArrayList<Plans>();
				List<Plans> planComplete = new ArrayList<Plans>();
				List<Plans> planToday = new ArrayList<Plans>();
				List<Plans> planAfter = new ArrayList<Plans>();
				// The snapshot is taken on the first search after a load, and a delete takes its
				// plan out of it.
				if (mOriginalValues == null) {
					mOriginalValues = new ArrayList<Plans>(planLists);

				}
				// An empty query returns the snapshot unchanged, labels included, and the three
				// section lists stay empty.
				if (TextUtils.isEmpty(constraint)) {

					int count = mOriginalValues.size();
					for (int i = 0; i < count; i++) {
						FilteredArrList.add(mOriginalValues.get(i));
					}
				} else {
					// Matching is a lower-cased substring test on planContent, and rows with empty
					// content are skipped.
					constraint = constraint.toString().toLowerCase();
					int count = mOriginalValues.size();
					for (int i = 0; i < count; i++) {
						String data = mOriginalValues.get(i).getPlanContent();
						if (TextUtils.isEmpty(data))
							continue;
						if (data.toLowerCase().contains(
								constraint.toString())) {

							// Completed plans (status 2) go under 已完成计划 whatever their date.
							// Plans with no planned date (planDoneDate 0) and those planned from
							// tomorrow on go under 后续.
							if (mOriginalValues.get(i).getStatus() == 2) {
								// A section gets its label row only when its first match arrives,
								// so empty sections produce no label.
								if (planComplete.size() == 0) {
									Plans plan = new Plans();
									plan.setTitle(true);
									plan.setTitleName("已完成计划");
									planComplete.add(plan);
								}
								planComplete.add(mOriginalValues.get(i));

							} else if (mOriginalValues.get(i).getPlanDoneDate() == 0
									|| dataManager.isTomorrowOrAfter(mOriginalValues
											.get(i).getPlanDoneDate() * 1000L)) {
								if (planAfter.size() == 0) {
									Plans plan = new Plans();
									plan.setTitle(true);
									plan.setTitleName("后续");
									planAfter.add(plan);
								}
								planAfter.add(mOriginalValues.get(i));

							} else {
								if (planToday.size() == 0) {
									Plans plan = new Plans();
									plan.setTitle(true);
									plan.setTitleName("今天");
									planToday.add(plan);
								}
								planToday.add(mOriginalValues.get(i));
							}

						}
					}
				}
				// Sections are joined as today, later, completed. For example, a completed match C
				// and a today match A give [今天, A, 已完成计划, C].
				FilteredArrList.addAll(planToday);
				FilteredArrList.addAll(planAfter);
				FilteredArrList.addAll(planComplete);
				results.count = FilteredArrList.size();
				results.values = FilteredArrList;
				return results;
			}
		};

		return filter;
	}
}
