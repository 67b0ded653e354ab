/*
 * Shows the assistant menu, loaded in the background, as one list of services followed by common
 * questions. Tapping a service fetches a supervisor card and tapping a question fetches an HTML
 * article. Background threads report through mHandler into refreshData, getMessageData and
 * messageData, and these switch which of three views is visible: the list, the card layout or the
 * WebView. Only one of them is shown at a time, and back() uses the list's visibility to decide
 * between returning to the menu and closing the page. supervisorLists is handed to
 * SupervisorThread through setParam and read later by messageData.
 */
package com.example.assistant;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.baidu.mobstat.StatService;
import com.example.assistant.bean.MenuSupervisorBean;
import com.example.assistant.bean.QuestionBean;
import com.example.assistant.bean.SupervisorBean;
import com.example.assistant.bean.WebViewBean;
import com.example.huoban.R;
import com.example.huoban.activity.parent.HandlerActivity;
import com.example.huoban.lazylist.ImageLoader;

import java.util.ArrayList;

/**
 * 装修助理（伙伴页“助理”一行打开）：菜单里有服务（点开看监理名片）和常见问题（点开看文章），
 * 可以申请 VIP。菜单来自 api_tip/get_menu_list（what 7 服务、what 9 问题），名片和文章来自
 * api_tip/get_tip_info（what 10 名片列表、what 9 文章）。
 */
