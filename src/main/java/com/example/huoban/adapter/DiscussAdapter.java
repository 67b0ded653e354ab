/*
 * Binds discussion posts to list rows: author name, content, time, the discussion, good and bad
 * counts, an optional nested comment list and an optional bad-content block. A tap on the good or
 * bad count starts SetFaceDiscussThread. A tap on the delete view starts DelDiscussCommentThread
 * and removes the post when its handler gets a message. A tap on the discussion count opens the
 * caller's input layout and records which row was tapped. setParam must run before the list is
 * shown, because getCount and setText read discussLists and the listeners use layout and
 * contentInput.
 */
package com.example.huoban.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.example.account.DelDiscussCommentThread;
import com.example.huoban.R;
import com.example.huoban.adapter.parent.DiscussViewAdapter;
import com.example.huoban.adapter.parent.ViewHolder;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.model.Discuss;
import com.example.huoban.thread.SetFaceDiscussThread;
import com.example.huoban.util.AppUtil;
import com.example.huoban.widget.ListViewLayout;

import java.util.ArrayList;

public class DiscussAdapter extends DiscussViewAdapter implements Const {

    public static final String TAG = "DiscussAdapter";
    private Context context;
    private Activity activity;
    private ArrayList<Discuss> discussLists;
    private RelativeLayout layout;
    private EditText contentInput;
    /**
     * Both are set only by a tap on a row's discussion count and stay 0 until then. The caller
     * reads them through the getters below.
     */
    private int currentCount;
    private int currentPosition;

    public DiscussAdapter(Activity activity, Context context, DataManager dataManager) {
        super(context, dataManager);
        this.activity = activity;
        this.context = context;
    }

    /**
     * Keeps references to the caller's list, input layout and input field rather than copies, so
     * changes the caller makes to the list show up after notifyDataSetChanged.
     */
    public void setParam(ArrayList<Discuss> discussLists, RelativeLayout layout, EditText contentInput, ListView listView) {
        this.layout = layout;
        this.contentInput = contentInput;
        this.discussLists = discussLists;
    }

    @Override
    public int getCount() {
        return discussLists.size();
    }

    @Override
    public Object getItem(int position) {
        return discussLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void setText(View convertView, final int position, final ViewHolder holder) {
        if (discussLists.size() != 0) {

            holder.mFrontText.setText(discussLists.get(position).getUserName());
            holder.mFrontContent.setText(discussLists.get(position).getContent());
            holder.textDate.setText(discussLists.get(position).getAddTime());
            // Adds 8 pixels of extra space between lines with a multiplier of 1, on the content
            // and on both bad-content views.
            holder.mFrontContent.setLineSpacing(8f, 1f);
            holder.badContentText.setLineSpacing(8f, 1f);
            holder.badTitleText.setLineSpacing(8f, 1f);
            // Each count is concatenated with an empty string so setText gets a CharSequence; an
            // int would be read as a string resource id.
            holder.mDiscussNum.setText(discussLists.get(position).getDiscussNum() + "");
            holder.goodNum.setText(discussLists.get(position).getGoodNum() + "");
            holder.badNum.setText(discussLists.get(position).getBadNum() + "");

            // The nested comment list is shown only when the post has at least one comment, and a
            // null list counts as empty.
            if (discussLists.get(position).getContentLists() != null && discussLists.get(position).getContentLists().size() > 0) {
                holder.listViewLayout.setParam(dataManager, discussLists.get(position).getContentLists());
                holder.listViewLayout.setVisibility(View.VISIBLE);
            } else {
                holder.listViewLayout.setVisibility(View.GONE);
            }

            // Empty bad content hides both the title and the text, and clears the text so a
            // recycled row keeps nothing from its earlier post.
            if (discussLists.get(position).getBadContent().equals("")) {
                holder.badContentText.setVisibility(View.GONE);
                holder.badTitleText.setVisibility(View.GONE);
                holder.badContentText.setText("");
            } else {
                holder.badContentText.setVisibility(View.VISIBLE);
                holder.badTitleText.setVisibility(View.VISIBLE);
                holder.badContentText.setText(discussLists.get(position).getBadContent());
            }

            holder.mDiscussNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("log", "currentCount=" + currentCount);
                    // Shows the caller's input layout and moves focus into contentInput so the
                    // user can type a reply to this row.
                    layout.setVisibility(View.VISIBLE);
                    // currentCount keeps the tapped position and currentPosition keeps it plus
                    // one. For example, a tap on row 3 stores 3 and 4.
                    currentCount = position;
                    currentPosition = position + 1;
                    contentInput.setFocusable(true);
                    contentInput.setFocusableInTouchMode(true);
                    contentInput.requestFocusFromTouch();
                }
            });
            holder.goodNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The good and bad taps differ only in the third argument, 1 here and 2 for
                    // bad. Both count views go to the thread along with the post and dataManager's
                    // confirmed cate.
                    SetFaceDiscussThread setFaceDiscussThread = new SetFaceDiscussThread(context, dataManager, null);
                    setFaceDiscussThread.setParam(dataManager.getConfirmCate(), discussLists.get(position), 1, holder.badNum, holder.goodNum);
                    setFaceDiscussThread.threadStart();
                }
            });

            holder.badNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetFaceDiscussThread setFaceDiscussThread = new SetFaceDiscussThread(context, dataManager, null);
                    setFaceDiscussThread.setParam(dataManager.getConfirmCate(), discussLists.get(position), 2, holder.badNum, holder.goodNum);
                    setFaceDiscussThread.threadStart();
                }
            });

            // 删除讨论（服务端只许删除自己的），成功后从列表去掉
            convertView.findViewById(R.id.discuss_del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The post is captured at tap time and later removed by object, so the handler
                    // removes this same post even if positions shift before the reply arrives.
                    final Discuss discuss = discussLists.get(position);
                    DelDiscussCommentThread thread = new DelDiscussCommentThread(context, dataManager);
                    // A Handler built with no Looper binds to the tapping thread, which is the UI
                    // thread here, so handleMessage can edit the list and call
                    // notifyDataSetChanged. Any message it receives removes the post.
                    thread.setParam(new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            discussLists.remove(discuss);
                            notifyDataSetChanged();
                        }
                    }, discuss.getDiscussId(), 1);
                    thread.threadStart();
                }
            });

            // Touching the post body hides the keyboard, takes focus from the input and hides the
            // input layout. Returning true consumes the touch.
            holder.discussLayout.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i("log", "discussLayout");
                    AppUtil.hideInputKeyboard(activity);
                    contentInput.clearFocus();
                    layout.setVisibility(View.GONE);
                    return true;
                }
            });

        }
    }

    public int getCurrentCount() {
        return currentCount;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Looks up the stored row view for the position in the parent's map and refreshes only its
     * nested comment list, without rebinding the whole list.
     */
    public void updateData(int position) {
        ListViewLayout listViewLayout = (ListViewLayout) map.get(position).findViewById(R.id.list_layout);
        listViewLayout.updateData();
    }

}
