/*
 * Builds a PopupWindow from settings collected by Builder, with PopupController doing the actual
 * configuration. create() makes the popup, has Params.apply() set up its content, size, touch,
 * clipping, dimming and animation, then passes the content view to the callback and finally to
 * DensityUtils.scaleView. Size queries and dismissal go through the same controller, so the
 * content view and the dimmed host window are shared state. Many Builder methods are aliases that
 * route to a few real setters.
 */
package com.selsavia.android.yaya.ui.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.selsavia.android.yaya.utils.DensityUtils;

public class ConfigurablePopup extends PopupWindow {
    /**
     * Created with this popup as its target; holds the content view that the size getters and
     * callbacks use.
     */
    final PopupController controller;

    /**
     * Private, so instances come only from Builder.create(), which configures the controller right
     * after construction.
     */
    private ConfigurablePopup(Context context) {
        controller = new PopupController(context, this);
    }

    @Override
    public int getWidth() {
        // Reports the content view's measured size, not the size passed to setSize; this is zero
        // until a measure pass has run.
        return controller.contentView.getMeasuredWidth();
    }

    @Override
    public int getHeight() {
        return controller.contentView.getMeasuredHeight();
    }

    @Override
    public void dismiss() {
        // Resets the host window alpha to 1 first, so a window dimmed at create time is restored
        // when the popup closes.
        controller.setWindowAlpha(1F);
        super.dismiss();
    }

    public void setBackgroundAlpha(float alpha) {
        // Changes the alpha of the whole host activity window, not the popup; the context must be
        // an Activity.
        controller.setWindowAlpha(alpha);
    }

    public static class Builder{
        private final PopupController.Params params;
        private PopupViewCallback viewCallback;

        public Builder(Context context) {
            params = new PopupController.Params(context);
        }

        public Builder setLayoutId(int layoutId){
            // Clears any preset content view in params, so apply() takes the layout branch.
            params.contentView = null;
            params.layoutId = layoutId;
            return this;
        }

        /**
         * Both values must be non-zero to be used; for example setSize(300, 0) makes applySize
         * fall back to MATCH_PARENT for width and height.
         */
        public Builder setSize(int width, int height){
            params.width = width;
            params.height = height;
            return this;
        }

        public ConfigurablePopup build(){
            return create();
        }

        /**
         * Alias of setLayoutId, as are setView and layout.
         */
        public Builder setLayout(int layoutId){
            return setLayoutId(layoutId);
        }

        public Builder setView(int layoutId){
            return setLayoutId(layoutId);
        }

        public Builder setWidthAndHeight(int width, int height){
            return setSize(width, height);
        }

        public Builder setOutsideTouchable(boolean needDismiss){
            // Also gates focus: applyTouchBehavior sets focusable to this value AND the focusable
            // flag, so false here leaves the popup unfocusable.
            params.outsideTouchable = needDismiss;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle){
            // The animation style is applied only after this call, because animationEnabled starts
            // false.
            params.animationEnabled = true;
            params.animationStyle = animationStyle;
            return this;
        }

        public Builder setViewCallback(PopupViewCallback callback){
            // Called in create() only when a layout id was set.
            viewCallback = callback;
            return this;
        }

        public Builder setFocusable(boolean needFocused){
            // Also sets clipping in apply(), so false here lets the popup extend past the screen.
            params.focusable = needFocused;
            return this;
        }

        public Builder setBackgroundAlpha(float value){
            // The alpha is written to the host window inside create(), so the window dims at build
            // time, not when the popup is shown.
            params.alphaEnabled = true;
            params.alpha = value;
            return this;
        }

        public Builder setBackgroundLevel(float value){
            // setBackGroundLevel, dimAmount and setDimAmount also route here.
            return setBackgroundAlpha(value);
        }

        public Builder setBackGroundLevel(float value){
            return setBackgroundAlpha(value);
        }

        public Builder dimAmount(float value){
            return setBackgroundAlpha(value);
        }

        public Builder setDimAmount(float value){
            return setBackgroundAlpha(value);
        }

        public Builder layout(int layoutId){
            return setLayoutId(layoutId);
        }

        public Builder size(int width, int height){
            return setSize(width, height);
        }

        public Builder cancelable(boolean cancelable){
            // Maps to outside touch, so it also affects focus.
            return setOutsideTouchable(cancelable);
        }

        public Builder setCancelable(boolean cancelable){
            return setOutsideTouchable(cancelable);
        }

        public Builder animStyle(int animationStyle){
            return setAnimationStyle(animationStyle);
        }

        public Builder setCallback(PopupViewCallback callback){
            // setViewOnclickListener, setOnViewCreatedListener and setChildViewListener are
            // further aliases.
            return setViewCallback(callback);
        }

        public Builder setViewOnclickListener(PopupViewCallback callback){
            return setViewCallback(callback);
        }

        public Builder setOnViewCreatedListener(PopupViewCallback callback){
            return setViewCallback(callback);
        }

        public Builder setChildViewListener(PopupViewCallback callback){
            return setViewCallback(callback);
        }

        /**
         * apply() throws IllegalArgumentException when no layout was set; the callback then sees
         * the inflated view before scaleView resizes it.
         */
        public ConfigurablePopup create(){
            ConfigurablePopup popup = new ConfigurablePopup(params.context);
            params.apply(popup.controller);
            if (viewCallback != null){
                if (params.layoutId != 0){
                    viewCallback.onViewReady(popup.controller.contentView, params.layoutId);
                }
            }
            DensityUtils.scaleView(popup.controller.contentView);
            return popup;
        }
    }

    public interface PopupViewCallback {
        void onViewReady(View view, int layoutId);
    }

    /**
     * PopupViewCallback under the name onBind.
     */
    public abstract static class ViewCallback implements PopupViewCallback {
        public abstract void onBind(View view, int layoutId);

        @Override
        public void onViewReady(View view, int layoutId) {
            onBind(view, layoutId);
        }
    }

    /**
     * PopupViewCallback under the name getChildView.
     */
    public abstract static class ViewInterface implements PopupViewCallback {
        public abstract void getChildView(View view, int layoutId);

        @Override
        public void onViewReady(View view, int layoutId) {
            getChildView(view, layoutId);
        }
    }

    /**
     * PopupViewCallback under the name onViewCreated.
     */
    public abstract static class OnViewCreatedListener implements PopupViewCallback {
        public abstract void onViewCreated(View view, int layoutId);

        @Override
        public void onViewReady(View view, int layoutId) {
            onViewCreated(view, layoutId);
        }
    }

    /**
     * PopupViewCallback under the name onChildViewCreated.
     */
    public abstract static class ChildViewListener implements PopupViewCallback {
        public abstract void onChildViewCreated(View view, int layoutId);

        @Override
        public void onViewReady(View view, int layoutId) {
            onChildViewCreated(view, layoutId);
        }
    }

    /**
     * Implementations override one of onBind, onBindView or onCreateView; each gets the view.
     */
    public abstract static class ListPopupCallback implements PopupViewCallback {
        /**
         * onViewReady calls all three hooks in the order onBind, onBindView, onCreateView, so each
         * one that is overridden runs.
         */
        public void onBind(View view, int layoutId) {
        }

        public void onBindView(View view, int layoutId) {
        }

        public void onCreateView(View view, int layoutId) {
        }

        @Override
        public void onViewReady(View view, int layoutId) {
            onBind(view, layoutId);
            onBindView(view, layoutId);
            onCreateView(view, layoutId);
        }
    }
}
