/*
 * Lists Device objects in a RecyclerView, one row of text each, using item_projectscreen.
 */
package com.selsavia.android.yaya.ui.adapter.item;

import android.content.Context;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import org.ixrotor.android.kit.projection.Device;

import java.util.List;

public class ProjectScreenAdapter extends CommonAdapter<Device> {


    public ProjectScreenAdapter(Context context, List<Device> dataList) {
        super(context, R.layout.item_projectscreen, dataList);
    }

    @Override
    protected void convert(ViewHolder holder, Device device, int position) {
        TextView tvDevice = (TextView) holder.getView(R.id.id_projectscreen_item_tv);
        // The row text is whatever Device.toString returns, so a change to that method changes
        // what the list shows.
        tvDevice.setText(device.toString());
    }
}
