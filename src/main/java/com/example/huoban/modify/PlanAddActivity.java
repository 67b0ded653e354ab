/*
 * Fragment form for a plan's content, remark and completion date. It also works in a host that is
 * not an ActivityClickListener. When isEdit() is true it pre-fills from DataManager's confirmed
 * plan and saves with PlanUpdateThread. Otherwise it may pre-fill content from the "content"
 * argument and saves with PlanAddThread. Title bar views come from setParam when given and are
 * otherwise looked up in the host layout; either one may stay null, and the code checks for that
 * before using them.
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
import com.example.huoban.data.Plans;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.thread.PlanAddThread;
import com.example.huoban.thread.PlanUpdateThread;
import com.example.huoban.util.AppUtil;

/**
 * 添加计划（页面9/47），getConfirmPlan() 不为空时编辑该计划。也由 process.PlanAddNewActivity
 * 承载（参数 isFromZhoushou=true、content 预填内容），那时完成按钮在它自己的标题栏上。
 */
public class PlanAddActivity extends Fragment implements Const {
	public static final String TAG = "PlanAddActivity";
	protected DataManager dataManager;
	private ActivityClickListener mListener;
	private TextView titleIndexComplete;
	private TextView titleBarTextView;
	/**
	 * Protected so subclasses reuse it; it decides the page that an update returns to.
	 */
	protected int lastPosition;// 来自那个页面
	private EditText planContent;// 计划内容
	private EditText planRemark;// 备注
	private TextView planSelectDate;// 完成日期
	/**
	 * Read from the isFromZhoushou argument; when true, isEdit() is false even if a plan is
	 * selected.
	 */
	private boolean isFromZhoushou;

	public PlanAddActivity() {
	}

	public static PlanAddActivity newInstance() {
		return new PlanAddActivity();
	}

	/**
	 * Either view may be null; onActivityCreated then looks it up by id in the host activity.
	 */
	public void setParam(TextView titleIndexComplete, TextView titleBarTextView, int lastPosition) {
		this.titleIndexComplete = titleIndexComplete;
		this.titleBarTextView = titleBarTextView;
		this.lastPosition = lastPosition;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.plan_add, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// PlanAddNewActivity 不是 ActivityClickListener，此时 mListener 为空
		if (activity instanceof ActivityClickListener) {
			mListener = (ActivityClickListener) activity;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		dataManager = DataManager.getInstance(getActivity());
		Bundle args = getArguments();
		if (args != null) {
			isFromZhoushou = args.getBoolean("isFromZhoushou", false);
		}
		// Fallback for hosts that did not call setParam. The lookup can still return null if the
		// host layout lacks the id, which the checks further down allow for.
		if (titleIndexComplete == null) {
			titleIndexComplete = (TextView) getActivity().findViewById(R.id.title_index_complete);
		}
		if (titleBarTextView == null) {
			titleBarTextView = (TextView) getActivity().findViewById(R.id.title_bar_textView);
		}
		planContent = (EditText) getActivity().findViewById(R.id.plan_content);
		planRemark = (EditText) getActivity().findViewById(R.id.plan_remark);
		planSelectDate = (TextView) getActivity().findViewById(R.id.plan_select_date);
		planSelectDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataManager.dateDialog(getActivity(), planSelectDate);
			}
		});

		// Example: with isFromZhoushou true and a confirmed plan present, plan is null. The form
		// then starts blank or takes the args content, and the title shows the add title.
		Plans plan = isEdit() ? dataManager.getConfirmPlan() : null;
		if (plan != null) {
			planContent.setText(plan.getPlanContent());
			if (plan.getRemark() != null) {
				planRemark.setText(plan.getRemark());
			}
			// A done date of 0 or less counts as unset and leaves the date field empty. Otherwise
			// the value is turned into a string and formatted with sdfDate.
			if (plan.getPlanDoneDate() > 0) {
				planSelectDate.setText(dataManager.getFormatDate(sdfDate, plan.getPlanDoneDate() + ""));
			}
		} else if (args != null && args.getString("content") != null) {
			planContent.setText(args.getString("content"));
		}
		if (titleBarTextView != null) {
			titleBarTextView.setText(plan != null ? R.string.plan_edit_title : R.string.plan_add_title);
		}
		// When no complete button is available, this fragment never wires savePlan.
		if (titleIndexComplete != null) {
			titleIndexComplete.setVisibility(View.VISIBLE);
			titleIndexComplete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					savePlan();
				}
			});
		}
	}

	/**
	 * 从助手加进来的计划总是新建
	 */
	protected boolean isEdit() {
		return !isFromZhoushou && dataManager.getConfirmPlan() != null;
	}

	private void savePlan() {
		// Only content is required; the remark and date may be left empty.
		if (planContent.getText().toString().trim().equals("")) {
			dataManager.showToast(R.string.plan_input_tip);
			return;
		}
		AppUtil.hideInputKeyboard(getActivity());
		if (isEdit()) {
			PlanUpdateThread thread = new PlanUpdateThread(getActivity(), dataManager);
			thread.setActivity(getActivity(), mListener);
			// An update always returns to one of two pages: PLAN_SUCCESS_ACTIVITY when the form
			// was opened from it, and PLAN_NEW_ACTIVITY for any other lastPosition.
			thread.setParam(planRemark, planContent, planSelectDate, mListener, lastPosition == PLAN_SUCCESS_ACTIVITY ? PLAN_SUCCESS_ACTIVITY : PLAN_NEW_ACTIVITY);
			thread.threadStart();
		} else {
			PlanAddThread thread = new PlanAddThread(getActivity(), dataManager);
			thread.setActivity(getActivity(), mListener);
			// An add passes lastPosition unchanged plus isFromZhoushou. mListener is null here
			// when the host is not an ActivityClickListener.
			thread.setParam(planRemark, planContent, planSelectDate, mListener, lastPosition, isFromZhoushou);
			thread.threadStart();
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
