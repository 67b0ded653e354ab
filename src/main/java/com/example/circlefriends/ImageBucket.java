/*
 * A named group of image items plus a count field.
 */
package com.example.circlefriends;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;//文件夹标签名
	public List<ImageItem> imageList;
}
