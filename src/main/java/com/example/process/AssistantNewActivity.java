/*
 * Fragment showing renovation stages as an expandable tree plus a materials list, filled from the
 * local database first and again after a network sync. onActivityCreated wires the views, draws
 * local data with refresh, then starts ZhushouNewThread through loadData; the thread's setResult
 * override re-runs refresh once the sync has been stored. A radio group switches which of the two
 * lists is visible.
 */
package com.example.process;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.baidu.mobstat.StatService;
import com.example.huoban.R;
import com.example.huoban.adapter.MyExpandableAdapter;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.model.Cate;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 流程助理（页面29）：装修流程的阶段树。先显示本地 cates 表，再用 ZhushouNewThread
 * （api_cate/get_cate）同步阶段和资料，完成后重新读出；点子阶段进入 ViewFlipperActivity。
 * 上方切换阶段列表和资料列表(material 表)。
 */
public class AssistantNewActivity extends Fragment implements Const {
	public static final String TAG = "AssistantNewActivity";
	private DataManager dataManager;
	private ExpandableListView lvCate;
	private ListView lvMaterial;
	private MyExpandableAdapter adapter;
	/**
	 * The same group list and child map are handed to queryGroupCateData on every refresh.
	 */
	private ArrayList<Cate> groupLists = new ArrayList<Cate>();
	private HashMap<Integer, ArrayList<Cate>> childLists = new HashMap<Integer, ArrayList<Cate>>();

	public static final AssistantNewActivity newInstance() {
		return new AssistantNewActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.assistant_new, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		dataManager = DataManager.getInstance(getActivity());
		// Views are found through the Activity, which works because the fragment's view is
		// attached by the time onActivityCreated runs.
		lvCate = (ExpandableListView) getActivity().findViewById(R.id.lvCate);
		adapter = new MyExpandableAdapter(getActivity(), dataManager, lvCate);
		lvMaterial = (ListView) getActivity().findViewById(R.id.lvMaterial);
		((RadioGroup) getActivity().findViewById(R.id.rgCateMaterial))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Each list is visible only while its own button is checked; a checkedId
						// matching neither hides both.
						lvCate.setVisibility(checkedId == R.id.rbCate ? View.VISIBLE : View.GONE);
						lvMaterial.setVisibility(checkedId == R.id.rbMaterial ? View.VISIBLE : View.GONE);
					}
				});
		// Local data is drawn before loadData, so the screen is filled while the request is still
		// running.
		refresh();
		loadData();
	}

	private void loadData() {
		ZhushouNewThread thread = new ZhushouNewThread(getActivity(), dataManager, null) {
			@Override
			public boolean setResult(String value) throws JSONException {
				// The parent's setResult runs first and stores the reply, so the refresh that
				// follows reads the updated tables.
				boolean result = super.setResult(value);
				// getActivity is null once the fragment is detached; refresh needs it for the
				// adapters, so it is skipped, while the result is still returned.
				if (getActivity() != null) {
					refresh();
				}
				return result;
			}
		};
		thread.setActivity(getActivity(), null);
		thread.threadStart();
	}

	/**
	 * 从 cates 表重新读出阶段树，从 material 表读出资料
	 */
	private void refresh() {
		// Both lists are rebound on each call: the expandable adapter is set on lvCate again and a
		// new ArrayAdapter of material names goes on lvMaterial.
		dataManager.queryGroupCateData(groupLists, childLists);
		adapter.setParam(getActivity(), groupLists, childLists);
		lvCate.setAdapter(adapter);
		lvMaterial.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.assitant_material_new,
				R.id.tvMaterial, dataManager.queryMaterialNames()));
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume and onPause are paired so the statistics library can measure time spent on this
		// page.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
