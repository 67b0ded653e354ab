/*
 * Binds each circle-of-friends topic row (text, author name and avatar, praise names, photos,
 * comments and a small comment-or-praise panel) and turns clicks on it into work started through
 * praise, comment and delete threads. The data lives in the CircleFriendLists list and the input
 * views handed in by setParam, which must run before the list is shown. Row clicks store indexes
 * in shared fields (currentCount, position1, delPosition, delTopicPosition), and later callbacks
 * read those fields: the send button listener from getData, the dialog callbacks and delHandler.
 * Deletion ends in delHandler, which removes the entry from the list and redraws.
 */
package com.example.circlefriends.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.circlefriends.CircleCommentListViewLayout;
import com.example.circlefriends.activity.CircleFriendActivity;
import com.example.circlefriends.activity.MyOrFriendsPhotoAlbumActivity;
import com.example.circlefriends.bean.PraiseBean;
import com.example.circlefriends.bean.ReplyBean;
import com.example.circlefriends.bean.TopicBean;
import com.example.circlefriends.thread.AddCircleFriendCommentThread;
import com.example.circlefriends.thread.CircleFriendPraiseThread;
import com.example.circlefriends.thread.DelMyCommentThread;
import com.example.huoban.R;
import com.example.huoban.adapter.parent.CircleFriendViewAdapter;
import com.example.huoban.adapter.parent.ViewHolder;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.dialog.ShowDialog;
import com.example.huoban.dialog.ShowDialogListener;
import com.example.huoban.lazylist.ImageLoader;
import com.example.huoban.listview.NoScrollListView;
import com.example.huoban.listview.RefreshListView;
import com.example.huoban.util.AppUtil;
import com.example.huoban.widget.ListViewLayout;
import com.example.sy.question.QuestionDetailActivity;

import java.util.ArrayList;

/**
 * Also serves as the RefreshListView listener, so onScroll is called when the list scrolls.
 */
