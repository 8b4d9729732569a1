// Stand-in for zhy base-rvadapter (com.zhy:base-rvadapter) HeaderAndFooterWrapper: puts header views before and footer views after another adapter's rows.
package com.zhy.adapter.recyclerview.wrapper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.utils.WrapperUtils;

import java.util.ArrayList;
import java.util.List;

public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int HEADER_TYPE = 100000;
    private static final int FOOTER_TYPE = 200000;

    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private final RecyclerView.Adapter innerAdapter;

    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        innerAdapter = adapter;
    }

    public void addHeaderView(View view) {
        headers.add(view);
    }

    public void addFootView(View view) {
        footers.add(view);
    }

    public int getHeadersCount() {
        return headers.size();
    }

    private int getFootersCount() {
        return footers.size();
    }

    private int getRealItemCount() {
        return innerAdapter.getItemCount();
    }

    private boolean isHeader(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooter(int position) {
        return position >= getHeadersCount() + getRealItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return HEADER_TYPE + position;
        } else if (isFooter(position)) {
            return FOOTER_TYPE + position - getHeadersCount() - getRealItemCount();
        }
        return innerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= FOOTER_TYPE && viewType < FOOTER_TYPE + footers.size()) {
            return ViewHolder.createViewHolder(parent.getContext(), footers.get(viewType - FOOTER_TYPE));
        } else if (viewType >= HEADER_TYPE && viewType < HEADER_TYPE + headers.size()) {
            return ViewHolder.createViewHolder(parent.getContext(), headers.get(viewType - HEADER_TYPE));
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isHeader(position) && !isFooter(position)) {
            innerAdapter.onBindViewHolder(holder, position - getHeadersCount());
        }
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getRealItemCount() + getFootersCount();
    }

    /**
     * Headers and footers span the whole row only on a GridLayoutManager; the library also gives
     * them full span on a StaggeredGridLayoutManager when they attach, which this stub does not.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        WrapperUtils.onAttachedToRecyclerView(innerAdapter, recyclerView, new WrapperUtils.SpanSizeCallback() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup oldLookup, int position) {
                if (isHeader(position) || isFooter(position)) {
                    return layoutManager.getSpanCount();
                }
                // the inner lookup gets this adapter's position: its callers count the header rows
                return oldLookup != null ? oldLookup.getSpanSize(position) : 1;
            }
        });
    }
}
