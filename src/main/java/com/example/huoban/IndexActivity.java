/*
 * Hosts the app's main screen. One fragment container swaps between numbered pages, while a footer
 * fragment and a shared title bar stay in place. OnSetActivityListener reads a page number from
 * the id at the end of a Uri and calls the matching toPage method, which sets the title bar, back
 * button and footer for that page and hands widgets to the fragment. toPage then stores the number
 * in the static MainActivity.position. The back key and the title back button pass that number to
 * backtoPrevious, which often uses lastPosition to choose the page to return to and restores any
 * saved search text. onCreate also starts background sending, the push service and a version check
 * whose results come back through MyHandler.
 */
package com.example.huoban;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.huoban.chat.ChatActivity;
import com.example.huoban.chat.MemberActivity;
import com.example.huoban.chat.MemberInfoActivity;
import com.example.huoban.chat.MemberSearchActivity;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.dialog.DialogProgress;
import com.example.huoban.dialog.DialogVersion;
import com.example.huoban.dialog.ShowDialog;
import com.example.huoban.dialog.ShowDialogListener;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.main.MainActivity;
import com.example.huoban.model.Other;
import com.example.huoban.modify.AccountAddActivity;
import com.example.huoban.modify.AccountEditActivity;
import com.example.huoban.modify.BudgetAddActivity;
import com.example.huoban.modify.MemberAddActivity;
import com.example.huoban.modify.MemberEditActivity;
import com.example.huoban.modify.MemberListActivity;
import com.example.huoban.modify.PlanAddActivity;
import com.example.huoban.modify.PlanEditActivity;
import com.example.huoban.modify.PurchaseAddActivity;
import com.example.huoban.modify.PurchaseEditActivity;
import com.example.huoban.server.PushService;
import com.example.huoban.task.TaskDownload;
import com.example.huoban.task.TaskUpdate;
import com.example.huoban.thread.PostSendThread;
import com.example.huoban.user.ErWeiMaActivity;
import com.example.huoban.user.StageActivity;
import com.example.huoban.user.UpdateSexActivity;
import com.example.huoban.user.UserEditActivity;
import com.example.huoban.user.UserInfoActivity;
import com.example.huoban.util.AppUtil;
import com.example.huoban.util.HttpUtil;
import com.example.process.AssistantNewActivity;
import com.example.sy.database.DbManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class IndexActivity extends FragmentActivity implements
		ActivityClickListener, Const, Handler.Callback {
	public static final String TAG = "IndexActivity";
	/**
	 * Map received from the update check. Its "version" entry goes to the download task, and the
	 * whole map goes to DialogVersion.
	 */
	private HashMap<String, String> updateMessage;
	/**
	 * Created only when there is a network connection. The progress dialog's cancel action cancels
	 * it only if the download task is not running.
	 */
	private TaskUpdate updateTask;
	/**
	 * Created each time the user confirms the version dialog. The progress dialog's cancel action
	 * checks it before the update task.
	 */
	private TaskDownload downloadTask;
	private DialogProgress progress;
	/**
	 * Kept as a field so the dialog listener's cancel action can dismiss the dialog it belongs to.
	 */
	private DialogVersion dialog;
	private CrashApplication app;
	private Button titleBackButton, titleIndexAdd, titleIndexSearch;
	private TextView titleIndexComplete;
	private TextView titleBarTextView;
	private LinearLayout headLayout, headSearch;
	private TextView cancelSearch;
	private AutoCompleteTextView editSearch;
	private RelativeLayout footLayout;
	private TextView footLine;
	private DataManager dataManager;

	/**
	 * Footer fragment. Navigation code calls toggleImage on it with a radio id to mark the footer
	 * tab before switching pages.
	 */
	private FootActivity foot;
	/**
	 * Anchor page set by several list and tab pages, such as partner 1, member 6, more 7, plan 8
	 * or 46, success lists 11 and 15, and user info 18. Add, edit and budget pages receive it or
	 * branch on it in backtoPrevious to decide where back leads.
	 */
	private int lastPosition;
	/**
	 * Counts the page replacements toPage has committed. It is 0 only until the first page is
	 * shown.
	 */
	private int pageCount;
	/**
	 * Stays null when the version check finds no network, because doCheckNewVersion is the only
	 * place that creates it.
	 */
	private MyHandler mHandler;
	public static String TEST_IMAGE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Log.i(TAG, "onCreate");
		setContentView(R.layout.index);
		app = (CrashApplication) getApplication();
		// Must run first, because it fetches dataManager and the views that setDefaultView and
		// every toPage method use.
		init();
		setDefaultView();
		// The first page is partner page 1. pageCount is still 0 here, so toPagePartner does not
		// toggle the footer image.
		toPagePartner(1);
		// This registration, the service binding and the push service start are all undone in
		// onDestroy.
		dataManager.registGuangbo();
		postServer();
		startServer();
		// Binds with the intent and connection held by the application. onDestroy unbinds the same
		// connection.
		bindService(app.getmServiceIntent(), app.getConn(),
				Context.BIND_AUTO_CREATE);
		// The version check runs last and does nothing without a network connection.
		doCheckNewVersion();
	}

	private void postServer() {
		PostSendThread thread = new PostSendThread(IndexActivity.this,
				dataManager);
		thread.threadStart();
	}

	/**
	 * Stores the "mobile" temp value as deviceID in private preferences before starting the push
	 * service. commit writes synchronously, so the value is saved before actionStart is called.
	 */
	private void startServer() {
		SharedPreferences settings = getSharedPreferences("DemoPushService",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("deviceID", dataManager.readTempData("mobile"));
		editor.commit();
		PushService.actionStart(this);
	}

	/**
	 * Both lists are cleared first, so calling this again replaces the entries instead of
	 * appending duplicates.
	 */
	private void setDefaultView() {
		dataManager.getDiscoveryLists().clear();
		dataManager.getOtherLists().clear();
		// 我的部分
		setOtherData(1, R.drawable.gerenzhongxin, getString(R.string.my_user));
		// The "my" list entries are added in type order 1 to 8, and list order follows call order.
		// The discovery list gets a single entry that reuses type 1 and the same icon and text as
		// entry 2 here.
		setOtherData(2, R.drawable.zhuangxiujie, getString(R.string.my_quan));
		setOtherData(3, R.drawable.jizhang, getString(R.string.my_account));
		setOtherData(4, R.drawable.jihuan, getString(R.string.my_plan));
		setOtherData(5, R.drawable.yusuan, getString(R.string.my_budget));
		setOtherData(6, R.drawable.order, getString(R.string.purchase_title));
		setOtherData(7, R.drawable.guanyuqijia, getString(R.string.my_about));
		setOtherData(8, R.drawable.ic_share, getString(R.string.my_share));
		// 发现部分
		setDiscoveryData(1, R.drawable.zhuangxiujie, getString(R.string.my_quan));
	}

	/**
	 * Builds one Other entry from a type number, drawable id and text and appends it to the
	 * "other" list on dataManager.
	 */
	private void setOtherData(int type, int imageId, String content) {
		Other other = new Other();
		other.setType(type);
		other.setImageId(imageId);
		other.setContent(content);
		dataManager.getOtherLists().add(other);
	}

	private void setDiscoveryData(int type, int imageId, String content) {
		Other other = new Other();
		other.setType(type);
		other.setImageId(imageId);
		other.setContent(content);
		dataManager.getDiscoveryLists().add(other);
	}

	private void init() {
		dataManager = DataManager.getInstance(this);
		// Read-question ids are loaded only for a non-empty userid. A null result leaves
		// dataManager's existing list in place.
		String uid = dataManager.readTempData("userid");
		if (uid != null && !"".equals(uid)) {
			List<String> questionReadedIDS = DbManager.readLocalQuestionIDS(
					getApplicationContext(), uid);
			if (questionReadedIDS != null)
				dataManager.questionBeReadedIDList = questionReadedIDS;
		}
		titleBackButton = (Button) findViewById(R.id.title_back_button);
		titleIndexAdd = (Button) findViewById(R.id.title_index_add);
		titleIndexSearch = (Button) findViewById(R.id.title_index_search);
		titleIndexComplete = (TextView) findViewById(R.id.title_index_complete);
		titleBarTextView = (TextView) findViewById(R.id.title_bar_textView);
		headLayout = (LinearLayout) findViewById(R.id.head_layout);
		headSearch = (LinearLayout) findViewById(R.id.head_search);

		footLayout = (RelativeLayout) findViewById(R.id.foot_layout);
		cancelSearch = (TextView) findViewById(R.id.cancel_search);
		footLine = (TextView) findViewById(R.id.foot_line);
		editSearch = (AutoCompleteTextView) findViewById(R.id.edit_search);

		// Places the footer fragment in foot_layout. commitAllowingStateLoss lets the commit go
		// through even if the state was already saved.
		foot = FootActivity.newInstance();
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.foot_layout, foot).addToBackStack(null)
				.commitAllowingStateLoss();

		titleBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title back button behaves like the back key: both call backtoPrevious with
				// the current page number.
				backtoPrevious(MainActivity.position);
			}

		});
		titleIndexSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Swaps the title text and head buttons for the search bar. requestFocus then
				// triggers the focus listener below, which opens the keyboard.
				titleBarTextView.setVisibility(View.GONE);
				headLayout.setVisibility(View.INVISIBLE);
				headSearch.setVisibility(View.VISIBLE);
				editSearch.setFocusable(true);
				editSearch.setFocusableInTouchMode(true);
				editSearch.requestFocus();
			}

		});

		editSearch.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(final View v, final boolean hasFocus) {
				// The keyboard request runs 100 ms after each focus change. When focus is lost,
				// the runnable still runs but does nothing.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						if (hasFocus) {
							imm.showSoftInput(editSearch, 0);
						}
					}
				}, 100);
			}
		});
	}

	/**
	 * Maps the current page number to the page that back leads to. The footer tab pages 1, 6, 7,
	 * 19, 21, 29 and 40, plus the budget list, ask to quit instead. For example, from account add
	 * page 4, lastPosition 1 returns to partner page 1, and any other value returns to account
	 * list 3 with the saved account_search text. Unlisted numbers change no page.
	 */
	private void backtoPrevious(int position) {
		AppUtil.hideInputKeyboard(this);
		// Stays empty unless a case reads saved search text. isShowSearch at the end then either
		// hides the search bar or reopens it with that text.
		String search = "";
		switch (position) {
		case 1:
			showQuit(false);
			break;
		case 2:
			toPageMore(7);
			break;
		case 3:// 记账主体
			// From the account list, back returns to partner or more by lastPosition. Any other
			// lastPosition leaves the page unchanged.
			if (lastPosition == 1) {
				toPagePartner(1);
			} else if (lastPosition == 7) {
				toPageMore(7);
			}
			break;
		case 4:// 记账跳入(记一笔)
			if (lastPosition == 1) {
				toPagePartner(1);
			} else {
				search = dataManager.readTempData("account_search");
				toPageAccount(3);
			}
			break;
		case 5:
			toPageAccount(3);
			break;
		case 6:// 成员(partner)
			showQuit(false);
			break;
		case 7:// 更多
			showQuit(false);
			break;
		case 8:// 计划（主体）
			toPagePartner(1);
			break;
		case 9:// 计划(左子)
			// Plan add opened from the success list (lastPosition 11) returns there with
			// plan_success_search. From 8 or 46 it falls through to plan page 8 with plan_search.
			if (lastPosition == 1) {
				toPagePartner(1);
			} else if (lastPosition == 11) {
				search = dataManager.readTempData("plan_success_search");
				toPagePlanSuccess(11);
			} else {
				search = dataManager.readTempData("plan_search");
				toPagePlan(8);
			}
			break;
		case 10:
			// Plan edit returns to the success list only when lastPosition is 11, and otherwise to
			// plan page 8.
			if (lastPosition == 11) {
				toPagePlanSuccess(11);
			} else {
				toPagePlan(8);
			}
			break;
		case 11:
			search = dataManager.readTempData("plan_search");
			toPagePlan(8);
			break;
		case 12:// 购买计划
			toPagePlan(8);
			break;
		case 13:// 购买计划添加
			toPagePurchase(12);
			break;
		case 14:// 购买计划
			// Purchase edit returns to the purchase success list only when that list (15) was the
			// last anchor, and otherwise to the purchase list 12.
			if (lastPosition == 15) {
				toPagePurchaseSuccess(15);
			} else {
				toPagePurchase(12);
			}
			break;
		case 15:// 购买计划成功
			toPagePurchase(12);
			break;
		case 16:// partner(主体)
			toPagePartner(1);
			break;
		case 17:// partner edit
			toPageInvitation(16);
			break;
		case 18:// more(user info)
			toPageMore(7);
			break;
		case 19:// discovery(my walltet)
			showQuit(false);
			break;
		case 20:// user info(modify password)
			toPageUserInfo(18);
			break;
		case 21:// my budgetView
			showQuit(false);
			break;
		case 22:// my budgetView(budget add)
			// From budget add, lastPosition 7 returns to more. Any other value, including 21,
			// returns to the budget list.
			if (lastPosition == 7) {
				toPageMore(7);
			} else {
				toPageBudget(21);
			}
			break;
		case 23:// my walltet(my activat)
			toPageMore(7);
			break;
		case 24:// my walltet(my order)
			toPageWallet(19);
			break;
		case 25:// account-member add
			if (lastPosition == 1) {
				toPagePartner(1);
			} else if (lastPosition == 7) {
				toPageMore(7);
			} else {
				// Passes "back" instead of "main" to MemberActivity when member add was reached
				// from neither partner nor more.
				toPageMember(6, "back");
			}
			break;
		case 26:// member-info(edit)
			toPageMemberInfo(33);
			break;
		case 27:
			toPageMember(6, "main");
			break;
		case 28:// member-add(contact)
			toPageMemberAdd(25);
			break;
		case 29:
			showQuit(false);
			break;
		case 30:
			toPageWalletQuery(24);
			break;
		case 31:// my transaction
			toPageWallet(19);
			break;
		case 32:// user info(address)
			toPageUserInfo(18);
			break;
		case 33:// memberInfo(main)
			// Member info opened from member search (lastPosition 35) returns to the search.
			// Otherwise it returns to member page 6.
			if (lastPosition == 35) {
				toPageMemberSearch(35);
			} else {
				toPageMember(6, "main");
			}
			break;
		case 34:
			if (lastPosition == 1) {
				toPagePartner(1);
			} else {
				toPageMemberInfo(33);
			}
			break;
		case 35:// member-search
			toPageMemberAdd(25);
			break;
		case 36:// user info(edit) (updateSex)
			toPageUserInfo(18);
			break;
		case 37:// user info(edit) (二维码)
			toPageUserInfo(18);
			break;
		case 38:
			toPageUserInfo(18);
			break;
		case 39:// user info(edit) （用户名）
			toPageUserInfo(18);
			break;
		case 40:// discovery(findcontact)
			showQuit(false);
			break;
		case 46:// more-->partner-->plan tab-->引导主体
			toPageMore(7);
			break;
		case 47:// 引导主体-->添加计划(/编辑计划)
			// The guide-entry plan add page 47 returns to guide plan page 46, which sets
			// lastPosition back to 46.
			toPagePlan(46);
			break;
		default:
			break;
		}
		// Runs after every case, including the quit dialog and unknown numbers, so the search bar
		// always ends up matching search.
		isShowSearch(search);
	}

	/**
	 * An empty string hides the search bar and empties the field. Any other text reopens the bar
	 * and puts that text back into the field.
	 */
	private void isShowSearch(String search) {
		if (search.equals("")) {
			hiddenSearch(false);
		} else {
			showSearch();
			editSearch.setText(search);
		}
	}

	/**
	 * Shows the quit dialog. On confirm, isSave true first stores is_login "2" in temp data, then
	 * the activity finishes. All calls in this class pass false.
	 */
	private void showQuit(boolean isSave) {
		ShowDialog showDialog = new ShowDialog(this, dataManager);
		showDialog.createQuitDialog(new ShowDialogListener() {

			@Override
			public void setPositiveAction(String name) {
				super.setPositiveAction(name);
				if (isSave) {
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("is_login", "2");
					dataManager.saveTempData(param);
				}

				// Finishing leads to onDestroy, which undoes the registrations made in onCreate.
				finish();
			}
		}, R.string.log_out);
	}

	private void toPageMemberAdd(int position) {
		showBackButton();
		hiddenModifyButton();
		showFootLayout();

		titleBarTextView.setText(R.string.member_add_title);

		MemberAddActivity memberAdd = MemberAddActivity.newInstance();
		toPage(memberAdd, position);
	}

	/**
	 * The chat page sets no title text, so the title keeps whatever the previous page set.
	 */
	private void toPageChat(int position) {
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();

		ChatActivity chat = ChatActivity.newInstance();
		toPage(chat, position);
	}

	private void toPageMemberInfo(int position) {
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		titleBarTextView.setText(R.string.member_info_title);

		MemberInfoActivity memberInfo = MemberInfoActivity.newInstance();
		// Receives titleIndexAdd right after hiddenModifyButton has hidden it and reset its icon.
		// Any showing of the button is left to the fragment.
		memberInfo.setParam(titleIndexAdd);
		toPage(memberInfo, position);
	}

	private void toPageMemberSearch(int position) {
		lastPosition = position;
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		titleBarTextView.setText(R.string.member_search_title);

		MemberSearchActivity memberSearch = MemberSearchActivity.newInstance();
		toPage(memberSearch, position);
	}

	private void toPageMemberEdit(int position) {
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		titleBarTextView.setText(R.string.member_edit_title);

		MemberEditActivity memberEdit = MemberEditActivity.newInstance();
		// The page number is also passed in. Invitation edit reuses the same fragment class with
		// 17.
		memberEdit.setParam(titleIndexComplete, position);
		toPage(memberEdit, position);
	}

	private void toPageMemberList(int position) {
		lastPosition = position;
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		titleBarTextView.setText(R.string.member_list_title);

		MemberListActivity memberList = MemberListActivity.newInstance();
		toPage(memberList, position);
	}

	private void toPageUpdateSex(int position) {
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		titleBarTextView.setText(R.string.update_sex_title);

		UpdateSexActivity updateSex = UpdateSexActivity.newInstance();
		updateSex.setParam(titleIndexComplete);
		toPage(updateSex, position);
	}

	private void toPagePartner(int position) {
		// pageCount is 0 only for the call from onCreate, so every later visit highlights the
		// partner tab.
		if (pageCount > 0) {
			foot.toggleImage(R.id.radio_partner);
		}
		lastPosition = position;
		hiddenBackButton();
		hiddenModifyButton();
		showFootLayout();
		titleBarTextView.setText(R.string.partner_title);

		PartnerActivity partner = PartnerActivity.newInstance();
		toPage(partner, position);
	}

	private void toPageBudget(int position) {
		hiddenBackButton();
		hiddenModifyButton();
		showFootLayout();
		titleBarTextView.setText(R.string.account_title);

		BudgetActivity budget = BudgetActivity.newInstance();
		// Passes lastPosition as it was before this call. This method does not change it.
		budget.setParam(lastPosition);
		toPage(budget, position);
	}

	private void toPageAddress(int position) {
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		titleBarTextView.setText(R.string.address_title);

		AddressListsActivity address = AddressListsActivity.newInstance();
		address.setParam(titleIndexAdd);
		toPage(address, position);
	}

	private void toPageActivat(int position) {
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		titleBarTextView.setText(R.string.wallet_title);

		ActivatActivity activat = ActivatActivity.newInstance();
		toPage(activat, position);
	}

	private void toPageBudgetAdd(int position) {
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		titleBarTextView.setText(R.string.budget_title);

		BudgetAddActivity budgetAdd = BudgetAddActivity.newInstance();
		// Passes lastPosition unchanged. backtoPrevious from 22 later uses the same value to pick
		// more (7) or the budget list.
		budgetAdd.setParam(titleIndexComplete, lastPosition);
		toPage(budgetAdd, position);
	}

	private void toPageAbout(int position) {
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		titleBarTextView.setText(R.string.about_title);

		AboutActivity about = AboutActivity.newInstance();
		toPage(about, position);
	}

	private void toPageContact(int position) {
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		titleBarTextView.setText(R.string.contact_title);

		ContactActivity contact = ContactActivity.newInstance();
		contact.setSearch(this, titleIndexSearch, editSearch, cancelSearch);
		toPage(contact, position);
	}

	private void toPageModifyPassword(int position) {
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		titleBarTextView.setText(R.string.modify_password_title);

		ModifyPasswordActivity modifyPassword = ModifyPasswordActivity
				.newInstance();
		modifyPassword.setParam(titleIndexComplete);
		toPage(modifyPassword, position);
	}

	private void toPageStage(int position) {
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		titleBarTextView.setText(R.string.stage_title);

		StageActivity stage = StageActivity.newInstance();
		stage.setParam(titleIndexComplete);
		toPage(stage, position);
	}

	private void toPageUserEdit(int position) {
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		titleBarTextView.setText(R.string.user_edit_title);

		UserEditActivity userEdit = UserEditActivity.newInstance();
		userEdit.setParam(titleIndexComplete);
		toPage(userEdit, position);
	}

	private void toPageUserInfo(int position) {
		// lastPosition becomes 18 whatever number is passed in.
		lastPosition = 18;
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		titleBarTextView.setText(R.string.user_title);

		UserInfoActivity userInfo = UserInfoActivity.newInstance();
		toPage(userInfo, position);
	}

	private void toPageWallet(int position) {
		hiddenBackButton();
		hiddenModifyButton();
		showFootLayout();
		titleBarTextView.setText(R.string.wallet_title);

		MyWalletActivity myWallet = MyWalletActivity.newInstance();
		toPage(myWallet, position);
	}

	private void toPageWalletQuery(int position) {
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		titleBarTextView.setText(R.string.order_title);

		WalletQueryActivity walletQuery = WalletQueryActivity.newInstance();
		toPage(walletQuery, position);
	}

	// 进入流程助理页面
	private void toPageAssistant(int position) {
		// The workflow page is a footer tab page: no back button, footer shown, and back from 29
		// asks to quit.
		hiddenBackButton();
		hiddenModifyButton();
		showFootLayout();
		titleBarTextView.setText(R.string.work_flow);

		AssistantNewActivity assistant = AssistantNewActivity.newInstance();
		toPage(assistant, position);
	}

	private void toPageOrderSummary(int position) {
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		titleBarTextView.setText(R.string.order_summary_title);

		OrderSummaryActivity summary = OrderSummaryActivity.newInstance();
		toPage(summary, position);
	}

	private void toPageTransaction(int position) {
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		titleBarTextView.setText(R.string.transaction_title);

		TransactionActivity transaction = TransactionActivity.newInstance();
		toPage(transaction, position);
	}

	private void toPageAccount(int position) {
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		titleBarTextView.setText(R.string.account_title);

		AccountActivity account = AccountActivity.newInstance();
		// Also receives the activity and the shared search widgets, so the account page can open
		// and fill the title-bar search.
		account.setParam(titleIndexAdd, IndexActivity.this);
		account.setSearch(titleIndexSearch, editSearch, cancelSearch,
				titleBarTextView, headLayout, headSearch);
		toPage(account, position);
	}

	private void toPageDiscovery(int position) {
		hiddenBackButton();
		hiddenModifyButton();
		showFootLayout();
		titleBarTextView.setText(R.string.discovery_title);

		DiscoveryActivity discovery = DiscoveryActivity.newInstance();
		toPage(discovery, position);
	}

	// 二维码
	private void toPageErWeiMa(int position) {
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		titleBarTextView.setText(R.string.erweima_title);

		ErWeiMaActivity erWeiMa = ErWeiMaActivity.newInstance();
		erWeiMa.setParam(titleIndexAdd);
		toPage(erWeiMa, position);
	}

	/**
	 * param is "main" or "back" depending on how the member page was reached; see backtoPrevious
	 * cases 25, 27 and 33.
	 */
	private void toPageMember(int position, String param) {
		lastPosition = position;
		hiddenBackButton();
		hiddenModifyButton();
		showFootLayout();
		titleBarTextView.setText(R.string.member_title);

		MemberActivity member = MemberActivity.newInstance();
		member.setParam(titleIndexAdd, param);

		toPage(member, position);
	}

	private void toPageMore(int position) {
		// Unlike toPagePartner, this always toggles the footer image, even on the first call.
		foot.toggleImage(R.id.radio_more);
		lastPosition = position;
		hiddenBackButton();
		hiddenModifyButton();
		showFootLayout();
		titleBarTextView.setText(R.string.more);

		MoreActivity more = MoreActivity.newInstance();
		toPage(more, position);
	}

	private void toPagePlan(int position) {
		lastPosition = position;
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();

		titleBarTextView.setText(R.string.plan_title);
		PlanNewActivity plan = PlanNewActivity.newInstance();
		// The plan page receives its own number, 8 or 46, as well as the add button and the search
		// widgets.
		plan.setParam(titleIndexAdd, this, position);
		plan.setSearch(titleIndexSearch, editSearch, cancelSearch);
		toPage(plan, position);
	}

	private void toPagePlanAdd(int position) {
		// lastPosition stays the page the add page was opened from (1, 8, 11 or 46); back
		// (case 9) and saving go by it.
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		PlanAddActivity planAdd = PlanAddActivity.newInstance();
		// No title text is set here. titleBarTextView goes to the add page along with
		// lastPosition, which is 1, 8, 11 or 46.
		planAdd.setParam(titleIndexComplete, titleBarTextView, lastPosition);
		toPage(planAdd, position);
	}

	private void toPagePlanEdit(int position) {
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		titleBarTextView.setText(R.string.plan_edit_title);

		PlanEditActivity planEdit = PlanEditActivity.newInstance();
		/**
		 * planPosition==11(成功计划--编辑) planPosition==8（!成功计划--编辑）
		 */
		int planPosition = sendPosition(11, 8);
		// OnSetActivityListener calls this before toPage updates MainActivity.position, so
		// sendPosition still sees the page that opened the editor.
		planEdit.setParam(titleIndexComplete, planPosition);
		toPage(planEdit, position);
	}

	private void toPagePlanSuccess(int position) {
		lastPosition = position;
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();

		PlanSuccessActivity planSuccess = PlanSuccessActivity.newInstance();
		planSuccess.setParam(titleIndexAdd, this);
		planSuccess.setSearch(titleIndexSearch, editSearch, cancelSearch,
				titleBarTextView);
		toPage(planSuccess, position);
	}

	private void toPagePurchaseSuccess(int position) {
		lastPosition = position;
		showBackButton();
		hiddenModifyButton();
		// The purchase pages do not touch footer visibility, so the footer keeps whatever the
		// previous page set.
		titleBarTextView.setText(R.string.purchase_success_title);

		PurchaseSuccessActivity purchaseSuccess = PurchaseSuccessActivity
				.newInstance();
		toPage(purchaseSuccess, position);
	}

	private void toPageInvitation(int position) {
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		titleBarTextView.setText(R.string.member_invit_title);

		InvitationActivity invitation = InvitationActivity.newInstance();
		toPage(invitation, position);
	}

	private void toPageInvitationEdit(int position) {
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		titleBarTextView.setText(R.string.member_edit_nickname_title);

		MemberEditActivity invitationEdit = MemberEditActivity.newInstance();
		invitationEdit.setParam(titleIndexComplete, position);
		toPage(invitationEdit, position);
	}

	private void toPagePurchase(int position) {
		lastPosition = position;
		showBackButton();
		hiddenModifyButton();
		titleBarTextView.setText(R.string.purchase_title);

		PurchaseActivity purchase = PurchaseActivity.newInstance();
		purchase.setParam(titleIndexAdd);
		purchase.setSearch(titleIndexSearch, editSearch, cancelSearch,
				titleBarTextView, headLayout, headSearch);
		toPage(purchase, position);
	}

	private void toPagePurchaseAdd(int position) {
		showBackButton();
		hiddenModifyButton();
		titleBarTextView.setText(R.string.purchase_add_title);

		PurchaseAddActivity purchaseAdd = PurchaseAddActivity.newInstance();
		purchaseAdd.setParam(titleIndexComplete);
		toPage(purchaseAdd, position);
	}

	private void toPagePurchaseEdit(int position) {
		showBackButton();
		hiddenModifyButton();
		titleBarTextView.setText(R.string.purchase_edit_title);

		PurchaseEditActivity purchaseEdit = PurchaseEditActivity.newInstance();
		/**
		 * purchasePosition==15(成功计划--编辑) purchasePosition==12（!成功计划--编辑）
		 */
		int purchasePosition = sendPosition(15, 12);
		// As with plan edit, sendPosition runs before toPage, so it sees whether the editor was
		// opened from the purchase success list 15 or the purchase list 12.
		purchaseEdit.setParam(titleIndexComplete, purchasePosition);

		toPage(purchaseEdit, position);
	}

	private void toPageAccountAdd(int position) {
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();

		titleBarTextView.setText(R.string.account_add_title);
		AccountAddActivity accountAdd = AccountAddActivity.newInstance();
		// Like plan add, this passes the title view and lastPosition, so saving and back can
		// return to the page the add was opened from.
		accountAdd.setParam(titleIndexComplete, titleBarTextView, lastPosition);
		toPage(accountAdd, position);
	}

	private void toPageAccountEdit(int position) {
		showBackButton();
		hiddenModifyButton();
		hiddenFootLayout();
		titleBarTextView.setText(R.string.account_edit_title);

		AccountEditActivity accountEdit = AccountEditActivity.newInstance();
		accountEdit.setParam(titleIndexComplete);
		toPage(accountEdit, position);
	}

	/**
	 * Restores the title text and head buttons, hides the search bar and empties the field.
	 * OnSetActivityListener calls it before every dispatch.
	 */
	public void hiddenSearch(boolean isClearAll) {
		titleBarTextView.setVisibility(View.VISIBLE);
		headLayout.setVisibility(View.VISIBLE);
		headSearch.setVisibility(View.INVISIBLE);
		editSearch.setText("");
	}

	/**
	 * Only switches visibility. The field's text is left to the caller; isShowSearch sets it right
	 * after.
	 */
	public void showSearch() {
		titleBarTextView.setVisibility(View.GONE);
		headLayout.setVisibility(View.INVISIBLE);
		headSearch.setVisibility(View.VISIBLE);
	}

	private void showFootLayout() {
		footLayout.setVisibility(View.VISIBLE);
		footLine.setVisibility(View.VISIBLE);
	}

	private void hiddenFootLayout() {
		footLayout.setVisibility(View.GONE);
		footLine.setVisibility(View.GONE);
	}

	/**
	 * Returns first or second when MainActivity.position equals it, and 0 otherwise. For example,
	 * opening the editor from success list 11 gives 11, from plan list 8 gives 8, and from any
	 * other page gives 0.
	 */
	private int sendPosition(int first, int second) {
		int position = 0;
		if (MainActivity.position == first) {// 成功计划--编辑
			position = first;
		} else if (MainActivity.position == second) { // 计划--编辑
			position = second;
		}
		return position;
	}

	private void hiddenBackButton() {
		titleBackButton.setVisibility(View.INVISIBLE);
	}

	private void showBackButton() {
		titleBackButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Every toPage method calls this, so no title button or changed add icon carries over from the
	 * previous page. Pages that need a button receive it through setParam.
	 */
	private void hiddenModifyButton() {
		titleIndexAdd.setVisibility(View.GONE);
		titleIndexComplete.setVisibility(View.GONE);
		titleIndexSearch.setVisibility(View.GONE);
		dataManager.setViewTopIcon(titleIndexAdd, R.drawable.red_addo);
	}

	private void toPage(Fragment fragment, int position) {
		// The number is stored before the early return, so back navigation follows the requested
		// page even when no replacement happens.
		MainActivity.position = position;
		// 已显示的页面不再替换：替换同一对象会先移除它，页面的视图来不及建立
		if (getSupportFragmentManager().findFragmentById(R.id.main_layout) == fragment) {
			return;
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.main_layout, fragment).commitAllowingStateLoss();
		// Counts only real replacements, not requests that found the page already shown.
		pageCount++;
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}

	@Override
	protected void onDestroy() {
		// All four undo steps depend on onCreate having reached init and set dataManager. If it is
		// null, they are skipped.
		if (dataManager != null) {
			dataManager.unRegistGuangbo();
			dataManager.saveUpdateTime();
			unbindService(app.getConn());
			PushService.actionStop(this);
		}
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}

	@Override
	public void OnSetActivityListener(Uri articleUri) {

		// parseId reads the last path segment as a number, so a Uri ending in /8 opens page 8. The
		// long is cast to int.
		long pageId = ContentUris.parseId(articleUri);
		int position = (int) pageId;
		// Every dispatch closes the search bar and the keyboard before switching pages.
		hiddenSearch(true);
		AppUtil.hideInputKeyboard(this);
		switch (position) {
		case 1:
			toPagePartner(1);
			break;
		case 2:
			toPageAbout(2); // 关于
			break;
		case 3:// 我的账本
			foot.toggleImage(R.id.radio_more);
			// Clearing the saved search means a later back into the account list does not restore
			// text from an earlier visit.
			clearData("account_search", "");
			// The budget list is shown only when there is no bill total and userid is 0 or, as init
			// allows, empty. Any other userid must be a decimal number, or Integer.valueOf throws.
			if (dataManager.getBillAllAmount() == null
					&& (dataManager.isNullAndEmpty(dataManager.readTempData("userid"))
							|| Integer.valueOf(dataManager.readTempData("userid")) == 0)) {
				toPageBudget(21);
				break;
			}
			// getBillAllAmount不为空-->证明之前创建过账本，直接到我的账本列表页面
			toPageAccount(3);
			break;
		case 4:// 添加记账
			foot.toggleImage(R.id.radio_account);
			toPageAccountAdd(4);
			break;
		case 5:// 编辑记账
			toPageAccountEdit(5);
			break;
		case 6:// 成员主页
			foot.toggleImage(R.id.radio_account);
			toPageMember(6, "main");
			break;
		case 7:// 更多（我）
			toPageMore(7);
			break;
		case 8:
		case 46:
			// Pages 8 and 46 share the plan page. The number stays in lastPosition, so back and
			// saving from its add page know which one to return to.
			Log.e("TURNTO", "find you");
			foot.toggleImage(R.id.radio_more);
			clearData("plan_search", "");
			toPagePlan(position);
			break;
		case 47:
		case 9:// 计划（左子）添加计划
			// Add page 9 or 47 becomes the current number. Back from 47 goes to 46, and back from
			// 9 goes by lastPosition.
			foot.toggleImage(R.id.radio_plan);
			toPagePlanAdd(position);
			break;
		case 10:// 编辑计划
			toPagePlanEdit(10);
			break;
		case 11:// 成功计划(主页进入)
			clearData("plan_success_search", "");
			toPagePlanSuccess(11);
			break;
		case 12:// 购买
			toPagePurchase(12);
			break;
		case 13:// 购买添加
			toPagePurchaseAdd(13);
			break;
		case 14:// 购买编辑
			toPagePurchaseEdit(14);
			break;
		case 15:// 购买成功
			toPagePurchaseSuccess(15);
			break;
		case 16:// 合伙人（伙伴）
			toPageInvitation(16);
			break;
		case 17:// 合伙人（邀请手机号）
			toPageInvitationEdit(17);
			break;
		case 18:// 我
			toPageUserInfo(18);
			break;
		case 19:// 我的钱包
			foot.toggleImage(R.id.radio_discovery);
			toPageWallet(19);
			break;
		case 20:// 修改密码
			toPageModifyPassword(20);
			break;
		case 21:// 我的预算列表
			toPageBudget(21);
			break;
		case 22:// 添加预算
			toPageBudgetAdd(22);
			break;
		case 23:// 账号激活
			toPageActivat(23);
			break;
		case 24:// 我的订单
			toPageWalletQuery(24);
			break;
		case 25:// 添加新用户
			foot.toggleImage(R.id.radio_account);
			toPageMemberAdd(25);
			break;
		case 26:// 编辑记账用户
			toPageMemberEdit(26);
			break;
		case 27:// 成员列表
			toPageMemberList(27);
			break;
		case 28:
			// Resets the contact search text before the contact page receives the shared search
			// widgets.
			clearData("contact_search", "");
			toPageContact(28);
			break;
		case 29:// 工作流
			foot.toggleImage(R.id.radio_plan);
			toPageAssistant(29);
			break;
		case 30:// 汇总
			toPageOrderSummary(30);
			break;
		case 31:// 我的交易
			toPageTransaction(31);
			break;
		case 32:// 联系地址
			toPageAddress(32);
			break;
		case 33:
			toPageMemberInfo(33);
			break;
		case 34:// 聊天
			toPageChat(34);
			break;
		case 35:// 新建的记账用户的搜索
			toPageMemberSearch(35);
			break;
		case 36:// 修改性别
			toPageUpdateSex(36);
			break;
		case 37:// 二维码
			toPageErWeiMa(37);
			break;
		case 38:
			toPageStage(38);
			break;
		case 39:// 修改用户信息
			toPageUserEdit(39);
			break;
		case 40:// 发现
			foot.toggleImage(R.id.radio_discovery);
			toPageDiscovery(40);
			break;
		default:
			break;
		}
	}

	/**
	 * Saves one key/value pair to temp data. Every call here passes "" to reset a saved search
	 * string.
	 */
	private void clearData(String key, String value) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put(key, value);
		dataManager.saveTempData(param);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on resultCode, not requestCode. Code 19 passes the returned intent's action to
		// toPageScan, so data must be non-null. Code 28 opens member search page 35.
		if (resultCode == 19) {
			String action = data.getAction();
			dataManager.toPageScan(this, action);
		} else if (resultCode == 28) {
			toPageMemberSearch(35);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// super is not called for the back key, so the default back handling does not run.
		// Navigation or the quit dialog come only from backtoPrevious.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backtoPrevious(MainActivity.position);
			result = false;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Receives update-check and download results. It is created on the main thread in
	 * doCheckNewVersion, so it handles them there. It holds only a weak reference, so a pending
	 * message does not keep the activity reachable.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<IndexActivity> mActivity;

		public MyHandler(IndexActivity activity) {
			mActivity = new WeakReference<IndexActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			IndexActivity theActivity = mActivity.get();
			// Drops the message once the activity has been collected or is finishing, so no dialog
			// or install starts for a closing screen.
			if (theActivity == null || theActivity.isFinishing()) {
				return;
			}

			// UPLOAD_MESSAGE carries the update map and INSTALL_APK carries the downloaded File.
			// Other codes are ignored.
			if (msg.what == UPLOAD_MESSAGE) {
				theActivity.getUploadMessage(msg.obj);
			} else if (msg.what == INSTALL_APK) {
				theActivity.installAPK(msg.obj);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false reports the message as not handled.
		return false;
	}

	private void doCheckNewVersion() {
		// Without a network connection, neither the handler nor the update task is created.
		boolean isNetwork = HttpUtil.isNetworkConnected(this);
		if (isNetwork) {
			mHandler = new MyHandler(IndexActivity.this);
			updateTask = new TaskUpdate(mHandler, dataManager,
					IndexActivity.this);
			updateTask.execute();
		}
	}

	private void getUploadMessage(Object obj) {
		// Expects the update task to send a HashMap<String, String>. The cast is unchecked.
		updateMessage = (HashMap<String, String>) obj;
		final String version = updateMessage.get("version");
		showPromptNewestVersion(version);
	}

	private void installAPK(Object obj) {
		// Expects the download task to send the downloaded File, which AppUtil.installApk hands to
		// the installer.
		File file = (File) obj;
		AppUtil.installApk(IndexActivity.this, file);
	}

	private void initLoadAPKProgress() {
		ShowDialogListener cancelListener = new ShowDialogListener() {

			@Override
			public void setPositiveAction(String name) {
			}

			@Override
			public void setOnCancelAction(String name) {
				// The download is checked first. If it is not running, a running update check is
				// cancelled instead. The positive action does nothing.
				if (downloadTask.getStatus().equals(Status.RUNNING)) {
					downloadTask.cancel(true);
				} else if (updateTask.getStatus().equals(Status.RUNNING)) {
					updateTask.cancel(true);
				}
			}
		};

		progress = new DialogProgress(this, cancelListener);
	}

	protected void showPromptNewestVersion(final String version) {
		ShowDialogListener listener = new ShowDialogListener() {

			@Override
			public void setPositiveAction(String name) {
				// The progress dialog must exist before the download task is built, because
				// TaskDownload takes it together with the handler and the version.
				initLoadAPKProgress();
				downloadTask = new TaskDownload(mHandler, dataManager,
						IndexActivity.this, progress, version);
				downloadTask.execute(version);
			}

			@Override
			public void setOnCancelAction(String name) {
				try {
					// Any exception from dismissing is swallowed, so cancelling never ends with an
					// error.
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		};

		dialog = new DialogVersion(updateMessage, this, listener, dataManager);
		// Outside taps do not close the dialog. The back key dismisses it, and onKey returns
		// false, so the event is not marked consumed.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
					}
				}
				return false;
			}
		});
		dialog.show();
	}
}
