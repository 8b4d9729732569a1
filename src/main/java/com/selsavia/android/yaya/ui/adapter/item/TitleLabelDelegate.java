/*
 * Section-heading row for any BaseItem list, used for items of rank 0, that shows the item's name,
 * an optional icon and an optional more text. Per-instance styling is set by the constructor
 * arguments and setShowMore: margin removal, padding style and more visibility. convert applies
 * that styling on every bind, so one instance styles every heading in its adapter the same way.
 */
package com.selsavia.android.yaya.ui.adapter.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsavia.android.yaya.R;
import com.selsavia.android.yaya.domain.model.video.BaseItem;
import com.selsavia.android.yaya.utils.DensityUtils;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

public class TitleLabelDelegate<T extends BaseItem> implements ItemViewDelegate<T> {

    private final int itemType = 1;
    private Context context;
    private boolean removeMargin;
    /**
     * Only value 1 has an effect, giving 16 dp on each side and 8 dp on top.
     */
    private int paddingStyle;
    private boolean horizontalPadding;

    private boolean showMore;
    /**
     * Text size in dp; 0 keeps the size from the layout.
     */
    private int textSize;

    /**
     * Leaves context null and every styling flag off, so convert never needs the context for
     * padding.
     */
    public TitleLabelDelegate(){
        showMore = true;
    }

    public TitleLabelDelegate(Context context, boolean removeMargin, int paddingStyle){
        this.context = context;
        this.removeMargin = removeMargin;
        this.paddingStyle = paddingStyle;
        showMore = true;
    }

    /**
     * Leaves context null, so the dp-based padding branches must stay off, which they do with
     * paddingStyle 0 and horizontalPadding false.
     */
    public TitleLabelDelegate(boolean removeMargin){
        this.removeMargin = removeMargin;
        showMore = true;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_title_label;
    }

    @Override
    public boolean isForViewType(T item, int position) {
        return item.getRank() == 0;
    }

    @Override
    public void convert(ViewHolder holder, T item, int position) {
        TextView tvTitle = (TextView) holder.getView(R.id.id_title_label_item_title);
        ImageView ivMore = (ImageView) holder.getView(R.id.id_title_label_item_more);
        TextView ivMore2 = (TextView) holder.getView(R.id.id_title_label_item_more_2);
        RelativeLayout rlRoot = (RelativeLayout) holder.getView(R.id.id_title_label_item_root);
        ImageView ivTitleLab = (ImageView) holder.getView(R.id.id_title_label_item_lab_iv);
        tvTitle.setText(item.getName());

        if(textSize != 0){
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        }
        
        // The cast requires the root to be a direct child of a RecyclerView. The margins are
        // cleared on every bind of this instance.
        if(removeMargin){
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rlRoot.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            rlRoot.setLayoutParams(params);
        }
        if(horizontalPadding){
            rlRoot.setPadding(DensityUtils.dp2px(context, 8.0F), 0, DensityUtils.dp2px(context, 8.0F), 0);
        }
        // Runs after the horizontal padding, so paddingStyle 1 overrides it with 16 dp left and
        // right, 8 dp top and 0 bottom.
        if(paddingStyle == 1){
            rlRoot.setPadding(DensityUtils.dp2px(context, 16.0F), DensityUtils.dp2px(context, 8.0F), DensityUtils.dp2px(context, 16.0F), 0);
        }


        if (showMore) {
            ivMore2.setVisibility(View.VISIBLE);
        } else {
            ivMore2.setVisibility(View.GONE);
        }

        // count is used as a drawable resource id, not as a number: a non-zero value is the icon
        // to show, and 0 hides the icon.
        if (item.getCount() != 0) {
            ivTitleLab.setVisibility(View.VISIBLE);
            ivTitleLab.setImageResource(item.getCount());
        } else {
            ivTitleLab.setVisibility(View.GONE);
        }
    }

    /**
     * Read in convert, so the new value applies to each row the next time it is bound.
     */
    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }
}
