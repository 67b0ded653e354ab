/*
 * Four string callbacks that report a dialog's outcome to the activity: a confirmed result, two
 * other results, and a cancel that carries the previous data.
 */
package com.example.huoban.listener;

public interface DialogListener {
    /**
     * 将正确的事物返回给主Activity
     */
     void setPositiveAction(String data);
    /**
     * 将失败的事物返回给主Activity
     */
    void setOtherAction(String data);
    /**
     * 将失败的事物返回给主Activity
     */
    public void setOtherTAction(String oriArr);

    /**
     * 点击取消，不改变原来的事物
     * @param oldData
     */
    void setOnCancelAction(String oldData);

}
