/*
 * Binds family members to a swipe list, showing a display name from dataManager, an avatar loaded
 * by ImageLoader and a grey status label. setBackDelete starts DeleteFamilyThread for the member
 * at a position and reports through mHandler, except for members whose status is 2. clearCache
 * empties the image loader's cache when a loader exists.
 */
package com.example.huoban.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import com.example.huoban.R;
import com.example.huoban.adapter.parent.SwipeAdapter;
import com.example.huoban.adapter.parent.ViewHolder;
import com.example.huoban.common.DataManager;
import com.example.huoban.lazylist.ImageLoader;
import com.example.huoban.listview.SwipeListView;
import com.example.huoban.model.Member;
import com.example.huoban.thread.chat.DeleteFamilyThread;

import java.util.ArrayList;

public class MemberAdapter extends SwipeAdapter<Member> {

    public static final String TAG = "MemberAdapter";
    private ArrayList<Member> memberLists;
    private DataManager dataManager;
    private ImageLoader imageLoader;
    private Activity activity;
    private Context context;
    private Handler mHandler;

    public MemberAdapter(Context context, ArrayList<Member> memberLists, SwipeListView mSwipeListView, DataManager dataManager,
            Activity activity, Handler mHandler) {
        super(context, 0, memberLists, mSwipeListView);
        this.context = context;
        this.memberLists = memberLists;
        this.dataManager = dataManager;
        this.activity = activity;
        this.mHandler = mHandler;
        imageLoader = new ImageLoader(context, dataManager, R.drawable.ren);
    }

    @Override
    public int getCount() {
        return memberLists.size();
    }

    @Override
    public Member getItem(int position) {
        return memberLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void setText(View convertView, final int position, ViewHolder holder) {
        if (memberLists.size() != 0) {
            // The name is concatenated with an empty string, so a null name shows as the text
            // null.
            String name = dataManager.getMemberName(memberLists.get(position));
            holder.mFrontContent.setText(name + "");
            holder.mFrontContent.setGravity(Gravity.CENTER_VERTICAL);
            // Opaque dark grey, RGB 51,51,51. The secondary text and the ready mark are hidden for
            // every member.
            holder.mFrontContent.setTextColor(Color.argb(255, 51, 51, 51));
            holder.mFrontText.setVisibility(View.GONE);
            holder.mReadySuccess.setVisibility(View.INVISIBLE);
            imageLoader.DisplayImage(memberLists.get(position).getAvatar(), holder.mFrontImage);
            // Status 1 with type 1 shows about_family, status 1 with type 2 clears the label, and
            // status 2 shows dai_que. Any other combination leaves the label's earlier text in
            // place.
            if (memberLists.get(position).getStatus() == 1) {
                if (memberLists.get(position).getType() == 1) {
                    holder.textDate.setText(R.string.about_family);
                } else if (memberLists.get(position).getType() == 2) {
                    holder.textDate.setText("");
                }
            } else if (memberLists.get(position).getStatus() == 2) {
                holder.textDate.setText(R.string.dai_que);
            }
            holder.textDate.setTextColor(Color.GRAY);
            holder.textDate.setGravity(Gravity.CENTER_VERTICAL);
            holder.textAmount.setVisibility(View.GONE);
        }
    }

    public void clearCache() {
        if (imageLoader != null) {
            imageLoader.clearCache();
        }
    }

    @Override
    public void setReadySuccess(int position) {

    }

    @Override
    public void setBackDelete(int position) {
        // Status 2 members are never deleted from here. For the others, the row index and the
        // member go to the thread with mHandler, and no listener is passed.
        if (memberLists.get(position).getStatus() != 2) {
            DeleteFamilyThread deleteFamilyThread = new DeleteFamilyThread(context, dataManager);
            deleteFamilyThread.setActivity(activity, null);
            deleteFamilyThread.setParam(position, memberLists.get(position), mHandler, null);
            deleteFamilyThread.threadStart();
        }
    }


}
