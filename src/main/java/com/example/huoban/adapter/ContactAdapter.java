/*
 * Binds Contact rows that show a name and a status label, and lets the label send an invitation.
 * setText picks the label text and colour from the status: 1 for member, 2 for an already-invited
 * contact, and an orange invite prompt for any other value. getFilter saves a copy of the full
 * list on first use and keeps contacts whose name or sort key starts with the typed text, ignoring
 * case. publishResults swaps the filtered list in as contactLists and redraws, so getCount and
 * getItem then read the filtered rows.
 */
package com.example.huoban.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import com.example.huoban.R;
import com.example.huoban.adapter.parent.ContactViewAdapter;
import com.example.huoban.adapter.parent.ViewHolder;
import com.example.huoban.common.DataManager;
import com.example.huoban.model.Contact;
import com.example.huoban.thread.chat.InvitationAddThread;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends ContactViewAdapter<Contact> {
	public final static String TAG = "ContactAdapter";
	private ArrayList<Contact> contactLists,mOriginalValues;
	private Context context;
	private DataManager dataManager;
	private Handler mHandler;
	private Activity activity;
	
	public ContactAdapter(Context context, ArrayList<Contact> contactLists,DataManager dataManager,Handler mHandler) {
		super(context, 0, contactLists);
		this.context = context;
		this.contactLists = contactLists;
		this.dataManager = dataManager;
		this.mHandler = mHandler;
		// The context passed in has to be an Activity, or this cast throws ClassCastException.
		activity = (Activity) context;
	}

	@Override
	public int getCount() {
		return contactLists.size();
	}

	@Override
	public Contact getItem(int position) {
		return contactLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public void setText(View view, final int position, ViewHolder holder) {
		if(contactLists.size() != 0){
			holder.mFrontText.setText(contactLists.get(position).getTrueName()); 
			if(contactLists.get(position).getStatus() == 1){
				holder.mFrontContent.setText(R.string.contact_member);
				holder.mFrontContent.setTextColor(context.getResources().getColor(R.color.foot_black));
			}else if(contactLists.get(position).getStatus() == 2){
				holder.mFrontContent.setText(R.string.ready_contact_member);
				holder.mFrontContent.setTextColor(context.getResources().getColor(R.color.foot_black));
			}else{
				holder.mFrontContent.setText(R.string.contact_invite);
				// Opaque orange-red marks a contact who can still be invited.
				holder.mFrontContent.setTextColor(Color.argb(255,255,72,0));
			}
			// A new listener is set each time the row is bound, replacing the old one. The status
			// is read again at click time, so a status change after binding still counts.
			holder.mFrontContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every status except 1 sends an invitation, so status 2 rows do too.
					if((contactLists.get(position).getStatus() != 1)){
						String remarkName = contactLists.get(position).getTrueName();
						String loginName = contactLists.get(position).getPhone();
						InvitationAddThread invitationAddThread = new InvitationAddThread(context, dataManager);
						// The phone number is passed both as the login name and as the last
						// argument. The thread reports back through mHandler.
						invitationAddThread.setParam(loginName,remarkName,null,mHandler, contactLists.get(position), contactLists.get(position).getPhone());
						invitationAddThread.setActivity(activity, null);
						invitationAddThread.threadStart();
					}
				}
			});
		}
	}
	
	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				List<Contact> FilteredArrList = new ArrayList<Contact>();
				
				// Taken only once, so later searches always run over the full list seen on the
				// first search.
				if (mOriginalValues == null) {
					mOriginalValues = new ArrayList<Contact>(contactLists); // saves the original data in mOriginalValues
				}
				
	            if (constraint == null || constraint.length() == 0) {
	                results.count = mOriginalValues.size();
	                results.values = mOriginalValues;
	            } else {
	                // Matches are prefix-based and ignore case. For example, "zh" keeps a contact
	                // named "Zhang" or one whose sort key begins with "zh", but not "Lizhi".
	                // getTrueName and getSortKey have to be non-null.
	                constraint = constraint.toString().toLowerCase();
	                for (int i = 0; i < mOriginalValues.size(); i++) {
	                    String data = mOriginalValues.get(i).getTrueName();
	                    String sortKey = mOriginalValues.get(i).getSortKey();
	                    if ((data.toLowerCase().startsWith(constraint.toString()))||(sortKey.toLowerCase().startsWith(constraint.toString()))) {
	                        FilteredArrList.add(mOriginalValues.get(i));
	                    }
	                }
	                results.count = FilteredArrList.size();
	                results.values = FilteredArrList;
	            }
				return results;
			}
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				Log.i("log", "publishResults = "+results.values);
				// For an empty query this assigns the saved copy itself, so the displayed list and
				// mOriginalValues become the same object.
				contactLists = (ArrayList<Contact>) results.values;
				notifyDataSetChanged();
			}
        };
        return filter;
    }
	
}
