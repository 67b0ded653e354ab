/*
 * A Fragment that inflates the about layout and then sets its text to the app name followed by the
 * version name, reporting page visits to StatService while it is resumed.
 */
package com.example.huoban;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.huoban.common.Const;
import com.example.huoban.util.AppUtil;

/**
 * 关于（page 2）：应用介绍与当前版本号
 */
public class AboutActivity extends Fragment implements Const {
	public static final String TAG = "AboutActivity";

	public static AboutActivity newInstance() {
		return new AboutActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		return inflater.inflate(R.layout.about, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView is only non-null after onCreateView has returned, which is why the lookup
		// happens here.
		TextView aboutContent = (TextView) getView().findViewById(R.id.about_content);
		// If the version lookup throws, the text is the app name followed by a single space.
		String version = "";
		try {
			version = AppUtil.getAppVersionName(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		aboutContent.setText(getString(R.string.app_name) + " " + version);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
