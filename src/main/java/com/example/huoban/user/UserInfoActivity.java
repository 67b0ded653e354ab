/*
 * Builds a profile screen from DataManager temp data: an avatar, the username, the current cate
 * name, and a UserInfoAdapter list with an avatar header row. Taps on the image and on the list
 * rows open a photo chooser or ask the host ActivityClickListener to switch screens.
 * onActivityCreated runs initData, initView, overLoadData and then getCate. If a cate id is stored
 * for the current user, getCate sends a CateResult request, and refresh stores the returned cate
 * name under a per-user key, rebuilds the adapter and updates the text. onStart redisplays the
 * stored data each time, and onDestroy clears the image loader's cache.
 */
package com.example.huoban.user;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.huoban.R;
import com.example.huoban.adapter.UserInfoAdapter;
import com.example.huoban.album.AlbumActivity;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.dialog.ShowDialogListener;
import com.example.huoban.lazylist.ImageLoader;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.model.UserCate;
import com.example.huoban.widget.ShowCameraOrAlbumPw;
import com.example.sy.base.fragment.BaseFragment;
import com.example.sy.http.Task;
import com.example.sy.model.CateResult;

import java.util.HashMap;

public class UserInfoActivity extends BaseFragment implements Const {

	public static final String TAG = "UserInfoActivity";

	private ListView listView;

	private DataManager dataManager;

	private ActivityClickListener mListener;

	private UserInfoAdapter userInfoAdapter;

	private RelativeLayout headView;

	private ImageView userIcon;

	private TextView headTitle;

	private TextView userContent;

	private ImageLoader imageLoader;

	private ImageView userImage;

	private TextView userTitle;

	/**
	 * A new fragment is built on every call, unlike a cached singleton.
	 */
	public static final UserInfoActivity newInstance() {
		return new UserInfoActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.i(TAG, "onCreateView");

		return inflater.inflate(R.layout.user_info, container, false);
	}

	@Override
	public void onAttach(Activity mActivity) {
		super.onAttach(mActivity);

		Log.i(TAG, "onAttach-------------");

		try {
			// If the host does not implement ActivityClickListener, mListener stays null and the
			// screen switches in switchTab receive null.
			mListener = (ActivityClickListener) mActivity;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(TAG, "onCreate---------------");

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated--------------");
		// Order matters. initData creates dataManager and imageLoader for initView, initView binds
		// the views that overLoadData writes to, and getCate runs last.
		initData();
		initView();
		overLoadData();
		getCate();

	}

	/**
	 * The key is "last_cate_id" followed by the stored user id, so user id "42" reads
	 * "last_cate_id42". A null or empty id sends no request, so only the cate name already stored
	 * is shown.
	 */
	private void getCate() {
		String cateId = dataManager.readTempData("last_cate_id"
				+ dataManager.readTempData("userid"));

		if (cateId != null && !cateId.equals("")) {

			Task task = new Task();
			task.fragment = this;
			task.taskQuery = "api_cate/get_cate_content?";
			task.resultDataClass = CateResult.class;
			task.taskHttpType = 1;
			// refresh reads this task back as its first argument and casts its result to
			// CateResult, so the result class set above must match.
			task.taskParam = getParam(cateId);

			doTask(task);

		}
	}

	/**
	 * Returns a single-entry map from "cate_id" to the given id, typed as Object to fit taskParam.
	 */
	private Object getParam(String cateId) {
		HashMap<String, String> param = new HashMap<String, String>();

		param.put("cate_id", cateId);

		return param;
	}

	private void initData() {
		dataManager = DataManager.getInstance(getActivity());
		imageLoader = new ImageLoader(getActivity(), dataManager,
				R.drawable.b_ren);

	}

	private void initView() {
		listView = (ListView) getActivity().findViewById(R.id.user_list_view);
		userImage = (ImageView) getActivity().findViewById(R.id.user_image);
		userTitle = (TextView) getActivity().findViewById(R.id.user_title);
		userContent = (TextView) getActivity().findViewById(R.id.user_content);

		// The header is inflated without a parent and added before setAdapter. It then takes list
		// position 0, so adapter rows start at position 1 in the item click handler.
		headView = (RelativeLayout) View.inflate(getActivity(),
				R.layout.user_info_headview, null);

		headTitle = (TextView) headView.findViewById(R.id.title);
		userIcon = (ImageView) headView.findViewById(R.id.icon);

		headTitle.setText("头像");

		// The avatar URL is stored under the temp key "content"; overLoadData reloads it into both
		// the header icon and userImage.
		imageLoader.DisplayImage(dataManager.readTempData("content"), userIcon);
		listView.addHeaderView(headView);
		userInfoAdapter = new UserInfoAdapter(getActivity(), dataManager);

		listView.setAdapter(userInfoAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				switchTab(position);

			}

		});

