/*
 * Single no-argument callback that runs a task on a designated thread.
 */
package com.example.huoban.listener;

public interface ExecutionListener {
    /**
     * 指定的线程调用任务
     */
    void execution();
}