public class AssistantActivity1 extends HandlerActivity implements View.OnClickListener {
	public static final String TAG = "AssistantActivity1";
	private ListView listView;
	/**
	 * Kept parallel to titleLists: index i of both lists belongs to list row i, so the click
	 * handler can find the bean from the row position alone.
	 */
	private ArrayList<Object> menuLists = new ArrayList<Object>();// 服务和问题
	private ArrayAdapter<String> menuAdapter;
	/**
	 * The adapter was built over this exact list object, so it is only cleared and refilled, never
	 * reassigned; a new list would leave the ListView showing stale rows.
	 */
	private ArrayList<String> titleLists = new ArrayList<String>();
	/**
	 * Both this list and questionLists are replaced whole by their menu callbacks; updateMenu
	 * merges them into menuLists.
	 */
	private ArrayList<MenuSupervisorBean> serviceLists = new ArrayList<MenuSupervisorBean>();
	private ArrayList<QuestionBean> questionLists = new ArrayList<QuestionBean>();
	/**
	 * Shared by reference with SupervisorThread in getTipInfo; messageData shows its last entry.
	 */
	private ArrayList<SupervisorBean> supervisorLists = new ArrayList<SupervisorBean>();
	private LinearLayout supervisorLayout;// 监理名片
	private ImageView supervisorImage;
	private TextView tvSupervisorName, tvSupervisorSex, tvSupervisorID, tvSupervisorNumber;
	private WebView webView;// 文章
	private ImageLoader imageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.assistant);
		// 不用 initBar：本页不接收聊天广播
		titleBar = (TextView) findViewById(R.id.title_bar);
		titleBack = (Button) findViewById(R.id.title_back);
		titleBar.setText(R.string.assistant_title);
		titleBack.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		Button btnApplyVip = (Button) findViewById(R.id.btnApplyVip);
		btnApplyVip.setOnClickListener(this);
		supervisorLayout = (LinearLayout) findViewById(R.id.look_supervisor_infor);
		supervisorImage = (ImageView) findViewById(R.id.supervisor_image);
		tvSupervisorName = (TextView) findViewById(R.id.tvSupervisorName);
		tvSupervisorSex = (TextView) findViewById(R.id.tvSupervisorSex);
		tvSupervisorID = (TextView) findViewById(R.id.tvSupervisorID);
		tvSupervisorNumber = (TextView) findViewById(R.id.tvSupervisorNumber);
		webView = (WebView) findViewById(R.id.webView);
		imageLoader = new ImageLoader(this, dataManager, R.drawable.b_ren);

		menuAdapter = new ArrayAdapter<String>(this, R.layout.textview_list_item, R.id.text_view, titleLists);
		listView.setAdapter(menuAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Flag 1 asks for a supervisor card and flag 2 for an article, matching the two
				// bean types a row can hold.
				Object item = menuLists.get(position);
				if (item instanceof MenuSupervisorBean) {
					getTipInfo(((MenuSupervisorBean) item).getTip_id(), 1);
				} else if (item instanceof QuestionBean) {
					getTipInfo(((QuestionBean) item).getTip_id(), 2);
				}
			}
		});
		// Starts the menu load as soon as the views exist; the list stays empty until the results
		// arrive through mHandler.
		AssistantThread thread = new AssistantThread(this, dataManager, mHandler);
		thread.setActivity(this, null);
		thread.threadStart();
	}

	/**
	 * Clears supervisorLists first so a card left from an earlier tap is not shown if the new
	 * request adds nothing; messageData returns early on an empty list.
	 */
	private void getTipInfo(int tipId, int flag) {
		supervisorLists.clear();
		SupervisorThread thread = new SupervisorThread(this, dataManager, mHandler);
		thread.setActivity(this, null);
		thread.setParam(tipId, supervisorLists, flag);
		thread.threadStart();
	}

	/**
	 * Services always come before questions, so with 2 services and 3 questions rows 0–1 open
	 * cards and rows 2–4 open articles. The two menu callbacks can arrive in either order, so each
	 * one rebuilds from both stored lists rather than appending.
	 */
	private void updateMenu() {
		menuLists.clear();
		titleLists.clear();
		for (MenuSupervisorBean bean : serviceLists) {
			menuLists.add(bean);
			titleLists.add(bean.getTitle());
		}
		for (QuestionBean bean : questionLists) {
			menuLists.add(bean);
			titleLists.add(bean.getTitle());
		}
		menuAdapter.notifyDataSetChanged();
	}

	/**
	 * what 7：服务列表
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void refreshData(Message msg) {
		// A message object that is not a list is ignored, and the current menu stays as it was.
		if (msg.obj instanceof ArrayList) {
			serviceLists = (ArrayList<MenuSupervisorBean>) msg.obj;
			updateMenu();
		}
	}

	/**
	 * what 9：问题列表（菜单），或一篇文章（WebViewBean）
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void getMessageData(Message msg) {
		// An article switches the screen to the WebView and puts the article's title in the title
		// bar; back() restores the menu title.
		if (msg.obj instanceof WebViewBean) {
			WebViewBean bean = (WebViewBean) msg.obj;
			titleBar.setText(bean.getTitle());
			// The article is loaded as an HTML string with no base URL, declared as UTF-8.
			webView.loadDataWithBaseURL(null, bean.getContent(), "text/html", "utf-8", null);
			webView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			supervisorLayout.setVisibility(View.GONE);
		} else if (msg.obj instanceof ArrayList) {
			questionLists = (ArrayList<QuestionBean>) msg.obj;
			updateMenu();
		}
	}

	/**
	 * what 10：监理名片
	 */
	@Override
	protected void messageData(Message msg) {
		// Empty when the request added no card; the menu then stays visible.
		if (supervisorLists.isEmpty()) {
			return;
		}
		// Uses the last entry, so when the list holds several cards the one added last is shown.
		SupervisorBean bean = supervisorLists.get(supervisorLists.size() - 1);
		titleBar.setText(R.string.superisor_infor);
		tvSupervisorName.setText(bean.getSupervisorName());
		tvSupervisorSex.setText(bean.getSupervisorSex());
		tvSupervisorID.setText(bean.getSupervisorId());
		tvSupervisorNumber.setText(bean.getPhoneNumber());
		imageLoader.DisplayImage(bean.getSupervisorUrl(), supervisorImage);
		supervisorLayout.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
	}

	/**
	 * 正在看名片或文章时先回到菜单
	 */
	private void back() {
		// The list is hidden exactly when a card or an article is shown, so its visibility stands
		// in for the page state.
		if (listView.getVisibility() != View.VISIBLE) {
			titleBar.setText(R.string.assistant_title);
			listView.setVisibility(View.VISIBLE);
			supervisorLayout.setVisibility(View.GONE);
			webView.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			back();
			break;
		case R.id.btnApplyVip:
			// Unlike the menu and tip threads, this thread is started without mHandler.
			ApplyVipThread thread = new ApplyVipThread(this, dataManager);
			thread.setActivity(this, null);
			thread.threadStart();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Always consumes Back, so the hardware key acts like the title back button: it first
		// closes a card or article, and only then the page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the loader's cached images when the page is destroyed.
		imageLoader.clearCache();
	}
}
