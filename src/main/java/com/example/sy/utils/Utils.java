/*
 * Static helpers around one shared Gson instance, plus a seconds timestamp, a blank check and a
 * display format for second timestamps.
 */
package com.example.sy.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 问答模块的工具：JSON 与对象互转（gson）、时间戳、字符串判断。
 */
public class Utils {

	private static final Gson gson = new Gson();

	/**
	 * JSON 转为对象，json 为空或格式不对时返回 null
	 */
	public static Object jsonToObject(String json, Class<?> clazz) {
		if (json == null || clazz == null) {
			return null;
		}
		try {
			return gson.fromJson(json, clazz);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public static String objectToJson(Object object) {
		return gson.toJson(object);
	}

	/**
	 * 当前时间，单位秒
	 */
	public static String getTimeStamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public static boolean strIsNotEmpty(String str) {
		// Strings made only of whitespace count as empty.
		return str != null && str.trim().length() > 0;
	}

	/**
	 * 服务器的时间（秒）转为日期显示，不是秒数时原样返回
	 */
	public static String formatTime(String time) {
		// Only strings of nine or more digits are treated as seconds; they are multiplied by 1000
		// for Date and printed in the default time zone. "12345678" or any other text comes back
		// unchanged.
		if (time != null && time.matches("\\d{9,}")) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(time) * 1000));
		}
		return time;
	}
}
