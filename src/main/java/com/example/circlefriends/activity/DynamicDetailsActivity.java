/*
 * Shows one circle post passed in through the intent extras "userId", "bean" and "list": its
 * avatar, name, text, time, photo grid, praise names and comment list. The user can praise the
 * post, comment on it, reply to another user's comment, and delete their own comment or their own
 * post. The network work runs in thread classes, and results come back through handler (what 7) or
 * delHandler (what 2 or 3). isClickComment, position1 and delPosition carry the user's choice from
 * the click to the send listener or the delete callback. After a deletion, RefreshData broadcasts
 * the changed post so other screens can update.
 */
package com.example.circlefriends.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.circlefriends.AsyncImageLoader;
import com.example.circlefriends.bean.AttachmentBean;
import com.example.circlefriends.bean.FriendsBean;
import com.example.circlefriends.bean.PraiseBean;
import com.example.circlefriends.bean.ReplyBean;
import com.example.circlefriends.bean.TopicBean;
import com.example.circlefriends.thread.AddCircleFriendCommentThread;
import com.example.circlefriends.thread.CircleFriendPraiseThread;
import com.example.circlefriends.thread.DelMyCommentThread;
import com.example.huoban.R;
import com.example.huoban.activity.parent.HandlerActivity;
import com.example.huoban.common.Const;
import com.example.huoban.dialog.ShowDialog;
import com.example.huoban.dialog.ShowDialogListener;
import com.example.huoban.lazylist.ImageLoader;
import com.example.huoban.listview.NoScrollListView;
import com.example.huoban.util.AppUtil;
import com.example.huoban.util.ImageUtil;
import com.example.huoban.widget.NoScrollGridView;

import java.util.ArrayList;

/***
 *    动态评论详细Activity
 */

public class DynamicDetailsActivity extends HandlerActivity implements View.OnClickListener,View.OnTouchListener,Const{

