/*
 * Puts a clear icon in the right compound drawable slot of an AppCompatEditText and keeps it in
 * step with focus and content: updateClearIcon runs after each text change, on each focus change
 * and once at construction. onTouchEvent treats a finger lift over the icon's strip as a clear,
 * empties the text and notifies the optional listener, and passes every other touch to normal
 * editing.
 */
package com.selsavia.android.yaya.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * EditText with a clear icon at its right end, shown while focused and not empty. Tapping the
 * icon empties the text and tells the listener.
 */
public class ClearEditText extends AppCompatEditText {

    public interface OnClearListener {
        void onClear();
    }

    /**
     * Sized once at construction to a square of the text size; the touch test uses its bounds
     * width.
     */
    private Drawable clearIcon;
    private OnClearListener clearListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setBounds below is required because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws with the bounds already set on the drawable.
        clearIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // For example, a 42 px text size gives a 42 x 42 icon.
        int size = (int) getTextSize();
        clearIcon.setBounds(0, 0, size, size);
        // afterTextChanged runs for typing, pasting and setText alike, so the icon shows or hides
        // with every change.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Applies the initial state before any text change or focus event.
        updateClearIcon();
    }

    public void setOnClearLinstener(OnClearListener listener) {
        clearListener = listener;
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        // Shown only when focused and non-empty.
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        // Keeps the left, top and bottom drawables as they are and replaces only the right slot.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearIcon : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Slot 2 is the right drawable, so this passes only while the icon shows; the x test takes
        // the strip from the icon's left edge to the view's right edge, e.g. width 600, right
        // padding 20 and icon 42 need x >= 538.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getBounds().width()) {
            // setText("") also fires afterTextChanged, which hides the icon.
            setText("");
            if (clearListener != null) {
                clearListener.onClear();
            }
            // Returning true keeps this lift from reaching the normal EditText touch handling.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
