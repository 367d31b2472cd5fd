/*
 * Shared image-code generator: getBitmap makes a new four-digit code and paints it, and getCode
 * returns that code for checking input. getCode is null until getBitmap has run, and each
 * getBitmap replaces the earlier code.
 */
package cn.com.calrito.ydt.util;

import java.util.Random;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 图形验证码: 生成四位数字并画成图片; getCode 返回最近一次画出的数字
 */
public class ValiCodeGenerate {

	private static ValiCodeGenerate instance;
	private final Random random = new Random();
	private String code;

	public static ValiCodeGenerate getInstance() {
		if (instance == null) {
			instance = new ValiCodeGenerate();
		}
		return instance;
	}

	public Bitmap getBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			// Digits 0 to 9, so leading zeros such as "0427" occur; the code is kept as a string.
			sb.append(random.nextInt(10));
		}
		code = sb.toString();
		Bitmap bitmap = Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setTextSize(32);
		paint.setColor(Color.BLACK);
		for (int i = 0; i < code.length(); i++) {
			// On the 120x48 image the four digits sit at x = 12, 38, 64 and 90, with baseline 36.
			canvas.drawText(String.valueOf(code.charAt(i)), 12 + i * 26, 36, paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}
}
