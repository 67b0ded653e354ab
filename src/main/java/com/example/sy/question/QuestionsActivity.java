/*
 * Shows the user's own questions and everyone else's questions as two pull-to-refresh lists in a
 * ViewPager, with a right-side ResideMenu that filters either list by all, answered or unanswered.
 * At startup setupViews fills both lists from the local database and then requests page one of the
 * user's own questions. Every request goes through loadData, which reuses one Task per tab and a
 * signed parameter map built by getParam. The callbacks refresh, doDbTask and getDataFailed work
 * out which tab a reply belongs to from the poster_name inside the request's msg_plaintext, or by
 * comparing the task with taskArray[0]. The arrays currentPage, total_page, answerType and
 * isLoadMore all use the pager position as their index: 0 is my questions and 1 is other
 * questions.
 */
package com.example.sy.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listview.RefreshListView;
import com.example.huoban.util.MD5Util;
import com.example.sy.base.activity.BaseActivity;
import com.example.sy.database.DbManager;
import com.example.sy.http.Task;
import com.example.sy.model.BaseQOResult;
import com.example.sy.model.Question;
import com.example.sy.model.QuestionListMsgPlainText;
import com.example.sy.model.QuestionResult;
import com.example.sy.question.adapter.QuestionListAdapter;
import com.example.sy.question.adapter.QuestionPagerAdapter;
import com.example.sy.utils.Utils;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 问题界面，显示两类问题：我的问题和其他问题
 */
