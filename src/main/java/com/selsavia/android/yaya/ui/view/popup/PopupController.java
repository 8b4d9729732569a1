/*
 * Applies popup settings to a PopupWindow and the host activity window. Params stores the
 * builder's values, and its apply() pushes them in a fixed order: content view first, then size,
 * touch and focus, clipping, then the optional alpha and animation. Content comes from an inflated
 * layout or a given view. The contentView field stays package-visible, so the popup can measure it
 * and pass it to callbacks.
 */
package com.selsavia.android.yaya.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupController {
    /**
     * Null until applyContentView finds a layout id or custom view.
     */
    View contentView;
    private int layoutId;
    private PopupWindow popupWindow;
    private Window window;
    private Context context;
    private View customView;

    PopupController(Context context, PopupWindow window){
        this.context = context;
        popupWindow = window;
    }

    private void applyContentView(){
        // A layout id wins over a custom view. If neither is set, contentView keeps its old value
        // and is set again.
        if (layoutId != 0){
            contentView = LayoutInflater.from(context).inflate(layoutId, null);
        }else if (customView != null){
            contentView = customView;
        }
        popupWindow.setContentView(contentView);
    }

    private void applySize(int width, int height){
        // Any zero value makes both dimensions MATCH_PARENT; for example width 0 and height 400
        // gives a full-size popup.
        if(width != 0 && height != 0){
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
        }else {
            popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Focus follows outside touch, unless focusable is false. The transparent background is set
     * here along with them.
     */
    private void applyTouchBehavior(boolean needDismiss, boolean focusable){
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(needDismiss);
        popupWindow.setFocusable(needDismiss && focusable);
    }

    private void applyAnimationStyle(int style){
        popupWindow.setAnimationStyle(style);
    }

    private void applyClipping(boolean enable){
        popupWindow.setClippingEnabled(enable);
    }

    void setWindowAlpha(float alpha){
        // Casts the context, so it must be an Activity; 0.5 makes the whole activity window half
        // transparent.
        window = ((Activity) context).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    public void setLayoutId(int layoutId) {
        // Each of these setters clears the other source, so applyContentView uses the latest one.
        customView = null;
        this.layoutId = layoutId;
        applyContentView();
    }

    public void setContentView(View view) {
        customView = view;
        layoutId = 0;
        applyContentView();
    }

    /**
     * Defaults are outside touch and focus on, size 0 (which becomes MATCH_PARENT), and no alpha
     * or animation.
     */
    static class Params{
        public Context context;
        public View contentView;
        public int layoutId;
        public int width;
        public int height;
        public boolean outsideTouchable = true;
        public boolean focusable = true;
        public boolean alphaEnabled;
        public float alpha;
        public boolean animationEnabled;
        public int animationStyle;

        public Params(Context context) {
            this.context = context;
        }

        public void apply(PopupController controller){
            // A preset view takes priority over layoutId.
            if (contentView != null){
                controller.setContentView(contentView);
            }else if (layoutId != 0){
                controller.setLayoutId(layoutId);
            }else {
                throw new IllegalArgumentException("PopupView's contentView is null");
            }

            controller.applySize(width, height);
            controller.applyTouchBehavior(outsideTouchable, focusable);
            // Params.focusable also controls clipping here.
            controller.applyClipping(focusable);

            // Without alphaEnabled, the window alpha is left as it is.
            if (alphaEnabled){
                controller.setWindowAlpha(alpha);
            }

            if (animationEnabled){
                controller.applyAnimationStyle(animationStyle);
            }
        }
    }
}
