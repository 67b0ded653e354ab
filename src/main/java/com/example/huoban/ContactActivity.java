/*
 * A Fragment listing phone contacts through ContactAdapter, filled in the background by
 * GetFamilyMemberThread. The thread and adapter share contactLists and mHandler; when message 1
 * arrives the adapter is refreshed and the list becomes visible. The search widgets belong to the
 * host and arrive through setSearch, which must run before onActivityCreated for filtering to be
 * wired; each keystroke then stores the trimmed query in temp data and filters the adapter.
 */
package com.example.huoban;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.huoban.adapter.ContactAdapter;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.model.Contact;
import com.example.huoban.thread.chat.GetFamilyMemberThread;
import com.example.huoban.util.AppUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 通讯录（page 28）：手机联系人，标出已是联系人/已邀请，其余可邀请；标题栏搜索按姓名或拼音过滤。
 */
public class ContactActivity extends Fragment implements Const {
	public static final String TAG = "ContactActivity";
	private DataManager dataManager;
	private ActivityClickListener mListener;
	private MyHandler mHandler;
	/**
	 * The one list shared by adapter and thread; it is cleared and refilled in place, never
	 * replaced, so both keep seeing the same data.
	 */
	private ArrayList<Contact> contactLists = new ArrayList<Contact>();
	private ContactAdapter contactAdapter;
	private ListView listView;

	private Activity activity;
	private Button titleIndexSearch;
	private AutoCompleteTextView editSearch;
	private TextView cancelSearch;
	private TextWatcher searchWatcher;

	public static ContactActivity newInstance() {
		return new ContactActivity();
	}

	/**
	 * Only stores references and shows the search button; the text watcher is attached later in
	 * initSearch.
	 */
	public void setSearch(Activity activity, Button titleIndexSearch,
			AutoCompleteTextView editSearch, TextView cancelSearch) {
		this.activity = activity;
		this.titleIndexSearch = titleIndexSearch;
		this.editSearch = editSearch;
		this.cancelSearch = cancelSearch;
		titleIndexSearch.setVisibility(View.VISIBLE);
	}

	/**
	 * Holds the fragment weakly so a message arriving after the fragment is gone is dropped
	 * instead of keeping it alive.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<ContactActivity> mActivity;

		public MyHandler(ContactActivity activity) {
			mActivity = new WeakReference<ContactActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ContactActivity theActivity = mActivity.get();
			// Any what other than 1 is ignored.
			if (theActivity != null && msg.what == 1) {
				theActivity.updateContactLists();
			}
		}
	}

	private void updateContactLists() {
		// Also makes the list visible, since onActivityCreated hides it until the first update.
		if (contactAdapter != null) {
			contactAdapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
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
		return inflater.inflate(R.layout.contact, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		dataManager = DataManager.getInstance(getActivity());
		mHandler = new MyHandler(this);
		listView = (ListView) getView().findViewById(R.id.list_view);
		contactAdapter = new ContactAdapter(getActivity(), contactLists, dataManager, mHandler);
		listView.setAdapter(contactAdapter);
		listView.setVisibility(View.GONE);
		initSearch();

		// Cleared before the thread gets the list so a recreated view does not show old contacts
		// next to new ones.
		contactLists.clear();
		GetFamilyMemberThread thread = new GetFamilyMemberThread(getActivity(), dataManager, mHandler, null);
		thread.setParam(contactLists);
		thread.setActivity(getActivity(), mListener);
		thread.threadStart();
	}

	private void initSearch() {
		if (editSearch == null) {
			// Without an earlier setSearch, editSearch is null and no search is wired.
			return;
		}
		searchWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				HashMap<String, String> param = new HashMap<String, String>();
				// The query is trimmed, so "  li " is stored and filtered as "li".
				param.put("contact_search", s.toString().trim());
				dataManager.saveTempData(param);
				contactAdapter.getFilter().filter(s.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		editSearch.addTextChangedListener(searchWatcher);
		cancelSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtil.hideInputKeyboard(getActivity());
				// Inside IndexActivity the host hides the search bar; elsewhere clearing the text
				// fires onTextChanged, which filters with an empty string.
				if (activity instanceof IndexActivity) {
					((IndexActivity) activity).hiddenSearch(false);
				} else {
					editSearch.setText("");
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		// editSearch outlives this view, so the watcher is removed here; otherwise each new view
		// would add another watcher to the same field.
		if (editSearch != null && searchWatcher != null) {
			editSearch.removeTextChangedListener(searchWatcher);
		}
		super.onDestroyView();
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
