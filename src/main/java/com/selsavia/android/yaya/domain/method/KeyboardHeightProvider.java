package com.selsavia.android.yaya.domain.method;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * The keyboard height provider, this class listens to layout changes of the content view
 * to calculate the keyboard height when the soft keyboard is opened and closed
 */
public class KeyboardHeightProvider {

    /** The keyboard height observer */
    private KeyboardListener listener;

    /** The cached screen height value */
    private int screenHeight;

    /** The last value of the keyboard height */
    private int previousHeight = 0;

    /** The top level activity */
    private Activity activity;

    /**
     * Create a new keyboard height provider
     *
     * @param activity The top level activity
     */
    public KeyboardHeightProvider(Activity activity) {
   
        this.activity = activity;

        // resize the window when the soft keyboard is shown
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Read once and never refreshed. This relies on the orientation being fixed to portrait
        // below. The ADJUST_RESIZE mode set above makes the visible frame shrink when the keyboard
        // opens, which the height difference depends on.
        screenHeight = activity.getResources().getDisplayMetrics().heightPixels;

        /** 设置竖屏,设置横屏把该行代码注释*/
        if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    /**
     * Call once the content view exists. Pair it with stopListening so the listener does not
     * outlive the activity.
     */
    public void startListening(){
        // monitor keyboard state changes
        activity.findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * The layout listener used to listen for layout changes and determine the
     * keyboard height
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {

            // Calculate the visible area of the activity's window
            Rect rect = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // For example, a 1920 px screen with the visible frame ending at 1200 px gives a 720
            // px keyboard height.
            int heightDifference = screenHeight - rect.bottom;

            // Only changes are reported. Growth reports shown with the new height and the visible
            // bottom. Any shrink reports hidden with the old height, so a keyboard resizing from
            // 720 to 600 is reported as hidden(720).
            if (heightDifference != previousHeight) {
                if (heightDifference > previousHeight) {
                    if (listener != null) {
                        listener.onKeyboardShown(heightDifference,rect.bottom);
                    }
                } else {
                    if (listener != null) {
                        listener.onKeyboardHidden(previousHeight);
                    }
                }
            }

            // Updated even with no listener set, so a listener added later compares against the
            // current height.
            previousHeight = heightDifference;

        }
    };



    public void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * removeOnGlobalLayoutListener exists only from API 16, hence the guard.
     */
    public void stopListening(){
            final View decorView = activity.findViewById(android.R.id.content);
        // remove the global layout listener
        if (Build.VERSION.SDK_INT >= 16) {
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }

    }

    /**
     * The keyboard listener interface for classes that wish to be notified
     * about the changes in the keyboard height
     */
    public interface KeyboardListener {

        /**
         * Called when the keyboard is calculated to have been opened
         *
         * @param keyboardHeight The calculate height of the keyboard
         */
        void onKeyboardShown(int keyboardHeight,int sourceHeight);

        /**
         * Called when the keyboard is calculated to have been closed
         *
         * @param previousHeight The height before the keyboard was removed
         */
        void onKeyboardHidden(int previousHeight);
    }
}