public class CircleFriendAdapter extends CircleFriendViewAdapter implements Const, RefreshListView.ListViewListener {
	public static final String TAG = "CircleFriendAdapter";
	private Activity activity;
	/**
	 * Self reference from setParam, passed to the praise and comment threads along with the list
	 * and row index.
	 */
	private CircleFriendAdapter circleFriendAdapter;
	/** 话题bean */
	private TopicBean delTopicBean;
	private Context context;
	private ImageLoader imageLoader;
	private RelativeLayout layout;
	/** 点击评论时弹出输入框 */
	private EditText contentInput;
	private TextView contentSends;
	/** 用户是否已赞 */
	private boolean isPraiser;
	private ArrayList<TopicBean> CircleFriendLists;
	private Handler handler;
	private RelativeLayout rlCircleFriends;
	private RefreshListView listView;
	/**
	 * Chooses the branch in getData's send listener: true posts a comment on the topic, false
	 * replies to the comment at position1.
	 */
	private boolean isClickComment;
	/**
	 * Set to the item index plus two whenever the input bar opens, and read through
	 * getCurrentPosition.
	 */
	private int currentPosition;
	private int currentCount;
	private ArrayList<ReplyBean> commentList;// 点击后删除评论或回复
	private ArrayList<PraiseBean> circleFriendPraiseList;
	/** 记住上一次点击位置 */
	private int lastPosition = -1;
	private NoScrollListView listview;
	private CircleCommentAdapter adapter;
	/**正在删除或者回复的位置*/
	private int position1;
	/** 要删除的评论位置 */
	private int delPosition;
	/**要删除的话题的位置*/
	private int delTopicPosition;
	/**
	 * Handles the messages sent back from DelMyCommentThread, which is given this handler in both
	 * delete dialogs.
	 */
	Handler delHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A value of 2 removes a reply from the commentList and delPosition stored by
			// showBottomDialog.
			if (msg.what == 2) {
				// The reply is read before removal so its id is still at hand for deleteReply
				// once the row is gone.
				ReplyBean replyBean = commentList.get(delPosition);
				commentList.remove(delPosition);
				notifyDataSetChanged();
				dataManager.deleteReply(replyBean.getReply_id());
			} else if (msg.what == 3) {
				// Removes the topic at position1, which showDelDialog's callback sets from
				// delTopicPosition.
				CircleFriendLists.remove(position1);
				notifyDataSetChanged();
			} else if (msg.what == 4) {
				CircleFriendLists.remove(position1);
				notifyDataSetChanged();
			}
		}
	};

	public CircleFriendAdapter(Activity activity, Context context, DataManager dataManager, Handler mHandler) {
		super(context, dataManager);
		this.activity = activity;
		this.context = context;
		this.handler = mHandler;
		// Each avatar goes through this loader, with circle_default_avatar as its default image.
		this.imageLoader = new ImageLoader(activity, dataManager, R.drawable.circle_default_avatar);
	}

	/**
	 * 设置参数
	 * 
	 * @param CircleFriendLists
	 * @param layout
	 * @param rlCircleFriend
	 * @param contentInput
	 * @param contentSend
	 * @param listView 
	 * @param adapter
	 */
	public void setParam(ArrayList<TopicBean> CircleFriendLists,  RelativeLayout layout, RelativeLayout rlCircleFriend,
			EditText contentInput, TextView contentSend, RefreshListView listView, CircleFriendAdapter adapter) {
		
		// Each field read by getCount, setText and the click listeners is filled here.
		this.layout = layout;
		this.contentInput = contentInput;
		this.CircleFriendLists = CircleFriendLists;
		this.listView = listView;
		this.rlCircleFriends = rlCircleFriend;
		this.contentSends = contentSend;
		this.circleFriendAdapter = adapter;
	}

	@Override
	public int getCount() {
		return CircleFriendLists.size();
	}

	@Override
	public Object getItem(int position) {
		return CircleFriendLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void setText(View view, final int position, final ViewHolder holder) {
		final TopicBean bean = CircleFriendLists.get(position);
		if (TextUtils.isEmpty(bean.getContent())) {
			holder.tvContent.setVisibility(View.GONE);
		} else {
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvContent.setText(bean.getContent());
		}
		// 设置昵称
		holder.tvFriendName.setText(bean.getUser_name());
		// The stored user id is text, so the topic's int id is joined with an empty string before
		// comparing. Your own topic keeps user_name, and a friend's shows the nickname from
		// dataManager.
		if (dataManager.readTempData("userid").equals(bean.getUser_id() + "")) {
			holder.tvFriendName.setText(bean.getUser_name()); // 设置用户名
		} else {
			holder.tvFriendName.setText(dataManager.getFriendNickName(bean.getUser_id()));// 好友昵称
		}
		// The delete link is shown only on topics whose user id equals the stored id parsed as an
		// int.
		if (bean.getUser_id() == Integer.parseInt(dataManager.readTempData("userid"))) {
			holder.tvDel.setVisibility(View.VISIBLE);
		} else {
			holder.tvDel.setVisibility(View.GONE);
		}
		holder.tvDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes this row's index and bean; showDelDialog keeps them in fields for its
				// later callback.
				showDelDialog(position, bean);
			}
		});
		// 设置头像
		final String friendUrl = bean.getUser_avatar();
		imageLoader.DisplayImage(friendUrl, holder.ivFriendPhoto);
		holder.ivFriendPhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("userId", bean.getUser_id() + "");
				intent.putExtra("userName", bean.getUser_name());
				intent.putExtra("userUrl", friendUrl);
				intent.setClass(activity, MyOrFriendsPhotoAlbumActivity.class);
				activity.startActivityForResult(intent, MY_OR_FRIENDS_PHOTO_ALBUM_ACTIVITY);
			}
		});
		// 设置赞
		circleFriendPraiseList = bean.getCircleFriendPraiseList();

		StringBuffer praiseName = new StringBuffer();

		// Once set, this stops later non-matching names from clearing isPraise again. For names
		// [A, me, B], isPraise becomes false at A, then true at me, and stays true at B.
		boolean isFirst = false; // 记录用户是否已赞
		for (int j = 0; j < circleFriendPraiseList.size(); j++) {
			PraiseBean praiseBean = circleFriendPraiseList.get(j);
			String praiseNames = null;
			if (praiseBean != null) {
				// 用户是否已赞
				praiseNames = praiseBean.getUser_name();
				if (praiseNames.equals(dataManager.readTempData("username"))) {
					// The praise flag is only updated here. If the list is empty, isPraise keeps
					// its earlier value, which later sets the panel label.
					bean.setIsPraise(true);
					isFirst = true;
				} else if (!isFirst) {
					bean.setIsPraise(false);
				}
				praiseName.append(praiseNames).append(",");
			}
		}
		if (praiseName.length() > 0) {
			// Every name is followed by a comma, so the last character is cut. "A,me,B," becomes
			// "A,me,B".
			holder.tvPraiseName.setText(praiseName.substring(0, praiseName.length() - 1));
			holder.llHowPraise.setVisibility(View.VISIBLE);
		} else {
			holder.tvPraiseName.setText("");
			holder.llHowPraise.setVisibility(View.GONE);
		}
		// 设置时间
		holder.tvPublishTime.setText(dataManager.jiSuanAll(bean.getCreate_time() + ""));
		// 添加评论和点赞按钮
		holder.ivComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 用户点赞
				isPraiser = bean.getIsPraise();
				// The panel label depends on the praise flag found while binding: "取消" if you
				// already praised, otherwise "赞".
				if (isPraiser) {
					holder.ivContent.setText("取消");
				} else {
					holder.ivContent.setText("赞");
				}
				//上次可见的点赞消失
				 if (lastPosition!=-1) {
				 // Uses the row view kept in map for the last index, so the old panel is hidden
				 // even if its holder now belongs to another row.
				 LinearLayout button =(LinearLayout)
				 map.get(lastPosition).findViewById(R.id.llCommentOrPraise);
				 button.setVisibility(View.GONE);
				 CircleFriendLists.get(lastPosition).setFlag(false);
				 }
				 //判断是否为同一个item
					if (lastPosition == position) {
					lastPosition = -1;
					} else {
					//判断是否可见
					if (!CircleFriendLists.get(position).isFlag()) {
					CircleFriendLists.get(position).setFlag(true);
					holder.llCommentOrPraise.setVisibility(View.VISIBLE);
					} else {
					CircleFriendLists.get(position).setFlag(false);
					holder.llCommentOrPraise.setVisibility(View.GONE);
					}
					lastPosition = position;
					}
				// The tag lets onScroll find this panel with findViewWithTag(lastPosition).
				holder.llCommentOrPraise.setTag(position);
			}
		});
		// 赞
		holder.llPraise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null is passed in the third argument, and the bean's praise list, the whole
				// topic list, this adapter and the row index go in so the thread can refresh the
				// row.
				CircleFriendPraiseThread circleFriendPraise = new CircleFriendPraiseThread(context, dataManager,
						null, bean.getCircleFriendPraiseList(), bean, CircleFriendLists, circleFriendAdapter, position);
				circleFriendPraise.setParam(holder.tvPraiseName, holder.llHowPraise, bean.getTopic_id(),
						false, true);
				circleFriendPraise.threadStart();
				// Hides the panel at once; the thread updates the praise names through
				// tvPraiseName and llHowPraise.
				holder.llCommentOrPraise.setVisibility(View.GONE);
			}
		});
		// 评论
		holder.llComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the next send as a top-level comment on this topic, not a reply.
				isClickComment = true;
				layout.setVisibility(View.VISIBLE);
				currentCount = position; // 记录当前条目
				// currentPosition is always currentCount + 2, so for item 3 it is 5.
				currentPosition = position + 2;
				contentInput.setFocusable(true);
				contentInput.setFocusableInTouchMode(true);
				contentInput.requestFocusFromTouch();
				contentInput.setHint("评论");
				// Clears the panel flag as well as hiding the panel, so the next ivComment tap
				// opens it.
				CircleFriendLists.get(position).setFlag(false);
				holder.llCommentOrPraise.setVisibility(View.GONE);
				// Binds the send button for this topic; the index in currentCount is read at send
				// time.
				getData();
			}
		});
		holder.rlComment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch handler returns true, which consumes the event and closes the input
				// bar.
				AppUtil.hideInputKeyboard(activity);
				contentInput.clearFocus();
				layout.setVisibility(View.GONE);
				return true;
			}
		});
		// rlCircleFriends is one shared view, so each bind replaces its listener. Touching it
		// hides the panel of whichever holder was bound last.
		rlCircleFriends.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				holder.llCommentOrPraise.setVisibility(View.GONE);
				AppUtil.hideInputKeyboard(activity);
				contentInput.clearFocus();
				layout.setVisibility(View.GONE);
				return true;
			}
		});
		holder.rlComment.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				holder.llCommentOrPraise.setVisibility(View.GONE);
				AppUtil.hideInputKeyboard(activity);
				contentInput.clearFocus();
				layout.setVisibility(View.GONE);
				return true;
			}
		});
		holder.gvPhotolistView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				holder.llCommentOrPraise.setVisibility(View.GONE);
				AppUtil.hideInputKeyboard(activity);
				contentInput.clearFocus();
				layout.setVisibility(View.GONE);
				return true;
			}
		});
		// Photos appear only when the topic has attachments; the holder's adapter gets the list
		// and the grid view.
		if (bean.getAttachmentList().size() > 0) {
			holder.gvPhotolistView.setVisibility(View.VISIBLE);
			holder.adapter.refresh(bean.getAttachmentList(), holder.gvPhotolistView);
		} else {
			holder.gvPhotolistView.setVisibility(View.GONE);
		}
		if (bean.getCircleFriendCommentList().size() > 0) {
			holder.circleCommentLayout.setVisibility(View.VISIBLE);
			holder.linePraise.setVisibility(View.VISIBLE);
		} else {
			holder.circleCommentLayout.setVisibility(View.GONE);
			holder.linePraise.setVisibility(View.GONE);
		}
		//布置评论数据
		holder.circleCommentLayout.setParam(dataManager, bean.getCircleFriendCommentList());
		//设置评论的点击事件
		setCommentLayoutOnitemClickListener(position);
		
		// Written as literal.equals, so a null sync_origin takes the else branch.
		if ("question".equals(bean.getSync_origin())) {
			holder.tvContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, QuestionDetailActivity.class);
					intent.putExtra("question_id", bean.getSync_id());
					activity.startActivity(intent);
				}
			});
		} else {
			// Only rows synced from a question open QuestionDetailActivity. Other rows get their
			// content click cleared, since rows are recycled.
			holder.tvContent.setOnClickListener(null);
		}
	}

	/**
	 * 显示删除自己话题的对话框
	 * 
	 * @param position
	 */
	public void showDelDialog(int position, final TopicBean bean) {
		// Kept in fields because the dialog callback runs later, after other rows may have been
		// bound.
		delTopicPosition = position;
		delTopicBean = bean;
		// 创建自定义底部对话框
		ShowDialog showDialog = new ShowDialog(activity, dataManager);
		showDialog.setTwoButtonIsHide(true);
		showDialog.setIsButtonColour(true);
		// Only setOtherAction starts work; the other two callbacks just call the base listener.
		showDialog.createFunctionDialog(R.string.saveTophone, R.string.del, R.string.sendToFriend,
				new ShowDialogListener() {
					@Override
					public void setOtherTAction(String str) {
						super.setOtherTAction(str);
					}

					@Override
					public void setPositiveAction(String str) {
						super.setPositiveAction(str);
					}

					@Override
					public void setOtherAction(String str) {
						super.setOtherAction(str);
						 // Copied at click time so delHandler removes the topic whose dialog was
						 // opened.
						 position1 = delTopicPosition;
						//删除自己的话题
						DelMyCommentThread delMyCommentThread=new DelMyCommentThread(activity, dataManager, delTopicBean);
						// The topic is sent with its user id, name and topic id, plus the value 1;
						// the reply path in showBottomDialog passes 2 instead.
						delMyCommentThread.setParam(delHandler,delTopicBean.getUser_id(),delTopicBean.getUser_name(), delTopicBean.getTopic_id(),1, true);
						delMyCommentThread.threadStart();
					}
				});
	}

	public int getCurrentCount() {
		// Index of the topic whose input bar was last opened from a comment or reply click.
		return currentCount;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * 评论的点击事件
	 * 
	 * @param clickPosition
	 *            当前点击的评论
	 */
	public void setCommentLayoutOnitemClickListener(final int clickPosition) {
		// 找到View
		final CircleCommentListViewLayout listViewLayout = (CircleCommentListViewLayout) map.get(clickPosition)
				.findViewById(R.id.list_layout);
		// Both views come from the row view in map for this index, so the listener and the adapter
		// field follow the last row bound.
		listview = (NoScrollListView) listViewLayout.findViewById(R.id.list_view);
		adapter = (CircleCommentAdapter) listViewLayout.getAdapter();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// 点击自己条目的点击事件
				final ReplyBean commentBean = listViewLayout.getList().get(position);
				// Taps on your own comment open the delete dialog. Here position1 holds the topic
				// index, and the reply index goes to showBottomDialog.
				if (commentBean.getReplyer_id() == Integer.parseInt(dataManager.readTempData("userid"))) {
					position1 = clickPosition;
					showBottomDialog(position);
				} else {
					// For a reply, position1 instead holds the tapped comment's index, which
					// getData's listener uses to look up who is being replied to.
					position1 = position;
					isClickComment = false;
					layout.setVisibility(View.VISIBLE);
					currentCount = clickPosition;
					// Reply path fills the same fields as a top-level comment, but isClickComment
					// is false.
					currentPosition = clickPosition + 2;
					contentInput.setHint("回复" + commentBean.getReplyer_name());
					contentInput.setFocusable(true);
					contentInput.setFocusableInTouchMode(true);
					contentInput.requestFocusFromTouch();
					getData();
				}
			}
		});

	}
	/**
	 * 获取评论输入框中的数据
	 */
	protected void getData() {
		// A view holds one click listener, so each call replaces the previous send handler; the
		// branch and indexes are read from fields when send is tapped.
		contentSends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = null;
				// Text that is blank after trimming only shows a toast; nothing is sent and the
				// bar stays open.
				if (contentInput.getText().toString().trim().equals("")) {
					dataManager.showToast(R.string.content_input);
					return;
				}
				if (isClickComment) {
					content = contentInput.getText().toString();
					int to_user_id = CircleFriendLists.get(currentCount).getUser_id();
					String to_user_name = CircleFriendLists.get(currentCount).getUser_name();
					int topic_id = CircleFriendLists.get(currentCount).getTopic_id();
					TopicBean beans = CircleFriendLists.get(currentCount);
					AddCircleFriendCommentThread addCircleFriendComment=new AddCircleFriendCommentThread((CircleFriendActivity) activity,
							dataManager, handler, beans);
					// A top-level comment is sent with target id 0 and a null name. Both branches
					// pass the untrimmed text, the topic's comment list, the whole list, this
					// adapter and currentCount.
					addCircleFriendComment.setParam(topic_id, 0, null, content, CircleFriendLists.get(currentCount)
							.getCircleFriendCommentList(), false, true, CircleFriendLists,circleFriendAdapter
							,currentCount);
					addCircleFriendComment.threadStart();
				} else {
					ArrayList<ReplyBean> commentList = CircleFriendLists.get(currentCount).getCircleFriendCommentList();
					// Here position1 is read as a comment index in the topic at currentCount, as
					// the reply branch of the item click listener set it.
					ReplyBean commentBean = commentList.get(position1);
					content = contentInput.getText().toString();
					int to_user_id = commentBean.getReplyer_id();
					String to_user_name = commentBean.getReplyer_name();
					int topic_id = CircleFriendLists.get(currentCount).getTopic_id();
					TopicBean beans = CircleFriendLists.get(currentCount);
					AddCircleFriendCommentThread addCircleFriendComment=new AddCircleFriendCommentThread((CircleFriendActivity) activity,
							dataManager, handler, beans);
					// The reply goes to the tapped comment's author, under the same topic id as a
					// top-level comment.
					addCircleFriendComment
							.setParam(topic_id, to_user_id, to_user_name, content, CircleFriendLists.get(currentCount)
									.getCircleFriendCommentList(), false, true, CircleFriendLists,circleFriendAdapter,
									currentCount);
					addCircleFriendComment.threadStart();
				}
			}
		});
	}

	@Override
	public void onScroll() {
		// Clears the flag of the row whose panel is open and hides the panel tagged with lastPosition
		// in setText, when that row is still on screen.
		if (lastPosition != -1) {
			CircleFriendLists.get(lastPosition).setFlag(false);
		}
		// When lastPosition is -1, the lookup uses tag -1, which no panel in setText gets, since
		// the tags it sets are row indexes.
		View button = listView.findViewWithTag(lastPosition);
		if (button != null) {
			button.setVisibility(View.INVISIBLE);
		}
	}

	public void updateData(int position) {
		// Finds the comment layout in the row view map holds for this index and has it refresh
		// itself.
		ListViewLayout listViewLayout = (ListViewLayout) map.get(position).findViewById(R.id.list_layout);
		listViewLayout.updateData();
	}

	/**
	 * 显示自己评论的删除对话框
	 * 
	 * @param position
	 */
	public void showBottomDialog(int position) {
		// Stored in a field for the callback below and for delHandler, which removes the same
		// index when the delete succeeds.
		delPosition = position;
		// 创建自定义底部对话框
		ShowDialog showDialog = new ShowDialog(activity, dataManager);
		showDialog.setTwoButtonIsHide(true);
		showDialog.setIsButtonColour(true);
		showDialog.createFunctionDialog(R.string.saveTophone, R.string.del, R.string.sendToFriend, new ShowDialogListener() {
			@Override
			public void setOtherTAction(String str) {
				super.setOtherTAction(str);
			}

			@Override
			public void setPositiveAction(String str) {
				super.setPositiveAction(str);
			}

			@Override
			public void setOtherAction(String str) {
				super.setOtherAction(str);
				// Kept in the commentList field so delHandler can remove the reply from this same
				// list. Here position1 is the topic index set in the own-comment branch.
				commentList = CircleFriendLists.get(position1).getCircleFriendCommentList();
				ReplyBean replyBean = commentList.get(delPosition);
				DelMyCommentThread delMyCommentThread=new DelMyCommentThread(activity, dataManager, CircleFriendLists.get(position1));
				// Deletes by reply id with value 2; delHandler reads that reply's id again from
				// the list before removing it.
				delMyCommentThread.setParam(delHandler,replyBean.getReplyer_id(), replyBean.getReplyer_name(),
						replyBean.getReply_id(),2, true);
				delMyCommentThread.threadStart();
			}
		});
	}

}
