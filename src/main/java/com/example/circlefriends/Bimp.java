/*
 * Keeps the pictures chosen for a new post in static lists shared across screens: bmp and drr grow
 * and shrink together, index for index, and max mirrors their size. revitionImageSize first reads
 * only the bounds, then doubles the sample size until both sides fit.
 */
package com.example.circlefriends;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态时选中的图片：bmp 为缩略图，drr 为对应的文件路径，max 为已选张数。
 * 发布成功后由 ReleaseContentThread 清空
 */
public class Bimp {
	/** 一条动态最多的图片数 */
	public static final int MAX_COUNT = 9;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();
	public static int max = 0;

	/**
	 * 按边长不超过 size 解码图片文件，避免大图占满内存
	 */
	public static Bitmap revitionImageSize(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Example: a 1000×700 file with size 200 tries 500, then 250, then 125 for the width
		// (700/8 = 87 for the height), so sample is 8.
		while (options.outWidth / sample > size || options.outHeight / sample > size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
