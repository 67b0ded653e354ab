/*
 * Fills order rows for the OrderViewAdapter base class. Each row shows labelled order fields in a
 * grey label colour with a coloured value, passes the order's image list to the row's gallery
 * through a shared ImageLoader, and shows at most one action button. The action is chosen from
 * processStatusId, attribute and hasPreOrder. Tapping the button maps its current text back to a
 * process code and hands that code and the order id to an OrderProcessThread.
 */
package com.example.huoban.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.huoban.adapter.parent.OrderViewAdapter;
import com.example.huoban.adapter.parent.ViewHolder;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.lazylist.ImageLoader;
import com.example.huoban.model.Order;
import com.example.huoban.thread.OrderProcessThread;

import java.util.ArrayList;

public class OrderAdapter extends OrderViewAdapter implements Const{
    
    public static final String TAG = "OrderAdapter";
    
    private Context context;
    private DataManager dataManager;
    private ArrayList<Order> orderLists;
    /**
     * One loader, with xianxia as the placeholder, is shared by every row's gallery.
     */
    public ImageLoader imageLoader;
    
    public OrderAdapter(Context context,ArrayList<Order> orderLists,DataManager dataManager){
    	super(context);
    	this.context = context;
    	this.orderLists = orderLists;
    	this.dataManager = dataManager; 
    	imageLoader = new ImageLoader(context,dataManager,R.drawable.xianxia);
    	
    }

	@Override
	public int getCount() {
		return orderLists.size();
	}

	@Override
	public Object getItem(int position) {
		return orderLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setText(View view,final int position,final ViewHolder holder) {
		if(orderLists.size() == 0){
			
		}else{
			String orderIdText = context.getString(R.string.order_id)+" "+orderLists.get(position).getOrderGroupId();
			String orderTimeText = context.getString(R.string.order_time)+" "+orderLists.get(position).getAddTime();
			String amountText = context.getString(R.string.order_amount)+" \uffe5"+orderLists.get(position).getOrderAmount();
			String shopText = context.getString(R.string.order_shop)+" "+orderLists.get(position).getShopName();
			String statusText = context.getString(R.string.order_status)+" "+orderLists.get(position).getOrderStatus();
			this.setTextColor(holder.mFrontText, orderIdText, Color.argb(255, 74, 74, 74));
			this.setTextColor(holder.textDate, orderTimeText, Color.argb(255, 74, 74, 74));
			this.setTextColor(holder.textAmount, amountText, Color.argb(255, 255, 72, 0));
			this.setTextColor(holder.textNum, shopText, Color.argb(255, 74, 74, 74));
			this.setTextColor(holder.mFrontContent, statusText, Color.argb(255, 0, 122, 255));
			ArrayList<String>lists = orderLists.get(position).getImageLists();
			holder.galleryLayout.setParam(imageLoader,lists,dataManager);
			// 1 shows cancel_order_2, 2 shows receipet, 3 shows cancel_order_1 and 0 hides the
			// button.
			int receipetAndCancel = isReceiptAndCancel(position);
			if(receipetAndCancel == 1){
				holder.textView.setText(R.string.cancel_order_2);
				holder.textView.setVisibility(View.VISIBLE);
			}else if(receipetAndCancel == 2){
				holder.textView.setText(R.string.receipet);
				holder.textView.setVisibility(View.VISIBLE);
			}else if(receipetAndCancel == 3){
				holder.textView.setText(R.string.cancel_order_1);
				holder.textView.setVisibility(View.VISIBLE);
			}else{
				holder.textView.setVisibility(View.GONE);
			}
			holder.textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The process code is recovered from the button's text, so these comparisons
					// must use the same strings set above. The mapping gives the same codes as
					// isReceiptAndCancel. Text matching none of them leaves process at 0.
					String textViewText = holder.textView.getText().toString();
					// The order id is sent, not the group id shown in orderIdText.
					String orderId = orderLists.get(position).getOrderId()+"";
					int process=0;
					if(textViewText.equals(context.getString(R.string.cancel_order_1))){
						process = 3;
					}else if(textViewText.equals(context.getString(R.string.receipet))){
						process = 2;
					}else if(textViewText.equals(context.getString(R.string.cancel_order_2))){
						process = 1;
					}
					OrderProcessThread orderProcessThread = new OrderProcessThread(context,dataManager);
					// The TextView is handed to the thread along with the code.
					orderProcessThread.setParam(orderId,process,holder.textView);
					orderProcessThread.threadStart();
				}
			});
		}
	}
	
	private int isReceiptAndCancel(int position){
		int isReceiptAndCancel = 0;
		int processStatusId = orderLists.get(position).getProcessStatusId();
		boolean isCancel = isCancel(position,processStatusId); //判断是不是取消订单
		boolean unsub = isUnsubscribe(position,processStatusId); //判断是不是退订
		// Status 71 or 81 takes precedence, so such an order shows the receipt action even if it
		// would also pass the cancel or unsubscribe checks.
		if(processStatusId == 71 || processStatusId == 81){
			isReceiptAndCancel = 2; //是收货
		}else if(isCancel){
			isReceiptAndCancel = 1; //是取消订单
		}else if(unsub){
			isReceiptAndCancel = 3;
		}
		return isReceiptAndCancel;	
	}
	
	/**
	 * Only attributes 2 and 3 can cancel. For example, attribute 2 with status 41 is a cancel when
	 * hasPreOrder is 0 and is not a cancel when it is 1. Attribute 3 also cancels at status 20.
	 */
	private boolean isCancel(int position,int processStatusId){
		int attribute = orderLists.get(position).getAttribute();
		int hasPreOrder = orderLists.get(position).getHasPreOrder();
		if(attribute == 2){
			if(processStatusId == 21){
				return true;
			}else if(hasPreOrder == 0){
				if(processStatusId==41)return true;
			}
		}else if(attribute == 3){
			if(processStatusId == 20){
				return true;
			}else if(hasPreOrder == 0){
				if(processStatusId==41)return true;
			}
		}
		return false;
	}
	
	/**
	 * Only attribute 3 qualifies, at status 21 or at status 41 with hasPreOrder 1. For attribute 3
	 * at status 41 this is the reverse of isCancel, so hasPreOrder picks between the two actions.
	 */
	private boolean isUnsubscribe(int position,int processStatusId){
		int attribute = orderLists.get(position).getAttribute();
		int hasPreOrder = orderLists.get(position).getHasPreOrder();
		if(attribute == 3){
			if(processStatusId == 21){
				return true;
			}else if(hasPreOrder == 1 && processStatusId==41){
				return true;
			}
		}
		return false;
	}
	
	private void setTextColor(TextView textView,String title,int color){
	    // The split is fixed by character index, not by the label's real length: characters 0 to 5
	    // get grey (126,126,126) and characters 6 to the end get the given colour.
	    dataManager.setTextViewColor(textView,title,Color.argb(255, 126, 126, 126),0, 5, 6, title.length(),color);	
	}

}
