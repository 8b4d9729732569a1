/*
 * A vertical layout that centres a no-data image above an EmptyTextView. It switches between three
 * states: loading, tap to refresh and empty, plus a no-messages text. Its RecyclerView layout
 * params let an adapter use it directly as a full-size list item.
 */
package com.selsavia.android.yaya.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selsavia.android.yaya.R;

public class EmptyTextLayout extends LinearLayout {

    private Context context;

    private ImageView noDataImage;
    private EmptyTextView emptyText;

    public EmptyTextLayout(Context context) {
        this(context, null);
    }

    public EmptyTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        // Fills the parent in both directions, so in a RecyclerView it takes the whole list area.
        setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);

        noDataImage = new ImageView(context);
        noDataImage.setImageResource(R.drawable.ic_no_data);

        // EmptyTextView sets its own RecyclerView.LayoutParams in its constructor, so the cast
        // holds. The height is cut to wrap content so the image fits above the text.
        emptyText = new EmptyTextView(context);
        ((RecyclerView.LayoutParams)emptyText.getLayoutParams()).height = ViewGroup.LayoutParams.WRAP_CONTENT;

        addView(noDataImage);
        addView(emptyText);

        // The text starts as a loading label while the image is visible; a show method then
        // replaces it.
        emptyText.setText("加载中...");
    }

    public void showRefreshable() {
        noDataImage.setVisibility(View.GONE);
        emptyText.showRefreshAction();
    }

    public void showEmptyData() {
        noDataImage.setVisibility(View.VISIBLE);
        emptyText.showNoData();
    }

    /**
     * Alias of showEmptyData; showErrorView below is the alias of showRefreshable.
     */
    public void showEmptyView() {
        showEmptyData();
    }

    public void showErrorView() {
        showRefreshable();
    }

    public void showNoMessage() {
        noDataImage.setVisibility(View.GONE);
        emptyText.showNoMessage();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /** Shows the no-data state again while the layout is showing. */
    public void refresh() {
        // Does nothing after hide(), since only a visible layout is reset to no data.
        if (getVisibility() == View.VISIBLE) {
            showEmptyData();
        }
    }

    public EmptyTextView getEmpText() {
        return emptyText;
    }

    public ImageView getNoImg() {
        return noDataImage;
    }
}
