/*
 * Shows the conversation with one member and sends new messages. onCreate reads both ids from temp
 * data, binds ChatAdapter to msgLists and loads the stored history in ascending time. send pushes
 * a JSON frame through the background service, and only when the service accepts it is the message
 * stored in "msgs" and appended. Incoming messages arrive through refreshData and are appended
 * without a database read. msgLists is the only data the adapter reads.
 */
package com.example.huoban.chat;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.huoban.R;
import com.example.huoban.activity.parent.HandlerActivity;
import com.example.huoban.data.Msg;
import com.example.huoban.lazylist.ImageLoader;
import com.example.huoban.server.IBackService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * 和一个联系人聊天。对方取自临时数据 memberid/membername/membernick/memberremark/memberImage
 * （伙伴页、联系人信息页打开前写入）。历史在 msgs 表（status 1 我发的，2 收到的），
 * 发消息走后台长连接服务（IBackService，action 20002），收到的消息由 MessageBackReceiver
 * 以 what 7（obj 文本，arg1 时间）送到本页。
 */
public class ChatListActivity extends HandlerActivity implements View.OnClickListener {
	public static final String TAG = "ChatListActivity";
	private ListView listView;
	private EditText chatInput;
	private Button chatSend;
	private ChatAdapter chatAdapter;
	private ArrayList<Msg> msgLists = new ArrayList<Msg>();
	private ImageLoader imageLoader;
	private String userId;
	private String memberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		// Must follow setContentView so titleBar and titleBack exist; it also registers the
		// handler used by refreshData.
		initBar();
		userId = dataManager.readTempData("userid");
		memberId = dataManager.readTempData("memberid");
		titleBar.setText(getMemberName());
		titleBack.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.listView);
		chatInput = (EditText) findViewById(R.id.chat_input);
		chatSend = (Button) findViewById(R.id.chat_send);
		chatSend.setOnClickListener(this);
		imageLoader = new ImageLoader(this, dataManager, R.drawable.b_ren);
		chatAdapter = new ChatAdapter();
		listView.setAdapter(chatAdapter);
		loadMessages();
	}

	/**
	 * 备注名 > 昵称 > 用户名，"null" 视为没有
	 */
	private String getMemberName() {
		String[] keys = { "memberremark", "membernick", "membername" };
		for (String key : keys) {
			String name = dataManager.readTempData(key);
			// Returns the first usable value; e.g. remark "null" and nick "" fall through to the
			// user name, and "" is returned if all three are empty.
			if (!name.equals("") && !name.equals("null")) {
				return name;
			}
		}
		return "";
	}

	/**
	 * 读出和此人的聊天记录
	 */
	private void loadMessages() {
		msgLists.clear();
		File file = getDatabasePath(DBFILENAME);
		// With no database file or either id empty, the list stays cleared and the adapter is not
		// notified.
		if (!file.exists() || userId.equals("") || memberId.equals("")) {
			return;
		}
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			// Only rows with this user as sender id and the member as target are loaded; the
			// status column then decides which side each row is drawn on.
			cursor = db.query(Msg.TABLE_NAME, null, Msg.LOC_FROM_UID + " = ? and " + Msg.LOC_TARGET_ID + " = ? ",
					new String[] { userId, memberId }, null, null, Msg.LOC_CREATE_DATE + " asc");
			while (cursor.moveToNext()) {
				Msg msg = new Msg();
				msg.setMsgInfo(cursor.getString(cursor.getColumnIndex(Msg.LOC_MSG_INFO)));
				msg.setStatus(cursor.getInt(cursor.getColumnIndex(Msg.LOC_STATUS)));
				msg.setCreateDate(cursor.getInt(cursor.getColumnIndex(Msg.LOC_CREATE_DATE)));
				msgLists.add(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		chatAdapter.notifyDataSetChanged();
		// Selecting a position equal to the size scrolls to the end of the list.
		listView.setSelection(msgLists.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.chat_send:
			send();
			break;
		default:
			break;
		}
	}

	private void send() {
		String text = chatInput.getText().toString();
		// Blank or whitespace-only input is refused, but the text that is sent keeps its original
		// spacing.
		if (text.trim().equals("")) {
			dataManager.showToast(R.string.content_input);
			return;
		}
		if (memberId.equals("") || memberId.equals("null")) {
			return;
		}
		StatService.onEvent(this, "btn_send_message", "聊天-发送按钮点击总数/点击总uv");
		// Unix time in seconds, used both in the frame and as the stored creation date.
		int now = (int) (System.currentTimeMillis() / 1000);
		boolean isSend = false;
		// A missing service leaves isSend false, so the user sees the network error toast.
		IBackService service = app.getBackService();
		if (service != null) {
			try {
				JSONObject frame = new JSONObject();
				frame.put("action", MEMBER_CONTENT);
				// Non-numeric ids throw NumberFormatException, which is caught and treated as a
				// failed send.
				frame.put("uid", Integer.parseInt(userId));
				frame.put("target", Integer.parseInt(memberId));
				frame.put("data", text);
				frame.put("timestamp", now);
				isSend = service.sendMessage(frame.toString());
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		if (!isSend) {
			dataManager.showToast(R.string.network_exception);
			return;
		}
		Msg msg = new Msg();
		// These parses cannot fail here, since the same values already parsed when the frame was
		// built.
		msg.setFromUid(Integer.parseInt(userId));
		msg.setFromUname("");
		msg.setTargetId(Integer.parseInt(memberId));
		msg.setTargetUname("");
		msg.setMsgInfo(text);
		msg.setStatus(1);
		msg.setType(0);
		msg.setCreateDate(now);
		// Stored only after the service reported success, so failed sends leave no history.
		dataManager.insertData("msgs", dataManager.getMsgValues(msg));
		addMessage(msg);
		chatInput.setText("");
	}

	private void addMessage(Msg msg) {
		msgLists.add(msg);
		chatAdapter.notifyDataSetChanged();
		listView.setSelection(msgLists.size());
	}

	/**
	 * 收到对方的消息（已由广播接收器存库）
	 */
	@Override
	protected void refreshData(Message message) {
		Msg msg = new Msg();
		// String.valueOf turns a null obj into the text "null" rather than failing.
		msg.setMsgInfo(String.valueOf(message.obj));
		msg.setStatus(2);
		// arg1 carries the message time in seconds.
		msg.setCreateDate(message.arg1);
		addMessage(msg);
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
		// The image loader's cache is cleared when the activity is destroyed.
		imageLoader.clearCache();
	}

	private class ChatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return msgLists.size();
		}

		@Override
		public Object getItem(int position) {
			return msgLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep recycled rows from mixing the left (received) and right (sent)
			// layouts.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Status 2 (received) maps to type 0 and everything else to type 1, matching the
			// layout chosen in getView.
			return msgLists.get(position).getStatus() == 2 ? 0 : 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Msg msg = msgLists.get(position);
			boolean isCome = msg.getStatus() == 2;
			// A recycled view always comes from the same type, so its left or right layout already
			// fits this message.
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatListActivity.this).inflate(
						isCome ? R.layout.chatting_item_msg_text_left : R.layout.chatting_item_msg_text_right,
						parent, false);
			}
			TextView sendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			TextView content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			ImageView userHead = (ImageView) convertView.findViewById(R.id.iv_userhead);
			sendTime.setText(dataManager.getFormatDate(sdfFormat, msg.getCreateDate() + ""));
			content.setText(msg.getMsgInfo());
			// Received messages show the member's image from temp data and sent messages show the
			// image under the "content" key.
			imageLoader.DisplayImage(dataManager.readTempData(isCome ? "memberImage" : "content"), userHead);
			return convertView;
		}
	}
}