public class QuestionsActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener, ResideMenu.OnMenuListener,
		ViewPager.OnPageChangeListener, Const, RefreshListView.IXListViewListener {
	/**
	 * 发布新问题后刷新问题列表的广播
	 */
	public final static String QUESTIONS_LIST_REFRESH_FOR_NEW_PUBLISH = "com.huoban.sy.question.list.refresh.for.new.publish";
	private ResideMenu resideMenu;
	private RadioGroup tab; // 页面选择键
	private Button backButton; // 返回建
	private RadioButton myQuestionBt; // 我的问题
	private RadioButton moreQuestionBt;// 其他问题
	private ViewPager contentPager; // 滑动的界面
	private Button menubt;// 菜单按钮
	private ImageButton addQuestion; // 发布问题按钮
	private RefreshListView myQuestionlist; // 我的问题列表
	private RefreshListView moreQuestionlist; // 其他问题列表
	private TextView titleBar; // 问题标题
	private QuestionListAdapter myQuestionListAdapter; // 我的问题列表适配器
	private QuestionListAdapter moreQuestionListAdapter; // 其他问题列表适配器
	/**
	 * Index 0 is always used for my questions and index 1 for other questions, so callbacks can
	 * find the tab with task == taskArray[0]; because the same Task object is reused, a new
	 * request overwrites the fields of the previous one for that tab.
	 */
	private Task[] taskArray = { new Task(), new Task() }; // 分别指向我的问题和其他问题列表，他俩都是采用异步加载的方式加载进来的，利用task可以完成这两步操作
	private QuestionPagerAdapter adapter; // 界面切换的适配器
	/**
	 * Pages count from 1 and are requested ten at a time (see getParam); onLoadMore raises the
	 * value, and getDataFailed lowers it again when a load-more request fails.
	 */
	private int[] currentPage = { 1, 1 }; // 现在是第几页
	private int[] total_page = { 1, 1 }; // 一共有多少页
	/**
	 * answerType is used as the index, so 0 (all) maps to 4, 1 (unanswered) maps to 1 and 2
	 * (answered) maps to 2; each bit belongs to one menu item, from the all item down to the
	 * unanswered item.
	 */
	private static final int type[] = { 4, 1, 2 }; // 0--000 1--001 2--010 3--011 4--100
													// 5--101 6--110 7--111
	private ArrayList<ResideMenuItem> menuItems;
	/**
	 * Current filter per tab, sent as reply_status: 0 all, 1 unanswered, 2 answered; it starts at
	 * 0 for both tabs.
	 */
	private int[] answerType = new int[2];
	/**
	 * Two icons for each menu item, in the order all, answered, unanswered; upDateMenuItemIcon
	 * picks the odd index for the item whose filter is active and the even index for the others.
	 */
	private int iconId[] = { R.drawable.all_question_icon2,
			R.drawable.all_question_icon1, R.drawable.response_question_icon2,
			R.drawable.response_question_icon1,
			R.drawable.unresponse_question_icon2,
			R.drawable.unresponse_question_icon1 };

	/**
	 * While this is true for a tab, refresh appends the reply to the list instead of clearing it,
	 * and doDbTask skips the database write.
	 */
	private boolean[] isLoadMore = { false, false }; // 两个列表各自是否在加载更多

	private DataManager dataManager = DataManager.getInstance(this);
	/**
	 * One reusable request map per tab; loadData stores it as taskParam, and the callbacks later
	 * read msg_plaintext back out of it.
	 */
	private Map<String, String> mapMine = new HashMap<String, String>();
	private Map<String, String> mapGround = new HashMap<String, String>();

	/**
	 * Shared by both tabs; getParam refills every field before serialising it, so its contents
	 * only describe the most recent request.
	 */
	private QuestionListMsgPlainText questionListMsgPlainText = new QuestionListMsgPlainText();

	private static final String TAG = "QuestionsActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
		setContentView(R.layout.question);
		setupViews();
	}

	/**
	 * Must run after the pager and both lists exist, because they are registered as ignored views
	 * so that swiping inside them does not drag the menu open.
	 */
	private void setUpMenu() {
		resideMenu = new ResideMenu(this);
		resideMenu.setBackgroundColor(Color.WHITE);
		resideMenu.attachToActivity(this);

		resideMenu.setMenuListener(this);
		resideMenu.addIgnoredView(contentPager); // 移动时不移动的部分
		resideMenu.addIgnoredView(myQuestionlist); // 移动时不移动的部分
		resideMenu.addIgnoredView(moreQuestionlist); // 移动时不移动的部分
		resideMenu.setScaleValue((float) 0.74); // 移动后剩余的程度
		resideMenu.setSwipeDirectionDisable(ResideMenu.DIRECTION_LEFT); // 禁止向左滑动
		menuItems = new ArrayList<ResideMenuItem>();
		// Menu order (all, answered, unanswered) must match itemIds below and the bit order in
		// upDateMenuItemIcon; the starting icons 1, 2 and 4 are what upDateMenuItemIcon(4) gives
		// for the all filter.
		menuItems.add(new ResideMenuItem(this, iconId[1], getResources()
				.getString(R.string.my_all_questions))); // ITEM
															// 界面中显示的字符和图标
		menuItems.add(new ResideMenuItem(this, iconId[2], getResources()
				.getString(R.string.response_questions)));
		menuItems.add(new ResideMenuItem(this, iconId[4], getResources()
				.getString(R.string.unresponse_questions)));
		int[] itemIds = { R.id.all_questions_item, R.id.response_questions_item,
				R.id.unresponse_questions_item };
		for (int i = 0; i < menuItems.size(); i++) {
			ResideMenuItem item = menuItems.get(i);
			item.setId(itemIds[i]);
			item.setTitleColor(getResources().getColor(
					R.color.question_filter_text)); // 字的颜色
			item.getUnderline().setImageResource(R.drawable.under_line); // item下方的线
			item.setOnClickListener(this);
			resideMenu.addMenuItem(item, ResideMenu.DIRECTION_RIGHT); // 从右边弹出
		}
		// The receiver registered here is unregistered in onDestroy; from API 33 on it is marked
		// not exported, so only broadcasts from inside the app reach it.
		IntentFilter filter = new IntentFilter(QUESTIONS_LIST_REFRESH_FOR_NEW_PUBLISH);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) { // checkedId是选中的子控件的id
		Log.d(TAG, "onCheckedChanged ----" + checkedId);
		// Changing the pager page triggers onPageSelected, which does the title, icon and data
		// reload work.
		switch (checkedId) { // 设置当前所选中的页面
		case R.id.my_question_button:
			Log.e("TURNTO",
					String.valueOf(contentPager.getCurrentItem()) + "AAA");
			contentPager.setCurrentItem(0);
			break;
		case R.id.more_question_button:
			Log.e("TURNTO",
					String.valueOf(contentPager.getCurrentItem()) + "BBB");
			contentPager.setCurrentItem(1);
			// The first menu item has a different title on each tab; onPageSelected sets the same
			// pair of titles.
			menuItems.get(0).setTitle(R.string.all_questions);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The pager position picks which tab's filter and page counter a menu choice applies to.
		int id = contentPager.getCurrentItem(); // 当前的页面
		switch (v.getId()) {
		case R.id.make_question_button: { // 发布问题按钮的监控
			Intent intent = new Intent(this, MakeQuestionsActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.question_title_back: // 返回建的监控
			finish();
			break;
		case R.id.title_button: // 菜单按钮的监控
			resideMenu.openMenu(ResideMenu.DIRECTION_RIGHT);
			break;
		case R.id.all_questions_item: // 下面的三个为弹出选框的监控
			// A filter that is already active is not requested again; the menu is still closed.
			if (answerType[id] != 0) {
				answerType[id] = 0;
				currentPage[id] = 1;
				// Switching the filter restarts the list at page 1, and the request replaces the
				// list because isLoadMore is not set.
				loadData(id == 0, answerType[id], id, 1, true);
				upDateMenuItemIcon(type[answerType[id]]);
			}
			resideMenu.closeMenu();
			break;
		case R.id.response_questions_item:
			if (answerType[id] != 2) {
				answerType[id] = 2;
				loadData(id == 0, answerType[id], 0, 1, true);
				currentPage[id] = 1;
				upDateMenuItemIcon(type[answerType[id]]);
			}
			resideMenu.closeMenu();
			break;
		case R.id.unresponse_questions_item:
			if (answerType[id] != 1) {
				answerType[id] = 1;
				loadData(id == 0, answerType[id], 0, 1, true);
				currentPage[id] = 1;
				upDateMenuItemIcon(type[answerType[id]]);
			}
			resideMenu.closeMenu();
			break;
		}
	}

	/**
	 * 更改菜单中的图标
	 * 
	 * @param id
	 */
	private void upDateMenuItemIcon(int id) {
		System.out.println("id = " + id);
		int t[] = { 4, 2, 1 };
		for (int i = 0; i < menuItems.size(); i++) {
			ResideMenuItem item = menuItems.get(i);
			item.setIcon(iconId[((t[i] & id) >> (2 - i)) + i * 2]);
		}
	}

	@Override
	protected void setupViews() {
		addQuestion = (ImageButton) this.findViewById(R.id.make_question_button);
		addQuestion.setOnClickListener(this); // 新建问题按钮的监控
		backButton = (Button) this.findViewById(R.id.question_title_back); // 返回
																			// 按钮的监控
		backButton.setOnClickListener(this);
		contentPager = (ViewPager) this.findViewById(R.id.question_content); // 中间显示部分
		adapter = new QuestionPagerAdapter();
		contentPager.setAdapter(adapter);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		/* 设置我的问题 */
		myQuestionlist = new RefreshListView(this); // 设置listView
		myQuestionListAdapter = new QuestionListAdapter(this, true); // 设置适配器
		// Cached questions posted by the current user are shown at once, before any network reply;
		// the other list uses the opposite filter (poster_name<>?).
		List<Question> myQsList = DbManager.getQuestions(this,
				"poster_name=?",
				new String[] { dataManager.readTempData("username") }
				, null, null);
		// Read marks are kept in DataManager, not in the cached rows, so they are applied again
		// each time a list is loaded.
		initBeReadQuestion(myQsList);
		myQuestionListAdapter.getQuestions().addAll(myQsList);
		myQuestionlist.setAdapter(myQuestionListAdapter);
		myQuestionlist.setPullRefreshEnable(true);
		myQuestionlist.setPullLoadEnable(true);
		myQuestionlist.setXListViewListener(this);
		myQuestionlist.setFooterViewInvisible(true);
		myQuestionlist.setHeaderDividersEnabled(false);
		myQuestionlist.setFooterDividersEnabled(false);
		myQuestionlist.setVerticalScrollBarEnabled(false);
		myQuestionlist.setLayoutParams(layoutParams);
		myQuestionlist.setId(R.id.myQuestionlist);
		int padding = res.getDimensionPixelSize(R.dimen.padding_f);
		myQuestionlist.setPadding(0, 0, padding, 0);
		myQuestionlist.setCacheColorHint(Color.TRANSPARENT);

		/* 设置其他界面 */
		moreQuestionlist = new RefreshListView(this); // 设置listView
		moreQuestionListAdapter = new QuestionListAdapter(this, false); // 设置适配器
		List<Question> moreQsList = DbManager.getQuestions(this,
				"poster_name<>?",
				new String[] { dataManager.readTempData("username") }
				, null, null);
		initBeReadQuestion(moreQsList);
		moreQuestionListAdapter.getQuestions().addAll(moreQsList);
		moreQuestionlist.setAdapter(moreQuestionListAdapter);
		moreQuestionlist.setPullLoadEnable(true);
		moreQuestionlist.setPullRefreshEnable(true);
		moreQuestionlist.setFooterViewInvisible(true);
		moreQuestionlist.setXListViewListener(this);
		moreQuestionlist.setHeaderDividersEnabled(false);
		moreQuestionlist.setFooterDividersEnabled(false);
		moreQuestionlist.setLayoutParams(layoutParams);
		moreQuestionlist.setId(R.id.moreQuestionlist);
		moreQuestionlist.setPadding(0, 0, padding, 0);
		moreQuestionlist.setCacheColorHint(Color.TRANSPARENT);
		moreQuestionlist.setVerticalScrollBarEnabled(false);

		// addviews needs myQuestionlist to already have its adapter, because it checks the
		// adapter's count to decide whether to show the empty-state image.
		addviews();

		contentPager.setOnPageChangeListener(this); // 页面改变时的监控
		tab = (RadioGroup) this.findViewById(R.id.question_menu);
		tab.setOnCheckedChangeListener(this); // 选择按钮改变时的监控
		myQuestionBt = (RadioButton) this.findViewById(R.id.my_question_button);
		moreQuestionBt = (RadioButton) this
				.findViewById(R.id.more_question_button);
		titleBar = (TextView) this.findViewById(R.id.make_queston_title_bar);
		titleBar.setText(R.string.my_question); // 标题
		menubt = (Button) this.findViewById(R.id.title_button);
		menubt.setOnClickListener(this); // 菜单键的监控
		// The menu has to exist before the first load, because onClick and onPageSelected use
		// menuItems.
		setUpMenu();
		// Only my questions are requested at startup; the other tab is loaded when onPageSelected
		// reaches page 1.
		loadData(true, answerType[0], 0, 1, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the callbacks of the drawables held by the adapters so they no longer reference
		// views of this activity.
		if (myQuestionListAdapter != null && myQuestionListAdapter.drawable != null) {
			myQuestionListAdapter.drawable.setCallback(null);
		}
		if (moreQuestionListAdapter != null && moreQuestionListAdapter.drawable != null) {
			moreQuestionListAdapter.drawable.setCallback(null);
		}
		unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Rebuilds the two pager pages: page 0 is the no-question image when the list adapter reports
	 * fewer than three rows while the all filter is active, and the list otherwise; page 1 is
	 * always the other-questions list.
	 */
	private void addviews() {
		/* 添加问题列表界面 */
		adapter.getPagers().clear();
		Log.d(TAG, "myQuestionlist.getAdapter().getCount() = " + myQuestionlist.getAdapter().getCount() + "type = "+answerType[0]);
		if(myQuestionlist.getAdapter().getCount() < 3 && answerType[0] == 0){
			ImageView img = new ImageView(this);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			img.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			img.setLayoutParams(layoutParams);
			img.setImageResource(R.drawable.no_question);
			adapter.getPagers().add(img);
		}else{
			adapter.getPagers().add(myQuestionlist);
		}
		adapter.getPagers().add(moreQuestionlist);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void refresh(Object... param) {
		dismissProgress();
		Task task = (Task) param[0];
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
		String date = dateFormat.format(new Date());
		// The tab is worked out from the request that was sent: a non-empty poster_name means my
		// questions, an empty one means other questions.
		String msg_plaintText = (String) ((HashMap<String, Object>) task.taskParam).get("msg_plaintext"); // 获取参数
																											// 信息
		QuestionListMsgPlainText msgPlainText = (QuestionListMsgPlainText) Utils
				.jsonToObject(msg_plaintText, QuestionListMsgPlainText.class);

		/* 根据本地设置read */
		initBeReadQuestion(((QuestionResult) task.result).msg_plaintext.result.topic_list);

		if (msgPlainText.poster_name != null
				&& msgPlainText.poster_name.length() > 0) { // 加载的为我的问题
			// A pull refresh or filter change replaces the rows, while a load-more request adds
			// the new page after the existing ones.
			if(!isLoadMore[0])myQuestionListAdapter.getQuestions().clear();
			myQuestionListAdapter.getQuestions().addAll(((QuestionResult) task.result).msg_plaintext.result.topic_list); // 将数据加入到list
																														// 中
			Log.d(TAG, "count = "+myQuestionlist.getAdapter().getCount());
			// total_page comes from the reply as a string; Integer.valueOf throws if it is not
			// numeric.
			total_page[0] = Integer.valueOf((((QuestionResult) task.result).msg_plaintext.result.total_page)); // 如果不止一页，则要添加到
																				// 下一页
			addviews();
			myQuestionListAdapter.notifyDataSetChanged();
			myQuestionlist.stopRefresh();
			myQuestionlist.stopLoadMore();
			myQuestionlist.setRefreshTime(date);
			// The load-more footer stays visible only while pages remain; for example, currentPage
			// 2 and total_page 3 keep it visible, and 3 of 3 hides it.
			if (currentPage[0] < total_page[0]) {
				myQuestionlist.setFooterViewInvisible(false);
			} else {
				myQuestionlist.setFooterViewInvisible(true);
			}
		} else if (msgPlainText.poster_name != null
				&& msgPlainText.poster_name.equals("")) { // 加载的为其他界面的问题
			if(!isLoadMore[1])moreQuestionListAdapter.getQuestions().clear();
			moreQuestionListAdapter.getQuestions().addAll(
					((QuestionResult) task.result).msg_plaintext.result.topic_list);
			total_page[1] = Integer
					.valueOf((((QuestionResult) task.result).msg_plaintext.result.total_page));
			Log.d(TAG, "count = "+moreQuestionlist.getAdapter().getCount());
			moreQuestionListAdapter.notifyDataSetChanged();
			moreQuestionlist.stopRefresh();
			moreQuestionlist.stopLoadMore();
			moreQuestionlist.setRefreshTime(date);
			if (currentPage[1] < total_page[1]) {
				moreQuestionlist.setFooterViewInvisible(false);
			} else {
				moreQuestionlist.setFooterViewInvisible(true);
			}
		}
		// Clearing the flag after the lists are updated means the next request for this tab starts
		// as a replacing load again.
		isLoadMore[task == taskArray[0] ? 0 : 1] = false;
	}

	/**
	 * 根据本地设置read
	 * 
	 * @param qsList
	 */
	private void initBeReadQuestion(List<Question> qsList) {
		// Does nothing when either the list or the stored read-ID list is null or empty; otherwise
		// it only ever sets isRead to true and never clears it.
		if (qsList != null && qsList.size() > 0 
				&& dataManager.questionBeReadedIDList != null
				&& dataManager.questionBeReadedIDList.size() > 0) {
			for (Question question : qsList) {
				if (dataManager.questionBeReadedIDList
						.contains(question.topic_id)) {
					question.isRead = true;
				}
			}
		}else{
			return;
		}
	}
	
	@Override
	public void doDbTask(Task task) {
		super.doDbTask(task);
		// Writes to the database only for a first-page request with response code "000" and only
		// while the tab's filter is all, so the data that setupViews reads at the next start is
		// never a filtered or partial list.
		if(!isLoadMore[task == taskArray[0] ? 0 : 1] && task.result != null
				&& "000".equals(((BaseQOResult)task.result).response_code)
				&& task.result instanceof QuestionResult){
			String msg_plaintText = (String) ((HashMap<String, Object>) task.taskParam).get("msg_plaintext"); // 获取参数
			QuestionListMsgPlainText msgPlainText = (QuestionListMsgPlainText) Utils
					.jsonToObject(msg_plaintText, QuestionListMsgPlainText.class);
			System.out.println(((QuestionResult)task.result).msg_plaintext.result.topic_list.size());
			// My questions are recognised by a poster_name equal to the stored username; the
			// boolean passed to upDateQuestion mirrors the two queries in setupViews.
			if (msgPlainText.poster_name != null
					&& msgPlainText.poster_name.equals(dataManager.readTempData("username"))
					&& answerType[0] == 0) {
				DbManager.upDateQuestion(
						this,
						((QuestionResult) task.result).msg_plaintext.result.topic_list,
						true, dataManager.readTempData("username"));
			} else if (msgPlainText.poster_name != null
					&& msgPlainText.poster_name.length() == 0
					&& answerType[1] == 0) {
				DbManager.upDateQuestion(this,
						((QuestionResult) task.result).msg_plaintext.result.topic_list,
						false, dataManager.readTempData("username"));
			}
		}
	}

	@Override
	protected void getDataFailed(Object... param) {
		Task task = (Task) param[0];
		String msg_plaintText = (String) ((HashMap<String, Object>) task.taskParam).get("msg_plaintext"); // 获取参数
																											// 信息
		QuestionListMsgPlainText msgPlainText = (QuestionListMsgPlainText) Utils
				.jsonToObject(msg_plaintText, QuestionListMsgPlainText.class);
		// Unlike refresh, this reads poster_name without a null check, so it expects that getParam
		// always set it.
		if (!msgPlainText.poster_name.equals("")) {
			myQuestionlist.stopRefresh();
			myQuestionlist.stopLoadMore(); // 加载数据被打断时停止放下拉刷新或停止 加载更多
		} else {
			moreQuestionlist.stopRefresh();
			moreQuestionlist.stopLoadMore();
		}
		int id = task == taskArray[0] ? 0 : 1;
		// A failed load-more request gives back the page number it took; for example, a failed
		// request for page 3 sets currentPage back to 2, so the next onLoadMore asks for page 3
		// again.
		if (isLoadMore[id]) { // 没加载到的页下次重新加载
			currentPage[id]--;
			isLoadMore[id] = false;
		}
	}

	@Override
	public void openMenu() { // 打开菜单时动作
		Log.d(TAG, "Menu is opened!");
	}

	@Override
	public void closeMenu() { // 关闭菜单时的动作
		Log.d(TAG, "Menu is closed!");
	}

	@Override
	public void onPageScrollStateChanged(int index) { // 中间界面的左右滑动改变时

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { // 中间界面的左右滑动改变时

	}

	@Override
	public void onPageSelected(int index) { // 中间页面中选中的页面发生变化时
		Log.d(TAG, "onPageSelected--->" + index);
		switch (index) {
		case 0:
			titleBar.setText(R.string.my_question);
			menuItems.get(0).setTitle(R.string.my_all_questions);
			upDateMenuItemIcon(type[answerType[0]]);
			myQuestionBt.setChecked(true);
			currentPage[0] = 1;
			loadData(true, answerType[0], 0, currentPage[0], true);
			break;
		case 1:
			titleBar.setText(R.string.more_quesion);
			menuItems.get(0).setTitle(R.string.all_questions);
			upDateMenuItemIcon(type[answerType[1]]);
			moreQuestionBt.setChecked(true);
			currentPage[1] = 1;
			// The other tab sends question_type 1 for the all filter and 0 for the others, the
			// same rule that onRefresh and onLoadMore use.
			loadData(false, answerType[1], answerType[1]==0?1:0, currentPage[1], true);
			break;
		}
	}

	/**
	 * isMine chooses both the reused Task and the parameter map; showProgress is false for pull
	 * refresh and load more, because the list shows its own indicator.
	 */
	private void loadData(boolean isMine, int replystatus, int questiontype,
			int page, boolean showProgress) {
		Task task;
		task = isMine ? taskArray[0] : taskArray[1];
		task.target = this; // 应该是指向调用他的类
		task.resultDataClass = QuestionResult.class; // 返回值的格式
		task.taskQuery = URL_GET_QUESTION_LIST; // 向服务器发送数据（地址由 TaskRunner 按设置替换）
		task.taskHttpType = 1; // 发送数据的类型
		task.taskParam = getParam(isMine, replystatus, questiontype, page); // 参数
		if(showProgress)showProgress(null, R.string.waiting, false);
		doTask(task);
	}

	/**
	 * Returns the per-tab map filled with auth_info, sign_method, msg_plaintext, sign_info and
	 * timestamp; the map object is the same one on every call for that tab.
	 */
	private Object getParam(boolean isMine, int replystatus, int questiontype,
			int page) {
		Map<String, String> map = isMine ? mapMine : mapGround; // 根据isMine的类型对不同的变量进行赋值
		String auth_info = Utils.objectToJson(dataManager.salt.auth_info);
		map.put("auth_info", auth_info);
		map.put("sign_method", "MD5");
		questionListMsgPlainText.app_id = "101";
		if (isMine) {
			// This poster_name is what the callbacks later use to tell the tabs apart, so it must
			// stay empty for the other tab.
			questionListMsgPlainText.poster_name = dataManager.readTempData("username"); // 发布者的用户名
		} else {
			questionListMsgPlainText.poster_name = "";
		}
		questionListMsgPlainText.question_type = questiontype + ""; // 问题的类型
		questionListMsgPlainText.reply_status = replystatus + ""; // 问题回复的状态 0--全部
																	// 1--未回复，2--已回复
		questionListMsgPlainText.size = "10";
		questionListMsgPlainText.page = page + "";
		questionListMsgPlainText.time_stamp = Utils.getTimeStamp();
		String msgPlaintext = Utils.objectToJson(questionListMsgPlainText);// msg_plaintext
																			// 的JSON
		map.put("msg_plaintext", msgPlaintext);
		// The signature is the MD5 of auth_info, msg_plaintext and salt_key joined in that order,
		// so any change to the serialised msg_plaintext after this line would no longer match
		// sign_info.
		map.put("sign_info", MD5Util.MD5(auth_info + msgPlaintext
				+ dataManager.salt.salt_key));
		// The outer timestamp comes from a separate getTimeStamp call from the one inside
		// msg_plaintext.
		map.put("timestamp", Utils.getTimeStamp());
		Log.e("TURNTO",
				"msg_plaintext : "
						+ msgPlaintext
						+ "\ntimestamp :" + Utils.getTimeStamp());
		return map;
	}

	@Override
	public void onRefresh() {
		Log.d(TAG, "onrefresh");
		// Always reloads the page currently shown from page 1 with its current filter; because
		// isLoadMore is not set, refresh replaces the list.
		int id = contentPager.getCurrentItem();
		int qtype = 0;
		currentPage[id] = 1;
		if (id == 1 && answerType[1] == 0) {
			qtype = 1;
		}
		loadData(id == 0, answerType[id], qtype, currentPage[id], false);
	}

	@Override
	public void onLoadMore() {
		Log.d(TAG, "onloadmore");
		int id = contentPager.getCurrentItem();
		// Requests the next page only while pages remain; for example, with total_page 3 and
		// currentPage 1 it sets isLoadMore and asks for page 2.
		if (total_page[id] > currentPage[id]) {
			isLoadMore[id] = true;
			int qtype = 0;
			if (id == 1 && answerType[1] == 0) {
				qtype = 1;
			}
			loadData(id == 0, answerType[id], qtype, ++currentPage[id], false);
		}
	}

	/**
	 * 发布问题后，刷新我的问题列表
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			answerType[0] = 0;
			currentPage[0] = 1;
			loadData(true, answerType[0], 0, 1, true);
			upDateMenuItemIcon(type[answerType[0]]);
		}
	};

	@Override
	protected void onRestart() {
		Log.d(TAG, "onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.d(TAG, "onStop");
		super.onStop();
	}
}
