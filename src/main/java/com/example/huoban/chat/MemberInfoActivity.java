/*
 * Shows the profile of the member that dataManager holds as the confirmed member, and offers the
 * actions allowed for that member. onStart refills every view from that member through
 * overLoadData. The send button either opens the chat list for a friend or starts an invitation
 * thread for a non-friend. The title button opens a DelPopupWindow action menu. The menu's add and
 * delete choices open a second confirmation popup. Only that second popup's matching button starts
 * FamilyInvitationThread or DeleteFamilyThread. The dpw, dpwSecond and isFamily fields carry state
 * between these nested listeners.
 */
package com.example.huoban.chat;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.data.Msg;
import com.example.huoban.lazylist.ImageLoader;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.model.Member;
import com.example.huoban.thread.chat.DeleteFamilyThread;
import com.example.huoban.thread.chat.FamilyInvitationThread;
import com.example.huoban.thread.chat.InvitationAddThread;

import java.util.HashMap;

public class MemberInfoActivity extends Fragment implements Const{
	public static final String TAG = "MemberInfoActivity";
	private DataManager dataManager;
	private ActivityClickListener mListener;
	private Button titleIndexAdd;//一级页面标题栏的组添加按钮
	private ImageLoader imageLoader;//定义对象，用于加载头像
	/**
	 * The dpw and dpwSecond fields are kept so that the listeners can dismiss the popup that
	 * opened them. dpwSecond is replaced each time a new confirmation is shown.
	 */
	private DelPopupWindow dpw;//定义一级标题栏按钮添加组的跳转选择框
	private DelPopupWindow dpwSecond;//定义二级标题栏按钮添加组的跳转选择框
	
	private ImageView userImage;
    private TextView memberUserName;//昵称
    private TextView memberUserId;//会员号名称
    private TextView memberSendMessage;//发送消息按钮
    private TextView memberUpdateTime;//好友创建时间
    private TextView memberStage;//当前阶段
    
    /**
     * Set from the confirmed member's type each time the action menu opens. Type 1 counts as
     * family. The value is passed on to the confirmation popup.
     */
    private boolean isFamily;//判断变量
    
    public static final MemberInfoActivity newInstance() {
        return new MemberInfoActivity();
    }
    
