/*
 * Login step where the user types a mobile number or user name and taps next to start account
 * validation. newInstance hands out one shared instance kept in a static field. Once the activity
 * is created the next button is wired. Each onStart resets the hint, title and button text and
 * clears the pending login data held by dataManager. A click records the input on that login data
 * as either the mobile or the user name, then starts ValidateUserThread with the inherited tips,
 * button and progress views and the activity listener.
 */
package com.example.huoban.login;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.util.Log;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.thread.ValidateUserThread;
import com.example.huoban.util.EditUtil;

public class CreateActivity extends LoginFragment implements Const {

    public static final String TAG = "CreateActivity";
    private static CreateActivity instance;

    public static LoginFragment newInstance() {
        return newInstance_2();
    }

    public static CreateActivity newInstance_2() {
        if (instance == null) {
            instance = new CreateActivity();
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
     * 初始化监听事件
     */
    private void initListener() {
        loginUsername.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
        loginTitle.setFocusable(true);//获取焦点
        loginTitle.setFocusableInTouchMode(true);//这样就取消了掉了在输入框里面看到光标
        loginTitle.requestFocus();
        loginNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is empty after trimming falls to the hint toast; the untrimmed text is
                // what gets checked and stored.
                if (!loginUsername.getText().toString().trim().equals("")) {
                    dataManager.getConfirmLogin().clearData();
                    loginUsername.clearIcon();
                    // Input that passes EditUtil.checkNumber is stored as the mobile and anything
                    // else as the user name, so each click sets only one of them.
                    if (EditUtil.checkNumber(loginUsername.getText().toString(), getActivity(), dataManager)) {
                        dataManager.getConfirmLogin().setMobile(loginUsername.getText().toString());//输入用户名既为手机号
                    } else {
                        dataManager.getConfirmLogin().setUserName(loginUsername.getText().toString());//当为用户名时，设置
                    }
                    // The thread receives the tips, next button and progress views and the
                    // activity listener, then the input with the tag "create", all before
                    // threadStart.
                    ValidateUserThread validateUserThread = new ValidateUserThread(getActivity(), dataManager);//验证用户
                    validateUserThread.setParam(loginTips, loginNext, loginProgress, mListener);
                    validateUserThread.setUserName(getActivity(), loginUsername, "create");
                    validateUserThread.threadStart();
                } else {
                    dataManager.showToast(R.string.hint_username);
                }
            }
        });
    }

    /**
     * 重载界面
     */
    private void overLoadData() {
        loginUsername.setHint(R.string.hint_username);
        loginTitle.setText(R.string.please_login);
        loginNext.setText(R.string.next_button);
        // Runs on every onStart, so coming back to this screen discards login data set elsewhere,
        // such as the mobile stored by the reset screens.
        dataManager.getConfirmLogin().clearData();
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
        // Baidu StatService page timing is paired: it starts in onResume here and ends in onPause
        // below.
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
