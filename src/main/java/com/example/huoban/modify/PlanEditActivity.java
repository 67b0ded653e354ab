/*
 * Reuses the plan form with a null title text view, so the parent looks that view up in the host
 * layout. planPosition becomes lastPosition, which picks the update's return page.
 */
package com.example.huoban.modify;

import android.widget.TextView;

/**
 * 编辑计划（页面10）：和添加计划是同一张表单，编辑 getConfirmPlan()；planPosition 为 11 时
 * 保存后回到已完成计划，否则回到计划列表。
 */
public class PlanEditActivity extends PlanAddActivity {
	public static final String TAG = "PlanEditActivity";

	public static PlanEditActivity newInstance() {
		return new PlanEditActivity();
	}

	public void setParam(TextView titleIndexComplete, int planPosition) {
		super.setParam(titleIndexComplete, null, planPosition);
	}
}
