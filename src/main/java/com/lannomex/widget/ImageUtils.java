package com.lannomex.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * Decodes the file scaled to w x h. Throws when the file is missing or is not an image.
	 */
	public static Bitmap getBitmap(File file, int w, int h) throws IOException {
		if (!file.isFile()) {
			throw new FileNotFoundException(file.getPath());
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		// decode at the largest power-of-two reduction that still covers w x h
		int sample = 1;
		while (options.outWidth / (sample * 2) >= w && options.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap == null) {
			throw new IOException("not an image: " + file.getPath());
		}
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * As getBitmap(File, int, int), with null for a missing or bad file.
	 */
	public static Bitmap getBitmap(String path, int w, int h) {
		try {
			return getBitmap(new File(path), w, h);
		} catch (IOException e) {
			return null;
		}
	}

	public static Bitmap roundCorners(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		return output;
	}

	/**
	 * Writes the bitmap as a JPEG to dir/fileName, making dir if needed.
	 */
	public static void saveImg(Bitmap bitmap, String dir, String fileName) {
		File folder = new File(dir);
		folder.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, fileName));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
