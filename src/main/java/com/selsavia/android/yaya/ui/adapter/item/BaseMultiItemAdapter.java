/*
 * Base adapter for ListView-style lists with several layouts. Subclasses supply getItemViewType
 * and getLayoutId, and getView either inflates the matching layout for a new row or reuses a
 * convertView, then calls bindView. A ViewHolder stored as the row's tag caches child lookups by
 * id. Data lives in the items list, which setItems and setData replace as a whole and then call
 * notifyDataSetChanged.
 */
package com.selsavia.android.yaya.ui.adapter.item;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持多种布局Item的基础适配器，内置简单的ViewHolder用于视图复用。
 */
public abstract class BaseMultiItemAdapter<T> extends BaseAdapter {

    LayoutInflater inflater;

    protected Context context;
    protected List<T> items;


    public BaseMultiItemAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Starts as an empty list, so getCount returns 0 before any data is set.
        this.items = new ArrayList();
    }

    public final List<T> getItems() {
        return this.items;
    }


    /**
     * 绑定数据组件到视图上，类似于基础的BaseAdapter的getView的方法 不同于getView,recycled参数决定该视图是是否为可重用的还是新建的
     *
     * @param type     该位置的视图类型
     * @param position 在Adapter的位置
     * @param data     该位置上的数据，建议将强转操作放在该方法中
     * @param holder   所要绑定的视图的Holder，可通过该Holder访问到所有View组件
     * @param recycled 判断该位置视图是重用还是新建的
     */
    public abstract void bindView(int type, int position, T data, ViewHolder holder, boolean recycled);

    /**
     * 设置Item对应位置的数据
     *
     * @param items
     */
    public final void setItems(List<T> items) {
        // The list is kept by reference, not copied, and must not be null because getCount calls
        // size() on it.
        this.items = items;
        notifyDataSetChanged();
    }

    public final void setData(List<T> items) {
        setItems(items);
    }

    /**
     * 获取数据数量
     *
     * @return
     */
    @Override
    public final int getCount() {
        return this.items.size();
    }

    /**
     * 获取指定位置的数据
     *
     * @param position
     * @return
     */
    @Override
    public T getItem(int position) {
        return this.items.get(position);
    }

    /**
     * 获取当前数据的ID，默认为所在的position
     *
     * @param position
     * @return
     */
    @Override
    public final long getItemId(int position) {
        // Ids are plain positions, so an id changes whenever items are inserted or removed before
        // it.
        return position;
    }

    @Override
    public abstract int getItemViewType(int position);

    /**
     * 获取视图类型对应的布局
     *
     * @param type
     * @return
     */
    public abstract int getLayoutId(int type);

    /**
     * 简单的ViewHolder，用于视图的复用和管理
     */
    public static class ViewHolder {
        View itemView;
        SparseArray<View> views = new SparseArray<View>();

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * The first lookup of an id searches the view tree and caches the result. An id that isn't
         * found yields null and is searched again on every call. The cast to T is unchecked, so a
         * wrong type fails where the caller assigns the result.
         */
        public <T extends View> T findView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return (T) view;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        boolean recycled = false;
        int type = getItemViewType(position);
        // A missing convertView means a new row. It is inflated with attachToRoot false so the
        // parent's layout params apply without adding the view, then tagged with its holder so
        // later reuse can recover it.
        if (convertView == null) {
            convertView = inflater.inflate(getLayoutId(type), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            recycled = false;
        } else {

            // The holder created with this view is read back from the tag. Setting recycled to
            // true tells bindView the views may still show an older item.
            holder = (ViewHolder) convertView.getTag();
            recycled = true;
        }
        // The data comes from items.get(position) directly rather than getItem, so an overridden
        // getItem has no effect on what is bound.
        bindView(type, position, items.get(position), holder, recycled);
        return convertView;
    }

}
