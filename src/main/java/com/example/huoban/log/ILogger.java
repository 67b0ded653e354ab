/*
 * Logging contract with one info method that takes a tag and a message.
 */
package com.example.huoban.log;

public interface ILogger {
	 void i(String TAG, String log);
}
