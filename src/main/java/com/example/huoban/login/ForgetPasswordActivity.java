/*
 * First password-reset step, where the user enters a mobile number and taps send to request an
 * SMS. The click stores the input as the mobile on dataManager's login data. It then starts
 * GetMobileCodeThread with the host listener and the tag "forget"; blank input shows the mobile
 * hint toast instead. After the base reset, onStart sets the title, content, hint and button text
 * for this step. newInstance returns a single instance cached in a static field.
 */
package com.example.huoban.login;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.thread.GetMobileCodeThread;

/**
 *
 * 这个界面用于短信验证了（新用户创建）或者用户忘记密码时使用
 *
 */
public class ForgetPasswordActivity extends ForgetFragment implements Const {
    private static ForgetPasswordActivity instance;
    public static final String TAG = "ForgetPasswordActivity";

    public static ForgetFragment newInstance() {
        // Static methods are hidden, not overridden, so ForgetFragment.newInstance() still returns
        // a plain ForgetFragment.
        return newInstance_2();
    }

    public static ForgetPasswordActivity newInstance_2() {
        if (instance == null) {
            instance = new ForgetPasswordActivity();
        }
        return instance;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
        initListener();
    }

    /**
     * 初始化事件监听
     */
    private void initListener() {
        forgetSendPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!forgetUsername.getText().toString().trim().equals("")) {
                    // The untrimmed text is stored as the mobile, which the next step shows in its
                    // content text.
                    dataManager.getConfirmLogin().setMobile(forgetUsername.getText().toString());
                    GetMobileCodeThread getMobileCodeThread = new GetMobileCodeThread(getActivity(), dataManager, 3);
                    // Only the host listener is passed; all three view arguments are null.
                    getMobileCodeThread.setParam(null, null, null, mListener);
                    getMobileCodeThread.setMobile(getActivity(), true, "forget", true);
                    getMobileCodeThread.threadStart();
                } else {
                    dataManager.showToast(R.string.hint_mobile);
                }
            }
        });
    }

    /**
     * 重载数据
     */
    private void overLoadData() {
        // Runs in onStart after the base class's private reset, which has already emptied the
        // resend text and hidden the progress bar.
        forgetTitle.setText(R.string.forget_password_tips);
        forgetContent.setText(R.string.forget_password_content);
        forgetUsername.setHint(R.string.hint_username);
        forgetSendPassword.setText(R.string.send_new__password);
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
