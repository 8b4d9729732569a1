/*
 * Binds each shipping address to an item_address row, filling receiver name, phone and address
 * text, and shows the default marker only when the address's default flag is the string "1". Edit
 * and delete taps are passed on, by list position, to the one listener given to setListener. Until
 * a listener is set, those taps do nothing.
 */
package com.selsavia.android.yaya.ui.adapter.item2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model2.ShippingAddress;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.List;

/**
 * 地址列表适配器
 */
public class AddressAdapter extends CommonAdapter<ShippingAddress> {

    /**
     * Callback for row actions. Each method receives the adapter position captured when the row
     * was bound, not the address itself.
     */
    public interface AddressActionListener {
        void onEdit(int position);
        void onDelete(int position);
    }

    /**
     * May be null. Each click reads the field at tap time, so the listener can be set or replaced
     * after rows are bound.
     */
    AddressActionListener listener;

    public void setListener(AddressActionListener listener) {
        this.listener = listener;
    }

    public AddressAdapter(Context context, List<ShippingAddress> datas) {
        super(context, R.layout.item_address, datas);
    }

    @Override
    protected void convert(ViewHolder holder, ShippingAddress item, final int position) {

        TextView nameTv = (TextView) holder.getView(R.id.id_item_address_name);
        TextView phoneTv = (TextView) holder.getView(R.id.id_item_address_phone);
        TextView addressTv = (TextView) holder.getView(R.id.id_item_address_address);
        TextView defaultTv = (TextView) holder.getView(R.id.id_item_address_default);

        nameTv.setText(item.getReceiverName());
        phoneTv.setText(item.getPhone());
        addressTv.setText(item.getAddress());
        // Any other value, including null, hides the marker; calling equals on the literal keeps a
        // null flag from throwing.
        if ("1".equals(item.getDefaultAddress())) {
            defaultTv.setVisibility(View.VISIBLE);
        } else {
            defaultTv.setVisibility(View.GONE);
        }

        // A new click listener is attached on every bind and replaces the one left by the row's
        // previous item.
        holder.getView(R.id.id_item_address_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onEdit(position);
                }
            }
        });

        holder.getView(R.id.id_item_address_delet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDelete(position);
                }
            }
        });
    }
}
