/*
 * Screen for viewing, editing and deleting an existing bill. It reuses the add-bill layout and
 * shows the delete button and the last-modified line. onCreate reads the Account from the intent
 * extra "account", then findView wires the views and fillData copies the account's fields into
 * them; fillData needs both the account and the views, so this order is required. Save checks the
 * fields and sends the edited values with the bill id through AccountUpdateThread. Delete asks for
 * confirmation and then starts AccountDeleteThread.
 */
package com.example.account;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.activity.parent.HandlerActivity;
import com.example.huoban.dialog.ShowDialog;
import com.example.huoban.dialog.ShowDialogListener;
import com.example.huoban.lazylist.ImageLoader;
import com.example.huoban.model.Account;
import com.example.huoban.thread.AccountDeleteThread;
import com.example.huoban.thread.AccountUpdateThread;
import com.example.huoban.util.AppUtil;

public class UpDataAccountActivity extends HandlerActivity implements
		View.OnClickListener {

	private TextView tvDate;
	private ImageView ivUser;
	private ImageLoader imageLoader;
	private TextView titleComplete;
	private TextView tvModify;
	private EditText edMoney, edProject, edRemark;
	private String saveTime;
	private Account account;
	private Button btnDel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_account_bill);
		account = (Account) getIntent().getSerializableExtra("account");
		initBar();
		findView();
		fillData();
	}

	private void findView() {
		imageLoader = new ImageLoader(this, dataManager, R.drawable.ren);
		titleBack.setOnClickListener(this);
		titleBar.setText("记一笔");
		titleAdd.setVisibility(View.GONE);
		titleComplete = (TextView) findViewById(R.id.title_complete);
		titleComplete.setVisibility(View.VISIBLE);
		titleComplete.setText("保存");
		btnDel = (Button) findViewById(R.id.btnDel);
		btnDel.setVisibility(View.VISIBLE);
		btnDel.setOnClickListener(this);
		ivUser = (ImageView) findViewById(R.id.ivUser);
		tvDate = (TextView) findViewById(R.id.tvDate);
		edMoney = (EditText) findViewById(R.id.edMoney);
		// The amount field is made focusable and given focus so editing starts there.
		edMoney.setFocusable(true);
		edMoney.setFocusableInTouchMode(true);
		edMoney.requestFocus();
		edProject = (EditText) findViewById(R.id.edProject);
		edRemark = (EditText) findViewById(R.id.edRemark);
		tvModify = (TextView) findViewById(R.id.tvModify);
		tvModify.setVisibility(View.VISIBLE);
	}

	private void fillData() {
		String url;
		// If the bill belongs to the current user (for example, stored userid "12" and getUserId()
		// 12 give "12".equals("12")), the user's own avatar from temp data is shown; otherwise the
		// family member's avatar is looked up by user id.
		if (dataManager.readTempData("userid").equals(account.getUserId() + "")) {
			url = dataManager.readTempData("content");
		} else {
			url = dataManager.queryFamilyUser(account.getUserId());
		}
		imageLoader.DisplayImage(url, ivUser);
		// Colours the whole amount, from index 0 to its length, in opaque orange (255, 72, 0).
		dataManager.setTextViewColor(edMoney, account.getBillAmount(),
				Color.argb(0xFF, 0xFF, 0x48, 0x00), 0, account.getBillAmount()
						.length());
		edProject.setText(account.getBillContent());
		tvDate.setText(account.getBillDate());
		// Equal creation and modification times mean the bill was never edited, so the modified
		// line is hidden; otherwise it names the last editor and the time.
		if (account.getCreateTime() == (account.getLastModifyTime())) {
			tvModify.setVisibility(View.GONE);
		} else {
			tvModify.setVisibility(View.VISIBLE);
			tvModify.setText("由" + account.getLastModifyName() + "于"
					+ dataManager.jiSuanAll(account.getLastModifyTime() + "")
					+ "最新修改");
		}
		edRemark.setText(account.getMemo());
		tvDate.setOnClickListener(this);
		titleComplete.setOnClickListener(this);
	}

	@SuppressWarnings("static-access")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvDate:
			AppUtil.hideInputKeyboard(this);
			dataManager.dateDialog(this, tvDate);
			break;
		case R.id.btnDel:
			ShowDialog showDialog = new ShowDialog(this, dataManager);
			showDialog.createDelAccountDialog(new ShowDialogListener() {

				@Override
				public void setPositiveAction(String name) {
					// Runs only on the dialog's positive action, and cancelling does nothing. The
					// bill id and content identify the bill to delete, and null is passed as the
					// listener.
					AccountDeleteThread accountDeleteThread = new AccountDeleteThread(
							UpDataAccountActivity.this, dataManager);
					accountDeleteThread.setActivity(UpDataAccountActivity.this,
							null);
					accountDeleteThread.setParam(account.getBillId(),
							account.getBillContent());
					accountDeleteThread.threadStart();
				}

				@Override
				public void setOnCancelAction(String name) {

				}
			}, R.string.is_delete, true);
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.title_complete:
			if (edMoney.getText().toString().trim().equals("")) {
				dataManager.showToast(R.string.account_input_tip);
			} else if (edProject.getText().toString().trim().equals("")) {
				dataManager.showToast("请填写项目内容");
			} else {
				// Unlike the add screen there is no fallback to the current date here, since
				// fillData filled tvDate from the bill.
				saveTime = tvDate.getText().toString().trim();
				AccountUpdateThread accountUpdateThread = new AccountUpdateThread(
						this, dataManager);
				// The bill id from the intent's Account tells the update which record to change.
				accountUpdateThread.setParam(edMoney, edProject,
						dataManager.string2Timestamp(saveTime), edRemark,
						account.getBillId());
				accountUpdateThread.threadStart();
			}
			break;
		default:
			break;
		}
	}

}
