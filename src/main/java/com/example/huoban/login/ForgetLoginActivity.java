/*
 * Second password-reset step, shown after the SMS was sent. The user types what is stored as the
 * password and logs in, and can ask for another SMS once a 10-second countdown ends. Each onStart
 * fills the texts with the stored mobile and starts a countdown thread. That thread sends ticks
 * through dataManager.sendMessage to mHandler, and mHandler passes msg.what to refreshData. The
 * resend button starts GetMobileCodeThread and restarts the countdown.
 */
package com.example.huoban.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.thread.GetMobileCodeThread;
import com.example.huoban.thread.LoginingThread;
import com.example.huoban.widget.LoginEditText;

import java.lang.ref.WeakReference;

/**
 * 忘记密码后，会跳入这个界面，这个界面仅作为短信发送成功之后的界面；
 *
 */
public class ForgetLoginActivity extends ForgetFragment implements Const {

    private static ForgetLoginActivity instance;
    public static final String TAG = "ForgetLoginActivity";
    /**
     * Created once in initHandler and kept, because the cached instance keeps its fields when its
     * view is rebuilt.
     */
    private MyHandler mHandler;
    /**
     * Marked volatile so a running countdown thread promptly sees that a newer thread has replaced
     * it.
     */
    private volatile Thread countdown;

    public static ForgetFragment newInstance() {
        return newInstance_2();
    }

    /**
     * Static, with a WeakReference, so queued ticks do not keep the fragment reachable; ticks that
     * arrive after it is collected are dropped. It is built on the main thread in
     * onActivityCreated, so handleMessage touches views on that thread.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ForgetLoginActivity> mActivity;

        public MyHandler(ForgetLoginActivity activity) {
            mActivity = new WeakReference<ForgetLoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ForgetLoginActivity theActivity = mActivity.get();
            if (theActivity != null) {
                theActivity.refreshData(msg.what);
            }
        }
    }

    /**
     * second is the second reached, 1 to 10; the label shows 10 - second, so second 3 shows 7. At 10 resend
     * is enabled again.
     */
    private void refreshData(int second) {
        forgetResend.setText((10 - second) + forgetResend.getContext().getString(R.string.thread_resend));
        if (second == 10) {
            forgetResend.setText(R.string.resend);
            forgetResend.setEnabled(true);
            forgetResend.setTextColor(Color.BLUE);
        }
    }

    public static ForgetLoginActivity newInstance_2() {
        if (instance == null) {
            instance = new ForgetLoginActivity();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
        // The handler must exist before onStart, because the countdown started there passes
        // mHandler to dataManager.sendMessage.
        initHandler();
        initListener();
    }

    /**
     * 初始化handler
     */
    private void initHandler() {
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
    }

    /**
     * 初始化按钮的监听事件。
     */
    private void initListener() {
        forgetSendPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input shows the password hint toast; otherwise the untrimmed text is
                // stored as the password.
                if (!forgetUsername.getText().toString().trim().equals("")) {
                    dataManager.getConfirmLogin().setPassword(forgetUsername.getText().toString());
                    LoginingThread loginingThread = new LoginingThread(getActivity(), dataManager);
                    loginingThread.setParam(null, forgetSendPassword, null, mListener);
                    // The cast requires forget_username to be a LoginEditText; otherwise the click
                    // throws ClassCastException.
                    loginingThread.setProgress(getActivity(), true, forgetResend, loginForget, (LoginEditText) forgetUsername);
                    loginingThread.threadStart();
                } else {
                    dataManager.showToast(R.string.hint_password);
                }
            }
        });

        forgetResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetMobileCodeThread getMobileCodeThread = new GetMobileCodeThread(getActivity(), dataManager, 3);
                // Unlike the first reset step, the tag is empty and no listener is given through
                // setParam.
                getMobileCodeThread.setMobile(getActivity(), true, "", true);
                getMobileCodeThread.threadStart();
                // The countdown restarts as soon as the request thread starts, without waiting for
                // its result.
                refreshPage();
            }
        });
    }

    /**
     * 刷新界面
     */
    private void refreshPage() {
        // Resend stays disabled and gray until refreshData handles tick 10 and turns it blue
        // again.
        forgetResend.setEnabled(false);//设置为不可用
        forgetResend.setTextColor(Color.GRAY);
        countdown = new Thread() {
            @Override
            public void run() {
                // i runs from 1 to 10, one tick a second; the tenth tick enables resend. A newer
                // countdown ends this one.
                for (int i = 1; i < 11 && countdown == this; i++) {
                    try {
                        dataManager.sendMessage(mHandler, i);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // Replacing countdown makes an older thread stop at its next check: if it was sleeping
        // after tick 4, it wakes and exits without sending tick 5.
        countdown.start();
    }

    /**
     * 重载界面
     */
    private void overLoadData() {
        forgetTitle.setText(R.string.forget_password_tips2);
        // The text reads content2, then the stored mobile, a comma and content3.
        forgetContent.setText(getActivity().getString(R.string.forget_password_content2) + dataManager.getConfirmLogin().getMobile()
                + "," + getActivity().getString(R.string.forget_password_content3));
        forgetUsername.setHint(R.string.hint_password);
        forgetSendPassword.setText(R.string.login);
        forgetResend.setText(R.string.resend);
        // Runs on every onStart after the base reset, so each return to this screen disables
        // resend and starts a new countdown.
        refreshPage();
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
