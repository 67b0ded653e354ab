/*
 * Shows a full-screen, swipeable pager of the photos attached to one circle-of-friends topic, with
 * a bar for praise and comments and a menu to save, share or delete. onCreate reads a topic list
 * and positions from the launching intent. findView picks the topic at clickPosition and its
 * attachment list, and fillData binds that list to the pager, where each page is an
 * EnlargeFragment. The static fields isHide, bar, rlPraiseCommnet, the four animations and bitmap
 * are shared between the activity and its static nested fragment, so a tap on any page toggles the
 * same bars, and the last image written to bitmap is what save and share use. A broadcast receiver
 * keeps dynamicList in step with edits made on other screens, and onResponse reports Weibo share
 * results.
 */
package com.example.circlefriends.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.example.circlefriends.bean.AttachmentBean;
import com.example.circlefriends.bean.PraiseBean;
import com.example.circlefriends.bean.ReplyBean;
import com.example.circlefriends.bean.TopicBean;
import com.example.circlefriends.myorfriendalbum.HackyViewPager;
import com.example.circlefriends.myorfriendalbum.uk.co.senab.photoview.PhotoViewAttacher;
import com.example.circlefriends.myorfriendalbum.uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener;
import com.example.circlefriends.thread.CircleFriendPraiseThread;
import com.example.circlefriends.thread.DelMyCommentThread;
import com.example.huoban.R;
import com.example.huoban.activity.parent.HandlerFragmentActivity;
import com.example.huoban.common.Const;
import com.example.huoban.dialog.ShowDialog;
import com.example.huoban.dialog.ShowDialogListener;
import com.example.huoban.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

import java.util.ArrayList;

/**
 * 大图
 */
