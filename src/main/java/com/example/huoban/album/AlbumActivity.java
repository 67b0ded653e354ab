/*
 * Supplies LoadActivity with a gallery pick intent and decodes the chosen image at reduced size.
 * readBitmap decodes twice, first reading only the dimensions and then decoding with a
 * power-of-two sample size. The sample size is chosen so both sides end up at most MAX_SIZE
 * pixels. It returns null when there is no URI or any step fails.
 */
package com.example.huoban.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.example.huoban.user.LoadActivity;

import java.io.InputStream;

/**
 * 从相册选图换头像：和拍照页同一流程，只是取图方式不同。
 */
public class AlbumActivity extends LoadActivity {
	public static final String TAG = "AlbumActivity";
	// 头像不需要原图，长边缩到这个尺寸以内再上传
	private static final int MAX_SIZE = 640;

	@Override
	protected Intent getPickIntent() {
		// Lets the user pick any image content.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		return intent;
	}

	@Override
	protected Bitmap readBitmap(Intent data) {
		Uri uri = data.getData();
		if (uri == null) {
			return null;
		}
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass fills outWidth and outHeight without allocating pixels.
			options.inJustDecodeBounds = true;
			InputStream in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			// Doubles the sample until both sides fit: a 3000x2000 image tries 1, 2, 4 (750 still
			// too wide) and settles on 8, giving about 375x250.
			while (options.outWidth / sample > MAX_SIZE || options.outHeight / sample > MAX_SIZE) {
				sample *= 2;
			}
			// Fresh options so bounds-only decoding is off, and the stream is reopened because the
			// first pass consumed it.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
