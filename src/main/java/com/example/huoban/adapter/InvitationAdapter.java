/*
 * Lists invitation messages with an add button and a delete button on each row, and turns each tap
 * into a background thread. Type 5 invitations go to ProcessFamilyThread with action 1 for add and
 * 2 for delete. Type 6 invitations go to InvitationPassThread on add and to InvitationDeleteThread
 * on delete, and other types ignore both buttons. Each helper first stores the invitation in
 * dataManager as the confirmed invitation, then passes the row position and mHandler to its
 * thread.
 */
package com.example.huoban.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.example.huoban.R;
import com.example.huoban.adapter.parent.ButtonAdapter;
import com.example.huoban.adapter.parent.ViewHolder;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.model.Invitation;
import com.example.huoban.thread.chat.InvitationDeleteThread;
import com.example.huoban.thread.chat.InvitationPassThread;
import com.example.huoban.thread.chat.ProcessFamilyThread;

import java.util.ArrayList;


public class InvitationAdapter extends ButtonAdapter {

    public static final String TAG = "InvitationAdapter";
    private ArrayList<Invitation> invitationLists;
    private DataManager dataManager;
    private Context context;
    private Activity activity;
    private ActivityClickListener mListener;
    private Handler mHandler;

    public InvitationAdapter(Context context, ArrayList<Invitation> invitationLists, DataManager dataManager, Activity activity) {
        super(context);
        this.invitationLists = invitationLists;
        this.dataManager = dataManager;
        this.context = context;
        this.activity = activity;
    }

    /**
     * Supplies the listener and handler passed to every thread. Taps made before this call pass
     * null for both.
     */
    public void setParam(ActivityClickListener mListener, Handler mHandler) {
        this.mListener = mListener;
        this.mHandler = mHandler;
    }

    @Override
    public int getCount() {
        return invitationLists.size();
    }

    @Override
    public Object getItem(int position) {
        return invitationLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void setText(View convertView, final int position, ViewHolder holder) {
        if (invitationLists.size() != 0) {
            // Every row uses the same member image, and the secondary text is hidden.
            holder.mFrontImage.setBackgroundResource(R.drawable.red_member);
            holder.mFrontText.setText(invitationLists.get(position).getContent());
            holder.mFrontContent.setVisibility(View.GONE);

            holder.addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The type is read at tap time rather than bind time, so it matches whatever
                    // entry sits at this position when the button is pressed.
                    if (invitationLists.get(position).getType() == 5) {
                        addOrRefuseFamily(position, 1);
                    } else if (invitationLists.get(position).getType() == 6) {
                        addMember(position);
                    }

                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (invitationLists.get(position).getType() == 5) {
                        addOrRefuseFamily(position, 2);
                    } else if (invitationLists.get(position).getType() == 6) {
                        refuseMember(position);
                    }
                }
            });
        }
    }

    private void addMember(final int position) {
        // Stores the invitation on dataManager before the thread starts, the same order all three
        // helpers use.
        dataManager.setConfirmInvitation(invitationLists.get(position));
        InvitationPassThread invitationPassThread = new InvitationPassThread(context, dataManager);
        invitationPassThread.setActivity(activity, mListener);
        invitationPassThread.setParam(position, mHandler);
        invitationPassThread.threadStart();
    }

    private void refuseMember(final int position) {
        dataManager.setConfirmInvitation(invitationLists.get(position));
        InvitationDeleteThread invitationDeleteThread = new InvitationDeleteThread(context, dataManager);
        invitationDeleteThread.setActivity(activity, mListener);
        invitationDeleteThread.setParam(position, mHandler);
        invitationDeleteThread.threadStart();
    }

    /**
     * This helper, unlike the other two, gives the thread the activity as its context and also
     * sends the invitation's family log id with the action type.
     */
    private void addOrRefuseFamily(final int position, int type) {
        dataManager.setConfirmInvitation(invitationLists.get(position));
        ProcessFamilyThread processFamilyThread = new ProcessFamilyThread(activity, dataManager);
        processFamilyThread.setActivity(activity, mListener);
        processFamilyThread.setParam(invitationLists.get(position).getFamilyLogId(), type, position, mHandler);
        processFamilyThread.threadStart();
    }

}