    /**
     * 初始化控件的方法
     */
    public void setParam(Button titleIndexAdd) {
		// Must be called before onActivityCreated, because initView sets a listener on this button
		// and overLoadData changes its visibility.
		this.titleIndexAdd = titleIndexAdd;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.i(TAG, "onCreateView");
    	return inflater.inflate(R.layout.member_info, container, false);
    }
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	Log.i(TAG, "onAttach");
    	try {
    		mListener = (ActivityClickListener)activity;
    	} catch (ClassCastException e) {
    		e.printStackTrace();
    	}
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Log.i(TAG, "onCreate");
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	Log.i(TAG, "onActivityCreated");
    	initData();
    	initView();
    }
    
    /**
	 * 初始化对象及传递的参数
	 */
	private void initData() {
    	dataManager = DataManager.getInstance(getActivity());
    	imageLoader = new ImageLoader(getActivity(), dataManager, R.drawable.b_ren);
    }
    
    /**
	 * 初始化列表的方法
	 */
	private void initView() {
    	userImage = (ImageView) getActivity().findViewById(R.id.user_image);
        memberUserName = (TextView) getActivity().findViewById(R.id.member_user_name);
        memberUserId = (TextView) getActivity().findViewById(R.id.member_user_id);
        memberSendMessage = (TextView) getActivity().findViewById(R.id.member_send_message);
        memberUpdateTime = (TextView) getActivity().findViewById(R.id.member_update_time);
        memberStage = (TextView) getActivity().findViewById(R.id.member_stage);
        
        memberSendMessage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	// For a friend (isFriend 1), the member's fields are saved to temp data, then the
            	// matching rows are updated and the chat list is opened. The rows matched are
            	// those in the "msgs" table with the current user as from_uid, this member as
            	// target_id and type "1". They receive the values built from a Msg whose type is
            	// 0. For a non-friend, an invitation is sent using the member's mobile number and
            	// friend user name instead.
            	if (dataManager.getConfirmMember().getIsFriend() == 1) {
            		StatService.onEvent(getActivity(), "btn_send_message", "发送消息按钮点击总数/点击总uv");//自定义事件统计 
    		        saveMemberData();
        			
            		String selection = "from_uid = ? and target_id = ? and type = ? ";
        			Msg msg = new Msg();
        			msg.setType(0);
        			int memberId = dataManager.getConfirmMember().getFriendUid();
        			ContentValues values = dataManager.getMsgTypeValues(msg);
        			dataManager.updateData("msgs", values, selection, 
        					new String[]{dataManager.readTempData("userid"),memberId+"","1"});
        			dataManager.toPageActivityResult(getActivity(), ChatListActivity.class.getName());
				}else{
					StatService.onEvent(getActivity(), "btn_add_friend", "联系人-添加好友按钮点击总数/点击总uv");//自定义事件统计 
					
					InvitationAddThread invitationAddThread = new InvitationAddThread(getActivity(), dataManager);
					String loginName = dataManager.getConfirmMember().getMobile();
					String remarkName = dataManager.getConfirmMember().getFriendUserName();
					invitationAddThread.setParam(loginName, remarkName, mListener, null, null,dataManager.getConfirmMember().getMobile());
					invitationAddThread.setActivity(getActivity(), mListener);
					invitationAddThread.threadStart();
				}
            }
        });
        
        titleIndexAdd.setOnClickListener(new OnClickListener() {

			@Override
            public void onClick(View v) {
				// isFamily is reset on every click, so a value left from an earlier member does
				// not carry over.
				isFamily = false;
				int type = dataManager.getConfirmMember().getType();
				if (type == 1) {
					isFamily = true;
				}
				dpw = new DelPopupWindow(getActivity(), mClickListener, isFamily);
				dpw.showAtLocation(v, Gravity.CENTER, 0, 0);
            }
        });
    }
    
    /**
     * Receives the action-menu buttons. The remark button goes to the edit page. The add and
     * delete buttons each close the menu and open a confirmation popup. The confirmation's
     * listener acts only on its own visible button id, so the actual request starts only after
     * this second click.
     */
    private OnClickListener mClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//备注
			case R.id.beizhuButton:
				dataManager.toPageActivity(mListener, MEMBER_EDIT_ACTIVITY);
				dpw.dismiss();
				break;
			//加入家庭
			case R.id.positiveButton:
				OnClickListener confirmAddListener = new OnClickListener(){
		    		@Override
		    		public void onClick(View v) {
		    			switch (v.getId()) {
		    			case R.id.positiveButton:
		    				addFamily();
		    				dpwSecond.dismiss();
		    				break;
		    			default:
		    				break;
		    			}
		    		}
		    	};
				// Passing isAddToFamily = true shows the add-family prompt with only the positive
				// button, which matches the id that confirmAddListener checks.
				dpwSecond = new DelPopupWindow(getActivity(), confirmAddListener,true, isFamily);
				dpw.dismiss();
				dpwSecond.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			//删除
			case R.id.negativeButton:
				OnClickListener confirmDeleteListener = new OnClickListener(){
		    		@Override
		    		public void onClick(View v) {
		    			switch (v.getId()) {
		    			case R.id.negativeButton:
		    				deleteFamily();
		    				dpwSecond.dismiss();
		    				break;
		    			default:
		    				break;
		    			}
		    		}
		    	};
				// Passing isAddToFamily = false hides the positive button and shows the delete
				// prompt with the negative button, which matches the id that confirmDeleteListener
				// checks.
				dpwSecond = new DelPopupWindow(getActivity(), confirmDeleteListener,false, isFamily);
				dpw.dismiss();
				dpwSecond.showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			default:
				break;
			}
		}
	};
    
	private void addFamily(){
		FamilyInvitationThread familyInvitationThread = new FamilyInvitationThread(getActivity(), dataManager);
		familyInvitationThread.setActivity(getActivity(), mListener);
		// The invitation targets the member's friend uid.
		familyInvitationThread.setParam(dataManager.getConfirmMember().getFriendUid());
		familyInvitationThread.threadStart();
	}
	
	private void deleteFamily(){
		DeleteFamilyThread deleteFamilyThread = new DeleteFamilyThread(getActivity(), dataManager);
		deleteFamilyThread.setActivity(getActivity(), null);
		// The thread receives the whole confirmed member and mListener, and setActivity is called
		// again afterwards with mListener as well.
		deleteFamilyThread.setParam(0, dataManager.getConfirmMember(), null, mListener);
		deleteFamilyThread.setActivity(getActivity(), mListener);
		deleteFamilyThread.threadStart();
	}
    
    /**
     * The stage text is set first because the name truncation below checks whether it is empty.
     * The shown name is taken from the remark name, then the nick name, then the friend user name,
     * and a literal "null" or "" counts as missing. A name longer than length is cut only when a
     * stage is shown. For example, a remark "ABCDEFG" with a stage shows "Hi,ABCDE...", while
     * without a stage it shows "Hi,ABCDEFG".
     */
    private void overLoadData(Member member) {
    	int length = 5;
    	String userId = dataManager.readTempData("userid");
    	if (member.getCateName()!=null&&!member.getCateName().equals("null")
    			&&!member.getCateName().equals("")) {
    		memberStage.setText("("+member.getCateName()+"进行中......)");
		}else {
			memberStage.setText("");
		}
    	if (member.getRemarkName()!=null&&!member.getRemarkName().equals("null")&&!member.getRemarkName().equals("")) {
    		if (member.getRemarkName().length() > length&&!memberStage.getText().toString().equals("")) {
				memberUserName.setText("Hi,"+member.getRemarkName().substring(0, length)+"...");
			}else {
				memberUserName.setText("Hi,"+member.getRemarkName());
			}
    		memberUserId.setVisibility(View.VISIBLE);
    		
		}else if (member.getNickName()!=null&&!member.getNickName().equals("null")&&!member.getNickName().equals("")) {
			if (member.getNickName().length() > length&&!memberStage.getText().toString().equals("")) {
				memberUserName.setText("Hi,"+member.getNickName().substring(0, length)+"...");
			}else {
				memberUserName.setText("Hi,"+member.getNickName());
			}
			memberUserId.setVisibility(View.VISIBLE);
		}else {
			if (member.getFriendUserName().length() > length&&!memberStage.getText().toString().equals("")) {
				memberUserName.setText("Hi,"+member.getFriendUserName().substring(0, length)+"...");
			}else {
				memberUserName.setText("Hi,"+member.getFriendUserName());
			}
			// The member-number line is hidden here because the friend user name it would repeat
			// is already shown as the name.
			memberUserId.setVisibility(View.GONE);
		}
    	
    	// The sex icon is attached to the stage view. Values other than 1 and 2 leave its icon as
    	// it was.
    	if (member.getSex() == 1) {
    		dataManager.setViewIcon(memberStage, R.drawable.sex_nan);
		}else if (member.getSex() == 2) {
			dataManager.setViewIcon(memberStage, R.drawable.sex_nv);
		}
    	
    	memberUserId.setText(getDataString(R.string.huiyuanhao)+" "+member.getFriendUserName());
    	memberUpdateTime.setText(dataManager.getFormatDate(sdfDate, member.getCreateDate()));
    	// When the member is the logged-in user (the uid equals the stored "userid"), both the
    	// action button and the send button are hidden. Otherwise, only friends get the
    	// more-actions button, and the send button's text switches between send message and add
    	// member.
    	if (userId.equals(member.getFriendUid()+"")) {
    		titleIndexAdd.setVisibility(View.GONE);
    		memberSendMessage.setVisibility(View.GONE);
		}else {
			if (member.getIsFriend() == 1) {
				memberSendMessage.setText(R.string.send_message);
				titleIndexAdd.setVisibility(View.VISIBLE);
				dataManager.setViewTopIcon(titleIndexAdd, R.drawable.red_more);
			}else{
				memberSendMessage.setText(R.string.add_member);
				titleIndexAdd.setVisibility(View.GONE);
			}
		}
    	//加载头像
    	imageLoader.DisplayImage(member.getAvatar(), userImage);
    }
    
    private void saveMemberData(){
		// Each value is joined with "", so a null field is stored as the text "null". overLoadData
		// also treats that text as a missing value.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("memberid", dataManager.getConfirmMember().getFriendUid()+"");
		param.put("membername", dataManager.getConfirmMember().getFriendUserName()+"");
		param.put("membernick", dataManager.getConfirmMember().getNickName()+"");
		param.put("memberImage", dataManager.getConfirmMember().getAvatar()+"");
		param.put("memberremark", dataManager.getConfirmMember().getRemarkName()+"");
		dataManager.saveTempData(param);
    }
    
    private String getDataString(int resId){
    	return getActivity().getString(resId);
    }
    
    @Override
  	public void onStart() {
  		super.onStart();
  		Log.i(TAG, "onStart");
  		// Running this in onStart refills the views from the current confirmed member every time
  		// the fragment becomes visible again, not only on first creation.
  		overLoadData(dataManager.getConfirmMember());
  	}

  	@Override
  	public void onResume() {
  		super.onResume();
  		Log.i(TAG, "onResume");
  		StatService.onResume(this);//应用统计分析-页面统计
  	}

  	@Override
  	public void onPause() {
  		super.onPause();
  		Log.i(TAG, "onPause");
  		StatService.onPause(this);//应用统计分析-页面统计
  	}

  	@Override
  	public void onStop() {
  		super.onStop();
  		Log.i(TAG, "onStop");
  	}
  	
  	@Override
  	public void onDestroyView() {
  		super.onDestroyView();
  		Log.i(TAG, "onDestroyView");
  	}
  	
  	@Override
  	public void onDestroy() {
  		super.onDestroy();
  		Log.i(TAG, "onDestroy");
  		// imageLoader is created in initData, so it can still be null here if the fragment is
  		// destroyed before onActivityCreated.
  		if(imageLoader!=null){
  			imageLoader.clearCache();
  		}
  	}
  	
  	@Override
  	public void onDetach() {
  		super.onDetach();
  		Log.i(TAG, "onDetach");
  	}
}
