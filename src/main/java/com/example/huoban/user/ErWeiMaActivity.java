/*
 * Shows the user's own code as text and as a QR image, and turns the title-bar button into a scan
 * shortcut. The code is the stored mobile number, falling back to the username. qrCode renders it
 * into a bitmap pixel by pixel. setParam must be called with the title button before
 * onActivityCreated, which uses it.
 */
package com.example.huoban.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;

import com.baidu.mobstat.StatService;
import com.example.huoban.R;
import com.example.huoban.common.Const;
import com.example.huoban.common.DataManager;
import com.example.huoban.scan.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 我的二维码（页面37）：显示别人扫我/搜我时用的号码（手机号，无手机号时用户名）；
 * 标题栏按钮打开扫一扫，扫到好友的号码后进入联系人查找结果（页面35）。
 */
public class ErWeiMaActivity extends Fragment implements Const {
	public static final String TAG = "ErWeiMaActivity";
	private DataManager dataManager;
	private Button titleIndexAdd;
	private TextView erContent;

	public static final ErWeiMaActivity newInstance() {
		return new ErWeiMaActivity();
	}

	/**
	 * Also makes the button visible; the fragment only borrows the host's button.
	 */
	public void setParam(Button titleIndexAdd) {
		this.titleIndexAdd = titleIndexAdd;
		this.titleIndexAdd.setVisibility(View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.er_wei_ma, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i(TAG, "onActivityCreated");
		dataManager = DataManager.getInstance(getActivity());
		// Views are looked up through the host activity, which works once the fragment's layout is
		// attached, as it is by onActivityCreated.
		erContent = (TextView) getActivity().findViewById(R.id.er_content);
		String code = dataManager.readTempData("mobile");
		// A missing mobile number may be stored as empty or as the text "null"; both fall back to
		// the username.
		if (code.equals("") || code.equals("null")) {
			code = dataManager.readTempData("username");
		}
		erContent.setText(code);
		try {
			((ImageView) getActivity().findViewById(R.id.er_image)).setImageBitmap(qrCode(code));
		} catch (WriterException e) {
			// If encoding fails, the image stays empty but the text is still shown.
			e.printStackTrace();
		}
		dataManager.setViewTopIcon(titleIndexAdd, R.drawable.small_erweima);
		titleIndexAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Always opens the portrait scanner; the user can switch orientation inside it.
				dataManager.toPageScan(getActivity(), CaptureActivity.ACTION_PORTRAIT);
			}
		});
	}

	/**
	 * 号码的二维码：黑色模块，白色底；UTF-8，中文用户名也能扫出
	 */
	private static Bitmap qrCode(String code) throws WriterException {
		// 400x400 is the requested output size in pixels, and the writer scales the modules to
		// fill it. The UTF-8 hint makes non-ASCII usernames encode as bytes a scanner can read
		// back.
		BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 400, 400,
				Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
		int width = matrix.getWidth(), height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major layout: pixel (x, y) sits at y * width + x, the order createBitmap
				// expects when the stride equals the width.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page statistics are recorded between the paired onResume and onPause calls.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
