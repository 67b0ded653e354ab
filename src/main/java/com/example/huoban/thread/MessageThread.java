/*
 * Fetches the user's combined message summary and writes it into the shared partner list held by
 * DataManager. getUrl and getParam give the endpoint and a parameter set signed with an MD5 hash
 * over its fields. setResult parses the reply, adds an invitation row when one is present, fills
 * the fixed bill, plan, member and question rows, and then sends message 1 to the handler. The
 * fixed rows are found by their distance from the end of the list, so the list must already hold
 * at least five entries, and new rows may only be placed before them. A timeout also sends message
 * 1, so the caller is told on success and on timeout, but not on a non-success reply.
 */
package com.example.huoban.thread;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.model.Partner;
import com.example.huoban.thread.parent.HttpJsonThread;
import com.example.huoban.util.MD5Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息总量线程
 */
public class MessageThread extends HttpJsonThread implements Const{

	/**Tag*/
	public static final String TAG = "MessageThread";
	/**
	 * Optional; when it is null, no completion message is sent.
	 */
	private Handler handler;
	private DataManager dataManager;

	/**
	 * Used only to read string resources for row titles and default texts.
	 */
	private Context context;

	public MessageThread(Context context, DataManager dataManager,
			Handler handler) {
		super(context, dataManager);
		this.dataManager = dataManager;
		this.handler = handler;
		this.context = context;
	}
	
	@Override
	public String getUrl() {
		return "api_message/union_message";
	}

	@Override
	public JSONObject getParam() throws JSONException {
		JSONObject param = new JSONObject();
		// jsonPut adds each field to param and to this buffer in call order, and the signature
		// covers that text, so adding or reordering fields changes the sign.
		StringBuffer sb = new StringBuffer();		
		sb = dataManager.jsonPut(sb,param, "imei", dataManager.getPhoneDeviceId());
		sb = dataManager.jsonPut(sb,param, "user_id", userid+"");
		String sign = sb.toString();
		Log.e("TURNTO", sign);
		// Drops the last character of the accumulated text before the salt is appended and the
		// result is hashed.
		sign = sign.substring(0, sign.length() - 1);
		param.put("sign", MD5Util.MD5(sign+"SIGN_SALT_PLACEHOLDER"));
		return param;
	}

	@Override
	public boolean setResult(String value) throws JSONException {
		JSONObject jsonObject = new JSONObject(value);
		// getString throws JSONException when msg is absent, so such a reply fails before any row
		// is touched.
		String res = jsonObject.getString("msg");
		Log.e("TURNTO", value);
		if(res.equals("success")){
			String data = jsonObject.getString("data");
			JSONObject jsonLists = new JSONObject(data);
			// The invitation row is added only when the field is non-null and holds JSON; the
			// invitation_unread_num count is then required.
			if (!jsonLists.isNull("invitation")) {
				String invitationlist = jsonLists.getString("invitation");
				if (dataManager.isJsonFormat(invitationlist)) {
					int countNum = jsonLists.getInt("invitation_unread_num");
					JSONObject list = new JSONObject(invitationlist);
					setJsonData(list, countNum);
				}
			}
			// Runs whether or not an invitation was found, and before the handler is told, so the
			// receiver sees the updated rows.
			setData(jsonLists);
			if(handler != null)
				dataManager.sendMessage(handler, 1);
		}else{
			dataManager.showToast(res);
		}
		// Returns true for both outcomes; a failure is reported only by the toast.
		return true;
	}
	
	/**
	 * 封装json数据
	 * @param jsonLists
	 * @throws JSONException
	 */
	private void setData(JSONObject jsonLists) throws JSONException{
		// Each kind pairs a payload with its unread count; an empty payload string marks that kind
		// as absent.
		int billUnreadNum = getInt(jsonLists, "bill_unread_num");
		String bill = getString(jsonLists, "bill");
		setBillData(bill, billUnreadNum);
		
		int planUnreadNum = getInt(jsonLists, "plan_unread_num");
		String plan = getString(jsonLists, "plan");
		setPlanData(plan, planUnreadNum);
		
		String member = getString(jsonLists, "member");
		int memberNum = getInt(jsonLists, "member_unread_num");
		setMemberData(member, memberNum);
		
		String question = getString(jsonLists, "question");
		setQuestion(question);
	}
	
