/*
 * Binds a list of Question objects to reused row views and opens the detail screen for a tapped
 * row. getQuestions hands out the backing list itself, so callers change it in place and then call
 * notifyDataSetChanged. getView reads each row's fields fresh on every bind. isMine only changes
 * the colour of the answered label.
 */
package com.example.sy.question.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.huoban.R;
import com.example.sy.model.Question;
import com.example.sy.question.QuestionDetailActivity;
import com.example.sy.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题列表（我的问题 / 其他问题）。点击一行打开问题详情。
 */
public class QuestionListAdapter extends BaseAdapter {

	private Context context;
	private boolean isMine;
	private List<Question> questions = new ArrayList<Question>();
	/** 带图片的问题标题后的图标 */
	public Drawable drawable;

	public QuestionListAdapter(Context context, boolean isMine) {
		this.context = context;
		this.isMine = isMine;
		drawable = context.getResources().getDrawable(R.drawable.question_contain_image);
		// setCompoundDrawables draws with the drawable's bounds, so they are set once here to its
		// intrinsic size; without them the icon would not appear.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
	}

	public List<Question> getQuestions() {
		return questions;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is nothing to recycle; its TextViews are cached in
		// a ViewHolder tag so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.question_item, parent, false);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.question_item_title);
			holder.time = (TextView) convertView.findViewById(R.id.question_item_time);
			holder.scannerNum = (TextView) convertView.findViewById(R.id.question_item_scanner_num);
			holder.answered = (TextView) convertView.findViewById(R.id.question_item_answered);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Question question = questions.get(position);
		holder.title.setText(question.title);
		// null is passed when there are no pictures, so a recycled row does not keep the previous
		// question's icon.
		holder.title.setCompoundDrawables(null, null,
				question.pic_urls != null && question.pic_urls.size() > 0 ? drawable : null, null);
		holder.title.setTextColor(question.isRead ? Color.GRAY : Color.BLACK);
		holder.time.setText(Utils.formatTime(question.create_time));
		holder.scannerNum.setText(question.view_num == null ? "0" : question.view_num);
		// Only reply_status "1" counts as answered; any other value or null shows the unanswered
		// text.
		boolean answered = "1".equals(question.reply_status);
		holder.answered.setText(answered ? R.string.response_questions : R.string.unresponse_questions);
		// 我的问题中，有了回复还没看过的突出显示
		holder.answered.setTextColor(isMine && answered && !question.isRead
				? 0xFFFF7F00 : Color.GRAY);
		// A new listener is set on every bind, so a recycled row opens the question it now shows.
		// The question is marked read and the list redrawn before the detail screen starts, which
		// turns its title grey.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				question.isRead = true;
				notifyDataSetChanged();
				Intent intent = new Intent(context, QuestionDetailActivity.class);
				intent.putExtra("question_id", question.topic_id);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView title;
		TextView time;
		TextView scannerNum;
		TextView answered;
	}
}
