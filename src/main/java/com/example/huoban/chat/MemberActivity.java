/*
 * Shows the user's family-member list as a fragment inside a host activity that implements
 * ActivityClickListener. The host must call setParam before the fragment's activity is created,
 * because initView hooks the passed title button. onActivityCreated builds the handler and an
 * empty list, then binds the list view, adapter and swipe settings, and then starts
 * GetFamilyMemberThread. That thread shares memberLists and mHandler with the adapter. Results
 * come back as handler messages: message 1 refreshes the list or opens the add page when it is
 * empty, and message 7 removes one row.
 */
package com.example.huoban.chat;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.example.huoban.R;
import com.example.huoban.adapter.MemberAdapter;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.listview.BaseSwipeListViewListener;
import com.example.huoban.listview.XListView;
import com.example.huoban.listview.XListView.IXListViewListener;
import com.example.huoban.model.Member;
import com.example.huoban.thread.chat.GetFamilyMemberThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MemberActivity extends Fragment implements Const,IXListViewListener{
	public static final String TAG = "MemberActivity";
	private String param;//来源参数
	private Button titleIndexAdd;//添加组织按钮
    private XListView mXListView;//家人列表
    private MyHandler mHandler;//异步处理
    private MemberAdapter memberAdapter;//定义家人列表的adapter
    private ArrayList<Member> memberLists;//定义用于存储家人列表的对象
    private ActivityClickListener mListener;//用于页面间跳转
    private DataManager dataManager;//定义全局方法
    
    
    /**
     * newInstance keeps one static fragment object and returns it on every call, rather than
     * creating a new one each time.
     */
    private static MemberActivity instance;
    public static final MemberActivity newInstance() {
        if (instance == null) {
            instance = new MemberActivity();
        }
        return instance;
    }
    
    /**
     * 初始化控件的方法
     */
    public void setParam(Button titleIndexAdd,String param) {
		// This must run before onActivityCreated, because initView sets a click listener on
		// titleIndexAdd. The param value is later compared with "back" in updateMemberLists.
		this.titleIndexAdd = titleIndexAdd;
		this.param = param;
		this.titleIndexAdd.setVisibility(View.VISIBLE);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Log.i(TAG, "onCreateView");
    	return inflater.inflate(R.layout.member, container, false);
    }
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	Log.i(TAG, "onAttach");
    	try {
    		// If the host activity is not an ActivityClickListener, the stack trace is printed,
    		// mListener stays unset, and the page jumps that use it receive no listener.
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
    	// The handler is created only once, so a handler that the adapter or an earlier thread
    	// already holds stays valid across repeated onActivityCreated calls.
    	if (mHandler == null) {
    		mHandler = new MyHandler(this);
		}
    	dataManager = DataManager.getInstance(getActivity());
    	// A fresh list is created here, and initAdapter and loadData both use this same object, so
    	// the adapter and the loader thread share one list.
    	memberLists = new ArrayList<Member>();
    }
    
    /**
     * 初始化列表的方法
     */
    private void initView() {
    	mXListView = (XListView) getActivity().findViewById(R.id.xListView);
    	// Pull-to-load-more is turned off, so only pull-to-refresh reaches onRefresh; onLoadMore
    	// is left empty.
    	mXListView.setPullLoadEnable(false);
        mXListView.setXListViewListener(this);
        mXListView.setVisibility(View.GONE);
        titleIndexAdd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	dataManager.toPageActivity(mListener, MEMBER_ADD_ACTIVITY);
            }
        });
        
        // The adapter must exist before reload and loadData run, because results posted to
        // mHandler call memberAdapter.notifyDataSetChanged.
        initAdapter();
        
        reload();
        
        //开始加载内容
        loadData();
    }

    private void reload() {
        mXListView.setSwipeMode(3);
        mXListView.setSwipeActionLeft(0);
        // The swipe offsets come from the screen width. On a 1080-pixel-wide device, the left
        // offset is 1080*2/3 = 720 and the other offset is 1080*1/3 = 360; the integer arithmetic
        // multiplies before dividing.
        mXListView.setOffsetLeft(dataManager.getDeviceWidth(getActivity())*2/3);
        mXListView.setOffSet(dataManager.getDeviceWidth(getActivity())*1/3);
        mXListView.setSwipeOpenOnLongPress(false);
        mXListView.setSwipeListViewListener(new TestBaseSwipeListViewListener());
    }
    
    private void initAdapter() {
    	memberAdapter = new MemberAdapter(getActivity(), memberLists, mXListView, dataManager, getActivity(),mHandler);
        mXListView.setAdapter(memberAdapter);
    }
    
    /**
     * 下拉刷新重新加载当前页面
     */
    @Override
    public void onRefresh() {
    	loadData();
    }
    
    /**
     * 加载页面内容，初始化页面信息
     */
    private void loadData() {
    	// The list is emptied before the thread starts, so a pull-to-refresh replaces the rows
    	// instead of adding to them. The thread gets the same list object that the adapter shows.
    	memberLists.clear();
    	
    	GetFamilyMemberThread getFamilyMemberThread = new GetFamilyMemberThread(getActivity(), dataManager, mHandler,memberLists);
		getFamilyMemberThread.setActivity(getActivity(), mListener);
		getFamilyMemberThread.threadStart();
    }
    
    /**
     * 下拉结束后的动作
     */
    private void onLoad() {
		mXListView.stopRefresh();
		mXListView.stopLoadMore();
		// Ends the pull-to-refresh state, including the load-more footer, and sets the shown
		// refresh time to a fixed text.
		mXListView.setRefreshTime("刚刚");
	}
    
    /**
     * 处理更新家人列表的事务
     */
    private void updateMemberLists() {
		// Runs on message 1. It makes the list visible, because initView hid it until the first
		// load finished. If no member is shown and the fragment was not opened with param "back",
		// it jumps straight to the add-member page.
		memberAdapter.notifyDataSetChanged();
		mXListView.setVisibility(View.VISIBLE);
		onLoad();
		if (memberAdapter.getCount() == 0&&!param.equals("back")) {
			dataManager.toPageActivity(mListener, MEMBER_ADD_ACTIVITY);
		}
    }
    
    /**
     * 处理删除家人列表的事务
     */
    private void updateData(Message msg) {
    	// Runs on message 7, whose obj carries the row index. Unboxing it into an int makes
    	// remove(int) delete by position rather than by equal object.
    	int position = (Integer) msg.obj;
    	memberLists.remove(position);
    	memberAdapter.notifyDataSetChanged();
    }
    
    class TestBaseSwipeListViewListener extends BaseSwipeListViewListener {
		@Override
	      public void onClickFrontView(int position) {
	        super.onClickFrontView(position);
	        // The swipe list reports positions one higher than the list index, so position 1 maps
	        // to memberLists.get(0). Members with status 2 do not open the info page. Other
	        // members are stored as the confirmed member in dataManager, which MemberInfoActivity
	        // reads.
	        if (memberLists.get(position-1).getStatus() == 2) {
	        	return;
			}
	        dataManager.setConfirmMember(memberLists.get(position-1));
	        dataManager.toPageActivity(mListener, MEMBER_INFO_ACTIVITY);
	      }
    }

    //异步处理
	private static class MyHandler extends Handler {
		/**
		 * Holding the fragment only weakly means a queued message does not keep the fragment
		 * alive. If the fragment has already been collected, the message is dropped.
		 */
		private WeakReference<MemberActivity> mActivity;
		public MyHandler(MemberActivity activity) {
			mActivity = new WeakReference<MemberActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			MemberActivity theActivity = mActivity.get();
			if (theActivity != null) {
				//更新好友列表
				if (msg.what == 1) {
					theActivity.updateMemberLists();
				}else if (msg.what == 7) {
					theActivity.updateData(msg);
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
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
		// The adapter is null if the fragment is destroyed before onActivityCreated ran, so its
		// cache is cleared only when it exists.
		if(memberAdapter!=null){
			memberAdapter.clearCache();
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		Log.i(TAG, "onDetach");
	}

	@Override
	public void onHidden() {
		
	}

	@Override
	public void onShow() {
		
	}

	@Override
	public void onLoadMore() {
		
	}
}