	private void setQuestion(String question){
		// The question row is fifth from the end, so adding or removing fixed rows shifts this
		// offset.
		Partner partner = dataManager.getPartnerLists().get(dataManager.getPartnerLists().size() - 5);
		// An empty string leaves the row exactly as it was, including its unread flag.
		if(!"".equals(question)){
			try {
				JSONObject jsonObject = new JSONObject(question);
				question = jsonObject.getString("question");
				String question_id = jsonObject.getString("backend_topic_id");
				String create_date = jsonObject.getString("create_date");
				String is_answer = jsonObject.getString("is_answer");
				// Reformats yyyy-MM-dd HH:mm into MM-dd; a value in another pattern throws
				// ParseException and the old date is kept.
				if (create_date != null) {
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
					Date date = dateFormat.parse(create_date);
					create_date = new SimpleDateFormat("MM-dd", Locale.ENGLISH).format(date);
					partner.setCreateDate(create_date);
				}
				// The row is unread only when the read-ID list exists, does not contain this
				// question, and is_answer is "1"; in every other case the flag is cleared.
				if (dataManager.questionBeReadedIDList != null && !dataManager.questionBeReadedIDList.contains(question_id) && "1".equals(is_answer)) {
					partner.isUnRead = true;
				} else {
					partner.isUnRead = false;
				}
				partner.setSelect(true);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			partner.setTitle(context.getString(R.string.make_questions));
			partner.setContent(question);
		}
	}
	
	private void setBillData(String bill, int num) throws JSONException{
		// The bill row is second from the end.
		Partner partner = dataManager.getPartnerLists().get(dataManager.getPartnerLists().size() - 2);
		// With data, the row gets a title and is selected. Without data, it gets a default content
		// text, is deselected, and keeps its previous title, date and count.
		if(!bill.equals("")){
			partner.setTitle(context.getString(R.string.account));
			setData(bill, num, true,partner);
		}else{
			partner.setContent(context.getString(R.string.partner_account));
			setData(bill, num, false,partner);
		}
	}
	
	private void setPlanData(String plan, int num) throws JSONException{
		// The plan row is third from the end and follows the same pattern as setBillData.
		Partner partner = dataManager.getPartnerLists().get(dataManager.getPartnerLists().size() - 3);
		if(!plan.equals("")){
			partner.setTitle(context.getString(R.string.plan));
			setData(plan, num, true,partner);
		}else{
			partner.setContent(context.getString(R.string.partner_plan));
			setData(plan, num, false,partner);
		}
	}
	
	private void setMemberData(String member, int num) throws JSONException{
		// The member row is the last entry in the list.
		Partner partner = dataManager.getPartnerLists().get(dataManager.getPartnerLists().size() - 1);
		if(!member.equals("")){
			partner.setTitle(context.getString(R.string.family_member));
			setData(member, num, true,partner);
		}else{
			partner.setContent(context.getString(R.string.partner_member));
			setData(member, num, false,partner);
		}
	}
	
	private void setData(String data, int num, boolean isSelect,Partner partner) throws JSONException{
		// Only a non-empty payload updates the content, date and count; it must carry content and
		// create_date, or getString throws.
		if (!data.equals("")) {
			JSONObject jsonLists = new JSONObject(data);
			partner.setContent(jsonLists.getString("content"));
			partner.setCreateDate(jsonLists.getString("create_date"));
			partner.setCountNum(num);
		}
		// Selection is applied in both cases.
		partner.setSelect(isSelect);	
	}
	
	private void setJsonData(JSONObject list, int countNum) throws JSONException {
		String regEx = "\\n";
		// Splits on newline. With two or more lines, the first is the title, the second is the
		// content and later lines are dropped; for example, "A\nB\nC" gives title "A" and content
		// "B". A single line becomes the content with an empty title.
		String[] param = list.getString("content").split(regEx);
		String title = "";
		String content;
		if (param.length > 1) {
			title = param[0];
			content = param[1];
		}else {
			content = list.getString("content");
		}
		String createDate = list.getString("create_date");
		Partner partner = new Partner();
		// ID 1 marks the invitation row, and the sort below relies on it.
		partner.setId(1);
		partner.setTitle(title);
		partner.setContent(content);
		partner.setCreateDate(dataManager.getFormatDate(sDate,createDate));
		partner.setSelect(true);
		partner.setCountNum(countNum);
		partner.setImageId(R.drawable.small_red_member);
		// indexOf compares with Partner.equals, so when an equal row is already present, nothing
		// is added and the list is not resorted.
		if (dataManager.getPartnerLists().indexOf(partner) == -1) {
			dataManager.getPartnerLists().add(partner);
			// Collections.sort is stable, so moving the ID-1 row to the front keeps the fixed rows
			// in their order at the end.
			Collections.sort(dataManager.getPartnerLists(), new Comparator<Partner>() {
				@Override
				public int compare(Partner lhs, Partner rhs) {
					// the invitation row first; the fixed rows keep their order (they are found by index from the end)
					return (lhs.getId() == 1 ? 0 : 1) - (rhs.getId() == 1 ? 0 : 1);
				}
			});
		}
	}

	@Override
	public void setTimeOut(String val) {
		// Notifies the handler as on success, so the caller learns that the request ended.
		dataManager.showToast(val);
		if(handler != null)
			dataManager.sendMessage(handler, 1);		
	}

	@Override
	public boolean isProgress() {
		return true;
	}

	@Override
	public void threadStart() {
		super.threadStart();
	}
}
