/*
 * Builds file names for avatars and photos.
 */
package com.example.huoban.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照/头像文件名
 */
public class BitmapUtil {

	/**
	 * 某个用户的头像文件名，同一个 id 总是同一个文件
	 */
	public static String createAvatarFileName(String id) {
		return "avatar_" + id + ".png";
	}

	/**
	 * 按拍照时间命名的照片文件名
	 */
	public static String getPhotoFileName() {
		// The name has one-second resolution, so two photos taken in the same second get the same
		// name. A fixed locale keeps the digits independent of the device language.
		SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.CHINA);
		return format.format(new Date()) + ".jpg";
	}
}