public class MyOrFriendLargePhotoActivity extends HandlerFragmentActivity implements OnClickListener, Const,
        OnTouchListener, IWeiboHandler.Response {
    /**
     * One pager page: it holds the thumbnail and full-size URLs in its arguments, shows the
     * thumbnail at once, then loads the full image into a zoomable view.
     */
    public static class EnlargeFragment extends Fragment {

        private static final String IMAGE_DATA_EXTRA = "IMAGE_DATA_EXTRA";

        /**
         * Argument key under which newInstance stores the full-size URL, read back into attachUrl.
         */
        private static final String IMAGE_DATE = "index_data";

        private String thumbUrl;

        /**
         * Static, so every call to newInstance overwrites it and it only holds the attachment of
         * the most recently created page; each page reads its own URLs from its arguments, not
         * from here.
         */
        static AttachmentBean bean = null;

        PhotoViewAttacher mAttacher;

        private ImageView mImageView;

        private ImageView ivPhotoDefault;

        /**
         * Spinner shown while the full image downloads and hidden on success, failure or thumbnail
         * completion.
         */
        View progress;

        private String attachUrl;

        /**
         * The URLs go into the argument Bundle, so a page rebuilt from saved state by
         * FragmentStatePagerAdapter still knows what to load.
         */
        public static Fragment newInstance(AttachmentBean attachmentBean) {
            final EnlargeFragment f = new EnlargeFragment();
            final Bundle args = new Bundle();
            bean = attachmentBean;
            args.putString(IMAGE_DATA_EXTRA, bean.getAttach_thumb_url());
            args.putString(IMAGE_DATE, bean.getAttach_url());
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // With no arguments both URLs stay null.
            thumbUrl = getArguments() != null ? getArguments().getString(IMAGE_DATA_EXTRA) : null;
            attachUrl = getArguments() != null ? getArguments().getString(IMAGE_DATE) : null;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.photo_detail, container, false);
            mImageView = (ImageView) view.findViewById(R.id.ivPhoto);
            ivPhotoDefault = (ImageView) view.findViewById(R.id.ivPhotoDefault);
            progress = view.findViewById(R.id.progress);
            // 按大图地址找到这一页，保存和分享取当前页的图片
            view.setTag(attachUrl);
            // PhotoViewAttacher adds pinch zoom to mImageView; its tap listener flips the shared
            // isHide flag, hiding the bars when they show and showing them when hidden.
            mAttacher = new PhotoViewAttacher(mImageView);
            mAttacher.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {
                    if (!isHide) {
                        showFullPic();
                    } else {
                        showPartPic();
                    }
                    isHide = !isHide;
                }
            });
            return view;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // The thumbnail goes into the separate placeholder view so something is visible while
            // the full image downloads; its completion hides the spinner and calls
            // mAttacher.update().
            ImageLoader.getInstance()
                    .displayImage(thumbUrl, ivPhotoDefault, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            progress.setVisibility(View.GONE);
                            mAttacher.update();
                        }
                    });

            ImageLoader.getInstance()
                    .displayImage(attachUrl, mImageView, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progress.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Maps the loader's failure type to a message for the toast;
                            // OUT_OF_MEMORY also clears the disc cache so a later retry does not
                            // reuse the cached file.
                            String message = null;
                            switch (failReason.getType()) {
                                case IO_ERROR:
                                    message = "下载错误";
                                    break;
                                case DECODING_ERROR:
                                    message = "图片无法显示";
                                    break;
                                case NETWORK_DENIED:
                                    message = "网络有问题，无法下载";
                                    break;
                                case OUT_OF_MEMORY:
                                    message = "图片太大无法显示";
                                    ImageLoader.getInstance().clearDiscCache();
                                    break;
                                case UNKNOWN:
                                    message = "未知的错误";
                                    break;
                            }

                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            progress.setVisibility(View.GONE);
                            mAttacher.update();
                            // The shown drawable is copied into the static bitmap read by save and
                            // share. The pager also builds neighbouring pages, so the last page to
                            // finish loading wins; onClick re-reads the current page before
                            // opening the menu.
                            Drawable drawable = mAttacher.getImageView().getDrawable();
                            bitmap = ImageUtil.drawableToBitmap(drawable);
                        }
                    });
        }
    }

    /**
     * Builds one EnlargeFragment per attachment; the state adapter drops off-screen fragments and
     * calls getItem again when a page returns.
     */
    private class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<AttachmentBean> PhotoLists;

        public PhotoPagerAdapter(FragmentManager fm, Context mContext, ArrayList<AttachmentBean> photoLists) {
            super(fm);
            this.PhotoLists = photoLists;
        }

        @Override
        public Fragment getItem(int position) {
            return EnlargeFragment.newInstance(PhotoLists.get(position));
        }

        @Override
        public int getCount() {
            return PhotoLists.size();
        }
    }

    /**
     * Receives topic edits from other screens: it finds the entry in dynamicList with the same
     * topic id, then either removes it or replaces it with the received bean, and refreshes the
     * counts.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("MyOrFriendLargePhotoActivity.class")) {
                // count is fixed before the loop, so the break after remove() keeps the loop from
                // indexing past the shortened list.
                int count = dynamicList.size();
                TopicBean bean = (TopicBean) intent.getExtras().getSerializable("bean");
                boolean isDel = intent.getExtras().getBoolean("isDel");
                for (int i = 0; i < count; i++) {
                    if (bean.getTopic_id() != dynamicList.get(i).getTopic_id()) {
                        continue;
                    } else {
                        if (isDel) {
                            // Example: with clickPosition 3, removing index 1 moves the shown
                            // topic to index 2 and clickPosition becomes 2; removing index 5
                            // leaves it at 3.
                            dynamicList.remove(i);
                            // 当前大图的动态已删除时不再刷新；删除在它之前的动态时位置前移
                            if (i == clickPosition) {
                                return;
                            } else if (i < clickPosition) {
                                clickPosition--;
                            }
                            break;
                        } else {
                            dynamicList.set(i, bean);
                            break;
                        }
                    }
                }
                showPraiseOrCommentNum();
            }
        }
    }

    /** 分享图片到微博 **/
    private IWeiboShareAPI mWeiboShareAPI;

    private RefreshReceiver refreshReceiver;

    /**
     * Selecting a page replays the show animation when the bars are visible; in every case isHide
     * ends true, so the next tap on a photo runs showPartPic rather than hiding the bars.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            if (!isHide) {
                showPartPic();
            }
            isHide = true;
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * True after a toggle has hidden the bars. Static so the static nested EnlargeFragment can
     * read and flip it.
     */
    static boolean isHide = false;

    /**
     * These four are static because showFullPic and showPartPic are static; they are loaded in
     * findView, so those methods must not run before it.
     */
    private static Animation topUpAnim;

    private static Animation topDownAnim;

    private static Animation bottomUpAnim;

    private static Animation bottomDownAnim;

    private ArrayList<AttachmentBean> PhotoLists;

    /**
     * Static so the fragment's tap listener can animate them through the static show and hide
     * methods.
     */
    private static RelativeLayout bar, rlPraiseCommnet;

    private RelativeLayout rlphoto;

    private HackyViewPager viewPager;

    private PhotoPagerAdapter photoPagerAdapter;

    /** 大图id **/
    private int topId;

    /** 点赞按钮 **/
    private ImageView lvPraise, lvComment;

    private TextView tvPraiseNum, tvCommentNum, tvContent;

    /**
     * Topic list passed in by the caller; clickPosition indexes the topic whose photos are shown,
     * currentPhotoPosition the page opened first.
     */
    private ArrayList<TopicBean> dynamicList;

    private int clickPosition, currentPhotoPosition;

    private String userId, userName;

    /**
     * Image used by save and share, written by each page's full-image load and again by onClick
     * for the current page; null until one of them runs.
     */
    static Bitmap bitmap;

    /**
     * Request code for the details screen, matched again in onActivityResult.
     */
    private final int DYNAMIC_DEL = 2;

    /**
     * The intent must carry the extras read below, or getExtras() returns null and the reads
     * throw. findView runs before fillData because it sets PhotoLists, which the adapter needs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.large_photo);
        IntentFilter filter = new IntentFilter("MyOrFriendLargePhotoActivity.class");
        refreshReceiver = new RefreshReceiver();
        // From API 33 the receiver is registered as not exported, so only broadcasts sent from
        // inside this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, filter);
        }

        userId = getIntent().getExtras().getString("userId");
        userName = getIntent().getExtras().getString("user_name");
        topId = getIntent().getExtras().getInt("topId");
        currentPhotoPosition = getIntent().getExtras().getInt("position");
        clickPosition = getIntent().getExtras().getInt("clickPosition");
        dynamicList = (ArrayList<TopicBean>) getIntent().getExtras().getSerializable("list");
        initBar();
        findView();
        fillData();
        initView(savedInstanceState);
    }

    /**
     * 设置数据
     * 
     * @param savedInstanceState
     */
    private void initView(Bundle savedInstanceState) {
        // When the activity is recreated with saved state, any Weibo response in the current
        // intent is handled here; otherwise responses arrive through onNewIntent.
        mWeiboShareAPI = dataManager.setWeiBoActivity(this);
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
    }

    /**
     * 查找控件
     */
    private void findView() {
        // The pager list is taken once from the topic at clickPosition; later changes to
        // clickPosition by the receiver do not rebuild the pager.
        PhotoLists = dynamicList.get(clickPosition).getAttachmentList();
        bar = (RelativeLayout) findViewById(R.id.bar);
        rlPraiseCommnet = (RelativeLayout) findViewById(R.id.rlPraiseCommnet);
        rlphoto = (RelativeLayout) findViewById(R.id.rlphoto);
        titleBack.setOnClickListener(this);
        // The owner, whose userId equals the stored "userid", sees "我的相册"; anyone else sees "相册".
        // The same check later decides between delete and share.
        if (userId.equals(dataManager.readTempData("userid"))) {
            titleBar.setText("我的相册");
        } else {
            titleBar.setText("相册");
        }
        titleAdd.setOnClickListener(this);
        dataManager.setViewTopIcon(titleAdd, R.drawable.red_more);
        /** 初始化赞 ，和 评论图标 **/
        lvComment = (ImageView) findViewById(R.id.lvComment);
        lvComment.setOnClickListener(this);
        lvPraise = (ImageView) findViewById(R.id.lvPraise);
        lvPraise.setOnClickListener(this);
        tvCommentNum = (TextView) findViewById(R.id.tvCommentNum);
        tvCommentNum.setOnClickListener(this);
        tvPraiseNum = (TextView) findViewById(R.id.tvPraiseNum);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvContent.setText(dynamicList.get(clickPosition).getContent());
        showPraiseOrCommentNum();
        topUpAnim = AnimationUtils.loadAnimation(this, R.anim.topbar_up);
        topDownAnim = AnimationUtils.loadAnimation(this, R.anim.topbar_down);
        bottomUpAnim = AnimationUtils.loadAnimation(this, R.anim.bottombar_up);
        bottomDownAnim = AnimationUtils.loadAnimation(this, R.anim.bottombar_down);

    }

    /**
     * 点赞数评论数不为零时展示
     */
    private void showPraiseOrCommentNum() {
        // Shows the topic's praise and comment counts, or their labels when a count is zero, and
        // sets isPraise from whether the stored user id is in the praise list. flag latches after
        // a match so later non-matching entries cannot clear it. Example: praisers 5, 9, 7 and
        // current user 9 give false, then true, then still true, so the liked icon shows.
        ArrayList<PraiseBean> list = dynamicList.get(clickPosition).getCircleFriendPraiseList();
        int praise = list.size();
        ArrayList<ReplyBean> replyList = dynamicList.get(clickPosition).getCircleFriendCommentList();
        int comment = replyList.size();
        TopicBean bean = dynamicList.get(clickPosition);
        boolean flag = false;
        if (praise != 0) {
            tvPraiseNum.setText(praise + "");
            for (int i = 0; i < list.size(); i++) {
                // The stored id must be numeric; parseInt throws otherwise.
                if (list.get(i).getUser_id() == Integer.parseInt(dataManager.readTempData("userid"))) { // 本人点赞
                    bean.setIsPraise(true);
                    flag = true;
                } else if (!flag) {
                    bean.setIsPraise(false);
                }
                // The icon is set again on every pass, so only the value after the last entry
                // remains.
                if (bean.getIsPraise()) {
                    lvPraise.setImageResource(R.drawable.likeicon);
                } else {
                    lvPraise.setImageResource(R.drawable.friendactivity_likeicon);
                }
            }
        } else {
            lvPraise.setImageResource(R.drawable.friendactivity_likeicon);
            tvPraiseNum.setText("赞");
        }
        if (comment != 0) {
            tvCommentNum.setText(comment + "");
        } else {
            tvCommentNum.setText("评论");
        }
    }

    /**
     * 填充数据
     */
    private void fillData() {
        viewPager = (HackyViewPager) findViewById(R.id.large_photo_viewPage);
        photoPagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), this, PhotoLists);
        viewPager.setAdapter(photoPagerAdapter);
        // The page is set before the listener is attached, so opening at currentPhotoPosition does
        // not trigger pageChangeListener.
        viewPager.setCurrentItem(currentPhotoPosition);
        viewPager.setOnPageChangeListener(pageChangeListener);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_add:
                // 预加载的相邻页也会写 bitmap，这里换成当前显示的那一页
                View page = viewPager.findViewWithTag(PhotoLists.get(viewPager.getCurrentItem()).getAttach_url());
                if (page != null) {
                    bitmap = ImageUtil.drawableToBitmap(((ImageView) page.findViewById(R.id.ivPhoto)).getDrawable());
                }
                ShowDialog showDialog = new ShowDialog(this, dataManager);
                int message;
                // The owner gets delete as the second action; anyone else gets share.
                if (userId.equals(dataManager.readTempData("userid"))) {
                    message = R.string.del;
                    showDialog.setTwoButtonIsHide(true);
                    showDialog.setIsButtonColour(true);
                } else {
                    showDialog.setIsButtonColour(false);
                    message = R.string.share;
                }
                // Positive saves bitmap to the gallery; the other action deletes the topic for the
                // owner and shares for anyone else.
                showDialog.createFunctionDialog(R.string.saveTophone, message, R.string.sendToFriend, new ShowDialogListener() {
                    @Override
                    public void setOtherTAction(String text) {
                        super.setOtherTAction(text);
                    }

                    @Override
                    public void setPositiveAction(String text) {
                        super.setPositiveAction(text);
                        // Saving runs off the main thread because it writes to the media store,
                        // then posts what 1 with the target folder to myHandler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // A millisecond timestamp gives each saved image a distinct title.
                                String photoName = System.currentTimeMillis() + "";
                                /* 保存文件到系统 */
                                MediaStore.Images.Media.insertImage(getApplication().getContentResolver(), bitmap, photoName, "");
                                /* 通知系统库更新 */
                                getApplication().sendBroadcast(
                                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                                Message message = Message.obtain();
                                message.obj = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
                                message.what = 1;
                                myHandler.sendMessage(message);
                            }
                        }).start();
                        // This toast shows at once, before the background save has finished.
                        dataManager.showToast("保存至：" + Environment.getExternalStorageDirectory() + "/DCIM/Camera");
                    }

                    @Override
                    public void setOtherAction(String text) {
                        super.setOtherAction(text);
                        if (userId.equals(dataManager.readTempData("userid"))) {
                            // Deletes the whole shown topic; the outcome comes back to delHandler.
                            DelMyCommentThread delMyCommentThread = new DelMyCommentThread(MyOrFriendLargePhotoActivity.this, dataManager, dynamicList.get(clickPosition));
                            delMyCommentThread.setParam(delHandler, Integer.parseInt(userId), userName, topId, 1, false);
                            delMyCommentThread.threadStart();
                        } else {
                            sharePhoto();
                        }
                    }
                });
                break;
            /** 点赞 **/
            case R.id.lvPraise:
                TopicBean dynamicBean = dynamicList.get(clickPosition);
                // The praise thread is given the topic, its praise list and the count and icon
                // views so it can update them itself.
                CircleFriendPraiseThread circleFriendPraise = new CircleFriendPraiseThread(this, dataManager, null,
                        dynamicBean.getCircleFriendPraiseList(), dynamicBean, dynamicList, null, 0);
                circleFriendPraise.setParam(tvPraiseNum, dynamicBean.getTopic_id(), 0, lvPraise, false);
                circleFriendPraise.threadStart();
                break;
            /** 评论 **/
            case R.id.lvComment:
                /**
                 * 要整个Bean 里面包含评论信息
                 */
                Intent intent = new Intent();
                // The details screen gets the whole topic, including its comments, plus the full
                // list; the comment count text opens the same screen below.
                intent.putExtra("bean", dynamicList.get(clickPosition));
                intent.putExtra("userId", userId);
                intent.putExtra("list", dynamicList);
                intent.setClass(this, DynamicDetailsActivity.class);
                startActivityForResult(intent, DYNAMIC_DEL);
                break;
            case R.id.tvCommentNum:
                /**
                 * 要整个Bean 里面包含评论信息
                 */
                Intent intent1 = new Intent();
                intent1.putExtra("bean", dynamicList.get(clickPosition));
                intent1.putExtra("userId", userId);
                intent1.putExtra("list", dynamicList);
                intent1.setClass(this, DynamicDetailsActivity.class);
                startActivityForResult(intent1, DYNAMIC_DEL);
                break;
        }
    }

    /**
     * 接收data 数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the details screen returns OK, its topic id, 0 if absent, is passed on to this
        // screen's caller and this screen closes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case DYNAMIC_DEL:
                    int topic = data.getIntExtra("topic", 0);
                    Intent intent = new Intent();
                    intent.putExtra("topic", topic);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 删除相册操作是否成功
     */
    Handler delHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message code 3 is acted on: the deleted topic's id goes back to the caller, and
            // the deleted bean is broadcast to the circle-of-friends and album screens. finish()
            // only schedules teardown, so the broadcasts after it still go out.
            if (msg.what == 3) {
                Intent intent = new Intent();
                intent.putExtra("topic", dynamicList.get(clickPosition).getTopic_id());
                setResult(RESULT_OK, intent);
                finish();
                // 广播通知朋友圈页面
                Intent mIntent = new Intent("CircleFriendActivity.class");
                mIntent.putExtra("isDel", true);
                intent.putExtra("flag", DYNAMIC_DEL);
                mIntent.putExtra("bean", dynamicList.get(clickPosition));
                sendBroadcast(mIntent);
                // 广播修改我的相册
                Intent abIntent = new Intent("MyOrFriendsPhotoAlbumActivity.class");
                abIntent.putExtra("isDel", true);
                abIntent.putExtra("bean", dynamicList.get(clickPosition));
                sendBroadcast(abIntent);
            }
        }
    };

    /**
     * 分享图片到微博
     */
    protected void sharePhoto() {
        // Shares the static bitmap with the app name as the title, through the API set up in
        // initView.
        String title = getString(R.string.app_name);
        ShowDialog showDialog = new ShowDialog(this, dataManager);
        showDialog.createShareDialog(mWeiboShareAPI, null, title, null, bitmap);
    }

    /**
     * The mask strips the pointer index, so the pointer cases match for any finger. Only ACTION_UP
     * toggles the bars, as a photo tap does. Returning false lets the event go on to other
     * handlers.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 处理多点触摸
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 主点按下
            case MotionEvent.ACTION_DOWN:
                break;
            // 副点按下
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            // 移动
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if (!isHide) {
                    showFullPic();
                } else {
                    showPartPic();
                }
                isHide = !isHide;
                break;
            // 副点松开
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }
        return false;
    }

    /**
     * Slides both bars out; the top bar becomes GONE and gives up its space, while the bottom bar
     * becomes INVISIBLE and keeps its space.
     */
    static void showFullPic() {
        bar.startAnimation(topUpAnim);
        bar.setVisibility(View.GONE);
        rlPraiseCommnet.startAnimation(bottomDownAnim);
        rlPraiseCommnet.setVisibility(View.INVISIBLE);
    }

    static void showPartPic() {
        bar.startAnimation(topDownAnim);
        bar.setVisibility(View.VISIBLE);
        rlPraiseCommnet.startAnimation(bottomUpAnim);
        rlPraiseCommnet.setVisibility(View.VISIBLE);
    }

    /**
     * Receives on the main thread the message posted by the save thread.
     */
    Handler myHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(android.os.Message msg) {
            String obj = (String) msg.obj;
            int what = msg.what;
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo delivers its share result to this activity as a new intent, which is passed on to
        // onResponse.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Codes 0, 1 and 2 show the success, cancel and failure toasts; any other code shows
        // nothing.
        switch (baseResp.errCode) {
            case 0:
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_failed, Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * 在这里我们需要关闭广播
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the receiver does not outlive the activity.
        unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 页面统计
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 页面统计
        StatService.onPause(this);
    }

}
