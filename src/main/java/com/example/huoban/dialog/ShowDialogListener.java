/*
 * Gives all four DialogListener callbacks empty bodies, so a caller subclasses it and overrides
 * only the buttons it uses; the dialogs here mostly pass an empty string.
 */
package com.example.huoban.dialog;

import com.example.huoban.listener.DialogListener;

/**
 * 对话框回调：默认什么都不做，调用者只覆写需要的按钮
 */
public class ShowDialogListener implements DialogListener {

	@Override
	public void setPositiveAction(String data) {
	}

	@Override
	public void setOtherAction(String data) {
	}

	@Override
	public void setOtherTAction(String oriArr) {
	}

	@Override
	public void setOnCancelAction(String oldData) {
	}

}
