/*
 * Flattens the grouped stages from dataManager into one list, builds one scrolling text page per
 * stage inside the ViewFlipper, and opens on the saved page index. The field currentPage is the
 * shared cursor. A horizontal fling moves it and the flipper together, writes it back through
 * dataManager.setCurrentPage and redraws the footer. Every footer button acts on currentCate().
 * Like, complain and set-stage start background threads, and their success message (what 1)
 * reaches updateData so the footer counts are redrawn. Discuss hands the stage to dataManager
 * before opening the discussion page. initData must run before initView because the pages are
 * built from cateLists.
 */
package com.example.huoban;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.mobstat.StatService;
import com.example.discuss.NewDiscussActivity;
import com.example.huoban.activity.parent.HandlerActivity;
import com.example.huoban.model.Cate;
import com.example.huoban.thread.SetCateThread;
import com.example.huoban.thread.SetFaceContentThread;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 装修阶段知识翻页：所有子阶段按分组顺序排成一列，每页显示该阶段存下的知识(html_page)，从dataManager.getCurrentPage()开始，左右滑动切换。
 * 底部可以赞/吐槽（SetFaceContentThread）、标记“我在这个阶段”（SetCateThread）、进入讨论、分享。
 */
public class ViewFlipperActivity extends HandlerActivity {
	public static final String TAG = "ViewFlipperActivity";
	private ViewFlipper viewFlipper;
	private TextView viewZan, viewTucao, setCate, viewContent;
	/**
	 * Flattened stages; index i here is child i of the flipper, because pages are added in this
	 * same order.
	 */
	private ArrayList<Cate> cateLists = new ArrayList<Cate>();
	/**
	 * Kept within 0..cateLists.size()-1 whenever the list is non-empty, and stays 0 when it is
	 * empty.
	 */
	private int currentPage;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewflipper);
		viewFlipper = (ViewFlipper) findViewById(R.id.view_flipper);
		viewZan = (TextView) findViewById(R.id.view_zan);
		viewTucao = (TextView) findViewById(R.id.view_tucao);
		setCate = (TextView) findViewById(R.id.set_cate);
		viewContent = (TextView) findViewById(R.id.view_content);
		initData();
		initView();
	}

	private void initData() {
		ArrayList<Cate> groups = new ArrayList<Cate>();
		HashMap<Integer, ArrayList<Cate>> children = new HashMap<Integer, ArrayList<Cate>>();
		// Fills groups and a map from group position to that group's child stages.
		dataManager.queryGroupCateData(groups, children);
		// 与MyExpandableAdapter计算currentPage的顺序一致
		for (int i = 0; i < groups.size(); i++) {
			// Groups without a child list add no pages; e.g. child lists of sizes 3, none, 2 give
			// 5 pages, and the third group's stages land at indexes 3 and 4.
			if (children.get(i) != null) {
				cateLists.addAll(children.get(i));
			}
		}
		currentPage = dataManager.getCurrentPage();
		// A saved index outside the list falls back to the first page; with an empty list any
		// saved value becomes 0.
		if (currentPage < 0 || currentPage >= cateLists.size()) {
			currentPage = 0;
		}
	}

	private void initView() {
		for (Cate cate : cateLists) {
			ScrollView scrollView = new ScrollView(this);
			TextView textView = new TextView(this);
			textView.setPadding(24, 24, 24, 24);
			textView.setTextSize(16);
			textView.setId(R.id.web_text);
			textView.setText(cate.getGroupCateName() + "\n\n" + cate.getCateName() + "\n\n");
			// The stage HTML is appended after the plain group and stage name header, so the
			// header keeps its own formatting.
			textView.append(Html.fromHtml(cate.getHtmlPage()));
			scrollView.addView(textView);
			viewFlipper.addView(scrollView);
		}
		if (!cateLists.isEmpty()) {
			// Skipped when there are no stages, since the flipper then has no child to show.
			viewFlipper.setDisplayedChild(currentPage);
		}
		showFoot();

		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || e2 == null || cateLists.isEmpty()) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				// Rejects flings that move less than 80 px sideways or more vertically than
				// horizontally; e.g. dx -120 with dy 150 is left to the ScrollView.
				if (Math.abs(dx) < 80 || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
					return false;
				}
				// A leftward swipe (dx < 0) goes to the next stage; at either end the page stays,
				// but the fling is still consumed and the index re-saved.
				if (dx < 0 && currentPage < cateLists.size() - 1) {
					currentPage++;
					viewFlipper.showNext();
				} else if (dx > 0 && currentPage > 0) {
					currentPage--;
					viewFlipper.showPrevious();
				}
				dataManager.setCurrentPage(currentPage);
				showFoot();
				return true;
			}
		});

		((Button) findViewById(R.id.view_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		viewZan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFace(1);
			}
		});
		viewTucao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setFace(2);
			}
		});
		setCate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Cate cate = currentCate();
				if (cate != null) {
					SetCateThread thread = new SetCateThread(ViewFlipperActivity.this, dataManager, mHandler);
					thread.setParam(cate);
					thread.setActivity(ViewFlipperActivity.this, null);
					thread.threadStart();
				}
			}
		});
		viewContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Cate cate = currentCate();
				if (cate != null) {
					dataManager.setConfirmCate(cate);
					startActivityForResult(new Intent(ViewFlipperActivity.this, NewDiscussActivity.class), 1);
				}
			}
		});
		findViewById(R.id.view_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Cate cate = currentCate();
				if (cate != null) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					intent.putExtra(Intent.EXTRA_TEXT, cate.getCateName() + " " + getString(R.string.share_content));
					startActivity(Intent.createChooser(intent, getString(R.string.share)));
				}
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each touch before the pages' ScrollViews do; an event it reports as
		// handled, such as the end of an accepted fling, is not passed on to them.
		if (gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private Cate currentCate() {
		// Safe to index because currentPage stays within range whenever the list is non-empty.
		return cateLists.isEmpty() ? null : cateLists.get(currentPage);
	}

	/**
	 * face is 1 from the like button and 2 from the complain button; the thread also gets both
	 * count views.
	 */
	private void setFace(int face) {
		Cate cate = currentCate();
		if (cate != null) {
			SetFaceContentThread thread = new SetFaceContentThread(this, dataManager, mHandler);
			thread.setParam(cate, face, viewTucao, viewZan);
			thread.setActivity(this, null);
			thread.threadStart();
		}
	}

	/**
	 * 显示当前阶段的赞、吐槽、讨论数，以及是否是我所在的阶段
	 */
	private void showFoot() {
		Cate cate = currentCate();
		if (cate == null) {
			return;
		}
		viewZan.setText(cate.getGoodNum() + "");
		viewTucao.setText(cate.getBadNum() + "");
		viewContent.setText(getString(R.string.discuss) + "(" + cate.getDiscussNum() + ")");
		// The check mark is shown only when the stored set-stage id equals this page's stage id.
		boolean isSet = dataManager.getSetCateId() == cate.getCateId();
		// A resource id of 0 removes the left drawable when this is not the set stage.
		setCate.setCompoundDrawablesWithIntrinsicBounds(isSet ? R.drawable.stage_gou : 0, 0, 0, 0);
	}

	/**
	 * SetCateThread / SetFaceContentThread 成功后（what 1）
	 */
	@Override
	protected void updateData() {
		showFoot();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从讨论页返回时讨论数可能已变
		showFoot();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
