/*
 * Reads screen sizes and system bar heights, opens and closes the soft keyboard, and edits the
 * current window's flags and system UI visibility for translucent, immersive and keep-screen-on
 * modes. setTranslucent followed by fitToolbar draws content under the status bar and then moves
 * the toolbar clear of it. It also asks for the storage permission and reports the channel and
 * device details.
 */
package com.selsavia.android.yaya.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selsavia.android.yaya.app.App;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen, window, keyboard and device helpers.
 */
public class SystemUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        return getDimension(activity, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return getDimension(activity, "navigation_bar_height");
    }

    private static int getDimension(Context context, String name) {
        // Looks the name up among the framework's own dimension resources; getIdentifier gives 0
        // when there is none by that name, and 0 px is returned.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * True when the device has a navigation bar: the real display is larger than the window area.
     */
    public static boolean hasNavigationBar(Activity activity) {
        Point real = new Point();
        // getRealSize covers the whole panel while getMetrics leaves out system decorations, so a
        // bar shows up as a gap: a real height of 2340 against 2210 usable gives true. Comparing x
        // too covers a bar on the side in landscape.
        activity.getWindowManager().getDefaultDisplay().getRealSize(real);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return real.y > metrics.heightPixels || real.x > metrics.widthPixels;
    }

    /**
     * True while the navigation bar is not hidden by the window's system UI flags.
     */
    public static boolean isNavigationBarShown(Activity activity) {
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        // Only the hide flag is read, so a device with no navigation bar at all also gives true.
        return (flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(EditText editText) {
        // Focus is taken first so that the keyboard opens for this field.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Turns the translucent status bar on or off, so the content can draw under it.
     */
    public static void setStatusBarTranslucent(boolean on, Activity activity) {
        setFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, on);
    }

    /**
     * Keeps the screen on (or lets it sleep again) while a video window is shown.
     */
    public static void setWindowFlag(boolean on, Activity activity) {
        setFlag(activity, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, on);
    }

    public static void setEnabled(boolean on, Activity activity) {
        setWindowFlag(on, activity);
    }

    private static void setFlag(Activity activity, int flag, boolean on) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Sets or clears one bit and keeps the rest: with flags 6 and flag 2, on leaves 6 and off
        // gives 4. Nothing changes until setAttributes writes the copy back.
        params.flags = on ? params.flags | flag : params.flags & ~flag;
        window.setAttributes(params);
    }

    /**
     * Fully transparent status bar with the layout drawn under it.
     */
    public static void setTranslucent(Activity activity) {
        Window window = activity.getWindow();
        // The translucent flag is cleared because while it is set the colour below does not show;
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS makes the window paint the bar itself, here with 0,
        // fully transparent.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(0);
    }

    /**
     * Moves the toolbar below the status bar that the content now draws under.
     */
    public static void fitToolbar(Activity activity, Toolbar toolbar) {
        int statusBar = getStatusBarHeight(activity);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // Only a fixed positive height grows; for wrap or match heights the extra top padding
        // alone makes room. Each call adds the bar again: a 168 px toolbar under a 72 px bar
        // becomes 240 px, then 312 px if called twice.
        if (params != null && params.height > 0) {
            params.height += statusBar;
            toolbar.setLayoutParams(params);
        }
        toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + statusBar,
                toolbar.getPaddingRight(), toolbar.getPaddingBottom());
    }

    /**
     * Full-screen sticky immersive mode while the window has focus.
     */
    public static void setImmersiveMode(boolean hasFocus, Activity activity) {
        // A false focus changes nothing, so the flags set on gaining focus stay; the sticky flag
        // lets the bars appear on a swipe and hide again by themselves.
        if (hasFocus) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public static void requestStoragePermission(Activity activity) {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            // Asks only when not yet granted, with request code 1; the answer reaches the
            // activity's onRequestPermissionsResult with that code.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
        }
    }

    /**
     * The distribution channel the analytics and login report.
     */
    public static String getChannel() {
        return App.getInstance().getUmengChannel();
    }

    public static String getDeviceInfoJson(Context context) {
        JSONObject json = new JSONObject();
        // A JSONException is logged and the keys put before it are kept, so the text may lack the
        // later fields.
        try {
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("sdk", Build.VERSION.SDK_INT);
            json.put("release", Build.VERSION.RELEASE);
            json.put("width", getScreenWidth(context));
            json.put("height", getScreenHeight(context));
            json.put("density", context.getResources().getDisplayMetrics().density);
        } catch (JSONException e) {
            Logger.e(e);
        }
        return json.toString();
    }
}
