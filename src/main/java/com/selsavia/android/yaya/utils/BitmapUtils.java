package com.selsavia.android.yaya.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmaps from files, from the network and from views.
 */
public class BitmapUtils {

    /**
     * Decodes the file at the largest power-of-two reduction that still covers width x height.
     */
    public static Bitmap decodeSampledFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Draws the view as it is laid out on screen.
     */
    public static Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap fromView(View view) {
        return captureView(view);
    }

    /**
     * The view with the drawable (e.g. a QR code) drawn over its bottom-right corner.
     */
    public static Bitmap captureViewWithOverlay(View view, int drawableRes) {
        Bitmap bitmap = captureView(view);
        Drawable overlay = view.getResources().getDrawable(drawableRes);
        int w = Math.min(overlay.getIntrinsicWidth() > 0 ? overlay.getIntrinsicWidth() : bitmap.getWidth() / 4, bitmap.getWidth());
        int h = Math.min(overlay.getIntrinsicHeight() > 0 ? overlay.getIntrinsicHeight() : w, bitmap.getHeight());
        overlay.setBounds(bitmap.getWidth() - w, bitmap.getHeight() - h, bitmap.getWidth(), bitmap.getHeight());
        overlay.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Downloads and decodes an image; null on failure. Call off the main thread.
     */
    public static Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger.e(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static Bitmap loadBitmap(String url) {
        return downloadBitmap(url);
    }
}
