/*
 * Logs info and error messages to logcat and, when DataManager supplies a log directory, appends
 * each one as a timestamped line to a file in that directory. i and e pass a one-letter sign to
 * logWrite. logWrite turns a null tag or text into an empty string, picks Log.i or Log.e, then
 * resolves the file and calls write.
 */
package com.example.huoban.log;

import android.util.Log;

import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 日志记录的工具类
 * 
 */
public class L implements Const {
	private File logFile;
	private DataManager dataManager;

	public L(DataManager dataManager) {
		this.dataManager = dataManager;
	}

	/**
	 * 信息类日志
	 * @param TAG
	 * @param log
	 */
	public void i(String TAG, String log) {
		logWrite("i", TAG, log);
	}
	
	/**
	 * Error类日志
	 * @param TAG
	 * @param log
	 */
	public void e(String TAG, String log) {
		logWrite("e", TAG, log);
	}

	/**
	 * 写日志
	 * @param sign
	 * @param TAG
	 * @param log
	 * 
	 */
	private void logWrite(String sign, String TAG, String log) {
		if (TAG == null) {
			TAG = "";
		}
		if (log == null) {
			log = "";
		}
		if (sign.equals("i")) {
			Log.i(TAG, log);
		} else {
			Log.e(TAG, log);
		}
		if (dataManager.getLogDir() != null) {
			// The file name is the device id followed by LOG_FILENAME, and it is resolved again on
			// every call.
			logFile = new File(dataManager.getLogDir(),dataManager.getPhoneDeviceId() + LOG_FILENAME);
			if (logFile != null) {
				write(sign, TAG, log);
			}
		}
	}

	/**
	 * 写
	 * @param sign
	 * @param TAG
	 * @param log
	 */
	private void write(String sign, String TAG, String log) {
		FileWriter writer = null;
		try {
			// true opens the file in append mode; a writer is opened and closed for each line, and
			// any IO failure is only printed.
			writer = new FileWriter(logFile, true);
			writer.write(dataManager.getCurrentDate(sDateFormat) + " " + sign + " " + TAG + " " + log + "\r\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
