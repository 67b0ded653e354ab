/*
 * Binds a list of Other entries to rows in a MoreViewAdapter-based list, showing each entry's
 * image resource as the row background and its content as text. The parent class calls setText for
 * each row with a ViewHolder, and this class only supplies the count, the items and that binding.
 * Rows whose type is 2 get a grey inactive label with a click listener that opens the
 * ACTIVAT_ACTIVITY page through dataManager, using the listener given to the constructor.
 */
package com.example.huoban.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.example.huoban.R;
import com.example.huoban.adapter.parent.MoreViewAdapter;
import com.example.huoban.adapter.parent.ViewHolder;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.model.Other;

import java.util.ArrayList;


public class DiscoveryAdapter extends MoreViewAdapter implements Const {

    public static final String TAG = "DiscoveryAdapter";
    private ArrayList<Other> otherLists;
    private DataManager dataManager;
    private ActivityClickListener mListener;

    public DiscoveryAdapter(Context context, ArrayList<Other> otherLists, DataManager dataManager, ActivityClickListener mListener) {
        super(context);
        this.otherLists = otherLists;
        this.dataManager = dataManager;
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        return otherLists.size();
    }

    @Override
    public Object getItem(int position) {
        return otherLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row index, so they shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public void setText(View convertView, final int position, ViewHolder holder) {
        // An empty list skips binding, so the holder's views keep whatever they showed before.
        if (otherLists.size() != 0) {
            holder.mFrontImage.setBackgroundResource(otherLists.get(position).getImageId());
            holder.mFrontText.setText(otherLists.get(position).getContent());
            if (otherLists.get(position).getType() == 2) {
                holder.textDate.setText(R.string.inactive);
                holder.textDate.setTextColor(Color.GRAY);
                // Both branches leave textDate hidden. In type 2 rows it still carries the
                // inactive text, the grey colour and the click listener.
                holder.textDate.setVisibility(View.GONE);
                holder.textDate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dataManager.toPageActivity(mListener, ACTIVAT_ACTIVITY);
                    }

                });
            } else {
                holder.textDate.setVisibility(View.GONE);
            }
        }
    }

}
