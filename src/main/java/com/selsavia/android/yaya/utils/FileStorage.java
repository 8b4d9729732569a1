package com.selsavia.android.yaya.utils;

import android.graphics.Bitmap;

import com.selsavia.android.yaya.app.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's files: one folder per kind under the app cache directory.
 */
public class FileStorage {

    private static final String IMAGE_DIR = "IMAGE";

    /**
     * The folder for this kind of file, created when missing.
     */
    public static String ensureDir(String type) {
        File dir = new File(App.getAppCacheDir(), type);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Writes the bitmap as name + ".jpg" into the image folder; its path, or null when it could
     * not be written.
     */
    public static String saveBitmap(Bitmap bitmap, String name) {
        File file = new File(ensureDir(IMAGE_DIR), name + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.e(e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }

    /**
     * Deletes the file; a folder with its contents when recursive, else only when empty.
     */
    public static void deleteFile(String path, boolean recursive) {
        if (path != null) {
            delete(new File(path), recursive);
        }
    }

    private static void delete(File file, boolean recursive) {
        File[] children = file.listFiles();
        if (recursive && children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        file.delete();
    }
}
