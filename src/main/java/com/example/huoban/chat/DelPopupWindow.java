/*
 * Builds a full-screen popup from one shared layout in one of two modes: an action menu or a
 * confirmation prompt. The first constructor shows the remark, add-to-family and delete buttons.
 * The second hides the remark button and shows a message with one confirm button. The caller's
 * listener receives clicks on these action buttons, but it never dismisses the popup itself. The
 * cancel button and taps on the layout's root view go to this class's onClick, which dismisses the
 * popup.
 */
package com.example.huoban.chat;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.huoban.R;

public class DelPopupWindow extends PopupWindow implements OnClickListener {
	private Context mContext;
	
	/**
	 * Action-menu mode: the message line is hidden, and clicks on the remark, positive and
	 * negative buttons all go to mClickListener, which tells them apart by view id. When isFamily
	 * is true, the add button is hidden and the delete button is relabelled, so a member who is
	 * already family only gets the remark and delete-from-family actions.
	 */
	public DelPopupWindow(Context context,OnClickListener mClickListener,boolean isFamily) {
        super(context);
        mContext = context;
        View layoutView;
        layoutView = View.inflate(context, R.layout.member_setting_dialog_layout, null);
        layoutView.setOnClickListener(this);
        TextView tvMessage = (TextView)layoutView.findViewById(R.id.message);
        tvMessage.setVisibility(View.GONE);
        
        Button btn = (Button)layoutView.findViewById(R.id.beizhuButton);
    	btn.setOnClickListener(mClickListener);
    	
    	Button btnIsAddToFamily = (Button)layoutView.findViewById(R.id.positiveButton);
    	btnIsAddToFamily.setOnClickListener(mClickListener);
    	
    	Button btn1 = (Button)layoutView.findViewById(R.id.negativeButton);
    	if (isFamily) {
    		btnIsAddToFamily.setVisibility(View.GONE);
    		btn1.setText(R.string.delete_family);
		}
    	btn1.setOnClickListener(mClickListener);
    	
    	// The cancel button is wired to this popup rather than to the caller, so cancelling never
    	// reaches the caller's listener.
    	btn = (Button)layoutView.findViewById(R.id.cancelButton);
        btn.setOnClickListener(this);
        
        // The content fills the whole window and the popup is focusable, so it takes input while
        // shown; tapping any part of the root view that is not a button dismisses it through
        // onClick.
        this.setContentView(layoutView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        //添加弹出、弹入的动画
        this.setAnimationStyle(R.style.AnimBottomTranslate);
       
        // The background drawable fills the full-screen popup around the layout's own views.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
    }
	
	/**
	 * Confirmation mode: the remark button is hidden, and only one of the positive and negative
	 * buttons stays visible, with a message that explains the choice. For example, isAddToFamily =
	 * true shows message_1 with the positive button. isAddToFamily = false hides the positive
	 * button and shows a delete prompt. That prompt uses message_3 when isFamily is true and
	 * message_2 when it is false.
	 */
	public DelPopupWindow(Context context,OnClickListener mClickListener,boolean isAddToFamily,boolean isFamily) {
        super(context);
        mContext = context;
        View layoutView;
        layoutView = View.inflate(context, R.layout.member_setting_dialog_layout, null);
        layoutView.setOnClickListener(this);
        TextView tvMessage = (TextView)layoutView.findViewById(R.id.message);
        Button btn = (Button)layoutView.findViewById(R.id.beizhuButton);
        btn.setVisibility(View.GONE);
    	Button btnIsAddToFamily = (Button)layoutView.findViewById(R.id.positiveButton);
    	btnIsAddToFamily.setOnClickListener(mClickListener);
    	Button btn1 = (Button)layoutView.findViewById(R.id.negativeButton);
    	if (isAddToFamily) {
    		tvMessage.setText(R.string.message_1);
    		btn1.setVisibility(View.GONE);
		}else {
			if (isFamily) {
				btnIsAddToFamily.setVisibility(View.GONE);
				tvMessage.setText(R.string.message_3);
				btn1.setText(R.string.del);
			}else {
				btnIsAddToFamily.setVisibility(View.GONE);
				tvMessage.setText(R.string.message_2);
				btn1.setText(R.string.del);
			}
		}
    	tvMessage.setVisibility(View.VISIBLE);
    	btn1.setOnClickListener(mClickListener);
    	
    	// The btn1 variable is reused here; the negative button already has the caller's listener,
    	// and the cancel button is bound to dismissal.
    	btn1 = (Button)layoutView.findViewById(R.id.cancelButton);
        btn1.setOnClickListener(this);
        
        this.setContentView(layoutView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        //添加弹出、弹入的动画
        this.setAnimationStyle(R.style.AnimBottomTranslate);
       
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
    }

	@Override
	public void onClick(View v) {
		this.dismiss();
	}
}
