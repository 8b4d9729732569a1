/*
 * Shows each settings option string as the text of an item_setting row, using a single view type
 * on the multi-item adapter base.
 */
package com.selsavia.android.yaya.ui.adapter.item2;

import android.content.Context;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.ui.adapter.item.BaseMultiItemAdapter;

/**
 * 设置选项列表适配器
 */
public class SettingAdapter extends BaseMultiItemAdapter<String> {

    public SettingAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_setting;
    }

    @Override
    public void bindView(int viewType, int position, String item, ViewHolder holder, boolean isScrolling) {

        ((TextView) holder.findView(R.id.id_setting_item_tv)).setText(item);
    }
}