		// Tapping the top image opens the same chooser as list position 0. The positive action
		// opens LoadActivity, the other action opens AlbumActivity, and cancel only calls super.
		userImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ShowCameraOrAlbumPw(getActivity(), userImage,
						new ShowDialogListener() {

							@Override
							public void setPositiveAction(String message) {
								super.setPositiveAction(message);

								dataManager
										.toPageActivity(getActivity(),
												LoadActivity.class.getName());
							}

							@Override
							public void setOnCancelAction(String message) {
								super.setOnCancelAction(message);

							}

							@Override
							public void setOtherAction(String message) {
								super.setOtherAction(message);

								dataManager.toPageActivity(getActivity(),
										AlbumActivity.class.getName());
							}
						});
			}
		});

	}

	/**
	 * Positions include the header, so 0 is the avatar row and 1 to 5 are adapter rows mapped to
	 * host screens; any other position does nothing.
	 */
	private void switchTab(int position) {

		switch (position) {

		case 0:
			new ShowCameraOrAlbumPw(getActivity(), userImage,
					new ShowDialogListener() {

						@Override
						public void setPositiveAction(String message) {
							super.setPositiveAction(message);

							dataManager.toPageActivity(getActivity(),
									LoadActivity.class.getName());
						}

						@Override
						public void setOnCancelAction(String message) {
							super.setOnCancelAction(message);

						}

						@Override
						public void setOtherAction(String message) {
							super.setOtherAction(message);

							dataManager.toPageActivity(getActivity(),
									AlbumActivity.class.getName());
						}
					});

			break;

		case 1:
			// Screens 1 to 5 are switched by the host through mListener and a Const id, not
			// started here as activities.
			dataManager.toPageActivity(mListener, USER_EDIT_ACTIVITY);
			break;
		case 2:

			dataManager.toPageActivity(mListener, UPDATE_SEX_ACTIVITY);
			break;
		case 3:

			dataManager.toPageActivity(mListener, STAGE_ACTIVITY);

			break;
		case 4:

			dataManager.toPageActivity(mListener, ER_WEI_MA_ACTIVITY);

			break;
		case 5:

			dataManager.toPageActivity(mListener, MODIFY_PASSWORD_ACTIVITY);

			break;

		default:

			break;
		}

	}

	/**
	 * If the stored cate name is null or empty, userContent keeps whatever text it already had
	 * rather than being cleared.
	 */
	private void overLoadData() {
		headTitle.setText("头像");

		imageLoader.DisplayImage(dataManager.readTempData("content"), userIcon);
		userTitle.setText(dataManager.readTempData("username"));

		// The cate name key is per user, "cateName" plus the user id, which is the same key
		// refresh writes.
		String cateName = dataManager.readTempData("cateName"
				+ dataManager.readTempData("userid"));

		if (cateName != null && !cateName.equals("")) {
			userContent.setText(cateName + "进行中......");
		}

		imageLoader.DisplayImage(dataManager.readTempData("content"), userImage);

	}

	@Override
	public void onStart() {

		super.onStart();

		Log.i(TAG, "onStart-----------");

		// onStart always runs after onActivityCreated, so the adapter exists here. On first
		// display overLoadData therefore runs twice, once from each callback.
		userInfoAdapter.notifyDataSetInvalidated();

		overLoadData();

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG, "onResume------------");
		StatService.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause-----------");
		StatService.onPause(this);

	}

	@Override
	public void onStop() {
		super.onStop();

		Log.i(TAG, "onStop-----------");

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		Log.i(TAG, "onDestroyView--------------");
	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		Log.i(TAG, "onDestroy-----------------");

		// imageLoader is still null if the fragment is destroyed before onActivityCreated.
		if (imageLoader != null) {
			imageLoader.clearCache();
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();

		Log.i(TAG, "onDetach--------");
	}

	/**
	 * A failed cate request changes nothing on screen; the previously stored cate name stays
	 * displayed.
	 */
	@Override
	protected void getDataFailed(Object... param) {

	}

	@Override
	protected void setupViews(View v) {

	}

	@Override
	protected void refresh(Object... param) {

		// Called as the first step, before the result is cast or read.
		dismissProgress();

		// Assumes param[0] is the task from getCate with a CateResult result. A null cate_list
		// skips saving but still shows any earlier stored name.
		Task cateTask = (Task) param[0];

		CateResult cateResult = (CateResult) cateTask.result;

		UserCate cate = cateResult.cate_list;

		if (cate != null) {
			dataManager.saveTempData(
					"cateName" + dataManager.readTempData("userid"),
					cate.cate_name);

			// 行在适配器构造时建好，重建才显示新的阶段
			listView.setAdapter(userInfoAdapter = new UserInfoAdapter(getActivity(), dataManager));

		}
		// The name is read back from storage, so it shows either the one just saved or an earlier
		// one for this user.
		String cateName = dataManager.readTempData("cateName"
				+ dataManager.readTempData("userid"));

		if (cateName != null && !cateName.equals("")) {
			userContent.setText(cateName + "进行中......");

		}

	}

}
