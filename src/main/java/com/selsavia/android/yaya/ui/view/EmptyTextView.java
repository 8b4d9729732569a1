/*
 * A centred TextView that shows the message for an empty list. Its states are refreshing, tap to
 * refresh, no data and no messages. Only the refreshing state disables clicks, so a click listener
 * set by the caller can start a reload from any other state.
 */
package com.selsavia.android.yaya.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsavia.android.yaya.R;

public class EmptyTextView extends TextView {
    private Context context;

    public EmptyTextView(Context context) {
        this(context, null);
    }
    public EmptyTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initStyle(context);
    }

    private void initStyle(Context context) {
        // Matches the parent so it fills a RecyclerView item. EmptyTextLayout casts these params
        // and changes the height.
        setLayoutParams(
            new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        );
        setText("");
        setGravity(Gravity.CENTER);
        setTextColor(context.getResources().getColor(R.color.gc_text_content));
    }

    public void showRefreshing() {
        // Clicks are turned off while loading, so the user can't start a second reload.
        setClickable(false);
        setEnabled(false);
        setText(context.getResources().getString(R.string.label_no_data_refreshing));
    }

    /** Names the screens use: loading = refreshing; failed / error = tap to refresh. */
    public void showLoading() {
        showRefreshing();
    }

    public void showFailed() {
        showRefreshAction();
    }

    public void showError() {
        showRefreshAction();
    }

    public void showRefreshAction() {
        // Each of the remaining states turns clicks back on, so they can follow showRefreshing.
        setEnabled(true);
        setClickable(true);
        setText(context.getResources().getString(R.string.label_no_data_refresh));
    }

    public void showNoData() {
        setEnabled(true);
        setClickable(true);
        setText(context.getResources().getString(R.string.label_no_data_null));
    }

    public void showNoMessage() {
        setEnabled(true);
        setClickable(true);
        // Unlike the other states, this one uses a literal string instead of a resource.
        setText("暂无消息");
    }
}