    private EditText contentInput;//评论输入框
    private TextView contentSends;//评论发送按钮
    private NoScrollGridView gvPhotolistView;//展示动态图片的GridView
    private TextView tvDle;//删除
    private NoScrollListView commentListView;//展示当动态评论内容的ListView
    private CommentAdapter commentAdapter;//当动态评论内容适配器
    private ImageView ivComment,ivFriendPhoto;//评论，朋友头像
    private PhotoAlbumAdapter photoAdapter;//显示当前动态图片的适配器
    private TextView tvFriendName,tvContent,tvPublishTime,tvPraiseName;//朋友姓名，发表内容，发表时间,点赞姓名
    private TopicBean dynamicBean;//传递过来的当前动态对象
    private ArrayList<AttachmentBean> attlist;//当前动态中上传图片集合
    private ArrayList<PraiseBean> praiseList;//当前动态中点赞集合
    private ArrayList<ReplyBean> replyList;//当前动态评论集合
    private TextView ivCollect;//点赞、评论
    private LinearLayout llCommentOrPraise,llPraise,llComment;//点击评论弹出的内容,点赞,评论
    private String userId;//发布当前动态的用户id
    private RelativeLayout rlDetail,llHowPraise;//当页面中单击时把点赞内容隐藏,点赞那部分内容
    private ScrollView noScroll;//当页面中单击时把点赞内容隐藏
    /**
     * isClickComment picks the send path: true posts a direct comment, and false replies to the
     * comment at position1. Only a click on another user's comment sets it false, and a what-7
     * message sets it back to true.
     */
    private boolean isClickComment,isPraiser;//是否是直接评论,是否已点赞
    private FriendsBean friendBean=new FriendsBean();//FriendBean对象(用来存放好友的资料)
    /**
     * width is written by PhotoAlbumAdapter.getView on every bind and read later by its async
     * image callbacks. delPosition is set by showBottomDialog and read by both the dialog callback
     * and delHandler, so replyList must keep the same order between those steps.
     */
    private int width,position1,delPosition;//图片GridView的宽度,回复的评论位置,要删除的评论位置
    /**
     * Comes from the "list" extra and is handed to the praise and comment threads with the current
     * post.
     */
    private ArrayList<TopicBean> topicList;//朋友动态集合
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before findView because findView uses dynamicBean and its lists at once.
        // fillData comes last because it writes into the views that findView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_details);
        // userId is used with equals and Integer.valueOf later, so the extra must be a numeric
        // string.
        userId=(String) getIntent().getSerializableExtra("userId");
        dynamicBean=(TopicBean)getIntent().getSerializableExtra("bean");
        topicList=(ArrayList<TopicBean>)getIntent().getExtras().getSerializable("list");
        initBar();
        findView();
        fillData();
    }

    /***
     *
     * 查找控件
     */
    private void findView() {
        // The adapters and threads below are given these same list fields, so a change made
        // through one of them shows up in the others.
        attlist=dynamicBean.getAttachmentList();
        praiseList=dynamicBean.getCircleFriendPraiseList();
        replyList=dynamicBean.getCircleFriendCommentList();
        imageLoader=new ImageLoader(this,dataManager,R.drawable.circle_default_avatar);
        titleBack.setOnClickListener(this);
        titleBar.setText(R.string.dynamic_details);
        titleAdd.setVisibility(View.GONE);
        llHowPraise=(RelativeLayout)findViewById(R.id.llHowPraise);
        tvPraiseName=(TextView)findViewById(R.id.tvPraiseName);
        llCommentOrPraise=(LinearLayout)findViewById(R.id.llCommentOrPraise);
        ivComment=(ImageView)findViewById(R.id.ivComment);
        ivComment.setOnClickListener(this);
        tvDle=(TextView)findViewById(R.id.tvDle);
        tvDle.setOnClickListener(this);
        rlDetail=(RelativeLayout)findViewById(R.id.rlDetail);
        // Touching the detail layout or the scroll view runs onTouch, which closes the
        // praise/comment popup and the keyboard.
        rlDetail.setOnTouchListener(this);
        noScroll=(ScrollView) findViewById(R.id.noScroll);
        noScroll.setOnTouchListener(this);
        //动态评论
        commentListView=(NoScrollListView)findViewById(R.id.commentListView);
        commentAdapter=new CommentAdapter();
        commentListView.setAdapter(commentAdapter);
        // A tap on a comment row goes through listener to setCommentLayoutOnitemClickListener,
        // which either offers deletion or starts a reply.
        commentListView.setOnItemClickListener(listener);//设置当前点击ListView的位置
        //动态图片
        gvPhotolistView=(NoScrollGridView)findViewById(R.id.gvPhotolistView);
        //往下面部分
        contentInput=(EditText)findViewById(R.id.content_input);
        contentSends=(TextView)findViewById(R.id.content_send);
        contentSends.setOnClickListener(this);
        llPraise=(LinearLayout)findViewById(R.id.llPraise);
        llPraise.setOnClickListener(this);
        ivCollect=(TextView)findViewById(R.id.ivCollect);
        llComment=(LinearLayout)findViewById(R.id.llComment);
        llComment.setOnClickListener(this);
        //如果没有动态图片就隐藏
        if(attlist.size()>0){
            gvPhotolistView.setVisibility(View.VISIBLE);
        }else{
            gvPhotolistView.setVisibility(View.GONE);
        }
        photoAdapter=new PhotoAlbumAdapter(gvPhotolistView,attlist);
        gvPhotolistView.setAdapter(photoAdapter);
        //朋友姓名,发表的内容,时间，头像
        tvFriendName=(TextView)findViewById(R.id.tvFriendName);
        tvContent=(TextView)findViewById(R.id.tvContent);
        tvPublishTime=(TextView)findViewById(R.id.tvPublishTime);
        ivFriendPhoto=(ImageView)findViewById(R.id.ivFriendPhoto);
        //自己的动态才显示删除
        if(userId.equals(dataManager.readTempData("userid"))){
            tvDle.setVisibility(View.VISIBLE);
        }else{
            tvDle.setVisibility(View.GONE);
        }
        //显示点赞
        StringBuffer sb=new StringBuffer();
        boolean flag=false;
        for(int j=0;j<praiseList.size();j++){
            PraiseBean praiseBean=praiseList.get(j);
            if(praiseBean.getUser_name().equals(dataManager.readTempData("username"))){
                dynamicBean.setIsPraise(true);
                flag=true;
             }else if(flag==false){
                dynamicBean.setIsPraise(false);
            }
            sb.append(praiseBean.getUser_name()).append(",");
        }
        if(sb.length()>0){
            // Drops the trailing comma, so "A,B," becomes "A,B". With no names, the whole praise
            // row is hidden.
            tvPraiseName.setText(sb.substring(0, sb.length()-1));
            llHowPraise.setVisibility(View.VISIBLE);
        }else{
            tvPraiseName.setText("");
            llHowPraise.setVisibility(View.GONE);
        }
    }

    /***
     * 加载数据
     */
    private void fillData() {
        String friendUrl=dynamicBean.getUser_avatar();
        imageLoader.DisplayImage(friendUrl, ivFriendPhoto);
        // The nickname is looked up by the poster's id, so userId must parse as an int here.
        tvFriendName.setText(dataManager.getFriendNickName(Integer.valueOf(userId)));
        tvContent.setText(dynamicBean.getContent());//动态内容
        // Appending "" turns the numeric creation time into the string that jiSuanAll takes.
        tvPublishTime.setText(dataManager.jiSuanAll(dynamicBean.getCreate_time()+""));//发表时间
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                contentInput.clearFocus();
                AppUtil.hideInputKeyboard(this);
                finish();
                break;
            case R.id.content_send://点击发送按钮
                // getData replaces this button's listener with the sending one, and performClick
                // then runs that new listener at once, so this first tap still sends. Later taps
                // go straight to the listener that getData installed.
                isClickComment=true;
                getData();
                contentSends.performClick();
                break;
            case R.id.tvDle://删除
               showDelDialog();
                break;
            case R.id.ivComment://点击评论
                llCommentOrPraise.setVisibility(View.VISIBLE);
                // The popup label shows the cancel text when the current user has already praised
                // the post, and the praise text otherwise.
                isPraiser= dynamicBean.getIsPraise();
                if(isPraiser==true){
                    ivCollect.setText("取消");//是否是自己点赞
                }else{
                    ivCollect.setText("赞");//是否是自己点赞
                }
                break;
            case R.id.llPraise://点赞
                // No handler is passed, so the praise result does not come back through handler or
                // delHandler. The name view and its row are handed to the thread instead. The
                // popup closes right away without waiting for the result.
                CircleFriendPraiseThread circleFriendPraise=new CircleFriendPraiseThread(this,dataManager, null, praiseList, dynamicBean, topicList, null,0);
                circleFriendPraise.setParam(tvPraiseName,llHowPraise,dynamicBean.getTopic_id(),true,false);
                circleFriendPraise.threadStart();
                llCommentOrPraise.setVisibility(View.GONE);
                break;
	        case R.id.llComment:
                showCommentInput();
		        break;
            default:
                break;
        }
    }

    /***
     * 显示编辑框信息
     */
    private void showCommentInput() {
        // Marks the next send as a direct comment on the post, then installs the send listener
        // through getData.
        isClickComment=true;
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);//获取软键盘管理类
        im.showSoftInput(contentInput, 0);//弹出软键盘
        contentInput.setFocusable(true);
        contentInput.setFocusableInTouchMode(true);
        contentInput.requestFocusFromTouch();
        contentInput.setHint("评论");
        llCommentOrPraise.setVisibility(View.GONE);
        getData();
    }

    /***
     * 评论列表点击监听
     */
    AdapterView.OnItemClickListener listener=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            setCommentLayoutOnitemClickListener(position);//当前点击评论中的位置，显示不同评论框的内容信息
        }
    };

    /**
     * //当前点击评论中的位置，显示不同评论框的内容信息
     * @param clickPosition
     */
    public void setCommentLayoutOnitemClickListener(int clickPosition) {
        ReplyBean commentBean = replyList.get(clickPosition);//当前点击的评论信息
        // The stored login id is parsed as an int to compare it with the comment's author. A match
        // opens the delete dialog, and any other author starts a reply.
        if (commentBean.getReplyer_id() == Integer.parseInt(dataManager.readTempData("userid"))) {
            //点击自己的评论时弹出删除对话框
            showBottomDialog(clickPosition);
        }else{
            AppUtil.showInputKeyboard(this, contentInput);//显示键盘
            // The tapped index is saved for the send listener. For example, tapping row 2 makes
            // the next send reply to the author of replyList.get(2).
            position1 = clickPosition;
            isClickComment =false;//回复他人的评论
            contentInput.setHint("回复" + commentBean.getReplyer_name());//编辑框中显示回复人的昵称
            contentInput.setFocusable(true);
            contentInput.setFocusableInTouchMode(true);
            contentInput.requestFocusFromTouch();
            getData();
        }

    }

    /***
     * 获取用户的评论内容
     */
    protected void getData() {
        // Each call replaces the previous listener, so repeated calls do not stack. Which path
        // runs is decided when the button is clicked, from the isClickComment value at that
        // moment.
        contentSends.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Input that is empty or only whitespace shows a toast and sends nothing.
                // Otherwise the untrimmed text is what gets sent.
                if (contentInput.getText().toString().trim().equals("")) {
                    dataManager.showToast(R.string.content_input);
                } else {
                    if(isClickComment==true){
                        //当点击评论框中的评论时
                        String content=contentInput.getText().toString();
                        int topic_id=dynamicBean.getTopic_id();
                        AddCircleFriendCommentThread addCircleFriendComment=new AddCircleFriendCommentThread(DynamicDetailsActivity.this,dataManager, handler,dynamicBean);
                        // A direct comment passes 0 and null as the target user's id and name. A
                        // reply passes the id and name of the comment's author instead.
                        addCircleFriendComment.setParam(topic_id,0,null,content,replyList,true,false,topicList,null,0);
                        addCircleFriendComment.threadStart();
                    }else{
                        //当点击评论中的位置的布局来进行评论时
                        ReplyBean commentBean = replyList.get(position1);
                        String content=contentInput.getText().toString();
                        int user_id=commentBean.getReplyer_id();
                        String user_name=commentBean.getReplyer_name();
                        int topic_id=dynamicBean.getTopic_id();
                        AddCircleFriendCommentThread addCircleFriendComment=new AddCircleFriendCommentThread(DynamicDetailsActivity.this,dataManager, handler,dynamicBean);
                        addCircleFriendComment.setParam(topic_id,user_id,user_name,content,dynamicBean.getCircleFriendCommentList(),true,false,topicList,null,0);
                        addCircleFriendComment.threadStart();
                    }
                }
            }
        });
    }

    /**
     * 添加评论和刷新UI
     */
    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 7 is the only message handled here. It refreshes the list, then resets the input to a
            // direct comment and hides the keyboard.
            if(msg.what==7){
                // After a comment is added, the list is redrawn and the input is reset to a direct
                // comment with an empty box and the keyboard hidden.
                commentAdapter.notifyDataSetChanged();
                contentInput.setText("");
                contentInput.setHint("评论");
                isClickComment=true;
                AppUtil.hideInputKeyboard(DynamicDetailsActivity.this);
            }
        }

    };

    /***
     * 弹出底部对话框
     * @param position
     */
    public void showBottomDialog(int position) {
        // The index is kept in a field because the dialog callback and delHandler run later and
        // read it from there.
        delPosition=position;
        ShowDialog showDialog = new ShowDialog(this, dataManager);
        showDialog.setTwoButtonIsHide(true);
        showDialog.setIsButtonColour(true);
        // Three buttons are set up, but only setOtherAction does any work. The other two only call
        // the base listener.
        showDialog.createFunctionDialog(R.string.saveTophone,R.string.del, R.string.sendToFriend,new ShowDialogListener(){

            @Override
            public void setOtherTAction(String name) {
                super.setOtherTAction(name);
            }

            @Override
            public void setPositiveAction(String name) {
                super.setPositiveAction(name);
            }

            @Override
            public void setOtherAction(String name) {
                super.setOtherAction(name);
                // The comment is read by delPosition when the button is pressed, not when the
                // dialog opened.
                ReplyBean bean=replyList.get(delPosition);
                DelMyCommentThread delMyCommentThread=new DelMyCommentThread(DynamicDetailsActivity.this,dataManager,dynamicBean);
                // Deleting a comment passes 2, and a result with what==2 in delHandler removes it
                // locally.
                delMyCommentThread.setParam(delHandler,bean.getReplyer_id(),bean.getReplyer_name(),bean.getReply_id(),2,false);
                delMyCommentThread.threadStart();
            }
        });
    }

    /***
     * 用户删除评论handler
     */
    @SuppressLint("HandlerLeak")
    Handler delHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
        // The comment is read before it is removed, so its reply id can be deleted from the local
        // store. It is then dropped from the list, the list is redrawn, and the list is written
        // back to the post. Other screens are told with isDel false, because the post itself still
        // exists.
        if(msg.what==2){
            ReplyBean bean=replyList.get(delPosition);
            dataManager.deleteReply(bean.getReply_id());
            replyList.remove(delPosition);
            commentAdapter.notifyDataSetChanged();
            dynamicBean.setCircleFriendCommentList(replyList);
            RefreshData(dynamicBean,false);

        }else if(msg.what==3){//删除动态
            // Returns the deleted post's topic id under "topic" to the caller. RefreshData after
            // finish still runs, because finish does not end this method.
            Intent intent=new Intent();
            intent.putExtra("topic", dynamicBean.getTopic_id());
            setResult(RESULT_OK, intent);
            DynamicDetailsActivity.this.finish();
            RefreshData(dynamicBean,true);
        }
        }
    };

    /***
     * 对动态进行删除
     */
    private void showDelDialog() {
        ShowDialog showDialog = new ShowDialog(this, dataManager);
        showDialog.setTwoButtonIsHide(true);
        showDialog.setIsButtonColour(true);
        showDialog.createFunctionDialog(R.string.saveTophone,R.string.del, R.string.sendToFriend,new ShowDialogListener(){
            @Override
            public void setOtherTAction(String name) {
                super.setOtherTAction(name);
            }

            @Override
            public void setPositiveAction(String name) {
                super.setPositiveAction(name);
            }

            @Override
            public void setOtherAction(String name) {
                super.setOtherAction(name);
                DelMyCommentThread delMyCommentThread=new DelMyCommentThread(DynamicDetailsActivity.this,dataManager,dynamicBean);
                // Deleting the post passes the poster's id and name, the topic id instead of a
                // reply id, and 1 instead of 2.
                delMyCommentThread.setParam(delHandler,Integer.parseInt(userId),dynamicBean.getUser_name(),dynamicBean.getTopic_id(),1,false);
                delMyCommentThread.threadStart();
            }
        });
    }

    /***
     * 点击布局把上面点赞布局隐藏
     * @param v
     * @param event
     * @return
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the touched view still scrolls and
        // handles its own touches.
        llCommentOrPraise.setVisibility(View.GONE);
        AppUtil.hideInputKeyboard(this);//隐藏键盘
        return false;
    }

    /***
     * 刷新直系好友动态,我的动态,好友主页
     * @param bean
     * @param isLargePhoto
     */
    public void RefreshData(TopicBean bean,boolean isLargePhoto) {
        // isDel simply mirrors the second argument: true only when the post was deleted, false
        // when a comment was removed.
        boolean isDel=false;
        if(isLargePhoto){
            isDel=true;
        }
        //直系好友动态刷新
        Intent intent=new Intent("CircleFriendActivity.class");
        intent.putExtra("isDel",isDel);
        intent.putExtra("bean",bean);
        intent.putExtra("flag",2);
        sendBroadcast(intent);
        //刷新好友主页对应的数据
        Intent albumIntent=new Intent("MyOrFriendsPhotoAlbumActivity.class");
        albumIntent.putExtra("isDel",isDel);
        albumIntent.putExtra("bean", bean);
        sendBroadcast(albumIntent);
        //刷新好友大图
        Intent largePhotoIntent=new Intent("MyOrFriendLargePhotoActivity.class");
        largePhotoIntent.putExtra("isDel",isDel);
        largePhotoIntent.putExtra("bean", bean);
        sendBroadcast(largePhotoIntent);
    }


    /***
     * 页面恢复
     */
    @Override
    public void onResume() {
        super.onResume();
        // StatService onResume and onPause are kept in pairs so page visits are measured.
        StatService.onResume(this);
    }

    /***
     * 页面被暂停
     */
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /***
     * 用来加载数据的Adapter
     */
    private class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The comment adapter reads replyList directly, so a change to that list shows after
            // notifyDataSetChanged.
            return replyList.size();
        }

        @Override
        public Object getItem(int position) {
            return replyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommentHolder holder=null;
            ReplyBean bean=replyList.get(position);
            // Rows are inflated only when there is no recycled view, and the holder kept in the
            // tag avoids repeated findViewById.
            if(convertView==null){
                holder=new CommentHolder();
                convertView=getLayoutInflater().inflate(R.layout.dynamic_comment_item,null);
                holder.ivdynamicComment=(ImageView)convertView.findViewById(R.id.dynamicComment);
                holder.tvCommentUser=(TextView)convertView.findViewById(R.id.tvcomment_user);
                holder.tvCommentTime=(TextView)convertView.findViewById(R.id.tvcomment_time);
                holder.tvCommentContent=(TextView)convertView.findViewById(R.id.tvComment);
                convertView.setTag(holder);
            }else{
                holder=(CommentHolder)convertView.getTag();
            }
            // Only the first row shows the comment icon. INVISIBLE keeps its space, so every row's
            // text lines up.
            if(position==0){
                holder.ivdynamicComment.setVisibility(View.VISIBLE);
            }else{
                holder.ivdynamicComment.setVisibility(View.INVISIBLE);
            }
            //设置字体颜色
            StringBuffer sb=new StringBuffer();
            // A plain comment shows just the author's name. A reply shows "author回复target", with
            // three spans for coloring. For example, "Tom" replying to "Ann" gives "Tom回复Ann",
            // with spans 0–3, 3–5 and 5–8.
            int start=0,end=0,secondStart=0,secondEnd=0,thirdStart=0,thirdEnd=0;
            if(bean.getP_replyer_id()==0){
               start=sb.length();
               sb.append(bean.getReplyer_name());
                end=(sb.length()-1);
            }else{
                start=sb.length();
                sb.append(bean.getReplyer_name());
                end=(sb.length());
                secondStart=sb.length();
                sb.append("回复");
                secondEnd=sb.length();
                thirdStart=sb.length();
                sb.append(bean.getP_replyer_name());
                thirdEnd=sb.length();
            }
            holder.tvCommentUser.setText(sb);//设置评论人
            holder.tvCommentContent.setText(bean.getContent());//设置评论内容
            // Both names are colored orange and the reply word dark grey, using the span bounds
            // worked out above.
            dataManager.setTextViewColor(holder.tvCommentUser, sb.toString(), Color.argb(255,255,72,0),start,end,secondStart,secondEnd,Color.argb(255,74,74,74),thirdStart,thirdEnd,Color.argb(255,255,72,0));
            // The creation date is turned into text through the mdDate format before it is shown.
            String date=dataManager.getFormatDate(mdDate, bean.getCreate_date()+"");
            holder.tvCommentTime.setText(date);//发表时间
            return convertView;
        }

        /**
         * Keeps each comment row's views so getView can refill a recycled row without looking them
         * up again.
         */
        class CommentHolder{
            private  ImageView ivdynamicComment;//评论标志
            private TextView tvCommentUser;//评论人
            private TextView tvCommentContent,tvCommentTime;
        }
   }

    /***
     *朋友图片适配
     *
     */
    private class PhotoAlbumAdapter extends BaseAdapter{
        private NoScrollGridView gvPhoto;
        private ArrayList<AttachmentBean> attLists;

        /**
         * The grid is kept so that image callbacks can find their tagged ImageView in it and reset
         * its column count.
         */
        public PhotoAlbumAdapter(NoScrollGridView gvPhotolistView, ArrayList<AttachmentBean> attList) {
            gvPhoto=gvPhotolistView;
            attLists=attList;
        }

        @Override
        public int getCount() {
            return attLists.size();
        }

        @Override
        public Object getItem(int position) {
            return attLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder=null;
            AttachmentBean photoBean=attLists.get(position);
            if (convertView == null) {
                holder = new Holder();
                convertView = getLayoutInflater().inflate(R.layout.circle_show_photo_item,null);
                holder.ivPhoto=(ImageView)convertView.findViewById(R.id.ivPhoto);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            String thumbUrl=photoBean.getAttach_thumb_url();//图片小路径
            // The width is read at bind time. Before the grid is laid out it is the screen less the
            // padding, the avatar and its margin (78dp).
            width=gvPhoto.getWidth();
            // Before the grid is laid out, its width reads 0, so a width is worked out from the
            // screen instead. For example, a 720 px screen at density 2 gives 720 − 156 = 564.
            if(width==0){
                width=dataManager.getDeviceWidth(DynamicDetailsActivity.this)-(int)(78*getResources().getDisplayMetrics().density);
            }
           // A single photo is square with a side of half the width less a gap, in one column. For
           // example, with a width of 600 this gives (600−6)/2 = 297. Several photos use three
           // columns, and 600 gives (600−12)/3 = 196.
           if(attLists.size()==1){
                int width2=(width-6)/2;
                ImageUtil.resetViewSize(holder.ivPhoto,width2,width2);
                gvPhoto.setNumColumns(1);
            }else{
                int width1=(width-12)/3;
                ImageUtil.resetViewSize(holder.ivPhoto, width1, width1);
                gvPhoto.setNumColumns(3);
            }
            if(!TextUtils.isEmpty(thumbUrl)){
                // The URL tag ties this ImageView to its load, so the callback can find it again
                // by that tag later.
                holder.ivPhoto.setTag(thumbUrl);
                Drawable cacheDrawable=AsyncImageLoader.getInstance().loadDrawable(thumbUrl, new AsyncImageLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                        // If the view has since been recycled for another URL, it no longer has
                        // this tag, the lookup returns null and the result is skipped.
                        ImageView image=(ImageView) gvPhoto.findViewWithTag(imageUrl);
                        if(image!=null){
                            if(attLists.size()==1){
                                int width2=(width-6)/2;
                                int height2=width2;
                                if(imageDrawable!=null){
                                    // A single loaded photo is shown at twice its natural size. If
                                    // no image loaded, it keeps the square fallback.
                                    width2=imageDrawable.getIntrinsicWidth()*2;
                                    height2=imageDrawable.getIntrinsicHeight()*2;
                                }
                                ImageUtil.resetViewSize(image,width2,height2);
                                gvPhoto.setNumColumns(1);
                            }else{
                                int width1=(width-12)/3;
                                ImageUtil.resetViewSize(image, width1, width1);
                                gvPhoto.setNumColumns(3);
                            }
                            if(imageDrawable!=null){
                                image.setImageDrawable(imageDrawable);
                            }
                        }
                    }
                });
                // An image already in the cache is returned at once and gets the same sizing as
                // the callback gives, so it appears without waiting for the callback.
                if(cacheDrawable!=null){
                    if(attLists.size()==1){
                        int width2=(width-6)/2;
                        int height2=width2;
                        if(cacheDrawable!=null){
                            width2=cacheDrawable.getIntrinsicWidth()*2;
                            height2=cacheDrawable.getIntrinsicHeight()*2;
                        }
                        ImageUtil.resetViewSize(holder.ivPhoto,width2,height2);
                        gvPhoto.setNumColumns(1);
                    }else{
                        int width1=(width-12)/3;
                        ImageUtil.resetViewSize(holder.ivPhoto, width1, width1);
                        gvPhoto.setNumColumns(3);
                    }
                    holder.ivPhoto.setImageDrawable(cacheDrawable);
                }
            }
            return convertView;
        }
    }

    /**
     * 装载控件
     *
     */
    class Holder{
        /**
         * The photo view cached in each grid cell's tag by PhotoAlbumAdapter.
         */
        private ImageView ivPhoto;
    }
}
