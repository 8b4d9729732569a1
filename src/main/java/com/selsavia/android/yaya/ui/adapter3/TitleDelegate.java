/*
 * Renders an ActionResult of rank 0 as a section header with a title, a subtitle and an optional
 * more icon. Every bind resets the root's margins and the icon's visibility because row views are
 * reused across items.
 */
package com.selsavia.android.yaya.ui.adapter3;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model.ActionResult;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class TitleDelegate implements ItemViewDelegate<ActionResult> {


    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_title;
    }

    @Override
    public void convert(ViewHolder holder, ActionResult sectionInfo, int position) {
        TextView title = holder.getView(R.id.id_title_label_item_title);
        TextView subTitle = holder.getView(R.id.id_title_label_item_subtitle);
        ImageView more = holder.getView(R.id.id_title_label_item_more);
        RelativeLayout root = holder.getView(R.id.id_title_label_item_root);
        title.setText(sectionInfo.getName());
        subTitle.setText(sectionInfo.getLabel());

        // The cast holds only while the root view is the item view placed directly in the
        // RecyclerView.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) root.getLayoutParams();
        // Zero margins on all sides override whatever the layout file or an earlier bind set.
        layoutParams.setMargins(0,0,0,0);
        root.setLayoutParams(layoutParams);
        // isFlag decides the more icon; GONE removes its space so the header lays out without it.
        if(sectionInfo.isFlag()){
            more.setVisibility(View.VISIBLE);
        }else {
            more.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isForViewType(ActionResult sectionInfo, int position) {
        // Claims only rank 0 items as headers.
        return sectionInfo.getRank() == 0;
    }
}
