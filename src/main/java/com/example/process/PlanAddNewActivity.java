/*
 * Shows the plan_add_new screen and places a PlanAddActivity fragment in main_layout, passing it
 * the caller's content extra and isFromZhoushou set to true; the title back button finishes the
 * activity.
 */
package com.example.process;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.example.huoban.R;
import com.example.huoban.modify.PlanAddActivity;

/**
 * 添加清单
 */
public class PlanAddNewActivity extends FragmentActivity implements View.OnClickListener{
	private Button titleBackButton;
	private String content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the fragment is built; if the extra is missing, getStringExtra returns null
		// and that null is passed on.
		content=getIntent().getStringExtra("content");
		setContentView(R.layout.plan_add_new);
		initView();
	}
	private void initView() {
		titleBackButton=(Button) findViewById(R.id.title_back_button);
		titleBackButton.setOnClickListener(this);
		PlanAddActivity fragment= new PlanAddActivity();
		Bundle b=new Bundle();
		b.putBoolean("isFromZhoushou",true);
		b.putString("content", content);
		// The arguments are attached before the transaction commits so that the fragment can read
		// them when it is created.
		fragment.setArguments(b);
		getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, fragment).commit();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_button:
			finish();
			break;
		default:
			break;
		}
		
	}

}
