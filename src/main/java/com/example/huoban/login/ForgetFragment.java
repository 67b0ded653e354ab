/*
 * Base screen for the password-reset and SMS-code steps. It inflates the forget_password layout,
 * finds its views and keeps them in protected fields for subclasses to fill with text and
 * listeners. On attach the host activity is cast to ActivityClickListener; if the activity does
 * not implement it, the cast failure is only printed and mListener stays null. onActivityCreated
 * gets DataManager and then binds the views, so subclasses that call super first can use both.
 * Each onStart hides the progress bar and the login_forget view and empties the resend text.
 */
package com.example.huoban.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.listener.ActivityClickListener;
import com.example.huoban.widget.ClearEditText;

public class ForgetFragment extends Fragment implements Const {
    public static final String TAG = "ForgetFragment";
    private static ForgetFragment instance;

    /**
     * Filled in onActivityCreated, so it is still null during onAttach and onCreateView.
     */
    protected DataManager dataManager;
    /**
     * Looked up on the activity in initView; subclasses set their text and click listeners.
     */
    protected TextView forgetContent, forgetResend, loginForget,
            forgetSendPassword, forgetTitle;
    protected ProgressBar forgetProgress;//进度窗口
    protected ClearEditText forgetUsername;
    /**
     * Stays null when the host activity does not implement ActivityClickListener.
     */
    protected ActivityClickListener mListener;

    public static ForgetFragment newInstance() {
        if (instance == null) {
            instance = new ForgetFragment();
        }
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.forget_password, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
        try {//Activity 与 Fragment  通信
            mListener = (ActivityClickListener) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
        // Both calls finish before any subclass code that follows super.onActivityCreated, so
        // subclasses can use dataManager and the views there.
        initData();
        initView();
    }

    private void initData() {
        dataManager = DataManager.getInstance(getActivity());
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Lookups go through the activity, so these ids must be unique in the whole activity
        // layout, not only in this fragment's view.
        forgetContent = (TextView) getActivity().findViewById(R.id.forget_content);
        forgetResend = (TextView) getActivity().findViewById(R.id.forget_resend);
        forgetSendPassword = (TextView) getActivity().findViewById(R.id.forget_send_password);
        forgetUsername = (ClearEditText) getActivity().findViewById(R.id.forget_username);
        forgetProgress = (ProgressBar) getActivity().findViewById(R.id.forget_progress);
        forgetTitle = (TextView) getActivity().findViewById(R.id.forget_title);
        loginForget = (TextView) getActivity().findViewById(R.id.login_forget);
    }

    /**
     * 重载方法
     */
    private void overLoadData() {
        // This method is private, so a subclass's own overLoadData does not replace it: onStart
        // runs this one first, and the subclass runs its own after super.onStart().
        forgetResend.setText("");//重发按钮的状态
        forgetProgress.setVisibility(View.GONE);//隐藏进度对话框
        loginForget.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
        overLoadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
        StatService.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach");
    }

}
